/*
 * Bridges callbacks from the engine-side IWebChromeClient interface to an application
 * WebChromeClient. Each callback first checks the held client for null. It then swaps the engine's
 * IWebView argument for the stored WebView and wraps engine callback and result objects in the
 * app-facing types, so the app's answers flow back to the engine. With no client, boolean
 * callbacks return false, object-returning ones return null, and void ones do nothing.
 * createAdapter chooses between this class and ForwardingChromeClientAdapter by checking, through
 * reflection, which methods the client declares.
 */
package com.vivo.v5.webkit;

import android.content.Intent;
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

class ChromeClientAdapter implements IWebChromeClient {
    /**
     * The app client that receives every callback; it may be null, which turns each callback into
     * a no-op or a default return.
     */
    WebChromeClient chromeClient;
    /**
     * Passed to the client in place of the engine's IWebView argument, which every callback here
     * ignores.
     */
    WebView webView;
    /**
     * Used only by onCreateWindow to build the message that carries the new-window transport to
     * the app.
     */
    Handler handler;

    protected ChromeClientAdapter(WebChromeClient client, WebView view, Handler handler) {
        this.chromeClient = client;
        this.webView = view;
        this.handler = handler;
    }

    public void onProgressChanged(IWebView view, int newProgress) {
        if (this.chromeClient != null) {
            this.chromeClient.onProgressChanged(this.webView, newProgress);
        }

    }

    public void onReceivedTitle(IWebView view, String title) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedTitle(this.webView, title);
        }

    }

    public void onReceivedIcon(IWebView view, Bitmap icon) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedIcon(this.webView, icon);
        }

    }

    public void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedTouchIconUrl(this.webView, url, precomposed);
        }

    }

    /**
     * The view passes through unchanged. Only the callback is wrapped, so that when the app
     * reports the custom view hidden, the engine's callback hears of it; a null engine callback
     * makes that report a no-op.
     */
    public void onShowCustomView(View view, final IWebChromeClient.CustomViewCallback customViewCallback) {
        if (this.chromeClient != null) {
            WebChromeClient.CustomViewCallback wrappedCallback = new WebChromeClient.CustomViewCallback() {
                public final void onCustomViewHidden() {
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                    }

                }
            };
            this.chromeClient.onShowCustomView(view, wrappedCallback);
        }

    }

    public void onHideCustomView() {
        if (this.chromeClient != null) {
            this.chromeClient.onHideCustomView();
        }

    }

    public boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (this.chromeClient != null) {
            // When a client is held, resultMsg and its obj must be non-null and obj must be an
            // IWebView.WebViewTransport, because it is cast and wrapped here. The wrapper also
            // keeps the original message.
            WebView.WebViewTransport transport = new WebView.WebViewTransport((IWebView.WebViewTransport) resultMsg.obj);
            transport.setWebViewV5Message(resultMsg);
            // The app gets a message from this adapter's handler, with what set to 100 and the
            // wrapped transport as obj, not the engine's own message.
            Message transportMessage = this.handler.obtainMessage(100, transport);
            return this.chromeClient.onCreateWindow(this.webView, isDialog, isUserGesture, transportMessage);
        } else {
            return false;
        }
    }

    public void onRequestFocus(IWebView view) {
        if (this.chromeClient != null) {
            this.chromeClient.onRequestFocus(this.webView);
        }

    }

    public void onCloseWindow(IWebView view) {
        if (this.chromeClient != null) {
            this.chromeClient.onCloseWindow(this.webView);
        }

    }

    public boolean onJsAlert(IWebView view, String url, String message, IJsResult result) {
        // Each JS dialog builds a fresh JsResult around the engine's IJsResult, so the app's
        // confirm or cancel reaches the engine; with no client the call returns false.
        return this.chromeClient != null ? this.chromeClient.onJsAlert(this.webView, url, message, new JsResult(result)) : false;
    }

    public boolean onJsConfirm(IWebView view, String url, String message, IJsResult result) {
        return this.chromeClient != null ? this.chromeClient.onJsConfirm(this.webView, url, message, new JsResult(result)) : false;
    }

    public boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result) {
        return this.chromeClient != null ? this.chromeClient.onJsPrompt(this.webView, url, message, defaultValue, new JsPromptResult(result)) : false;
    }

    public boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult result) {
        return this.chromeClient != null ? this.chromeClient.onJsBeforeUnload(this.webView, url, message, new JsResult(result)) : false;
    }

    /**
     * The updater wrapper passes the quota the app picks on to the engine's updater and drops the
     * call if the engine gave none.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, final IWebStorage.QuotaUpdater quotaUpdater) {
        if (this.chromeClient != null) {
            WebStorage.QuotaUpdater wrappedUpdater = new WebStorage.QuotaUpdater() {
                public final void updateQuota(long newQuota) {
                    if (quotaUpdater != null) {
                        quotaUpdater.updateQuota(newQuota);
                    }

                }
            };
            this.chromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, wrappedUpdater);
        }

    }

    /**
     * Same updater wrapping as for database quota, here for the app cache limit.
     */
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, final IWebStorage.QuotaUpdater quotaUpdater) {
        if (this.chromeClient != null) {
            WebStorage.QuotaUpdater wrappedUpdater = new WebStorage.QuotaUpdater() {
                public final void updateQuota(long newQuota) {
                    if (quotaUpdater != null) {
                        quotaUpdater.updateQuota(newQuota);
                    }

                }
            };
            this.chromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, wrappedUpdater);
        }

    }

    /**
     * The wrapper forwards the app's origin, allow and retain choices unchanged, and ignores them
     * if the engine passed no callback.
     */
    public void onGeolocationPermissionsShowPrompt(String origin, final IGeolocationPermissions.Callback geoCallback) {
        if (this.chromeClient != null) {
            GeolocationPermissions.Callback wrappedCallback = new GeolocationPermissions.Callback() {
                public final void invoke(String permissionOrigin, boolean allow, boolean retain) {
                    if (geoCallback != null) {
                        geoCallback.invoke(permissionOrigin, allow, retain);
                    }

                }
            };
            this.chromeClient.onGeolocationPermissionsShowPrompt(origin, wrappedCallback);
        }

    }

    public void onGeolocationPermissionsHidePrompt() {
        if (this.chromeClient != null) {
            this.chromeClient.onGeolocationPermissionsHidePrompt();
        }

    }

    public void onPermissionRequest(final IPermissionRequest permissionRequest) {
        if (this.chromeClient != null) {
            // The getters return null when the engine request is null. grant and deny instead
            // re-check the adapter's client field at call time, so an answer given after that
            // field is cleared is not forwarded.
            PermissionRequest wrappedRequest = new PermissionRequest() {
                public final Uri getOrigin() {
                    return permissionRequest != null ? permissionRequest.getOrigin() : null;
                }

                public final String[] getResources() {
                    return permissionRequest != null ? permissionRequest.getResources() : null;
                }

                public final void grant(String[] resources) {
                    if (ChromeClientAdapter.this.chromeClient != null) {
                        permissionRequest.grant(resources);
                    }

                }

                public final void deny() {
                    if (ChromeClientAdapter.this.chromeClient != null) {
                        permissionRequest.deny();
                    }

                }
            };
            this.chromeClient.onPermissionRequest(wrappedRequest);
        }

    }

    public void onPermissionRequestCanceled(final IPermissionRequest permissionRequest) {
        if (this.chromeClient != null) {
            // Builds the same kind of wrapper as onPermissionRequest, fresh for the cancel notice,
            // so the app sees the same origin and resources.
            PermissionRequest wrappedRequest = new PermissionRequest() {
                public final Uri getOrigin() {
                    return permissionRequest != null ? permissionRequest.getOrigin() : null;
                }

                public final String[] getResources() {
                    return permissionRequest != null ? permissionRequest.getResources() : null;
                }

                public final void grant(String[] resources) {
                    if (ChromeClientAdapter.this.chromeClient != null) {
                        permissionRequest.grant(resources);
                    }
                }

                public final void deny() {
                    if (ChromeClientAdapter.this.chromeClient != null) {
                        permissionRequest.deny();
                    }

                }
            };
            this.chromeClient.onPermissionRequestCanceled(wrappedRequest);
        }

    }

    public boolean onJsTimeout() {
        return this.chromeClient != null ? this.chromeClient.onJsTimeout() : false;
    }

    /**
     * The older three-argument console form is passed on as is, with no wrapping.
     */
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        if (this.chromeClient != null) {
            this.chromeClient.onConsoleMessage(message, lineNumber, sourceId);
        }

    }

    public boolean onConsoleMessage(IConsoleMessage consoleMessage) {
        // Wraps the engine message in a ConsoleMessage; returns false with no client.
        return this.chromeClient != null ? this.chromeClient.onConsoleMessage(new ConsoleMessage(consoleMessage)) : false;
    }

    public Bitmap getDefaultVideoPoster() {
        return this.chromeClient != null ? this.chromeClient.getDefaultVideoPoster() : null;
    }

    public View getVideoLoadingProgressView() {
        return this.chromeClient != null ? this.chromeClient.getVideoLoadingProgressView() : null;
    }

    /**
     * Wraps the engine's callback so the app can deliver the visited URLs; the array, null
     * included, is passed on unchanged.
     */
    public void getVisitedHistory(final ValueCallback<String[]> callback) {
        if (this.chromeClient != null) {
            ValueCallback wrappedCallback = new ValueCallback<String[]>() {
                public final void onReceiveValue(String[] history) {
                    ValueCallback target = callback;
                    if (target != null) {
                        target.onReceiveValue(history);
                    }

                }
            };
            this.chromeClient.getVisitedHistory(wrappedCallback);
        }

    }

    public void setupAutoFill(Message message) {
        if (this.chromeClient != null) {
            this.chromeClient.setupAutoFill(message);
        }

    }

    /**
     * Both the callback and the parameters are wrapped. If the engine passed no params, each
     * getter falls back: getMode() gives 0, isCaptureEnabled() gives false, and the others give
     * null.
     */
    public boolean onShowFileChooser(IWebView view, final ValueCallback<Uri[]> filesCallback, final IWebChromeClient.FileChooserParams fileChooserParams) {
        if (this.chromeClient != null) {
            ValueCallback wrappedCallback = new ValueCallback<Uri[]>() {
                public final void onReceiveValue(Uri[] uris) {
                    if (filesCallback != null) {
                        filesCallback.onReceiveValue(uris);
                    }

                }
            };
            WebChromeClient.FileChooserParams wrappedParams = new WebChromeClient.FileChooserParams() {
                public final int getMode() {
                    return fileChooserParams != null ? fileChooserParams.getMode() : 0;
                }

                public final String[] getAcceptTypes() {
                    return fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
                }

                public final boolean isCaptureEnabled() {
                    return fileChooserParams != null ? fileChooserParams.isCaptureEnabled() : false;
                }

                public final CharSequence getTitle() {
                    return fileChooserParams != null ? fileChooserParams.getTitle() : null;
                }

                public final String getFilenameHint() {
                    return fileChooserParams != null ? fileChooserParams.getFilenameHint() : null;
                }

                public final Intent createIntent() {
                    return fileChooserParams != null ? fileChooserParams.createIntent() : null;
                }
            };
            return this.chromeClient.onShowFileChooser(this.webView, wrappedCallback, wrappedParams);
        } else {
            return false;
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    // Uses this adapter only when the client itself declares both custom view methods.
    static IWebChromeClient createAdapter(WebChromeClient client, WebView view, Handler handler) {
        // A null client still gets a forwarding adapter, whose callbacks then all take their
        // no-client paths.
        if (client == null) {
            return new ForwardingChromeClientAdapter(null, view, handler);
        } else {
            try {
                // getDeclaredMethod looks only at the client's own runtime class, not its
                // superclasses. For example, an anonymous subclass overriding
                // onShowCustomView(View, CustomViewCallback) and onHideCustomView() gets a
                // ChromeClientAdapter; one that inherits either method from an intermediate class
                // gets the forwarding adapter.
                client.getClass().getDeclaredMethod("onShowCustomView", new Class[]{View.class, WebChromeClient.CustomViewCallback.class});
                client.getClass().getDeclaredMethod("onHideCustomView", new Class[0]);
                return new ChromeClientAdapter(client, view, handler);
            } catch (NoSuchMethodException e) {
                return new ForwardingChromeClientAdapter(client, view, handler);
            } catch (Exception e) {
                e.printStackTrace();
                return new ForwardingChromeClientAdapter(client, view, handler);
            }
        }
    }
}
