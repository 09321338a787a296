package com.vivo.v5.webkit;

import android.net.Uri;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

/**
 * Encapsulates information about the resource being loaded
 */
public interface WebResourceRequest {
    /**
     * Gets the URL for which the resource request was made.
     */
    @InvokeHook(version = 0)
    Uri getUrl();

    /**
     * Gets whether the request was made for the main frame.
     * Note that subframes can be loaded due to redirects as well.
     */
    @InvokeHook(version = 0)
    boolean isForMainFrame();

    /**
     * Gets whether the request was a result of a server-side redirect.
     */
    @InvokeHook(version = 10003)
    boolean isRedirect();

    /**
     * Gets whether a gesture (such as a click) was associated with the request.
     */
    @InvokeHook(version = 0)
    boolean hasGesture();

    /**
     * Gets the method associated with the request, for example "GET".
     */
    @InvokeHook(version = 0)
    String getMethod();

    /**
     * Gets the headers associated with the request.
     */
    @InvokeHook(version = 0)
    Map<String, String> getRequestHeaders();
}
