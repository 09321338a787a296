package com.vivo.v5.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.AbsoluteLayout;

import com.vivo.v5.common.CoreLog;
import com.vivo.v5.common.drag.ViewDragHelper;
import com.vivo.v5.common.drag.ViewOffsetHelper;
import com.vivo.v5.common.reflect.Reflection;
import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.common.stat.StatReporter;
import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewComplete;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.compat.IWebViewUser;
import com.vivo.v5.compat.Interceptor;
import com.vivo.v5.compat.WebViewProxyImpl;
import com.vivo.v5.extension.immersive.ImmersivePanel;
import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.extension.IExtension;
import com.vivo.v5.system.SystemWebView;

import java.io.File;
import java.util.Map;

/**
 * Public facade over a core view chosen at construction (V5 or system). Nearly every call is
 * passed to mWebView. After destroy() such calls do nothing and return fixed defaults: false, 0,
 * "", or null.
 */
public class WebView extends AbsoluteLayout {
    private static final int NEW_WEBVIEW_CREATED = 100;
    public static final int PAUSED_BY_OTHER_REASONS = 0x0;
    public static final int PAUSED_BY_NAVIGATION = 0x1;
    public static final int PAUSED_BY_PAGE_CHANGE = 0x2;
    public static final int PAUSED_BY_SETTING = 0x3;
    public static final int PAUSED_BY_LOCKING_SCREEN = 0x4;
    public static final int PAUSED_BY_SWITCHING_BACKGROUND = 0x5;
    public static final int PAUSED_BY_SCREENSHOT = 0x6;

    public static final String SCHEME_TEL = "tel:";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_GEO = "geo:0,0?q=";
    private static final String TAG = "WebView";

    /**
     * Runs on the main looper. Its only job is to deliver the message a caller attached to a
     * WebViewTransport.
     */
    private Handler mNewWebViewThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_WEBVIEW_CREATED: {
                    WebViewTransport transport = (WebViewTransport) msg.obj;
                    // A transport without an attached message is ignored.
                    if (null != transport.getWebViewV5Message()) {
                        // A failure in delivery, such as a message with no target, is logged so it
                        // does not escape into the main loop.
                        try {
                            transport.getWebViewV5Message().sendToTarget();
                        } catch (Exception e) {
                            CoreLog.e(TAG, "sendToTarget ERROR " + e);
                        }
                    }
                    break;
                }
                default: {
                    // Any other message code is a programming error.
                    throw new IllegalStateException();
                }
            }
        }
    };

    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    private CompatInterceptor adapter = new CompatInterceptor();

    private IWebViewComplete mWebView;
    private IWebViewProxy mWebViewProxy;

    /**
     * Defaults to on, so children added by callers land inside the content view. It is turned off
     * only around the calls that must change this layout's own children.
     */
    private boolean mViewMethodRedirect = true;
    protected final void setViewMethodRedirect(boolean redirect) {
        this.mViewMethodRedirect = redirect;
    }
    protected final boolean isViewMethodRedirect() {
        return this.mViewMethodRedirect;
    }

    public static void enablePlatformNotifications() {
        AdapterLoader.enablePlatformNotifications();
    }

    public static void enableSlowWholeDocumentDraw() {
        if (V5Loader.useV5()) {
            AdapterLoader.getWebViewAdapter().method("enableSlowWholeDocumentDraw", new Class[0]).invoke(new Object[0]);
        } else {
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }
    }

    public interface PictureListener {
        /**
         * Used to provide notification that the WebView's picture has changed.
         *
         * @param view The WebView whose picture has changed.
         * @param picture The new picture.
         */
        void onNewPicture(WebView view, Picture picture);
    }

    public interface FindListener {
        /**
         * Used to notify the listener of results from find operations.
         */
        void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal,
                boolean isDoneCounting);
    }

    /**
     * Transportation object for returning WebView across thread boundaries.
     */
    public static class WebViewTransport {
        private WebView mWebview;
        private IWebView.WebViewTransport mVivoWebViewTransport;
        private Message mWebViewV5Msg = null;

        public WebViewTransport() {
        }


        /**
         * The inner transport comes from the core; setWebView writes through to it.
         */
        public WebViewTransport(IWebView.WebViewTransport transport) {
            this.mVivoWebViewTransport = transport;
        }

        /**
         * Returns the WebView object.
         * @return the transported WebView object
         */
        public WebView getWebView() {
            return mWebview;
        }

        /**
         * Sets the WebView object.
         * @param webview the WebView object to transport
         */
        public void setWebView(WebView webview) {
            // Mirrors the view into the inner transport, passing the core's own transport view. A
            // null view, or one already destroyed, is sent on as null.
            this.mWebview = webview;
            if (mVivoWebViewTransport != null) {
                if (mWebview != null && mWebview.mWebView != null) {
                    mVivoWebViewTransport.setWebView(mWebview.mWebView.getTransportWebView());
                } else {
                    mVivoWebViewTransport.setWebView(null);
                }
            }

        }

        /**
         * The message is sent on the main looper when a NEW_WEBVIEW_CREATED message carrying this
         * transport is handled.
         */
        public void setWebViewV5Message(Message webviewMsg) {
            mWebViewV5Msg = webviewMsg;
        }

        public Message getWebViewV5Message() {
            return mWebViewV5Msg;
        }

    }

    /**
     * Block-level details of a hit test result.
     */
    public static class HitTestResultForBlock {
        /**
         * Plain value holder, copied once from the core's block result. Its setters never write
         * back to the core.
         */
        private int mViewX;
        private int mViewY;
        private boolean mHasBackgroundImage;
        private float mPageScale;
        public int getViewX() {
            return mViewX;
        }
        public void setViewX(int viewX) {
            this.mViewX = viewX;
        }
        public int getViewY() {
            return mViewY;
        }
        public void setViewY(int viewY) {
            this.mViewY = viewY;
        }
        public void setBackgroundImage(boolean hasBackgroundImage) {
            this.mHasBackgroundImage = hasBackgroundImage;
        }
        public boolean hasBackgroundImage() {
            return mHasBackgroundImage;
        }
        public float getPageScale() {
            return mPageScale;
        }
        public void setPageScale(float pageScale) {
            this.mPageScale = pageScale;
        }
    }

    /**
     * Container for the result of a hit test on a webview.
     */
    public static class HitTestResult {
        /**
         * Default HitTestResult, where the target is unknown
         */
        public static final int UNKNOWN_TYPE = 0;

        /**
         * HitTestResult for hitting a HTML::a tag
         */
        public static final int ANCHOR_TYPE = 1;

        /**
         * HitTestResult for hitting a phone number
         */
        public static final int PHONE_TYPE = 2;

        /**
         * HitTestResult for hitting a map address
         */
        public static final int GEO_TYPE = 3;

        /**
         * HitTestResult for hitting an email address
         */
        public static final int EMAIL_TYPE = 4;

        /**
         * HitTestResult for hitting an HTML::img tag
         */
        public static final int IMAGE_TYPE = 5;

        /**
         * HitTestResult for hitting a HTML::a tag which contains HTML::img
         */
        public static final int IMAGE_ANCHOR_TYPE = 6;

        /**
         * HitTestResult for hitting a HTML::a tag with src=http
         */
        public static final int SRC_ANCHOR_TYPE = 7;

        /**
         * HitTestResult for hitting a HTML::a tag with src=http + HTML::img
         */
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        /**
         * HitTestResult for hitting an edit text area
         */
        public static final int EDIT_TEXT_TYPE = 9;

        /**
         * Maybe the hit result contains javascript scheme.
         */
        public static final int IMAGE_JS_SCHEME_TYPE = 10;

        /**
         * Setters write through to this core object, so later reads see the new values.
         */
        private IWebView.HitTestResult mVivoHitTestResult;
        private HitTestResultForBlock mHitTestResultForBlock = null;

        /**
         * The argument must not be null: it is dereferenced here without a check, though later
         * methods tolerate null.
         */
        public HitTestResult(IWebView.HitTestResult hitTestResult) {
            mVivoHitTestResult = hitTestResult;

            //create a HitTestResult for Block
            IWebView.HitTestResultForBlock blockHitTestResult =
                mVivoHitTestResult.getHitTestResultForBlock();
            // Stays null when the core supplied no block details, and is not refreshed afterwards.
            if(blockHitTestResult != null) {
                mHitTestResultForBlock = new HitTestResultForBlock();
                mHitTestResultForBlock.setViewX(blockHitTestResult.getViewX());
                mHitTestResultForBlock.setViewY(blockHitTestResult.getViewY());
                mHitTestResultForBlock.setBackgroundImage(
                    blockHitTestResult.hasBackgroundImage());
                mHitTestResultForBlock.setPageScale(blockHitTestResult.getPageScale());
            }
        }

        public void setType(int type) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setType(type);
            }
        }

        public void setExtra(String extra) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setExtra(extra);
            }
        }

        /**
         * Return the type associated with this hit test result.
         */
        public int getType() {
            // Getters fall back to UNKNOWN_TYPE, "" or false rather than null when there is no
            // core result.
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getType();
            }
            return UNKNOWN_TYPE;
        }

        /**
         * Return a string representation of additional information about the
         * hit result.
         */
        public String getExtra() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getExtra();
            }
            return "";
        }

        /**
         * Return a string representation of the url for this hit test.
         */
        public String getLinkUrl() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getLinkUrl();
            }
            return "";
        }


        public void setLinkUrl(String url) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setLinkUrl(url);
            }
        }

        /**
         * Gets the anchor href attribute if the hit result is image.
         */
        public String getImageAnchorUrlExtra() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getImageAnchorUrlExtra();
            }
            return "";
        }

        public void setImageAnchorUrlExtra(String url) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setImageAnchorUrlExtra(url);
            }
        }

        public HitTestResultForBlock getHitTestResultForBlock() {
            return mHitTestResultForBlock;
        }

        /**
         * For picture mode.
         */
        public String getAllPictureModeUrls() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getAllPictureModeUrls();
            }
            return "";
        }
        /**
         * For picture mode.
         */
        public boolean isPictureModeImage() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.isPictureModeImage();
            }
            return false;
        }
    }

    /**
     * Builds the core view first, then the proxy that wraps it, then hooks the interceptor. The
     * content view is attached last. If generateWebView returns null, the next lines throw.
     */
    public WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing,
                   int webViewThreadId) {
        super(context, attrs, defStyle);
        // This runs while the base View is being constructed, so a subclass override of
        // generateWebView executes before the subclass's own field initializers.
        mWebView = generateWebView(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing, webViewThreadId);

        WebViewProxyImpl proxy = new WebViewProxyImpl(this, mWebView);
        mWebViewProxy = proxy;
        mWebView.setWebViewProxy(proxy);

        // The super caller must be set before the interceptor is installed. Until then, every
        // *Compat hook finds no caller and falls back to its default.
        adapter.viewSuperCaller = mWebView.getViewSuperCaller();
        mWebViewProxy.setInterceptorCore(adapter);


        // Redirect is switched off so the content view becomes a real child of this layout. With
        // redirect on, addView would try to add the content view to itself.
        if (mWebViewProxy != null && mWebViewProxy.getContentView() != null) {
            setViewMethodRedirect(false);
            addView(mWebViewProxy.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setViewMethodRedirect(true);
        }

        // Matches the setLayerType override, which also maps a software layer to none when V5 is
        // used.
        if (V5Loader.useV5()) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Passes no JavaScript interfaces to the core.
     */
    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing, int webViewThreadId) {
        this(context, attrs, defStyle, null, privateBrowsing, webViewThreadId);
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * The shorter constructors end here: normal browsing, thread id 0.
     */
    public WebView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, false, 0);
    }

    /**
     * Specifies whether the horizontal scrollbar has overlay style.
     * @param overlay true if horizontal scrollbar should have overlay style
     */
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (mWebView != null) {
            mWebView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    /**
     * Specifies whether the vertical scrollbar has overlay style.
     * @param overlay true if vertical scrollbar should have overlay style
     */
    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (mWebView != null) {
            mWebView.setVerticalScrollbarOverlay(overlay);
        }
    }

    /**
     * Gets whether horizontal scrollbar has overlay style.
     *
     * @return true if horizontal scrollbar has overlay style
     */
    public boolean overlayHorizontalScrollbar() {
        if (mWebView != null) {
            return mWebView.overlayHorizontalScrollbar();
        }
        return false;
    }

    /**
     * Gets whether vertical scrollbar has overlay style.
     *
     * @return true if vertical scrollbar has overlay style
     */
    public boolean overlayVerticalScrollbar() {
        if (mWebView != null) {
            return mWebView.overlayVerticalScrollbar();
        }
        return false;
    }

    /**
     * Gets the visible height (in pixels) of the embedded title bar
     * (if any).
     */
    public int getVisibleTitleHeight() {
        if (mWebView != null) {
            return mWebView.getVisibleTitleHeight();
        }
        return 0;
    }

    /**
     * Gets the SSL certificate for the main top-level page.
     *
     * @return the SSL certificate for the main top-level page
     */
    public SslCertificate getCertificate() {
        if (mWebView != null) {
            return mWebView.getCertificate();
        }
        return null;
    }

    /**
     * Sets the SSL certificate for the main top-level page.
     */
    public void setCertificate(SslCertificate certificate) {
        if (mWebView != null) {
            mWebView.setCertificate(certificate);
        }
    }

    /**
     * Saves the username and password for a given host.
     */
    public void savePassword(String host, String username, String password) {
        if (mWebView != null) {
            mWebView.savePassword(host, username, password);
        }
    }

    /**
     * Stores HTTP authentication credentials for a given host and realm.
     * @param host The host that required the credentials.
     * @param realm The realm for the credentials.
     * @param username The username for the given host and realm.
     * @param password The password for the given host and realm.
     */
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (mWebView != null) {
            mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * Retrieves HTTP authentication credentials for a given host and realm.
     * @param host The host that required the credentials.
     * @param realm The realm for the credentials.
     */
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        if (mWebView != null) {
            return mWebView.getHttpAuthUsernamePassword(host, realm);
        }
        return null;
    }

    /**
     * Destroys the internal state of this WebView.
     */
    public void destroy() {
        // adapter doubles as the "not yet destroyed" flag, so a second call returns at once.
        // Clearing it first turns every *Compat super call into its fallback.
        if (adapter == null) {
            return;
        }
        adapter = null;
        if (mNewWebViewThreadHandler != null) {
            // Pending NEW_WEBVIEW_CREATED messages are dropped, so none reach a destroyed view.
            mNewWebViewThreadHandler.removeCallbacksAndMessages(null);
            mNewWebViewThreadHandler = null;
        }

        // The core is destroyed before the proxy that wraps it. Both fields end up null, which
        // isDestroyed() reports.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (mWebViewProxy != null) {
            mWebViewProxy.destroy();
            mWebViewProxy = null;
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (mWebView != null) {
            mWebView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Saves the state of this WebView.
     *
     * @param outState The Bundle to store this WebView's state.
     * @return The back/forward list used to save the state, or null.
     */
    public WebBackForwardList saveState(Bundle outState) {
        // Core results are returned as-is when already of the public type; otherwise they are
        // wrapped. A null core result stays null.
        if (mWebView != null) {
            IWebBackForwardList tmp = mWebView.saveState(outState);
            if(tmp != null) {
                if(tmp instanceof WebBackForwardList) {
                    return (WebBackForwardList)tmp;
                }
                else {
                    return new WebBackForwardList(tmp);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean savePicture(Bundle b, File dest) {
        if (mWebView != null) {
            return mWebView.savePicture(b, dest);
        }
        return false;
    }

    public boolean restorePicture(Bundle b, File src) {
        if (mWebView != null) {
            return mWebView.restorePicture(b, src);
        }
        return false;
    }


    /**
     * Restores the state of this WebView from the given Bundle.
     *
     * @param inState The incoming Bundle of state.
     * @return The restored back/forward list or null.
     */
    public WebBackForwardList restoreState(Bundle inState) {
        if(mWebView != null) {
            IWebBackForwardList tmp = mWebView.restoreState(inState);
            if(tmp != null) {
                if(tmp instanceof WebBackForwardList) {
                    return (WebBackForwardList)tmp;
                }
                else {
                    return new WebBackForwardList(tmp);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Loads the given URL with the specified additional HTTP headers.
     * @param url The URL of the resource to load.
     * @param additionalHttpHeaders The additional headers to be used in the
     *            HTTP request for this URL.
     */
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebView != null) {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Loads the given URL.
     * @param url The URL of the resource to load.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Loads the URL with postData using "POST" method into this WebView.
     * @param url The URL of the resource to load.
     * @param postData The data to be passed to the "POST" request.
     */
    public void postUrl(String url, byte[] postData) {
        if (mWebView != null) {
            mWebView.postUrl(url, postData);
        }
    }

    /**
     * Loads the given data into this WebView.
     * @param data A String of data in the given encoding.
     * @param mimeType The MIME type of the data, e.g. 'text/html'.
     * @param encoding The encoding of the data.
     */
    public void loadData(String data, String mimeType, String encoding) {
        if (mWebView != null) {
            mWebView.loadData(data, mimeType, encoding);
        }
    }

    /**
     * Loads the given data into this WebView, using baseUrl as the base URL for
     * the content.
     *
     * @param baseUrl The URL to use as the page's base URL.
     * @param data A String of data in the given encoding.
     * @param mimeType The MIME type of the data, e.g. 'text/html'.
     * @param encoding The encoding of the data.
     * @param historyUrl The URL to use as the history entry.
     */
    public void loadDataWithBaseURL(String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Asynchronously evaluates JavaScript in the context of the currently displayed
     * page.
     *
     * @param script to be parsed as JavaScript.
     * @param resultCallback called with the result of the evaluation.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(script, resultCallback);
        }
    }

    /**
     * Saves the current view as a web archive.
     *
     * @param filename The filename where the archive should be placed.
     */
    public void saveWebArchive(String filename) {
        if (mWebView != null) {
            mWebView.saveWebArchive(filename);
        }
    }

    /**
     * Saves the current view as a web archive.
     *
     * @param basename The filename where the archive should be placed.
     * @param autoname Whether basename is a directory in which a filename
     *     will be chosen.
     * @param callback Called after the web archive has been saved.
     */
    public void saveWebArchive(
            String basename, boolean autoname, ValueCallback<String> callback) {
        if (mWebView != null) {
            mWebView.saveWebArchive(basename, autoname, callback);
        }
    }

    /**
     * Stops the current load.
     */
    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    /**
     * Reloads the current URL.
     */
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Gets whether this WebView has a back history item.
     */
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    /**
     * Goes back in the history of this WebView.
     */
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Gets whether this WebView has a forward history item.
     */
    public boolean canGoForward() {
        if (mWebView != null) {
            return mWebView.canGoForward();
        }
        return false;
    }

    /**
     * Goes forward in the history of this WebView.
     */
    public void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    /**
     * Gets whether the page can go back or forward the given number of steps.
     *
     * @param steps The negative or positive number of steps to move the
     *            history.
     */
    public boolean canGoBackOrForward(int steps) {
        if (mWebView != null) {
            return mWebView.canGoBackOrForward(steps);
        }
        return false;
    }

    /**
     * Goes to the history item that is the number of steps away from the current
     * item.
     *
     * @param steps The number of steps to take back or forward in the back
     *            forward list.
     */
    public void goBackOrForward(int steps) {
        if (mWebView != null) {
            mWebView.goBackOrForward(steps);
        }
    }

    /**
     * Returns true if private browsing is enabled in this WebView.
     */
    public boolean isPrivateBrowsingEnabled() {
        if (mWebView != null) {
            return mWebView.isPrivateBrowsingEnabled();
        }
        return false;
    }

    /**
     * Scrolls the contents of this WebView up.
     *
     * @param top true to jump to the top of the page
     * @return true if the page was scrolled
     */
    public boolean pageUp(boolean top) {
        if (mWebView != null) {
            return mWebView.pageUp(top);
        }
        return false;
    }

    /**
     * Scrolls the contents of this WebView down.
     *
     * @param bottom true to jump to bottom of page
     * @return true if the page was scrolled
     */
    public boolean pageDown(boolean bottom) {
        if (mWebView != null) {
            return mWebView.pageDown(bottom);
        }
        return false;
    }

    public void clearView() {
        if (mWebView != null) {
            mWebView.clearView();
        }
    }

    /**
     * Gets a new picture that captures the current contents of this WebView.
     */
    public Picture capturePicture() {
        if (mWebView != null) {
            return mWebView.capturePicture();
        }
        return null;
    }

    /**
     * Gets the current scale of this WebView.
     *
     * @return The current scale.
     */
    public float getScale() {
        if (mWebView != null) {
            return mWebView.getScale();
        }
        return 0.0f;
    }

    /**
     * Sets the initial scale for this WebView.
     *
     * @param scaleInPercent The initial scale in percent.
     */
    public void setInitialScale(int scaleInPercent) {
        if (mWebView != null) {
            mWebView.setInitialScale(scaleInPercent);
        }
    }


    public void invokeZoomPicker() {
        if (mWebView != null) {
            mWebView.invokeZoomPicker();
        }
    }

    /**
     * Requests a HitTestResult from the WebView.
     *
     * @return the result of a hit test, or null if it could not be retrieved.
     */
    public HitTestResult getHitTestResult() {
        if (mWebView != null) {
            IWebView.HitTestResult tmp = mWebView.getHitTestResult();
            if(tmp != null) {
                if(tmp instanceof HitTestResult) {
                    return (HitTestResult)tmp;
                }
                else {
                    return new HitTestResult(tmp);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Requests the anchor or image element URL at the last tapped point.
     *
     * @param hrefMsg The message to be dispatched with the result of the
     *            request.
     */
    public void requestFocusNodeHref(Message hrefMsg) {
        if (mWebView != null) {
            mWebView.requestFocusNodeHref(hrefMsg);
        }
    }

    /**
     * Requests the URL of the image last touched by the user.
     *
     * @param msg the Message to dispatch with the result.
     */
    public void requestImageRef(Message msg) {
        if (mWebView != null) {
            mWebView.requestImageRef(msg);
        }
    }

    /**
     * Gets the URL for the current page.
     *
     * @return The URL for the current page.
     */
    public String getUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        return "";
    }

    /**
     * Gets the original URL for the current page.
     *
     * @return The URL that was originally requested for the current page.
     */
    public String getOriginalUrl() {
        if (mWebView != null) {
            return mWebView.getOriginalUrl();
        } else {
            return "";
        }
    }

    /**
     * Gets the title for the current page.
     *
     * @return The title for the current page.
     */
    public String getTitle() {
        if (mWebView != null) {
            return mWebView.getTitle();
        }
        return "";
    }

    /**
     * Gets the favicon for the current page.
     *
     * @return The favicon for the current page.
     */
    public Bitmap getFavicon() {
        if (mWebView != null) {
            return mWebView.getFavicon();
        }
        return null;
    }

    /**
     * Gets the touch icon URL for the current page.
     */
    public String getTouchIconUrl() {
        if (mWebView != null) {
            return mWebView.getTouchIconUrl();
        }
        return "";
    }

    /**
     * Gets the progress for the current page.
     *
     * @return The progress for the current page.
     */
    public int getProgress() {
        if (mWebView != null) {
            return mWebView.getProgress();
        }
        return 0;
    }

    /**
     * @return The content height of the WebView's content.
     */
    public int getContentHeight() {
        if (mWebView != null) {
            return mWebView.getContentHeight();
        }
        return 0;
    }

    /**
     * @return The content width of the WebView's content.
     */
    public int getContentWidth() {
        if (mWebView != null) {
            return mWebView.getContentWidth();
        }
        return 0;
    }

    public void pauseTimers() {
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    public void resumeTimers() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * Pauses this WebView.
     */
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Resumes a WebView after a previous call to #onPause.
     */
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Returns true if this WebView is paused.
     */
    public boolean isPaused() {
        if (mWebView != null) {
            return mWebView.isPaused();
        }
        return false;
    }

    /**
     * Informs this WebView that memory is low.
     */
    public void freeMemory() {
        if (mWebView != null) {
            mWebView.freeMemory();
        }
    }

    /**
     * Clears the resource cache.
     *
     * @param includeDiskFiles If false, only the RAM cache is cleared.
     */
    public void clearCache(boolean includeDiskFiles) {
        if (mWebView != null) {
            mWebView.clearCache(includeDiskFiles);
        }
    }

    /**
     * Removes the autocomplete popup from the currently focused form field.
     */
    public void clearFormData() {
        if (mWebView != null) {
            mWebView.clearFormData();
        }
    }

    /**
     * Tells this WebView to clear its internal back/forward list.
     */
    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    /**
     * Clears the SSL preferences table.
     */
    public void clearSslPreferences() {
        if (mWebView != null) {
            mWebView.clearSslPreferences();
        }
    }

    /**
     * Gets a copy of the WebBackForwardList for this WebView.
     */
    public WebBackForwardList copyBackForwardList() {
        if (mWebView != null) {
            IWebBackForwardList tmp = mWebView.copyBackForwardList();
            if (tmp != null) {
                if (tmp instanceof WebBackForwardList) {
                    return (WebBackForwardList)tmp;
                } else {
                    return new WebBackForwardList(tmp);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Registers the listener to be notified of find results.
     * @param listener An implementation of FindListener.
     */
    public void setFindListener(FindListener listener) {
        if (mWebView != null) {
            IWebView.FindListener findListener = new IWebView.FindListener() {
                @Override
                public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                        boolean isDoneCounting) {
                    if(listener != null) {
                        listener.onFindResultReceived(numberOfMatches, activeMatchOrdinal, isDoneCounting);
                    }
                }
            };
            mWebView.setFindListener(findListener);
        }
    }

    /**
     * Highlights and scrolls to the next match.
     *
     * @param forward If true, searches forwards through the result matches.
     *            If false, searches backwards.
     */
    public void findNext(boolean forward) {
        if (mWebView != null) {
            mWebView.findNext(forward);
        }
    }

    public int findAll(String find) {
        if (mWebView != null) {
            return mWebView.findAll(find);
        }
        return 0;
    }

    /**
     * Finds all instances of find on the page and highlights them.
     *
     * @param find The string to find.
     */
    public void findAllAsync(String find) {
        if (mWebView != null) {
            mWebView.findAllAsync(find);
        }
    }

    public boolean showFindDialog(String text, boolean showIme) {
        if (mWebView != null) {
            return mWebView.showFindDialog(text, showIme);
        }
        return false;
    }

    /**
     * Clears the highlighting surrounding text matches.
     */
    public void clearMatches() {
        if (mWebView != null) {
            mWebView.clearMatches();
        }
    }

    /**
     * Queries the document to see if it contains any image references.
     *
     * @param response The message that will be dispatched with the result.
     */
    public void documentHasImages(Message response) {
        if (mWebView != null) {
            mWebView.documentHasImages(response);
        }
    }

    /**
     * Sets the WebViewClient that will receive various notifications and
     * requests.
     *
     * @param client An implementation of WebViewClient.
     */
    public void setWebViewClient(WebViewClient client) {

        // The wrapper holds this view, so callbacks report the public WebView rather than the
        // core.
        if (mWebView != null) {
            if (client != null) {
                mWebView.setWebViewClient(new WebViewClientWrapper(client, this));
            } else {
                mWebView.setWebViewClient(null);
            }
        }
        // Stored even when the core is gone, so getWebViewClient() returns the last value set.
        mWebViewClient = client;
    }

    /**
     * Returns the current WebViewClient.
     *
     * @return the current WebViewClient or null if not yet set
     */
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    /**
     * Registers the interface to be used when content should be downloaded.
     *
     * @param listener An implementation of DownloadListener.
     */
    public void setDownloadListener(DownloadListener listener) {
        // Unlike the clients, the listener is not stored here and cannot be read back.
        if (mWebView != null) {
            if (listener != null) {
                mWebView.setDownloadListener(new DownloadListenerAdapter(listener));
            } else {
                mWebView.setDownloadListener(null);
            }
        }
    }

    /**
     * Sets the chrome handler. The client replaces the existing one.
     * @param client An implementation of WebChromeClient.
     */
    public void setWebChromeClient(WebChromeClient client) {
        if (mWebView != null) {
            if (client != null) {
                // The main-looper handler is passed along so new-window transports are delivered
                // through it.
                mWebView.setWebChromeClient(ChromeClientAdapter.createAdapter(client,this, mNewWebViewThreadHandler));
            } else {
                mWebView.setWebChromeClient(null);
            }
        }
        mWebChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setPictureListener(final PictureListener listener) {
        if( mWebView != null) {
            if(listener != null) {
                // Adapts the core callback and reports this WebView in place of the core view.
                IWebView.PictureListener pictureLister = new IWebView.PictureListener() {
                    @Override
                    public final void onNewPicture(IWebView view, Picture picture) {
                        if(listener != null) {
                            listener.onNewPicture(WebView.this, picture);
                        }
                    }
                };
                mWebView.setPictureListener(pictureLister);
            } else {
                mWebView.setPictureListener(null);
            }
        }
    }

    /**
     * Injects the supplied Java object into this WebView.
     *
     * @param object The Java object to inject into the JavaScript context.
     * @param name The name used to expose the instance in JavaScript.
     */
    public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }
    /**
     * Removes a previously injected Java object from this WebView.
     *
     * @param name The name used to expose the instance in JavaScript.
     */
    public void removeJavascriptInterface(String name) {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(name);
        }
    }

    /**
     * Gets the WebSettings object used to control the settings for this
     * WebView.
     *
     * @return A WebSettings object that can be used to control this WebView's
     *         settings.
     */
    public WebSettings getSettings() {
        // Never returns null: when destroyed, a WebSettings wrapping null is returned.
        if (mWebView != null) {
            IWebSettings tmp = mWebView.getSettings();
            if(tmp != null && tmp instanceof WebSettings) {
                return (WebSettings)tmp;
            }
            return new WebSettings(tmp);
        }
        return new WebSettings(null);
    }

    /**
     * Enables debugging of web contents loaded into any WebViews of this application.
     *
     * @param enabled Whether to enable web contents debugging
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        // With V5 the call goes through reflection on the adapter. On the system path it has no
        // effect below KITKAT.
        if (V5Loader.useV5()) {
            AdapterLoader.getWebViewAdapter().method("setWebContentsDebuggingEnabled", new Class[] {boolean.class}).invoke(new Object[] {enabled});
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemWebView.setWebContentsDebuggingEnabled(enabled);
            }
        }
    }

    public static void disablePlatformNotifications() {
        // Has no effect unless V5 is in use.
        if (V5Loader.useV5()) {
            AdapterLoader.getWebViewAdapter().method("disablePlatformNotifications", new Class[0]).invoke(new Object[0]);
        }
    }

    public static void clearClientCertPreferences(Runnable onCleared) {
        if (V5Loader.useV5()) {
            AdapterLoader.getWebViewAdapter().method("clearClientCertPreferences", new Class[] {Runnable.class}).invoke(new Object[] { onCleared });
        } else {
            SystemWebView.clearClientCertPreferences(onCleared);
        }
    }

    public static String findAddress(String addr) {
        if (V5Loader.useV5()) {
            // A non-null result is turned into text with String.valueOf; null stays null.
            Object result = AdapterLoader.getWebViewAdapter().method("findAddress", new Class[] {String.class}).invoke(new Object[] {addr});
            if (result == null) {
                return null;
            }
            return String.valueOf(result);
        }
        return SystemWebView.findAddress(addr);
    }

    public void emulateShiftHeld() {
        if (mWebView != null) {
            mWebView.emulateShiftHeld();
        }
    }

    public void setMapTrackballToArrowKeys(boolean setting) {
        if (mWebView != null) {
            mWebView.setMapTrackballToArrowKeys(setting);
        }
    }

    public void flingScroll(int vx, int vy) {
        if (mWebView != null) {
            mWebView.flingScroll(vx, vy);
        }
    }

    /**
     * Gets the zoom controls for this WebView, as a separate View.
     *
     * @return The zoom controls
     */
    public View getZoomControls() {
        if (mWebView != null) {
            return mWebView.getZoomControls();
        }
        return null;
    }

    /**
     * Gets whether this WebView can be zoomed in.
     *
     * @return true if this WebView can be zoomed in
     */
    public boolean canZoomIn() {
        if (null != mWebView) {
            return mWebView.canZoomIn();
        }
        return false;
    }

    /**
     * Gets whether this WebView can be zoomed out.
     *
     * @return true if this WebView can be zoomed out
     */
    public boolean canZoomOut() {
        if (mWebView != null) {
            return mWebView.canZoomOut();
        }
        return false;
    }

    /**
     * Performs a zoom operation in this WebView.
     *
     * @param zoomFactor The zoom factor to apply.
     */
    public void zoomBy(float zoomFactor) {
        if (mWebView != null) {
            mWebView.zoomBy(zoomFactor);
        }
    }

    /**
     * Performs zoom in in this WebView.
     */
    public boolean zoomIn() {
        if (mWebView != null) {
            return mWebView.zoomIn();
        }
        return false;
    }

    /**
     * Performs zoom out in this WebView.
     */
    public boolean zoomOut() {
        if (mWebView != null) {
            return mWebView.zoomOut();
        }
        return false;
    }

    public void debugDump() {
        if (mWebView != null) {
            mWebView.debugDump();
        }
    }

    /**
     * With V5, this falls back to the system view whenever the V5 core has no provider. Without V5
     * it always builds the system view. The result is never null here.
     */
    protected IWebViewComplete generateWebView(Context context, AttributeSet attrs, int defStyle,
            Map<String, Object> javaScriptInterfaces, boolean privateBrowsing,
            int webViewThreadId) {
        if (V5Loader.useV5()) {
            WebViewV5 webView = new WebViewV5(context, attrs, defStyle, javaScriptInterfaces ,privateBrowsing, webViewThreadId);
            // A missing provider means the V5 core could not be set up.
            if (webView.provider != null) {
                return webView;
            } else {
                // V5 core could not be created: report and fall back to the system WebView.
                StatReporter.report(10);
                return new SystemWebView(context, attrs, defStyle);
            }
        } else {
            return new SystemWebView(context, attrs, defStyle);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus always goes to the content view. Without one this returns false and never focuses
        // the container itself.
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.requestFocus(direction, previouslyFocusedRect);
            }
        }
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.canScrollVertically(direction);
            }
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Asks the core about its own scrolling. After destroy it falls back to canScrollVertically,
     * which uses the content view or the base class.
     */
    protected boolean canScrollVerticallySelf(int direction) {
        if (mWebView != null) {
            return mWebView.canScrollVerticallySelf(direction);
        } else {
            return canScrollVertically(direction);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View view, Rect rect, boolean immediate) {
        if (mWebViewProxy != null) {
            ViewGroup currentView = mWebViewProxy.getContentView();
            if (currentView != null) {
                return currentView.requestChildRectangleOnScreen(view, rect, immediate);
            }
        }
        return false;
    }

    /**
     * Only the content view's background changes; this layout's own background is left as it was.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        int realType = layerType;
        // With V5 a software layer is replaced by no layer.
        if (V5Loader.useV5() && 1 == layerType) {
            realType = View.LAYER_TYPE_NONE;
        }
        // The same resolved type is applied to this container and to the content view, so the two
        // never differ. A hardware layer passes through unchanged.
        super.setLayerType(realType, paint);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setLayerType(realType, paint);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setFocusable(focusable);
            }
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setFocusable(int focusable) {
        // View.setFocusable(int) exists only from API 26, so on older versions this does nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        super.setFocusable(focusable);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setFocusable(focusable);
            }
        }
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setFocusableInTouchMode(focusableInTouchMode);
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                // Forwarded to the content view by reflection.
                Reflection.MethodReflector.on(view).method("requestDisallowInterceptTouchEvent", new Class[] {boolean.class}).invoke(new Object[] {disallowIntercept});
            }
        }
    }

    /**
     * Only the content view scrolls; this container's own scroll position never moves.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.scrollTo(x, y);
            }
        }
    }


    @Override
    public int getScrollBarStyle() {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.getScrollBarStyle();
            } else {
                return super.getScrollBarStyle();
            }
        } else {
            return super.getScrollBarStyle();
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.setScrollBarStyle(style);
            }
        }
        // Applied to the content view first and then to this container, which keeps its own value
        // too.
        super.setScrollBarStyle(style);
    }

    @Override
    public final void scrollBy(int x, int y) {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                view.scrollBy(x, y);
            }
        }
    }

    /**
     * These overrides are final and only call the base class. Subclasses hook in through the
     * *Compat methods instead, which the interceptor calls.
     */
    @Override
    protected final int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected final int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected final int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected final int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    protected final int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    protected final int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public final void invalidate() {
        super.invalidate();
    }

    @Override
    public final void postInvalidate() {
        super.postInvalidate();
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mWebView != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.canScrollHorizontally(direction);
            }
        }
        return super.canScrollHorizontally(direction);
    }

    protected boolean canScrollHorizontallySelf(int direction) {
        if (mWebView != null) {
            return mWebView.canScrollHorizontallySelf(direction);
        } else {
            return canScrollHorizontally(direction);
        }
    }


    /**
     * With redirect on, child changes go to the content view; if there is no proxy or content
     * view, the call is dropped. With redirect off, they apply to this layout itself. The other
     * addView and remove overloads follow the same rule.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.addView(view, index, params);
                }
            }
        } else {
            super.addView(view, index, params);
        }
    }

    @Override
    public void addView(View view, int width, int height) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.addView(view, width, height);
                }
            }
        } else {
            super.addView(view, width, height);
        }
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.addView(view, params);
                }
            }
        } else {
            super.addView(view, params);
        }
    }

    @Override
    public void addView(View view, int index) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.addView(view, index);
                }
            }
        } else {
            super.addView(view, index);
        }
    }

    @Override
    public void addView(View view) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.addView(view);
                }
            }
        } else {
            super.addView(view);
        }
    }

    @Override
    public void removeAllViews() {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.removeAllViews();
                }
            }
        } else {
            super.removeAllViews();
        }
    }

    @Override
    public void removeView(View view) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.removeView(view);
                }
            }
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        if (mViewMethodRedirect) {
            if (mWebViewProxy != null) {
                ViewGroup content = mWebViewProxy.getContentView();
                if (content != null) {
                    content.removeViewAt(index);
                }
            }
        } else {
            super.removeViewAt(index);
        }
    }

    /**
     * Scroll position is read from the content view and is 0 when there is none.
     */
    public int getScrollXCompat() {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.getScrollX();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
    public int getScrollYCompat() {
        if (mWebViewProxy != null) {
            ViewGroup view = mWebViewProxy.getContentView();
            if (view != null) {
                return view.getScrollY();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * After destroy this falls back to a ServiceFactory-created IExtension rather than returning
     * the core's.
     */
    public IExtension getExtension() {
        if (mWebView != null) {
            return mWebView.getExtension();
        }
        return ServiceFactory.create(IExtension.class, null);
    }

    public ViewGroup getWebView() {
        if (mWebViewProxy != null) {
            return mWebViewProxy.getContentView();
        } else {
            return null;
        }
    }

    /**
     * False after destroy, since isInstance(null) is false.
     */
    public boolean usingV5() {
        return WebViewV5.class.isInstance(mWebView);
    }

    /**
     * Empty hooks called through CompatInterceptor; subclasses override them to react to the
     * core's events.
     */
    protected void onAttachedToWindowCompat() {}
    protected void onDetachedFromWindowCompat() {}
    protected void onWindowVisibilityChangedCompat(int visibility) {}
    protected void onFocusChangedCompat(boolean focused, int direction,
            Rect previouslyFocusedRect) {}
    protected void onConfigurationChangedCompat(Configuration newConfig) {}
    protected void onSizeChangedCompat(int w, int h, int ow, int oh) {}
    protected void onVisibilityChangedCompat(View changedView, int visibility) {}
    public void onWindowFocusChangedCompat(boolean hasWindowFocus) {}

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The default forwards to the view's super implementation through the super caller. Once
     * destroyed it does nothing.
     */
    protected void onScrollChangedCompat(int l, int t, int oldl, int oldt) {
        if (adapter != null && adapter.viewSuperCaller != null)
        adapter.viewSuperCaller.super_onScrollChanged(l, t, oldl, oldt);
    };

    /**
     * Attach is also forwarded to the proxy; detach is not.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWebViewProxy != null) {
            mWebViewProxy.onAttachedToWindow();
        }
    };

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void dispatchDrawCompat(Canvas canvas) {
        if (adapter != null && adapter.viewSuperCaller != null) {
            adapter.viewSuperCaller.super_dispatchDraw(canvas);
        }
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    protected void onDrawCompat(Canvas canvas) {
        if (adapter != null && adapter.viewSuperCaller != null)
        adapter.viewSuperCaller.super_onDraw(canvas);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Stays null until prepareImmersiveIfNeeded() runs with the brands panel enabled.
     */
    public ViewDragHelper mViewDragHelper;

    @Override
    protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    };

    // Drag states used below: 0 idle, 1 dragging, 2 settling.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The drag path runs only when the brands panel is enabled and a helper exists. The helper
        // is created only by prepareImmersiveIfNeeded(), which setImmersivePanel() calls. In every
        // other case the default intercept rules apply.
        if (mWebViewProxy != null && mWebViewProxy.isBrandsPanelEnabled() && mViewDragHelper != null) {
            // If the base class already intercepts, the helper is left untouched for this event.
            if (super.onInterceptTouchEvent(event)) {
                return true;
            }
            ViewDragHelper helper = mViewDragHelper;
            int actionMasked = event.getActionMasked();
            int actionIndex = event.getActionIndex();
            // A new gesture drops any capture, velocity and pointer history left from the previous
            // one.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                helper.cancel();
            }
            // The velocity tracker is created lazily and fed every event, including the DOWN that
            // just reset the helper.
            if (helper.mVelocityTracker == null) {
                helper.mVelocityTracker = VelocityTracker.obtain();
            }
            helper.mVelocityTracker.addMovement(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    int pointerId = event.getPointerId(0);
                    helper.saveInitialMotion(x, y, pointerId);
                    View view = helper.findTopChildUnder((int) x, (int) y);
                    // A touch on the captured view while it is still settling (state 2) catches it
                    // mid-animation.
                    if (view == helper.mCapturedView && helper.mDragState == ViewDragHelper.STATE_SETTLING) {
                        helper.tryCaptureViewForDrag(view, pointerId);
                    }
                    int edgesTouched = helper.mInitialEdgesTouched[pointerId] & helper.mTrackingEdges;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Initial positions exist only after a DOWN or POINTER_DOWN has been saved, so
                    // a MOVE without them is ignored.
                    if (helper.mInitialMotionX != null && helper.mInitialMotionY != null) {
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            int pointerId = event.getPointerId(i);
                            if (!helper.isPointerDown(pointerId)) {
                                continue;
                            }
                            float x = event.getX(i);
                            float y = event.getY(i);
                            float dx = x - helper.mInitialMotionX[pointerId];
                            float dy = y - helper.mInitialMotionY[pointerId];
                            View view = helper.findTopChildUnder((int) x, (int) y);
                            // The slop check needs a view under the pointer. Without one, the
                            // pointer can still report edge drags but cannot start a capture.
                            boolean pastSlop = view != null && helper.checkTouchSlop(view, dy);
                            if (pastSlop) {
                                view.getLeft();
                                int top = view.getTop();
                                int offset = (int) dy;
                                // The offset is the total travel since the initial touch, not
                                // since the last event. This tests whether the whole gesture so
                                // far would move the view at all.
                                int clampedTop = helper.mCallback.clampViewPositionVertical(top + offset, offset);
                                int dragRange = helper.mCallback.getViewDragRange();
                                // Nothing to drag, or the view cannot move any further.
                                if (dragRange == 0 || dragRange > 0 && clampedTop == top) {
                                    // Leaves the pointer loop without reporting edge drags or
                                    // trying a capture. The drag range is empty, or the damped
                                    // move would not change the top. saveLastMotion below still
                                    // runs.
                                    break;
                                }
                            }
                            helper.reportNewEdgeDrags(dx, dy, pointerId);
                            // Stops at the first pointer that either finds a drag already running
                            // or manages to capture a view.
                            if (helper.mDragState == ViewDragHelper.STATE_DRAGGING || pastSlop && helper.tryCaptureViewForDrag(view, pointerId)) {
                                break;
                            }
                        }
                        // Last positions are saved even when the loop ended early, so the next
                        // MOVE measures from this event.
                        helper.saveLastMotion(event);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int pointerId = event.getPointerId(actionIndex);
                    float x = event.getX(actionIndex);
                    float y = event.getY(actionIndex);
                    helper.saveInitialMotion(x, y, pointerId);
                    if (helper.mDragState == ViewDragHelper.STATE_SETTLING) {
                        View view = helper.findTopChildUnder((int) x, (int) y);
                        if (view == helper.mCapturedView) {
                            helper.tryCaptureViewForDrag(view, pointerId);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    helper.clearMotionHistory(event.getPointerId(actionIndex));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    helper.cancel();
                    break;
                default:
                    break;
            }
            // Intercepts only while the helper is dragging. When idle or settling, the event keeps
            // going to the children.
            return helper.mDragState == ViewDragHelper.STATE_DRAGGING;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    protected boolean onInterceptTouchEventCompat(MotionEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onInterceptTouchEvent(event);
        else
            return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When the panel is disabled or no helper exists, only the base handling below runs. The
        // drag handling never replaces it, because super.onTouchEvent is always called at the end.
        if (mWebViewProxy != null && mWebViewProxy.isBrandsPanelEnabled()) {
            ViewDragHelper helper = mViewDragHelper;
            if (helper != null) {
                int actionMasked = event.getActionMasked();
                int actionIndex = event.getActionIndex();
                // Same reset as in onInterceptTouchEvent: a DOWN always starts the helper from a
                // clean state.
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    helper.cancel();
                }
                if (helper.mVelocityTracker == null) {
                    helper.mVelocityTracker = VelocityTracker.obtain();
                }
                helper.mVelocityTracker.addMovement(event);
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        float x = event.getX();
                        float y = event.getY();
                        int pointerId = event.getPointerId(0);
                        View view = helper.findTopChildUnder((int) x, (int) y);
                        helper.saveInitialMotion(x, y, pointerId);
                        // The capture attempt may get a null view. The drag callback accepts only
                        // the proxy's content view, and only while the page is scrolled to its
                        // top.
                        helper.tryCaptureViewForDrag(view, pointerId);
                        int edgesTouched = helper.mInitialEdgesTouched[pointerId];
                        int trackedEdges = helper.mTrackingEdges & edgesTouched;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only an active drag is released, with its velocity; any other state is
                        // simply cleared.
                        if (helper.mDragState == ViewDragHelper.STATE_DRAGGING) {
                            helper.releaseViewForPointerUp();
                        }
                        helper.cancel();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The first branch looks for a pointer that should start a drag. The
                        // second moves the captured view by the active pointer's delta since the
                        // last event.
                        if (helper.mDragState != ViewDragHelper.STATE_DRAGGING) {
                            int pointerCount = event.getPointerCount();
                            for (int i = 0; i < pointerCount; i++) {
                                int pointerId = event.getPointerId(i);
                                if (!helper.isPointerDown(pointerId)) {
                                    continue;
                                }
                                float x = event.getX(i);
                                float y = event.getY(i);
                                float dx = x - helper.mInitialMotionX[pointerId];
                                float dy = y - helper.mInitialMotionY[pointerId];
                                helper.reportNewEdgeDrags(dx, dy, pointerId);
                                if (helper.mDragState == ViewDragHelper.STATE_DRAGGING) {
                                    break;
                                }
                                View view = helper.findTopChildUnder((int) x, (int) y);
                                if (helper.checkTouchSlop(view, dy) && helper.tryCaptureViewForDrag(view, pointerId)) {
                                    break;
                                }
                            }
                            helper.saveLastMotion(event);
                        } else if (helper.isPointerDown(helper.mActivePointerId)) {
                            // The active pointer id is mapped to its index in this event, because
                            // ids and indices differ once several pointers are down.
                            int pointerIndex = event.findPointerIndex(helper.mActivePointerId);
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);
                            // The deltas are measured from the last saved motion, not the initial
                            // touch, so each MOVE adds only its own step.
                            int dx = (int) (x - helper.mLastMotionX[helper.mActivePointerId]);
                            int dy = (int) (y - helper.mLastMotionY[helper.mActivePointerId]);
                            int left = helper.mCapturedView.getLeft() + dx;
                            int top = helper.mCapturedView.getTop() + dy;
                            int oldLeft = helper.mCapturedView.getLeft();
                            int oldTop = helper.mCapturedView.getTop();
                            // The view is pinned to left 0 whenever the finger moved sideways. For
                            // example, oldLeft 5 and dx 3 give left 0 and movedX -5.
                            if (dx != 0) {
                                // Horizontal movement is not allowed: pin the view to the left edge.
                                ViewOffsetHelper.offsetLeftAndRight(helper.mCapturedView, 0 - oldLeft);
                                left = 0;
                            }
                            if (dy != 0) {
                                ViewDragHelper.DragCallback callback = helper.mCallback;
                                View capturedView = helper.mCapturedView;
                                // For example, the view is at top 40 and dy = 30. The proposed 70
                                // is damped to 60, so movedY becomes 20, within the drag range.
                                top = callback.clampViewPositionVertical(top, dy);
                                ViewOffsetHelper.offsetTopAndBottom(helper.mCapturedView, top - oldTop);
                            }
                            if (dx != 0 || dy != 0) {
                                // Both moves are reported relative to the position before this
                                // event, after pinning and clamping.
                                int movedX = left - oldLeft;
                                int movedY = top - oldTop;
                                helper.mCallback.onViewPositionChanged(helper.mCapturedView, left, top, movedX, movedY);
                            }
                            helper.saveLastMotion(event);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        if (helper.mDragState == ViewDragHelper.STATE_DRAGGING) {
                            // A cancelled drag is released with zero velocity, so the release
                            // callback cannot fling.
                            helper.dispatchViewReleased(0.0F, 0.0F);
                        }
                        helper.cancel();
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        int pointerId = event.getPointerId(actionIndex);
                        float x = event.getX(actionIndex);
                        float y = event.getY(actionIndex);
                        helper.saveInitialMotion(x, y, pointerId);
                        // When idle, a second finger may start a capture anywhere. Otherwise it
                        // only joins when it lands inside the captured view's bounds.
                        if (helper.mDragState == ViewDragHelper.STATE_IDLE) {
                            helper.tryCaptureViewForDrag(helper.findTopChildUnder((int) x, (int) y), pointerId);
                        } else {
                            int touchX = (int) x;
                            int touchY = (int) y;
                            View captured = helper.mCapturedView;
                            // The bounds are half-open: the left and top edges count as inside,
                            // the right and bottom edges do not.
                            if (captured != null && touchX >= captured.getLeft() && touchX < captured.getRight()
                                    && touchY >= captured.getTop() && touchY < captured.getBottom()) {
                                helper.tryCaptureViewForDrag(helper.mCapturedView, pointerId);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        int pointerId = event.getPointerId(actionIndex);
                        if (helper.mDragState == ViewDragHelper.STATE_DRAGGING && pointerId == helper.mActivePointerId) {
                            // Hand the drag over to another pointer on the captured view, if any.
                            int newActivePointerId = ViewDragHelper.INVALID_POINTER;
                            int pointerCount = event.getPointerCount();
                            for (int i = 0; i < pointerCount; i++) {
                                int otherPointerId = event.getPointerId(i);
                                if (otherPointerId == helper.mActivePointerId) {
                                    continue;
                                }
                                if (helper.findTopChildUnder((int) event.getX(i), (int) event.getY(i)) != helper.mCapturedView) {
                                    continue;
                                }
                                // The new active pointer id is read from the helper after a
                                // successful capture.
                                if (helper.tryCaptureViewForDrag(helper.mCapturedView, otherPointerId)) {
                                    newActivePointerId = helper.mActivePointerId;
                                    break;
                                }
                            }
                            // If no other pointer on the captured view took over, the drag ends as
                            // though every pointer had lifted.
                            if (newActivePointerId == ViewDragHelper.INVALID_POINTER) {
                                helper.releaseViewForPointerUp();
                            }
                        }
                        // Pointer history is cleared for the lifted id in every state, so a reused
                        // id starts fresh.
                        helper.clearMotionHistory(pointerId);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // The result of the base handler is what is returned, regardless of what the drag logic
        // did.
        return super.onTouchEvent(event);
    }

    public boolean onTouchEventCompat(MotionEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onTouchEvent(event);
        else
            return false;
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    public boolean onGenericMotionEventCompat(MotionEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onGenericMotionEvent(event);
        else
            return false;
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        return super.onHoverEvent(event);
    }

    public boolean onHoverEventCompat(MotionEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onHoverEvent(event);
        else
            return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /**
     * Falls back to this class's own base handling rather than false once the super caller is
     * gone. onKeyMultipleCompat does the same.
     */
    public boolean onTrackballEventCompat(MotionEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onTrackballEvent(event);
        else
            return super.onTrackballEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean dispatchKeyEventCompat(KeyEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_dispatchKeyEvent(event);
        else
            return false;
    }

    @Override
    protected final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    public InputConnection onCreateInputConnectionCompat(EditorInfo outAttrs) {
        if (adapter != null && adapter.viewSuperCaller != null) {
            return adapter.viewSuperCaller.super_onCreateInputConnection(outAttrs);
        }
        return null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyDownCompat(int keyCode, KeyEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onKeyDown(keyCode, event);
        else return false;
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyUpCompat(int keyCode, KeyEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onKeyUp(keyCode, event);
        else
        return false;
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean onKeyMultipleCompat(int keyCode, int repeatCount, KeyEvent event) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_onKeyMultiple(keyCode, repeatCount, event);
        else
            return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }



    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }


    @Override
    public final void computeScroll() {
        super.computeScroll();

        // While the helper is still settling, this method keeps asking for another frame.
        // computeScrollCompat() runs only when no settle is in progress.
        if (mViewDragHelper != null && mViewDragHelper.continueSettling()) {
            invalidate();
        } else {
            this.computeScrollCompat();
        }
    }

    public void computeScrollCompat() {
    }


    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    public void onStartTemporaryDetachCompat() {}

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    public void onFinishTemporaryDetachCompat() {}

    @Override
    protected final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    protected boolean overScrollByCompat(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (adapter != null && adapter.viewSuperCaller != null)
        return adapter.viewSuperCaller.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        else
            return false;
    }

    public IWebViewUser getWebViewApi(){
        if (mWebViewProxy != null){
            return mWebViewProxy;
        }
        return ServiceFactory.create(IWebViewUser.class, null);
    }

    /**
     * True whenever either the core or the proxy is missing. After destroy() both are null.
     */
    public boolean isDestroyed() {
        if (mWebView == null || mWebViewProxy == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the V5 adapter or the platform WebView class through reflection. It does nothing when
     * the reflector is missing or invalid.
     */
    public static void setDataDirectorySuffix(String suffix) {
        Reflection.MethodReflector methodReflector;
        if (V5Loader.useV5()) {
            methodReflector = AdapterLoader.getWebViewAdapter();
        } else {
            methodReflector = Reflection.MethodReflector.forClass(android.webkit.WebView.class);
        }

        if (methodReflector != null && !methodReflector.isNull()) {
            methodReflector.method("setDataDirectorySuffix", new Class[] {String.class}).invoke(new Object[] {suffix});
        }
    }

    /**
     * Idempotent: the helper and the operator are each created once and kept until the view is
     * discarded.
     */
    private void prepareImmersiveIfNeeded() {
        // isDestroyed() is tested first, so the proxy is never dereferenced after destroy.
        if (isDestroyed() || !mWebViewProxy.isBrandsPanelEnabled()) {
            return;
        }

        if (mViewDragHelper == null) {
            mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.DragCallback() {
                @Override
                public final boolean tryCaptureView(View child) {
                    // Only capture while not settling and when the page is scrolled to its top.
                    if (isDestroyed() || mViewDragHelper.continueSettling()
                            || canScrollVerticallySelf(-1)) {
                        return false;
                    }

                    // Only the proxy's content view can be captured, so other children never move
                    // with the finger.
                    boolean capture = child == mWebViewProxy.getContentView();
                    if (capture) {
                        if (mImmersivePanel != null) {
                            // Showing the panel and notifying the listener happen as a side effect
                            // of a successful capture, before the drag starts.
                            if (mWebViewProxy.isBrandsPanelAutoVisible()) {
                                mImmersivePanel.setVisibility(View.VISIBLE);
                            }

                            ImmersivePanel.WebViewDragListener listener = mImmersivePanel.getWebViewDragListener();
                            if (listener != null) {
                                listener.onWebViewDragged(mImmersiveDragOperator);
                            }
                        }
                    }
                    return capture;
                }

                @Override
                public final int getViewDragRange() {
                    if (isDestroyed()) {
                        return 0;
                    } else if (mWebViewProxy.getBrandsPanelHeight() < 0) {
                        return getHeight() / 2;
                    } else {
                        return mWebViewProxy.getBrandsPanelHeight();
                    }
                }

                @Override
                public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    // Callbacks can still arrive after destroy, and they return before touching
                    // the proxy.
                    if (isDestroyed()) {
                        return;
                    }

                    if (mImmersivePanel == null) {
                        return;
                    } else {
                        if (mWebViewProxy.isBrandsPanelAutoVisible()) {
                            // With auto visibility, the panel is shown exactly while the content
                            // view's top is below 0. The current state is checked first, so
                            // visibility is only set when it changes.
                            if (top <= 0) {
                                if (mImmersivePanel.getVisibility() != View.GONE) {
                                    mImmersivePanel.setVisibility(View.GONE);
                                }
                            } else {
                                if (mImmersivePanel.getVisibility() != View.VISIBLE) {
                                    mImmersivePanel.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        ImmersivePanel.WebViewDragListener listener = mImmersivePanel.getWebViewDragListener();
                        if (listener != null) {
                            listener.onWebViewPositionChanged(mImmersiveDragOperator, left, top, dx, dy);
                        }
                    }
                }

                // Damps and bounds a proposed top edge. It is used both for the intercept slop
                // test (dy measured from the initial touch) and for live dragging (dy measured
                // from the last event). The result always lies in [0, getViewDragRange()].
                @Override
                public final int clampViewPositionVertical(int top, int dy) {
                    // Damp the movement to a third of the finger's travel.
                    if (dy < 0) {
                        // Integer division truncates toward zero, so a step of -2..2 pixels is not
                        // damped at all. For dy = -30 the proposed top moves back down by 10, to 20
                        // px above the previous top instead of 30.
                        top -= (dy / 3);
                    } else {
                        top -= (dy / 3);
                    }

                    // Worked example: the view is at top 0, dy = 30 and the range is 600. The
                    // proposed 30 becomes 30 - 10 = 20, so the view follows two thirds of the
                    // finger's travel. A proposed 700 would be cut to 600.
                    top = Math.max(top, 0);
                    // getViewDragRange() is 0 once the view is destroyed, so every position then
                    // clamps to 0.
                    top = Math.min(top, getViewDragRange());

                    return top;
                }

                @Override
                public final void onViewReleased(View releasedChild, float xvel, float yvel) {
                    super.onViewReleased(releasedChild, xvel, yvel);
                    if (isDestroyed()) {
                        return;
                    }

                    // A listener takes over the release. Without one, the view springs back to (0,
                    // 0), and the invalidate lets computeScroll drive the settle.
                    if (mImmersivePanel != null) {
                        ImmersivePanel.WebViewDragListener listener = mImmersivePanel.getWebViewDragListener();
                        if (listener != null) {
                            listener.onWebViewReleased(mImmersiveDragOperator);
                        } else {
                            mViewDragHelper.settleCapturedViewAt(0, 0);
                            invalidate();
                        }
                    }
                }
            });
        }

        if (mImmersiveDragOperator == null) {
            mImmersiveDragOperator = new ImmersivePanel.WebViewDragOperator() {
                @Override
                public final WebView getWebView() {
                    // After destroy the operator hands out null instead of this view or its
                    // content view.
                    return isDestroyed() ? null : WebView.this;
                }

                @Override
                public final View getDraggedView() {
                    return isDestroyed() ? null : mWebViewProxy.getContentView();
                }

                @Override
                public final void setDraggedViewAt(int left, int top, boolean springBack) {
                    if (isDestroyed()) {
                        return;
                    }

                    final View view = getDraggedView();
                    // With springBack the helper animates to the target; otherwise the view is
                    // placed there at once.
                    if (springBack) {
                        mViewDragHelper.settleCapturedViewAt(left, top);
                    } else {
                        view.setLeft(left);
                        view.setTop(top);
                    }

                    // invalidate() must be called on the UI thread; postInvalidate() can be used
                    // from any thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invalidate();
                    } else {
                        postInvalidate();
                    }
                }
            };
        }
    }

    private ImmersivePanel.WebViewDragOperator mImmersiveDragOperator;
    private ImmersivePanel mImmersivePanel;
    /**
     * Panel changes are ignored after destroy or while the brands panel is disabled. A null panel
     * removes the current one.
     */
    public void setImmersivePanel(ImmersivePanel view) {
        if (isDestroyed() || !mWebViewProxy.isBrandsPanelEnabled()) {
            CoreLog.i(TAG, "webview is destroyed or brands-panel is disabled");
            return;
        }

        // The old panel is a direct child of this layout, so redirect must be off to remove it
        // from here rather than from the content view.
        if (mImmersivePanel != null) {
            setViewMethodRedirect(false);
            removeView(mImmersivePanel);
            setViewMethodRedirect(true);
        }

        mImmersivePanel = view;
        // Creates the drag helper and operator on first use; later calls reuse them.
        prepareImmersiveIfNeeded();

        if (mImmersivePanel != null) {
            setViewMethodRedirect(false);
            // A panel without layout params fills this layout. Index 0 places it beneath the
            // content view in drawing order.
            if (mImmersivePanel.getLayoutParams() == null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mImmersivePanel, 0, lp);
            } else {
                addView(mImmersivePanel, 0);
            }
            setViewMethodRedirect(true);
        }

        // Starts hidden when it appears automatically and the content view is not pulled down (top
        // at or above 0).
        if (mImmersivePanel != null && mWebViewProxy.isBrandsPanelAutoVisible()
                && mWebViewProxy.getContentView() != null
                && mWebViewProxy.getContentView().getTop() <= 0) {
            mImmersivePanel.setVisibility(View.GONE);
        }
    }

    public ImmersivePanel getImmersivePanel() {
        return mImmersivePanel;
    }


    /**
     * Receives the core's view callbacks and routes each one to the matching *Compat hook on this
     * WebView.
     */
    public final class CompatInterceptor implements Interceptor {
        /**
         * Only this class creates it: there is one instance per WebView, held in adapter.
         */
        private CompatInterceptor() {}
        /**
         * Set in the WebView constructor before this interceptor is installed on the proxy.
         */
        private IViewSupperCaller viewSuperCaller;

        @Override
        public final boolean onHoverEvent(MotionEvent event) {
            return WebView.this.onHoverEventCompat(event);
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            return WebView.this.dispatchKeyEventCompat(event);
        }

        @Override
        public final boolean onGenericMotionEvent(MotionEvent event) {
            return WebView.this.onGenericMotionEventCompat(event);
        }

        @Override
        public final void onScrollChanged(int l, int t, int oldl, int oldt) {
            WebView.this.onScrollChangedCompat(l, t, oldl, oldt);
        }

        @Override
        public final void onAttachedToWindow() {
            WebView.this.onAttachedToWindowCompat();
        }

        @Override
        public final void onDetachedFromWindow() {
            WebView.this.onDetachedFromWindowCompat();
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return WebView.this.onTouchEventCompat(event);
        }

        @Override
        public final boolean onTrackballEvent(MotionEvent event) {
            return WebView.this.onTrackballEventCompat(event);
        }

        @Override
        public final boolean onKeyDown(int keyCode, KeyEvent event) {
            return WebView.this.onKeyDownCompat(keyCode, event);
        }

        @Override
        public final boolean onKeyUp(int keyCode, KeyEvent event) {
            return WebView.this.onKeyUpCompat(keyCode, event);
        }

        @Override
        public final boolean onKeyMultiple(int keyCode, int repeatCount,
                                           KeyEvent event) {
            return WebView.this.onKeyMultipleCompat(keyCode, repeatCount, event);
        }

        @Override
        public final void onWindowVisibilityChanged(int visibility) {
            WebView.this.onWindowVisibilityChangedCompat(visibility);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            WebView.this.onDrawCompat(canvas);
        }

        @Override
        public final void
        onConfigurationChanged(Configuration newConfig) {
            WebView.this.onConfigurationChangedCompat(newConfig);
        }

        @Override
        public final void onSizeChanged(int w, int h, final int ow, final int oh) {
            WebView.this.onSizeChangedCompat(w, h, ow, oh);
        }

        @Override
        public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return WebView.this.onCreateInputConnectionCompat(outAttrs);
        }

        @Override
        public final void onVisibilityChanged(View changedView, int visibility) {
            WebView.this.onVisibilityChangedCompat(changedView, visibility);
        }

        @Override
        public final void onWindowFocusChanged(boolean hasWindowFocus) {
            WebView.this.onWindowFocusChangedCompat(hasWindowFocus);
        }

        @Override
        public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            WebView.this.onFocusChangedCompat(focused, direction, previouslyFocusedRect);
        }

        @Override
        public final void dispatchDraw(Canvas canvas) {
            WebView.this.dispatchDrawCompat(canvas);
        }

        @Override
        public final void onStartTemporaryDetach() {
            WebView.this.onStartTemporaryDetachCompat();
        }

        @Override
        public final void onFinishTemporaryDetach() {
            WebView.this.onFinishTemporaryDetachCompat();
        }

        @Override
        public final void computeScroll() {
            WebView.this.computeScrollCompat();
        }


        @Override
        public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {
            return WebView.this.overScrollByCompat(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public final boolean onInterceptTouchEvent(MotionEvent ev) {
            return WebView.this.onInterceptTouchEventCompat(ev);
        }
    }
}
