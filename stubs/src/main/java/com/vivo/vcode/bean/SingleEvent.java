package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the analytics tracker's single-event bean (see com.vivo.vcode.Tracker).
 */
public class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long time;
    private final long duration;
    private final Map<String, String> params;

    public SingleEvent(String eventId, long time, long duration, Map<String, String> params) {
        this(null, eventId, time, duration, params);
    }

    public SingleEvent(String moduleId, String eventId, long time, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.time = time;
        this.duration = duration;
        this.params = params;
    }

    @Override
    public String toString() {
        return moduleId + "/" + eventId + " at " + time + " for " + duration + " " + params;
    }
}
