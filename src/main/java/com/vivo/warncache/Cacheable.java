/*
 * Contract for warns that commit themselves and return their stored events.
 */
package com.vivo.warncache;

import com.vivo.analytics.event.BaseEvent;

import java.util.List;

public interface Cacheable {
    boolean commitAll();

    List<BaseEvent> describe(boolean isFlush);
}
