/*
 * Takes the next segment from the session's immediate caches, while limiting how many immediate
 * uploads run at once through the session's shared concurrent counter for type 10. A slot is taken
 * by decrementing the counter. A task that already holds a slot gives it back by incrementing the
 * counter when both caches are found empty. The whitelist cache is always drained before the
 * default one.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventCache;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImmEventPopTask extends BaseTask<String, List<BaseEvent>> {
    /**
     * When true, apply skips taking a slot and hands one back once both caches are empty; reset
     * sets it back to false.
     */
    boolean hasConnection = false;

    ImmEventPopTask(ObjectPool<BaseTask<String, List<BaseEvent>>> pool) {
        super(pool, "v-imme-pop", "ImmEventPopTask");
    }

    @Override
    protected void reset() {
        super.reset();
        hasConnection = false;
    }

    @Override
    protected List<BaseEvent> apply(String input) {

        List<BaseEvent> result = new ArrayList<>(20);

        EventCache<BaseEvent> defaultCache = session.getCache(10, false);
        EventCache<BaseEvent> whitelistCache = session.getCache(10, true);

        AtomicInteger counter = session.getConcurrentCounter(10);

        if (defaultCache.getCount() == 0 && whitelistCache.getCount() == 0) {
            // no data to pop
            interrupt("imme and whitelist cache data is empty");
            if (hasConnection) {
                counter.getAndIncrement();

                if (Logger.DEBUG) {
                    Logger.info(logTag, buildLogPrefix() + "event type : " + session.getEventType() + " , appId : " + sessionId + " release one immediate connection");
                }
            }
            return result;
        }

        // 减一操作需要在前面
        if (!hasConnection) {
            // To take a slot the counter is decremented first and undone if it goes below zero:
            // with 0 slots left it drops to -1, returns to 0, and the chain is interrupted.
            if (counter.decrementAndGet() < 0) {
                counter.getAndIncrement();
                interrupt("concurrentCount 0");

                return result;
            }

            if (Logger.DEBUG) {
                Logger.info(logTag, buildLogPrefix() + "event type : " + session.getEventType() + " , appId : " + sessionId + " decrement one immediate connection ; still has " + counter.get());
            }
        }

        if (whitelistCache.getCount() != 0) {
            // Only one segment is taken per call, and it comes from the whitelist cache whenever
            // that cache has events.
            result.addAll(whitelistCache.popSegment());
        } else {
            result.addAll(defaultCache.popSegment());
        }

        return result;
    }
}
