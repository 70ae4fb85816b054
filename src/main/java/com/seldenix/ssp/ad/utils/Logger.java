package com.seldenix.ssp.ad.utils;

import android.util.Log;

/**
 * The SDK's log calls, all written to logcat.
 */
public final class Logger {
    public static void d(String tag, String msg) {
        // Log throws on a null message, so a null message is written as "null".
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The tag is a string or an object whose class name is used.
     */
    public static void log(Object tag, String msg) {
        // The tag must not be null, since a null tag has no class to name it.
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
