/*
 * Holds one process-wide SDK configuration that init fills from a Builder, after which other
 * classes read its public fields directly through getInstance. init copies every Builder value,
 * registers the activity lifecycle watcher unless lifecycle is external, and sets AppLifecycle's
 * foreground and pending-poll flags. It then calls fillDefaults, which checks startDelay and
 * replaces null providers and caches with inert defaults. Memory-cache size and disk directories
 * are computed lazily on first get, from the application that init stored, so those getters need
 * init to have run. Debug logging across the SDK asks isDebugEnabled, which falls back to the
 * remote showAllLog flag.
 */
package com.vivo.e.lifecycle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.vivo.webturbo.cache.HashCodeKeyGenerator;
import com.vivo.webturbo.cache.KeyGenerator;
import com.vivo.webturbo.cache.disk.DiskCache;
import com.vivo.webturbo.cache.disk.NoLimitedDiskCache;
import com.vivo.webturbo.cache.memory.LruMemoryCache;
import com.vivo.webturbo.cache.memory.MemoryCache;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.model.RemoteConfig;
import com.vivo.webturbo.model.ResourceRule;
import com.vivo.webturbo.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebTurboConfig {
    public Application application;
    public ViewFactory webViewProvider;
    public ResponseWrapperFactory responseWrapperFactory;
    public OfflineConfigProvider offlineConfigProvider;
    public ResourceResolver resourceResolver;
    /**
     * Zero or negative means not yet chosen, and initMemoryCache then derives a size; a positive
     * value from the Builder is kept as given and is not held to the 10 MB cap.
     */
    private int memoryCacheSize = 0;
    public MemoryCache cacheEngine = null;
    /**
     * Stays null until initDiskCache sets it together with resourceDir; if either of the two is
     * null, both are replaced, so a supplied directory survives only when both were given.
     */
    private File diskCacheDir = null;
    private File resourceDir = null;
    public DiskCache resourceCache = null;
    public KeyGenerator keyGenerator = null;
    public UserAgentProvider userAgentProvider = null;
    public CookieProvider cookieProvider = null;
    public ExtraConfig extraConfig = null;
    public IdfiProvider idfiProvider = null;
    public StatListener statListener = null;
    private boolean debugEnabled = false;
    public boolean lifecycleCallbacksEnabled = true;
    public String userAgent = "";
    public String cookies = "";
    public String strAndroidVersion = "";
    public String channel = "";
    /**
     * Delay in milliseconds before the first config poll when no remote initDelay is stored;
     * fillDefaults rejects negatives and caps it at 3000.
     */
    public long startDelay = 0;
    /**
     * When positive, this replaces the computed gap between timed polls in
     * WebTurboRemoteConfigManager.nextPollDelay.
     */
    public long remoteConfigDelay = 0;
    public boolean externalLifecycle = false;
    /**
     * When true, init marks the app as in the background, and the FROM_INIT fetch does not start
     * the polling loop.
     */
    public boolean startInBackground = false;


    private WebTurboConfig() {

    }

    /**
     * 单例获取配置
     */
    public static WebTurboConfig getInstance() {
        // InstanceHolder's class initialization creates the instance on the first call, so every
        // thread gets the same object without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Fields are copied before anything reads them, because isDebugEnabled below already depends
     * on debugEnabled. fillDefaults runs last, so its validation error comes after lifecycle
     * callbacks are registered and foreground state is set. Each call overwrites every field and
     * calls registerActivityLifecycleCallbacks again.
     */
    public void init(Builder builder) {
        Logger.debug("WebTurboConfiguration", "init");
        application = builder.application;
        cacheEngine = builder.cacheEngine;
        memoryCacheSize = builder.memoryCacheSize;
        resourceCache = builder.resourceCache;
        diskCacheDir = builder.diskCacheDir;
        resourceDir = builder.resourceDir;
        keyGenerator = builder.keyGenerator;
        userAgentProvider = builder.userAgentProvider;
        cookieProvider = builder.cookieProvider;
        extraConfig = builder.extraConfig;
        idfiProvider = builder.idfiProvider;
        statListener = builder.statListener;
        debugEnabled = builder.debugEnabled;
        lifecycleCallbacksEnabled = builder.lifecycleCallbacksEnabled;
        userAgent = builder.userAgent;
        cookies = builder.cookies;
        remoteConfigDelay = builder.remoteConfigDelay;
        externalLifecycle = builder.externalLifecycle;
        startInBackground = builder.startInBackground;
        startDelay = builder.startDelay;
        webViewProvider = builder.webViewProvider;
        responseWrapperFactory = builder.responseWrapperFactory;
        offlineConfigProvider = builder.offlineConfigProvider;
        resourceResolver = builder.resourceResolver;

        if (!externalLifecycle) {
            // 注册Activity周期监听器
            application.registerActivityLifecycleCallbacks(ActivityLifecycleWatcher.getInstance());
        } else {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboConfiguration", "使用外部的生命周期控制前后台，SDK不注册ActivityLifecycleCallbacks");
            }
        }

        // The two AppLifecycle flags are always set as a pair: background with a pending poll, or
        // foreground with none.
        if (startInBackground) {
            AppLifecycle.getInstance().setForeground(false);
            AppLifecycle.getInstance().setPendingPoll(true);
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboConfiguration", "SDK配置为启动时置为后台状态");
            }
        } else {
            AppLifecycle.getInstance().setForeground(true);
            AppLifecycle.getInstance().setPendingPoll(false);
        }

        fillDefaults();
    }

    /**
     * Returns true whenever debugEnabled is set through setDebugEnabled, whatever the remote
     * showAllLog flag says.
     */
    public boolean isDebugEnabled() {
        if (debugEnabled) {
            return true;
        }
        return WebTurboConfigStore.getInstance().isShowAllLog();
    }

    /**
     * Fills memoryCacheSize on demand; it reads application, so calling this before init fails.
     */
    public int getMemoryCacheSize() {
        initMemoryCache();
        return memoryCacheSize;
    }

    public File getDiskCacheDir() {
        initDiskCache();
        return diskCacheDir;
    }

    public File getResourceDir() {
        initDiskCache();
        return resourceDir;
    }

    private static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Tests the largeHeap flag that the manifest sets on ApplicationInfo.
     */
    private static boolean isLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    private static int getLargeMemoryClassMb(ActivityManager activityManager) {
        return activityManager.getLargeMemoryClass();
    }

    private void fillDefaults() {
        // Example: startDelay 5000 becomes 3000, and -1 throws IllegalArgumentException.
        if (startDelay < 0) {
            throw new IllegalArgumentException("初始化时间必须大于0");
        }
        if (startDelay > 3000) {
            startDelay = 3000;

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboConfiguration", "设定启动延迟过长，已限定为最大值3000毫秒");
            }
        }

        // Each null dependency gets a default so callers can use it without a null check: the
        // providers return an empty string or an empty map, and the stat listener ignores reports.
        if (cacheEngine == null) {
            cacheEngine = new LruMemoryCache();
        }
        if (resourceCache == null) {
            resourceCache = new NoLimitedDiskCache();
        }
        if (keyGenerator == null) {
            keyGenerator = new HashCodeKeyGenerator();
        }
        if (userAgentProvider == null) {
            userAgentProvider = new UserAgentProvider() {
                @Override
                public String getUserAgent() {
                    return "";
                }
            };
        }
        if (cookieProvider == null) {
            cookieProvider = new CookieProvider() {
                @Override
                public HashMap<String, String> getCookie() {
                    return new HashMap<>();
                }
            };
        }
        if (extraConfig == null) {
            extraConfig = new ExtraConfig() {

            };
        }
        if (idfiProvider == null) {
            idfiProvider = new IdfiProvider() {
                @Override
                public String getIdfi() {
                    return "";
                }
            };
        }
        if (statListener == null) {
            statListener = new StatListener() {
                @Override
                public void reportStat(String key, String data) {

                }
            };
        }
        // Unlike the other fields, webViewProvider, offlineConfigProvider and resourceResolver get
        // no default and stay null when not supplied; for webViewProvider only a log line records
        // it.
        if (webViewProvider == null) {
            Logger.debug("WebTurboConfiguration", "WebViewFactory not init , webview prepare force close");
        }
        if (responseWrapperFactory == null) {
            responseWrapperFactory = new ResponseWrapperFactory() {
                @Override
                public ResourceLoader creatResponseWapper(String mimeType, String encoding, InputStream data) {
                    return new WebResourceResponseWrapper(mimeType, encoding, data);
                }
            };
        }
    }

    private void initMemoryCache() {
        // Only a non-positive size starts the derivation, so calls after the first reuse the
        // stored value.
        if (memoryCacheSize <= 0) {
            ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = 0;
            if (am != null) {
                // Uses the large-heap memory class only when the manifest asks for a large heap on
                // API 11 or later; otherwise it uses the normal per-app limit in megabytes.
                memoryClass = hasHoneycomb() && isLargeHeap(application) ? getLargeMemoryClassMb(am) : am.getMemoryClass();
            }
            if (memoryClass > 0) {
                // One eighth of the memory class, in bytes: a 64 MB class gives 1048576*64/8 =
                // 8388608 bytes, which is 8 MB.
                this.memoryCacheSize = 1048576 * memoryClass / 8;
            }

            // 限制为10M
            if (memoryCacheSize <= 0 || memoryCacheSize > 1024 * 1024 * 10) {
                memoryCacheSize = 1024 * 1024 * 10;
            }

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboConfiguration", "加载默认 内存缓存配置");
            }
        }

    }

    /**
     * Checked again under the class lock so the two paths are set once, together. Both directories
     * sit under the external cache dir (or the internal cache dir when it is unavailable) as
     * webturbores/respack and webturbores/rescache.
     */
    private void initDiskCache() {
        if (resourceDir == null || diskCacheDir == null) {
            synchronized (WebTurboConfig.class) {
                if (resourceDir == null || diskCacheDir == null) {
                    File cacheBaseDir;
                    // If getExternalCacheDir returns null, the internal cache dir is used instead.
                    File externalCacheDir = application.getExternalCacheDir();
                    cacheBaseDir = new File(externalCacheDir != null ? externalCacheDir : application.getCacheDir(), "webturbores");

                    resourceDir = new File(cacheBaseDir, "respack");
                    diskCacheDir = new File(cacheBaseDir, "rescache");
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.debug("WebTurboConfiguration", "加载默认 磁盘缓存配置");
                    }
                }
            }

        }
    }


    /**
     * Collects values for init. The constructor requires the Application, and any field that has
     * no setter here reaches init with its declared default.
     */
    public static class Builder {
        private ViewFactory webViewProvider;
        private ResponseWrapperFactory responseWrapperFactory;
        private OfflineConfigProvider offlineConfigProvider;
        private ResourceResolver resourceResolver;

        private int memoryCacheSize = 0;
        private File resourceDir = null;
        private File diskCacheDir = null;
        private KeyGenerator keyGenerator = null;
        private MemoryCache cacheEngine = null;
        private DiskCache resourceCache = null;
        private UserAgentProvider userAgentProvider = null;
        private CookieProvider cookieProvider = null;
        private ExtraConfig extraConfig = null;
        private IdfiProvider idfiProvider = null;
        private StatListener statListener = null;
        private boolean debugEnabled = false;
        private boolean lifecycleCallbacksEnabled = true;
        private String userAgent = "";
        private String cookies = "";
        private long remoteConfigDelay = 0;
        private boolean externalLifecycle = false;
        private boolean startInBackground = false;
        private long startDelay = 0;

        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setResponseWrapperFactory(ResponseWrapperFactory responseWrapperFactory) {
            this.responseWrapperFactory = responseWrapperFactory;
            return this;
        }

        public Builder setUserAgentProvider(UserAgentProvider provider) {
            this.userAgentProvider = provider;
            return this;
        }

        public Builder setCookieProvider(CookieProvider provider) {
            this.cookieProvider = provider;
            return this;
        }

        /**
         * The value is stored as debugEnabled, which isDebugEnabled reads.
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }
    }

    private static class InstanceHolder {
        static final WebTurboConfig INSTANCE = new WebTurboConfig();
    }

    /**
     * WebTurboLoadBuilderForConfig catches a Throwable from this provider or from CookieProvider,
     * and then skips the whole commit.
     */
    public interface UserAgentProvider {
        String getUserAgent() throws Throwable;
    }

    public interface CookieProvider {
        HashMap<String, String> getCookie() throws Throwable;
    }

    /**
     * A Throwable thrown here is caught during the config fetch, which then sends the request
     * without the idfi parameter.
     */
    public interface IdfiProvider {
        String getIdfi() throws Throwable;
    }

    public interface ExtraConfig {
    }

    public interface StatListener {
        void reportStat(String key, String data);
    }


    public interface ResponseWrapperFactory {
        ResourceLoader creatResponseWapper(String mimeType, String encoding, InputStream data);
    }

    public interface ResourceResolver {
        ResourceRule resolve(String url);
    }

    /**
     * FetchConfigTask uses a non-null provider's config in place of the HTTP request, though it
     * still asks only while the network is connected.
     */
    public interface OfflineConfigProvider {
        RemoteConfig getOfflineConfig();
    }

    /**
     * Adapts ResourceLoader onto a platform WebResourceResponse built from the same mime type,
     * encoding and stream; the status and headers passed to the callbacks are set on that
     * response.
     */
    private static class WebResourceResponseWrapper extends ResourceLoader {

        private final WebResourceResponse response;


        public WebResourceResponseWrapper(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);

            this.response = new WebResourceResponse(mimeType, encoding, data);
        }

        @Override
        public void onError(int code, String reasonPhrase) {
            // Despite the name, this also records success: tryLoadFromCache calls it with 200 for
            // a cache hit. The platform setter exists from API 21, which that caller checks before
            // it gets here.
            response.setStatusCodeAndReasonPhrase(code, reasonPhrase);
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }

        @Override
        public <T> T load() {
            // Unchecked cast: the caller must expect a WebResourceResponse, or the assignment
            // throws ClassCastException.
            return (T) response;
        }
    }
}
