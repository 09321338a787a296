/*
 * Stand-in for the page client of vivo's multi-webview library (com.vivo.ic.multiwebview), which
 * is not available. The app answers who the user is; CommonWebView hands the page's load events
 * here and adds the app's JavaScript bridge.
 */
package com.vivo.ic.multiwebview;

import android.content.Context;
import android.net.http.SslError;

import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.ic.webkit.WebView;

import java.util.HashMap;

public abstract class HtmlWebViewClient {
    protected final Context mContext;
    protected final CommonWebView mWebView;

    public HtmlWebViewClient(Context context, CommonWebView webView, CommonWebView preWebView) {
        mContext = context;
        mWebView = webView;
    }

    public abstract String getUserName();

    public abstract String getImei();

    public abstract String getAaid();

    public abstract String getVaid();

    public abstract String getOaid();

    public abstract String getToken();

    public abstract String getUfsid();

    public abstract String getElapsedtime();

    public abstract String getOpenId();

    public abstract String getValueForCookies(HashMap<String, String> hashMap);

    public abstract boolean isLogin();

    public abstract CommonJsBridge buildJsInterface();

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** Without an override the load goes no further. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
