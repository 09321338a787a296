/*
 * Process-wide singleton that turns each public call into a pooled MessageBean tagged with a what
 * code and posts it to a Handler from Dispatcher. Callers return at once, and the work happens
 * wherever that handler's messages are handled. The codes used are 5 for init, 3 for setConfig, 6
 * for event reports, 7 for manual reports, 17 for flush and 1 for callback registration.
 */
package com.vivo.a.a.tracker;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.api.ResponseListener;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.api.task.Task;
import com.vivo.analytics.core.log.Logger;
import com.vivo.report.config.ReportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 事件上报入口类
 */
public class EventTracker implements Task {
    /**
     * Created once with the singleton, so every message from this tracker goes through the same
     * handler.
     */
    private final Handler handler = new Dispatcher().getHandler();

    private EventTracker() {
    }

    public void init(Context context, String appId, String appKey, boolean fromSdk) {
        init(context, appId, appKey, fromSdk, null);
    }

    public void init(Context context, String appId, String appKey, boolean fromSdk, String pkgName) {
        if (Logger.debug) {
            Logger.log("EventTracker", "init:" + appId + " , versionName:" + appKey + " , fromSdk:" + fromSdk
                    + " , pkgName:" + pkgName);
        }
        // appId goes into source, appKey into the bean's appId, and fromSdk into the sync flag;
        // the log line above labels appKey as versionName.
        MessageBean bean = MessageBean.obtain(5).setContext(context).setSource(appId).setAppId(appKey).setSync(fromSdk);
        // setExtraObject returns void, so it cannot join the chain, and pkgName is attached only
        // when non-empty.
        if (!TextUtils.isEmpty(pkgName)) {
            bean.setExtraObject(pkgName);
        }
        bean.sendTo(handler);
    }

    public void reportDelay(String appId, BaseEvent event) {
        // The single-event overloads wrap the event in a one-element list and reuse the list
        // versions.
        List<BaseEvent> events = new ArrayList<>(1);
        events.add(event);
        reportDelay(appId, events);
    }

    public void setConfig(String tag, ReportConfig config) {
        if (Logger.debug) {
            Logger.log("EventTracker", "setConfig,appId:" + tag + ", " + config);
        }
        MessageBean.obtain(3).setSource(tag).setConfig(config).sendTo(handler);
    }

    public void reportImmediate(String appId, BaseEvent event) {
        List<BaseEvent> events = new ArrayList<>(1);
        events.add(event);
        reportImmediate(appId, events);
    }

    public void reportDelay(String appId, List<BaseEvent> events) {
        if (Logger.debug) {
            Logger.log("EventTracker", "onDelayEvent,appId:" + appId + EventUtils.describe(events));
        }
        // Delayed and immediate reports share code 6 and differ only in eventType: 11 here and 10
        // in reportImmediate.
        MessageBean.obtain(6).setSource(appId).setEventType(11).setEvents(events).sendTo(handler);
    }

    public void reportManual(String appId) {
        if (Logger.debug) {
            Logger.log("EventTracker", "manualReport,appId:" + appId);
        }
        MessageBean.obtain(7).setSource(appId).sendTo(handler);
    }

    public void reportImmediate(String appId, List<BaseEvent> events) {
        if (Logger.debug) {
            Logger.log("EventTracker", "onImmediateEvent,appId:" + appId + EventUtils.describe(events));
        }
        MessageBean.obtain(6).setSource(appId).setEventType(10).setEvents(events).sendTo(handler);
    }

    public void flush(String appId) {
        MessageBean.obtain(17).setSource(appId).sendTo(handler);
    }

    public static EventTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerCallback(String tag, ResponseListener callback) {
        MessageBean.obtain(1).setSource(tag).setCallback(callback).sendTo(handler);
    }


    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization makes that happen only once.
     */
    private static final class InstanceHolder {
        private static final EventTracker INSTANCE = new EventTracker();
    }
}
