package com.vivo.hiboard.share.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker thread for the share module's slow work (decoding, loading pictures), started on
 * first use.
 */
public final class BackgroundThread {
    private static Handler handler;

    private BackgroundThread() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("hiboard-share");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
