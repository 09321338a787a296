/*
 * Read-only view over a Result, handed to VisualListener.onEvent.
 */
package com.vivo.visual;

import com.vivo.a.a.f.callback.Result;
import com.vivo.analytics.event.BaseEvent;

import java.util.List;

class VisualEventData {
    private Result result;

    public VisualEventData(Result result) {
        this.result = result;
    }

    int getType() {
        return result.getCode();
    }

    String getAppId() {
        return result.getAppId();
    }

    List<BaseEvent> getEvents() {
        return result.getEvents();
    }

    String getData() {
        return result.getMsg();
    }

    /**
     * Returns the result's event type, while getType returns its code; buildEventJson tests this
     * value against 101.
     */
    int getCode() {
        return result.getEventType();
    }
}
