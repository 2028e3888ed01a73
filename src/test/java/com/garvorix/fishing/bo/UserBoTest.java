package com.garvorix.fishing.bo;

import android.os.Looper;

import com.alranex.android.geek.GeekApplication;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bo calls through GeekHttp to a local HTTP server at URL.HOST; the answer reaches NewResultCallBack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GeekApplication.class)
public class UserBoTest {

    private HttpServer server;
    private volatile String path;
    private volatile String body;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new java.net.URL(URL.HOST).getPort()), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            body = scanner.hasNext() ? scanner.next() : "";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendCodeSucceeds() throws Exception {
        answer = "{\"success\":true,\"errorMsg\":null,\"data\":\"ok\"}";
        Result result = await(callBack -> UserBo.sendCode("13800000000", "login", callBack));
        assertTrue(result.isSuccess());
        assertEquals("ok", result.getData());
        assertEquals("/common/send_code.htm", path);
        assertTrue(body.contains("mobileNo=13800000000") && body.contains("type=login"));
    }

    @Test
    public void sendCodeFails() throws Exception {
        answer = "{\"success\":false,\"errorMsg\":\"手机号格式不正确\",\"data\":null}";
        Result result = await(callBack -> UserBo.sendCode("138", "register", callBack));
        assertFalse(result.isSuccess());
        assertEquals("手机号格式不正确", result.getErrorMsg());
        assertTrue(result.getListObj(String.class).isEmpty());
        result.printErrorMsg();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseParamsSendAccessTokenOnlyForStoredUser() throws Exception {
        answer = "{\"success\":true,\"data\":{\"id\":\"7\"}}";
        UserCache.clean();
        await(UserBo::getInfo);
        assertFalse(body.contains("accessToken"));

        UserCache.putUser(JSONUtil.getObj("{\"id\":\"7\",\"accessToken\":\"tok-7\"}", User.class));
        Result result = await(UserBo::getInfo);
        assertTrue(body.contains("accessToken=tok-7"));
        assertEquals("7", result.getObj(User.class).getId());
    }

    private interface Call {
        void run(NewResultCallBack callBack);
    }

    /** Runs the call and idles the main looper until its callback has run. */
    private Result await(Call call) throws InterruptedException {
        final Result[] results = new Result[1];
        call.run(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                results[0] = result;
            }
        });
        for (int i = 0; i < 500 && results[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", results[0]);
        return results[0];
    }
}
