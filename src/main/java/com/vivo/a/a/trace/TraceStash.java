/*
 * Contract for trace bookkeeping on analytics events; RecentTraceStash keeps real history, while
 * EmptyTraceStash does nothing.
 */
package com.vivo.a.a.trace;

import com.vivo.analytics.event.BaseEvent;

import java.util.Map;

import javax.annotation.Nullable;

public interface TraceStash {
    void recordTrace(BaseEvent event);

    String getTraceId(boolean first);

    void endTrace(BaseEvent event);

    @Nullable
    Map<String, String> getPierceParams();

    boolean cacheTraceEvent(String eventId, String traceId);

    boolean removeFirstTrace(String eventId);
}
