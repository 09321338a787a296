package com.vivo.vcode.exception;

import android.app.Application;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * The crash upload is not here: init leaves the app's crash handling as it is.
 */
public final class CrashReporter {
    public static void init(Application app) { }
}
