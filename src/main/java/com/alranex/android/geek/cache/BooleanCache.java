/*
 * Persists boolean flags in a private SharedPreferences file named geek_boolean_cache, looked up
 * through the application context on each call, so GeekApplication.onCreate must have run first;
 * put writes asynchronously with apply.
 */
package com.alranex.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alranex.android.geek.GeekApplication;

/**
 * Boolean cache (SharedPreferences).
 */
public class BooleanCache {

    private static SharedPreferences preferences() {
        return GeekApplication.getContext().getSharedPreferences("geek_boolean_cache", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
