package com.vivo.webviewsdk.client;

/**
 * Helpers of the SDK's web clients.
 */
public final class WebClientHelper {

    /**
     * Marks a screen that takes the web clients' callbacks.
     */
    public interface Callback {
    }
}
