package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.vivo.v5.common.service.InvokeHook;

/**
 * Basic WebViewClient implementation for vivo provide event on WebView if user needs to handle these information.
 */

public class WebViewClient {

    /**
     * The ERROR_* codes are negative and run from -1 down to -15, with -1 as the catch-all. They
     * are the values carried as errorCode into onReceivedError and by
     * WebResourceError.getErrorCode.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    public static final int ERROR_AUTHENTICATION = -4;
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_REDIRECT_LOOP = -9;
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;
    public static final int ERROR_FILE = -13;
    public static final int ERROR_FILE_NOT_FOUND = -14;
    public static final int ERROR_TOO_MANY_REQUESTS = -15;

    public WebViewClient(){

    }

    /**
    * Give the host application a chance to take over the control when a new
    * url is about to be loaded in the current WebView.
    * @param view The vivo that is initiating the callback.
    * @param url The url to be loaded.
    * @return True if the host application handles the url, false to let the
    *         WebView load it. The default returns false.
    */
   public boolean shouldOverrideUrlLoading(WebView view, String url){
        // The default of false lets the WebView load the url itself.
        return false;
    }

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data. If the return value is null, the WebCore
     * will continue to load resource normally. Otherwise, the WebCore will
     * use the data returned by this method. The default forwards the request
     * URL to {@link #shouldInterceptRequest(WebView, String)}.
     * @param view The vivo requesting the resource.
     * @param request Resource request.
     * @return A response with headers and data, or null to load the resource normally.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
        // A null request, or a request with a null URL, is forwarded as "". Overrides of the
        // String overload therefore receive an empty string, never null, from this path.
        if(request != null){
            if(request.getUrl() != null){
                // The Uri is passed on as its toString() text, so the String overload sees the
                // same URL that the request holds.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }
        }
        return shouldInterceptRequest(view, "");
    }

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data. If the return value is null, the WebCore
     * will continue to load resource normally. Otherwise, the WebCore will
     * use the data returned by this method.
     * @param view The vivo requesting the resource.
     * @param url The url being fetched.
     * @return A response with headers and data, or null to load the resource normally.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url){
        // Returning null lets the WebCore load the resource normally. Overriding only this
        // overload is enough, because the request overload forwards here by default.
        return null;
    }

    /**
     * Notify the host application to handle a SSL client certificate
     * request. The default behavior is to {@link ClientCertRequest#cancel()},
     * return no client certificate.
     * @param view The vivo that is initiating this callback.
     * @param request An instance of a ClientCertRequest.
     */
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){
        // request must be non-null, because it is dereferenced without a check. Cancelling means
        // no client certificate is sent.
        request.cancel();
    }

    /**
     * Notify host application that an SSL error occurred while loading a
     * resource. The host application must call either handler.cancel() or
     * handler.proceed().
     * @param view The vivo that is initiating the callback.
     * @param handler An SslErrorHandler object that will handle the user's response.
     * @param error The SSL error object.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        // The default behavior is to cancel the load.
        handler.cancel();

    }

    /**
     * Notify host application of an HTTP authentication request. The host
     * application must call either HttpAuthHandler.proceed() or
     * HttpAuthHandler.cancel(). If this method is not overridden, the default
     * behavior is to cancel the request.
     * @param view The vivo that is initiating the callback.
     * @param handler An HttpAuthHandler object that will handle the user's response.
     * @param host The host requiring authentication.
     * @param realm A description of the controlled space at the requested
     *              host.
     */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm){
        // The default behavior is to cancel the load.
        handler.cancel();
    }


    /**
     * Notify the host application that a request to automatically log in the
     * user has been processed.
     * @param view The vivo that is initiating the callback.
     * @param realm The account realm.
     * @param account The account.
     * @param args Additional arguments.
     */
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args){
    }

    /**
     * As the host application if the browser should resend data as the
     * requested page was a result of a POST. The default is to not resend the
     * data.
     * @param  view The vivo that is initiating the callback.
     * @param  dontResend The message to send if the browser should not resend
     * @param  resend The message to send if the browser should resend data
     */
    public void onFormResubmission(WebView view, Message dontResend, Message resend){
        // Only dontResend is sent, so the POST data is not resubmitted. dontResend must be
        // non-null, and resend is never sent by default.
        dontResend.sendToTarget();
    }

    /**
     * Notify the host application to update its visited links database.
     * @param view The vivo that is initiating the callback.
     * @param url The url being visited.
     * @param isReload True if this url is being reloaded.
     */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){

    }

    /**
     * Notify the host application that the scale applied to the vivo's
     * content has changed.
     * @param view The vivo that is initiating the callback.
     * @param oldScale The old scale factor
     * @param newScale The new scale factor
     */
    public void onScaleChanged(WebView view, float oldScale, float newScale){

    }

    /**
     * Notify the host application that the WebView will load the resource
     * specified by the given url.
     * @param  view The vivo that is initiating the callback.
     * @param  url The url of the resource the vivo will load.
     */
    public void onLoadResource(WebView view, String url){

    }


    /**
     * Notify the host application that a page has started loading.
     * @param view The vivo that is initiating the callback.
     * @param url The url to be loaded.
     * @param favicon The favicon for this page if it already exists in the
     *               database.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon){

    }

    /**
     * Notify the host application that a page has finished loading.
     * @param view The vivo that is initiating the callback.
     * @param url The url of the page.
     */
    public void onPageFinished(WebView view, String url){

    }

    /**
     * Report an error to the host application. The errorCode parameter
     * corresponds to one of the ERROR_* constants.
     * @param view The vivo that is initiating the callback.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl The url that failed to load.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){

    }

    /**
     * Report a web resource loading error to the host application. The default
     * forwards main frame errors to
     * {@link #onReceivedError(WebView, int, String, String)}.
     * @param view The vivo that is initiating the callback.
     * @param request The originating request.
     * @param error Information about the error.
     */
    @InvokeHook(version = 10005)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        // Only main-frame errors with both a request and an error present are forwarded;
        // subresource errors are dropped by default.
        if (request != null && error != null && request.isForMainFrame()) {
            // A null description or a null URL becomes "", so the four-argument overload never
            // receives null for either one from here.
            String description = error.getDescription() != null ? error.getDescription().toString() : "";
            String failingUrl = request.getUrl() != null ? request.getUrl().toString() : "";
            // The code is passed through unchanged. It matches an ERROR_* constant only if the
            // source used one.
            onReceivedError(view, error.getErrorCode(), description, failingUrl);
        }
    }

    /**
     * Notify the host application that an HTTP error has been received from the
     * server while loading a resource.
     * @param view The vivo that is initiating the callback.
     * @param request The originating request.
     * @param errorResponse Information about the error.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){

    }

    /**
     * Notify the host application that an input event was not handled by the WebView.
     * @param view The vivo that is initiating the callback.
     * @param event The unhandled {@link InputEvent}.
     */
    public void onUnhandledInputEvent(WebView view, InputEvent event){

    }

    /**
     * Notify the host application that a key was not handled by the WebView.
     * @param view The vivo that is initiating the callback.
     * @param event The unhandled {@link KeyEvent}.
     */
    public void onUnhandledKeyEvent(WebView view, KeyEvent event){

    }

    /**
     * Give the host application a chance to handle key events synchronously.
     * If return true, WebView will not handle the key event. The default
     * implementation returns false.
     * @param  view The vivo that is initiating the callback.
     * @param  event The key event.
     * @return True if the host application wants to handle the key event itself, otherwise return false.
     */
    public boolean shouldOverrideKeyEvent(WebView view,KeyEvent event){
        // The default of false leaves the key event to the WebView.
        return false;
    }

    /**
     * Notify the host application that the renderer process has gone.
     * @param view The vivo whose renderer has gone.
     * @param detail the reason the render process gone.
     * @return True if the host application handled the situation. The default returns true.
     */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail){
        // The default reports the renderer loss as handled, unlike the false defaults of the other
        // boolean callbacks here.
        return true;
    }

    /**
     * Notify the host application that a load hit too many redirects.
     * The default sends the cancel message.
     */
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg){
        // Only cancelMsg is sent, so the load is cancelled and continueMsg is never sent by
        // default. cancelMsg must be non-null.
        cancelMsg.sendToTarget();
    }

    /**
     * Returns a replacement for the given media URL; the default returns null.
     */
    public String interceptMediaUrl(WebView view, String url){
        // null means the media URL is used as it is, with no replacement.
        return null;
    }

}
