package com.alranex.android.geek.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * Joins a list into a string.
 */
public class ArrayUtil {

    /**
     * Separated by commas.
     */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Separated by semicolons.
     */
    public static String listToStringBySemicolon(List<String> list) {
        return TextUtils.join(";", list);
    }

    public static String listIntegerToStringBySemicolon(List<Integer> list) {
        return TextUtils.join(";", list);
    }
}
