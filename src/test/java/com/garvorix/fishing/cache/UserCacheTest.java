package com.garvorix.fishing.cache;

import com.alranex.android.geek.GeekApplication;
import com.alranex.android.geek.utils.JSONUtil;
import com.garvorix.fishing.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = GeekApplication.class)
public class UserCacheTest {

    @Test
    public void storesReadsBackAndCleansUser() {
        assertNull(UserCache.getUser());
        assertTrue(UserCache.isUser());

        UserCache.putUser(JSONUtil.getObj("{\"id\":\"7\",\"accessToken\":\"tok-7\",\"nickName\":\"老张\",\"level\":3}", User.class));
        User user = UserCache.getUser();
        assertEquals("7", user.getId());
        assertEquals("tok-7", user.getAccessToken());
        assertEquals("老张", user.getNickName());
        assertEquals(3, user.getLevel());
        assertFalse(UserCache.isUser());

        assertTrue(UserCache.clean());
        assertNull(UserCache.getUser());
        assertTrue(UserCache.isUser());
    }
}
