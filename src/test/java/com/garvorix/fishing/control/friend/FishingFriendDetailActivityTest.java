/*
 * Robolectric test of an angler's profile screen, started directly with ID 2 after a fresh account
 * is registered. It checks the profile header and toggles follow on and off, using the toasts and
 * the follow text. It toggles praise on the first of two posts, using its toast and selected
 * state. Finally it checks that clicking that post starts MainPostDetailActivity with ID 102.
 */
package com.garvorix.fishing.control.friend;

import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;
import com.garvorix.fishing.control.main.MainPostDetailActivity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FishingFriendDetailActivityTest {

    @Test
    public void anAnglersProfileWithPostsFollowAndPraise() {
        // This class has no @Before, so the server is set up inside the test, before the account
        // is registered.
        AppRun.server();
        AppRun.account(AppRun.mobile(), "register");
        // As an angler row opens it; the anglers list's first page depends on who else registered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingFriendDetailActivity.class);
        intent.putExtra("ID", "2");
        FishingFriendDetailActivity angler = (FishingFriendDetailActivity) AppRun.start(intent);
        assertEquals("钱塘老王", text(angler, R.id.nick_name));
        assertEquals("LEVEL2", text(angler, R.id.level));
        assertEquals("粉丝1", text(angler, R.id.fans));
        assertEquals("关注TA", text(angler, R.id.follow));
        // Follow is a toggle: each click shows a toast, and the button text switches between 关注TA
        // and 已关注.
        AppRun.click(angler, R.id.follow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(angler, R.id.follow));
        AppRun.click(angler, R.id.follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注TA", text(angler, R.id.follow));

        ListView posts = angler.findViewById(R.id.list_view);
        assertEquals(2, AppRun.count(posts));
        assertEquals("钱塘江路亚，翘嘴一条", text(AppRun.row(posts, 0), R.id.title));
        AppRun.click(AppRun.row(posts, 0), R.id.praise);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The praise state is read from the view's selected flag, and the row is fetched again
        // through AppRun.row after each click.
        assertTrue(AppRun.row(posts, 0).findViewById(R.id.praise).isSelected());
        AppRun.click(AppRun.row(posts, 0), R.id.praise);
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.row(posts, 0).findViewById(R.id.praise).isSelected());
        AppRun.row(posts, 0).performClick();
        assertEquals("102", Steps.started(angler, MainPostDetailActivity.class).getStringExtra("ID"));
    }
}
