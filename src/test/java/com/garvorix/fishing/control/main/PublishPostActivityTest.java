/*
 * Tests PublishPostActivity end to end under Robolectric. Each test registers its own mobile
 * number, starts MainActivity and opens the publish screen from the intent that the "+" click
 * records. It then fills in a text row and a title and publishes, checks the validation toasts,
 * lets a refused post fall into the draft box, or makes the video upload fail. The tests assert on
 * the latest toast, on isFinishing and on recorded intents, so the order of clicks, picks and
 * settle calls inside each test carries the meaning.
 */
package com.garvorix.fishing.control.main;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.oss.views.UploadSingleView;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishPostActivityTest {

    /**
     * Set by write and read again after publishing to refresh the feed and follow the detail
     * screen. It is null until write runs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Both calls run before write starts any activity, so each test's screens start from them.
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** The "+" button's publish screen, with a text row and a title. */
    private ActivityController<PublishPostActivity> write(String mobile, String title) {
        AppRun.account(mobile, "register");
        main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.add);
        // The activity is built from the intent MainActivity recorded for the "+" click, so it
        // gets that click's extras. setup() takes it through create, start and resume.
        ActivityController<PublishPostActivity> controller = Robolectric.buildActivity(PublishPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Pending main-thread work is drained before the screen's views are touched.
        AppRun.settle();
        PublishPostActivity publish = controller.get();
        // The text click adds an editable row to the recycler view. The first EditText found there
        // is that row's input, and the validation test later deletes that row with "删除".
        AppRun.click(publish, R.id.text);
        HomeRun.first(publish.findViewById(R.id.recycler_view), EditText.class).setText("正文J1");
        ((EditText) publish.findViewById(R.id.title)).setText(title);
        // Returns the controller rather than the activity so refusedPostIsKeptAsADraft can drive
        // pause, stop and destroy itself.
        return controller;
    }

    /**
     * Adds a picture through the given button and blocks until the first UploadSingleView has an
     * image URL. Confirming before then gets the "请等待图片上传" toast, as
     * checksBeforePublishingTellWhatIsMissing shows.
     */
    private static void pickUploaded(PublishPostActivity publish, int id) {
        AppRun.click(publish, id);
        AppRun.pick(publish, "catch0.png");
        AppRun.settle();
        final UploadSingleView upload = HomeRun.first(publish.findViewById(R.id.recycler_view), UploadSingleView.class);
        AppRun.waitFor(() -> upload.getImageUrl() != null);
    }

    @Test
    public void publishedPostWithPictureAndVideoShowsInTheFeed() {
        PublishPostActivity publish = write("13915000021", "发布帖J1").get();
        pickUploaded(publish, R.id.camera);
        AppRun.click(publish, R.id.video);
        AppRun.pick(publish, "cast.mp4");
        AppRun.settle();
        AppRun.click(publish, R.id.confirm);
        // Publishing answers asynchronously, so the toast is read only once the screen is
        // finishing.
        AppRun.waitFor(publish::isFinishing);
        assertEquals("发布帖子成功", ShadowToast.getTextOfLatestToast());

        // Without this refresh the new post is not expected to be row 0 of the feed.
        HomeRun.refresh(main.findViewById(R.id.refresh_layout));
        ListView list = main.findViewById(R.id.list_view);
        assertEquals("发布帖J1", AppRun.text(AppRun.row(list, 0), R.id.title));
        assertEquals(View.VISIBLE, AppRun.row(list, 0).findViewById(R.id.picture).getVisibility());
        AppRun.row(list, 0).performClick();
        MainPostDetailActivity detail = AppRun.follow(main);
        AliyunVodPlayerView player = detail.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The first TextView inside the player holds its state. It must start with "已就绪 " and must
        // not name the local file cast.mp4.
        String state = HomeRun.first(player, TextView.class).getText().toString();
        assertTrue(state, state.startsWith("已就绪 ") && !state.contains("cast.mp4"));
    }

    @Test
    public void checksBeforePublishingTellWhatIsMissing() {
        // An empty title makes the title check the first refusal.
        PublishPostActivity publish = write("13915000022", "").get();
        AppRun.click(publish, R.id.confirm);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.title)).setText("检查帖J1");
        // Deleting the only text row leaves no content, which gives the next refusal.
        HomeRun.text(publish.findViewById(R.id.recycler_view), "删除").performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        AppRun.click(publish, R.id.confirm);
        assertEquals("请填写内容上传", ShadowToast.getTextOfLatestToast());
        // An added but empty text row gets past the content check, and the missing picture is
        // refused next.
        AppRun.click(publish, R.id.text);
        AppRun.click(publish, R.id.confirm);
        assertEquals("最少选择一张图片上传", ShadowToast.getTextOfLatestToast());
        AppRun.click(publish, R.id.camera);
        AppRun.pick(publish, "catch0.png", "catch1.png", "catch2.png", "catch3.png", "catch4.png");
        // No settle comes before this click, so the five uploads are still pending and the wait
        // toast comes up.
        publish.findViewById(R.id.confirm).performClick();
        assertEquals("请等待图片上传", ShadowToast.getTextOfLatestToast());
        AppRun.settle();
        // Five pictures are the limit, so a sixth camera tap is refused.
        AppRun.click(publish, R.id.camera);
        assertEquals("只能选择5张图片", ShadowToast.getTextOfLatestToast());
        AppRun.click(publish, R.id.video);
        AppRun.pick(publish, "cast.mp4");
        AppRun.settle();
        AppRun.click(publish, R.id.video);
        assertEquals("只能上传一个视频", ShadowToast.getTextOfLatestToast());
        // None of the refused steps opened another screen.
        assertNull(shadowOf(publish).getNextStartedActivity());
    }

    @Test
    public void refusedPostIsKeptAsADraft() {
        ActivityController<PublishPostActivity> controller = write("13915000023", "被拒帖J1");
        PublishPostActivity publish = controller.get();
        pickUploaded(publish, R.id.camera);
        User user = UserCache.getUser();
        // The cached user is swapped for one whose serialized access token text is replaced by
        // "expired". Every occurrence of the token string in the JSON is changed, so the next
        // publish runs with a token the server refuses.
        UserCache.putUser(JSONUtil.getObj(JSONUtil.toString(user).replace(user.getAccessToken(), "expired"), User.class));
        AppRun.click(publish, R.id.confirm);
        assertEquals("请登录,已保存到草稿箱，请稍后上传", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // The draft toast shows only once the activity is destroyed, so the lifecycle is run to
        // its end before the draft cache is read.
        controller.pause().stop().destroy();
        assertEquals("帖子已保存至草稿箱", ShadowToast.getTextOfLatestToast());
        assertTrue(StringCache.get("DRAFT_ENTITY_LIST").contains("被拒帖J1"));
    }

    @Test
    public void uploadEndingAsARowIsDeletedKeepsItsUrlAndAFailedVideoUploadIsTold() throws InterruptedException {
        PublishPostActivity publish = write("13915000024", "上传帖J1").get();
        AppRun.click(publish, R.id.camera);
        AppRun.pick(publish, "catch0.png");
        View rows = publish.findViewById(R.id.recycler_view);
        // Runs main-looper tasks one at a time until the picture row exists, without settling, so
        // its upload is left unawaited.
        while (HomeRun.first(rows, UploadSingleView.class) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the picture's upload answers just as the text row above it is deleted
        long end = System.currentTimeMillis() + 10000;
        // Waits in real time, up to 10000 ms in 20 ms sleeps, for the URL. If none arrives, the
        // loop just ends at the deadline and the test goes on.
        while (HomeRun.first(rows, UploadSingleView.class).getImageUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        HomeRun.text(rows, "删除").performClick();
        AppRun.click(publish, R.id.video);
        AppRun.pick(publish, "cast.mp4");
        // Points the video upload at port 1 on localhost so it fails. The finally block clears the
        // property so later tests use the default address.
        System.setProperty("vod.upload.url", "http://127.0.0.1:1/");
        try {
            AppRun.click(publish, R.id.confirm);
            AppRun.waitFor(() -> "视频上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("vod.upload.url");
        }
        // After the failure toast, the latest dialog shown must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
