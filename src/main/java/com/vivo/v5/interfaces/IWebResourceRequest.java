/*
 * Read-only view of a web request: URL, method, headers, main-frame and gesture flags, and a
 * redirect flag.
 */
package com.vivo.v5.interfaces;

import android.net.Uri;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

public interface IWebResourceRequest {
    @InvokeHook(0)
    Uri getUrl();

    @InvokeHook(0)
    boolean isForMainFrame();

    @InvokeHook(0)
    boolean hasGesture();

    @InvokeHook(0)
    String getMethod();

    @InvokeHook(0)
    Map<String, String> getRequestHeaders();

    /**
     * Carries InvokeHook(10003), unlike the other methods here, which carry 0.
     */
    @InvokeHook(10003)
    boolean isRedirect();
}
