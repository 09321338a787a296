/*
 * Stand-in for the web view of vivo's multi-webview library (com.vivo.ic.multiwebview), which is
 * not available: a platform WebView with JavaScript on that hands its page events to the
 * library's clients.
 */
package com.vivo.ic.multiwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.ic.webkit.WebView;

/**
 * Turns JavaScript on at construction and adapts the platform's callbacks to the library's
 * clients: setting a page client also registers that client's bridge under CommonJsBridge.NAME and
 * wraps each SSL error handler, and the file chooser passes on only the first accept type, or null
 * when there is none.
 */
public class CommonWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void setWebViewClient(final HtmlWebViewClient client) {
        addJavascriptInterface(client.buildJsInterface(), CommonJsBridge.NAME);
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(CommonWebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(CommonWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(CommonWebView.this, new SslErrorHandler(handler), error);
            }
        });
    }

    public void setWebChromeClient(final HtmlWebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(CommonWebView.this, newProgress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                String[] types = params != null ? params.getAcceptTypes() : null;
                return client.onShowFileChooser(callback, types != null && types.length > 0 ? types[0] : null);
            }
        });
    }
}
