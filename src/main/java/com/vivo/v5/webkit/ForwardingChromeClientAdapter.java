/*
 * A final subclass of ChromeClientAdapter, which createAdapter returns when the client is null or
 * its own class does not declare both custom view methods. Every override here calls the same
 * superclass method with the same arguments, so it keeps the parent's null checks, wrapping and
 * default returns. onShowCustomView and onHideCustomView are not overridden and are inherited as
 * they are. Marking each listed callback final stops further subclasses from changing them.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IConsoleMessage;
import com.vivo.v5.interfaces.IGeolocationPermissions;
import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;
import com.vivo.v5.interfaces.IPermissionRequest;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebStorage;
import com.vivo.v5.interfaces.IWebView;

final class ForwardingChromeClientAdapter extends ChromeClientAdapter {
    /**
     * The client may be null; all three values are stored by the parent constructor.
     */
    protected ForwardingChromeClientAdapter(WebChromeClient client, WebView view, Handler handler) {
        super(client, view, handler);
    }

    public final void onProgressChanged(IWebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public final void onReceivedTitle(IWebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public final void onReceivedIcon(IWebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    public final void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /**
     * When a client is held, resultMsg.obj must still be an engine WebViewTransport, because the
     * parent casts it before posting the handler message.
     */
    public final boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    public final void onRequestFocus(IWebView view) {
        super.onRequestFocus(view);
    }

    public final void onCloseWindow(IWebView view) {
        super.onCloseWindow(view);
    }

    /**
     * Like the other JS dialog callbacks, returns false when no client is held.
     */
    public final boolean onJsAlert(IWebView view, String url, String message, IJsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public final boolean onJsConfirm(IWebView view, String url, String message, IJsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    public final boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public final boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, IWebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, IWebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    /**
     * The geolocation answer still flows back through the parent's wrapper, which skips a null
     * engine callback.
     */
    public final void onGeolocationPermissionsShowPrompt(String origin, IGeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public final void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * grant and deny on the wrapped request depend on the client field at the time they are
     * called, as in the parent.
     */
    public final void onPermissionRequest(IPermissionRequest request) {
        super.onPermissionRequest(request);
    }

    public final void onPermissionRequestCanceled(IPermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    public final boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
        super.onConsoleMessage(message, lineNumber, sourceId);
    }

    public final boolean onConsoleMessage(IConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    public final Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    public final View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    public final void setupAutoFill(Message message) {
        super.setupAutoFill(message);
    }

    /**
     * Returns false with no client; otherwise it returns whatever the app's onShowFileChooser
     * returns.
     */
    public final boolean onShowFileChooser(IWebView view, ValueCallback<Uri[]> filesCallback, IWebChromeClient.FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(view, filesCallback, fileChooserParams);
    }

    /**
     * Calls the parent's empty body, so nothing reaches the client on this path.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        super.openFileChooser(uploadFile, acceptType, capture);
    }
}
