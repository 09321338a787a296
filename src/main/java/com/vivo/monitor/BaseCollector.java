/*
 * Drops, samples and enriches monitoring events before handing them to a subclass for delivery.
 * init stores the config and app info and then calls attach so the subclass can bind to the
 * context. report checks that a config exists, that its monitor switch is on, and that a random
 * draw falls inside the sample ratio. It then stamps the app and strategy fields onto the event
 * and passes the event's JSON to send. init must run before report; otherwise config is null and
 * every event is dropped.
 */
package com.vivo.monitor;

import android.content.Context;

import com.vivo.config.HttpDnsConfig;
import com.vivo.monitor.event.Event;
import com.vivo.monitor.info.AppInfo;
import com.vivo.monitor.log.Logger;

import java.util.Random;

public abstract class BaseCollector {
    private HttpDnsConfig config;
    private AppInfo appInfo;

    public void init(Context context, HttpDnsConfig config, AppInfo appInfo) {
        this.config = config;
        this.appInfo = appInfo;

        attach(context);
    }

    public abstract void attach(Context context);

    public abstract void send(String data);

    public void report(Event event) {
        if (config == null) {
            if (Logger.debugEnabled) Logger.warn("BaseCollector", "monitor data is disabled for empty config!");
            return;
        }
        if (!config.isMonitorSwitch()) {
            if (Logger.debugEnabled) Logger.warn("BaseCollector", "monitor data is disabled by config!");
            return;
        }
        Random rand = new Random();
        // The draw is 0..99 and the event is dropped only when the draw is greater than the ratio.
        // A ratio of 30 keeps draws 0..30, which is 31 of 100 values. Any ratio of 99 or more
        // keeps every event.
        int randomInt = rand.nextInt(100);
        if (Logger.debugEnabled) {
            Logger.info("BaseCollector", "random:" + randomInt + ", sample ratio:" + config.getSampleRatio());
        }
        if (randomInt > config.getSampleRatio()) {
            if (Logger.debugEnabled) Logger.info("BaseCollector", "this Event is out of sampling range");
            return;
        }

        // The field is read once into a local, so the null check and the four reads below use the
        // same reference.
        AppInfo appInfo = this.appInfo;
        if (appInfo != null) {
            event.setAppName(appInfo.getAppName());
            event.setAppVersion(appInfo.getAppVersion());
            event.setSdkVersion(appInfo.getSdkVersion());
            event.setUid(appInfo.getUid());
        }
        event.setDnsStrategy(config.getStrategy());

        send(event.toJson());
    }
}
