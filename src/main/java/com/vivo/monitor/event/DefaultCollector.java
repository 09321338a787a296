/*
 * Delivers each monitoring JSON string as a single delayed event through the static API of d.
 * attach stores the context and checks by reflection whether a tracker class can be loaded. send
 * returns early without a context or without that class. Otherwise it runs initSdk once under a
 * lock, wraps the data in a one-entry map and hands it off. Every call into d sits inside a try
 * block, so any Throwable it raises is only logged and never propagates.
 */
package com.vivo.monitor.event;

import android.content.Context;
import android.util.Log;

import com.vivo.api.d;
import com.vivo.report.config.ReportConfig;
import com.vivo.event.SingleEvent;
import com.vivo.monitor.BaseCollector;
import com.vivo.b.dns.HttpDnsDispatcher;
import com.vivo.monitor.log.Logger;
import com.vivo.util.FeatureToggle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultCollector extends BaseCollector {

    private Context context;

    /**
     * Set after the first initialization attempt ends, whether or not that attempt succeeded, so a
     * failing initSdk is never retried.
     */
    private final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * Stays false when the class lookup throws, and then every send returns before doing any work.
     */
    private boolean sdkAvailable = false;


    /**
     * Catching Throwable covers a missing class as well as linkage errors, and in both cases
     * sdkAvailable stays false.
     */
    private void detectSdkTracker() {
        try {
            Class.forName("com.vivo.a.d");
            sdkAvailable = true;
        } catch (Throwable t) {
            if (Logger.debugEnabled) Logger.error("DefaultCollector", "findSdkTracker throwable: " + t);
        }
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        detectSdkTracker();
    }

    @Override
    public void send(final String data) {
        if (context == null) {
            Log.i("DefaultCollector", "report event failed for context is null!");
            return;
        }
        if (!sdkAvailable) {
            if (Logger.debugEnabled) Logger.error("DefaultCollector", "has no SDK tracker!");
            return;
        }
        // The unlocked check skips the lock once initialization is done. The second check inside
        // synchronized stops two concurrent first sends from both running initSdk.
        if (!sdkInitialized.get()) {
            synchronized (sdkInitialized) {
                if (!sdkInitialized.get()) {
                    initSdk();
                    try {
                        d.cancel("your_app_id");
                    } catch (Throwable t) {
                        if (Logger.debugEnabled) Logger.error("DefaultCollector", "onEvent manualReport exception:" + t);
                    }
                    sdkInitialized.set(true);
                }
            }
        }

        // The map holds a single key, "monitor", whose value is the whole event JSON.
        Map<String, String> map = new HashMap<>();
        map.put("monitor", data);
        try {
            d.onDelayEvent("your_app_id", new SingleEvent("00001|your_app_id", "", "", map));
            if (Logger.debugEnabled) Logger.info("DefaultCollector", "monitor event data:" + data);
        } catch (Throwable t) {
            if (Logger.debugEnabled) Logger.info("DefaultCollector", "onDelayEvent exception:" + t);
        }
    }

    /**
     * Builds a config with four fixed upload URLs and an identifier value, then passes it to d. A
     * Throwable at any step skips the remaining steps and is only logged.
     */
    private void initSdk() {
        try {
            ReportConfig.LegacyConfigBuilder configBuilder = new ReportConfig.LegacyConfigBuilder();
            configBuilder.withSingleDelayUrl("https://moni-onrt-stsdk.example/client/upload/reportSingleDelay")
                    .withSingleImmUrl("https://moni-ort-stsdk.example/client/upload/reportSingleImd")
                    .withTraceDelayUrl("https://moni-pnrt-stsdk.example/client/upload/reportTraceDelay")
                    .withTraceImmUrl("https://moni-prt-stsdk.example/client/upload/reportTraceImd").withOverseaIdentifiers(0);

            // The identifier value is 32 only when both the shared resolver's identifier check and
            // FeatureToggle are true; every other combination gives 0.
            if (HttpDnsDispatcher.getSharedResolver().isIdentifierEnabled()) {
                if (FeatureToggle.isEnabled()) {
                    configBuilder.withIdentifiers(32);
                } else {
                    configBuilder.withIdentifiers(0);

                }
            } else {
                configBuilder.withIdentifiers(0);
            }
            // A nested try, so a failure in this one setter still lets the config be built and
            // handed on.
            try {
                configBuilder.withReportEnableNetworkChange(false);
            } catch (Throwable t) {
                if (Logger.debugEnabled)
                    Logger.error("DefaultCollector", "init XingYun sdk setReportEnableWhenNetWorkChange throwable:" + t);
            }

            d.enqueue("your_app_id", configBuilder.build());
            d.upload(context, "your_app_id", "2.4.0.1");
            if (Logger.debugEnabled) Logger.info("DefaultCollector", "init XingYun sdk end");
        } catch (Throwable t) {
            if (Logger.debugEnabled) Logger.error("DefaultCollector", "init XingYun sdk exception:" + t);
        }
    }


}
