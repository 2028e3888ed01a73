/*
 * Tests the post detail screen and the comment screen it opens, reached the way a user reaches
 * them: the home feed is searched and a row tapped. post registers an author, saves a post as that
 * author and then stores a reader account, so later actions are the reader's on another user's
 * post. open builds the detail activity from the intent the feed started, since Robolectric
 * records started activities without launching them. It returns the controller so a test can drive
 * the detail screen's lifecycle. Guests read posts already on the server; stored users comment,
 * reply, delete, collect, praise, follow and share.
 */
package com.garvorix.fishing.control.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.ImagePageActivity;
import com.alranex.android.geek.utils.JSONUtil;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.dialog.ShareDialog;
import com.garvorix.fishing.entity.PostEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garvorix.fishing.AppRun.text;
import static com.garvorix.fishing.AppRun.count;
import static com.garvorix.fishing.AppRun.enter;
import static com.garvorix.fishing.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPostDetailActivityTest {

    /**
     * Kept in a field because open sets it, and praiseFromTheFeed starts its own.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** A new post by a new user; then the reader, a new user, is stored. */
    private static String post(String author, String title, String reader) {
        AppRun.account(author, "register");
        // The saved post is read back as a PostEntity so its id can be returned.
        PostEntity post = AppRun.call(cb -> MainBo.savePost(null, title, "[{\"type\":1,\"content\":\"正文J1\"}]",
                "浙江省", "杭州市", "西湖区", "tie", cb)).getObj(PostEntity.class);
        AppRun.account(reader, "register");
        return post.getId();
    }

    /** Finds the post in the home feed by keyword and taps it. */
    private ActivityController<MainPostDetailActivity> open(String keyword) {
        main = AppRun.start(MainActivity.class);
        enter(HomeRun.first(main.getWindow().getDecorView(), EditText.class), keyword);
        // Row 0 is the search's top hit, so each keyword must match only one post.
        row(main.<ListView>findViewById(R.id.list_view), 0).performClick();
        ActivityController<MainPostDetailActivity> detail = Robolectric.buildActivity(MainPostDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        return detail;
    }

    @Test
    public void guestReadsAPostWithItsPictureAndAVideoPost() {
        MainPostDetailActivity detail = open("西湖边早口").get();
        // As a guest: the title 帖子, the text block first in the body, and no follow button.
        assertEquals("帖子", text(detail, R.id.title));
        ViewGroup body = detail.findViewById(R.id.content_layout);
        assertEquals("早上五点到钓位，打窝半小时后开始连竿，收获十几条鲫鱼。", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.follow).getVisibility());
        // The second body child is the picture; tapping it opens the image pager at index 0 over a
        // list of one picture.
        body.getChildAt(1).performClick();
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(0, pictures.getIntExtra("INDEX", -1));
        assertEquals(1, JSONUtil.getListObj(pictures.getStringExtra("PICLIST"), String.class).size());
        String praises = text(detail, R.id.praise);
        // A guest's praise is refused with 请登录, and the count stays as it was.
        AppRun.click(detail, R.id.praise);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(praises, text(detail, R.id.praise));

        MainPostDetailActivity video = open("抛竿视频").get();
        AliyunVodPlayerView player = video.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's first TextView shows its status text.
        assertEquals("已就绪 seedvideo1", HomeRun.first(player, TextView.class).getText().toString());
    }

    @Test
    public void guestReadsACommentsReplies() {
        MainPostDetailActivity detail = open("西湖边早口").get();
        ListView comments = detail.findViewById(R.id.list_view);
        int i = 0;
        // Comments are walked until the one that has a reply; that index picks the row to open.
        while (!"在哪个钓位？".equals(AppRun.text(row(comments, i), R.id.content))) {
            i++;
        }
        row(comments, i).performClick();
        CommentDetailActivity comment = AppRun.follow(detail);
        // The comment screen's title states the reply count.
        assertEquals("1条回复", text(comment, R.id.title));
        ListView replies = comment.findViewById(R.id.list_view);
        assertEquals(1, count(replies));
        assertEquals("西溪那边的深水区。", AppRun.text(row(replies, 0), R.id.content));
        // A guest cannot delete the comment.
        assertEquals(View.GONE, comment.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        post("13915000011", "评论帖J1", "13915000012");
        ActivityController<MainPostDetailActivity> controller = open("评论帖J1");
        MainPostDetailActivity detail = controller.get();
        ListView comments = detail.findViewById(R.id.list_view);
        EditText field = HomeRun.first(detail.getWindow().getDecorView(), EditText.class);
        // An empty comment is not sent, so no toast appears.
        enter(field, "");
        assertNull(ShadowToast.getTextOfLatestToast());
        enter(field, "好帖J1");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A sent comment clears the field and becomes the only row.
        assertEquals("", field.getText().toString());
        assertEquals(1, count(comments));
        assertEquals("好帖J1", AppRun.text(row(comments, 0), R.id.content));

        row(comments, 0).performClick();
        CommentDetailActivity comment = AppRun.follow(detail);
        enter(HomeRun.first(comment.getWindow().getDecorView(), EditText.class), "回复J1");
        ListView replies = comment.findViewById(R.id.list_view);
        assertEquals("回复J1", AppRun.text(row(replies, 0), R.id.content));
        // The reader wrote this comment, so its delete button shows; for a guest it stays hidden.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.delete).getVisibility());
        // The detail screen is paused and stopped, as it would be beneath the comment screen,
        // before the delete.
        controller.pause().stop();
        AppRun.click(comment, R.id.delete);
        // Deleting toasts and closes the comment screen.
        assertEquals("删除评价", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        // Restarting and resuming the detail screen must reload its comments, now none.
        controller.restart().resume();
        AppRun.settle();
        assertEquals(0, count(comments));
    }

    @Test
    public void favouritePraiseFollowAndShareFromTheDetail() {
        String id = post("13915000013", "收藏帖J1", "13915000014");
        MainPostDetailActivity detail = open("收藏帖J1").get();
        ImageView collect = detail.findViewById(R.id.collect);
        TextView follow = detail.findViewById(R.id.follow);
        // Each action is checked on screen first: by its toast, its icon resource, the count and
        // the selected state.
        AppRun.click(detail, R.id.collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_collect_enable2, shadowOf(collect.getDrawable()).getCreatedFromResId());
        AppRun.click(detail, R.id.praise);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(detail, R.id.praise));
        assertTrue(detail.findViewById(R.id.praise).isSelected());
        // The reader is not the author, so the follow button is shown.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        AppRun.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", follow.getText().toString());

        // The server's record of the post must hold all three flags as y for the reader.
        PostEntity stored = AppRun.call(cb -> PostBo.getPostDetail(id, cb)).getObj(PostEntity.class);
        assertEquals("y", stored.getIsFavorite());
        assertEquals("y", stored.getIsPraise());
        assertEquals("y", stored.getIsFocus());

        // Tapping each control again undoes it and restores its first state.
        AppRun.click(detail, R.id.collect);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_collect_unable2, shadowOf(collect.getDrawable()).getCreatedFromResId());
        AppRun.click(detail, R.id.praise);
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(detail, R.id.praise));
        follow.performClick();
        AppRun.settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注TA", follow.getText().toString());

        // Share opens a ShareDialog and shows it.
        AppRun.click(detail, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.isShowing());
    }

    @Test
    public void praiseFromTheFeed() {
        post("13915000015", "点赞帖J1", "13915000016");
        main = AppRun.start(MainActivity.class);
        ListView list = main.findViewById(R.id.list_view);
        enter(HomeRun.first(main.getWindow().getDecorView(), EditText.class), "点赞帖J1");
        // Praise from the feed row. row(list, 0) is looked up again after each tap, so the
        // assertions read the row the list shows now.
        row(list, 0).findViewById(R.id.praise).performClick();
        AppRun.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", AppRun.text(row(list, 0), R.id.praise));
        assertTrue(row(list, 0).findViewById(R.id.praise).isSelected());
        // A second tap on the same row undoes the praise, bringing the count back to 0 and
        // clearing the selected state.
        row(list, 0).findViewById(R.id.praise).performClick();
        AppRun.settle();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppRun.text(row(list, 0), R.id.praise));
        assertFalse(row(list, 0).findViewById(R.id.praise).isSelected());
    }
}
