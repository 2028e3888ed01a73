/*
 * Starts the mock server, grants permissions, clears the cached user and taps 我的 as a guest, which
 * leads to the login screen. The tab helper switches between the login and register radio buttons
 * and finds the matching fragment's view, and enter and send fill the mobile and code fields and
 * press a button. The tests cover logging in with the code the server last issued, registering
 * (which stores the user, logs the IM connection and opens profile completion), the agreement
 * page, and the validation messages.
 */
package com.garvorix.fishing.control.user.register;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.control.user.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and register with phone and SMS code, reached from 我的 as a guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void guestOpensMine() {
        AppRun.server();
        AppRun.grantPermissions();
        UserCache.clean();
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.mine);
        login = AppRun.follow(main);
    }

    /**
     * Clicks the radio button, then searches the fragment manager for a fragment of the given type
     * and returns its view; AssertionError means no such fragment was added.
     */
    private View tab(int id, Class<? extends Fragment> type) {
        AppRun.click(login, id);
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError();
    }

    private static void enter(View form, String mobile, String code, int button) {
        ((EditText) form.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.code)).setText(code);
        AppRun.click(form, button);
    }

    /**
     * Sends a code with an empty code field and returns the latest toast, the outcome of the send.
     */
    private static String send(View form, String mobile) {
        enter(form, mobile, "", R.id.send);
        return AppRun.toast();
    }

    @Test
    public void logInWithTheSmsCode() {
        AppRun.register("13930000101");
        // Registering logs the user in, so the cache is cleared to start the login as a guest
        // again.
        UserCache.clean();
        View form = tab(R.id.login_rb, LoginFragment.class);
        send(form, "13930000101");
        // After a successful send the send button stays disabled.
        assertFalse(form.findViewById(R.id.send).isEnabled());
        enter(form, "13930000101", AppRun.server().lastCode("13930000101"), R.id.login);
        assertTrue(login.isFinishing());
        // On success the login screen finishes with RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13930000101", UserCache.getUser().getMobileNo());
    }

    @Test
    public void registerStoresTheUserConnectsTheImAndOpensCompleteInfo() {
        View form = tab(R.id.register_rb, RegisterFragment.class);
        send(form, "13930000102");
        enter(form, "13930000102", AppRun.server().lastCode("13930000102"), R.id.register);
        assertTrue(login.isFinishing());
        assertEquals("13930000102", UserCache.getUser().getMobileNo());
        assertTrue(AppRun.follow(login) instanceof CompleteInfoActivity);
        // The IM connection is checked only through the success message logged under the tag geek.
        assertTrue(ShadowLog.getLogsForTag("geek").stream().anyMatch(l -> "连接融云成功".equals(l.msg)));
    }

    @Test
    public void theAgreementOpensInTheWebPage() {
        AppRun.click(tab(R.id.login_rb, LoginFragment.class), R.id.protocol);
        WebViewActivity web = AppRun.follow(login);
        assertEquals("用户协议", text(web, R.id.title_tv));
        assertEquals(URL.WEBURL_PROTOCOL, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void phoneAndCodeChecks() {
        View form = tab(R.id.login_rb, LoginFragment.class);
        assertEquals("请输入正确的手机号", send(form, ""));
        // A 10-digit number is rejected before the code is looked at.
        enter(form, "1393000010", "1234", R.id.login);
        assertEquals("请输入正确的手机号", AppRun.toast());
        enter(form, "13930000103", "", R.id.login);
        assertEquals("请输入验证码", AppRun.toast());
        // A valid but unregistered number is refused on the login tab's send.
        assertEquals("该手机号未注册", send(form, "13930000103"));

        AppRun.register("13930000104");
        UserCache.clean();
        send(form, "13930000104");
        String code = AppRun.server().lastCode("13930000104");
        // Picks a code guaranteed to differ from the real one: 1111 if the server sent 0000,
        // otherwise 0000.
        enter(form, "13930000104", code.equals("0000") ? "1111" : "0000", R.id.login);
        assertEquals("验证码错误", AppRun.toast());
        assertFalse(login.isFinishing());
        // After the wrong code the screen stays open and the user is still a guest.
        assertTrue(UserCache.isGuest());

        View register = tab(R.id.register_rb, RegisterFragment.class);
        assertEquals("请输入正确的手机号", send(register, "139300001"));
        // The register tab refuses a number that is already registered.
        assertEquals("该手机号已注册", send(register, "13930000104"));
        enter(register, "13930000105", "", R.id.register);
        assertEquals("请输入验证码", AppRun.toast());
    }
}
