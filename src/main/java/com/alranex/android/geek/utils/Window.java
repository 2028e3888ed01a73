/*
 * Reads display metrics from the application context to give the screen width and height in pixels
 * and to convert dp to pixels.
 */
package com.alranex.android.geek.utils;

import android.util.DisplayMetrics;

import com.alranex.android.geek.GeekApplication;

/**
 * Screen size and unit conversion.
 */
public class Window {

    private static DisplayMetrics metrics() {
        return GeekApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int toPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getWith() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }
}
