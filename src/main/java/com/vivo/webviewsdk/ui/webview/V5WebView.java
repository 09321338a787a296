/*
 * Supplies the V5 engine configuration for BaseWebView, whose constructor calls configureWebView
 * on this view before attaching the progress bar, so all setup here happens during construction.
 * It mirrors the platform setup in SystemWebView. It also turns off two engine extension features,
 * sets a page theme taken from ThemeManager and appends the SDK user agent.
 */
package com.vivo.webviewsdk.ui.webview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.v5.webkit.WebSettings;
import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.util.ThemeManager;

public class V5WebView extends BaseWebView {

    public V5WebView(Context context) {
        this(context, null);
    }

    public V5WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from inside the BaseWebView constructor, before this class's own field initializers
     * would run, so any field added here would still be unset at this point.
     */
    @Override
    protected void configureWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.WHITE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // getWebViewApi() can return null, so the free-scroll and brands-panel switches are
        // applied only when the extension API is present.
        if (webView.getWebViewApi() != null) {
            webView.getWebViewApi().setFreeScrollEnable(false);
            webView.getWebViewApi().setBrandsPanelEnable(false);
        }
        WebSettings settings = webView.getSettings();
        // An SDK-supplied V5 WebSettings replaces the local reference and skips every default
        // below, including the page theme. The user-agent suffix is still applied to it.
        if (null != OperationWebViewSdk.getExistingInstance().getWebSettings()) {
            settings = OperationWebViewSdk.getExistingInstance().getWebSettings();
        }else {
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
            getSettings().setDatabaseEnabled(true);
            settings.setCacheMode(-1);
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
            // Night mode maps to theme type 1 and day mode to 0, applied through the settings
            // extension.
            int themeType = ThemeManager.getInstance().isNightMode() ? 1 : 0;
            settings.getExtension().setPageThemeType(themeType);
            setDrawingCacheEnabled(true);
        }
        // Same suffix rule as the platform view: a non-empty SDK value turns the agent into
        // "current package value".
        if (!TextUtils.isEmpty(OperationWebViewSdk.getExistingInstance().getUserAgent())) {
            settings.setUserAgentString(settings.getUserAgentString() + " package "
                    + OperationWebViewSdk.getExistingInstance().getUserAgent());
        }
    }
}
