/*
 * Creates posts through the business layer for a newly registered user, then drives the post list
 * opened from 我的. The first test opens a post, praises it, takes the praise back and deletes a
 * post through the swipe menu's confirm dialog. The second test checks that a post praised earlier
 * shows as selected, and that a row reused by the adapter drops a picture left from its previous
 * post.
 */
package com.garvorix.fishing.control.user.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.entity.PostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posts from 我的: open one, praise it and take the praise back, delete one by swiping. */
@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {

    /**
     * Builds content as a JSON array holding one block of type 1 that repeats the title, posts it
     * with a fixed region and type, and returns the id from the entity in the result.
     */
    private static String post(String title) {
        return AppRun.call(cb -> MainBo.savePost(null, title, "[{\"type\":1,\"content\":\"" + title + "\"}]",
                "浙江省", "杭州市", "西湖区", "tie", cb)).getObj(PostEntity.class).getId();
    }

    @Test
    public void openPraiseAndDeleteBySwipe() {
        AppRun.register("13930000171");
        String first = post("第一帖");
        String second = post("第二帖");
        MyPostActivity posts = AppRun.open(AppRun.mine(), R.id.article);
        ListView list = posts.findViewById(R.id.list_view);
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        // Each list item wraps a container whose child 0 is the post content and whose child 1 is
        // the delete button, so children are reached by index.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // The post created second sits on top, so the list runs newest first.
        assertEquals("第二帖", text(row, R.id.title));

        // Clicking the content is checked only through the intent it starts: the detail screen
        // class, with the post id under the extra "ID".
        row.getChildAt(0).performClick();
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(MainPostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getStringExtra("ID"));

        // Praise toggles: the first tap gives a count of 1 with one toast, and the second tap on
        // the same button returns it to 0 with the other toast.
        AppRun.click(row, R.id.praise);
        assertEquals("点赞成功", AppRun.toast());
        assertEquals("1", text(list.getChildAt(0), R.id.praise));
        AppRun.click(list.getChildAt(0), R.id.praise);
        assertEquals("取消点赞", AppRun.toast());
        assertEquals("0", text(list.getChildAt(0), R.id.praise));

        View delete = row.getChildAt(1);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除帖子？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast and the row count are read only after settle, because they depend on the
        // delete request and the list reload having completed.
        AppRun.settle();
        assertEquals("删除成功", AppRun.toast());
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        // Asking the server for the post list confirms that the older post is the one left, not
        // only that a row vanished from the screen.
        List<PostEntity> left = AppRun.call(cb -> UserBo.getMyPostList(0, cb)).getListObj(PostEntity.class);
        assertEquals(1, left.size());
        assertEquals(first, left.get(0).getId());
    }

    @Test
    public void aPraisedPostAndARecycledRowWithoutAPicture() {
        AppRun.register("13930000172");
        post("无图帖");
        // A type 2 block holds an image URL on the app's host, so this post's row loads a picture
        // while the first post has none.
        String pictured = AppRun.call(cb -> MainBo.savePost(null, "有图帖", "[{\"type\":2,\"content\":\"" + URL.HOST + "oss/fishing/seed/post1.png\"}]",
                "浙江省", "杭州市", "西湖区", "tie", cb)).getObj(PostEntity.class).getId();
        // The praise is made before the list opens, so the row's praise button must already come
        // up selected.
        AppRun.call(cb -> PostBo.praisePost(pictured, cb));
        ListView list = AppRun.open(AppRun.mine(), R.id.article).findViewById(R.id.list_view);
        // Passing a null convertView makes the adapter build a fresh row outside the ListView's
        // own children, which is later passed back as a recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.findViewById(R.id.praise).isSelected());
        AppRun.click(row, R.id.praise);
        assertEquals("取消点赞", AppRun.toast());
        ImageView picture = row.findViewById(R.id.picture);
        // The picture loads asynchronously, so the test waits for a drawable before rebinding.
        AppRun.waitFor(() -> picture.getDrawable() != null);
        // Newest first, position 0 is the pictured post and position 1 the plain one; rebinding
        // the same view for position 1 must clear the drawable, or the reused row would show the
        // other post's picture.
        list.getAdapter().getView(1, row, list);
        assertNull(picture.getDrawable());
    }
}
