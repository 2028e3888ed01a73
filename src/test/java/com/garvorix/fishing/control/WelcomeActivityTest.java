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
        AppRun.server();
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsGoStraightToMain() {
        AppRun.grantPermissions();
        Activity welcome = AppRun.start(WelcomeActivity.class);
        assertTrue(welcome.isFinishing());
        Activity guide = AppRun.follow(welcome);
        assertTrue(guide instanceof GuideActivity);
        AppRun.click(guide, R.id.start);
        assertTrue(AppRun.follow(guide) instanceof MainActivity);

        Activity again = AppRun.start(WelcomeActivity.class);
        assertTrue(AppRun.follow(again) instanceof MainActivity);
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialog() {
        Activity welcome = AppRun.start(WelcomeActivity.class);
        // The library first checks for a rationale, then asks for the permissions.
        PermissionActivity asking = AppRun.follow(welcome);
        while (shadowOf(asking).getLastRequestedPermission() == null) {
            asking = AppRun.follow(welcome);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppRun.settle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("关闭权限，应用将无法使用，建议您去设置中开启相应权限", dialog.getMessage().toString());
    }
}
