/*
 * Static switches for the whole acceleration layer. start marks it running and asks for remote
 * config tagged as coming from init. stop undoes this: it stops polling, releases pooled views,
 * empties the memory cache, clears the preload and sync-load state, restores the app lifecycle
 * state and marks it stopped. onPageDestroy clears sync-load state on every call.
 */
package com.vivo.e.lifecycle;

import android.view.ViewGroup;

import com.vivo.e.preload.ApiSyncLoadTool;
import com.vivo.e.preload.IndexPreloadTool;
import com.vivo.e.preload.ViewPool;
import com.vivo.webturbo.util.Logger;

/**
 * 全局声明周期 WebTurbo
 */

public class WebTurbo {

    static private boolean started = false;

    public static void start(){
        Logger.log("WebTurbo", "WebTurbo start");
        started = true;
        WebTurboRemoteConfigManager.getInstance().requestConfig(WebTurboRemoteConfigManager.RequestSource.FROM_INIT);
    }

    public static void stop(){
        WebTurboRemoteConfigManager.getInstance().stopPolling();
        ViewPool.getInstance().releaseWebView();
        WebTurboConfig.getInstance().cacheEngine.evictAll();
        ApiSyncLoadTool.clearAll();
        IndexPreloadTool.clearCache();
        AppLifecycle.getInstance().restore();
        started = false;
        Logger.log("WebTurbo", "WebTurbo end");
    }

    /**
     * 页面销毁时调用
     */
    public static void onPageDestroy() {
        ApiSyncLoadTool.clearAll();
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.log("WebTurbo", "WebPage destory");
        }
        // While the layer is not running, a page teardown also does the full cleanup of stop.
        if (!started){
            stop();
        }
    }

    public static <T> T createView(ViewGroup viewGroup, String url){
        ResourceLoader loader = WebTurboInterceptTools.tryLoadFromCache(viewGroup, url);
        // A null loader means the cache had nothing for this URL, so the caller gets null rather
        // than a view.
        if (loader == null){
            return null;
        }
        return loader.load();
    }
}
