package com.vivo.vcodecommon.logcat;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Turns the tracker's debug log on for a debuggable app.
 */
public final class LogCtrl {
    static volatile boolean debug;

    public static void init(Context context) {
        debug = debug || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebug() {
        debug = true;
    }
}
