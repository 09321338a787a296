package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the analytics tracker's trace-event bean (see com.vivo.vcode.Tracker).
 */
public class TraceEvent {
    private final String eventId;
    private final Map<String, String> params;

    public TraceEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params;
    }

    @Override
    public String toString() {
        return eventId + " " + params;
    }
}
