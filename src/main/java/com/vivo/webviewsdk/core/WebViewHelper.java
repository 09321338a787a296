package com.vivo.webviewsdk.core;

/**
 * Web view helpers of the SDK.
 */
public final class WebViewHelper {

    /**
     * Marks a screen that hosts the SDK's web view and takes its page callbacks.
     */
    public interface WebCallback {
    }
}
