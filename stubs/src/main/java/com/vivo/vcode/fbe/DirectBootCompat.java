package com.vivo.vcode.fbe;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Keeps the application's context for the tracker's work.
 */
public final class DirectBootCompat {
    private static Context globalContext;

    public static void appInit(Application app) {
        globalContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
