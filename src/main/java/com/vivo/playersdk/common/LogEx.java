/*
 * Forwards log calls to VivoLog at five levels, each gated by its own static flag, with the tag
 * prefixed by PRE_TAG; e.g. tag "Player" is written as "playersdk.Player". Verbose and debug start
 * off and are switched together by setDebugLogEnabled. Info, warning and error start on, and
 * nothing shown here turns them off.
 */
package com.vivo.playersdk.common;

import android.text.TextUtils;

import vivo.log.VivoLog;

public class LogEx {
    /**
     * Mutable prefix prepended to every tag; setPreTag replaces it.
     */
    static String PRE_TAG = "playersdk.";
    final static String PRE_TAG_DEFAULT = "playersdk.";
    static boolean isVLoggable = false;
    static boolean isDLoggable = false;
    static boolean isILoggable = true;
    static boolean isWLoggable = true;
    static boolean isELoggable = true;

    static void setPreTag(String tag) {
        // Null or empty input is ignored, so the prefix is never cleared.
        if (!TextUtils.isEmpty(tag)) {
            PRE_TAG = tag;
        }
    }

    public static void setDebugLogEnabled(boolean enabled) {
        // Verbose and debug always change together through this method; neither can be enabled
        // alone here.
        isVLoggable = enabled;
        isDLoggable = enabled;
    }

    /**
     *VERBOSE
     */
    public static void v(String tag, String msg) {
        if (isVLoggable) {
            VivoLog.v(PRE_TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isVLoggable) {
            VivoLog.v(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * DEBUG
     */
    public static void d(String tag, String msg) {
        if (isDLoggable) {
            VivoLog.d(PRE_TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDLoggable) {
            VivoLog.d(PRE_TAG + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (isILoggable) {
            VivoLog.i(PRE_TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isILoggable) {
            VivoLog.i(PRE_TAG + tag, msg, tr);
        }
    }


    public static void w(String tag, String msg) {
        if (isWLoggable) {
            VivoLog.w(PRE_TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isWLoggable) {
            VivoLog.w(PRE_TAG + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (isELoggable) {
            VivoLog.e(PRE_TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isELoggable) {
            VivoLog.e(PRE_TAG + tag, msg, tr);
        }
    }
}
