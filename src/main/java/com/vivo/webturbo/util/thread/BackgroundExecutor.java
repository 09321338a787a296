/*
 * Lazily starts one HandlerThread and posts every task to its Looper, so tasks run one after
 * another in posting order.
 */
package com.vivo.webturbo.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for WebTurbo's config polling and other work.
 */
public class BackgroundExecutor {
    private static Handler handler;

    /**
     * synchronized, so concurrent first calls start only one thread. The thread is never quit.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WebTurboBackground");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        // Removes only pending posts of this exact Runnable; a task already running keeps going.
        handler().removeCallbacks(task);
    }
}
