/*
 * Drives refreshes of the stored DNS config and the domain pre-parsing that follows a successful
 * refresh. init must run first: it records whether the app is a persistent system app, starts a
 * handler thread for delayed work and loads the stored config. scheduleUpdate then either marks
 * the config current or requests new config, now or after a delay; a successful request schedules
 * pre-parsing on the same thread. The config's updateState is the shared state: it is 1 while an
 * update is pending and 3 once scheduleUpdate or the request callback settles it, and needsUpdate
 * reads it.
 */
package com.vivo.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.httpdns.api.config.ConfigRequest;
import com.vivo.chain.Callback;
import com.vivo.b.dns.DispatcherApi;
import com.vivo.b.dns.Task;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.request.DnsRequest2;
import com.vivo.util.VersionUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigUpdater {

    /**
     * Null until init runs. scheduleUpdate and schedulePreParse check it, but needsUpdate reads it
     * directly and therefore needs init first.
     */
    private volatile HttpDnsConfig config;
    private boolean systemPersistent;

    private final DispatcherApi taskExecutor;
    private Handler handler;

    public ConfigUpdater(DispatcherApi taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    /**
     * Returns false only when init has not run; otherwise it returns true whether a request was
     * made or not.
     */
    public boolean scheduleUpdate() {
        if (config == null) {
            if (Logger.DEBUG) {
                Logger.error("ConfigUpdater", "please first init SDK!");
            }
            return false;
        }

        // A config younger than its expire time that also has a real account needs no request.
        if (!config.shouldRefresh() && config.hasValidAccount()) {
            if (Logger.DEBUG) {
                Logger.info("ConfigUpdater", "config is not expired");
            }
            config.setUpdateState(3);
        } else {
            config.setUpdateState(1);
            // shouldForceUpdate also counts and saves expiry checks. With a valid account, only
            // every fourth check forces an immediate request.
            if (config.shouldForceUpdate()) {
                if (Logger.DEBUG) {
                    Logger.error("ConfigUpdater", "force update config for expire count");
                }
                doUpdate();
            } else {
                if (Logger.DEBUG) {
                    Logger.error("ConfigUpdater", "delay update config " + config.getDelayTime() + " minutes");
                }

                // The delay is in minutes, computed as an int times a long. For example, a
                // delayTime of 5 posts the update 300000 ms later on the handler thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doUpdate();
                    }
                }, config.getDelayTime() * TimeUnit.MINUTES.toMillis(1));
            }
        }
        return true;
    }

    public boolean needsUpdate() {
        if (Logger.DEBUG) {
            Logger.info("ConfigUpdater", "check update config, this " + (systemPersistent ? "is" : "is not") + " system persistent app");
        }
        boolean shouldUpdate = false;
        if (!systemPersistent) {
            // Non-persistent apps update from state 0, or from 3 only while the account is still
            // the placeholder or lacks a secret. Persistent system apps update from either state.
            if (config.getUpdateState() == 0 || (config.getUpdateState() == 3 && !config.hasValidAccount())) {
                shouldUpdate = true;
            }
        } else {
            if (config.getUpdateState() == 0 || config.getUpdateState() == 3) {
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    private void doUpdate() {
        if (Logger.DEBUG) {
            Logger.info("ConfigUpdater", "doUpdateConfig");
        }
        DnsRequest2 dnsRequest = taskExecutor.getRequestFactory().createRequest();
        // Both outcomes set the state to 3, so a failed request does not leave it at 1. Only
        // success goes on to pre-parse.
        taskExecutor.getRequestFactory().newCall(taskExecutor, dnsRequest, new ConfigRequest()).enqueue(new Callback<HttpDnsConfig>() {
            @Override
            public void onSuccess(HttpDnsConfig result) {
                config.setUpdateState(3);
                schedulePreParse();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (Logger.DEBUG) {
                    Logger.error("ConfigUpdater", "config update failed!, code:" + errCode + ",msg:" + errMsg);
                }
                config.setUpdateState(3);
            }
        });
    }

    public boolean init(Context context, String uri) {
        ApplicationInfo info = VersionUtil.getApplicationInfo(context);
        if (info != null) {
            // Both FLAG_PERSISTENT and FLAG_SYSTEM must be set. When application info is
            // unavailable, the flag stays false.
            systemPersistent = (info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                    && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (Logger.DEBUG) {
                Logger.info("ConfigUpdater", "this " + (systemPersistent ? "is" : "is not") + " system persistent app");
            }
        }

        // Each call starts a new looper thread, and both delayed updates and the pre-parse trigger
        // run on it.
        HandlerThread handlerThread = new HandlerThread("v-delay-config");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        // The converted name is passed to HttpDnsConfig, whose log label falls back to the package
        // name when the name is empty.
        uri = VersionUtil.toDashedName(context, uri);
        // 加载本地配置
        config = new HttpDnsConfig(context, uri);
        return true;
    }

    public HttpDnsConfig getConfig() {
        return config;
    }


    public void schedulePreParse() {
        if (this.config == null) {
            if (Logger.DEBUG) {
                Logger.warn("ConfigUpdater", "config is null!");
            }
            return;
        }
        if (!this.config.isPreParseSwitch()) {
            if (Logger.DEBUG) {
                Logger.info("ConfigUpdater", "config pre-parse switch is closed!");
            }
            return;
        }
        // The list is fetched once here, so a later setPreParseDomains, which swaps in a new list,
        // does not change this batch.
        final List<String> domains = this.config.getPreParseDomains();
        if (domains == null || domains.isEmpty()) {
            if (Logger.DEBUG) {
                Logger.warn("ConfigUpdater", "config pre-parse domains is empty!");
            }
            return;
        }
        // handler is set only by init; without it nothing is scheduled.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Logger.DEBUG) {
                        Logger.info("ConfigUpdater", "pre-parse domains");
                    }
                    List<String> results = domains;
                    // At most the first ten domains are parsed. For example, a list of 12 becomes
                    // subList(0, 10) and yields ten tasks.
                    int maxCount = 10;
                    if (results.size() > maxCount) {
                        results = results.subList(0, maxCount);
                    }
                    for (final String domain : results) {
                        // The handler thread only enqueues; each lookup runs as its own task on
                        // the dispatcher.
                        taskExecutor.enqueue(new Task("v-pre-parse") {
                            @Override
                            protected void doWork() {
                                taskExecutor.parse(domain);
                            }
                        });
                    }
                }
            }, 500);
        }
    }

}
