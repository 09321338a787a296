/*
 * Carries the outcome of a report or SDK action to callbacks. A Result is taken from the pool with
 * obtain, filled by one of the of methods, which all go through fill, and handed back with
 * recycle. reset clears every field for reuse. fill derives the event name, event type, report
 * mode and comma-joined event ids from the first event or from the given name. markError can then
 * attach a RuntimeException built from the name and message.
 */
package com.vivo.a.a.f.callback;

import android.text.TextUtils;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 回调结果对象。
 * <p>
 * 封装事件上报、核心功能等处理结果，包含错误码、业务消息、
 * 事件列表等信息。接入 {@link ObjectPool} 对象池进行复用。
 * </p>
 */
public final class Result extends ObjectPool.PoolItem<Result> {

    @Getter
    private String appId;

    @Getter
    private int code;

    @Getter
    private String eventName;

    @Getter
    private int eventType;

    @Getter
    private int reportMode;

    /**
     * Comma-joined ids of the events; it has no getter and is read only by toString.
     */
    private String eventIds;

    @Getter
    private String msg;

    @Getter
    private Exception error;

    @Getter
    private List<BaseEvent> events;

    @Getter
    @Setter
    private Object payload;

    /**
     * Wraps the single event in a one-element list, so the name, type and mode all come from that
     * event.
     */
    public Result ofEvent(String appId, BaseEvent event, int code, String msg) {
        final List<BaseEvent> events = new ArrayList<>(1);
        events.add(event);
        return fill(appId, events, code, null, msg);
    }

    public Result ofEvents(String appId, List<BaseEvent> events, int code, String msg) {
        return fill(appId, events, code, null, msg);
    }

    public Result ofWithMsg(String appId, int code, String eventName, String msg) {
        return fill(appId, null, code, eventName, msg);
    }

    /**
     * Action type 5 maps to "init" and 7 to "manualReport"; any other type gives an empty name,
     * which fill treats as absent, and with no events it leaves eventName unchanged.
     */
    public Result ofCode(String appId, int code, int actionType, String msg) {
        return ofWithMsg(appId, code, mapEventName(actionType, ""), msg);
    }

    public Result of(String appId, int code, String msg) {
        return fill(appId, null, code, null, msg);
    }

    /**
     * Overwrites appId, code, events and msg. A null or empty eventName is resolved from the first
     * event, and any other value is kept. Example: two events with ids a and b give eventIds
     * "a,b", while no events give type and mode -1 and empty eventIds.
     */
    public Result fill(
            String appId, List<BaseEvent> events, int code, String eventName, String msg) {
        this.appId = appId;
        this.code = code;
        this.events = events;
        this.msg = msg;
        if (TextUtils.isEmpty(eventName)) {
            resolveEventName();
        } else {
            this.eventName = eventName;
        }
        this.eventType = firstEventType();
        this.reportMode = firstReportMode();
        this.eventIds = joinEventIds();
        return this;
    }

    /**
     * Only strict mode creates the error; name init and msg timeout give the message "init :
     * timeout", which ExceptionHandler rethrows when strict.
     */
    public void markError(boolean isStrict) {
        if (isStrict) {
            error = new RuntimeException(eventName + " : " + msg);
        }
    }

    /**
     * Hands this object back to POOL; callers should not keep using it, because obtain may return
     * it again.
     */
    public void recycle() {
        POOL.release(this);
    }

    /**
     * Includes only the non-empty fields, for example [appId:x][eventIds:a,b][msg:ok].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendField("appId", appId, sb);
        appendField("eventIds", eventIds, sb);
        appendField("msg", msg, sb);
        return sb.toString();
    }

    private int firstEventType() {
        if (events != null && !events.isEmpty()) {
            return events.get(0).getSourceType();
        }
        return -1;
    }

    private String joinEventIds() {
        if (events == null || events.isEmpty()) {
            return "";
        }
        int size = events.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Puts a comma after every id except the last one.
            if (i == size - 1) {
                sb.append(events.get(i).getEventId());
            } else {
                sb.append(events.get(i).getEventId()).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns 1 when EventUtils says the first event is not reportable and 0 when it is;
     * CallbackWrapper turns these values into its mode word.
     */
    private int firstReportMode() {
        if (events != null && !events.isEmpty()) {
            return !EventUtils.isReportable(events.get(0)) ? 1 : 0;
        }
        return -1;
    }

    private Result() {

    }

    private void appendField(String key, String value, StringBuilder sb) {
        if (!TextUtils.isEmpty(value)) {
            sb.append("[").append(key).append(":")
                    .append(value).append("]");
        }
    }

    public void resolveEventName() {
        if (events != null && !events.isEmpty()) {
            this.eventName = eventNameOf(events.get(0));
        }
    }

    /**
     * Origin type 11 maps to "onDelayEvent" and any other type to "onImmediateEvent", while a null
     * first event yields "unknown".
     */
    private String eventNameOf(BaseEvent event) {
        if (null == event) {
            return "unknown";
        } else {
            return event.getOriginType() == 11
                    ? "onDelayEvent"
                    : "onImmediateEvent";
        }
    }

    private String mapEventName(int actionType, String defaultName) {
        String mapped = defaultName;
        switch (actionType) {
            case 5:
                mapped = "init";
                break;
            case 7:
                mapped = "manualReport";
                break;
        }
        return mapped;
    }

    @Override
    protected void reset() {
        this.appId = null;
        this.code = 0;
        this.msg = null;
        this.eventName = null;
        this.eventType = -1;
        this.reportMode = -1;
        this.eventIds = null;
        this.error = null;
        this.events = null;
        this.payload = null;
    }

    /**
     * Shared pool that creates Results through the private constructor, so obtain is the only
     * public way to get one.
     */
    private static final ObjectPool<Result> POOL = new ObjectPool<>(
            4, "Result",
            new ObjectPool.PoolFactory<Result>() {
                @Override
                public Result newInstance() {
                    return new Result();
                }
            });

    public static Result obtain() {
        return POOL.acquire();
    }

    public static void preallocate(int capacity) {
        POOL.trim(capacity);
    }

    public static void clearPool() {
        POOL.clear();
    }
}
