package com.alranex.android.geek.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 列表拼接为字符串
 */
public class ArrayUtil {

    /**
     * 以逗号分隔
     */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * 以分号分隔
     */
    public static String listToStringBySemicolon(List<String> list) {
        return TextUtils.join(";", list);
    }

    public static String listIntegerToStringBySemicolon(List<Integer> list) {
        return TextUtils.join(";", list);
    }
}
