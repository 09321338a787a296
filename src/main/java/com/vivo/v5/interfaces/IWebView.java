/*
 * Declares every call the V5 web view layer makes on its backing view, whether that is the core's
 * or the system's, along with the listener, transport and hit-test types that pass between them.
 * getWebView hands out the android ViewGroup that goes into the layout, and getSettings and
 * getExtension hand out the settings and extras. The set methods install the V5 clients and
 * listeners that the backing view calls back. The remaining methods follow
 * android.webkit.WebView's loading, navigation, zoom, find, state and lifetime calls by name.
 */
package com.vivo.v5.interfaces;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.extension.IExtension;

import java.io.File;
import java.util.Map;

/**
 * A web view of the core or the system (SystemWebView) behind com.vivo.v5.webkit.WebView.
 */
public interface IWebView {

    /**
     * Called with the active match's index, the number of matches counted so far, and whether
     * counting has finished.
     */
    interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /**
     * Receives the V5 view rather than the android one, along with the new picture.
     */
    interface PictureListener {
        void onNewPicture(IWebView view, Picture picture);
    }

    /**
     * Hands a new window's web view to the message of onCreateWindow.
     */
    class WebViewTransport {
        /**
         * Get and set are synchronized on the transport, so a view stored on one thread is visible
         * to a reader on another.
         */
        private IWebView webView;

        public synchronized void setWebView(IWebView webView) {
            this.webView = webView;
        }

        public synchronized IWebView getWebView() {
            return webView;
        }
    }

    /**
     * View coordinates, a background-image flag and the page scale for a hit. SystemWebView's
     * result returns null here.
     */
    interface HitTestResultForBlock {
        int getViewX();

        int getViewY();

        boolean hasBackgroundImage();

        float getPageScale();
    }

    /**
     * What a hit test found under the last touch: its type and extra as android.webkit gives them.
     */
    interface HitTestResult {
        /**
         * The setters let a backing view fill a result after creating it, as SystemWebView does
         * with type and extra.
         */
        void setType(int type);

        int getType();

        void setExtra(String extra);

        String getExtra();

        String getLinkUrl();

        void setLinkUrl(String url);

        String getImageAnchorUrlExtra();

        void setImageAnchorUrlExtra(String url);

        HitTestResultForBlock getHitTestResultForBlock();

        String getAllPictureModeUrls();

        boolean isPictureModeImage();
    }

    /**
     * The android view that goes into the layout. SystemWebView returns its android.webkit.WebView
     * subclass.
     */
    ViewGroup getWebView();

    IExtension getExtension();

    IWebSettings getSettings();

    void setWebViewClient(IWebViewClient client);

    void setWebChromeClient(IWebChromeClient client);

    void setDownloadListener(IDownloadListener listener);

    void setFindListener(FindListener listener);

    void setPictureListener(PictureListener listener);

    HitTestResult getHitTestResult();

    /**
     * These three return the history as an IWebBackForwardList. SystemWebView returns null
     * whenever the system WebView does.
     */
    IWebBackForwardList copyBackForwardList();

    IWebBackForwardList saveState(Bundle outState);

    IWebBackForwardList restoreState(Bundle inState);

    /**
     * SystemWebView returns false from both picture methods without touching the bundle or the
     * file.
     */
    boolean savePicture(Bundle b, File dest);

    boolean restorePicture(Bundle b, File src);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void postUrl(String url, byte[] postData);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void saveWebArchive(String filename);

    void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback);

    void stopLoading();

    void reload();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    /**
     * steps counts history entries. SystemWebView passes it to WebView, where a negative count
     * goes back and a positive one goes forward.
     */
    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    boolean isPrivateBrowsingEnabled();

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void clearView();

    Picture capturePicture();

    float getScale();

    void setInitialScale(int scaleInPercent);

    void invokeZoomPicker();

    void requestFocusNodeHref(Message hrefMsg);

    void requestImageRef(Message msg);

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();

    String getTouchIconUrl();

    int getProgress();

    int getContentHeight();

    int getContentWidth();

    void pauseTimers();

    void resumeTimers();

    void onPause();

    void onResume();

    boolean isPaused();

    void freeMemory();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    void findNext(boolean forward);

    int findAll(String find);

    void findAllAsync(String find);

    boolean showFindDialog(String text, boolean showIme);

    void clearMatches();

    void documentHasImages(Message response);

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void emulateShiftHeld();

    void setMapTrackballToArrowKeys(boolean setting);

    void flingScroll(int vx, int vy);

    View getZoomControls();

    boolean canZoomIn();

    boolean canZoomOut();

    void zoomBy(float zoomFactor);

    boolean zoomIn();

    boolean zoomOut();

    void debugDump();

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setVerticalScrollbarOverlay(boolean overlay);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    int getVisibleTitleHeight();

    SslCertificate getCertificate();

    void setCertificate(SslCertificate certificate);

    void savePassword(String host, String username, String password);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    String[] getHttpAuthUsernamePassword(String host, String realm);

    void setNetworkAvailable(boolean networkUp);

    /**
     * SystemWebView detaches its event proxy before destroying the system view.
     */
    void destroy();
}
