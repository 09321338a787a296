/*
 * Keeps one DataProcessor per app id, created on first use, and forwards each public call to it.
 * All processors of one manager share its CacheStore, converter and storage executor, and every
 * manager shares the static reporter executor. Upload results pass first through a per-processor
 * dispatcher. That dispatcher calls the provider's hook for codes 212, 213 and 400, and runs a
 * memory check for 2000. It then hands every result on to the provider's own callback for that
 * app.
 */
package com.vivo.upload.cache;

import android.content.Context;

import com.vivo.a.a.executor.ExecutorFactory;
import com.vivo.a.a.executor.TaskExecutor;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.h.converter.Converter;
import com.vivo.a.a.h.converter.ConverterFactory;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.api.task.SdkContext;
import com.vivo.callback.MapListener;
import com.vivo.callback.StringListener;
import com.vivo.event.cache.CacheStore;
import com.vivo.event.cache.EventAdapterImpl;
import com.vivo.event.cache.FailedEventCache;
import com.vivo.visual.CallbackDispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {
    /**
     * Static, so one executor serves every CacheManager; each DataProcessor uses it for its own
     * executor field.
     */
    private static final TaskExecutor reporter = ExecutorFactory.createAllDataExecutor();
    private Map<String, DataProcessor> processors;
    private CacheStore storage;
    private Converter uploader;
    private TaskExecutor policy;
    private SdkContext appConfig;
    private int cacheLimit;
    private int eventType;

    public CacheManager(Context context, SdkContext config, int type) {
        processors = new ConcurrentHashMap<>(8);
        // Threshold for releaseMemory, 3 * 1024 * 1024 = 3145728, compared against the summed
        // getMemory of the immediate and white-list caches.
        cacheLimit = 3 * 1024 * 1024;
        appConfig = config;
        storage = new EventAdapterImpl(context, config, type);
        uploader = ConverterFactory.createConverter(1, type);
        policy = ExecutorFactory.createStorageExecutor(type);
        eventType = type;
    }

    /**
     * Synchronized so that two first calls for the same app id cannot build two processors. The
     * provider is captured only when the processor is created, so later calls with a different
     * provider still use the first one's config, stats and callback.
     */
    private synchronized DataProcessor getProcessor(final String appId, final ProcessorProvider provider) {
        DataProcessor processor = processors.get(appId);
        if (processor == null) {
            CallbackDispatcher dispatcher = new CallbackDispatcher() {
                @Override
                public void dispatchEvent(Result callback) {
                    int code = callback.getCode();
                    switch (code) {
                        case 212:
                            provider.onUploadBlocked(appId); break;
                        case 213:
                            provider.onUploadDelayed(appId); break;
                        case 400 :
                            provider.onUploadFailed(appId); break;
                        case 2000 :
                            // Code 2000 is reported after a processor's events are stored in
                            // memory, so the size check runs right after the caches grow.
                            CacheManager.this.releaseMemory(); break;
                        default:
                    }
                    // Runs for every code, including the ones handled above, so the provider's
                    // callback sees all results.
                    provider.getCallback(appId).dispatchEvent(callback);
                }
            };
            processor = new DataProcessor(this.appConfig, reporter, provider.getReportConfig(appId), this.storage,
                    this.uploader, provider.getTrafficStats(appId), eventType, dispatcher, policy);
            processors.put(appId, processor);
        }
        return processor;
    }

    /** 外部立即重试 **/
    public void retryUpload(String appId, ProcessorProvider provider) {
        getProcessor(appId, provider).retryImmediate();
    }

    public boolean processEvents(String appId, ProcessorProvider provider, List<BaseEvent> events) {
        return getProcessor(appId, provider).processEvents(events);
    }

    /**
     * Returns the flow controller's isRetryCacheEmpty value; false when no processor exists yet
     * for the app or it has no controller.
     */
    public boolean isOverLimit(String appId) {
        DataProcessor processor = processors.get(appId);
        if (processor != null) {
            FailedEventCache controller = processor.getFlowController();
            if (controller != null) {
                return controller.isRetryCacheEmpty();
            }
        }
        return false;
    }

    /**
     * The call on the processor starts a delay-data query with action "manualReport"; false means
     * the SDK is disabled or a delay send is still pending.
     */
    public boolean manualReport(String appId, ProcessorProvider provider) {
        return getProcessor(appId, provider).isManualReportAllowed();
    }

    public void queryCache(String appId, ProcessorProvider provider, MapListener mapCallback) {
        getProcessor(appId, provider).queryCache(mapCallback);
    }

    /**
     * Sums only type 10 memory, the immediate plus white-list caches, over all apps. For example,
     * three apps at 1200000 each give 3600000 ≥ 3145728, so every processor then releases memory,
     * not just the largest one.
     */
    private void releaseMemory() {
        int total = 0;
        for (DataProcessor processor : processors.values()) {
            total += processor.sizeOf(10);
        }
        if (total >= cacheLimit) {
            for (DataProcessor processor : processors.values()) {
                processor.releaseMemory();
            }
        }
    }

    public void queryCacheText(String appId, ProcessorProvider provider, StringListener textCallback) {
        getProcessor(appId, provider).queryCacheText(textCallback);
    }

    public void saveItem(String appId, ProcessorProvider provider, String key, String text) {
        getProcessor(appId, provider).saveItem(key, text);
    }

    public void removeItem(String appId, ProcessorProvider provider, String text) {
        getProcessor(appId, provider).removeItem(text);
    }

    /**
     * Each processor starts its own flushAllCache chain; nothing waits for them to finish.
     */
    public void flushAll() {
        for (DataProcessor processor : processors.values()) {
            processor.flushAllCache();
        }
    }

    /**
     * Cancels the processor's pending delayed flush and flushes at once; apps without a processor
     * are skipped.
     */
    public void flushApp(String appId) {
        DataProcessor processor = processors.get(appId);
        if (processor != null) {
            processor.cancelPendingFlush();
        }
    }

    // 数据处理器上下文提供者接口
    public interface ProcessorProvider {
        ConfigImpl getReportConfig(String appId);
        TrafficStats getTrafficStats(String appId);
        CallbackDispatcher getCallback(String appId);
        void onUploadDelayed(String appId);
        void onUploadBlocked(String appId);
        void onUploadFailed(String appId);
    }
}
