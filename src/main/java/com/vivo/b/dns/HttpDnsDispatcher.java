/*
 * Resolves host names to IP strings for one app id. init stores the options, picks the application
 * context and runs an InitTask on the executor; that task builds the scheduler, reporter and
 * monitor and sets state to 2 last, and until then every query returns null. resolveIps and parse
 * filter the host, mark hosts outside the config white list as local only, then submit a request
 * to the scheduler and block on its result. enqueue and onTaskFinished share two deques under the
 * instance lock, so at most maxParallel tasks run at once and the rest start in arrival order.
 */
package com.vivo.b.dns;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.config.ConfigUpdater;
import com.vivo.config.HttpDnsConfig;
import com.vivo.monitor.BaseCollector;
import com.vivo.monitor.EventFilter;
import com.vivo.monitor.ReportConfig;
import com.vivo.monitor.ReportOptions;
import com.vivo.monitor.StatusListener;
import com.vivo.monitor.source.AsyncDnsSource;
import com.vivo.monitor.event.adapter.CallbackAdapter;
import com.vivo.monitor.log.Logger;
import com.vivo.monitor.info.AppInfo;
import com.vivo.monitor.query.DnsRequest;
import com.vivo.monitor.query.DnsQuery;
import com.vivo.monitor.query.QueryScheduler;
import com.vivo.monitor.result.DnsResult;
import com.vivo.monitor.connection.ConnectionMonitor;
import com.vivo.monitor.hook.PreQueryHook;
import com.vivo.util.CommonUtil;
import com.vivo.util.FeatureToggle;
import com.vivo.util.RegionUtils;
import com.vivo.util.SdkEnvironment;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 提供获取ip功能
 *
 */
public class HttpDnsDispatcher implements DispatcherApi {
    /**
     * One ReportConfig built from a default builder, shared by every dispatcher through
     * getSharedResolver.
     */
    private static final    ReportConfig sharedResolver = new ReportConfig(new ReportConfig.Builder());
    Context                 context;
    String                  appId;
    ConnectionMonitor       monitor;
    QueryScheduler     requestFactory;
    // 0: 未初始化, 1: 初始化中, 2: 初始化完成
    volatile int            state = 0;
    /**
     * Cap on tasks started through enqueue; InitTask goes to the executor directly and does not
     * count against it.
     */
    private int             maxParallel = 16;
    private final Deque<Task> pendingTasks = new ArrayDeque<>();
    private final Deque<Task> runningTasks = new ArrayDeque<>();
    private final ExecutorService executor = ExecutorFactory.createExecutor();
    final ConfigUpdater dnsContext;
    ReportOptions config;
    AppInfo               reporter;
    BaseCollector collector;
    private SdkEnvironment environment;
    private EventFilter degrader;
    private PreQueryHook preQueryHook;

    public static ReportConfig getSharedResolver() {
        return sharedResolver;
    }

    public String[] resolveIps(String domain) {
        // Mode 14 sets bits 2, 4 and 8. A host outside the white list may therefore still resolve
        // locally, and the mode survives the 0xe mask unchanged.
        DnsResult result = queryDns(domain, 14, false, null);
        // Returns an empty array, not null, when the query failed, the SDK is not initialized or
        // no IPs came back.
        if (result == null || result.getResponse() == null || result.getResponse().hasNoIps()) {
            return new String[0];
        }
        return result.getResponse().getIps();
    }

    public HttpDnsDispatcher() {
        dnsContext = new ConfigUpdater(this);
    }

    @Override
    public ConfigUpdater getDnsContext() {
        return dnsContext;
    }

    @Override
    public SdkEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public synchronized void onTaskFinished(Task task) {
        // Frees one slot, then moves pending tasks to running in FIFO order until the cap is
        // reached again. Example: with cap 16, 16 running and 3 pending, one finishes leaving 15,
        // one pending task starts making 16, and 2 stay pending.
        runningTasks.remove(task);
        if (runningTasks.size() >= maxParallel) {
            return;
        }
        if (pendingTasks.isEmpty()) {
            return;
        }
        Iterator<Task> i = pendingTasks.iterator();
        while (i.hasNext()) {
            Task asyncCall = i.next();
            i.remove();
            runningTasks.add(asyncCall);
            executor.execute(asyncCall);
            if (runningTasks.size() >= maxParallel) {
                return;
            }
        }
    }

    public boolean init(Context context, ReportOptions config) {
        if (config == null) {
            // With no options, a default set with flags 0 is built and appId stays null, so the
            // config updater and reporter later receive a null id.
            this.config = new ReportOptions.Builder().setFlags(0).build();
            collector = this.config.getCollector();
        } else {
            this.config = config;
            this.appId = config.getTag();
            collector = config.getCollector();
        }
        if (Logger.debugEnabled) {
            Logger.info("Dispatcher", "current build region: mainland");
            // Debug-only consistency check between RegionUtils and FeatureToggle: it throws in
            // strict logging mode and only logs otherwise.
            if ((RegionUtils.isMainland() && FeatureToggle.isEnabled()) || (!RegionUtils.isMainland() && !FeatureToggle.isEnabled())) {
                if (Logger.isStrict()) {
                    throw new RuntimeException("Product and region not match!");
                }
                Logger.error("Dispatcher", "Product and region not match!");
            }
        }
        if (context == null) {
            Logger.error("Dispatcher", "sdk init failed! for context is null");
            return false;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Once state has left 0, later calls report success without starting another InitTask,
        // even while the first is still running.
        if (state != 0) {
            if (Logger.debugEnabled) {
                Logger.info("Dispatcher", "vhs sdk is already inited!");
            }
            return true;
        }
        state = 1;
        Logger.init(this.context, false);
        environment = new SdkEnvironment(this.context);
        // init returns true before this task finishes, so queries made right after init can still
        // return null. The task gets the raw context argument, not the application context stored
        // above.
        executor.execute(new InitTask(this, "v-init-sdk", context));
        return true;
    }

    @Override
    public QueryScheduler getRequestFactory() {
        return requestFactory;
    }

    /**
     * Checks run in this order: an invalid hostname or an IPv4 literal reports status 3, and a
     * host the degrader accepts reports 4. Every shown call passes a null callback, so only the
     * log and the true result matter there.
     */
    private boolean shouldIntercept(String host, StatusListener callback) {
        if (!CommonUtil.isValidHostname(host)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "host is invalid! host:" + host);
            }
            if (callback != null) {
                callback.onStatus(3, "host is unavailable!");
            }
            return true;
        }
        if (CommonUtil.isIpv4Address(host)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "host is ip:" + host);
            }
            if (callback != null) {
                callback.onStatus(3, "host is ip!");
            }
            return true;
        }
        if (degrader != null && degrader.accept(host)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "degrade deal host: " + host);
            }
            if (callback != null) {
                callback.onStatus(4, "host is Degraded!");
            }
            return true;
        }
        return false;
    }

    @Override
    public void setEventListener(AsyncDnsSource source) {
    }

    public void setCollector(BaseCollector collector) {
        // The collector is stored even when it cannot be initialized yet; if init is called
        // afterwards, InitTask initializes it from this field.
        this.collector = collector;
        if (context == null) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "please init sdk first!!");
            }
            return;
        }
        if (collector == null) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "set collector is null!!");
            }
            return;
        }
        collector.init(context, dnsContext.getConfig(), reporter);
    }

    /**
     * Blocks the calling thread on the scheduler's await. Returns null on every rejection and on
     * IOException instead of throwing.
     */
    private DnsResult queryDns(String host, int mode, boolean useSpecifiedIps, String[] ips) {
        if (state != 2) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }
            return null;
        }
        HttpDnsConfig dnsConfig = dnsContext.getConfig();
        if (preQueryHook != null) {
            preQueryHook.onPreQuery(dnsConfig);
        }
        // Schedules a config refresh when the updater asks for one, but this query goes on with
        // the config read above.
        if (dnsContext.needsUpdate()) {
            dnsContext.scheduleUpdate();
        }
        if (shouldIntercept(host, null)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "dns result: host=" + host + ", request dns failed! for intercepted!");
            }
            return null;
        }
        DnsRequest request = (DnsRequest) requestFactory.createRequest(host);
        if (useSpecifiedIps) {
            request.setUseSpecifiedIps(true);
            request.setSpecifiedIps(ips);
        }
        // Hosts outside the white list are limited to local resolution and are rejected unless
        // mode has bit 2. Example: mode 4 gives 4 & 2 = 0, so it returns null before the http-only
        // check.
        if (!inWhiteList(host, dnsConfig)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "host:" + host + " is not in white list! set local only");
            }
            request.setLocalOnly(true);
            // bit 2: 允许本地解析
            if ((mode & 2) == 0) {
                if (Logger.debugEnabled) {
                    Logger.error("Dispatcher", "given mode unavailable: not include local");
                }
                return null;
            }
        }
        // mode 4: 仅http解析
        if (mode == 4) {
            // Only an exact mode of 4 reaches here, so modes such as 6 or 12 skip the http-only
            // setup.
            if (!dnsConfig.isAllowHttpOnly()) {
                if (Logger.debugEnabled) {
                    Logger.error("Dispatcher", "given mode unavailable: not allow http only by config");
                }
                return null;
            }
            request.setHttpOnly(true);
            if (dnsConfig.getProvider() == 1) {
                request.addExtra("forceHttp", "true");
            }
        }
        // The 0xe mask keeps bits 2, 4 and 8 and drops the rest: mode 15 becomes 14, and mode 17
        // becomes 0.
        request.setMode(mode & 0xe);
        try {
            DnsResult result = (DnsResult) requestFactory.submit(this, request, new CallbackAdapter(collector)).await();
            if (Logger.debugEnabled) {
                if (result == null || result.getResponse() == null) {
                    Logger.error("Dispatcher", "dns result: host=" + host + ", request dns failed! response is null");
                } else {
                    if (!result.getResponse().hasNoIps()) {
                        Logger.info("Dispatcher", "dns result: host=" + host + ", request dns succeed!");
                    } else {
                        Logger.error("Dispatcher", "dns result: host=" + host + ", request dns failed! ips is null");
                    }
                }
            }
            return result;
        } catch (IOException e) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "dns result: host=" + host + ", request ip has error!" + e.toString());
            }
            return null;
        }
    }

    @Override
    public synchronized void enqueue(Task task) {
        // Starts the task at once while below maxParallel, otherwise queues it. Queued tasks start
        // only when onTaskFinished runs for a running task.
        if (runningTasks.size() < maxParallel) {
            runningTasks.add(task);
            executor.execute(task);
        } else {
            pendingTasks.add(task);
        }
    }

    @Override
    public ConnectionMonitor getMonitor() {
        return monitor;
    }

    @Override
    public void parse(String host) {
        if (state != 2) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "parse failed! host=" + host + ", for sdk is not init!");
            }
            return;
        }
        if (TextUtils.isEmpty(host)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "host is empty!");
            }
            return;
        }
        if (shouldIntercept(host, null)) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "parse intercepted! host=" + host);
            }
            return;
        }
        DnsQuery request = requestFactory.createRequest(host);
        if (!inWhiteList(host, dnsContext.getConfig())) {
            if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "parse host=" + host + " is not in white list");
            }
            request.setLocalOnly(true);
        }
        try {
            DnsResult result = (DnsResult) requestFactory.submit(this, request, new CallbackAdapter(collector)).await();
            if (result == null || result.getResponse() == null) {
                if (Logger.debugEnabled) {
                    Logger.error("Dispatcher", "parse failed: response is null, host=" + host);
                }
            } else if (!result.getResponse().hasNoIps()) {
                if (Logger.debugEnabled) {
                    Logger.info("Dispatcher", "parse succeed! host=" + host);
                }
            } else if (Logger.debugEnabled) {
                Logger.error("Dispatcher", "parse failed: ips is null, host=" + host);
            }
        } catch (IOException e) {
            // This failure log is written even when debug logging is off.
            Logger.error("Dispatcher", "parse has error! host=" + host + ", exception=" + e.toString());
        }
    }

    /**
     * Each non-empty entry matches by trimmed equality or as a full regular expression through
     * String.matches. An entry starting with "*" gets a "." prefix, so "*.a.com" becomes
     * ".*.a.com" and matches "x.a.com". An empty list puts every host outside.
     */
    private boolean inWhiteList(String domain, HttpDnsConfig dnsConfig) {
        final List<String> list = dnsConfig.getWhiteList();
        if (!list.isEmpty()) {
            for (String host : list) {
                if (!TextUtils.isEmpty(host)) {
                    if (host.startsWith("*")) {
                        host = "." + host;
                    }
                    if (host.trim().equals(domain)) {
                        return true;
                    }
                    if (domain.matches(host)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }
}
