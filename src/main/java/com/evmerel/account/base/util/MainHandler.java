/*
 * Lazily creates one Handler bound to the main Looper, using double-checked locking on a volatile
 * field so that all threads share it; anything posted to it runs on the main thread.
 */
package com.evmerel.account.base.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static volatile Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainHandler.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
