/*
 * Adds a start time and a duration to a BaseEvent, both kept as strings exactly as given. copy
 * keeps them because its clone is shallow and preserves the subclass. toString appends them, e.g.
 * [startTime:100][duration:5].
 */
package com.vivo.analytics.event;

import java.util.Map;

public abstract class TimedEvent extends BaseEvent {
    private String startTime;
    private String duration;

    protected TimedEvent(String eventId, String startTime, String duration,
                         Map<String, String> params, int sourceType) {
        super(eventId, params, sourceType);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return super.toString() + "[startTime:" + startTime
                + "][duration:" + duration + "]";
    }

}
