/*
 * Keeps the current User as a JSON string under one fixed key through the inherited StringCache
 * put, get and remove calls, so storing, reading and clearing all act on the same entry, and guest
 * mode just means no user is stored.
 */
package com.garvorix.fishing.cache;

import android.text.TextUtils;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.utils.JSONUtil;
import com.garvorix.fishing.entity.User;

/**
 * 用户缓存
 */

public class UserCache extends StringCache {

    private final static String USER_CONTENT = "USER_CONTENT";

    /**
     * 存储用户
     */
    public static void putUser(User user) {
        put(USER_CONTENT, JSONUtil.toString(user));
    }

    /**
     * 返回当前用户
     */
    public static User getUser() {
        String userStr = get(USER_CONTENT);
        // A missing or empty stored string gives null without any parsing, and that null is what
        // isGuest reads as guest mode.
        return !TextUtils.isEmpty(userStr) ? JSONUtil.getObj(userStr, User.class) : null;
    }

    /**
     * 清除用户
     */
    public static boolean clean() {
        return remove(USER_CONTENT);
    }

    /**
     * 是否为游客模式
     */
    public static boolean isGuest() {
        return getUser() == null;
    }

}
