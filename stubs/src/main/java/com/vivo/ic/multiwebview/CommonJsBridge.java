/*
 * Stand-in for the JavaScript bridge of vivo's multi-webview library (com.vivo.ic.multiwebview),
 * which is not available. CommonWebView adds it to the page as "AppWebClient"; the page calls
 * these with its payload and the name of its callback function.
 */
package com.vivo.ic.multiwebview;

import android.webkit.JavascriptInterface;

public abstract class CommonJsBridge {
    public static final String NAME = "AppWebClient";

    @JavascriptInterface
    public abstract void share(String shareContent, String funcName);

    @JavascriptInterface
    public abstract void login(String resultCallback, String funcName);

    @JavascriptInterface
    public abstract void webViewFull(String panels, String funcName);
}
