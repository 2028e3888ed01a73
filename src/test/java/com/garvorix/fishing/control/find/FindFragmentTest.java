/*
 * Tests the find tab on the main screen, once as a guest and once after a scan. The chat entry
 * makes a guest log in first, with request code 999, and moves on to the conversation list only
 * when the login result comes back OK. The scan entry opens a scanner whose answer is set by
 * AppRun.qr, and only a code with the user prefix leads to an angler's profile.
 */
package com.garvorix.fishing.control.find;

import android.app.Activity;
import android.content.Intent;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.find.group.MyConversationListActivity;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.entity.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindFragmentTest {

    private MainActivity main;

    @Before
    public void openTheFindTab() {
        AppRun.server();
        AppRun.grantPermissions();
        main = AppRun.start(MainActivity.class);
        // Every test starts with the find tab already selected on a fresh main screen.
        AppRun.click(main, R.id.find);
    }

    @Test
    public void guestLogsInBeforeTheChatList() {
        AppRun.click(main, R.id.chat_tv);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(999, login.requestCode);
        // The account is created before the login result is delivered, so main sees a logged-in
        // user when it carries on to the chat list.
        AppRun.account("13950000011", "register");
        // Returning RESULT_OK to main's pending login request is what makes main start the chat
        // list.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(MyConversationListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanOpensTheAnglersProfileOnlyForAUserCode() {
        AppRun.qr(Constant.ORDER_CODE + "2");
        AppRun.click(main, R.id.scan_tv);
        // Delivers the scanner's result to main; an order code is ignored, so nothing is started.
        AppRun.result(main, AppRun.follow(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        AppRun.qr(Constant.USER_CODE + "2");
        AppRun.click(main, R.id.scan_tv);
        AppRun.result(main, AppRun.follow(main));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(FishingFriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The part after the user prefix is passed on as the profile's ID extra.
        assertEquals("2", profile.getStringExtra("ID"));
    }
}
