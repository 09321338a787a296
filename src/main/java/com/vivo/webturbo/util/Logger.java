/*
 * Static wrappers over android.util.Log that map each method to a fixed level.
 */
package com.vivo.webturbo.util;

import android.util.Log;

/**
 * WebTurbo's log: every message goes to android.util.Log under the given tag.
 */
public class Logger {

    /**
     * Both log overloads write at debug level, the same as debug.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, Throwable e) {
        // The message is String.valueOf(e), the throwable's toString or "null", with its stack
        // trace attached.
        Log.d(tag, String.valueOf(e), e);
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

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        // Same as the Throwable log overload, but at error level.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logException(String tag, Throwable e) {
        // Uses the fixed message "exception" and keeps the stack trace.
        Log.e(tag, "exception", e);
    }
}
