/*
 * Resolves core classes from the com.vivo.chromium package through a supplied class loader and
 * turns them into the SDK's webkit service objects. initialize stores the loader, loads the
 * required adapters in a fixed order and stops at the first missing one, then reports the SDK
 * version and brand tag through the core's report adapter. Most getters check V5Loader.useV5():
 * when true they call a factory method on the cached adapter reflector and wrap the result with
 * ServiceFactory.create behind an SDK interface; otherwise they return the matching system-backed
 * implementation. Reflectors live in static fields and are loaded lazily when initialize has not
 * filled them.
 */
package com.vivo.v5.webkit;

import android.content.Context;

import com.vivo.v5.BuildInfo;
import com.vivo.v5.common.CoreLog;
import com.vivo.v5.common.browser.BrowserChecker;
import com.vivo.v5.common.reflect.Reflection;
import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.extension.ReportBrandsInvoker;
import com.vivo.v5.interfaces.ICookieManager;
import com.vivo.v5.interfaces.ICookieSyncManager;
import com.vivo.v5.interfaces.IGeolocationPermissions;
import com.vivo.v5.interfaces.IMimeTypeMap;
import com.vivo.v5.interfaces.IWebIconDatabase;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.interfaces.IWebStorage;
import com.vivo.v5.interfaces.IWebViewDatabase;
import com.vivo.v5.interfaces.extension.ICoreResources;
import com.vivo.v5.system.CookieManagerSystem;
import com.vivo.v5.system.CookieSyncManagerSystem;
import com.vivo.v5.system.GeolocationPermissionsSystem;
import com.vivo.v5.system.MimeTypeMapSystem;
import com.vivo.v5.system.WebIconDatabaseSystem;
import com.vivo.v5.system.WebResourceResponseWrapper;
import com.vivo.v5.system.WebStorageSystem;
import com.vivo.v5.system.WebViewDatabaseWrapper;

import java.io.InputStream;
import java.util.Map;

public final class AdapterLoader {
    /**
     * Loader that every loadAdapter call resolves against; a non-null value also marks initialize
     * as done, and only initialize assigns it.
     */
    static ClassLoader classLoader;

    /**
     * Cached reflectors for core adapter classes, filled by initialize or on first use by the
     * getters below, and null until then.
     */
    private static Reflection.MethodReflector cookieManagerAdapter;
    private static Reflection.MethodReflector cookieSyncManagerAdapter;
    private static Reflection.MethodReflector geolocationPermissionsAdapter;
    static Reflection.MethodReflector mimeTypeMapAdapter;
    private static Reflection.MethodReflector urlUtilAdapter;
    static Reflection.MethodReflector webViewFactoryProvider;
    private static Reflection.MethodReflector webViewAdapter;
    private static Reflection.MethodReflector webViewDatabaseAdapter;
    private static Reflection.MethodReflector webIconDatabaseAdapter;
    private static Reflection.MethodReflector webCoreResourceAdapter;
    private static Reflection.MethodReflector webResourceResponseAdapter;
    private static Reflection.MethodReflector webStorageAdapter;

    static Reflection.MethodReflector spareAdapterD;
    public static Reflection.MethodReflector globalSettingsAdapter;
    public static Reflection.MethodReflector spareAdapterF;
    public static Reflection.MethodReflector commonExtensionAdapter;
    public static Reflection.MethodReflector adBlockManagerAdapter;
    public static Reflection.MethodReflector paramSettingAdapter;
    public static Reflection.MethodReflector spareAdapterJ;

    public static synchronized void initialize(ClassLoader classLoader) throws Exception {
        // Together with synchronized, this guard keeps a repeated or concurrent call from
        // replacing the loader or reloading adapters; a second call only logs a warning.
        if (AdapterLoader.classLoader != null) {
            CoreLog.warn("VivoChromiumDelegate", "repeate initalize!");
            return;
        }
        // Must be assigned before any loadAdapter call, because loadAdapter passes this field to
        // the reflection lookup.
        AdapterLoader.classLoader = classLoader;

        // Each required adapter is loaded and checked in turn; the first class that cannot be
        // resolved aborts initialize with an exception naming it, and the adapters after it stay
        // unloaded. WebResourceResponseAdapter and WebCoreResourceAdapter are not checked here and
        // are loaded only when first requested.
        cookieManagerAdapter = loadAdapter("CookieManagerAdapter");
        if (cookieManagerAdapter.isNull()) {
            throw new Exception("V5 CookieManagerAdapter Not Found");
        }
        cookieSyncManagerAdapter = loadAdapter("CookieSyncManagerAdapter");
        if (cookieSyncManagerAdapter.isNull()) {
            throw new Exception("V5 CookieSyncManagerAdapter Not Found");
        }
        geolocationPermissionsAdapter = AdapterLoader.loadAdapter("GeolocationPermissionsAdapter");
        if (geolocationPermissionsAdapter.isNull()) {
            throw new Exception("V5 GeolocationPermissionsAdapter Not Found");
        }
        mimeTypeMapAdapter = AdapterLoader.loadAdapter("MimeTypeMapAdapter");
        if (mimeTypeMapAdapter.isNull()) {
            throw new Exception("V5 MimeTypeMapAdapter Not Found");
        }
        urlUtilAdapter = AdapterLoader.loadAdapter("URLUtil");
        if (urlUtilAdapter.isNull()) {
            throw new Exception("V5 URLUtil Not Found");
        }
        webStorageAdapter = loadAdapter("WebStorageAdapter");
        if (webStorageAdapter.isNull()) {
            throw new Exception("V5 WebStorageAdapter Not Found");
        }
        // Lives in the extension subpackage, so the name resolved is
        // com.vivo.chromium.extension.WebViewFactoryV5Provider.
        webViewFactoryProvider = AdapterLoader.loadAdapter("extension.WebViewFactoryV5Provider");
        if (webViewFactoryProvider.isNull()) {
            throw new Exception("V5 WebViewV5Factory Not Found");
        }
        webViewAdapter = loadAdapter("WebViewAdapter");
        if (webViewAdapter.isNull()) {
            throw new Exception("V5 WebViewAdapter Not Found");
        }
        webViewDatabaseAdapter = AdapterLoader.loadAdapter("WebViewDatabaseAdapter");
        if (webViewDatabaseAdapter.isNull()) {
            throw new Exception("V5 WebViewDatabaseAdapter Not Found");
        }
        webIconDatabaseAdapter = AdapterLoader.loadAdapter("WebIconDatabaseAdapter");
        if (webIconDatabaseAdapter.isNull()) {
            throw new Exception("V5 WebIconDatabaseAdapter Not Found");
        }

        /*
         * 上报SDK信息。
         */

        // 获取SDK的版本号和版本描述
        long verCode = BuildInfo.getSdkVerCode();
        String verNum = BuildInfo.getSdkVerNumber();
        int brandComTag = BrowserChecker.getBrandComTag();

        // 通过ReportManagerAdapter上报这些信息
        if (ReportBrandsInvoker.setSdkReportInfoMethod == null) {
            // Looked up only while the shared field in ReportBrandsInvoker is null, then reused;
            // the parameter types must match (long, String, int) exactly for the method to be
            // found.
            ReportBrandsInvoker.setSdkReportInfoMethod = AdapterLoader.loadAdapter("extension.ReportManagerAdapter").method(
                    "setSDKReportInfo", new Class[]{long.class, String.class, int.class});
        }
        // Arguments go in the order version code, version name, brand tag, matching the signature
        // looked up above.
        ReportBrandsInvoker.setSdkReportInfoMethod.invoke(verCode, verNum, brandComTag);
    }

    public static Reflection.MethodReflector getWebViewAdapter() {
        // Loads the adapter when initialize has not run; callers receive copy() of the cached
        // reflector rather than the field itself.
        if (webViewAdapter == null) {
            webViewAdapter = loadAdapter("WebViewAdapter");
        }
        return webViewAdapter.copy();
    }

    public static void enablePlatformNotifications() {
        // With the system webview this does nothing; on the core it invokes the adapter's
        // no-argument enablePlatformNotifications.
        if (V5Loader.useV5())
            getWebViewAdapter().method("enablePlatformNotifications", new Class[0]).invoke(new Object[0]);
    }

    static Reflection.MethodReflector getCookieManagerAdapter() {
        if (cookieManagerAdapter == null) {
            cookieManagerAdapter = loadAdapter("CookieManagerAdapter");
        }
        return cookieManagerAdapter.copy();
    }

    public static ICookieManager getCookieManager() {
        if (V5Loader.useV5()) {
            // Calls the adapter's no-argument getInstance and exposes the returned core object as
            // ICookieManager through ServiceFactory.
            Object obj = getCookieManagerAdapter().method("getInstance", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(ICookieManager.class, obj);
        } else {
            return CookieManagerSystem.getInstance();
        }
    }

    static Reflection.MethodReflector getCookieSyncManagerAdapter() {
        if (cookieSyncManagerAdapter == null) {
            cookieSyncManagerAdapter = loadAdapter("CookieSyncManagerAdapter");
        }
        return cookieSyncManagerAdapter.copy();
    }

    public static ICookieSyncManager getCookieSyncManager() {
        if (V5Loader.useV5()) {
            // Same pattern as the cookie manager: the core's getInstance result is wrapped as
            // ICookieSyncManager.
            Object obj = getCookieSyncManagerAdapter().method("getInstance", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(ICookieSyncManager.class, obj);
        } else {
            return CookieSyncManagerSystem.getInstance();
        }
    }

    public static IGeolocationPermissions getGeolocationPermissions() {
        if (V5Loader.useV5()) {
            // Uses the cached field directly instead of a copy, loading it first if initialize has
            // not set it.
            if (geolocationPermissionsAdapter == null) {
                geolocationPermissionsAdapter = AdapterLoader.loadAdapter("GeolocationPermissionsAdapter");
            }
            Object obj = geolocationPermissionsAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(IGeolocationPermissions.class, obj);
        } else {
            return GeolocationPermissionsSystem.getInstance();
        }
    }

    public static IMimeTypeMap getMimeTypeMap() {
        if (V5Loader.useV5()) {
            if (mimeTypeMapAdapter == null) {
                mimeTypeMapAdapter = AdapterLoader.loadAdapter("MimeTypeMapAdapter");
            }
            // The MIME map adapter exposes its instance through getSingleton rather than
            // getInstance.
            Object object = mimeTypeMapAdapter.method("getSingleton", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(IMimeTypeMap.class, object);
        } else {
            return MimeTypeMapSystem.getInstance();
        }
    }

    public static Reflection.MethodReflector getUrlUtilAdapter() {
        if (urlUtilAdapter == null) {
            urlUtilAdapter = AdapterLoader.loadAdapter("URLUtil");
        }
        return urlUtilAdapter.copy();
    }

    static Reflection.MethodReflector getWebResourceResponseAdapter() {
        if (webResourceResponseAdapter == null) {
            webResourceResponseAdapter = AdapterLoader.loadAdapter("WebResourceResponseAdapter");
        }
        return webResourceResponseAdapter.copy();
    }

    public static IWebResourceResponse createWebResourceResponse(
            String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders,
            InputStream data) {
        if (V5Loader.useV5()) {
            // Only mimeType, encoding and data go through the three-argument constructor; status
            // code, reason phrase and headers are then written into the instance's fields by name,
            // so those field names must match the core class. For example, a statusCode of 404
            // ends up in mStatusCode.
            Object obj = getWebResourceResponseAdapter()
                    .constructor(new Class[]{String.class, String.class, InputStream.class})
                    .newInstance(new Object[]{mimeType, encoding, data});
            Reflection.MethodReflector reflector = Reflection.MethodReflector.on(obj);
            reflector.field("mStatusCode").set(statusCode);
            reflector = Reflection.MethodReflector.on(obj);
            reflector.field("mReasonPhrase").set(reasonPhrase);
            reflector = Reflection.MethodReflector.on(obj);
            reflector.field("mResponseHeaders").set(responseHeaders);
            return ServiceFactory.create(IWebResourceResponse.class, obj);
        } else {
            // The system wrapper takes all six values directly in its constructor.
            return new WebResourceResponseWrapper(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
        }
    }

    public static IWebStorage getWebStorage() {
        if (V5Loader.useV5()) {
            if (webStorageAdapter == null) {
                webStorageAdapter = AdapterLoader.loadAdapter("WebStorageAdapter");
            }
            Object obj = webStorageAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(IWebStorage.class, obj);
        } else {
            return WebStorageSystem.getInstance();
        }
    }

    public static IWebViewDatabase getWebViewDatabase(Context context) {
        if (V5Loader.useV5()) {
            if (webViewDatabaseAdapter == null) {
                webViewDatabaseAdapter = AdapterLoader.loadAdapter("WebViewDatabaseAdapter");
            }
            // This getInstance takes the Context, which is passed through unchanged.
            Object obj = webViewDatabaseAdapter.method("getInstance", new Class[] {Context.class}).invoke(new Object[] {context});
            return ServiceFactory.create(IWebViewDatabase.class, obj);
        } else {
            return WebViewDatabaseWrapper.getInstance(context);
        }
    }

    public static IWebIconDatabase getWebIconDatabase() {
        if (V5Loader.useV5()) {
            if (webIconDatabaseAdapter == null) {
                webIconDatabaseAdapter = AdapterLoader.loadAdapter("WebIconDatabaseAdapter");
            }
            Object obj = webIconDatabaseAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
            return ServiceFactory.create(IWebIconDatabase.class, obj);
        } else {
            return WebIconDatabaseSystem.getInstance();
        }
    }

    public static ICoreResources getCoreResources() {
        // Unlike the other getters there is no useV5 check and no system fallback, so this always
        // goes through the core adapter.
        if (webCoreResourceAdapter == null) {
            webCoreResourceAdapter = AdapterLoader.loadAdapter("extension.WebCoreResourceAdapter");
        }
        Object obj = webCoreResourceAdapter.method("getCoreResources", new Class[0]).invoke(new Object[0]);
        return ServiceFactory.create(ICoreResources.class, obj);
    }

    /*
     * 由传入的类名从com.vivo.chromium包中获取对应的MethodReflector对象。
     */
    public static Reflection.MethodReflector loadAdapter(String className) {
        // For example, "URLUtil" resolves to com.vivo.chromium.URLUtil; before initialize the
        // loader field is still null and that null is what the lookup receives.
        return Reflection.MethodReflector.forName("com.vivo.chromium." + className, classLoader);
    }
}
