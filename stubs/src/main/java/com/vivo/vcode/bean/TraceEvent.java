package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * One trace event; it belongs to the module named before "|" in its event id.
 */
public class TraceEvent {
    private final String moduleId;
    private final String eventId;
    private final Map<String, String> params;

    public TraceEvent(String eventId, Map<String, String> params) {
        this.moduleId = ModuleInfo.moduleOf(eventId);
        this.eventId = eventId;
        this.params = params;
    }

    public String getModuleId() { return moduleId; }

    public String getEventId() { return eventId; }

    public Map<String, String> getParams() { return params; }
}
