package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * One single event. Without a module id it belongs to the module named before "|" in its event id.
 */
public class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long startTime;
    private final long duration;
    private final Map<String, String> params;

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
    }

    public SingleEvent(String eventId, long startTime, long duration, Map<String, String> params) {
        this(ModuleInfo.moduleOf(eventId), eventId, startTime, duration, params);
    }

    public String getModuleId() { return moduleId; }

    public String getEventId() { return eventId; }

    public long getStartTime() { return startTime; }

    public long getDuration() { return duration; }

    public Map<String, String> getParams() { return params; }
}
