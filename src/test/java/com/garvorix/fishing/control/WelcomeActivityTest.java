/*
 * Drives the launch screen under Robolectric through three cases: permissions already granted,
 * permissions refused, and permissions granted after a rationale. With permissions granted, the
 * welcome screen finishes and starts the guide on the first run and the main screen on later runs.
 * For that to work, the state left by the first run must persist across the two starts in one
 * test. When permissions are missing, the welcome screen hands off to the permission library's
 * activity, and answer() plays the user's reply into it.
 */
package com.garvorix.fishing.control;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job: launched as the app is, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void server() {
        // Runs before each test, so every test starts from the server's seeded state.
        AppRun.server();
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsGoStraightToMain() {
        // Granting before the start means no permission screen appears, and the welcome screen
        // forwards at once.
        AppRun.grantPermissions();
        Activity welcome = AppRun.start(WelcomeActivity.class);
        assertTrue(welcome.isFinishing());
        Activity guide = AppRun.follow(welcome);
        assertTrue(guide instanceof GuideActivity);
        AppRun.click(guide, R.id.start);
        assertTrue(AppRun.follow(guide) instanceof MainActivity);

        // This second start, in the same test, sees the state left by tapping start in the guide,
        // so it skips the guide.
        Activity again = AppRun.start(WelcomeActivity.class);
        assertTrue(AppRun.follow(again) instanceof MainActivity);
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialog() {
        // Nothing is granted beforehand here, so the welcome screen has to go through the
        // permission request.
        answer(AppRun.start(WelcomeActivity.class), PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("关闭权限，应用将无法使用，建议您去设置中开启相应权限", dialog.getMessage().toString());
    }

    @Test
    public void aStartAfterARefusalAsksAgain() {
        // Once refused, the system wants a rationale before it asks again.
        for (String permission : AppRun.PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity welcome = AppRun.start(WelcomeActivity.class);
        answer(welcome, PackageManager.PERMISSION_GRANTED);
        assertTrue(AppRun.follow(welcome) instanceof GuideActivity);
    }

    /**
     * Feeds one grant or denial into the permission library's activity and lets queued work run.
     * The welcome activity may start the library's activity more than once, so the loop keeps
     * following until one of them has actually issued a request.
     */
    private static void answer(Activity welcome, int grant) {
        // The library first checks for a rationale, then asks for the permissions.
        PermissionActivity asking = AppRun.follow(welcome);
        while (shadowOf(asking).getLastRequestedPermission() == null) {
            asking = AppRun.follow(welcome);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting in the package manager as well as in the results keeps any later permission
            // check by the app in line with the reply.
            AppRun.grantPermissions();
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, for example all denied in the dialog
        // test.
        Arrays.fill(results, grant);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Lets the library and the welcome screen act on the reply before the caller looks for the
        // next screen or dialog.
        AppRun.settle();
    }
}
