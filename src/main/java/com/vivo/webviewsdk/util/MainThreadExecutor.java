/*
 * Posts tasks through a main-looper Handler, so each one runs later on the main thread in posting
 * order, even when posted from the main thread.
 */
package com.vivo.webviewsdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
