/*
 * Adapts the platform's chrome callbacks to the IWebChromeClient interface: each override that
 * receives a WebView ignores it and passes the IWebView stored at construction, and returns the
 * client's boolean wherever the platform expects one. Platform objects that carry an answer back
 * to the page (JsResult, JsPromptResult, the custom view and geolocation callbacks) and read-only
 * inputs (ConsoleMessage, FileChooserParams) are wrapped in small adapters. These adapters forward
 * calls to the platform object, so the client never touches platform types directly except the
 * View, the Bitmap and the file-path ValueCallback.
 */
package com.vivo.v5.system;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vivo.v5.interfaces.IConsoleMessage;
import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebView;

/**
 * Forwards the callbacks of the system WebChromeClient to an IWebChromeClient, handing it the
 * IWebView instead of the platform view.
 */
final class WebChromeClientWrapper extends WebChromeClient {
    /**
     * Receives every forwarded callback; the wrapper holds no state besides these two fields.
     */
    private final IWebChromeClient client;
    /**
     * Fixed at construction, so one wrapper instance serves exactly one IWebView.
     */
    private final IWebView webView;

    WebChromeClientWrapper(IWebChromeClient client, IWebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(webView, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        client.onReceivedIcon(webView, icon);
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // The View is passed on unchanged; the method reference lets the client signal that it has
        // hidden the view by calling onCustomViewHidden on the platform callback.
        client.onShowCustomView(view, callback::onCustomViewHidden);
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    @Override
    public void onCloseWindow(WebView window) {
        client.onCloseWindow(webView);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The client's return value goes back to the platform unchanged; the wrapped result lets
        // the client's confirm or cancel reach the page's dialog.
        return client.onJsAlert(webView, url, message, jsResult(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return client.onJsConfirm(webView, url, message, jsResult(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // The prompt adapter sends confirm(text) to the platform result; its getStringResult
        // returns null rather than the confirmed text.
        return client.onJsPrompt(webView, url, message, defaultValue, new IJsPromptResult() {
            @Override
            public void confirm(String text) {
                result.confirm(text);
            }

            @Override
            public String getStringResult() {
                return null;
            }
        });
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage message) {
        return client.onConsoleMessage(new IConsoleMessage() {
            @Override
            public int lineNumber() {
                return message.lineNumber();
            }

            @Override
            public String message() {
                return message.message();
            }

            @Override
            public MessageLevel messageLevel() {
                // Maps the level by constant name: a platform constant named ERROR becomes the
                // interface constant named ERROR; Enum.valueOf throws IllegalArgumentException if
                // the interface has no constant of that name.
                return MessageLevel.valueOf(message.messageLevel().name());
            }

            @Override
            public String sourceId() {
                return message.sourceId();
            }
        });
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The method reference turns the client's answer into a call to the platform Callback's
        // invoke(origin, allow, retain).
        client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        client.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, final FileChooserParams params) {
        // The file-path callback is passed through unwrapped, so the client delivers chosen Uris
        // straight to the platform; the params adapter reads the platform FileChooserParams on
        // every getter call.
        return client.onShowFileChooser(webView, filePathCallback, new IWebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return params.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return params.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return params.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return params.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return params.getFilenameHint();
            }

            @Override
            public android.content.Intent createIntent() {
                return params.createIntent();
            }
        });
    }

    /**
     * Builds the IJsResult shared by onJsAlert and onJsConfirm: confirm and cancel reach the
     * platform JsResult, and the local flag makes getResult true only after confirm, false before
     * any answer or after cancel.
     */
    private static IJsResult jsResult(final JsResult result) {
        return new IJsResult() {
            private boolean confirmed;

            @Override
            public void confirm() {
                confirmed = true;
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public boolean getResult() {
                return confirmed;
            }
        };
    }
}
