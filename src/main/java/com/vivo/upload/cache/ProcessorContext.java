/*
 * Lets chain tasks reach one app's sender, config, caches, counters, traffic stats and trace
 * stash, and lets them ask for a delay query through scheduleDelay. DataProcessor implements it
 * and passes itself to each EventChain it builds.
 */
package com.vivo.upload.cache;

import com.vivo.a.a.h.converter.Converter;
import com.vivo.a.a.trace.TraceStash;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.event.cache.CacheStore;
import com.vivo.event.cache.EventCache;
import com.vivo.event.cache.FailedEventCache;

import java.util.concurrent.atomic.AtomicInteger;

public interface ProcessorContext {
    Converter getSender();

    ConfigImpl getConfig();

    int getEventType();

    AtomicInteger getPendingDelayCount();

    FailedEventCache getFlowController();

    CacheStore getCacheStore();

    TrafficStats getTrafficStats();

    TraceStash getDataProvider();

    /**
     * In DataProcessor, 10 selects the immediate counter and 11 the delay counter; other values
     * fall back to the immediate one.
     */
    AtomicInteger getCounter(int dataType);

    void scheduleDelay(String appId);

    EventCache<BaseEvent> getCache(int dataType, boolean isWhitelist);
}
