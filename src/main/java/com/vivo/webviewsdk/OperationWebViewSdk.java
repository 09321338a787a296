/*
 * Holds process-wide settings for a web view SDK in a lazily created singleton. init stores the
 * context and registers the Application with WebViewActivityPool. The getters expose settings,
 * clients and flags for both the SDK's webkit types and the platform's android.webkit types, and
 * release tears everything down. init must come before release, because release reads the context
 * back through the existing instance.
 */
package com.vivo.webviewsdk;

import android.app.Application;
import android.content.Context;

import com.vivo.v5.webkit.WebChromeClient;
import com.vivo.v5.webkit.WebSettings;
import com.vivo.v5.webkit.WebViewClient;
import com.vivo.webviewsdk.ui.activity.WebViewActivityPool;

import java.util.HashMap;
import java.util.Map;

public class OperationWebViewSdk {

    private static OperationWebViewSdk instance;
    private Context context;
    private WebSettings webSettings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private android.webkit.WebSettings nativeWebSettings;
    private android.webkit.WebViewClient nativeWebViewClient;
    private android.webkit.WebChromeClient nativeWebChromeClient;
    private Map<String, Object> extras = new HashMap<>();
    private String[] allowedHosts;
    private String userAgent;
    private String cookieDomain;
    private boolean systemWebViewEnabled;
    private boolean navPaddingEnabled;
    private boolean statisticsEnabled;
    private boolean progressBarHidden;
    private boolean debugEnabled;

    /**
     * Double-checked locking creates the instance on first use; after release sets instance to
     * null, the next call builds a fresh one with every field at its default.
     */
    public static OperationWebViewSdk getInstance() {
        if (instance == null) {
            synchronized (OperationWebViewSdk.class) {
                if (instance == null) {
                    instance = new OperationWebViewSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, never creates an instance; returns null before the first getInstance
     * call or after release.
     */
    public static OperationWebViewSdk getExistingInstance() {
        return instance;
    }

    /**
     * Throws on a null context. The context is stored as given, but registration uses its
     * application context, which the cast requires to be an Application.
     */
    public OperationWebViewSdk init(Context context) {
        if (context == null) {
            throw new RuntimeException(
                    "if you need context for using operation webview, you must call OperationWebViewSDK.init(context).");
        }
        this.context = context;
        WebViewActivityPool.getInstance().register((Application) (context.getApplicationContext()));
        return this;
    }

    public OperationWebViewSdk setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        return this;
    }

    // 访问获取方法===========================================================
    public Context getContext() {
        return context;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public android.webkit.WebSettings getNativeWebSettings() {
        return nativeWebSettings;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public android.webkit.WebViewClient getNativeWebViewClient() {
        return nativeWebViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public android.webkit.WebChromeClient getNativeWebChromeClient() {
        return nativeWebChromeClient;
    }

    /**
     * Returns the live map, so additions by one caller are visible to all until clearState empties
     * it.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    public String[] getAllowedHosts() {
        return allowedHosts;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isSystemWebViewEnabled() {
        return systemWebViewEnabled;
    }

    public boolean isNavPaddingEnabled() {
        return navPaddingEnabled;
    }

    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public boolean isProgressBarHidden() {
        return progressBarHidden;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }
    // 状态清理方法===========================================================

    public void release() {
        // Order matters: activities are finished and the Application unregistered while the
        // context is still reachable, then state is cleared and the singleton dropped. Called
        // before init, it throws because getContext() returns null.
        WebViewActivityPool.getInstance().finishAll();
        WebViewActivityPool.getInstance()
                .unregister((Application) (getExistingInstance().getContext().getApplicationContext()));
        clearState();
        instance = null;
    }

    /**
     * Empties extras and drops the SDK-webkit client and settings, but leaves the android.webkit
     * objects, flags, hosts, user agent and context as they are.
     */
    public void clearState() {
        extras.clear();
        webChromeClient = null;
        webViewClient = null;
        webSettings = null;
    }
}
