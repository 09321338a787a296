package com.vivo.vcode.tests;

import com.vivo.vcodecommon.logcat.LogCtrl;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 */
public final class TestUtil {
    public static void setLogDebug() {
        LogCtrl.setDebug();
    }
}
