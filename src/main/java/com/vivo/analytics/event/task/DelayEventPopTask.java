/*
 * Pulls the next segment of events out of the session's delay cache, getCache(11, false), and
 * ignores its Integer input.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventCache;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DelayEventPopTask extends BaseTask<Integer, List<BaseEvent>> {
    DelayEventPopTask(ObjectPool<BaseTask<Integer, List<BaseEvent>>> pool) {
        super(pool, "v-delay-pop", "DelayEventPopTask");
    }

    @Override
    protected List<BaseEvent> apply(Integer input) {
        EventCache<BaseEvent> cache = session.getCache(11, false);

        if (Logger.DEBUG) {
            Logger.debug(logTag, buildLogPrefix() + "apply: delayCache size = " + cache.getCount());
        }

        // A count of zero or less yields a fresh empty list, so an empty cache never reaches
        // popSegment.
        return cache.getCount() <= 0 ? new ArrayList<BaseEvent>(0) : cache.popSegment();
    }
}
