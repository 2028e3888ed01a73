/*
 * Collects one pond or one post through the business layer, then opens the collection screen from
 * 我的. The opens helper taps a row and checks which screen the next started intent targets and
 * which id it carries. Each test then removes the collection, with the pond's cancel button or the
 * post swipe menu's confirm dialog, and checks that both the list and the server's collection list
 * are empty.
 */
package com.garvorix.fishing.control.user.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.control.main.MainPostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My collections from 我的: ponds (渔场) and posts (帖子), opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    /**
     * Only inspects the intent that was started; the target screen is never created.
     */
    private static void opens(MyCollectionActivity collection, View row, Class<?> screen, String id) {
        row.performClick();
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("ID"));
    }

    @Test
    public void collectedPondsOpenAndRemove() {
        AppRun.register("13930000221");
        AppRun.call(cb -> UserBo.collect("lake", "201", cb));
        MyCollectionActivity collection = AppRun.open(AppRun.mine(), R.id.collect);
        ListView list = collection.findViewById(R.id.list_view);
        // The pond row sits two wrapper levels below the list item, so it is reached by child
        // index.
        View row = ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("西溪垂钓园", text(row, R.id.lake_name));
        opens(collection, row, FishingPondDetailActivity.class, "201");
        AppRun.click(row, R.id.cancel);
        assertEquals("已取消收藏", AppRun.toast());
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        // After the only collection is removed, the list's empty view must become visible.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(0, AppRun.call(cb -> UserBo.getCollectionList("lake", 0, cb)).getListObj(Object.class).size());
    }

    @Test
    public void collectedPostsOpenAndRemoveBySwipe() {
        AppRun.register("13930000222");
        AppRun.call(cb -> UserBo.collect("tie", "102", cb));
        MyCollectionActivity collection = AppRun.open(AppRun.mine(), R.id.collect);
        ((TabLayout) collection.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppRun.settle();
        // The content container's child 1 is the post page, which holds its own list view.
        View posts = ((ViewGroup) collection.findViewById(R.id.content)).getChildAt(1);
        ListView list = posts.findViewById(R.id.list_view);
        // Child 0 of this container is the post content and child 1 is the swipe menu's button
        // that removes the collection.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        opens(collection, row.getChildAt(0), MainPostDetailActivity.class, "102");

        row.getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消收藏？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals("已取消收藏", AppRun.toast());
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(0, AppRun.call(cb -> UserBo.getCollectionList("tie", 0, cb)).getListObj(Object.class).size());
    }
}
