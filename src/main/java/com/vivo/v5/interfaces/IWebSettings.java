/*
 * Declares the settings a V5 web view exposes: get and set pairs for zoom, file and content
 * access, fonts and text size, images and network loads, storage, JavaScript, plugins, user agent,
 * and cache and mixed-content modes. Nested enums cover the choices that are not plain values.
 * None of these methods carry InvokeHook; settings outside this list are reached through
 * getExtension.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

/**
 * The settings of a V5 web view, as the core or the system WebView (SystemWebSettings) keeps them.
 */
public interface IWebSettings {
    /**
     * Constant names match android.webkit.WebSettings.LayoutAlgorithm.
     */
    enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    /**
     * Constant names match android.webkit.WebSettings.TextSize.
     */
    enum TextSize { SMALLEST, SMALLER, NORMAL, LARGER, LARGEST }

    /**
     * Constant names match android.webkit.WebSettings.ZoomDensity.
     */
    enum ZoomDensity { FAR, MEDIUM, CLOSE }

    /**
     * Constant names match android.webkit.WebSettings.RenderPriority.
     */
    enum RenderPriority { NORMAL, HIGH, LOW }

    /**
     * Constant names match android.webkit.WebSettings.PluginState.
     */
    enum PluginState { ON, ON_DEMAND, OFF }

    void setSupportZoom(boolean support);
    /**
     * Getter for setSupportZoom. enableSmoothTransition and supportMultipleWindows are also
     * getters named without a get prefix.
     */
    boolean supportZoom();
    boolean getMediaPlaybackRequiresUserGesture();
    void setMediaPlaybackRequiresUserGesture(boolean require);
    void setDoubleTapZoom(int zoom);
    boolean getBuiltInZoomControls();
    void setBuiltInZoomControls(boolean enabled);
    boolean getDisplayZoomControls();
    void setDisplayZoomControls(boolean enabled);
    boolean getAllowFileAccess();
    void setAllowFileAccess(boolean allow);
    boolean getAllowContentAccess();
    void setAllowContentAccess(boolean allow);
    boolean getLoadWithOverviewMode();
    void setLoadWithOverviewMode(boolean overview);
    void setEnableSmoothTransition(boolean enable);
    boolean enableSmoothTransition();
    boolean getNavDump();
    void setNavDump(boolean enabled);
    boolean getSaveFormData();
    void setSaveFormData(boolean save);
    boolean getSavePassword();
    void setSavePassword(boolean save);
    int getTextZoom();
    void setTextZoom(int textZoom);
    boolean getAcceptThirdPartyCookies();
    void setAcceptThirdPartyCookies(boolean accept);
    TextSize getTextSize();
    void setTextSize(TextSize size);
    ZoomDensity getDefaultZoom();
    void setDefaultZoom(ZoomDensity density);
    boolean getLightTouchEnabled();
    void setLightTouchEnabled(boolean enabled);
    boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled);
    boolean getUseDoubleTree();
    void setUseDoubleTree(boolean use);
    String getUserAgent();
    void setUserAgent(int userAgent);
    boolean getUseWideViewPort();
    void setUseWideViewPort(boolean use);
    void setSupportMultipleWindows(boolean support);
    boolean supportMultipleWindows();
    LayoutAlgorithm getLayoutAlgorithm();
    void setLayoutAlgorithm(LayoutAlgorithm algorithm);
    String getStandardFontFamily();
    void setStandardFontFamily(String font);
    String getFixedFontFamily();
    void setFixedFontFamily(String font);
    String getSansSerifFontFamily();
    void setSansSerifFontFamily(String font);
    String getSerifFontFamily();
    void setSerifFontFamily(String font);
    String getCursiveFontFamily();
    void setCursiveFontFamily(String font);
    String getFantasyFontFamily();
    void setFantasyFontFamily(String font);
    int getMinimumFontSize();
    void setMinimumFontSize(int size);
    int getMinimumLogicalFontSize();
    void setMinimumLogicalFontSize(int size);
    int getDefaultFontSize();
    void setDefaultFontSize(int size);
    int getDefaultFixedFontSize();
    void setDefaultFixedFontSize(int size);
    boolean getLoadsImagesAutomatically();
    void setLoadsImagesAutomatically(boolean flag);
    boolean getBlockNetworkImage();
    void setBlockNetworkImage(boolean flag);
    boolean getBlockNetworkLoads();
    void setBlockNetworkLoads(boolean flag);
    /**
     * The geolocation database path and the app cache flag, path and size can only be written: no
     * getters are declared for them.
     */
    void setGeolocationDatabasePath(String databasePath);
    void setAppCacheEnabled(boolean flag);
    void setAppCachePath(String appCachePath);
    void setAppCacheMaxSize(long appCacheMaxSize);
    boolean getDomStorageEnabled();
    void setDomStorageEnabled(boolean flag);
    String getDatabasePath();
    void setDatabasePath(String databasePath);
    boolean getDatabaseEnabled();
    void setDatabaseEnabled(boolean flag);
    void setGeolocationEnabled(boolean flag);
    boolean getJavaScriptEnabled();
    void setJavaScriptEnabled(boolean flag);
    boolean getAllowUniversalAccessFromFileURLs();
    void setAllowUniversalAccessFromFileURLs(boolean flag);
    boolean getAllowFileAccessFromFileURLs();
    void setAllowFileAccessFromFileURLs(boolean flag);
    /**
     * Plugins have both a boolean switch and a three-way PluginState, each with its own getter and
     * setter.
     */
    boolean getPluginsEnabled();
    void setPluginsEnabled(boolean flag);
    PluginState getPluginState();
    void setPluginState(PluginState state);
    String getPluginsPath();
    void setPluginsPath(String pluginsPath);
    boolean getJavaScriptCanOpenWindowsAutomatically();
    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
    String getDefaultTextEncodingName();
    void setDefaultTextEncodingName(String encoding);
    String getUserAgentString();
    void setUserAgentString(String userAgent);
    void setNeedInitialFocus(boolean flag);
    void setRenderPriority(RenderPriority priority);
    /**
     * The cache and mixed-content modes are plain ints, not enums like the other choices in this
     * interface.
     */
    int getCacheMode();
    void setCacheMode(int mode);
    int getMixedContentMode();
    void setMixedContentMode(int mode);
    /**
     * Settings beyond this interface go through the extension, whose methods carry InvokeHook(0)
     * and are therefore forwarded to the core by name.
     */
    IWebSettingsExtension getExtension();
    boolean getUseWebViewBackgroundForOverscrollBackground();
    void setUseWebViewBackgroundForOverscrollBackground(boolean use);
}
