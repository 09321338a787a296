/*
 * No-op TraceStash: recording and ending do nothing, getTraceId and getPierceParams return null,
 * and the cache and remove calls report false.
 */
package com.vivo.a.a.trace;

import com.vivo.analytics.event.BaseEvent;

import java.util.Map;

public class EmptyTraceStash implements TraceStash {
    @Override
    public void recordTrace(BaseEvent event) {
        // empty
    }

    @Override
    public String getTraceId(boolean first) {
        // Callers get null here, whereas RecentTraceStash returns an empty string when it holds no
        // traces.
        return null;
    }

    @Override
    public void endTrace(BaseEvent event) {
        // empty
    }

    @Override
    public Map<String, String> getPierceParams() {
        return null;
    }

    @Override
    public boolean cacheTraceEvent(String eventId, String traceId) {
        return false;
    }

    @Override
    public boolean removeFirstTrace(String eventId) {
        return false;
    }
}
