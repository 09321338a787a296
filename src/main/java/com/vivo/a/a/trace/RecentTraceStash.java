/*
 * Keeps a short history of jump trace events and stamps each new trace event with it. recordTrace
 * first attaches the joined trace ID of earlier jumps, plus their pierce parameters for
 * intercepting events. Only then does it append the event, if it is a jump, keeping at most five
 * nodes. endTrace and removeFirstTrace drop nodes again, the latter through the event-to-trace
 * mapping stored by cacheTraceEvent. All state lives in the traces list and the cachedEvents map.
 */
package com.vivo.a.a.trace;

import android.text.TextUtils;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.core.log.Logger;
import com.vivo.trace.TraceEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class RecentTraceStash implements TraceStash {
    private static final String TAG = "TraceStash";
    // source type of trace events
    private static final int TYPE_TRACE = 101;

    /**
     * Oldest jump first; getTraceId and getPierceParams both depend on this order.
     */
    private LinkedList<TraceNode> traces = new LinkedList<>();
    /**
     * Maps an event ID to the trace ID that removeFirstTrace should remove.
     */
    private Map<String, String> cachedEvents = new HashMap<>();

    @Override
    public void recordTrace(BaseEvent event) {
        if (event.getSourceType() == TYPE_TRACE) {
            if (Logger.isDebug) {
                Logger.debug(TAG, "makeTrace:" + event.getEventId());
            }

            attachTrace(event);
            TraceEvent traceEvent = (TraceEvent) event;
            if (traceEvent.isJump()) {
                // Trimming before adding caps the list at five: with five nodes the oldest is
                // dropped, and the new node makes five again.
                if (traces.size() > 4) {
                    traces.removeFirst();
                }
                // The node stores the numeric getId as its event ID and the string getEventId as
                // its trace ID.
                TraceNode traceNode = new TraceNode(event.getId(), event.getEventId(), traceEvent.getPierceParams());
                traces.add(traceNode);
            }
        }
    }

    @Override
    public String getTraceId(boolean first) {
        LinkedList<TraceNode> list;
        if (first) {
            list = new LinkedList<>(traces);
        } else {
            list = traces;
        }
        if (list.isEmpty()) {
            // An empty history yields an empty string, not null.
            return "";
        }
        StringBuilder traceIds = new StringBuilder();
        for (TraceNode t : list) {
            traceIds.append(t.getTraceId());
            traceIds.append("-");
        }
        // Drops the trailing dash, so nodes a, b and c give a-b-c.
        if (traceIds.length() > 0) {
            traceIds.deleteCharAt(traceIds.length() - 1);
        }
        String traceId = traceIds.toString();
        if (Logger.isDebug) {
            Logger.debug(TAG, "getTraceId():" + traceId);
        }
        return traceId;
    }

    @Override
    public void endTrace(BaseEvent event) {
        if (event.getSourceType() == TYPE_TRACE) {
            TraceEvent traceEvent = (TraceEvent) event;
            if (traceEvent.isJump()) {
                for (TraceNode node : traces) {
                    // Matches on the numeric ID saved from getId in recordTrace; breaking right
                    // after the removal stops the for-each from going on over the changed list.
                    if (node.getEventId() == event.getId()) {
                        traces.remove(node);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public Map<String, String> getPierceParams() {
        Map<String, String> params = new HashMap<>();
        if (traces != null && !traces.isEmpty()) {
            int size = this.traces.size();
            for (int i = 0; i < size; i++) {
                StringBuilder builder = new StringBuilder();
                // The prefix shrinks toward the newest node: with three nodes, keys of the oldest
                // get @@@, the next @@ and the newest @, so equal keys from different nodes never
                // overwrite each other.
                for (int j = 0; j < size - i; j++) {
                    builder.append("@");
                }
                String head = builder.toString();
                TraceNode node = traces.get(i);
                Map<String, String> eventParams = node.getParams();
                if (eventParams != null) {
                    if (Logger.isVerbose) {
                        Logger.debug(TAG, "getCommitPierceParams: " + eventParams);
                    }
                    Set<Map.Entry<String, String>> entries = eventParams.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        String key = entry.getKey();
                        params.put(head + key, entry.getValue());
                    }
                }
            }

            if (Logger.isVerbose) {
                Logger.debug(TAG, "getCommitPierceParams():" + params);
            }
        }
        return params;
    }

    @Override
    public boolean cacheTraceEvent(String eventId, String traceId) {
        if (Logger.isDebug) {
            Logger.debug(TAG, "cacheTraceEvent: " + eventId + "," + traceId);
        }
        // Empty IDs are refused, and a repeated eventId replaces the trace ID stored earlier.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(traceId)) {
            return false;
        }
        cachedEvents.put(eventId, traceId);
        return true;
    }

    @Override
    public boolean removeFirstTrace(String eventId) {
        if (Logger.isDebug) {
            Logger.debug(TAG, "removeFirstTrace: " + eventId);
        }
        if (traces == null || traces.isEmpty()) {
            return false;
        }
        // The trace ID to remove is the one cached for this eventId.
        String eid = cachedEvents.get(eventId);
        if (eid == null || eid.length() == 0) {
            return false;
        }
        for (TraceNode node : traces) {
            if (eid.equals(node.getTraceId())) {
                this.traces.remove(node);
                break;
            }
        }
        // Returns true once a cached trace ID exists, whether or not a node matched it, and the
        // cache entry is kept.
        return true;
    }

    private void attachTrace(BaseEvent event) {
        // Called before the current jump is appended, so the ID lists only earlier jumps.
        String trace = getTraceId(false);
        TraceEvent traceEvent = ((TraceEvent) event);
        traceEvent.setTraceId(trace);
        //添加穿刺参数
         if (traceEvent.isIntercept()) {
             traceEvent.copyParams(getPierceParams());
         }
    }
}
