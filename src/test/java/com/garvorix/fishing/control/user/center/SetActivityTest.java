/*
 * Before each test, registers a user, writes a dummy file into the app cache directory and opens
 * settings from 我的. The tests cover the cache size label and clearing it, the about page in the
 * web view, and logging out. The logout test also checks that the main screen leaves 我的 and that
 * the server rejects the old user afterwards.
 */
package com.garvorix.fishing.control.user.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from 我的: the cache size and clearing it, about us, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * Appended to the phone number so successive setups in a run register different accounts.
     */
    private static int users;
    private MineFragment mine;
    private SetActivity set;

    @Before
    public void openSettings() throws Exception {
        AppRun.register("1393000021" + users++);
        // A 4096-byte file guarantees a non-zero cache size to show before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir(), "glide.bin"))) {
            out.write(new byte[4096]);
        }
        mine = AppRun.mine();
        set = AppRun.open(mine, R.id.set);
    }

    private static File cacheDir() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void cacheSizeAndClearingIt() {
        TextView cache = set.findViewById(R.id.cache);
        assertNotEquals("0 B", cache.getText().toString());
        AppRun.click(set, R.id.cache);
        assertEquals("0K", cache.getText().toString());
        // Counting the files left in the cache directory checks the deletion itself, not only the
        // label.
        assertEquals(0, cacheDir().listFiles().length);
    }

    @Test
    public void aboutUs() {
        AppRun.click(set, R.id.about);
        WebViewActivity web = AppRun.follow(set);
        assertEquals("关于我们", text(web, R.id.title_tv));
        assertEquals(URL.WEBURL_ABOUT_US, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logOut() {
        AppRun.click(set, R.id.logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出账号？", shadowOf(ask).getTitle().toString());
        // The user is captured before logout so it can be put back locally afterwards.
        User user = UserCache.getUser();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(set.isFinishing());
        assertTrue(AppRun.follow(set) instanceof LoginActivity);
        assertTrue(UserCache.isGuest());
        // back from the login screen as a guest, the main screen leaves 我的 for 首页
        AppRun.resume(mine.getActivity());
        assertFalse(mine.getActivity().findViewById(R.id.mine).isSelected());
        assertTrue(mine.isHidden());

        // With the old user restored only in the local cache, getInfo must still fail with the
        // login prompt, which shows that logout also ended the account's standing with the server.
        UserCache.putUser(user);
        assertEquals("请登录", AppRun.call(UserBo::getInfo).getErrorMsg());
    }
}
