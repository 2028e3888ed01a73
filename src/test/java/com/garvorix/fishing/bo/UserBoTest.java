package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.Result;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.cache.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Bo calls through GeekHttp to the server stand-in; the parsed answer reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBoTest {

    @Before
    public void server() {
        AppRun.server();
    }

    @Test
    public void sentCodeChecksAndWrongCodeFails() {
        assertTrue(AppRun.call(cb -> UserBo.sendCode("13800000002", "login", cb)).isSuccess());
        String code = AppRun.server().lastCode("13800000002");
        Result wrong = AppRun.call(cb -> UserBo.checkCode("13800000002", code.equals("0000") ? "1111" : "0000", "login", cb));
        assertFalse(wrong.isSuccess());
        assertEquals("验证码错误", wrong.getErrorMsg());
        assertTrue(AppRun.call(cb -> UserBo.checkCode("13800000002", code, "login", cb)).isSuccess());
    }

    @Test
    public void failureShowsTheServersMessage() {
        Result result = AppRun.call(cb -> UserBo.sendCode("13700000000", "login", cb));
        assertFalse(result.isSuccess());
        assertTrue(result.getListObj(String.class).isEmpty());
        result.printErrorMsg();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseParamsSendTheTokenOnlyForAStoredUser() {
        Result guest = AppRun.call(UserBo::getInfo);
        assertFalse(guest.isSuccess());
        assertEquals("请登录", guest.getErrorMsg());

        String id = AppRun.login("13800000002").getId();
        Result user = AppRun.call(UserBo::getInfo);
        assertTrue(user.isSuccess());
        assertEquals(id, user.getObj(com.garvorix.fishing.entity.User.class).getId());
        UserCache.clean();
    }
}
