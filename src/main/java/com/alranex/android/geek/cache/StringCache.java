package com.alranex.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alranex.android.geek.GeekApplication;

/**
 * 字符串缓存（SharedPreferences）
 */
public class StringCache {

    private static SharedPreferences preferences() {
        return GeekApplication.getContext().getSharedPreferences("geek_string_cache", Context.MODE_PRIVATE);
    }

    /**
     * 未存储时返回 null
     */
    public static String get(String key) {
        return preferences().getString(key, null);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean remove(String key) {
        return preferences().edit().remove(key).commit();
    }
}
