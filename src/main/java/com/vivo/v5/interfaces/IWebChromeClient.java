/*
 * Callbacks from the web engine to the host for page events: load progress, JavaScript dialogs,
 * console output, custom views, file choosing, geolocation and permission prompts, new windows,
 * storage quotas, and page title and icons. Many replies go back through the handle passed in,
 * such as IJsResult, IJsPromptResult, IGeolocationPermissions.Callback, IPermissionRequest,
 * ValueCallback or IWebStorage.QuotaUpdater, rather than through a return value.
 */
package com.vivo.v5.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.vivo.v5.common.service.InvokeHook;

public interface IWebChromeClient {

    /**
     * Passed to onShowCustomView; its single method reports that the custom view was hidden.
     */
    interface CustomViewCallback {
        @InvokeHook(0)
        public void onCustomViewHidden();
    }

    @InvokeHook(0)
    void onProgressChanged(IWebView view, int newProgress);

    @InvokeHook(0)
    void onCloseWindow(IWebView window);

    /**
     * Each dialog callback gets the page URL, the message and an IJsResult, which offers confirm
     * and cancel.
     */
    @InvokeHook(0)
    boolean onJsAlert(IWebView view, String url, String message, IJsResult result);

    @InvokeHook(0)
    boolean onJsConfirm(IWebView view, String url, String message, IJsResult result);

    /**
     * Adds defaultValue and uses IJsPromptResult, whose confirm carries a string and which has no
     * cancel.
     */
    @InvokeHook(0)
    boolean onJsPrompt(IWebView view, String url, String message, String defaultValue,
                       IJsPromptResult result);

    @InvokeHook(0)
    boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult result);

    /**
     * Overload taking an IConsoleMessage; the one further down takes the message, line number and
     * source id as separate arguments.
     */
    @InvokeHook(0)
    boolean onConsoleMessage(IConsoleMessage consoleMessage);

    @InvokeHook(0)
    Bitmap getDefaultVideoPoster();

    @InvokeHook(0)
    View getVideoLoadingProgressView();

    @InvokeHook(0)
    void getVisitedHistory(ValueCallback<String[]> callback);

    @InvokeHook(0)
    void onShowCustomView(View view, CustomViewCallback callback);

    /**
     * Older file chooser form: a ValueCallback for a single Uri, with the accept type and capture
     * passed as strings.
     */
    @InvokeHook(0)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    /**
     * Newer form: a ValueCallback for a Uri array, options packed in FileChooserParams, and a
     * boolean return.
     */
    @InvokeHook(0)
    boolean onShowFileChooser(
            IWebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams);

    @InvokeHook(0)
    void onGeolocationPermissionsShowPrompt(String origin,
                                            IGeolocationPermissions.Callback callback);

    @InvokeHook(0)
    void onGeolocationPermissionsHidePrompt();

    /**
     * Both permission callbacks receive an IPermissionRequest, which offers grant and deny.
     */
    @InvokeHook(0)
    void onPermissionRequest(IPermissionRequest permissionRequest);

    @InvokeHook(0)
    void onPermissionRequestCanceled(IPermissionRequest permissionRequest);

    @InvokeHook(0)
    boolean onJsTimeout();

    @InvokeHook(0)
    void onConsoleMessage(String message, int lineNumber, String sourceID);

    @InvokeHook(0)
    void onHideCustomView();

    @InvokeHook(0)
    boolean onCreateWindow(IWebView view, boolean isDialog,
                           boolean isUserGesture, Message resultMsg);

    @InvokeHook(0)
    void onRequestFocus(IWebView view);

    /**
     * Both quota callbacks pass sizes as longs and hand over an IWebStorage.QuotaUpdater.
     */
    @InvokeHook(0)
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota, IWebStorage.QuotaUpdater quotaUpdater);

    interface FileChooserParams {
        @InvokeHook(0)
        int getMode();

        @InvokeHook(0)
        String[] getAcceptTypes();

        @InvokeHook(0)
        boolean isCaptureEnabled();

        @InvokeHook(0)
        CharSequence getTitle();

        @InvokeHook(0)
        String getFilenameHint();

        @InvokeHook(0)
        Intent createIntent();
    }

    @InvokeHook(0)
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         IWebStorage.QuotaUpdater quotaUpdater);

    @InvokeHook(0)
    public void onReceivedIcon(IWebView view, Bitmap icon);

    @InvokeHook(0)
    public void onReceivedTitle(IWebView view, String title);

    @InvokeHook(0)
    public void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed);

    @InvokeHook(0)
    public void setupAutoFill(Message msg);
}
