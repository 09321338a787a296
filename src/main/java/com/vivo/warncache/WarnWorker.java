/*
 * Schedules and runs the periodic upload of stored warns. It owns a handler on the given looper, a
 * WarnEmitter that shares that looper, and an UploadRecord holding the app ids to upload and the
 * last upload time. scheduleUpload records an app id through message 1. requestUpload posts
 * message 2, whose handler runs upload: at most once per 24 hours it collects events from each
 * recorded app's init warn, its data warns of types 101, 102 and 103, and the config and HTTP
 * legacy warns, then reports them under "65" and clears the app ids.
 */
package com.vivo.warncache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ProcessInfo;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.core.log.Logger;
import com.vivo.event.cache.WarnDao;
import com.vivo.api.task.thread.NamedHandler;
import com.vivo.analytics.core.tracker.EventTracker;
import com.vivo.warn.ConfigWarnFactory;
import com.vivo.warn.DataWarnFactory;
import com.vivo.warn.HttpWarnFactory;
import com.vivo.warn.InitWarnFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class WarnWorker {
    private final WarnEmitter emitter;
    private final Handler handler;
    private Map<String, InitWarnFactory.InitWarnApi> emitterCache = new ConcurrentHashMap(4);
    private Context context;
    /**
     * Set after the first upload attempt, whether or not anything was sent.
     */
    private boolean flushed = false;
    private final ProcessInfo store;
    /**
     * Time of the last manual report request; it starts at 0, so the first request always fires.
     */
    private long lastCheck;
    private final UploadRecord uploadRecord;
    private Map<String, Map<Integer, DataWarnFactory.DataWarnApi>> warnCache = new ConcurrentHashMap(4);

    public WarnWorker(Context context, WarnDao warnDao, Looper looper, ProcessInfo processInfo) {
        this.context = context;
        this.handler = new WarnHandler(looper);
        this.store = processInfo;
        // handler must be assigned first, since getLooper reads it; the emitter's messages then
        // run on the same thread as WarnHandler.
        this.emitter = new WarnEmitter(warnDao, this.getLooper());
        if (Logger.DEBUG) {
            Logger.debug("WarnWorker", "warn db emitter init: " + (this.emitter != null));
        }

        this.uploadRecord = UploadRecord.create(context, this.store);
    }

    private void upload() {
        boolean canUpload = this.uploadRecord.canUpload();
        if (Logger.DEBUG) {
            Logger.debug("WarnWorker", "upload warn event. canUpload: " + canUpload);
        }

        if (canUpload) {
            List<String> appIds = this.uploadRecord.getAppIds();
            int[] types = new int[]{101, 102, 103};
            List<BaseEvent> events = new ArrayList(16);

            for (String appId : appIds) {
                // With enable true, an instance is created with an empty channel if none is
                // cached.
                events.addAll(this.emitterFor(this.context, appId, "", true).describe(true));

                for (int j = 0; j < 3; ++j) {
                    int type = types[j];
                    events.addAll(this.warnFor(this.context, appId, type, true).describe(true));
                }
            }

            events.addAll(ConfigWarnFactory.createLegacy(this.emitter).describe(true));
            events.addAll(HttpWarnFactory.createLegacy(this.emitter).describe(true));
            if (Logger.DEBUG) {
                Logger.debug("WarnWorker", "WarnEvent upload, size: " + events.size());
            }

            if (events.size() > 0) {
                EventTracker.getInstance().reportDelay("65", events);
            }

            // Runs only after a permitted upload, resetting the 24-hour window and clearing the
            // app ids even when no events were found.
            this.uploadRecord.markUploaded(true).commitAll();
        }

        // Set even when canUpload was false, so later requests post an upload only when
        // shouldFlush is true.
        this.flushed = true;
    }

    public WarnEmitter getEmitter() {
        return this.emitter;
    }

    /**
     * Disabled requests get the noop API and touch no cache; the cache is keyed by app id only, so
     * the channel used at first creation stays for that app.
     */
    public InitWarnFactory.InitWarnApi emitterFor(Context context, String appId, String channel, boolean enable) {
        InitWarnFactory.InitWarnApi warnApi;
        if (!enable) {
            warnApi = InitWarnFactory.getNoop();
        } else {
            warnApi = this.emitterCache.get(appId);
            if (warnApi == null) {
                warnApi = InitWarnFactory.create(context, this.store, appId, channel);
                this.emitterCache.put(appId, warnApi);
            }
        }

        return warnApi;
    }

    public Looper getLooper() {
        return this.handler.getLooper();
    }

    public DataWarnFactory.DataWarnApi warnFor(Context context, String appId, int type, boolean enable) {
        DataWarnFactory.DataWarnApi warnApi;
        if (!enable) {
            warnApi = DataWarnFactory.getNoop();
        } else {
            // Two-level cache, by app id and then by type; for example, app A with types 101 and
            // 102 keeps two entries under A.
            Map<Integer, DataWarnFactory.DataWarnApi> typeCache = this.warnCache.get(appId);
            if (typeCache == null) {
                typeCache = new ConcurrentHashMap(4);
                this.warnCache.put(appId, typeCache);
            }

            warnApi = typeCache.get(type);
            if (warnApi == null) {
                warnApi = DataWarnFactory.create(context, this.store, appId, type, this.handler);
                typeCache.put(type, warnApi);
            }
        }

        return warnApi;
    }

    public void scheduleUpload(String appId) {
        // Adding the app id on the handler thread keeps UploadRecord changes on one thread.
        WarnMessage.of(1).withTag(appId).send(this.handler);
    }

    public void requestUpload(boolean shouldFlush, ConfigImpl config) {
        // A blocked config skips both the manual report and the upload request.
        if (config == null || !config.isBlocked()) {
            long now = System.currentTimeMillis();
            // Limits reportManual to one call per 5 minutes: calls at 0, 3 and 6 minutes after a
            // report fire at 0 and 6 only.
            if (now - this.lastCheck > TimeUnit.MINUTES.toMillis(5L)) {
                this.lastCheck = now;
                EventTracker.getInstance().reportManual("65");
            }

            if (shouldFlush || !this.flushed) {
                // Skips posting while an upload message is already queued, so a burst of requests
                // runs upload once.
                if (!this.handler.hasMessages(2)) {
                    this.handler.sendEmptyMessage(2);
                }

            }
        }
    }

    private static class WarnMessage {
        private String tag;
        private int type;

        private WarnMessage(int type) {
            this.type = type;
        }

        public static WarnMessage of(int type) {
            return new WarnMessage(type);
        }

        WarnMessage withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTag() {
            return this.tag;
        }

        public void send(Handler handler) {
            Message msg = handler.obtainMessage(this.type);
            // The message carries the WarnMessage itself, so dispatch can read its tag.
            msg.obj = this;
            msg.sendToTarget();
        }
    }

    private class WarnHandler extends NamedHandler<WarnMessage> {
        public WarnHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected boolean dispatch(int what, WarnMessage message) {
            switch (what) {
                case 1:
                    WarnWorker.this.uploadRecord.addAppId(message.getTag()).commitAll();
                    return true;

                case 2:
                    // Message 2 is sent with sendEmptyMessage and carries no WarnMessage.
                    WarnWorker.this.upload();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        protected boolean isTimingEnabled() {
            return false;
        }

        @Override
        protected String getTag() {
            return "WarnHandler";
        }
    }
}
