/*
 * Public settings facade over IWebSettings, where each method forwards to the wrapped settings
 * when it is non-null. Otherwise getters return fixed fallbacks and setters do nothing. The public
 * enums are translated to and from IWebSettings enums by constant name, and getExtension falls
 * back to a ServiceFactory-made extension.
 */
package com.vivo.v5.webkit;

import android.content.Context;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

/**
 * The settings of a WebView. Every call goes to the core's or the system's settings; after the
 * view is destroyed they are dropped and getters return defaults.
 */
public class WebSettings {
    /**
     * Cache modes, passed through unchanged by setCacheMode. LOAD_DEFAULT is also getCacheMode's
     * fallback.
     */
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;
    /**
     * Mixed-content modes, passed through unchanged. MIXED_CONTENT_NEVER_ALLOW is
     * getMixedContentMode's fallback.
     */
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;

    /**
     * These three enums must keep the same constant names as their IWebSettings counterparts.
     * Conversion goes through name() and valueOf, which throws IllegalArgumentException on a name
     * missing from the target enum.
     */
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum PluginState { ON, ON_DEMAND, OFF }

    /**
     * May be null, and every method checks it before use.
     */
    private final IWebSettings settings;

    WebSettings(IWebSettings settings) {
        this.settings = settings;
    }

    /**
     * Static and independent of any instance. It always asks android.webkit.WebSettings, whichever
     * implementation backs the view.
     */
    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        // Boolean getters fall back to false when settings is null.
        return settings != null ? settings.getMediaPlaybackRequiresUserGesture() : false;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        if (settings != null) {
            settings.setMediaPlaybackRequiresUserGesture(flag);
        }
    }

    public boolean getBuiltInZoomControls() {
        return settings != null ? settings.getBuiltInZoomControls() : false;
    }

    public void setBuiltInZoomControls(boolean flag) {
        if (settings != null) {
            settings.setBuiltInZoomControls(flag);
        }
    }

    public boolean getAllowFileAccess() {
        return settings != null ? settings.getAllowFileAccess() : false;
    }

    public void setAllowFileAccess(boolean flag) {
        if (settings != null) {
            settings.setAllowFileAccess(flag);
        }
    }

    public boolean getLoadWithOverviewMode() {
        return settings != null ? settings.getLoadWithOverviewMode() : false;
    }

    public void setLoadWithOverviewMode(boolean flag) {
        if (settings != null) {
            settings.setLoadWithOverviewMode(flag);
        }
    }

    public int getTextZoom() {
        // Falls back to 100, the unscaled text size.
        return settings != null ? settings.getTextZoom() : 100;
    }

    public void setTextZoom(int value) {
        if (settings != null) {
            settings.setTextZoom(value);
        }
    }

    public boolean getUseWideViewPort() {
        return settings != null ? settings.getUseWideViewPort() : false;
    }

    public void setUseWideViewPort(boolean flag) {
        if (settings != null) {
            settings.setUseWideViewPort(flag);
        }
    }

    public boolean getLoadsImagesAutomatically() {
        return settings != null ? settings.getLoadsImagesAutomatically() : false;
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        if (settings != null) {
            settings.setLoadsImagesAutomatically(flag);
        }
    }

    public boolean getDomStorageEnabled() {
        return settings != null ? settings.getDomStorageEnabled() : false;
    }

    public void setDomStorageEnabled(boolean flag) {
        if (settings != null) {
            settings.setDomStorageEnabled(flag);
        }
    }

    public boolean getDatabaseEnabled() {
        return settings != null ? settings.getDatabaseEnabled() : false;
    }

    public void setDatabaseEnabled(boolean flag) {
        if (settings != null) {
            settings.setDatabaseEnabled(flag);
        }
    }

    public boolean getJavaScriptEnabled() {
        return settings != null ? settings.getJavaScriptEnabled() : false;
    }

    public void setJavaScriptEnabled(boolean flag) {
        if (settings != null) {
            settings.setJavaScriptEnabled(flag);
        }
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings != null ? settings.getJavaScriptCanOpenWindowsAutomatically() : false;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (settings != null) {
            settings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }
    }

    public String getDefaultTextEncodingName() {
        // String getters fall back to null.
        return settings != null ? settings.getDefaultTextEncodingName() : null;
    }

    public void setDefaultTextEncodingName(String value) {
        if (settings != null) {
            settings.setDefaultTextEncodingName(value);
        }
    }

    public String getUserAgentString() {
        return settings != null ? settings.getUserAgentString() : null;
    }

    public void setUserAgentString(String value) {
        if (settings != null) {
            settings.setUserAgentString(value);
        }
    }

    public int getCacheMode() {
        // The fallback LOAD_DEFAULT is -1.
        return settings != null ? settings.getCacheMode() : LOAD_DEFAULT;
    }

    public void setCacheMode(int value) {
        if (settings != null) {
            settings.setCacheMode(value);
        }
    }

    public int getMixedContentMode() {
        // Falls back to MIXED_CONTENT_NEVER_ALLOW, which is 1.
        return settings != null ? settings.getMixedContentMode() : MIXED_CONTENT_NEVER_ALLOW;
    }

    public void setMixedContentMode(int value) {
        if (settings != null) {
            settings.setMixedContentMode(value);
        }
    }

    /**
     * This and the next three setters have no matching getter here.
     */
    public void setAppCacheEnabled(boolean flag) {
        if (settings != null) {
            settings.setAppCacheEnabled(flag);
        }
    }

    public void setGeolocationEnabled(boolean flag) {
        if (settings != null) {
            settings.setGeolocationEnabled(flag);
        }
    }

    public void setBlockNetworkImage(boolean flag) {
        if (settings != null) {
            settings.setBlockNetworkImage(flag);
        }
    }

    public void setAppCachePath(String path) {
        if (settings != null) {
            settings.setAppCachePath(path);
        }
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        // Maps by name; for example, IWebSettings TEXT_AUTOSIZING becomes
        // LayoutAlgorithm.TEXT_AUTOSIZING. The wrapped getter must not return null, or name()
        // throws. The fallback is NORMAL.
        return settings != null ? LayoutAlgorithm.valueOf(settings.getLayoutAlgorithm().name()) : LayoutAlgorithm.NORMAL;
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        if (settings != null) {
            // algorithm must be non-null, since name() is called on it.
            settings.setLayoutAlgorithm(IWebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
        }
    }

    public PluginState getPluginState() {
        // Same name mapping as the layout algorithm; the fallback is OFF.
        return settings != null ? PluginState.valueOf(settings.getPluginState().name()) : PluginState.OFF;
    }

    public void setPluginState(PluginState state) {
        if (settings != null) {
            settings.setPluginState(IWebSettings.PluginState.valueOf(state.name()));
        }
    }

    /**
     * priority must be non-null. There is no getter, so the value cannot be read back here.
     */
    public void setRenderPriority(RenderPriority priority) {
        if (settings != null) {
            settings.setRenderPriority(IWebSettings.RenderPriority.valueOf(priority.name()));
        }
    }

    public IWebSettingsExtension getExtension() {
        // Without settings, asks ServiceFactory to create an IWebSettingsExtension with a null
        // argument rather than returning null directly.
        return settings != null ? settings.getExtension() : ServiceFactory.create(IWebSettingsExtension.class, null);
    }
}
