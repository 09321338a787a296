/*
 * Sets up a platform android.webkit.WebView with fixed view flags, either built-in default
 * settings or the SDK-supplied ones, and an optional user-agent suffix. It then forwards scroll
 * changes to a listener of the same BaseWebView.OnScrollChangeListener type the V5 view uses. The
 * constructor chain ends in configureWebView, which runs after the superclass constructor and
 * before the progress bar is attached. The bar is added only when the SDK singleton does not
 * report it hidden, so getProgressBar can return null. OperationWebViewSdk.getExistingInstance()
 * is dereferenced during construction and configuration.
 */
package com.vivo.webviewsdk.ui.webview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vivo.webviewsdk.OperationWebViewSdk;

public class SystemWebView extends WebView {
    private WebProgressBar progressBar;
    private BaseWebView.OnScrollChangeListener scrollListener;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView(this);

        if(!OperationWebViewSdk.getExistingInstance().isProgressBarHidden()){
            progressBar = new WebProgressBar(context);
            addView(progressBar);
        }
    }

    /**
     * When the SDK returns a non-null getWebSettings(), the local reference switches to its
     * getNativeWebSettings() object and none of the defaults below are set. In that case only the
     * user-agent step touches that object.
     */
    private void configureWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.WHITE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings settings = webView.getSettings();
        if (null != OperationWebViewSdk.getExistingInstance().getWebSettings()) {
            settings = OperationWebViewSdk.getExistingInstance().getNativeWebSettings();
        }else {
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
            getSettings().setDatabaseEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setGeolocationEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setBuiltInZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            settings.setLoadsImagesAutomatically(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAllowFileAccess(false);
            settings.setTextZoom(100);
            settings.setMediaPlaybackRequiresUserGesture(false);
            setDrawingCacheEnabled(true);
        }
        // Appends " package " and the SDK user agent to the current string, so a base agent UA
        // with SDK value X becomes "UA package X". TextUtils.isEmpty also catches null, so an
        // empty or null SDK value leaves the agent unchanged.
        if (!TextUtils.isEmpty(OperationWebViewSdk.getExistingInstance().getUserAgent())) {
            settings.setUserAgentString(settings.getUserAgentString() + " package "
                    + OperationWebViewSdk.getExistingInstance().getUserAgent());
        }
    }

    /**
     * Null when the SDK reports the progress bar hidden, because the constructor then never
     * creates it.
     */
    public WebProgressBar getProgressBar() {
        return progressBar;
    }

    public void setBlockImage(boolean isBlockImage) {
        getSettings().setBlockNetworkImage(isBlockImage);
    }

    /**
     * Every scroll change is reported. A vertical offset of 0 means the page is at its top edge
     * and goes to onScrollTop; any other offset goes to onScrollMoved. With no listener set, the
     * change is only passed to the superclass.
     */
    @Override
    protected void onScrollChanged(int scrollX, int top, int oldScrollX,
                                   int oldTop) {
        super.onScrollChanged(scrollX, top, oldScrollX,
                oldTop);
        if (null == scrollListener) {
            return;
        }
        if (top == 0) {
            scrollListener.onScrollTop(scrollX, top, oldScrollX, oldTop);
        } else {
            scrollListener.onScrollMoved(scrollX, top, oldScrollX, oldTop);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);

    }

    /**
     * scroll listener
     *
     * @param mWebListener
     * @hide
     */
    public void setOnScrollChangeListener(BaseWebView.OnScrollChangeListener mWebListener) {
        // Passing null stops scroll reporting, since onScrollChanged returns early without a
        // listener.
        scrollListener = mWebListener;
    }
}
