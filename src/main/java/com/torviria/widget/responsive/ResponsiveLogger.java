/*
 * Sends responsive-layout debug messages to a vendor log class under tags that start with
 * ResponsiveDebug. All of them are gated by one static flag that starts true.
 */
package com.torviria.widget.responsive;

public class ResponsiveLogger {
    private static boolean enabled = true;

    public static void logWithCaller(String message) {
        if (enabled) {
            // Index 3 counts frames from this exact call, so this line must stay directly inside
            // logWithCaller or the reported caller shifts.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String callerInfo = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
            vivo.log.VivoLog.i("ResponsiveDebug", callerInfo + message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            vivo.log.VivoLog.i("ResponsiveDebug/" + tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            vivo.log.VivoLog.e("ResponsiveDebug/" + tag, message);
        }
    }

    public static void logException(String tag, String message, Exception e) {
        if (enabled) {
            vivo.log.VivoLog.e("ResponsiveDebug/" + tag, message, e);
        }
    }
}
