package com.vivo.sysinfo;

import android.util.Log;

import com.vivo.monitor.log.Logger;

/**
 * The network SDK's name for the SDK's logger, with its two exception forms.
 */
public class DnsLog extends Logger {

    public static void exception(String tag, Throwable tr) {
        Log.e(tag, "exception", tr);
    }

    public static void logException(String tag, Throwable tr) {
        exception(tag, tr);
    }
}
