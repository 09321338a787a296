/*
 * Sends library logging through the imported log class using a common tag scheme. Every method
 * writes only while logEnabled is true. Each one first calls logAarVersions, which runs at most
 * once per process and only when the debug system property equals 1, and logs a static field read
 * from each listed BuildConfig class. Untagged methods log under one shared tag and prefix the
 * message with the caller's class and method. Tagged methods prefix the given tag with a shared
 * prefix instead.
 */
package com.torviria.core.utils;

import vivo.log.VivoLog;

public class LogUtils {
    private static boolean logEnabled = true;
    /**
     * Read once when the class loads, so later changes to the property have no effect.
     */
    public static boolean debugMode = SystemPropertiesUtils.getInt("com.torviria.debug", 0) == 1;

    private static boolean buildConfigChecked = false;
    private static void logAarVersions() {
        if (buildConfigChecked || !debugMode) {
            return;
        }

        // Set before any lookup, so the list is logged at most once per process even when lookups
        // fail.
        buildConfigChecked = true;

        logAarVersion("com.torviria.core.BuildConfig");

        logAarVersion("com.torviria.widget.responsive.BuildConfig");
        logAarVersion("com.torviria.widget.button.BuildConfig");
        logAarVersion("com.torviria.widget.selection.BuildConfig");
        logAarVersion("com.torviria.widget.vclickdrawable.BuildConfig");
        logAarVersion("com.torviria.widget.components.BuildConfig");
        logAarVersion("com.torviria.widget.edittext.BuildConfig");
        logAarVersion("com.torviria.widget.edittextlayout.BuildConfig");
        logAarVersion("com.torviria.widget.drawable.BuildConfig");
        logAarVersion("com.torviria.widget.navigation.BuildConfig");
        logAarVersion("com.torviria.widget.sidenavigation.BuildConfig");
        logAarVersion("com.torviria.widget.vlinearmenu.BuildConfig");
        logAarVersion("androidx.preference.BuildConfig");
        logAarVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
        logAarVersion("com.torviria.widget.components.indexbar.BuildConfig");
        logAarVersion("com.torviria.widget.listitem.BuildConfig");
        logAarVersion("com.torviria.widget.pageindicator.BuildConfig");
        logAarVersion("com.torviria.widget.recyclerview.BuildConfig");
        logAarVersion("com.torviria.widget.scrollbar.BuildConfig");
        logAarVersion("com.torviria.widget.vgearseekbar.BuildConfig");


        logAarVersion("com.torviria.widget.recommend.BuildConfig");
        logAarVersion("com.torviria.widget.sideslip.BuildConfig");
        logAarVersion("com.torviria.widget.timepicker.BuildConfig");
        logAarVersion("com.torviria.widget.tipscard.BuildConfig");
        logAarVersion("com.torviria.widget.launchersplash.BuildConfig");
        logAarVersion("com.torviria.widget.about.BuildConfig");
        logAarVersion("com.torviria.widget.blank.BuildConfig");
        logAarVersion("com.vivo.privacycompliance.BuildConfig");
        logAarVersion("com.torviria.widget.address.BuildConfig");
        logAarVersion("com.torviria.widget.dialog.BuildConfig");
        logAarVersion("com.torviria.widget.popup.BuildConfig");
        logAarVersion("com.torviria.widget.sheet.BuildConfig");
        logAarVersion("com.torviria.widget.snackbar.BuildConfig");
        logAarVersion("com.torviria.widget.spinner.BuildConfig");
        logAarVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
        logAarVersion("com.vivo.widget.hover.BuildConfig");
        logAarVersion("com.torviria.widget.guide.BuildConfig");
        logAarVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
        logAarVersion("com.torviria.widget.vholdinglayout.BuildConfig");
        logAarVersion("com.torviria.widget.search.BuildConfig");
        logAarVersion("com.torviria.widget.tabs.BuildConfig");
        logAarVersion("com.torviria.widget.toolbar.BuildConfig");
    }

    private static void logAarVersion(String className) {
        try {
            // A missing class or field makes getStaticFieldValue return null, which is logged as
            // "aar version: null" rather than raising an error. The catch covers any other
            // failure.
            Object aarVersion = ReflectionUtils.getStaticFieldValue(className, "LOG_TAG");
            String logMsg = "aar version: " + aarVersion;
            VivoLog.d("TorviRiaWidget", logMsg);
        } catch (Exception e) {
            VivoLog.e("TorviRiaWidget", "error = " + e);
        }
    }

    public static void logInfo(String msg) {
        if (logEnabled) {
            logAarVersions();
            // Uses the stack frame at index 3 as the code that called this method. Another wrapper
            // between the caller and this method would shift the frame and name the wrong caller.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            msg = caller.getClassName() + "#" + caller.getMethodName() + "--> " + msg;
            VivoLog.i("TorviRia", msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logEnabled) {
            logAarVersions();
            // The "TorviRia/" prefix groups every tagged message under one filter.
            tag = "TorviRia/" + tag;
            VivoLog.i(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (logEnabled) {
            logAarVersions();
            // Same caller lookup as logInfo(String), so this method must also be called directly
            // by the code being logged.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            msg = caller.getClassName() + "#" + caller.getMethodName() + "--> " + msg;
            VivoLog.d("TorviRia", msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (logEnabled) {
            logAarVersions();
            tag = "TorviRia/" + tag;
            VivoLog.d(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (logEnabled) {
            logAarVersions();
            // Same caller lookup as logInfo(String).
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            msg = caller.getClassName() + "#" + caller.getMethodName() + "--> " + msg;
            VivoLog.e("TorviRia", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logEnabled) {
            logAarVersions();
            tag = "TorviRia/" + tag;
            VivoLog.e(tag, msg);
        }
    }

    public static void logExceptionWithTag(String tag, String msg, Exception e) {
        if (logEnabled) {
            logAarVersions();
            tag = "TorviRia/" + tag;
            // The exception is passed along so its stack trace is logged with the message.
            VivoLog.e(tag, msg, e);
        }
    }
}
