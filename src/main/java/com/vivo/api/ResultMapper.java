/*
 * Single-method mapping that derives a BaseEvent from a result string and an input event.
 */
package com.vivo.api;

import com.vivo.analytics.event.BaseEvent;

public interface ResultMapper {
    BaseEvent map(String result, BaseEvent event);
}
