package com.vivo.newsreader.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import vivo.log.VivoLog;

/**
 * Class NewsLog is a wrapper class around {@link VivoLog} for easy to use.
 */
public final class NewsLog {

    private static final String TAG_PREFIX = "NewsReader_1.1.4.70_";

    /**
     * Whether this build is eng build.
     */
    public static final boolean engBuild = TextUtils.equals(Build.TYPE, "eng");

    /**
     * Switch to indicate whether we should log or not.
     */
    public static boolean logEnabled = false;

    /**
     * SystemProperties.get(key, value) method to get system properties.
     */
    private static Method getMethod = null;

    /**
     * Requested log level.
     * Since level values are consistent with those defined at android.util.Log, so
     * just utilize them directly.
     */
    public static int logLevel = Log.DEBUG;

    static {
        // SystemProperties is reached by reflection. If the lookup throws, getMethod stays null
        // and readLogSwitch returns false.
        try {
            getMethod = Class.forName("android.os.SystemProperties").
                    getDeclaredMethod("get", String.class, String.class);
        } catch (Exception e) {
            VivoLog.e("Logit", "try to fetch get method fail", e);
        }

        // Must run after the lookup above, because readLogSwitch needs getMethod.
        logEnabled = readLogSwitch();
    }

    /**
     * Append prefix to the given tag.
     * @param tag the tag to prefix.
     * @return Tag with prefix.
     */
    private static String buildTag(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * Send a verbose level log.
     * @param tag the tag of the log.
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        // Only the debug overloads check logEnabled. The verbose, info, warn and error calls
        // always write.
        VivoLog.v(buildTag(tag), msg);
    }

    /**
     * Send a debug level log.
     * @param tag the tag of the log.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        if (logEnabled) VivoLog.d(buildTag(tag), msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (logEnabled) VivoLog.d(buildTag(tag), msg, tr);
    }

    /**
     * Read log switch from properties.
     * Logging is always turned on when this is an eng build.
     * @return true if log is enabled or this is an eng build, false otherwise.
     */
    public static boolean readLogSwitch() {
        try {
            if (null != getMethod) {
                // Side effect: logEnabled is set from the property alone, before the eng check. An
                // unset property reads as "no", and any value other than exactly "yes" means off.
                logEnabled =
                        TextUtils.equals((String) getMethod.invoke(null, "persist.sys.log.ctrl", "no"), "yes");
                return (engBuild || logEnabled);
            }
        } catch (Exception e) {
            VivoLog.e("Logit", "invoke get method fail", e);
        }
        // This path is reached when getMethod is null or the call throws. The eng build check is
        // not applied here.
        return false;
    }

    /**
     * Maximum length of one chunk written by {@link #debugChunked(String, String)}.
     */
    private static final long MAX_LOG_LEN = 3 * 1024;

    /**
     * Send a debug level log regardless of the log switch, split into chunks
     * of at most {@link #MAX_LOG_LEN} characters.
     */
    public static void debugChunked(String tag, String msg) {
        // If no tag or empty, do nothing here.
        if (tag == null || tag.length() == 0) return;

        // Nothing to write for an empty message.
        if (null == msg || msg.length() == 0) return;
        // Messages up to 3072 characters are written in a single call.
        if (msg.length() <= MAX_LOG_LEN) {
            VivoLog.d(buildTag(tag), msg);
        } else {
            while (msg.length() > MAX_LOG_LEN) {
                // MAX_LOG_LEN is a long, so it is cast for substring; 3 * 1024 = 3072 fits in an
                // int.
                String rawStr = msg.substring(0, (int) MAX_LOG_LEN);
                try {
                    // Cut the chunk from the message, then write it.
                    if (null != rawStr) msg = msg.substring(rawStr.length());
                    VivoLog.d(buildTag(tag), rawStr);
                } catch (OutOfMemoryError e) {
                    // Ignored.
                }
            }
            // Write the remainder.
            VivoLog.d(buildTag(tag), msg);
        }
    }

    /**
     * Send a info level log.
     * @param tag the tag of the log.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        VivoLog.i(buildTag(tag), msg);
    }

    /**
     * Send a warn level log.
     * @param tag the tag of the log.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        VivoLog.w(buildTag(tag), msg);
    }

    /**
     * Send a warn level log.
     * @param tag the tag of the log.
     * @param msg The message you would like logged.
     * @param tr  A {@link Throwable} to log.
     */
    public static void warn(String tag, String msg, Throwable tr) {
        VivoLog.w(buildTag(tag), msg, tr);
    }

    /** Short forms of {@link #debug}, {@link #info}, {@link #warn} and {@link #error}. */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    /**
     * Send a error level log.
     * @param tag The tag of the log.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        VivoLog.e(buildTag(tag), msg);
    }

    /**
     * Send an error level log.
     * @param tag The tag of the log.
     * @param msg The message you would like logged.
     * @param tr  A {@link Throwable} to log.
     */
    public static void error(String tag, String msg, Throwable tr) {
        VivoLog.e(buildTag(tag), msg, tr);
    }
}
