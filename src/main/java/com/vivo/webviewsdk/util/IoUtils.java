package com.vivo.webviewsdk.util;

import android.content.res.Resources;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * True when the status bar has the standard fixed height of 24dp (no cutout makes it taller).
     */
    public static boolean hasFixedStatusBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            return true;
        }
        return Math.round(res.getDimensionPixelSize(id) / res.getDisplayMetrics().density) <= 24;
    }
}
