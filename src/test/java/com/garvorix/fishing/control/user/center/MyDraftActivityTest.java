/*
 * Tests the draft box. leave() opens the publish screen from an intent, writes a title and
 * optional text, presses Back and destroys the screen, which saves a draft only when there is a
 * title. plus() and drafts() read the intents that MainActivity records for "+" and for the Mine
 * tab's draft entry. The tests reopen a draft and save it again, save nothing for an untitled post
 * and delete a draft by tapping it.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.cache.StringCache;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.HomeRun;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.control.main.PublishPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDraftActivityTest {

    /**
     * Set in each test before plus or drafts, which click on it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** Opens the publish screen (from "+", or the intent given), writes, and leaves it with Back. */
    private PublishPostActivity leave(Intent intent, String title, String text) {
        // The intent goes through a Parcel and back, so the activity receives a rebuilt copy, as
        // after crossing processes.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        ActivityController<PublishPostActivity> controller = Robolectric.buildActivity(PublishPostActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup();
        AppRun.settle();
        PublishPostActivity publish = controller.get();
        // A null text adds no text row, which is used when a reopened draft already carries its
        // text.
        if (text != null) {
            AppRun.click(publish, R.id.text);
            HomeRun.first(publish.findViewById(R.id.recycler_view), EditText.class).setText(text);
        }
        ((EditText) publish.findViewById(R.id.title)).setText(title);
        publish.onBackPressed();
        // The draft toast and the cache write are checked only after this full teardown.
        controller.pause().stop().destroy();
        return publish;
    }

    private Intent plus() {
        AppRun.click(main, R.id.add);
        // The intent is only recorded by Robolectric, and leave() or the caller builds the
        // activity from it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The draft box as the Mine tab opens it. */
    private ActivityController<MyDraftActivity> drafts() {
        AppRun.click(main, R.id.mine);
        AppRun.click(main, R.id.draft);
        // Builds the draft box from the intent recorded after opening the Mine tab and tapping the
        // draft entry.
        return Robolectric.buildActivity(MyDraftActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void leavingThePublishScreenSavesADraftThatReopens() {
        AppRun.account("13915000031", "register");
        main = AppRun.start(MainActivity.class);
        leave(plus(), "草稿J1", "草稿正文J1");
        assertEquals("帖子已保存至草稿箱", ShadowToast.getTextOfLatestToast());
        ActivityController<MyDraftActivity> drafts = drafts();
        ListView list = drafts.get().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("草稿J1", AppRun.text(AppRun.row(list, 0), R.id.title));
        assertEquals("杭州市西湖区", AppRun.text(AppRun.row(list, 0), R.id.address));

        ((ViewGroup) ((ViewGroup) AppRun.row(list, 0)).getChildAt(0)).getChildAt(0).performClick();
        Intent reopen = shadowOf(drafts.get()).getNextStartedActivity();
        // The draft box is paused and stopped while the publish screen is open, then restarted
        // below so it reloads the changed draft.
        drafts.pause().stop();
        PublishPostActivity publish = leave(reopen, "草稿J1改", null);
        // The reopened screen gets back the saved text "草稿正文J1".
        assertEquals("草稿正文J1", HomeRun.first(publish.findViewById(R.id.recycler_view), EditText.class).getText().toString());
        assertEquals("发布帖子", ((TextView) publish.findViewById(R.id.type)).getText().toString());
        drafts.restart().start().resume();
        AppRun.settle();
        // Saving the reopened draft replaces the entry rather than adding a second one: the count
        // stays 1 and the title becomes "草稿J1改".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("草稿J1改", AppRun.text(AppRun.row(list, 0), R.id.title));
    }

    @Test
    public void untitledPostSavesNoDraftAndASwipeDeletesOne() {
        AppRun.account("13915000032", "register");
        main = AppRun.start(MainActivity.class);
        leave(plus(), "", "只有正文");
        // An untitled post leaves no toast at all, and no draft is saved.
        assertNull(ShadowToast.getTextOfLatestToast());
        ListView list = drafts().get().findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("暂无草稿~", HomeRun.first(list.getEmptyView(), TextView.class).getText().toString());

        leave(plus(), "删掉的草稿J1", "正文");
        list = drafts().get().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        HomeRun.text(AppRun.row(list, 0), "删除").performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // After the only draft is deleted, the cache holds an empty JSON array.
        assertEquals("[]", StringCache.get("DRAFT_ENTITY_LIST"));
    }
}
