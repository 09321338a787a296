/*
 * Runs an event through a list of ResultMappers in order, feeding each mapper the event returned
 * by the one before it.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.api.ResultMapper;

import java.util.List;

class InterceptChain {

    public static BaseEvent intercept(List<ResultMapper> mappers, BaseEvent event) {
        if (mappers != null) {
            // The id is read once from the incoming event, so every mapper receives that id even
            // if an earlier mapper returned a different event.
            String eventId = event.getEventId();
            for (ResultMapper mapper : mappers) {
                if (Logger.DEBUG) {
                    Logger.debug("InterceptChain", "call interceptor process: " + mapper.getClass().getName());
                }
                event = mapper.map(eventId, event);
            }
        }
        return event;
    }

}
