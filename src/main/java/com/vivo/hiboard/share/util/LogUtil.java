package com.vivo.hiboard.share.util;

import android.util.Log;

/**
 * The share module's log, filed under "HiboardShare." plus the tag.
 */
public final class LogUtil {
    private static final String PREFIX = "HiboardShare.";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
