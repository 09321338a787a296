/*
 * Static wrappers over android.util.Log that pass tag and message through unchanged. log, d and
 * debug write at debug level, info and warn at their own levels, and e and error at error level,
 * with overloads that also log a throwable's stack trace.
 */
package com.vivo.webviewsdk.util;

import android.util.Log;

/**
 * The web SDK's log, on android.util.Log.
 */
public final class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
