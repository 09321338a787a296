package com.vivo.event;

import com.vivo.analytics.event.TimedEvent;

import java.util.Map;

/**
 * Every SingleEvent passes the fixed value 102 as TimedEvent's last constructor argument.
 */
public final class SingleEvent extends TimedEvent {
    public SingleEvent(String eventSource, String eventID, String eventType, Map<String, String> eventParams) {
        super(eventSource, eventID, eventType, eventParams, 102);
    }

    @Override
    public String toString() {
        return "SingleEvent:" + super.toString();
    }
}
