/*
 * V5 WebView client that loads navigations in the same view and maps load failures to
 * ErrorListener codes. The codes are 0 when the source page fails offline and 3 when it fails
 * online. Code 1 marks a main-frame HTTP error, and code 4 an SSL error, after which the load is
 * cancelled. Failures on other URLs are only logged. Request interception delegates to the default
 * in both overloads, so resources load as usual.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.annotation.TargetApi;
import android.net.http.SslError;

import com.vivo.v5.webkit.SslErrorHandler;
import com.vivo.v5.webkit.WebResourceRequest;
import com.vivo.v5.webkit.WebResourceResponse;
import com.vivo.v5.webkit.WebView;
import com.vivo.v5.webkit.WebViewClient;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.NetworkUtils;

public class V5WebViewClient extends WebViewClient {

    /**
     * Starts true and becomes false on the first navigation that goes through
     * shouldOverrideUrlLoading.
     */
    boolean pendingLoad = true;

    private String sourceUrl;

    private ErrorListener errorListener;

    public V5WebViewClient(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("BaseWebViewClient", "shouldOverrideUrlLoading request: " + url);
        pendingLoad = false;
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("BaseWebViewClient", "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("BaseWebViewClient", "onReceivedError s:" + description + " sourceurl:" + sourceUrl + "  s1:" + failingUrl + "  i:" + errorCode);
        // A null source URL never matches, so no code is reported then. Otherwise a substring
        // match counts, so the source URL with a query string appended still triggers a report.
        if (sourceUrl != null && failingUrl.contains(sourceUrl)) {
            if (errorListener != null) {
                // Network state splits an offline failure (0) from an online page failure (3).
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
        // HTTP errors outside the main frame are logged but not reported.
        if (request.isForMainFrame()) {
            if (errorListener != null) {
                errorListener.onError(1);
            }
        }
        Logger.warn("BaseWebViewClient", "onReceivedHttpError: mainframe url: " + request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.warn("BaseWebViewClient", "onReceivedSslError: " + error.toString());
        // The load stops instead of proceeding past the certificate error, and code 4 is then
        // reported.
        handler.cancel();
        if (errorListener != null) {
            errorListener.onError(4);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug("BaseWebViewClient", "shouldInterceptRequest " + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Returns this so it can be chained, as in new
     * V5WebViewClient(url).setErrorListener(listener).
     */
    public V5WebViewClient setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }
}
