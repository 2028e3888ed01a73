/*
 * Checks behaviour owned by the main activity: leaving on a repeated back press, the plus button's
 * login gate and the publish request it makes, and reloading the mine tab after the introduction
 * editor returns without a result. setUp calls AppRun.server and grants permissions before every
 * test, and each test starts MainActivity anew.
 */
package com.garvorix.fishing.control.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.user.register.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * A press is sent as a key-down followed by a key-up, the pair a real back key delivers.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = AppRun.start(MainActivity.class);
        back(main);
        // The first press only warns with a toast.
        assertEquals("再按一次,退出应用", ShadowToast.getTextOfLatestToast());
        // The press made after settling does not finish the activity, so the window opened by the
        // first press has lapsed by then. That press opens a new window, and the third press, made
        // at once, exits.
        AppRun.settle();
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void plusButtonAsksAGuestToLoginFirst() {
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.add);
        // A guest is sent to the login screen instead of the publish screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once an account is stored, the same button starts the publish screen with type tie and a
        // location attached.
        AppRun.account("13915000003", "register");
        AppRun.click(main, R.id.add);
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("tie", publish.getStringExtra("TYPE"));
        assertNotNull(publish.getParcelableExtra("LOCATION"));
    }

    @Test
    public void mineTabReloadsAfterTheIntroductionEditorIsCancelled() {
        AppRun.account("13915000004", "register");
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.mine);
        AppRun.click(main, R.id.introduction);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // The editor returns cancelled with no data; the name is then changed on the server,
        // outside the activity.
        shadowOf(main).receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertTrue(AppRun.call(cb -> UserBo.updateInfo("改名J1", null, null, null, null, null, null, null, cb)).isSuccess());
        // Leaving and re-entering the mine tab must show the server's new name.
        AppRun.click(main, R.id.home);
        AppRun.click(main, R.id.mine);
        assertEquals("改名J1", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }
}
