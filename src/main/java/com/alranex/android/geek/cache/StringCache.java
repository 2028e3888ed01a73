/*
 * Persists strings in a private SharedPreferences file named geek_string_cache, fetched from the
 * application context on every call, which requires GeekApplication.onCreate to have run.
 */
package com.alranex.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alranex.android.geek.GeekApplication;

/**
 * String cache (SharedPreferences).
 */
public class StringCache {

    private static SharedPreferences preferences() {
        return GeekApplication.getContext().getSharedPreferences("geek_string_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored.
     */
    public static String get(String key) {
        return preferences().getString(key, null);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean remove(String key) {
        // Unlike put, which applies asynchronously, remove commits synchronously and returns
        // whether the write succeeded.
        return preferences().edit().remove(key).commit();
    }
}
