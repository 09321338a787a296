/*
 * Adapts the platform android.webkit.WebSettings object to the IWebSettings interface, so the rest
 * of the program can read and change web view settings through one contract. Nearly every method
 * forwards straight to the wrapped platform object after a null check. Interface enums are
 * translated to and from the platform enums by matching constant names in switch statements. Calls
 * to newer platform APIs are guarded by the running SDK level. Two pairs of settings are reached
 * by reflection at run time, and members with no platform counterpart return fixed values. The
 * wrapped object and an extension object are set once in the constructor and then only read.
 */
package com.vivo.v5.system;

import android.os.Build;
import android.webkit.WebSettings;

import com.vivo.v5.common.CoreLog;
import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

import java.lang.reflect.Method;

/**
 * Part of the methods are synchronized on this wrapper's monitor and part are not, so the lock
 * only orders the synchronized ones against each other; calls that reach the same platform object
 * by another path are not covered by it.
 */
public final class SystemWebSettings implements IWebSettings {
    /**
     * The platform settings object that calls are forwarded to; it may be null, and each method
     * that uses it tests for null first, so a wrapper built around null behaves as a set of silent
     * defaults.
     */
    private WebSettings webSettings;
    /**
     * Built once per wrapper in the constructor and handed out unchanged by getExtension; nothing
     * else in this class reads or replaces it.
     */
    private IWebSettingsExtension mWebSettingsExtension;

    /**
     * Package-private, so only code in the same package can build a wrapper; the platform object
     * is stored as given, with no null check or copy.
     */
    SystemWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
        // The factory is asked for an IWebSettingsExtension with a null second argument; whatever
        // it returns is kept as-is, including a null.
        this.mWebSettingsExtension = ServiceFactory.create(IWebSettingsExtension.class, null);
    }

    @Override
    public final void setSupportZoom(boolean support) {
        // When the wrapped object is missing, the setting is dropped with no error, so a caller
        // cannot tell a missing platform object from a call that took effect.
        if (this.webSettings != null) {
            this.webSettings.setSupportZoom(support);
        }

    }

    @Override
    public final boolean supportZoom() {
        // Short-circuit evaluation means a null wrapped object yields false without touching the
        // platform, which reads the same as zoom being off.
        return this.webSettings != null && this.webSettings.supportZoom();
    }

    @Override
    public final boolean getMediaPlaybackRequiresUserGesture() {
        // The SDK test comes first, so on API 16 or lower the platform getter is never called and
        // the result is false. For example, API 16 gives false, while API 17 with a wrapped object
        // gives the platform's own value.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.webSettings != null && this.webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public final void setMediaPlaybackRequiresUserGesture(boolean require) {
        // Below API 17 the request is ignored, so a later getMediaPlaybackRequiresUserGesture
        // there still reports false whatever was passed.
        if (this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.webSettings.setMediaPlaybackRequiresUserGesture(require);
        }

    }

    /**
     * Makes no platform call; the zoom value is discarded and is not stored anywhere in this
     * class.
     */
    @Override
    public final void setDoubleTapZoom(int zoom) {
    }

    @Override
    public final boolean getBuiltInZoomControls() {
        return this.webSettings != null && this.webSettings.getBuiltInZoomControls();
    }

    @Override
    public final void setBuiltInZoomControls(boolean enabled) {
        if (this.webSettings != null) {
            this.webSettings.setBuiltInZoomControls(enabled);
        }

    }

    @Override
    public final boolean getDisplayZoomControls() {
        return this.webSettings != null && this.webSettings.getDisplayZoomControls();
    }

    @Override
    public final void setDisplayZoomControls(boolean enabled) {
        if (this.webSettings != null) {
            this.webSettings.setDisplayZoomControls(enabled);
        }

    }

    @Override
    public final boolean getAllowFileAccess() {
        return this.webSettings != null && this.webSettings.getAllowFileAccess();
    }

    @Override
    public final void setAllowFileAccess(boolean allow) {
        if (this.webSettings != null) {
            this.webSettings.setAllowFileAccess(allow);
        }

    }

    @Override
    public final boolean getAllowContentAccess() {
        return this.webSettings != null && this.webSettings.getAllowContentAccess();
    }

    @Override
    public final void setAllowContentAccess(boolean allow) {
        if (this.webSettings != null) {
            this.webSettings.setAllowContentAccess(allow);
        }

    }

    @Override
    public final boolean getLoadWithOverviewMode() {
        return this.webSettings != null && this.webSettings.getLoadWithOverviewMode();
    }

    @Override
    public final void setLoadWithOverviewMode(boolean overview) {
        if (this.webSettings != null) {
            this.webSettings.setLoadWithOverviewMode(overview);
        }

    }

    @Override
    public final void setEnableSmoothTransition(boolean enable) {
        if (this.webSettings != null) {
            this.webSettings.setEnableSmoothTransition(enable);
        }

    }

    @Override
    public final boolean enableSmoothTransition() {
        return this.webSettings != null && this.webSettings.enableSmoothTransition();
    }

    /**
     * Fixed answer that does not depend on the wrapped object or on any earlier setNavDump call.
     */
    @Override
    public final boolean getNavDump() {
        return false;
    }

    /**
     * Ignores its argument, so it has no effect on what getNavDump returns.
     */
    @Override
    public final void setNavDump(boolean enabled) {
    }

    @Override
    public final boolean getSaveFormData() {
        // Same rule as the other boolean getters: false stands in for both an absent platform
        // object and a real false.
        return this.webSettings != null ? this.webSettings.getSaveFormData() : false;
    }

    @Override
    public final void setSaveFormData(boolean save) {
        if (this.webSettings != null) {
            this.webSettings.setSaveFormData(save);
        }

    }

    @Override
    public final boolean getSavePassword() {
        return this.webSettings != null ? this.webSettings.getSavePassword() : false;
    }

    @Override
    public final void setSavePassword(boolean save) {
        if (this.webSettings != null) {
            this.webSettings.setSavePassword(save);
        }

    }

    @Override
    public final synchronized int getTextZoom() {
        // Returns 1 rather than 0 when no platform object is wrapped; the four font-size getters
        // further down use the same fallback of 1.
        return this.webSettings != null ? this.webSettings.getTextZoom() : 1;
    }

    @Override
    public final synchronized void setTextZoom(int textZoom) {
        if (this.webSettings != null) {
            this.webSettings.setTextZoom(textZoom);
        }

    }

    /**
     * Looks the platform method up by name at run time instead of calling it directly, so the
     * class still loads where WebSettings has no such method; in that case the answer is false.
     */
    @Override
    public final boolean getAcceptThirdPartyCookies() {
        boolean accepted = false;
        if (this.webSettings != null) {
            try {
                // getDeclaredMethod only finds methods declared on WebSettings itself, not
                // inherited ones; if none matches, NoSuchMethodException is thrown and caught
                // below.
                Method method = Class.forName("android.webkit.WebSettings").getDeclaredMethod("getAcceptThirdPartyCookies");
                // Allows the call even when the declared method is not public; a refusal here
                // throws and is caught like any other failure.
                method.setAccessible(true);
                // invoke uses normal virtual dispatch, so the override in the runtime subclass of
                // the wrapped object runs. If that method returned null, the unboxing cast would
                // throw NullPointerException, which is also inside the try, so the result stays
                // false.
                accepted = (Boolean) method.invoke(this.webSettings);
            } catch (Exception e) {
                // Catches every checked or runtime failure of the lookup or call, including
                // InvocationTargetException from the platform method, and only logs it; the caller
                // just sees the default false.
                CoreLog.log("WebSettingsSystem", "Current system do not support this API!");
            }
        }

        return accepted;
    }

    @Override
    public final void setAcceptThirdPartyCookies(boolean accept) {
        if (this.webSettings != null) {
            try {
                // Boolean.TYPE is the primitive boolean class, so this matches a method taking
                // boolean; asking for Boolean.class would not match such a method and would fail
                // the lookup.
                Method method = Class.forName("android.webkit.WebSettings").getDeclaredMethod("setAcceptThirdPartyCookies", Boolean.TYPE);
                method.setAccessible(true);
                // accept is boxed to fit invoke's Object varargs and unboxed again for the
                // primitive parameter. A failure is only logged, so the caller is not told that
                // the setting was not applied.
                method.invoke(this.webSettings, accept);
            } catch (Exception e) {
                CoreLog.log("WebSettingsSystem", "Current system do not support this API!");
            }
        }

    }

    @Override
    public final synchronized TextSize getTextSize() {
        if (this.webSettings != null) {
            // The case labels are the WebSettings.TextSize constants of the platform value; the
            // default branch covers any constant not listed and falls back to NORMAL.
            switch (this.webSettings.getTextSize()) {
                case SMALLEST:
                    return TextSize.SMALLEST;
                case SMALLER:
                    return TextSize.SMALLER;
                case NORMAL:
                    return TextSize.NORMAL;
                case LARGER:
                    return TextSize.LARGER;
                case LARGEST:
                    return TextSize.LARGEST;
                default:
                    return TextSize.NORMAL;
            }
        } else {
            // With no platform object the answer is NORMAL, the same as the fallback used inside
            // the switch.
            return TextSize.NORMAL;
        }
    }

    @Override
    public final synchronized void setTextSize(TextSize size) {
        if (this.webSettings != null) {
            WebSettings.TextSize textSize;
            // size must not be null: a Java switch on a null enum throws NullPointerException
            // before anything reaches the platform.
            switch (size) {
                case SMALLEST:
                    textSize = WebSettings.TextSize.SMALLEST;
                    break;
                case SMALLER:
                    textSize = WebSettings.TextSize.SMALLER;
                    break;
                case NORMAL:
                    textSize = WebSettings.TextSize.NORMAL;
                    break;
                case LARGER:
                    textSize = WebSettings.TextSize.LARGER;
                    break;
                case LARGEST:
                    textSize = WebSettings.TextSize.LARGEST;
                    break;
                default:
                    textSize = WebSettings.TextSize.NORMAL;
            }

            // Exactly one platform call, made only after the interface constant has been mapped to
            // its platform twin.
            this.webSettings.setTextSize(textSize);
        }

    }

    @Override
    public final ZoomDensity getDefaultZoom() {
        if (this.webSettings != null) {
            // Maps FAR, MEDIUM and CLOSE by name; any other platform constant, like a missing
            // platform object, is reported as MEDIUM.
            switch (this.webSettings.getDefaultZoom()) {
                case FAR:
                    return ZoomDensity.FAR;
                case MEDIUM:
                    return ZoomDensity.MEDIUM;
                case CLOSE:
                    return ZoomDensity.CLOSE;
                default:
                    return ZoomDensity.MEDIUM;
            }
        } else {
            return ZoomDensity.MEDIUM;
        }
    }

    @Override
    public final void setDefaultZoom(ZoomDensity density) {
        if (this.webSettings != null) {
            WebSettings.ZoomDensity zoomDensity;
            // density must not be null, because the switch would throw NullPointerException;
            // unlisted constants become MEDIUM.
            switch (density) {
                case FAR:
                    zoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
                case MEDIUM:
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case CLOSE:
                    zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                default:
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            }

            this.webSettings.setDefaultZoom(zoomDensity);
        }

    }

    @Override
    public final boolean getLightTouchEnabled() {
        // Returns false when nothing is wrapped; otherwise it forwards the platform's value
        // unchanged.
        return this.webSettings != null ? this.webSettings.getLightTouchEnabled() : false;
    }

    @Override
    public final void setLightTouchEnabled(boolean enabled) {
        if (this.webSettings != null) {
            this.webSettings.setLightTouchEnabled(enabled);
        }

    }

    @Override
    public final boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        // Fixed false, independent of any call to the matching setter, which keeps nothing.
        return false;
    }

    @Override
    public final void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled) {
    }

    /**
     * Uses the same reflective pattern as the third-party-cookie pair, but holds this wrapper's
     * lock, so it cannot run at the same time as other synchronized methods on the same wrapper.
     */
    @Override
    public final synchronized boolean getUseDoubleTree() {
        boolean useDoubleTree = false;
        if (this.webSettings != null) {
            try {
                Method method = Class.forName("android.webkit.WebSettings").getDeclaredMethod("getUseDoubleTree");
                method.setAccessible(true);
                useDoubleTree = (Boolean) method.invoke(this.webSettings);
            } catch (Exception e) {
                CoreLog.log("WebSettingsSystem", "Current system do not support this API!");
            }
        }

        return useDoubleTree;
    }

    @Override
    public final synchronized void setUseDoubleTree(boolean use) {
        if (this.webSettings != null) {
            try {
                // The lookup needs the exact primitive boolean parameter type; a missing method or
                // a failing call is logged and the value is dropped.
                Method method = Class.forName("android.webkit.WebSettings").getDeclaredMethod("setUseDoubleTree", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(this.webSettings, use);
            } catch (Exception e) {
                CoreLog.log("WebSettingsSystem", "Current system do not support this API!");
            }
        }

    }

    @Override
    public final synchronized String getUserAgent() {
        // Always returns an empty string and never consults the platform; getUserAgentString is
        // the method that reads the platform's value.
        return "";
    }

    /**
     * The integer argument is ignored; nothing is forwarded, so the user-agent string is unchanged
     * by this call.
     */
    @Override
    public final synchronized void setUserAgent(int userAgent) {
    }

    @Override
    public final synchronized boolean getUseWideViewPort() {
        return this.webSettings != null ? this.webSettings.getUseWideViewPort() : false;
    }

    @Override
    public final synchronized void setUseWideViewPort(boolean use) {
        if (this.webSettings != null) {
            this.webSettings.setUseWideViewPort(use);
        }

    }

    @Override
    public final synchronized void setSupportMultipleWindows(boolean support) {
        if (this.webSettings != null) {
            this.webSettings.setSupportMultipleWindows(support);
        }

    }

    @Override
    public final synchronized boolean supportMultipleWindows() {
        return this.webSettings != null ? this.webSettings.supportMultipleWindows() : false;
    }

    @Override
    public final synchronized LayoutAlgorithm getLayoutAlgorithm() {
        if (this.webSettings != null) {
            // Maps the four platform layout constants by name; any other constant, or a missing
            // platform object, is reported as NORMAL.
            switch (this.webSettings.getLayoutAlgorithm()) {
                case NORMAL:
                    return LayoutAlgorithm.NORMAL;
                case SINGLE_COLUMN:
                    return LayoutAlgorithm.SINGLE_COLUMN;
                case NARROW_COLUMNS:
                    return LayoutAlgorithm.NARROW_COLUMNS;
                case TEXT_AUTOSIZING:
                    return LayoutAlgorithm.TEXT_AUTOSIZING;
                default:
                    return LayoutAlgorithm.NORMAL;
            }
        } else {
            return LayoutAlgorithm.NORMAL;
        }
    }

    @Override
    public final synchronized void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        if (this.webSettings != null) {
            WebSettings.LayoutAlgorithm layoutAlgorithm;
            // algorithm must not be null, or the switch throws NullPointerException before the
            // platform setter is reached.
            switch (algorithm) {
                case NORMAL:
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
                    break;
                case SINGLE_COLUMN:
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
                    break;
                case NARROW_COLUMNS:
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                    break;
                case TEXT_AUTOSIZING:
                    // TEXT_AUTOSIZING is only forwarded on API 19 and above. For example, on API
                    // 18 a request for TEXT_AUTOSIZING is stored as NORMAL, so getLayoutAlgorithm
                    // then returns NORMAL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                    } else {
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
                    }
                    break;
                default:
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
            }

            this.webSettings.setLayoutAlgorithm(layoutAlgorithm);
        }

    }

    @Override
    public final synchronized String getStandardFontFamily() {
        // Returns an empty string when nothing is wrapped; the other five font-family getters
        // below follow the same rule.
        return this.webSettings != null ? this.webSettings.getStandardFontFamily() : "";
    }

    @Override
    public final synchronized void setStandardFontFamily(String font) {
        if (this.webSettings != null) {
            // The font name is passed through unchecked; any validation is left to the platform.
            this.webSettings.setStandardFontFamily(font);
        }
    }

    @Override
    public final synchronized String getFixedFontFamily() {
        return this.webSettings != null ? this.webSettings.getFixedFontFamily() : "";
    }

    @Override
    public final synchronized void setFixedFontFamily(String font) {
        if (this.webSettings != null) {
            this.webSettings.setFixedFontFamily(font);
        }

    }

    @Override
    public final synchronized String getSansSerifFontFamily() {
        return this.webSettings != null ? this.webSettings.getSansSerifFontFamily() : "";
    }

    @Override
    public final synchronized void setSansSerifFontFamily(String font) {
        if (this.webSettings != null) {
            this.webSettings.setSansSerifFontFamily(font);
        }

    }

    @Override
    public final synchronized String getSerifFontFamily() {
        return this.webSettings != null ? this.webSettings.getSerifFontFamily() : "";
    }

    @Override
    public final synchronized void setSerifFontFamily(String font) {
        if (this.webSettings != null) {
            this.webSettings.setSerifFontFamily(font);
        }

    }

    @Override
    public final synchronized String getCursiveFontFamily() {
        return this.webSettings != null ? this.webSettings.getCursiveFontFamily() : "";
    }

    @Override
    public final synchronized void setCursiveFontFamily(String font) {
        if (this.webSettings != null) {
            this.webSettings.setCursiveFontFamily(font);
        }

    }

    @Override
    public final synchronized String getFantasyFontFamily() {
        return this.webSettings != null ? this.webSettings.getFantasyFontFamily() : "";
    }

    @Override
    public final synchronized void setFantasyFontFamily(String font) {
        if (this.webSettings != null) {
            this.webSettings.setFantasyFontFamily(font);
        }

    }

    @Override
    public final synchronized int getMinimumFontSize() {
        // Falls back to 1 when no platform object is wrapped, matching getTextZoom and the other
        // size getters.
        return this.webSettings != null ? this.webSettings.getMinimumFontSize() : 1;
    }

    @Override
    public final synchronized void setMinimumFontSize(int size) {
        if (this.webSettings != null) {
            this.webSettings.setMinimumFontSize(size);
        }

    }

    @Override
    public final synchronized int getMinimumLogicalFontSize() {
        return this.webSettings != null ? this.webSettings.getMinimumLogicalFontSize() : 1;
    }

    @Override
    public final synchronized void setMinimumLogicalFontSize(int size) {
        if (this.webSettings != null) {
            this.webSettings.setMinimumLogicalFontSize(size);
        }

    }

    @Override
    public final synchronized int getDefaultFontSize() {
        return this.webSettings != null ? this.webSettings.getDefaultFontSize() : 1;
    }

    @Override
    public final synchronized void setDefaultFontSize(int size) {
        if (this.webSettings != null) {
            this.webSettings.setDefaultFontSize(size);
        }

    }

    @Override
    public final synchronized int getDefaultFixedFontSize() {
        return this.webSettings != null ? this.webSettings.getDefaultFixedFontSize() : 1;
    }

    @Override
    public final synchronized void setDefaultFixedFontSize(int size) {
        if (this.webSettings != null) {
            this.webSettings.setDefaultFixedFontSize(size);
        }

    }

    @Override
    public final synchronized boolean getLoadsImagesAutomatically() {
        // False covers both an absent platform object and images really being off, so the two
        // cases cannot be told apart.
        return this.webSettings != null ? this.webSettings.getLoadsImagesAutomatically() : false;
    }

    @Override
    public final synchronized void setLoadsImagesAutomatically(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setLoadsImagesAutomatically(flag);
        }

    }

    @Override
    public final synchronized boolean getBlockNetworkImage() {
        return this.webSettings != null ? this.webSettings.getBlockNetworkImage() : false;
    }

    @Override
    public final synchronized void setBlockNetworkImage(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setBlockNetworkImage(flag);
        }

    }

    @Override
    public final synchronized boolean getBlockNetworkLoads() {
        // Reports false, meaning network loads are not blocked, when there is no platform object.
        return this.webSettings != null ? this.webSettings.getBlockNetworkLoads() : false;
    }

    @Override
    public final synchronized void setBlockNetworkLoads(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setBlockNetworkLoads(flag);
        }

    }

    @Override
    public final synchronized void setGeolocationDatabasePath(String databasePath) {
        if (this.webSettings != null) {
            // Only a setter is offered for this path; the class has no matching getter.
            this.webSettings.setGeolocationDatabasePath(databasePath);
        }

    }

    @Override
    public final synchronized void setAppCacheEnabled(boolean flag) {
        if (this.webSettings != null) {
            // The app-cache values are write-only through this wrapper, since this class defines
            // setters for them but no getters.
            this.webSettings.setAppCacheEnabled(flag);
        }

    }

    @Override
    public final synchronized void setAppCachePath(String appCachePath) {
        if (this.webSettings != null) {
            this.webSettings.setAppCachePath(appCachePath);
        }

    }

    @Override
    public final synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        if (this.webSettings != null) {
            this.webSettings.setAppCacheMaxSize(appCacheMaxSize);
        }

    }

    @Override
    public final synchronized boolean getDomStorageEnabled() {
        return this.webSettings != null ? this.webSettings.getDomStorageEnabled() : false;
    }

    @Override
    public final synchronized void setDomStorageEnabled(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setDomStorageEnabled(flag);
        }

    }

    @Override
    public final synchronized String getDatabasePath() {
        // Returns an empty string when no platform object is wrapped.
        return this.webSettings != null ? this.webSettings.getDatabasePath() : "";
    }

    @Override
    public final synchronized void setDatabasePath(String databasePath) {
        if (this.webSettings != null) {
            this.webSettings.setDatabasePath(databasePath);
        }

    }

    @Override
    public final synchronized boolean getDatabaseEnabled() {
        return this.webSettings != null ? this.webSettings.getDatabaseEnabled() : false;
    }

    @Override
    public final synchronized void setDatabaseEnabled(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setDatabaseEnabled(flag);
        }

    }

    /**
     * Write-only through this wrapper; the class has no getter for the geolocation flag.
     */
    @Override
    public final synchronized void setGeolocationEnabled(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setGeolocationEnabled(flag);
        }

    }

    @Override
    public final synchronized boolean getJavaScriptEnabled() {
        return this.webSettings != null ? this.webSettings.getJavaScriptEnabled() : false;
    }

    @Override
    public final synchronized void setJavaScriptEnabled(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setJavaScriptEnabled(flag);
        }

    }

    @Override
    public final synchronized boolean getAllowUniversalAccessFromFileURLs() {
        // The && binds tighter than ?:, so the platform getter runs only when the object exists
        // and the SDK is at least 16. For example, on API 15 the result is false without any
        // platform call.
        return this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? this.webSettings.getAllowUniversalAccessFromFileURLs() : false;
    }

    @Override
    public final synchronized void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // Below API 16 the flag is dropped, so a later read there reports false whatever was set.
        if (this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.webSettings.setAllowUniversalAccessFromFileURLs(flag);
        }

    }

    @Override
    public final synchronized boolean getAllowFileAccessFromFileURLs() {
        // Same shape as the universal-access getter: both conditions must hold, or else false is
        // returned.
        return this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? this.webSettings.getAllowFileAccessFromFileURLs() : false;
    }

    @Override
    public final synchronized void setAllowFileAccessFromFileURLs(boolean flag) {
        if (this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.webSettings.setAllowFileAccessFromFileURLs(flag);
        }

    }

    @Override
    public final synchronized boolean getPluginsEnabled() {
        // Fixed false with no platform call; the plugin state pair below is what actually reaches
        // the platform.
        return false;
    }

    @Override
    public final synchronized void setPluginsEnabled(boolean flag) {
    }

    @Override
    public final synchronized PluginState getPluginState() {
        if (this.webSettings != null) {
            // ON, ON_DEMAND and OFF map by name; unlisted constants and a missing platform object
            // both report ON_DEMAND.
            switch (this.webSettings.getPluginState()) {
                case ON:
                    return PluginState.ON;
                case ON_DEMAND:
                    return PluginState.ON_DEMAND;
                case OFF:
                    return PluginState.OFF;
                default:
                    return PluginState.ON_DEMAND;
            }
        } else {
            return PluginState.ON_DEMAND;
        }
    }

    @Override
    public final synchronized void setPluginState(PluginState state) {
        if (this.webSettings != null) {
            WebSettings.PluginState pluginState;
            // state must not be null, or the switch throws NullPointerException; unlisted
            // constants fall back to ON_DEMAND.
            switch (state) {
                case ON:
                    pluginState = WebSettings.PluginState.ON;
                    break;
                case ON_DEMAND:
                    pluginState = WebSettings.PluginState.ON_DEMAND;
                    break;
                case OFF:
                    pluginState = WebSettings.PluginState.OFF;
                    break;
                default:
                    pluginState = WebSettings.PluginState.ON_DEMAND;
            }

            this.webSettings.setPluginState(pluginState);
        }

    }

    @Override
    public final synchronized String getPluginsPath() {
        // Fixed empty string; setPluginsPath keeps nothing, so a value passed there is never seen
        // here.
        return "";
    }

    @Override
    public final synchronized void setPluginsPath(String pluginsPath) {
    }

    @Override
    public final synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return this.webSettings != null ? this.webSettings.getJavaScriptCanOpenWindowsAutomatically() : false;
    }

    @Override
    public final synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }

    }

    @Override
    public final synchronized String getDefaultTextEncodingName() {
        // Returns an empty string when no platform object is wrapped.
        return this.webSettings != null ? this.webSettings.getDefaultTextEncodingName() : "";
    }

    @Override
    public final synchronized void setDefaultTextEncodingName(String encoding) {
        if (this.webSettings != null) {
            this.webSettings.setDefaultTextEncodingName(encoding);
        }

    }

    @Override
    public final synchronized String getUserAgentString() {
        // Unlike getUserAgent, this reads the platform's own user-agent string when a platform
        // object is present.
        return this.webSettings != null ? this.webSettings.getUserAgentString() : "";
    }

    @Override
    public final synchronized void setUserAgentString(String userAgent) {
        if (this.webSettings != null) {
            this.webSettings.setUserAgentString(userAgent);
        }

    }

    /**
     * Not synchronized, so it does not wait on calls that hold this wrapper's lock.
     */
    @Override
    public final void setNeedInitialFocus(boolean flag) {
        if (this.webSettings != null) {
            this.webSettings.setNeedInitialFocus(flag);
        }

    }

    @Override
    public final synchronized void setRenderPriority(RenderPriority priority) {
        if (this.webSettings != null) {
            WebSettings.RenderPriority renderPriority;
            // priority must not be null, or the switch throws NullPointerException; unlisted
            // constants fall back to NORMAL. There is no getter for this value in this class.
            switch (priority) {
                case NORMAL:
                    renderPriority = WebSettings.RenderPriority.NORMAL;
                    break;
                case HIGH:
                    renderPriority = WebSettings.RenderPriority.HIGH;
                    break;
                case LOW:
                    renderPriority = WebSettings.RenderPriority.LOW;
                    break;
                default:
                    renderPriority = WebSettings.RenderPriority.NORMAL;
            }

            this.webSettings.setRenderPriority(renderPriority);
        }

    }

    @Override
    public final int getCacheMode() {
        // Returns 0 when nothing is wrapped; otherwise it passes the platform's integer mode
        // through unchanged.
        return this.webSettings != null ? this.webSettings.getCacheMode() : 0;
    }

    @Override
    public final void setCacheMode(int mode) {
        if (this.webSettings != null) {
            // The mode is forwarded without any range check, so values outside the platform's
            // accepted set are left to the platform.
            this.webSettings.setCacheMode(mode);
        }

    }

    @Override
    public final int getMixedContentMode() {
        // Needs both a platform object and API 21 or above; otherwise it returns 0. For example,
        // on API 19 the result is 0 even when an object is wrapped.
        return this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? this.webSettings.getMixedContentMode() : 0;
    }

    @Override
    public final void setMixedContentMode(int mode) {
        // Below API 21 the mode is dropped, so a later getMixedContentMode there returns 0.
        if (this.webSettings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webSettings.setMixedContentMode(mode);
        }

    }

    @Override
    public final IWebSettingsExtension getExtension() {
        // Does not depend on the wrapped platform object, so it returns the constructor's
        // extension even when that object is null.
        return this.mWebSettingsExtension;
    }

    @Override
    public final boolean getUseWebViewBackgroundForOverscrollBackground() {
        // Fixed false; the matching setter below stores nothing, so this value never changes.
        return false;
    }

    @Override
    public final void setUseWebViewBackgroundForOverscrollBackground(boolean use) {
    }
}
