package com.vivo.vcode;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Tracker keeps every event it is given, in order, while tracking is enabled.
 */
public final class Tracker {
    private static final List<Object> EVENTS = new CopyOnWriteArrayList<>();

    private Tracker() { }

    public static void onSingleEvent(SingleEvent event) {
        record(event);
    }

    public static void onTraceEvent(TraceEvent event) {
        record(event);
    }

    private static void record(Object event) {
        if (event != null && TrackerConfig.isTrackerEnabled()) {
            EVENTS.add(event);
        }
    }

    /** The events received so far (SingleEvent and TraceEvent). */
    public static List<Object> getEvents() {
        return EVENTS;
    }
}
