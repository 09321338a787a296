package com.vivo.v5.webkit;

import android.content.Context;

/**
 * Decides whether the V5 core or the system WebView runs. loadV5 tries to bind the core's
 * adapters; when that fails the system implementations are used and getErrorCode says why.
 */
public final class V5Loader {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_CORE_NOT_FOUND = 1;

    private static volatile boolean useV5 = false;
    private static int errorCode = ERROR_NONE;

    public static synchronized boolean loadV5(Context context) {
        try {
            AdapterLoader.initialize(context.getClassLoader());
            useV5 = true;
            errorCode = ERROR_NONE;
        } catch (Exception e) {
            useV5 = false;
            errorCode = ERROR_CORE_NOT_FOUND;
        }
        return useV5;
    }

    public static boolean useV5() {
        return useV5;
    }

    public static int getErrorCode() {
        return errorCode;
    }
}
