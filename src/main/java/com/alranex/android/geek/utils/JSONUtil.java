package com.alranex.android.geek.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON conversion (Gson).
 */
public class JSONUtil {

    private static final Gson gson = new Gson();

    /**
     * An object that cannot be converted is only logged, and its toString is returned.
     */
    public static String toString(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            PrintUtil.log("JSONUtil", "无法转换：" + e);
            return String.valueOf(object);
        }
    }

    public static <T> T getObj(String json, Class<T> clazz) {
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    /**
     * Returns null when json is empty.
     */
    public static <T> List<T> getListObj(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
