/*
 * Declares the page-load, request, error, authentication, input and renderer callbacks that a
 * backing web view delivers to the V5 client layer. Each callback passes the V5 IWebView, and V5
 * wrappers for requests, responses, handlers and details, in place of android.webkit types.
 */
package com.vivo.v5.interfaces;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.vivo.v5.webkit.RenderProcessGoneDetail;

/**
 * Page-load callbacks from the core or the system WebView to the V5 WebViewClient.
 */
public interface IWebViewClient {
    boolean shouldOverrideUrlLoading(IWebView webView, String url);
    void onPageStarted(IWebView webView, String url, Bitmap favicon);
    void onPageFinished(IWebView webView, String url);
    void onLoadResource(IWebView webView, String url);
    IWebResourceResponse shouldInterceptRequest(IWebView webView, IWebResourceRequest webRequest);
    void onTooManyRedirects(IWebView webView, Message cancelMsg, Message continueMsg);
    void onReceivedError(IWebView webView, int errorCode, String description, String failingUrl);
    /**
     * Two forms of the error callback: one with code, description and URL, the other with request
     * and error objects.
     */
    void onReceivedError(IWebView webView, IWebResourceRequest webRequest, IWebResourceError webError);
    void onReceivedHttpError(IWebView webView, IWebResourceRequest webRequest, IWebResourceResponse webErrorResponse);
    void onFormResubmission(IWebView webView, Message dontResend, Message resend);
    void doUpdateVisitedHistory(IWebView webView, String url, boolean isReload);
    void onReceivedSslError(IWebView webView, ISslErrorHandler sslHandler, SslError error);
    void onReceivedClientCertRequest(IWebView webView, IClientCertRequest certRequest);
    void onReceivedHttpAuthRequest(IWebView webView, IHttpAuthHandler handler, String host, String realm);
    boolean shouldOverrideKeyEvent(IWebView webView, KeyEvent keyEvent);
    void onUnhandledKeyEvent(IWebView webView, KeyEvent keyEvent);
    void onUnhandledInputEvent(IWebView webView, InputEvent inputEvent);
    void onScaleChanged(IWebView webView, float oldScale, float newScale);
    void onReceivedLoginRequest(IWebView webView, String realm, String account, String args);
    /**
     * The detail is the V5 RenderProcessGoneDetail type, which RenderProcessGoneDetailWrapper
     * extends to carry android's detail.
     */
    boolean onRenderProcessGone(IWebView webView, RenderProcessGoneDetail detail);
    String interceptMediaUrl(IWebView webView, String mediaUrl);
}
