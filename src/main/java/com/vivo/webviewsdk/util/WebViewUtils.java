package com.vivo.webviewsdk.util;

import android.view.View;

import com.vivo.v5.webkit.WebView;

/**
 * Runs JavaScript in a page from any thread: the call is posted to the web view's thread.
 */
public final class WebViewUtils {

    public static void loadUrl(final View view, final String url) {
        if (view instanceof WebView) {
            view.post(() -> ((WebView) view).loadUrl(url));
        } else if (view instanceof android.webkit.WebView) {
            view.post(() -> ((android.webkit.WebView) view).loadUrl(url));
        }
    }

    public static void evaluateJavascript(final View view, final String script) {
        if (view instanceof WebView) {
            view.post(() -> ((WebView) view).evaluateJavascript(script, null));
        } else if (view instanceof android.webkit.WebView) {
            view.post(() -> ((android.webkit.WebView) view).evaluateJavascript(script, null));
        }
    }
}
