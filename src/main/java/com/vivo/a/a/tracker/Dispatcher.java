/*
 * Routes SDK calls and device signals onto one handler thread. There, per-appId configs, traffic
 * stats, callbacks and per-event-type cache managers are created on first use, and events, manual
 * reports and trace-cache requests are handed to those managers. Calls arrive as numbered
 * MessageBean messages in DispatcherHandler.dispatch: messages 1 to 5 are accepted before initCore
 * has run, and every higher number is rejected with code 103 until it has. initWithVersion must
 * run for an appId first; it builds the shared services once and then creates a ConfigImpl for the
 * built-in "65" app and for the caller's appId. Automatic reports come from app background
 * changes, network and battery callbacks, and a retry timer that posts message 24 while the main
 * appId's uploads keep failing.
 */
package com.vivo.a.a.tracker;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.api.ResponseListener;
import com.vivo.api.ResultMapper;
import com.vivo.callback.MapListener;
import com.vivo.callback.StringListener;
import com.vivo.a.identifier.CallerInfo;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.DeviceStateObserver;
import com.vivo.device.util.NetworkState;
import com.vivo.device.util.NetworkUtils;
import com.vivo.device.util.ProcessInfo;
import com.vivo.device.util.SecurityUtil;
import com.vivo.device.util.VersionUtils;
import com.vivo.report.config.PrimaryReportConfig;
import com.vivo.report.config.ReportConfig;
import com.vivo.report.config.SecondaryReportConfig;
import com.vivo.api.task.SdkContext;
import com.vivo.api.task.Task;
import com.vivo.api.task.thread.NamedHandler;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.EventSegment;
import com.vivo.event.cache.LogAdapter;
import com.vivo.event.cache.WarnDao;
import com.vivo.event.cache.WarnDbHelper;
import com.vivo.event.cache.WarnEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.config.ConfigTask;
import com.vivo.analytics.config.ManifestParser;
import com.vivo.analytics.config.UrlManager;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.a.a.config.ConfigFactory;
import com.vivo.a.a.http.HttpRequestFactory;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.log.UncaughtHandler;
import com.vivo.analytics.core.monitor.ForegroundMonitor;
import com.vivo.a.a.f.callback.Result;
import com.vivo.upload.cache.CacheManager;
import com.vivo.upload.cache.TrafficStats;
import com.vivo.analytics.event.task.EventChain;
import com.vivo.analytics.event.task.TaskManager;
import com.vivo.warncache.WarnEmitter;
import com.vivo.warncache.WarnExceptionManager;
import com.vivo.warncache.WarnWorker;
import com.vivo.analytics.core.warn.model.WarnRecord;
import com.vivo.database.ComponentScope;
import com.vivo.database.SqlClient;
import com.vivo.visual.CallbackDispatcher;
import com.vivo.visual.VisualTransmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the SdkContext handed to ConfigImpl, CacheManager, ConfigTask and ConfigFactory. It is
 * also the ComponentCallbacks2 registered in initCore, so memory signals become messages 22 and
 * 23.
 */
final class Dispatcher extends Task.AbstractTask implements ComponentCallbacks2, SdkContext {

    /**
     * Application context, set in initCore; null until then.
     */
    private Context context;
    private boolean initialized = false;
    private ForegroundMonitor foregroundMonitor;
    /**
     * Cache managers keyed by event type and filled on demand by getDataDispatcher; message 15 and
     * flushDataToDatabase act only on managers already created.
     */
    private final SparseArray<CacheManager> dataDispatchers = new SparseArray(4);
    private final Handler handler;
    private ManifestParser mainAppIdHolder;
    private UrlManager appInfo;
    private SqlClient sdkConfig;
    /**
     * One ConfigImpl per initialized appId; presence in this map is what isAppIdInitialized and
     * isAppNotInitialized test.
     */
    private final Map<String, ConfigImpl> configImpls = new ConcurrentHashMap(4);
    private ConfigUpdater configUpdater;
    private final Map<String, ReportConfig> pendingConfigs = new HashMap(4);
    /**
     * The config download per appId, so that updateConfig3 does not start a second one while the
     * first reports isRunning.
     */
    private final Map<String, ConfigTask> updateTasks = new ConcurrentHashMap();
    private TaskManager storageManager;
    private ReportConfig globalConfig;
    private ProcessInfo trafficMonitor;
    private final Map<String, TrafficStats> trafficStatsMap = new HashMap(4);
    /**
     * Returned by getDispatcher; created in initCore.
     */
    private HttpRequestFactory dataCache ;
    /**
     * Worker for warn records on the extra looper; null until initCore, so getEmitter checks it.
     */
    private WarnWorker uploadManager ;
    private CallerInfo externalIdentifier;
    private final Map<String, CallbackDispatcher> callbacks = new ConcurrentHashMap();
    /**
     * Interceptor lists per appId, read back through getCallbacksList.
     */
    private final Map<String, CopyOnWriteArrayList<ResultMapper>> interceptors = new HashMap();
    private ConfigEnvironment traceStore;
    /**
     * Registers network, screen and battery receivers; non-null only after initCore, which
     * setGlobalConfig uses to decide whether to re-register.
     */
    private DeviceStateObserver systemObserver;
    /**
     * Set by the first processEvents call with valid input; until then messages 8 and 18 only log
     * and report nothing.
     */
    private boolean eventsProcessed = false;
    /**
     * Guards the one-time WarnExceptionManager check after the first non-empty event batch.
     */
    private final AtomicBoolean firstEventReported = new AtomicBoolean(false);
    /**
     * retryLock guards mRetryExecutor. retryCount counts timer periods in which an upload was
     * blocked, and newRetryPeriodStart lets only the first blocked upload of each period count.
     */
    private final Object retryLock = new Object();
    private final AtomicInteger retryCount = new AtomicInteger(0);
    private final AtomicBoolean newRetryPeriodStart = new AtomicBoolean(false);
    /**
     * Looper of the second thread started in initCore, exposed through getWorkerLooper.
     */
    private Looper extraLooper;

    private final ForegroundMonitor.Listener appStateListener = new ForegroundMonitor.Listener() {
        @Override
        public void onAppStart() {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "onAppStart()");
            }
        }

        @Override
        public void onAppResume() {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "onAppResume()");
            }
            // Drops a background report still pending from onAppPause, so returning within 30
            // seconds sends nothing.
            handler.removeMessages(18);
            WarnEmitter emitter = getEmitter();
            if (emitter != null) {
                // Likewise cancels the delayed warn flush started on pause.
                emitter.cancelFlush();
            }
            VisualTransmitter.getInstance().onAppResume();
        }


        @Override
        public void onAppPause() {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "onAppPause()");
            }
            // 1. 后台30s再去上报
            MessageBean.obtain(18).setRetryCount(1).sendDelayed(handler, 30 * 1000L);
            WarnEmitter emitter = getEmitter();
            if (emitter != null) {
                emitter.flushDelayed(1000L * 5);
            }
            // Message 15 flushes every cache manager created so far, on the handler thread.
            handler.sendEmptyMessage(15);

            VisualTransmitter.getInstance().onAppPause();
        }


        @Override
        public void onAppStop() {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "onAppStop()");
            }
            Logger.flush();
        }

    };
    /**
     * Elapsed-realtime of the last scheduled auto report; -1 means none yet, which
     * scheduleAutoReport treats as no throttle.
     */
    private volatile long lastAutoReportTime = -1;

    /**
     * Timer for retrying failed immediate uploads; replaced or nulled only under retryLock.
     */
    private ScheduledThreadPoolExecutor mRetryExecutor;

    /**
     * Passed to every CacheManager call so that managers can look up config, traffic stats and
     * callbacks by appId and report upload outcomes back here.
     */
    private final CacheManager.ProcessorProvider dispatchCallback = new CacheManager.ProcessorProvider() {
        @Override
        public ConfigImpl getReportConfig(String appId) {
            return configImpls.get(appId);
        }

        @Override
        public TrafficStats getTrafficStats(String appId) {
            return trafficStatsMap.get(appId);
        }

        @Override
        public CallbackDispatcher getCallback(String appId) {
            return getCallbacks(appId);
        }


        @Override
        public void onUploadBlocked(String appId) {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "onRetryFail appId: " + appId
                        + " isNewRetryPeriodStart: " + newRetryPeriodStart
                        + " mCurrentRetryCount: " + retryCount.get());
            }
            // Only the first blocked upload after a timer tick counts. For example, with
            // getRtyCount() 3, the count reaches 1, 2, then 3, and the schedule stops at the third
            // period that saw a block.
            if (newRetryPeriodStart.get()) {
                newRetryPeriodStart.set(false);
                // The limit always comes from the main appId's config, whichever appId was
                // blocked; with no main config nothing is counted.
                ConfigImpl configImpl = configImpls.get(mainAppIdHolder.getAppId());
                if (configImpl != null && retryCount.incrementAndGet() >= configImpl.getRtyCount()) {
                    stopRetryReportSchedule();
                }
            }
        }

        @Override
        public void onUploadDelayed(String appId) {
            ConfigImpl configImpl = configImpls.get(appId);
            if (configImpl != null) {
                // Type 1 starts the retry timer if it is idle; startImmeRetryTask ignores every
                // appId but the main one.
                startImmeRetryTask(configImpl, 1);
            }
        }

        @Override
        public void onUploadFailed(String appId) {
            // Message 25 forces a config download for the failing appId on the handler thread.
            MessageBean.obtain(25).setSource(appId).sendTo(handler);
        }
    };
    private final DeviceStateObserver.StateCallback<Boolean> networkListener = new DeviceStateObserver.StateCallback<Boolean>() {
        @Override
        public boolean onResult(Boolean b) {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "current network available: " + b);
            }
            // A null or false value means no network. Only a regained network schedules a type 2
            // report, throttled to one per second.
            if (b == null || !b) {
                return false;
            }
            scheduleAutoReport(2, false, TimeUnit.SECONDS.toMillis(1), "network change");

            return true;
        }
    };

    /**
     * Starts the handler thread at construction, so messages can be queued before init; the ones
     * that need init are then rejected by checkInitialized.
     */
    Dispatcher() {
        HandlerThread handlerThread = new HandlerThread("v-dispatcher");
        handlerThread.setUncaughtExceptionHandler(UncaughtHandler.create());
        handlerThread.start();
        handler = new DispatcherHandler(handlerThread.getLooper());
    }


    /**
     * Runs on the handler for each retry tick (message 24). For every appId with retry on and
     * uploads not blocked, it asks each of that appId's managers that is not over its limit to
     * retry, and it stops the timer when no manager was asked.
     */
    private void retryFailedImmediateEvents() {
        if (!NetworkState.isSupportedNetType(-1)) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "retry upload imme failed events need to retry cancel !!!"
                        + ", Network is unAvailable!!!!");
            }
            return;
        }
        if (this.configImpls.isEmpty()) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "upload imme failed events need to retry cancel !!!, "
                        + "mConfigImpls isEmpty!!!!");
            }
            return;
        }
        boolean isStopTask = true;
        for (String appId : this.configImpls.keySet()) {
            if (TextUtils.isEmpty(appId)) {
                if (Logger.enabled) {
                    Logger.error("Dispatcher", "'retry upload failure !!!,appId is null");
                }
                continue;
            }
            ConfigImpl configImpl = this.configImpls.get(appId);
            if (configImpl.isBlocked()) {
                if (Logger.enabled) {
                    Logger.error("Dispatcher", "upload imme failed events need to retry cancel !!!,"
                            + " Upload is Disable!!!!");
                }
                continue;
            }
            if (!configImpl.isRetryOn()) {
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "appid = " + appId + "  not open retry report!");
                }
                continue;
            }
            // Regular appIds retry types 101 to 103; "65" retries only type 104.
            int[] eventTypes = getEventTypesFor(appId);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "appid = " + appId + " open retry report!!!!");
            }
            SparseArray<CacheManager> dispatchers = getDataDispatchers(eventTypes);
            if (dispatchers.size() == 0) {
                continue;
            }
            int size = dispatchers.size();

            for (int i = 0; i < size; i++) {
                CacheManager dataDispatcher = dispatchers.valueAt(i);
                if (dataDispatcher == null || dataDispatcher.isOverLimit(appId)) {
                    continue;
                }
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "upload imme failed events:appid:" + appId);
                }
                dataDispatcher.retryUpload(appId, this.dispatchCallback);
                isStopTask = false;
            }
        }
        // Also reached when every appId was skipped, so a timer with nothing left to retry ends
        // itself.
        if (isStopTask) {
            stopRetryReportSchedule();
        }
    }

    /**
     * Setting the field to null, not only the shutdown, is what lets startRetryReportSchedule
     * create a fresh executor; exceptions are only logged.
     */
    private void stopRetryReportSchedule() {
        synchronized (retryLock) {
            try {
                if (mRetryExecutor != null) {
                    if (!mRetryExecutor.isShutdown()) {
                        mRetryExecutor.shutdown();
                    }
                    mRetryExecutor = null;
                }
            } catch (Exception e) {
                Logger.error("Dispatcher", "stopImmeEventsRetryReportScheduled exception:" + e);
            }
        }
    }

    /**
     * Takes retryLock; startRetryReportSchedule calls it while already holding the lock, which
     * Java monitors allow.
     */
    private boolean isRetryRunning() {
        synchronized (retryLock) {
            return mRetryExecutor != null && !mRetryExecutor.isShutdown();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
        Logger.info("Dispatcher", "onLowMemory");
        // Message 23 empties the object pools on the handler thread.
        MessageBean.obtain(23).sendTo(handler);
    }

    @Override
    public void onTrimMemory(int level) {
        // Ignores levels up to ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN (20), so only
        // background-level trims resize pools; the level travels in the message's timeout field.
        if (level <= 20) {
            return;
        }
        Logger.info("Dispatcher", "onTrimMemory level: " + level);
        MessageBean.obtain(22).setTimeout(level).sendTo(handler);
    }

    /**
     * For type 2 (network regained), an appId is skipped only when its config exists and forbids
     * network; every other type reports every initialized appId. For example, isNetworkAllowed()
     * false skips the appId for type 2, but type 3 still reports it.
     */
    private void manualReportAll(int type) {
        if (Logger.enabled) {
            Logger.info("Dispatcher", "manualReportAllAppId()");
        }
        for (String appId : this.configImpls.keySet()) {
            ConfigImpl configImpl = this.configImpls.get(appId);

            boolean isNotExt = type != 2;
            boolean isCfgImplNull = configImpl == null;
            boolean isNetworkAllowed = configImpl != null && configImpl.isNetworkAllowed();
            if (isNotExt || isCfgImplNull || isNetworkAllowed) {
                manualReport2(appId);
            }
        }
    }

    /**
     * Builds the shared services once; a later call returns true at once. ConfigFactory gets
     * globalConfig, trafficMonitor and externalIdentifier as they stand now. SqlClient is named
     * after the main appId, so initMainAppId must have run, and WarnWorker needs the store and the
     * extra looper. initialized is set only after all of these exist.
     */
    private boolean initCore(Context context, String extra) {
        if (this.initialized) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "initInner already init");
            }
            return true;
        } else {
            Logger.info("Dispatcher", "initInner protocolType: " + 1);
            this.context = context.getApplicationContext();
            boolean traceEnabled = false;
            // 初始化dlog
            long dlogInitTime = SystemClock.elapsedRealtime();
            Logger.init(this.context, traceEnabled);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "DLog init() use time: "
                        + (SystemClock.elapsedRealtime() - dlogInitTime)
                        + " ms");
            }

            this.trafficMonitor = new ProcessInfo(this.context);
            this.configUpdater = new ConfigUpdater();
            // An identifier set before this point is passed here; identifiers set later reach the
            // trace store through setExternalIdentifier.
            this.traceStore = ConfigFactory.create(this.context, globalConfig, trafficMonitor, this,
                    externalIdentifier, 2);

            this.appInfo = new UrlManager(context);

            // 应用前后台监听
            this.foregroundMonitor = new ForegroundMonitor().addListener(appStateListener).init(this.context);

            // 数据库管理类
            this.sdkConfig = new SqlClient.Builder(this.context).setName(this
                    .mainAppIdHolder.getAppId()).setLogger(Logger.enabled ? new LogAdapter() : null)
                    .enableStrict().build();
            // Warn records are kept through the SqlClient; each scope comes from
            // WarnEntity.obtain().
            WarnDao storage = this.sdkConfig.create(WarnDao.class, new WarnDbHelper(this.context,
                            this.trafficMonitor),
                    new ComponentScope.Options() {
                        @Override
                        public ComponentScope getScope() {
                            return WarnEntity.obtain();
                        }
                    });

            // A second thread runs WarnWorker, so warn work stays off the dispatcher thread.
            HandlerThread uploadThread = new HandlerThread("v-extra-work");
            uploadThread.setUncaughtExceptionHandler(UncaughtHandler.create());
            uploadThread.start();
            this.extraLooper = uploadThread.getLooper();
            this.uploadManager = new WarnWorker(this.context, storage, extraLooper, trafficMonitor);

            if (Logger.enabled) {
                Logger.debug("Dispatcher", "Do NOT SecurityInit.initialized.");
            }
            boolean originStrategy = false;
            this.dataCache = new HttpRequestFactory(this.context, originStrategy);
            this.systemObserver = new DeviceStateObserver(this.context);
            // Registers observers for the global config known now; setGlobalConfig re-registers
            // them when that config changes.
            observeSystemEvents(this.globalConfig);

            this.storageManager = new TaskManager();
            // From here on, onTrimMemory and onLowMemory reach this instance.
            this.context.registerComponentCallbacks(this);
            this.initialized = true;

            VisualTransmitter.getInstance().init(this.context);
            boolean result = true;
            return result;
        }
    }

    /**
     * Creates TrafficStats for an appId at most once and returns true only when it was created by
     * this call.
     */
    private boolean initTrafficStats2(Context context, String appId) {
        TrafficStats localTrafficStats = this.trafficStatsMap.get(appId);
        boolean created = false;
        if (localTrafficStats == null) {
            localTrafficStats = new TrafficStats(context, this.trafficMonitor, appId);
            this.trafficStatsMap.put(appId, localTrafficStats);
            created = true;
        }

        return created;
    }

    /**
     * Sets up per-appId state in this order: ConfigImpl, TrafficStats, the trace version, a report
     * message 21 (skipped for "65") and an upload schedule. ensureConfigImpl runs before the
     * context and appId checks, so a repeat call for an appId that already has a ConfigImpl
     * returns true and changes nothing else.
     */
    private boolean initAppId2(String appId, String version) {
        long startTime = SystemClock.elapsedRealtime();
        if (Logger.enabled) {
            Logger.debug("Dispatcher", "starting init appId: " + appId + " detail config");
        }

        boolean result;
        // an already existing config counts as initialized
        if (!this.ensureConfigImpl(this.context, appId)) {
            result = true;
        } else if (this.isContextMissing(this.context, appId)) {
            result = false;
        } else if (this.isAppIdMissing(appId, "init")) {
            result = false;
        } else {
            boolean trafficStatsCreated = this.initTrafficStats2(this.context, appId);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "initTrafficStats() of " + appId + ", result: " + trafficStatsCreated);
            }
            this.traceStore.setValue(appId, version);
            if (!"65".equals(appId)) {
                // Message 21 carries the version in its appId field, and the handler builds the
                // report from the ConfigImpl created above.
                MessageBean.obtain(21).setSource(appId).setContext(this
                        .context).setAppId(version).sendTo(this
                        .handler);
            }

            this.uploadManager.scheduleUpload(appId);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "config initAppId() use time: " + (SystemClock
                        .elapsedRealtime() - startTime)
                        + " ms");
            }

            result = true;
        }

        return result;
    }

    private boolean isAppIdInitialized(String appId) {
        boolean initializedAppId;
        if (this.configImpls.get(appId) != null) {
            initializedAppId = true;
        } else {
            initializedAppId = false;
        }

        return initializedAppId;
    }

    private void bindNoneCallbacks(String appId) {
        CallbackDispatcher noneCallbacks = this.callbacks.get("@none@");
        if (noneCallbacks != null) {
            this.callbacks.remove("@none@");
            this.callbacks.put(appId, noneCallbacks);
        }

    }

    /**
     * Always returns a dispatcher. One is created and stored when the appId has none, so results
     * for an appId without listeners go to an empty dispatcher; failures of the map calls are only
     * logged.
     */
    private CallbackDispatcher getCallbacks(String appId) {
        CallbackDispatcher callbackDispatcher;
        try {
            callbackDispatcher = this.callbacks.get(appId);
        } catch (Exception e) {
            Logger.error("Dispatcher", "getCallbacks Exception:", e);
            callbackDispatcher = null;
        }

        if (callbackDispatcher == null) {
            callbackDispatcher = new CallbackDispatcher();

            try {
                this.callbacks.put(appId, callbackDispatcher);
            } catch (Exception e) {
                Logger.error("Dispatcher", "putCallbacks Exception:", e);
            }
        }

        return callbackDispatcher;
    }

    /**
     * Calls getAnnotatedName on each config; runs after every automatic report.
     */
    private void refreshConfigs() {
        for (String appId : configImpls.keySet()) {
            ConfigImpl configImpl = this.configImpls.get(appId);
            if (configImpl != null) {
                configImpl.getAnnotatedName();
            }
        }

    }

    /**
     * Picks identifier flags in order: the appId's own flags if its config has upload enabled,
     * else the main appId's, else the OR of all configs. The appId's own block mask is then
     * cleared. For example, own config not enabled, main flags 0x6 and own mask 0x2 give 0x6 &
     * ~0x2 = 0x4; with no own config the mask is 0. The result is also passed to the appId's
     * callbacks.
     */
    @Override
    public int getInt(String appId) {
        String mainAppId = this.mainAppIdHolder.getAppId();
        ConfigImpl mainConfig = this.configImpls.get(mainAppId);
        ConfigImpl config = this.configImpls.get(appId);
        int identifiers = 0;
        int blockMask = config != null ? config.getBlockMask() : 0;

        // own identifiers first, then the main app's, then the union of all apps
        if (config != null && config.isUploadEnabled()) {
            identifiers = config.getBlockFlags();
        } else if (mainConfig != null && mainConfig.isUploadEnabled()) {
            identifiers = mainConfig.getBlockFlags();
            if (Logger.enabled) {
                Logger.error("Dispatcher", "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use main app(" + mainAppId + ") identifiers: 0x" + Integer
                        .toHexString(identifiers));
            }
        } else {
            try {
                for (ConfigImpl item : this.configImpls.values()) {
                    if (item != null) {
                        identifiers |= item.getBlockFlags();
                    }
                }
            } catch (Throwable t) {
                if (Logger.enabled) {
                    Logger.error("Dispatcher", "union of all configs", t);
                } else {
                    Logger.error("Dispatcher", "getOwnerIdentifiers error: " + t.getMessage());
                }
            }

            if (Logger.enabled) {
                Logger.error("Dispatcher", "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use all appId union identifiers: 0x" + Integer
                        .toHexString(identifiers));
            }
        }

        int result = identifiers & ~blockMask;
        this.getCallbacks(appId).dispatchGbcCommon(appId, this, result, config);
        return result;
    }

    @Override
    public Looper getWorkerLooper() {
        return extraLooper;
    }

    /**
     * Returns the main appId, so it needs initMainAppId to have run.
     */
    @Override
    public String getHost() {
        return this.mainAppIdHolder.getAppId();
    }

    @Override
    public TaskManager getTaskManager() {
        return this.storageManager;
    }

    @Override
    public ProcessInfo getRecorder() {
        return this.trafficMonitor;
    }

    /**
     * Package-level access to the dispatcher handler, for posting MessageBean messages.
     */
    Handler getHandler() {
        return this.handler;
    }

    @Override
    public SqlClient getStore() {
        return this.sdkConfig;
    }

    /**
     * Asks each cache manager created so far to flush the appId; an empty appId only logs.
     */
    public void flushDataToDatabase(String appId) {
        Logger.info("Dispatcher", "flush data to database for appId:" + appId);
        if (!TextUtils.isEmpty(appId)) {
            SparseArray<CacheManager> dispatchers = this.dataDispatchers;
            int size = dispatchers.size();

            for (int i = 0; i < size; ++i) {
                CacheManager dataDispatcher = dispatchers.valueAt(i);
                if (dataDispatcher != null) {
                    dataDispatcher.flushApp(appId);
                }
            }

        }

    }

    private void initWithVersion(Context context, String appId, String version, boolean sync,
                                 String extra) {
        Logger.info("Dispatcher", "init(context, appId, version), appId: " + appId + ", version: " + version);
        if (this.isContextMissing(context, appId)) {
            return;
        }
        if (this.isAppIdMissing(appId, "init")) {
            return;
        }

        //1.解析清单中一方子appid
        this.initMainAppId(context);
        // For example, an init with "@none@" uses the manifest appId, so the initialized check
        // below sees the resolved id.
        boolean isNone = "@none@".equals(appId);
        if (isNone) {
            appId = this.mainAppIdHolder.getAppId();
        }

        if (this.isAppIdInitialized(appId)) {
            if (Logger.enabled) {
                Logger.info("Dispatcher", "current appId:" + appId + " is initialled!!");
            }
            return;
        }

        // Only a non-sync init replaces the manifest main appId; a sync init leaves it and leaves
        // "@none@" entries where they are.
        if (!sync) {
            this.mainAppIdHolder.setAppId(appId);
            this.bindNoneCallbacks(appId);
            ReportConfig pendingConfig = this.pendingConfigs.get("@none@");
            if (pendingConfig != null) {
                this.pendingConfigs.remove("@none@");
                this.pendingConfigs.put(appId, pendingConfig);
            }
        }

        // A non-empty extra is passed to SecurityUtil before initCore runs.
        if (!TextUtils.isEmpty(extra)) {
            SecurityUtil.init(context, extra);
        }

        if (this.initCore(context, extra)) {
            String versionName;
            // An empty version falls back to the package's version name.
            if (TextUtils.isEmpty(version)) {
                versionName = VersionUtils.getVersionName(context);
            } else {
                versionName = version;
            }

            // The built-in app is set up on every init that reaches here; after the first time,
            // ensureConfigImpl makes the call change nothing.
            this.initAppId2("65", "3.4.0.8");
            boolean success = this.initAppId2(appId, versionName);
            if (success) {
                String message = "init appId " + appId + " successfully";
                Logger.info("Dispatcher", message);
                this.dispatchResult(appId, Result.obtain().ofWithMsg(appId, 100, "init", message));
            } else {
                Logger.warn("Dispatcher", "init appId " + appId + " failed");
            }
        }
    }

    @Override
    public ConfigEnvironment getClient() {
        return this.traceStore;
    }

    /**
     * True when the appId is empty (code 101) or has no config (code 102); the checks
     * short-circuit, so at most one error result is sent.
     */
    private boolean isAppUnavailable(String appId, String method) {
        boolean unavailable;
        if (!this.isAppIdMissing(appId, method) && !this.isAppNotInitialized(appId, method)) {
            unavailable = false;
        } else {
            unavailable = true;
        }

        return unavailable;
    }

    /**
     * Reports the foreground state from ForegroundMonitor, which exists only after initCore.
     */
    @Override
    public boolean isDebug() {
        return this.foregroundMonitor.isForeground();
    }

    /**
     * traceStore.isReady() is queried only when bit 0x1 of the appId's app code is set, and the
     * outcome is only logged. An appId without a config has code 0 and logs false.
     */
    public void refreshIdentifiers(String appId) {
        if (this.isContextMissing(this.context, appId)) {
            return;
        }
        int appCode = 0;
        ConfigImpl configImpl = this.configImpls.get(appId);
        if (configImpl != null) {
            appCode = configImpl.getAppCode();
        }

        boolean refreshed = false;
        if ((appCode & 1) != 0) {
            refreshed = this.traceStore.isReady();
        }

        Logger.info("Dispatcher", "refresh id result: " + refreshed);
    }

    /**
     * Trace entries live in the event type 101 cache manager, which is created on demand.
     */
    public void popTraceEvent(String appId, String traceEvent) {
        if (this.isAppUnavailable(appId, "popTraceEvent")) {
            return;
        }

        this.getDataDispatcher(101).removeItem(appId, this.dispatchCallback, traceEvent);
    }

    /**
     * Creates the appId's list on first use. The list is copy-on-write, so readers from
     * getCallbacksList can iterate while it changes; adding the same interceptor twice keeps two
     * entries.
     */
    public void addInterceptor(String appId, ResultMapper interceptor) {
        if (!this.interceptors.containsKey(appId)) {
            this.interceptors.put(appId, new CopyOnWriteArrayList());
        }

        Logger.info("Dispatcher", "appId[" + appId + "] add interceptor: " + (Logger.enabled ? interceptor : ""));
        (this.interceptors.get(appId)).add(interceptor);
    }

    /**
     * Throws only while Logger.enabled, and only for a null identifier or a type other than 1 or
     * 2; with logging off, any identifier passes.
     */
    private void checkExternalIdentifier(CallerInfo identifier) {
        boolean invalid;
        if (Logger.enabled && (identifier == null || identifier.getIdentifierType() != 2 && identifier.getIdentifierType() != 1)) {
            invalid = true;
        } else {
            invalid = false;
        }

        if (invalid) {
            throw new RuntimeException("IllegalStateException: ExternalIdentifier is null or getIdentifierType is not in TYPE_IDENTIFIER_MSA，TYPE_IDENTIFIER_ALL");
        }
    }

    /**
     * A null context, or one without an application context, answers code 104 marked as an error
     * to the appId's callbacks.
     */
    private boolean isContextMissing(Context context, String appId) {
        boolean missing;
        if (context == null || context.getApplicationContext() == null) {
            Result result = Result.obtain().ofWithMsg(appId, 104, "init", "context is null!!!");
            result.markError(true);
            this.dispatchResult(appId, result);
            missing = true;
        } else {
            missing = false;
        }

        return missing;
    }

    /**
     * An empty or null appId answers code 101, naming the calling method, to the callbacks stored
     * under that same appId.
     */
    private boolean isAppIdMissing(String appId, String method) {
        boolean missing;
        if (TextUtils.isEmpty(appId)) {
            Result result = Result.obtain().ofWithMsg(appId, 101, method, " appId is null");
            result.markError(true);
            this.dispatchResult(appId, result);
            missing = true;
        } else {
            missing = false;
        }

        return missing;
    }

    /**
     * manualReport2 and the retry loop both use this mapping: types 101 to 103 for every appId but
     * "65", which uses only 104.
     */
    private int[] getEventTypesFor(String appId) {
        int[] eventTypes;
        if (!"65".equals(appId)) {
            eventTypes = new int[]{101, 102, 103};
        } else {
            eventTypes = new int[]{104};
        }

        return eventTypes;
    }


    @Override
    public HttpRequestFactory getDispatcher() {
        return this.dataCache;
    }

    @Override
    public Looper getMainLooper() {
        return handler.getLooper();
    }

    /**
     * A null listener drops the whole dispatcher for the appId; getCallbacks creates an empty one
     * on next use.
     */
    public void unregisterCallback(String appId, ResponseListener listener) {
        Logger.info("Dispatcher", "unRegisterCallback enter, appId = " + appId);
        if (this.isAppIdMissing(appId, "unRegisterCallback")) {
            return;
        }

        if (listener == null) {
            this.callbacks.remove(appId);
        } else {
            CallbackDispatcher callbackDispatcher = this.callbacks.get(appId);
            if (callbackDispatcher != null) {
                callbackDispatcher.unregister(listener);
            }
        }

    }

    /**
     * True as soon as any config has upload enabled; false when none do, when there are none, or
     * when iteration throws.
     */
    @Override
    public boolean isEnabled() {
        try {
            for (ConfigImpl configImpl : configImpls.values()) {
                if (configImpl.isUploadEnabled()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "search any identifiers", t);
            } else {
                Logger.error("Dispatcher", "search any identifiers throwable: " + t.getMessage());
            }
        }

        return false;
    }


    /**
     * The network callback is registered on every call and delivers on the dispatcher handler.
     * With a config, the screen receiver is registered only when reporting with the screen off is
     * not enabled, and the battery receiver is removed only when low-power reporting is on and
     * charging reporting is off. A null config leaves the screen and battery receivers as they
     * were.
     */
    private void observeSystemEvents(ReportConfig config) {
        if (this.systemObserver.registerNetworkCallback(this.networkListener, this.handler) && Logger.enabled) {
            Logger.debug("Dispatcher", "observe network change success");
        }

        if (config != null) {
            if (!config.isReportEnableScreenOff()) {
                if (this.systemObserver.registerScreenReceiver(new DeviceStateObserver.StateCallback<Boolean>() {
                    @Override
                    public boolean onResult(Boolean screenOn) {
                        if (Logger.enabled) {
                            Logger.debug("Dispatcher", "current screenOn: " + screenOn);
                        }
                        return true;
                    }
                }) && Logger.enabled) {
                    Logger.debug("Dispatcher", "observe screen change success");
                }
            } else if (this.systemObserver.unregisterScreenReceiver() && Logger.enabled) {
                Logger.debug("Dispatcher", "unObserve screen change success");
            }

            if (config.isReportEnableLowPower() && !config.isReportEnableBatteryCharging()) {
                if (this.systemObserver.unregisterBatteryReceiver() && Logger.enabled) {
                    Logger.debug("Dispatcher", "unObserve battery change success");
                }
            } else if (this.systemObserver.registerBatteryReceiver(new DeviceStateObserver.StateCallback<DeviceStateObserver.BatteryState>() {
                @Override
                public boolean onResult(DeviceStateObserver.BatteryState batteryState) {
                    if (Logger.enabled) {
                        Logger.debug("Dispatcher", "current battery info: " + batteryState);
                    }

                    // Health 2 together with status 2 at level 50 or more, or status 5, schedules
                    // a type 3 report at most every three minutes, on Wi-Fi only if the config
                    // says so. For example, status 2 at level 40 schedules nothing.
                    if (batteryState.health == 2) {
                        long minInterval = -1L;
                        if (batteryState.status == 2 && batteryState.level >= 50) {
                            minInterval = TimeUnit.MINUTES.toMillis(3L);
                        } else if (batteryState.status == 5) {
                            minInterval = TimeUnit.MINUTES.toMillis(3L);
                        }

                        if (minInterval > 0L) {
                            boolean wifiOnly = config.isBatteryChargingOnlyWifi();
                            Dispatcher.this.scheduleAutoReport(3, wifiOnly, minInterval, "battery charging status change");
                        }
                    }

                    return true;
                }
            }) && Logger.enabled) {
                Logger.debug("Dispatcher", "observe battery change success");
            }
        }

    }

    /**
     * Reads the main appId from the manifest once; later calls keep the first holder.
     */
    private void initMainAppId(Context context) {
        if (this.mainAppIdHolder == null && context != null) {
            this.mainAppIdHolder = ManifestParser.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Returns true only when the ConfigImpl is created by this call. A new config for the main
     * appId also gets the manifest config through setRefresh. Any pending config stored by
     * setAppConfig is removed and applied on every call, whether the config is new or not.
     */
    public boolean ensureConfigImpl(Context context, String appId) {
        ConfigImpl configImpl = this.configImpls.get(appId);
        boolean created;
        if (configImpl == null) {
            created = true;
            configImpl = new ConfigImpl(context, appId, this.appInfo, this.globalConfig, this
                    .trafficMonitor, this.traceStore, this);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "old config: " + configImpl);
            }

            if (appId.equals(this.mainAppIdHolder.getAppId())) {
                configImpl.setRefresh(this.mainAppIdHolder.getConfig());
            }

            this.configImpls.put(appId, configImpl);
        } else {
            created = false;
        }

        configImpl.addEventConfig2(this.pendingConfigs.remove(appId));
        return created;
    }

    /**
     * Goes through getCallbacks, so a dispatcher exists even if nobody registered.
     */
    private void dispatchResult(String appId, Result result) {
        this.getCallbacks(appId).dispatchEvent(result);
    }

    /**
     * Merges into the existing global config, or builds a new one from the given config's builder,
     * and then re-initializes every ConfigImpl and the trace store with it. Observers are
     * re-registered only once initCore has created systemObserver; before that, initCore registers
     * them with whatever global config exists by then.
     */
    public void setGlobalConfig(ReportConfig config) {
        ReportConfig current = this.globalConfig;
        if (current != null) {
            current.merge(config);
        } else if (config instanceof SecondaryReportConfig) {
            this.globalConfig = ((SecondaryReportConfig) config).newBuilder().build();
        } else if (config != null) {
            this.globalConfig = ((ReportConfig.LegacyConfigBuilder) config.toBuilder()).build();
        }

        for (ConfigImpl configImpl : this.configImpls.values()) {
            configImpl.init(this.context, this.globalConfig);
        }

        if (this.traceStore != null) {
            this.traceStore.init(this.context, this.globalConfig);
        }

        if (this.systemObserver != null) {
            this.observeSystemEvents(this.globalConfig);
        }

        if (Logger.enabled) {
            Logger.info("Dispatcher", "setGlobalConfig: " + config);
        } else {
            Logger.info("Dispatcher", "setGlobalConfig, simple: " + (config == null ? "null" :
                    config.toDebugString()));
        }

    }

    /**
     * Logs the event count before any check. A null or empty list answers code 210 and counts as
     * processed.
     * The whole batch goes to the dispatcher of the first event's source type.
     */
    public void handleEvents(String appId, List<BaseEvent> events) {
        if (Logger.enabled) {
            Logger.info("Dispatcher", "onEvent:" + appId + ", count: " + (events == null ? 0 : events.size()) + ", events:" + events);
        }

        // An empty appId or a missing config stops here with an error result, before the
        // empty-list case is checked.
        if (this.isAppUnavailable(appId, "onEvent")) {
            return;
        }

        boolean processed;
        if (events == null || events.isEmpty()) {
            Result result = Result.obtain().ofWithMsg(appId, 210, "onEvent", "null event!!!");
            this.dispatchResult(appId, result);
            processed = true;
        } else {
            // A source type of -1 yields no manager, and processEvents then returns false.
            CacheManager dataDispatcher = this.getDataDispatcher(events.get(0).getSourceType());
            processed = this.processEvents(dataDispatcher, appId, events);
            // Runs the WarnExceptionManager check once per instance, on the first non-empty batch,
            // whatever processEvents returned.
            if (this.firstEventReported.compareAndSet(false, true)) {
                WarnExceptionManager.checkReportException(context, trafficMonitor.getProcessSuffix());
            }
        }

        if (!processed) {
            Logger.info("Dispatcher", "onEvent() process result is false!");
        }
    }

    /**
     * A missing config answers code 102 marked as an error, naming the calling method.
     */
    private boolean isAppNotInitialized(String appId, String method) {
        boolean notInitialized;
        if (this.configImpls.get(appId) == null) {
            String message = " failed!! " + appId + " not init!!!";
            Result result = Result.obtain().ofWithMsg(appId, 102, method, message);
            result.markError(true);
            this.dispatchResult(appId, result);
            notInitialized = true;
        } else {
            notInitialized = false;
        }

        return notInitialized;
    }

    /**
     * Applies the config directly to an existing ConfigImpl. Otherwise it merges into the pending
     * entry, or stores a new config built from the given one's builder for ensureConfigImpl to
     * apply later; a null config with nothing pending stores nothing.
     */
    public void setAppConfig(String appId, ReportConfig config) {
        ConfigImpl configImpl = this.configImpls.get(appId);
        if (configImpl != null) {
            configImpl.addEventConfig2(config);
        } else {
            Logger.info("Dispatcher", "setConfig configImpl null");
            ReportConfig pendingConfig = this.pendingConfigs.get(appId);
            if (pendingConfig != null) {
                pendingConfig.merge(config);
            } else if (config instanceof PrimaryReportConfig) {
                PrimaryReportConfig primaryConfig = ((PrimaryReportConfig) config).newBuilder().build();
                this.pendingConfigs.put(appId, primaryConfig);
            } else if (config != null) {
                ReportConfig copy = ((ReportConfig.LegacyConfigBuilder) config.toBuilder()).build();
                this.pendingConfigs.put(appId, copy);
            }
        }

    }

    @Override
    public WarnEmitter getEmitter() {
        // Null until initCore creates the WarnWorker, which is why the app lifecycle listener
        // checks the result.
        WarnWorker worker = this.uploadManager;
        if (worker != null) {
            return worker.getEmitter();
        }
        return null;
    }

    @Override
    public WarnRecord.Item getTask(String appId, int type, boolean flag) {
        // Uses uploadManager, which exists only after initCore.
        return uploadManager.warnFor(this.context, appId, type, flag);
    }

    @Override
    public List<ResultMapper> getCallbacksList(String appId) {
        // Null for an appId that never had an interceptor added.
        return this.interceptors.get(appId);
    }

    public void setUserTag(String appId, String userTag) {
        // Needs traceStore from initCore; it runs only as message 9, which passes the init check
        // first.
        this.traceStore.updateValue(appId, userTag);
        Logger.info("Dispatcher", "setUserTag appId: " + appId);
    }

    /**
     * The field is assigned before checkExternalIdentifier runs. initCore later passes the field
     * to ConfigFactory, and if the trace store already exists it is updated directly.
     */
    public void setExternalIdentifier(CallerInfo identifier) {
        Logger.info("Dispatcher", "setExternalIdentifier");
        this.externalIdentifier = identifier;
        this.checkExternalIdentifier(identifier);
        if (this.traceStore != null) {
            this.traceStore.setExternalIdentifier(this.externalIdentifier);
        }

    }

    /**
     * Reports every event type that getEventTypesFor maps to the appId.
     */
    public void manualReport2(String appId) {
        this.reportEventTypes(appId, this.getEventTypesFor(appId));
    }

    /**
     * Errors for empty or uninitialized appIds go to callbacks; otherwise the manager of every
     * listed type is asked to report.
     */
    private boolean reportEventTypes(String appId, int[] eventTypes) {
        if (this.isAppUnavailable(appId, "manualReport")) {
            return false;
        }

        SparseArray<CacheManager> dispatchers = this.getDataDispatchers(eventTypes);
        boolean reported = this.reportDispatchers(dispatchers, appId);
        if (!reported) {
            Logger.info("Dispatcher", "manualReport(appId, eventTypes) process result is false!");
        }

        return reported;
    }

    /**
     * Results reach the listener through the type 101 manager; a null listener only logs.
     */
    public void requestCurrentPierceParams(String appId, MapListener listener) {
        if (this.isAppUnavailable(appId, "requestCurrentPierceParams")) {
            return;
        }
        if (listener == null) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "requestCurrentPierceParams of callback is null!!!");
            }
            return;
        }
        this.getDataDispatcher(101).queryCache(appId, this.dispatchCallback, listener);
    }

    /**
     * Same flow as requestCurrentPierceParams, answering with a string listener.
     */
    public void requestCurrentTraceId(String appId, StringListener listener) {
        if (this.isAppUnavailable(appId, "requestCurrentTraceId")) {
            return;
        }
        if (listener == null) {
            if (Logger.enabled) {
                Logger.error("Dispatcher", "requestCurrentTraceId of callback is null!!!");
            }
            return;
        }

        this.getDataDispatcher(101).queryCacheText(appId, this.dispatchCallback, listener);
    }

    /**
     * The key and value are kept in the type 101 manager's trace cache.
     */
    public void cacheTraceEvent(String appId, String key, String value) {
        if (this.isAppUnavailable(appId, "cacheTraceEvent")) {
            return;
        }

        this.getDataDispatcher(101).saveItem(appId, this.dispatchCallback, key, value);
    }

    /**
     * Does nothing for an appId that has no list.
     */
    public void removeInterceptor(String appId, ResultMapper interceptor) {
        if (this.interceptors.containsKey(appId) && this.interceptors.get(appId) != null) {
            Logger.info("Dispatcher", "appId[" + appId + "] remove interceptor: " + (Logger.enabled ? interceptor : ""));
            (this.interceptors.get(appId)).remove(interceptor);
        }

    }

    /**
     * With valid input, it tries a non-forced config update and evaluates canReport. It then marks
     * events as processed so that auto reports start, asks WarnWorker to upload with the "65"
     * config, and hands the batch to the manager, returning its answer.
     */
    private boolean processEvents(CacheManager dataDispatcher, String appId, List<BaseEvent> events) {
        if (dataDispatcher != null && events != null && !events.isEmpty() && !TextUtils.isEmpty(appId)) {
            this.updateConfig2(appId, false);
            TrafficStats trafficStats = this.trafficStatsMap.get(appId);
            // canReport's answer is only logged here.
            boolean reset = this.canReport(trafficStats);
            if (reset && Logger.enabled) {
                Logger.debug("Dispatcher", "TrafficStats.reset() of appId: " + appId + ", result: " + reset);
            }

            this.eventsProcessed = true;
            this.uploadManager.requestUpload(this.mainAppIdHolder.isDebuggable(), this.configImpls.get(
                    "65"));
            return dataDispatcher.processEvents(appId, this.dispatchCallback, events);
        } else {
            if (Logger.enabled) {
                Logger.debug("Dispatcher", "processEvent() failed!! appId: " + appId + ", " + EventUtils.describeEvents(events));
            }

            return false;
        }
    }

    /**
     * Returns true once the appId is not empty, even if the array is empty or a manager is null.
     */
    private boolean reportDispatchers(SparseArray<CacheManager> dispatchers, String appId) {
        int size = dispatchers.size();
        if (Logger.enabled) {
            Logger.info("Dispatcher", "upload:" + appId + ", dataDispatchers size: " + size);
        }

        if (this.isAppIdMissing(appId, "manualReport")) {
            return false;
        }
        this.updateConfig2(appId, false);
        TrafficStats trafficStats = this.trafficStatsMap.get(appId);
        boolean reset = this.canReport(trafficStats);
        if (reset && Logger.enabled) {
            Logger.debug("Dispatcher", "TrafficStats.reset() of appId: " + appId + ", result: " + reset);
        }

        for (int i = 0; i < size; ++i) {
            CacheManager dataDispatcher = dispatchers.valueAt(i);
            if (dataDispatcher != null) {
                dataDispatcher.manualReport(appId, this.dispatchCallback);
            }
        }

        return true;
    }

    /**
     * A missing config skips the update without logging.
     */
    private void updateConfig2(String appId, boolean force) {
        ConfigImpl configImpl = this.configImpls.get(appId);
        if (configImpl != null && this.configUpdater.updateConfig3(configImpl, force) && Logger.enabled) {
            Logger.debug("Dispatcher", "updateConfig() of appId: " + appId);
        }

    }

    /**
     * Returns false when the app is not debuggable and getAnnotatedName() is true; otherwise it
     * returns getCipher(). For example, a debuggable app always gets getCipher().
     */
    private boolean canReport(TrafficStats trafficStats) {
        return !this.mainAppIdHolder.isDebuggable() && trafficStats.getAnnotatedName() ? false : trafficStats.getCipher();
    }


    /**
     * Creates the manager for an event type on first request and keeps it in dataDispatchers; -1
     * yields null and creates nothing.
     */
    private CacheManager getDataDispatcher(int eventType) {
        CacheManager result;
        if (eventType != -1) {
            CacheManager dataDispatcher = dataDispatchers.get(eventType);
            if (dataDispatcher == null) {
                dataDispatcher = new CacheManager(this.context, this, eventType);
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "getDataDispatcher new DataDispatcher, eventType: " + eventType);
                }

                dataDispatchers.put(eventType, dataDispatcher);
            }

            result = dataDispatcher;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Builds a fresh array of managers for the given types, skipping -1; missing managers are
     * created as a side effect.
     */
    private SparseArray<CacheManager> getDataDispatchers(int[] eventTypes) {
        SparseArray<CacheManager> dispatchers = new SparseArray();

        for (int eventType : eventTypes) {
            CacheManager dataDispatcher = this.getDataDispatcher(eventType);
            if (dataDispatcher != null) {
                dispatchers.put(eventType, dataDispatcher);
            }
        }

        return dispatchers;
    }

    private boolean checkInitialized(int what, String method) {
        boolean notInitialized;
        if (!this.initialized) {
            method = method + " failed!! must call after init()!!!";
            String mainAppId = "";
            ManifestParser holder = this.mainAppIdHolder;
            if (holder != null) {
                mainAppId = holder.getAppId();
            }

            this.getCallbacks("@none@").dispatchEvent(Result.obtain().ofCode(mainAppId, 103, what, method));
            notInitialized = true;
        } else {
            notInitialized = false;
        }

        return notInitialized;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void registerCallback(String appId, ResponseListener listener) {
        Logger.info("Dispatcher", "registerCallback enter, appId = " + appId);
        if (this.isAppIdMissing(appId, "registerAppIdCallback")) {
            return;
        }
        CallbackDispatcher callbackDispatcher = this.callbacks.get(appId);
        if (callbackDispatcher == null) {
            callbackDispatcher = new CallbackDispatcher();
            this.callbacks.put(appId, callbackDispatcher);
        }

        callbackDispatcher.register(listener);
    }

    /**
     * Acts only for the main appId; a retry setting that is off, or a count of 0 or less, stops
     * the timer. Type 1 (upload delayed) starts the timer if it is idle. Type 2 (config loaded)
     * restarts it only if it is already running, so a new period and count take effect.
     */
    private void startImmeRetryTask(ConfigImpl configImpl, int retryType) {
        if (Logger.enabled) {
            Logger.debug("Dispatcher", "startImmeRetryTask appId: " + configImpl.getCipher() + " retryType: " + retryType);
        }
        if (!configImpl.getCipher().equals(this.mainAppIdHolder.getAppId())) {
            return;
        }

        if (!configImpl.isRetryOn() || configImpl.getRtyCount() <= 0) {
            stopRetryReportSchedule();
            return;
        }
        if (retryType == 2 && isRetryRunning()) {
            stopRetryReportSchedule();
            startRetryReportSchedule(configImpl);
        } else if (retryType == 1) {
            startRetryReportSchedule(configImpl);
        }

    }

    /**
     * Needs Wi-Fi when wifiOnly is set, otherwise any supported network, and at least minInterval
     * since the last scheduled auto report. For example, a minInterval of 180000 ms with 100000 ms
     * since the last report is skipped. On success it records the time and posts message 8 after a
     * random 0 to 59 seconds, with the type carried in the retry-count field.
     */
    private void scheduleAutoReport(int type, boolean wifiOnly, long minInterval, String reason) {
        boolean networkReady;
        if (wifiOnly) {
            networkReady = NetworkUtils.isWifi();
        } else {
            networkReady = NetworkState.isSupportedNetType(-1);
        }

        long interval;
        if (networkReady) {
            interval = SystemClock.elapsedRealtime() - this.lastAutoReportTime;
            if (this.lastAutoReportTime != -1L && interval < minInterval) {
                if (Logger.enabled) {
                    Logger.warn("Dispatcher", reason + ", but interval:" + interval + " is not satisfied:" + minInterval);
                }
                return;
            }

            this.lastAutoReportTime = SystemClock.elapsedRealtime();
            int delaySeconds = (new Random()).nextInt(60);
            if (Logger.enabled) {
                Logger.debug("Dispatcher", reason + ", try send data after " + delaySeconds + "s");
            }
            MessageBean.obtain(8).setRetryCount(type).sendDelayed(this.handler, TimeUnit.SECONDS.toMillis(delaySeconds));
        }

    }

    /**
     * Starts a single-thread fixed-rate timer only if none is running, resetting the
     * blocked-period count. The period is getRetryTimes() seconds with a floor of 5, so 3 becomes
     * 5.
     */
    private void startRetryReportSchedule(ConfigImpl configImpl) {
        synchronized (retryLock) {
            if (!isRetryRunning()) {
                retryCount.set(0);
                int timeCycle = configImpl.getRetryTimes();
                if (timeCycle < 5) {
                    if (Logger.enabled) {
                        Logger.error("Dispatcher", "timeCycle is less then 5s!!!!");
                    }
                    timeCycle = 5;
                }
                try {
                    mRetryExecutor = new ScheduledThreadPoolExecutor(1);
                    Runnable eventTask = new Runnable() {
                        @Override
                        public void run() {
                            // Each tick marks a new period and posts message 24, so the retry
                            // itself runs on the handler thread.
                            newRetryPeriodStart.set(true);
                            MessageBean.obtain(24).sendTo(handler);
                            Logger.info("Dispatcher", "retry report schedule run...");
                        }
                    };
                    // 启动定时任务
                    mRetryExecutor.scheduleAtFixedRate(eventTask, timeCycle, timeCycle, TimeUnit
                            .SECONDS);
                } catch (Exception e) {
                    Logger.error("Dispatcher", "startImmeEventsRetryReportScheduled exception: " + e);
                }
            } else if (Logger.enabled) {
                Logger.debug("Dispatcher", "imm failure events retry report timer is running now!!!");
            }
        }
    }

    /**
     * Decides whether a config download may start and tracks the running task per appId in
     * updateTasks.
     */
    private class ConfigUpdater {
        private ConfigUpdater() {
        }

        /**
         * Starts a download and returns true only when all of these hold: the config is not
         * blocked, the network type allowed by getNoNetReport() is available, the last update is
         * not too recent, the update is forced, missing or due, and no task for the appId is
         * running. Every other path returns false.
         */
        public boolean updateConfig3(ConfigImpl configImpl, boolean force) {
            if (configImpl.isBlocked()) {
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "disabled report event, don't update config of http!");
                }
            } else if (!NetworkState.isSupportedNetType(configImpl.getNoNetReport())) {
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "network is unavailable, don't update config of http!");
                }
            } else if (configImpl.isRecentlyUpdated()) {
                if (Logger.enabled) {
                    Logger.debug("Dispatcher", "update config too frequently!");
                }
            } else {
                if (force || !configImpl.isUpdated() || configImpl.isRefreshDue()) {
                    String appId = configImpl.getCipher();
                    ConfigTask oldTask = updateTasks.get(appId);
                    if (oldTask == null || !oldTask.isRunning()) {
                        // When the task finishes or fails, its map entry is removed; on success
                        // the retry timer is restarted with the new settings if it is running.
                        ConfigTask.ConfigListener cl = new ConfigTask.ConfigListener() {
                            private void removeTask() {
                                updateTasks.remove(appId);
                            }

                            @Override
                            public void onLoaded(ConfigImpl configImpl) {
                                super.onLoaded(configImpl);
                                removeTask();
                                startImmeRetryTask(configImpl, 2);
                            }

                            @Override
                            public void onError(ConfigImpl configImpl) {
                                super.onError(configImpl);
                                removeTask();
                            }

                        };
                        oldTask = new ConfigTask(configImpl, Dispatcher.this, cl);
                        oldTask.run();
                        // A finished task still in the map is ignored by the isRunning check, so
                        // it never blocks the next download.
                        updateTasks.put(appId, oldTask);
                        return true;
                    } else if (Logger.enabled) {
                        Logger.debug("Dispatcher", " update config is running! NOT resend.");
                    }
                }
            }
            return false;
        }
    }

    /**
     * Runs every MessageBean message on the dispatcher thread created in the constructor.
     */
    private class DispatcherHandler extends NamedHandler<MessageBean> {
        private DispatcherHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected String getTag() {
            return "DispatcherHandler";
        }

        /**
         * Messages 1 to 5 run even before init, and higher numbers need initCore. Every case
         * returns true except 25 and unknown numbers, and data.send() is called after every
         * message that gets past the init check.
         */
        @Override
        protected boolean dispatch(int what, MessageBean data) {
            boolean reported = false;
            if (what > 5 && checkInitialized(what, "handleMessage:" + what)) {
                return false;
            }
            switch (what) {
                case 1: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.registerCallback(appId, data.getCallback());
                    reported = true;
                    break;
                }

                case 2:
                    Dispatcher.this.setGlobalConfig(data.getConfig());
                    reported = true;
                    break;

                case 3: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.setAppConfig(appId, data.getConfig());
                    reported = true;
                    break;
                }

                case 4:
                    Dispatcher.this.setExternalIdentifier(data.getExternalIdentifier());
                    reported = true;
                    break;

                case 5: {
                    Object extraObject = data.getExtraObject();
                    String extra = extraObject instanceof String ? (String) extraObject : null;
                    // The message's source holds the appId and its appId field holds the version;
                    // only a String extra object is passed on.
                    Dispatcher.this.initWithVersion(data.getContext(), data.getSource(), data.getAppId(), data.isSync(),
                            extra);
                    reported = true;
                    break;
                }

                case 6: {
                    String appId = resolveAppId(data);
                    int priority = data.getPriority();
                    List<BaseEvent> events = data.getEvents();
                    if (events != null) {
                        // Each event gets the message's priority as its origin type before
                        // routing.
                        for (BaseEvent event : events) {
                            EventUtils.setOriginType(event, priority);
                        }
                    }
                    Dispatcher.this.handleEvents(appId, events);
                    reported = true;
                    break;
                }

                case 7: {
                    String appId = resolveAppId(data);
                    int eventType = data.getEventType();
                    // -1 reports every type of the appId; any other value reports only that type.
                    if (eventType == -1) {
                        Dispatcher.this.manualReport2(appId);
                    } else {
                        Dispatcher.this.reportEventTypes(appId, new int[]{eventType});
                    }
                    reported = true;
                    break;
                }

                case 8:
                case 18: {
                    int type = data.getRetryCount();
                    // Messages 8 and 18 both land here; nothing is reported until some event batch
                    // has been processed.
                    if (eventsProcessed) {
                        Dispatcher.this.manualReportAll(type);
                        Dispatcher.this.refreshConfigs();
                    } else {
                        Logger.warn("Dispatcher", "auto report failed!!! " + "type: " + type + ", the processedEvent is false.");
                    }
                    reported = true;
                    break;
                }

                case 9: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.setUserTag(appId, data.getUserTag());
                    reported = true;
                    break;
                }

                case 10: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.refreshIdentifiers(appId);
                    reported = true;
                    break;
                }

                case 11: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.requestCurrentPierceParams(appId, data.getNetInfo());
                    reported = true;
                    break;
                }

                case 12: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.requestCurrentTraceId(appId, data.getNetParams());
                    reported = true;
                    break;
                }

                case 13: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.cacheTraceEvent(appId, data.getPkgName(), data.getVersionName());
                    reported = true;
                    break;
                }

                case 14: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.popTraceEvent(appId, data.getPkgName());
                    reported = true;
                    break;
                }

                case 15:
                    if (Logger.enabled) {
                        Logger.debug("Dispatcher", "app enter background");
                    }
                    // Only managers created so far are flushed.
                    for (int i = 0; i < dataDispatchers.size(); i++) {
                        dataDispatchers.valueAt(i).flushAll();
                    }
                    reported = true;
                    break;

                case 16: {
                    String appId = resolveAppId(data);
                    ResponseListener listener = data.getCallback();
                    Dispatcher.this.unregisterCallback(appId, listener);
                    reported = true;
                    break;
                }

                case 17: {
                    String appId = resolveAppId(data);
                    Dispatcher.this.flushDataToDatabase(appId);
                    reported = true;
                    break;
                }

                case 19: {
                    String appId = resolveAppId(data);
                    ResultMapper interceptor = data.getInterceptor();
                    Dispatcher.this.addInterceptor(appId, interceptor);
                    reported = true;
                    break;
                }

                case 20: {
                    String appId = resolveAppId(data);
                    ResultMapper interceptor = data.getInterceptor();
                    Dispatcher.this.removeInterceptor(appId, interceptor);
                    reported = true;
                    break;
                }

                case 21: {
                    String appId = resolveAppId(data);
                    String version = data.getAppId();
                    Context context = data.getContext();
                    // Relies on the ConfigImpl that initAppId2 created before posting this
                    // message.
                    uploadManager.createReport(context, appId, version, configImpls.get(appId).getReportOption()).build().send();
                    reported = true;
                    break;
                }

                case 22: {
                    // The trim level from onTrimMemory sizes every pool.
                    int level = data.getTimeout();
                    storageManager.resizeAll(level);
                    MessageBean.recycleByType(level);
                    Result.preallocate(level);
                    EventEntity.setPoolSize(level);
                    WarnEntity.initPool(level);
                    EventSegment.setPoolSize(level);
                    EventChain.preallocate(level);
                    reported = true;
                    break;
                }

                case 23:
                    storageManager.clearAll();
                    MessageBean.recycleAll();
                    Result.clearPool();
                    EventEntity.clearPool();
                    WarnEntity.clearPool();
                    EventSegment.clearPool();
                    EventChain.initPool();
                    reported = true;
                    break;

                case 24:
                    Dispatcher.this.retryFailedImmediateEvents();
                    reported = true;
                    break;

                case 25: {
                    String appId = data.getSource();
                    // This forced update, sent by onUploadFailed, bypasses only the missing-or-due
                    // check; the blocked, network and too-frequent checks still apply.
                    Dispatcher.this.updateConfig2(appId, true);
                    break;
                }

                default:
                    break;
            }

            if (data != null) {
                data.send();
            }
            return reported;
        }

        private String resolveAppId(MessageBean data) {
            String source = data.getSource();
            if ("@none@".equals(source) && mainAppIdHolder != null) {
                source = mainAppIdHolder.getAppId();
            }
            return source;
        }
    }

}
