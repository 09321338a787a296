package com.vivo.webviewsdk.manager;

/**
 * Manages the SDK's web views.
 */
public final class WebViewManager {

    /**
     * Marks a screen whose web view the manager serves.
     */
    public interface Callback {
    }
}
