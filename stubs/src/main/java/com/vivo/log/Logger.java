package com.vivo.log;

import android.util.Log;

/**
 * Stand-in for the maker's log library that the account SDK (com.evmerel.account) logs through:
 * the SDK logger shim with the short names this SDK calls.
 */
public class Logger extends com.vivo.monitor.log.Logger {
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
