/*
 * Formats epoch milliseconds or Dates to text and parses text back, using a new SimpleDateFormat
 * with Locale.CHINA on every call; the versions without a format use yyyy-MM-dd HH:mm.
 */
package com.alranex.android.geek.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and parsing.
 */
public class TimeUtil {

    public static final String DEFAULT_DAY_FORMAT = "yyyy-MM-dd";
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    public static String getDateToString(long time) {
        return getDateToString(time, DEFAULT_FORMAT);
    }

    public static String getDateToString(long time, String format) {
        return parseString(new Date(time), format);
    }

    public static String parseString(Date date, String format) {
        // Creating a formatter per call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    public static Date parseDate(String date) {
        return parseDate(date, DEFAULT_FORMAT);
    }

    /**
     * Returns null when the date cannot be parsed.
     */
    public static Date parseDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            PrintUtil.log("TimeUtil", "无法解析：" + date);
            return null;
        }
    }
}
