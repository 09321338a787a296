/*
 * Holds API responses cached for parallel loading, keyed by URL, in one static concurrent map
 * shared by all callers. Readers look up or drop single entries by URL, and clearAll releases
 * every cached response before emptying the map.
 */
package com.vivo.e.preload;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.model.CachedResponse;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通道并行加载缓存工具
 *
 */
public class ApiSyncLoadTool {
    /**
     * 接口响应缓存
     */
    private static final ConcurrentHashMap<String, CachedResponse> apiCache = new ConcurrentHashMap<>();

    /**
     * 清空所有缓存
     */
    public static void clearAll() {
        // Logs only when something is cached and turbo, sync load and debug are all on; the
        // clearing below runs regardless.
        if (!apiCache.isEmpty()) {
            if (WebTurboConfigStore.getInstance().isTurboEnabled() && WebTurboConfigStore.getInstance().isUseSyncLoad()
                    & WebTurboConfig.getInstance().isDebugEnabled()) {

                Logger.log("WebTurboApiSyncLoadTool", "并行加载 缓存清空");
            }
        }
        // 释放缓存的数据
        for (Map.Entry<String, CachedResponse> entry : apiCache.entrySet()) {
            // Each response gets release() before the map drops its reference.
            entry.getValue().release();
        }
        apiCache.clear();
    }

    /**
     * 获取缓存的同步加载数据
     *
     * @param url 接口url
     * @return 接口的缓存数据
     */
    public static CachedResponse getApi(final String url) {
        // Returns null when nothing is cached for the URL and does not remove the entry; a null
        // url throws, as ConcurrentHashMap rejects null keys.
        return apiCache.get(url);
    }

    /***
     * 移除缓存的接口数据
     *
     * @param url api的url
     */
    public static void removeApi(final String url) {
        apiCache.remove(url);

    }
}
