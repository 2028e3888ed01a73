/*
 * Drives the anglers search from the 本地 tab as a user who logs in when the tab asks. A query by
 * nickname must list exactly one angler. Following that angler must toast and relabel the row's
 * button, and tapping the avatar must open the angler's detail screen carrying the angler's id.
 */
package com.garvorix.fishing.control.local.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.control.local.LocalTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.garvorix.fishing.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

    @Test
    public void firstSearchFindsAnglersByNickname() {
        LocalTab tab = new LocalTab();
        tab.tab(2);
        // Switching to the anglers tab (option 2) starts another activity. That intent is kept as
        // the login request so a result can be delivered back for it.
        Intent login = shadowOf(tab.main).getNextStartedActivity();
        // An account is stored first, and then RESULT_OK is delivered for that request, so the
        // main activity carries on with the tab as a logged-in user.
        AppRun.account(AppRun.mobile(), "register");
        shadowOf(tab.main).receiveResult(login, Activity.RESULT_OK, new Intent());
        AppRun.settle();
        tab.tap(R.id.search);
        SearchFriendActivity search = AppRun.follow(tab.main);
        AppRun.enter(search.findViewById(R.id.content), "路亚");
        ListView list = search.findViewById(R.id.listview);
        assertEquals(Collections.singletonList("路亚小美"), rows(list, R.id.nick_name));
        // The follow button is tapped on a row built through the adapter, the same way the list
        // builds its own rows.
        AppRun.click(list.getAdapter().getView(0, null, list), R.id.follow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The row is built again through the adapter, so the label shows the followed state the
        // adapter now holds rather than the view that was tapped.
        assertEquals("已关注", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.follow)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.head).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(FishingFriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("ID"));
    }
}
