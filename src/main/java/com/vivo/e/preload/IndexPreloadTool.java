/*
 * Prefetches index resources named in remote resource configs and hands them to page loads once
 * their SHA-256 matches the config. onConfigUpdate filters configs, skips indexes already cached
 * with the expected hash, and queues the rest on a WebTurboLoadBuilderForConfig unless the
 * per-index failure count has reached the config's limit. preload posts a task to a main-thread
 * handler, which coalesces repeated requests for the same open URL and hands each task to a
 * background download. The download verifies the bytes' hash and stores them in indexCache plus an
 * openUrl to indexUrl mapping; getCachedIndex consumes that pair once, and clearCache drops both
 * maps and queued tasks.
 */
package com.vivo.e.preload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.webturbo.common.TimeUtils;
import com.vivo.http.ByteResponse;
import com.vivo.http.RequestUtils;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.e.lifecycle.WebTurboLoadBuilderForConfig;
import com.vivo.e.lifecycle.WebTurboRemoteConfigManager;
import com.vivo.webturbo.model.ResourceConfig;
import com.vivo.webturbo.model.ResponseData;
import com.vivo.risk.RedirectRiskControl;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.EventReporter;
import com.vivo.webturbo.util.FileHashUtils;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.thread.BackgroundExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Index 资源预加载工具
 *
 */
public class IndexPreloadTool {

    /**
     * Bound to the main looper, so downloadIndex is entered on the main thread before the work
     * moves to BackgroundExecutor; messages carrying anything other than a PreloadTask are
     * ignored.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof PreloadTask) {
                downloadIndex((PreloadTask) msg.obj);
            }
        }
    };
    /**
     * index资源缓存 indexUrl -> ResponseData
     */
    private static final ConcurrentHashMap<String, ResponseData> indexCache = new ConcurrentHashMap<>();
    /**
     * openUrl -> indexUrl 映射
     */
    private static final ConcurrentHashMap<String, String> urlIndex = new ConcurrentHashMap<>();
    /**
     * indexUrl -> retryCount 映射
     */
    private static final ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<>();

    /**
     * 清空所有缓存和映射
     */
    public static void clearCache() {
        // Logs only when there is something to clear; the clearing below runs regardless.
        if (!indexCache.isEmpty() || !urlIndex.isEmpty()) {
            if (WebTurboConfigStore.getInstance().isTurboEnabled() && WebTurboConfigStore.getInstance().isUsePreLoad()
                    & WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.log("WebTurboIndexPreLoadTool", "index预加载 缓存清空");
            }
        }
        // A null token removes every pending preload message, so queued tasks never start a
        // download; retryCounts is left intact, so failure limits survive a cache clear.
        mainHandler.removeCallbacksAndMessages(null);
        indexCache.clear();
        urlIndex.clear();
    }

    /**
     * @param url     openUrl，作为需要预加载的index的标识
     * @param indexUrl 要预加载的index
     * @param sha256  要预加载的index预期的sha256
     * @param referer 预加载时请求使用的referer
     * @param headers 预加载时请求使用的headers
     */
    public static void preload(final String url, final String indexUrl, final String sha256,
                               final String referer, final HashMap<String, String> headers) {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.log("WebTurboIndexPreLoadTool", "index预加载 config处理 openurl = [" + url +
                    "] indexUrl = [" + indexUrl + "]");
        } else {
            Logger.log("WebTurboIndexPreLoadTool", "index preload");
        }
        // Either key missing means there is nothing to map, so no task is queued.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(indexUrl)) {
            return;
        }
        Message message = Message.obtain();
        // The message code is the open URL's hash, so removeMessages drops any still-queued task
        // for the same URL and only the newest one runs.
        message.what = url.hashCode();
        message.obj = new PreloadTask(url, indexUrl, sha256, referer, headers);
        mainHandler.removeMessages(message.what);
        mainHandler.sendMessage(message);
    }

    private static void downloadIndex(final PreloadTask task) {
        // Without an expected hash there is nothing to verify the download against, so the task is
        // dropped before any network work.
        if (task == null || TextUtils.isEmpty(task.indexUrl) || TextUtils.isEmpty(task.sha256)) {
            return;
        }
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                final String url = task.url;
                final String indexUrl = task.indexUrl;
                final String sha256 = task.sha256;
                // url is checked only here, since the first guard already covers indexUrl and
                // sha256.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(indexUrl) || TextUtils.isEmpty(sha256)) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("WebTurboIndexPreLoadTool", "index预加载 " +
                                " 没有从预加载配置中查询到数据 预加载取消");
                    } else {
                        Logger.log("WebTurboIndexPreLoadTool", "index preload error");
                    }
                    return;
                }

                // Fetches synchronously on the background thread with the configured cookies, user
                // agent and the task's headers.
                ByteResponse response = RequestUtils.getBytes(indexUrl, WebTurboConfig.getInstance().cookies, WebTurboConfig.getInstance().userAgent, task.headers);

                final byte[] data = response.data;
                // A null or empty body counts as a failed download.
                if (data != null && data.length > 0) {
                    String realSha256 = FileHashUtils.sha256(data);
                    // The match is exact string equality, so the config's sha256 must use the same
                    // case and encoding that FileHashUtils produces.
                    if (!TextUtils.isEmpty(realSha256) && realSha256.equals(sha256)) {
                        final ResponseData cachedData = new ResponseData();
                        cachedData.setHeaders(response.headers);
                        cachedData.setData(data);
                        cachedData.setMimeType(realSha256); // 记得存储真实的sha256，用于校验资源的有效性
                        // Cache and mapping are written together so getCachedIndex can resolve the
                        // open URL to these bytes.
                        indexCache.put(indexUrl, cachedData);
                        urlIndex.put(url, indexUrl);
                        // Resets the failure count so earlier failures no longer count toward the
                        // limit checked in onConfigUpdate.
                        resetRetry(indexUrl);
                        EventReporter.report("24", indexUrl);
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            // Size is shown in whole KB by integer division, e.g. 3000 bytes
                            // prints as 2KB.
                            Logger.log("WebTurboIndexPreLoadTool", "index预加载 success size = " +
                                    data.length / 1024 + "KB " + indexUrl + " real sha256: " + realSha256 + " time = " +
                                    TimeUtils.elapsedSinceStart());
                        } else {
                            Logger.log("WebTurboIndexPreLoadTool", "index preload success");
                        }
                    } else {
                        // A hash mismatch counts as a failure and evicts any older copy, but keeps
                        // the open URL mapping; getCachedIndex then finds no data, returns null
                        // and drops the mapping.
                        incrementRetry(indexUrl);
                        indexCache.remove(indexUrl);
                        EventReporter.report("16", indexUrl);
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            Logger.log("WebTurboIndexPreLoadTool", "index预加载 error size = " +
                                    data.length / 1024 + "KB " + indexUrl + " real sha256: " +
                                    realSha256 + " config sha256: " + sha256 + " time = " +
                                    TimeUtils.elapsedSinceStart());
                        } else {
                            Logger.log("WebTurboIndexPreLoadTool", "index preload error");
                        }
                    }

                } else {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("WebTurboIndexPreLoadTool", "index预加载 数据获取失败 清理映射和缓存 openurl = [" + url +
                                "] indexUrl = [" + indexUrl + "]");
                    }
                    // An empty response is also counted as a failure, and here both the mapping
                    // and the cached index are dropped.
                    incrementRetry(indexUrl);
                    urlIndex.remove(url);
                    indexCache.remove(indexUrl);
                }
            }
        });
    }

    /**
     * 获取缓存的预加载index
     *
     * @param url 需要预加载的index的标识
     * @return index资源数据
     */
    public static ResponseData getCachedIndex(final String url) {
        // A null or empty url returns null.
        if (!TextUtils.isEmpty(url)) {
            String indexUrl = urlIndex.get(url);
            if (TextUtils.isEmpty(indexUrl)) {
                // A page opened with its own query finds its preloaded index through the config
                // rule it matches (indexUrlReg).
                ResourceConfig rule = RedirectRiskControl.findMatchingRule(url);
                // The matching rule's name serves as the index URL, the same field onConfigUpdate
                // caches under.
                indexUrl = rule != null ? rule.name : null;
            }
            if (!TextUtils.isEmpty(indexUrl)) {
                ResponseData data = indexCache.get(indexUrl);
                // Mapping and cache entry are removed before validity is checked, so each
                // preloaded index is handed out at most once and an invalid entry is discarded as
                // well.
                removeMapping(url, indexUrl);
                if (data != null && data.isValid()) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 清理url和index缓存的映射关系
     *
     * @param url      需要预加载的index的标识
     * @param indexUrl 要预加载的index
     */
    protected static void removeMapping(final String url, final String indexUrl) {
        if (!TextUtils.isEmpty(url)) {
            urlIndex.remove(url);
        }
        if (!TextUtils.isEmpty(indexUrl)) {
            indexCache.remove(indexUrl);
        }
    }

    /**
     * 增加index资源的重试次数
     *
     * @param indexUrl index资源的请求url
     */
    private static void incrementRetry(final String indexUrl) {
        // A missing count starts at zero, so the first failure records 1.
        Integer count = retryCounts.get(indexUrl);
        int retry = count != null ? count : 0;
        retry++;
        retryCounts.put(indexUrl, retry);
    }

    /**
     * 判断index资源的重试次数是否超过限制
     *
     * @param indexUrl     index资源的请求url
     * @param maxRetryCount 最大重试次数
     * @return 是否允许预下载
     */
    private static boolean canRetry(final String indexUrl, final int maxRetryCount) {
        Integer count = retryCounts.get(indexUrl);
        // No record means no failure yet; e.g. with a limit of 3, counts 0 to 2 allow another try
        // and 3 stops it.
        return count == null || count < maxRetryCount;
    }

    /**
     * 清除index重试次数记录
     */
    private static void clearRetries() {
        retryCounts.clear();
    }

    /**
     * 清除index重试次数记录
     *
     * @param indexUrl index资源的请求url
     */
    private static void resetRetry(final String indexUrl) {
        // Stores zero rather than removing the key; canRetry treats both alike unless the limit is
        // 0, where a missing key still allows a try but a stored 0 does not.
        retryCounts.put(indexUrl, 0);
    }

    /**
     * 根据资源配置安排index预加载
     *
     * @param configs 资源配置列表
     * @param source  数据来源，FROM_INIT 时清除重试次数记录
     */
    public static void onConfigUpdate(final List<ResourceConfig> configs,
                                      final WebTurboRemoteConfigManager.RequestSource source) {
        if (configs == null) {
            return;
        }

        // Only a FROM_INIT update forgets past failures; other sources keep counting against the
        // limit.
        if (source == WebTurboRemoteConfigManager.RequestSource.FROM_INIT) {
            clearRetries();
        }

        // Index 资源的预加载处理
        WebTurboLoadBuilderForConfig builder = new WebTurboLoadBuilderForConfig();

        for (final ResourceConfig config : configs) {
            if (config == null || !config.isValid()) {
                continue;
            }
            // Only configs with matchMode 1 and maxVersion 1 are handled here; in them name holds
            // the index URL and domain its expected sha256.
            if (config.matchMode != 1 || config.maxVersion != 1) {
                continue;
            }
            String indexUrl = config.name;
            String sha256 = config.domain;
            ResponseData data = indexCache.get(indexUrl);
            if (data != null) {
                // The stored mime type holds the sha256 recorded at download, so data not ready or
                // a changed hash in the config evicts the copy and lets it be queued again, while
                // a ready matching copy is skipped.
                if (!data.isDataReady() || !data.getMimeType().equals(sha256)) {
                    indexCache.remove(indexUrl);
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("WebTurboIndexPreLoadTool", "index预加载 数据重置 : " + indexUrl);
                    }
                } else {
                    // 缓存存在
                    continue;
                }
            }

            // The config's cache version serves as the retry limit for this index.
            if (canRetry(indexUrl, config.getCacheVersion())) {
                builder.queueStat(indexUrl, sha256);
            } else {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.log("WebTurboIndexPreLoadTool", "index预加载 重试次数超限 不再尝试 : " + indexUrl);
                }
            }
        }

        // Committed once after the loop with every queued index, even when none was queued.
        builder.commit();
    }

    /**
     * index预加载任务内容信息
     */
    private static class PreloadTask {
        public final String url;
        public final String indexUrl;
        public final String sha256;
        public final String referer;
        public final HashMap<String, String> headers;

        public PreloadTask(final String url, final String indexUrl, final String sha256,
                           final String referer, final HashMap<String, String> headers) {
            this.url = url;
            this.indexUrl = indexUrl;
            this.sha256 = sha256;
            this.referer = referer;
            this.headers = headers;
        }
    }
}
