/*
 * Static logging front for the SDK: debug, d and log all write at debug level, gated by DEBUG,
 * while info, warn and error always write.
 */
package com.vivo.monitor.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logger over android.util.Log. The other SDK packages' Logger classes extend this one.
 * The switches are off until init turns them on; debug-level lines are written only while on.
 */
public class Logger {
    /**
     * init sets all seven switches together. Within this class only DEBUG is read.
     */
    public static boolean DEBUG, debug, debugEnabled, isDebug, isVerbose, traceEnabled, verboseEnabled;

    /**
     * Lets the package Logger classes extend this one.
     */
    protected Logger() { }

    public static void init(Context context, boolean on) {
        // init(context, true) turns every switch on; init(context, false) turns them all off
        // again.
        DEBUG = debug = debugEnabled = isDebug = isVerbose = traceEnabled = verboseEnabled = on;
    }

    public static boolean isStrict() { return false; }

    /**
     * Before init, or after init with false, a debug line writes nothing.
     */
    public static void debug(String tag, String msg) { if (DEBUG) Log.d(tag, msg); }

    public static void debug(String tag, String msg, Throwable tr) { if (DEBUG) Log.d(tag, msg, tr); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void d(String tag, String msg, Throwable tr) { debug(tag, msg, tr); }

    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void log(String tag, String msg, Throwable tr) { debug(tag, msg, tr); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void info(String tag, String msg, Throwable tr) { Log.i(tag, msg, tr); }

    public static void warn(String tag, String msg) { Log.w(tag, msg); }

    public static void warn(String tag, String msg, Throwable tr) { Log.w(tag, msg, tr); }

    public static void error(String tag, String msg) { Log.e(tag, msg); }

    public static void error(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); }
}
