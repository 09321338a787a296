/*
 * Backs a V5 web view with the platform's android.webkit.WebView. The outer class implements the
 * V5 calls, nearly all by forwarding to one SystemView and converting between android and V5 types
 * for clients, listeners, history and hit tests; a few return fixed values. SystemView is the real
 * view. It sends input, drawing and scrolling to an IWebViewProxy when one is set, tells the proxy
 * of lifecycle changes after its own handling, and offers super_* methods that reach WebView's own
 * handling. setWebViewProxy connects the two sides and destroy disconnects them.
 */
package com.vivo.v5.system;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewComplete;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.interfaces.IDownloadListener;
import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebHistoryItem;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.IWebViewClient;
import com.vivo.v5.interfaces.extension.IExtension;

import java.io.File;
import java.util.Map;

/**
 * The V5 web view on the system WebView: an android.webkit.WebView that hands its view events to
 * the V5 proxy (and from there to com.vivo.v5.webkit.WebView's *Compat hooks), and the IWebView
 * calls forwarded to it.
 */
public class SystemWebView implements IWebViewComplete {
    /**
     * Created in the constructor and never replaced. The same object is returned as the layout
     * view by getWebView and as the super caller by getViewSuperCaller.
     */
    private final SystemView webView;
    /**
     * Wraps this view's own WebSettings once, so every getSettings call returns the same wrapper.
     */
    private final SystemWebSettings settings;
    /**
     * Read by SystemView on every event. It is null before setWebViewProxy and after destroy, and
     * while null SystemView falls back to WebView's handling.
     */
    private IWebViewProxy proxy;

    /**
     * The view is built first because the settings wrapper needs its WebSettings.
     */
    public SystemWebView(Context context, AttributeSet attrs, int defStyle) {
        webView = new SystemView(context, attrs, defStyle);
        settings = new SystemWebSettings(webView.getSettings());
    }

    /**
     * This and the next two static methods act on the system WebView in general and are forwarded
     * unchanged.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static void clearClientCertPreferences(Runnable onCleared) {
        WebView.clearClientCertPreferences(onCleared);
    }

    @SuppressWarnings("deprecation")
    public static String findAddress(String addr) {
        return WebView.findAddress(addr);
    }

    @Override
    public IWebView getTransportWebView() {
        // Returns this object as the IWebView that a transport carries.
        return this;
    }

    @Override
    public void setWebViewProxy(IWebViewProxy proxy) {
        // Replaces any earlier proxy; from the next event on, SystemView routes to the new one.
        this.proxy = proxy;
    }

    @Override
    public IViewSupperCaller getViewSuperCaller() {
        // The proxy calls back through this to reach WebView's default handling. It is the same
        // SystemView that getWebView returns.
        return webView;
    }

    @Override
    public boolean canScrollHorizontallySelf(int direction) {
        // Asks the system view itself, not the proxy. As with View.canScrollHorizontally, a
        // negative direction checks scrolling left; the vertical form checks up for a negative
        // direction.
        return webView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVerticallySelf(int direction) {
        return webView.canScrollVertically(direction);
    }

    @Override
    public ViewGroup getWebView() {
        return webView;
    }

    @Override
    public IExtension getExtension() {
        // Builds a new proxy on a null object on each call, so InvokerBase has no core object to
        // forward to.
        return ServiceFactory.create(IExtension.class, null);
    }

    @Override
    public IWebSettings getSettings() {
        return settings;
    }

    @Override
    public void setWebViewClient(IWebViewClient client) {
        // A null client installs a plain android WebViewClient rather than null. A non-null client
        // is wrapped together with this view.
        webView.setWebViewClient(client != null ? new WebViewClientWrapper(client, this) : new android.webkit.WebViewClient());
    }

    @Override
    public void setWebChromeClient(IWebChromeClient client) {
        // Unlike the web view client, a null chrome client clears the system one by passing null.
        webView.setWebChromeClient(client != null ? new WebChromeClientWrapper(client, this) : null);
    }

    @Override
    public void setDownloadListener(final IDownloadListener listener) {
        // The system listener supplies five values and the V5 listener takes nine, so the last
        // four are passed as null.
        webView.setDownloadListener(listener == null ? null
                : (url, userAgent, contentDisposition, mimetype, contentLength) -> listener.onDownloadStart(
                        url, userAgent, contentDisposition, mimetype, contentLength, null, null, null, null));
    }

    @Override
    public void setFindListener(final FindListener listener) {
        // The method reference adapts the V5 find listener to android's WebView.FindListener,
        // which has the same three parameters.
        webView.setFindListener(listener == null ? null : listener::onFindResultReceived);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setPictureListener(final PictureListener listener) {
        // The android view from the callback is dropped and this SystemWebView is passed instead,
        // because PictureListener takes an IWebView.
        webView.setPictureListener(listener == null ? null : (view, picture) -> listener.onNewPicture(this, picture));
    }

    @Override
    public HitTestResult getHitTestResult() {
        // A fresh result object is built on every call, and only type and extra are copied into
        // it.
        WebView.HitTestResult result = webView.getHitTestResult();
        SystemHitTestResult hit = new SystemHitTestResult();
        // With no system result the type stays 0, the value of WebView.HitTestResult.UNKNOWN_TYPE,
        // and extra stays null. The link URL and image-anchor extra are not filled here.
        if (result != null) {
            hit.setType(result.getType());
            hit.setExtra(result.getExtra());
        }
        return hit;
    }

    @Override
    public IWebBackForwardList copyBackForwardList() {
        // Each of these three wraps the WebBackForwardList the system returns, or returns null
        // when the system does.
        return backForwardList(webView.copyBackForwardList());
    }

    @Override
    public IWebBackForwardList saveState(Bundle outState) {
        return backForwardList(webView.saveState(outState));
    }

    @Override
    public IWebBackForwardList restoreState(Bundle inState) {
        return backForwardList(webView.restoreState(inState));
    }

    @Override
    public boolean savePicture(Bundle b, File dest) {
        // Reports failure without writing to the bundle or the file; restorePicture does the same.
        return false;
    }

    @Override
    public boolean restorePicture(Bundle b, File src) {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The header map is passed to the system view as given, along with the URL.
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The script's result reaches resultCallback later, not as a return value.
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void saveWebArchive(String filename) {
        webView.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        webView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        // Always false for this backing.
        return false;
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void clearView() {
        webView.clearView();
    }

    @Override
    @SuppressWarnings("deprecation")
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    @SuppressWarnings("deprecation")
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        webView.requestImageRef(msg);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public String getTouchIconUrl() {
        // Always null for this backing.
        return null;
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        // computeHorizontalScrollRange is protected on View, so SystemView exposes it for this
        // call.
        return webView.computeHorizontalScrollRangeSelf();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        // paused is set after the system call, and isPaused reads this flag, so a pause made
        // directly on the android view is not reflected.
        webView.onPause();
        webView.paused = true;
    }

    @Override
    public void onResume() {
        webView.onResume();
        // Cleared after the system view resumes, mirroring onPause.
        webView.paused = false;
    }

    @Override
    public boolean isPaused() {
        // Reports this layer's own flag, not a state read from the system view.
        return webView.paused;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void freeMemory() {
        webView.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int findAll(String find) {
        // Returns the match count directly. findAllAsync instead reports through the listener
        // given to setFindListener.
        return webView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean showFindDialog(String text, boolean showIme) {
        return webView.showFindDialog(text, showIme);
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public void documentHasImages(Message response) {
        webView.documentHasImages(response);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The object goes to the system view unchanged, so page script can reach its exposed
        // methods under the given name.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void emulateShiftHeld() {
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setting) {
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public View getZoomControls() {
        // Always null for this backing.
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean canZoomIn() {
        return webView.canZoomIn();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean canZoomOut() {
        return webView.canZoomOut();
    }

    @Override
    public void zoomBy(float zoomFactor) {
        webView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void debugDump() {
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    @Override
    public int getVisibleTitleHeight() {
        // Always 0 for this backing.
        return 0;
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setCertificate(SslCertificate certificate) {
        webView.setCertificate(certificate);
    }

    @Override
    public void savePassword(String host, String username, String password) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    @SuppressWarnings("deprecation")
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    @Override
    public void destroy() {
        // Clearing proxy before destroy means any event the system view handles during or after
        // destruction goes to WebView's own handlers, not to the proxy.
        proxy = null;
        webView.destroy();
    }

    /**
     * Adapts a system history list to the V5 list by reading the wrapped list on every call rather
     * than copying it. A null list gives null.
     */
    private static IWebBackForwardList backForwardList(final WebBackForwardList list) {
        if (list == null) {
            return null;
        }
        return new IWebBackForwardList() {
            @Override
            public int getCurrentIndex() {
                return list.getCurrentIndex();
            }

            @Override
            public IWebHistoryItem getItemAtIndex(int index) {
                // Each call wraps the entry anew, so two calls for the same index return different
                // wrapper objects.
                return historyItem(list.getItemAtIndex(index));
            }

            @Override
            public int getSize() {
                return list.getSize();
            }

            @Override
            public IWebHistoryItem getCurrentItem() {
                return historyItem(list.getCurrentItem());
            }
        };
    }

    /**
     * Wraps one system history item; null in gives null out.
     */
    private static IWebHistoryItem historyItem(final WebHistoryItem item) {
        if (item == null) {
            return null;
        }
        return new IWebHistoryItem() {
            @Override
            public int getId() {
                // Every item reports id 0, so ids cannot tell entries apart for this backing.
                return 0;
            }

            @Override
            public String getUrl() {
                return item.getUrl();
            }

            @Override
            public String getOriginalUrl() {
                return item.getOriginalUrl();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public Bitmap getFavicon() {
                return item.getFavicon();
            }
        };
    }

    /**
     * The type and extra of android.webkit's hit test.
     */
    private static final class SystemHitTestResult implements HitTestResult {
        /**
         * Only type and extra are set by getHitTestResult. The link and image-anchor fields stay
         * null unless a caller sets them.
         */
        private int type;
        private String extra;
        private String linkUrl;
        private String imageAnchorUrlExtra;

        @Override
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public void setExtra(String extra) {
            this.extra = extra;
        }

        @Override
        public String getExtra() {
            return extra;
        }

        @Override
        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public void setLinkUrl(String url) {
            this.linkUrl = url;
        }

        @Override
        public String getImageAnchorUrlExtra() {
            return imageAnchorUrlExtra;
        }

        @Override
        public void setImageAnchorUrlExtra(String url) {
            this.imageAnchorUrlExtra = url;
        }

        @Override
        public HitTestResultForBlock getHitTestResultForBlock() {
            // This result offers no block data or picture-mode information: null, null and false.
            return null;
        }

        @Override
        public String getAllPictureModeUrls() {
            return null;
        }

        @Override
        public boolean isPictureModeImage() {
            return false;
        }
    }

    /**
     * The system view. Input, drawing and scroll events go to the proxy, whose *Compat hooks call
     * back into super_* for the default handling; lifecycle events run here and are then told to
     * the proxy.
     */
    private final class SystemView extends WebView implements IViewSupperCaller {
        /**
         * Written only by SystemWebView.onPause and onResume, and false from construction until
         * the first pause.
         */
        boolean paused;

        /**
         * As a non-static inner class, every override reads the enclosing SystemWebView's current
         * proxy field.
         */
        SystemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        int computeHorizontalScrollRangeSelf() {
            // Exposes the protected View method to the outer class for getContentWidth.
            return computeHorizontalScrollRange();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // With a proxy, the event goes only to the proxy, and WebView's handling runs only if
            // the proxy calls super_onTouchEvent. For example, a tap runs this method, then
            // proxy.onTouchEvent, then the V5 hook, then super_onTouchEvent, then
            // WebView.onTouchEvent. The same pattern holds for the input, key, draw and scroll
            // overrides below.
            return proxy != null ? proxy.onTouchEvent(ev) : super.onTouchEvent(ev);
        }

        @Override
        public boolean onHoverEvent(MotionEvent ev) {
            return proxy != null ? proxy.onHoverEvent(ev) : super.onHoverEvent(ev);
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent ev) {
            return proxy != null ? proxy.onGenericMotionEvent(ev) : super.onGenericMotionEvent(ev);
        }

        @Override
        public boolean onTrackballEvent(MotionEvent ev) {
            return proxy != null ? proxy.onTrackballEvent(ev) : super.onTrackballEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return proxy != null ? proxy.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return proxy != null ? proxy.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return proxy != null ? proxy.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            return proxy != null ? proxy.onKeyMultiple(keyCode, repeatCount, event)
                    : super.onKeyMultiple(keyCode, repeatCount, event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Key dispatch goes to the proxy as well, so with a proxy set, even key routing
            // depends on it calling super_dispatchKeyEvent.
            return proxy != null ? proxy.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // The input connection for text entry comes from the proxy when one is set.
            return proxy != null ? proxy.onCreateInputConnection(outAttrs) : super.onCreateInputConnection(outAttrs);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (proxy != null) {
                // The proxy gets the scroll change in place of WebView.onScrollChanged, which
                // super_onScrollChanged reaches.
                proxy.onScrollChanged(l, t, oldl, oldt);
            } else {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (proxy != null) {
                // With a proxy set, WebView.onDraw runs only through super_onDraw.
                proxy.onDraw(canvas);
            } else {
                super.onDraw(canvas);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (proxy != null) {
                proxy.dispatchDraw(canvas);
            } else {
                super.dispatchDraw(canvas);
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The proxy decides the over-scroll result; super_overScrollBy gives View's result for
            // the same nine arguments.
            return proxy != null
                    ? proxy.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent)
                    : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public void computeScroll() {
            // This and the lifecycle overrides below run WebView's handling first and then tell
            // the proxy, so the proxy sees the updated state. It cannot stop them, and none of
            // them has a super_* counterpart.
            super.computeScroll();
            if (proxy != null) {
                proxy.computeScroll();
            }
        }

        @Override
        protected void onAttachedToWindow() {
            // Attach and detach reach the proxy only after WebView has processed them.
            super.onAttachedToWindow();
            if (proxy != null) {
                proxy.onAttachedToWindow();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (proxy != null) {
                proxy.onDetachedFromWindow();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            if (proxy != null) {
                proxy.onWindowFocusChanged(hasWindowFocus);
            }
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (proxy != null) {
                proxy.onWindowVisibilityChanged(visibility);
            }
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (proxy != null) {
                proxy.onFocusChanged(focused, direction, previouslyFocusedRect);
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (proxy != null) {
                proxy.onVisibilityChanged(changedView, visibility);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            // The proxy receives the new and old sizes after WebView has handled them.
            super.onSizeChanged(w, h, ow, oh);
            if (proxy != null) {
                proxy.onSizeChanged(w, h, ow, oh);
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (proxy != null) {
                proxy.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onStartTemporaryDetach() {
            // Temporary detach and reattach are reported to the proxy after WebView's own
            // handling, like the other lifecycle events.
            super.onStartTemporaryDetach();
            if (proxy != null) {
                proxy.onStartTemporaryDetach();
            }
        }

        @Override
        public void onFinishTemporaryDetach() {
            super.onFinishTemporaryDetach();
            if (proxy != null) {
                proxy.onFinishTemporaryDetach();
            }
        }

        @Override
        public boolean super_onTouchEvent(MotionEvent ev) {
            // Each super_* method calls WebView's implementation directly, skipping the override
            // above, so a proxy that calls back here does not loop into itself.
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean super_onHoverEvent(MotionEvent ev) {
            return super.onHoverEvent(ev);
        }

        @Override
        public boolean super_onGenericMotionEvent(MotionEvent ev) {
            return super.onGenericMotionEvent(ev);
        }

        @Override
        public boolean super_onKeyDown(int keyCode, KeyEvent ev) {
            return super.onKeyDown(keyCode, ev);
        }

        @Override
        public boolean super_onKeyUp(int keyCode, KeyEvent ev) {
            return super.onKeyUp(keyCode, ev);
        }

        @Override
        public boolean super_onKeyMultiple(int keyCode, int count, KeyEvent ev) {
            return super.onKeyMultiple(keyCode, count, ev);
        }

        @Override
        public boolean super_onTrackballEvent(MotionEvent ev) {
            return super.onTrackballEvent(ev);
        }

        @Override
        public boolean super_onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public void super_onDraw(Canvas canvas) {
            // Draws with WebView's own onDraw, bypassing the proxy.
            super.onDraw(canvas);
        }

        @Override
        public boolean super_dispatchKeyEvent(KeyEvent ev) {
            return super.dispatchKeyEvent(ev);
        }

        @Override
        public InputConnection super_onCreateInputConnection(EditorInfo attrs) {
            return super.onCreateInputConnection(attrs);
        }

        @Override
        public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void super_dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                          int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                          boolean isTouchEvent) {
            // Returns View's over-scroll result, which is true when the scroll was clamped at an
            // edge, as View.overScrollBy defines.
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }
}
