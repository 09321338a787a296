/*
 * Runs one app's event pipeline as chains of tasks on several executors, with a handler on the
 * SDK's main looper for timed steps. processEvents filters incoming events. Its callback either
 * uploads immediate data at once or schedules a flush, handler message 3, and a delayed report,
 * message 2. A delay query pops stored delay data; its result hands a segment to
 * uploadDelayEvents, which uploads after a computed delay. A successful upload schedules message
 * 4, which queries again. chainIdCounter tags every chain. pendingDelayCount stops new delay
 * queries while a send is in flight.
 */
package com.vivo.upload.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.a.a.executor.ExecutorFactory;
import com.vivo.a.a.executor.TaskExecutor;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.h.converter.Converter;
import com.vivo.analytics.core.cross.CrossReportManager;
import com.vivo.a.a.trace.EmptyTraceStash;
import com.vivo.a.a.trace.RecentTraceStash;
import com.vivo.a.a.trace.TraceStash;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.analytics.event.task.EventChain;
import com.vivo.analytics.event.task.TaskManager;
import com.vivo.api.task.SdkContext;
import com.vivo.api.task.thread.NamedHandler;
import com.vivo.callback.MapListener;
import com.vivo.callback.StringListener;
import com.vivo.device.util.CommonUtils;
import com.vivo.device.util.NetworkState;
import com.vivo.event.cache.CacheStore;
import com.vivo.event.cache.EventCache;
import com.vivo.event.cache.EventSegment;
import com.vivo.event.cache.FailedEventCache;
import com.vivo.visual.CallbackDispatcher;
import com.vivo.warn.DataWarnFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Passes itself as the ProcessorContext of every chain it builds, so chain tasks reach this app's
 * caches, counters, stats and trace stash through the getters below.
 */
final class DataProcessor implements ProcessorContext{
    private final SdkContext appInfo;
    private final Converter sender;
    private final CacheStore cacheStore;
    private final TrafficStats trafficStats;
    private final TaskExecutor executor;
    private final ConfigImpl reportConfig;
    private final String appId;
    private Handler handler;
    private final TaskManager requestBuilder;
    /**
     * The three in-memory caches are keyed by appId and by the trace level name of the event type
     * plus a suffix; getCache chooses among them.
     */
    private EventCache<BaseEvent> delayCache;
    private EventCache<BaseEvent> whiteCache;
    private EventCache<BaseEvent> immeCache;
    private final FailedEventCache flowController;
    private CallbackDispatcher callback;
    private int eventType;
    /**
     * getCounter hands out immeCounter for type 10 and for unknown types, and delayCounter for
     * type 11.
     */
    private AtomicInteger immeCounter;
    private AtomicInteger delayCounter;
    /**
     * queryDelayWithChain refuses every action except "uploadDelayContinue" while this is nonzero;
     * this class only reads it and shares it through getPendingDelayCount.
     */
    private AtomicInteger pendingDelayCount;
    /**
     * Incremented to make each chain's id, so ids start at 1; callers pass 0 or less to ask for a
     * new id.
     */
    private final AtomicInteger chainIdCounter = new AtomicInteger(0);
    private final TaskExecutor workExecutor;
    private final AtomicInteger requestCounter = new AtomicInteger(0);
    private final String logTag;
    private TraceStash dataProvider;

    DataProcessor(SdkContext appInfo, TaskExecutor executor, ConfigImpl config, CacheStore cacheStore, Converter sender, TrafficStats stats,
                  int type, CallbackDispatcher callback, TaskExecutor policy) {
        // The immediate counter starts at CommonUtils.CORE_POOL_SIZE and the delay counter at 0.
        immeCounter = new AtomicInteger(CommonUtils.CORE_POOL_SIZE);
        delayCounter = new AtomicInteger(0);
        pendingDelayCount = new AtomicInteger(0);
        this.appInfo = appInfo;
        this.cacheStore = cacheStore;
        this.sender = sender;
        this.trafficStats = stats;
        this.executor = executor;
        this.reportConfig = config;
        // The config's getCipher value becomes the app id used in cache names, log tags and
        // cross-report calls.
        this.appId = config.getCipher();
        this.eventType = type;
        this.requestBuilder = appInfo.getSession();
        // Delayed messages and the posted upload runnable all run on the thread of appInfo's main
        // looper.
        this.handler = new ProcessorHandler(appInfo.getMainLooper());
        this.callback = callback;
        this.immeCache = new EventCache<>(appId, (CommonUtils.getTraceLevelName(type) + "-imme"));
        this.delayCache = new EventCache<>(appId, (CommonUtils.getTraceLevelName(type) + "-delay"));
        this.whiteCache = new EventCache<>(appId, (CommonUtils.getTraceLevelName(type) + "-white"));
        this.workExecutor = policy;
        this.flowController = new FailedEventCache(this.reportConfig);
        // Type 101 gets a RecentTraceStash and every other type an EmptyTraceStash; all trace
        // calls below go to whichever was chosen.
        if (type == 101) {
            this.dataProvider = new RecentTraceStash();
        } else {
            this.dataProvider = new EmptyTraceStash();
        }
        this.logTag = "DataProcessor-" + EventChain.channelLetter(this) + "-" + this.appId;
    }

    /**
     * Called each time a chain is built, so the choice follows isSplMatched at that moment.
     */
    private DataWarnFactory.DataWarnApi buildRequest() {
        // 没有接入数据保护 使用空实现
        if(!reportConfig.isSplMatched()){
            return DataWarnFactory.getNoop();
        }
        // 接入数据保护使用真实实现
        return appInfo.getTask(appId, eventType, reportConfig.isSplMatched());
    }

    /**
     * 把内存缓存中的数据回写存储
     */
    private void flushNow() {
        // Takes a fresh chain id and starts the same flush chain that message 3 starts.
        flushCache(this.chainIdCounter.incrementAndGet());
    }

    /**
     * 重试上报已存储的数据
     */
    public void retryImmediate() {
        // The retry task runs on workExecutor, the first upload step on the shared upload
        // executor, and the second step back on workExecutor. The payload is an empty string, so
        // the data to retry is not supplied by this call.
        EventChain.obtain(this.appInfo, this, this.buildRequest(), this.callback).setTag("retry-immeUp_" + this.chainIdCounter.incrementAndGet())
                .attach(this.requestBuilder.obtainImmRetryTask(), this.workExecutor)
                .attachTask(this.requestBuilder.obtainImmRetryUploadTask(), ExecutorFactory.getUploadExecutor(), true)
                .attachTask(this.requestBuilder.obtainImmRetryUploadSecondTask(), this.workExecutor, true)
                .setPayload("").start();
    }

    /**
     * 手动触发延迟数据上报
     */
    public boolean isManualReportAllowed() {
        // Starts a delay query rather than only checking: it returns true once the chain has
        // started, and false if the SDK is disabled or a delay send is pending.
        return this.queryDelay2("manualReport");
    }

    /**
     * 取消待处理的回写消息并立即回写
     */
    public void cancelPendingFlush() {
        // Removing the pending flush first keeps the flush below from running a second time when
        // the timer fires.
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
        this.flushNow();
    }

    /**
     * 内存不够时清除内存缓存
     */
    public void releaseMemory() {
        // Pops one segment each from the immediate and white-list caches and writes them to
        // storage in a single chain; the delay cache is left as it is. For example, 30 immediate
        // and 5 white-list events give a list sized 35, while two null or empty pops start no
        // chain.
        List<BaseEvent> immeCache = this.immeCache.popSegment();
        int total = immeCache == null ? 0 : immeCache.size();

        List<BaseEvent> whiteCache = this.whiteCache.popSegment();
        total += whiteCache == null ? 0 : whiteCache.size();

        if (total > 0) {
            List<BaseEvent> events = new ArrayList<>(total);
            if (immeCache != null) {
                events.addAll(immeCache);
            }

            if (whiteCache != null) {
                events.addAll(whiteCache);
            }
            int chainId = this.chainIdCounter.incrementAndGet();
            // The limit callback lets a "limitReport" result from storage start a delay query
            // under this same chain id.
            DataProcessor.LimitReportCallback callback = (new DataProcessor.LimitReportCallback()).setChainId(chainId);
            EventChain.obtain(this.appInfo, this, this.buildRequest(), callback).setTag("releaseMem_" + chainId)
                    .attachTask(this.requestBuilder.obtainStorageTask(true), this.workExecutor, true).setPayload(events).start();
        }
    }

    /**
     * 查询并上报延迟数据
     */
    public boolean queryDelay2(final String action) {
        // -1 asks queryDelayWithChain for a new chain id.
        return this.queryDelayWithChain(action, -1);
    }

    public void removeItem(final String text) {
        // Runs on executor, so the caller returns before the trace entry is removed.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                DataProcessor.this.dataProvider.removeTraceEvent(text);
            }
        });
    }

    /**
     * Also queued on executor, so a saveItem followed by removeItem reaches the stash in the order
     * they were submitted only if that executor runs tasks in order.
     */
    public void saveItem(final String id, final String traceId) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                DataProcessor.this.dataProvider.cacheTraceEvent(id, traceId);
            }
        });
    }

    @Override
    public Converter getSender() {
        return this.sender;
    }

    @Override
    public ConfigImpl getConfig() {
        return this.reportConfig;
    }

    @Override
    public int getEventType() {
        return this.eventType;
    }

    /**
     * Differs from flushCache in the flags passed to the pop and storage tasks, and in reporting
     * through the outer callback rather than LimitReportCallback.
     */
    public void flushAllCache() {
        EventChain.obtain(this.appInfo, this, this.buildRequest(), this.callback)
                .setTag("flushAllCache_" + this.chainIdCounter.incrementAndGet())
                .attach(this.requestBuilder.obtainPopAllCacheTask(true), this.executor)
                .attachTask(this.requestBuilder.obtainStorageTask(false), this.workExecutor, true)
                .setPayload("").start();
    }

    @Override
    public AtomicInteger getPendingDelayCount() {
        return this.pendingDelayCount;
    }

    @Override
    public FailedEventCache getFlowController() {
        return this.flowController;
    }

    @Override
    public CacheStore getCacheStore() {
        return this.cacheStore;
    }

    @Override
    public TrafficStats getTrafficStats() {
        return this.trafficStats;
    }

    @Override
    public TraceStash getDataProvider() {
        return this.dataProvider;
    }

    /**
     * Builds the pop-all (false) then storage (true) chain under LimitReportCallback, so a storage
     * limit result can start a delay query.
     */
    private void flushCache(int chainId) {
        LimitReportCallback callback = (new LimitReportCallback()).setChainId(chainId);
        EventChain.obtain(this.appInfo, this, this.buildRequest(), callback).setTag("flushCache_" + chainId)
                .attach(this.requestBuilder.obtainPopAllCacheTask(false), this.executor)
                .attachTask(this.requestBuilder.obtainStorageTask(true), this.workExecutor, true).setPayload("").start();
    }

    /**
     * 10 is the immediate plus white-list memory that CacheManager checks; 11 is the delay cache;
     * any other value gives 0.
     */
    public int sizeOf(int type) {
        switch (type) {
            case 10 :
                return this.immeCache.getMemory() + this.whiteCache.getMemory();
            case 11 :
                return this.delayCache.getMemory();
            default:
                return 0;
        }
    }

    /**
     * Pops immediate events, merges them, uploads on the upload executor, then handles the result
     * and stores on workExecutor. processEvents passes popCache false; every continuation passes
     * true.
     */
    private void immeUpload(final boolean popCache, final int chainId) {
        CallbackDispatcher callback = new CallbackDispatcher() {
            @Override
            public void dispatchEvent(Result callback) {
                int code = callback.getCode();
                // 上报成功后继续上报剩余的实时数据
                if (200 == code || code >= 201 && code <= 209) {
                    DataProcessor.this.immeUpload(true, chainId);
                }

                DataProcessor.this.callback.dispatchEvent(callback);
            }
        };
        EventChain.obtain(this.appInfo, this, this.buildRequest(), callback).setTag("immeUpload_" + chainId)
                .attach(this.requestBuilder.obtainImmEventPopTask(popCache), this.executor)
                .attach(this.requestBuilder.obtainImmMergeTask(), this.workExecutor)
                .attachTask(this.requestBuilder.obtainImmUploadTask(), ExecutorFactory.getUploadExecutor(), true)
                .attachTask(this.requestBuilder.obtainImmResultHandleTask(), this.workExecutor, true)
                .attachTask(this.requestBuilder.obtainStorageTask(false), this.workExecutor, true).setPayload("").start();
    }

    /**
     * Null or empty input returns false and starts nothing. Otherwise it returns true once the
     * chain starts, before any filtering or upload result is known.
     */
    boolean processEvents(final List<BaseEvent> events) {
        if (events != null && events.size() != 0) {
            //链路ID增值
            final int chainId = this.chainIdCounter.incrementAndGet();
            if (Logger.enabled) {
                Logger.debug(this.logTag, "processEvent appId " + this.appId + ", chainId: " + chainId + ", events:" + EventUtils.describeEvents(events));
            }

            CallbackDispatcher callback = new CallbackDispatcher() {
                @Override
                public void dispatchEvent(Result callback) {
                    if (2000 == callback.getCode()) {
                        // With a usable network the immediate data goes up at once; otherwise it
                        // is only flushed to storage after 500 ms.
                        if (NetworkState.isSupportedNetType(DataProcessor.this.reportConfig.getNoNetReport())) {
                            DataProcessor.this.immeUpload(false, chainId);
                        } else {
                            if (Logger.enabled) {
                                Logger.debug(DataProcessor.this.logTag, "onCbSaveImmeCache, network report is unavailable");
                            }

                            // At most one flush message is queued, so a burst of results within
                            // 500 ms yields one flush, timed from the first.
                            if (!DataProcessor.this.handler.hasMessages(3)) {
                                Message msg = DataProcessor.this.handler.obtainMessage(3, Integer.valueOf(chainId));
                                long flushDelay = 500;
                                DataProcessor.this.handler.sendMessageDelayed(msg, flushDelay);
                            }
                        }
                    } else if (1000 == callback.getCode()) {
                        StringBuilder sb = new StringBuilder("onCbSaveDelayCache. ");
                        long reportDelay;
                        // Only one report message is queued at a time, so a burst of delay events
                        // gets one report, getDelayMillis after the first.
                        if (!DataProcessor.this.handler.hasMessages(2)) {
                            Message reportMsg = DataProcessor.this.handler.obtainMessage(2, Integer.valueOf(chainId));
                            reportDelay = DataProcessor.this.reportConfig.getDelayMillis();
                            DataProcessor.this.handler.sendMessageDelayed(reportMsg, reportDelay);
                            sb.append(" Send report message delay:").append(reportDelay);
                        } else {
                            sb.append(" Has pending report delay message, do NOT resend!");
                        }

                        if (!DataProcessor.this.handler.hasMessages(3)) {
                            Message flushMsg = DataProcessor.this.handler.obtainMessage(3, Integer.valueOf(chainId));
                            long flushDelay = 500;
                            DataProcessor.this.handler.sendMessageDelayed(flushMsg, flushDelay);
                            sb.append(" Send flush message delay:").append(flushDelay);
                        }

                        if (Logger.enabled) {
                            Logger.debug(DataProcessor.this.logTag, sb.toString());
                        }
                    }

                    // Every result, handled or not, is passed on to the outer callback.
                    DataProcessor.this.callback.dispatchEvent(callback);
                }
            };
            EventChain.obtain(this.appInfo, this, this.buildRequest(), callback).setTag("procEvent_" + chainId)
                    .attach(this.requestBuilder.obtainCheckForbidTask(), this.executor)
                    .attach(this.requestBuilder.obtainEventInitTask(), this.executor)
                    .attach(this.requestBuilder.obtainFilterTask(), this.executor)
                    .setPayload(events).start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询延迟数据并上报
     * @param action 触发上报的动作
     * @param chainId 链路ID，不大于0时生成新的链路ID
     */
    private boolean queryDelayWithChain(final String action, final int chainId) {
        // Without enabled app info nothing is queried or scheduled.
        if (!this.appInfo.isEnabled()) {
            if (Logger.enabled) {
                Logger.error(this.logTag, "queryDelay() failed!!! has not setIdentifiers() or setOverseaIdentifiers(), eventType: " + this.eventType + ", appId: " + this.appId + ", chainId: " + chainId);
            }

            return false;
        } else {
            // 复用或者增加链路ID
            final int currentChainId = chainId > 0 ? chainId : this.chainIdCounter.incrementAndGet();
            int currentConnections = this.delayCounter.get();//当前连接数
            int delayCounterMap = this.pendingDelayCount.get();
            // 仍有延迟数据在发送时，只允许继续上报
            if (delayCounterMap != 0 && !"uploadDelayContinue".equals(action)) {
                if (Logger.enabled) {
                    Logger.info(this.logTag, "queryDelay , action : " + action + ", appId " + this.appId + ", chainId: " + currentChainId + " , eventType :  " + this.eventType + " ,this action ignore , still has delay sending count :" + delayCounterMap);
                }
                return false;
            } else {
                if (Logger.enabled) {
                    Logger.info(this.logTag, "queryDelay , action : " + action + ", appId " + this.appId + ", chainId: " + currentChainId + " , eventType :  " + this.eventType + " current has delay connection : " + currentConnections);
                }

                CallbackDispatcher callback = new CallbackDispatcher() {
                    @Override
                    public void dispatchEvent(Result callback) {
                        // A continuation reuses the chain id and passes the pending-send check
                        // above, so a delay drain keeps going in rounds.
                        if ("uploadDelayContinue".equals(callback.getEventName()) && callback.getCode() == 1001) {
                            DataProcessor.this.queryDelayWithChain("uploadDelayContinue", currentChainId);
                        } else if (callback.getCode() == 1004 && callback.getPayload() instanceof EventSegment) {
                            EventSegment segment = (EventSegment) callback.getPayload();
                            DataProcessor.this.uploadDelayEvents(action, currentChainId, segment);
                        }

                        DataProcessor.this.callback.dispatchEvent(callback);
                    }
                };
                EventChain.obtain(this.appInfo, this, this.buildRequest(), callback).setTag("queryDelay_" + currentChainId)
                        .attach(this.requestBuilder.obtainDelayEventPopTask(), this.executor)
                        .attachTask(this.requestBuilder.obtainStorageTask(false), this.workExecutor, true)
                        .attachTask(this.requestBuilder.obtainQueryTask(action), this.workExecutor, true)
                        .setPayload(this.reportConfig.getUpSize()).start();
                return true;
            }
        }
    }

    /**
     * Waits before uploading, so the delay pipeline sends at spread-out times.
     */
    private void uploadDelayEvents(final String action, final int chainId, final EventSegment segment) {
        CallbackDispatcher callback = new CallbackDispatcher() {
            @Override
            public void dispatchEvent(Result callback) {
                // After a successful upload, one message 4 is queued getDelayMillis later to query
                // the next batch; if one is already queued, no second one is added.
                if (callback.getCode() == 200 && !DataProcessor.this.handler.hasMessages(4)) {
                    Message scheduleMsg = DataProcessor.this.handler.obtainMessage(4, Integer.valueOf(chainId));
                    long delayMillis = DataProcessor.this.reportConfig.getDelayMillis();
                    DataProcessor.this.handler.sendMessageDelayed(scheduleMsg, delayMillis);
                }

                DataProcessor.this.callback.dispatchEvent(callback);
            }
        };
        //要延迟间隔时间发送
        Runnable uploadAfterRandomDelay = new Runnable() {
            @Override
            public void run() {
                // The runnable only builds the chain; the upload itself runs on the upload
                // executor and the storage update on workExecutor.
                EventChain.obtain(DataProcessor.this.appInfo, DataProcessor.this, DataProcessor.this.buildRequest(), callback)
                        .setTag("uploadDelay_" + chainId)
                        .attachTask(DataProcessor.this.requestBuilder.obtainDelayUploadTask(action), ExecutorFactory.getUploadExecutor(), true)
                        .attachTask(DataProcessor.this.requestBuilder.obtainUpdateStorageTask(action), DataProcessor.this.workExecutor, true)
                        .setPayload(segment).start();
            }
        };
        // Uses the delay derived from the segment's entities; a result of 0 or less falls back to
        // the config's random delay.
        long uploadDelay = EventUtils.resolveDelay(segment.entities, this.reportConfig);
        if (uploadDelay <= 0L) {
            uploadDelay = this.reportConfig.getRandomDelay();
        }
        if (Logger.enabled) {
            Logger.info(this.logTag, "post uploadDelayEvents after random:" + uploadDelay);
        }
        this.handler.postDelayed(uploadAfterRandomDelay, uploadDelay);
    }

    /**
     * The lookup runs on executor even when the listener is null; the result is then dropped.
     */
    public void queryCache(final MapListener listener) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = DataProcessor.this.dataProvider.getPierceParams();
                if (listener != null) {
                    listener.handleMap(map);
                }

            }
        });
    }

    public void queryCacheText(final StringListener stringListener) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                // getTraceId is called with true; the result goes to the listener on the
                // executor's thread.
                String id = DataProcessor.this.dataProvider.getTraceId(true);
                if (stringListener != null) {
                    stringListener.handleString(id);
                }

            }
        });
    }

    @Override
    public AtomicInteger getCounter(int type) {
        switch (type) {
            case 10 :
                return this.immeCounter;
            case 11 :
                return this.delayCounter;
            default:
                return this.immeCounter;
        }
    }

    /**
     * Replaces any queued message 4 with one sent at once, so the next delay query starts as soon
     * as the looper reaches it, under a new chain id.
     */
    @Override
    public void scheduleDelay(String appId) {
        if (this.handler.hasMessages(4)) {
            this.handler.removeMessages(4);
        }

        this.handler.sendEmptyMessage(4);
    }

    @Override
    public EventCache<BaseEvent> getCache(int type, boolean isWhiteList) {
        // The white-list flag wins over type; otherwise type 10 picks the immediate cache and any
        // other type the delay cache.
        if (isWhiteList) {
            return this.whiteCache;
        } else {
            return type == 10 ? this.immeCache : this.delayCache;
        }
    }

    /**
     * Handles the timed messages: 2 runs a delayed report, 3 a flush, and 4 a scheduled delay
     * query. Any other code returns false.
     */
    private class ProcessorHandler extends NamedHandler<Object> {
        private ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected String getTag() {
            return "ProcessorHandler";
        }

        @Override
        protected boolean dispatch(int message, Object payload) {
            int chain;
            switch (message) {
                case 2 :
                    ConfigImpl config = DataProcessor.this.reportConfig;
                    // When the config's isWifiOnly holds, the report goes through
                    // CrossReportManager instead of a local delay query.
                    if (config.isWifiOnly()) {
                        if (Logger.enabled) {
                            Logger.debug(DataProcessor.this.logTag, "delay report, manualReport from cross report");
                        }

                        CrossReportManager.getInstance().reportManual(DataProcessor.this.appId);
                    } else {
                        // A payload that is not an Integer becomes 0, which makes
                        // queryDelayWithChain pick a new chain id.
                        chain = payload instanceof Integer ? (Integer) payload : 0;

                        DataProcessor.this.queryDelayWithChain("delayReport", chain);
                    }

                    return true;
                case 3 :
                    chain = payload instanceof Integer ? (Integer) payload : 0;

                    DataProcessor.this.flushCache(chain);
                    return true;
                case 4 :
                    DataProcessor.this.queryDelay2("uploadDelaySchedule");
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Reacts only to "limitReport" results; with the default chainId of 0 the delay query gets a
     * new id.
     */
    private class LimitReportCallback extends CallbackDispatcher {
        int chainId = 0;

        public DataProcessor.LimitReportCallback setChainId(int id) {
            this.chainId = id;
            return this;
        }

        @Override
        public void dispatchEvent(Result callback) {
            String name = callback.getEventName();
            // A limit report from storage turns into a delay query, or into a cross report when
            // isWifiOnly holds, as message 2 does.
            if ("limitReport".equals(name)) {
                ConfigImpl config = DataProcessor.this.reportConfig;
                if (config.isWifiOnly()) {
                    if (Logger.enabled) {
                        Logger.debug(DataProcessor.this.logTag, "limitReport, manualReport from cross report");
                    }

                    CrossReportManager.getInstance().reportManual(DataProcessor.this.appId);
                } else {
                    DataProcessor.this.queryDelayWithChain(name, this.chainId);
                }
            }

            // Every result is still forwarded to the processor's outer callback.
            DataProcessor.this.callback.dispatchEvent(callback);
        }
    }
}
