/*
 * Measures and empties the app's internal and external cache directories with recursive walks.
 * getSize adds up file lengths down the tree, and the total is formatted for display. delete
 * removes children depth-first, so each directory is empty before it is deleted, and both cache
 * roots stay in place.
 */
package com.alranex.android.geek.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * Size and clearing of the app cache (internal and external cache directories).
 */
public class DataClearManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable; getSize counts
        // that case as 0.
        long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Deletes the directory's contents but keeps the directory itself.
     */
    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            delete(child);
            child.delete();
        }
    }
}
