/*
 * Thin wrappers over Log.i and a short Toast; the overloads without a tag or context use the tag
 * geek and the application context from GeekApplication.
 */
package com.alranex.android.geek.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alranex.android.geek.GeekApplication;

/**
 * Logging and toasts.
 */
public class PrintUtil {

    private static final String TAG = "geek";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void toastMakeText(String msg) {
        toastMakeText(GeekApplication.getContext(), msg);
    }

    public static void toastMakeText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
