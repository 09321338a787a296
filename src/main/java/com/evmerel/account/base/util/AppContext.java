/*
 * Holds the library's application Context: init stores it once, and getContext hands it out,
 * throwing if init never ran.
 */
package com.evmerel.account.base.util;

import android.content.Context;

public class AppContext {
    private static Context appContext;

    /**
     * Only the first non-null call takes effect; storing getApplicationContext avoids holding on
     * to an Activity.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new RuntimeException("AccountBaseLib init failed because context null !!!");
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("you must call AccountBaseLib.init before using libs !!!");
        }
        return appContext;
    }
}
