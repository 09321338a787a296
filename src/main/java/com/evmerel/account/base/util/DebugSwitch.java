/*
 * Static holder for a debug flag that setDebugEnabled overwrites on each call.
 */
package com.evmerel.account.base.util;

public class DebugSwitch {
    private static boolean pendingDebug;

    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
