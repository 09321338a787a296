/*
 * WebView client that loads navigations in the same view and turns load failures into numeric
 * codes for an optional ErrorListener. The codes are 0 when the source page fails while offline
 * and 3 when it fails online. Code 1 marks an HTTP error on the main frame, and code 4 an SSL
 * error, which also cancels the load. Errors for other URLs are only logged. Both
 * shouldInterceptRequest overloads delegate to the default, so resources load normally.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.NetworkUtils;

public class SystemWebViewClient extends WebViewClient {

    /**
     * Starts true and is cleared on the first navigation that passes through
     * shouldOverrideUrlLoading.
     */
    boolean pendingLoad = true;

    private String sourceUrl;

    private ErrorListener errorListener;

    public SystemWebViewClient(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("BaseSystemWebViewClient", "shouldOverrideUrlLoading request: " + url);
        pendingLoad = false;
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("BaseSystemWebViewClient", "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("BaseSystemWebViewClient", "onReceivedError s:" + description + " sourceurl:" + sourceUrl + "  s1:" + failingUrl + "  i:" + errorCode);
        // A plain substring test: a failing URL that is the source URL plus a query string still
        // counts as the source page, but a resource at another address does not.
        if (failingUrl.contains(sourceUrl)) {
            if (errorListener != null) {
                // Network state separates an offline failure (0) from a page failing while online
                // (3).
                if (NetworkUtils.getInstance().isNetworkAvailable()) {
                    errorListener.onError(3);
                } else {
                    errorListener.onError(0);
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP errors on sub-frames and resources are logged but not reported.
        if (request.isForMainFrame()) {
            if (errorListener != null) {
                errorListener.onError(1);
            }
        }
        Logger.warn("BaseSystemWebViewClient", "onReceivedHttpError: mainframe url: " + request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.warn("BaseSystemWebViewClient", "onReceivedSslError: " + error.toString());
        // Cancelling stops the load instead of proceeding past the certificate error.
        handler.cancel();
        if (errorListener != null) {
            errorListener.onError(4);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug("BaseSystemWebViewClient", "shouldInterceptRequest " + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Returns this for chaining, as in new SystemWebViewClient(url).setErrorListener(listener).
     */
    public SystemWebViewClient setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }
}
