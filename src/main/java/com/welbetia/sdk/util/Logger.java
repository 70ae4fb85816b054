/*
 * Thin wrappers over android.util.Log in which many names are aliases for the same call. d and
 * debug log at debug level, verbose at verbose, info at info, w and warn at warning, and e, error,
 * logException and logThrowable at error. The log names use info level, except the throwable-first
 * form, which logs an error. Each message goes through String.valueOf, so a null message logs as
 * the text "null".
 */
package com.welbetia.sdk.util;

import android.util.Log;

/** The SDK's log helper: every level goes to logcat under the given tag, or "HXSdk". */
public final class Logger {
    public static final String TAG = "HXSdk";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void log(String msg) {
        info(TAG, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    /** Logs an error with the message that the caller built up. */
    public static void log(Throwable t, CharSequence msg, String tag) {
        // Appends the throwable's text to the caller's message and also passes the throwable on,
        // so its stack trace is logged; a null msg shows as "null".
        error(tag, msg + String.valueOf(t), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(Throwable t) {
        // Uses the default tag, with the throwable's own text as the message.
        e(TAG, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void error(Throwable t) {
        e(t);
    }

    public static void logException(Throwable t) {
        e(t);
    }

    public static void logThrowable(Throwable t) {
        e(t);
    }
}
