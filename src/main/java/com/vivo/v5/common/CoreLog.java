/*
 * Static forwarders to android.util.Log. i and info both log at info level. e and error both log
 * at error level; error first turns a null message into the text "null".
 */
package com.vivo.v5.common;

import android.util.Log;

/**
 * The V5 SDK's log, on android.util.Log.
 */
public final class CoreLog {

    /**
     * Logs at debug level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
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

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
