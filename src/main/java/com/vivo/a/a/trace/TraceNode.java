/*
 * Holds one jump: the numeric event ID that endTrace matches, the string ID joined into trace IDs,
 * and the pierce parameters, kept by reference as given.
 */
package com.vivo.a.a.trace;

import java.util.Map;

public class TraceNode {
    private int eventId;
    private String traceId;
    private Map<String, String> params;

    public TraceNode(int eid, String tid, Map<String, String> pm) {
        eventId = eid;
        traceId = tid;
        params = pm;
    }

    public String getTraceId() {
        return traceId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getEventId() {
        return eventId;
    }
}
