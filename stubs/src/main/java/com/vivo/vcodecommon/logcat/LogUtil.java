package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * The tracker's log: debug lines only after LogCtrl has been told so.
 */
public final class LogUtil {
    public static void d(String tag, String msg) {
        if (LogCtrl.debug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
