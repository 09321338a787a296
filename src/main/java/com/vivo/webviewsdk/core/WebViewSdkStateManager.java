/*
 * Lazily creates one shared manager under a class lock and keeps state listeners in a
 * copy-on-write list, so removing a listener never disturbs a loop that is already walking the
 * list.
 */
package com.vivo.webviewsdk.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens that listen to the web SDK's state.
 */
public final class WebViewSdkStateManager {
    private static WebViewSdkStateManager instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
    }

    public static synchronized WebViewSdkStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewSdkStateManager();
        }
        return instance;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
