/*
 * Warn event stamped with its creation time in milliseconds as a string, and passing the fixed
 * values "0" and 104 to TimedEvent.
 */
package com.vivo.warncache;

import com.vivo.analytics.event.TimedEvent;

import java.util.Map;

public final class WarnEvent extends TimedEvent {
    public WarnEvent(String warnId, Map<String, String> warnInfo) {
        super(warnId, String.valueOf(System.currentTimeMillis()), "0", warnInfo, 104);
    }

    public static WarnEvent create(String warnId, Map<String, String> warnInfo) {
        return new WarnEvent(warnId, warnInfo);
    }

    @Override
    public String toString() {
        return "WarnEvent:{" + super.toString() + "}";
    }
}
