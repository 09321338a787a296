/*
 * Thin wrapper over android.util.Log that prefixes every tag with "_V_" before logging, so "FFPM"
 * is written as "_V_FFPM". The short methods call Log directly through addPrefix. The long-named
 * methods only delegate to the short ones, so the prefix is applied exactly once, and each returns
 * the value Log returns.
 */
package vivo.log;

import android.util.Log;

/**
 * 统一打印log，为打印的log添加"_V_"前缀
 *
 **/
public class VivoLog {

    /**
     * Private constructor, since the class offers only static methods.
     */
    private VivoLog() {}

    /**
     * String concatenation turns a null tag into "_V_null" rather than failing.
     */
    private static String addPrefix(String tag) {
        return "_V_" + tag;
    }

    public static int v(String tag, String msg) {
        return Log.v(addPrefix(tag), msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(addPrefix(tag), msg, tr);
    }

    public static int d(String tag, String msg) {
        return Log.d(addPrefix(tag), msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(addPrefix(tag), msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(addPrefix(tag), msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(addPrefix(tag), msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(addPrefix(tag), msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(addPrefix(tag), msg, tr);
    }

    /**
     * This overload takes no message; Log.w logs the throwable alone under the prefixed tag.
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(addPrefix(tag), tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(addPrefix(tag), msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(addPrefix(tag), msg, tr);
    }

    // Long-named forms, as NewsLog, LogEx and TraceEvent call them.
    public static int verbose(String tag, String msg) { return v(tag, msg); }

    /**
     * Delegating through v rather than calling Log keeps the prefixing in one place.
     */
    public static int verbose(String tag, String msg, Throwable tr) { return v(tag, msg, tr); }

    public static int debug(String tag, String msg) { return d(tag, msg); }

    public static int debug(String tag, String msg, Throwable tr) { return d(tag, msg, tr); }

    public static int info(String tag, String msg) { return i(tag, msg); }

    public static int info(String tag, String msg, Throwable tr) { return i(tag, msg, tr); }

    public static int warn(String tag, String msg) { return w(tag, msg); }

    public static int warn(String tag, String msg, Throwable tr) { return w(tag, msg, tr); }

    public static int error(String tag, String msg) { return e(tag, msg); }

    public static int error(String tag, String msg, Throwable tr) { return e(tag, msg, tr); }

}
