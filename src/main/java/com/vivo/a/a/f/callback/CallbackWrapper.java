/*
 * Forwards callback results to registered ResponseListener objects. onRespond drops null results
 * and codes above 1000, and accepts only the four event names added in the constructor. For an
 * accepted result it builds a label from the event type, report mode and name, then passes that
 * label with the code, events and message to each listener. The listener list is a
 * CopyOnWriteArrayList, so addCallback and removeCallback may run while a dispatch loop iterates
 * over a snapshot.
 */
package com.vivo.a.a.f.callback;

import android.text.TextUtils;

import com.vivo.api.ResponseListener;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 回调分发封装类。
 * <p>
 * 整合上报时效、上报路径、独立监控事件信息，
 * 对已注册的业务回调进行统一分发。
 * </p>
 */
public class CallbackWrapper {

    private List<String> eventNames;

    private List<ResponseListener> callbacks;

    /**
     * Appends one word for event types 101, 102 or 103, then one for report mode 0 or 1; any other
     * value adds nothing, so type -1 and mode -1 leave the label as just the event name.
     */
    private void appendStatus(int eventType, int reportModeType, StringBuilder valueToReport) {

        // 上报路径
        if (eventType == 101) {
            valueToReport.append("路径");
        } else if (eventType == 102) {
            valueToReport.append("独立");
        } else if (eventType == 103) {
            valueToReport.append("监控");
        }

        // 上报时效
        if (reportModeType == 0) {
            valueToReport.append("延时埋点 ");
        } else if (reportModeType == 1) {
            valueToReport.append("实时埋点 ");
        }
    }

    public void removeCallback(ResponseListener responseListener) {
        this.callbacks.remove(responseListener);
    }

    public CallbackWrapper() {
        eventNames = new ArrayList<>();
        callbacks = new CopyOnWriteArrayList<>();
        initEventNames();
    }

    private void initEventNames() {
        eventNames.add("init");
        eventNames.add("manualReport");
        eventNames.add("onDelayEvent");
        eventNames.add("onImmediateEvent");
    }

    /**
     * A name such as "unknown", which Result gives a null first event, fails this check and is not
     * forwarded.
     */
    private boolean isValidEvent(final String str) {
        return !TextUtils.isEmpty(str) &&
                eventNames.contains(str);
    }

    public void onRespond(final Result result) {
        if (null == result) {
            return;
        }
        int code = result.getCode();
        // Codes above 1000 are not forwarded, while 1000 itself still is.
        if (code > 1000) {
            return;
        }
        String eventName = result.getEventName();
        if (isValidEvent(eventName)) {
            StringBuilder valueToReport = new StringBuilder();
            appendStatus(result.getEventType(), result.getReportMode(), valueToReport);
            valueToReport.append(eventName);
            String msgToReport = result.getMsg();
            // A single try surrounds the whole loop, so once one listener throws, the exception is
            // logged and the listeners after it are not called for this result.
            try {
                for (ResponseListener responseListener : callbacks) {
                    // 在实现方回调业务消息
                    responseListener.onResponse(code, valueToReport.toString(), result.getEvents(), msgToReport);
                }
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.warn("CallbackWrapper", "callback onRespond happen Exception:"+ e);
                } else {
                    Logger.warn("CallbackWrapper", "callback onRespond happen Exception: " + e.getMessage());
                }
            }
        }
    }

    public void addCallback(ResponseListener updateCallback) {
        callbacks.add(updateCallback);
    }
}
