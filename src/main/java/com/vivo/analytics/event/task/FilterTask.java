/*
 * Sorts each serialized event into one of the session's three caches, according to whether it may
 * be uploaded now. An event is banned when it is flagged reportable, when the environment treats
 * the app code as an invalid identifier, or when the config blocks reporting. A non-persistent
 * event is also banned on a network type other than 1 if a net limit or traffic limit applies.
 * Banned events go to the delay cache, persistent ones to the whitelist cache, and the rest to the
 * other immediate cache. Allowed and banned counts are committed to stats, and a copy of the input
 * is returned.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.NetworkUtils;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventCache;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;

import java.util.ArrayList;
import java.util.List;

public class FilterTask extends BaseTask<List<BaseEvent>, Object> {
    FilterTask(ObjectPool<BaseTask<List<BaseEvent>, Object>> pool) {
        super(pool, "v-filter", "FilterTask");
    }

    @Override
    protected List<BaseEvent> apply(List<BaseEvent> input) {

        if (Logger.DEBUG) {
            Logger.debug(logTag, buildLogPrefix() + "apply appId: " + sessionId + ", events:" + EventUtils.describeEvents(input));
        }

        int allowedCount = 0;
        int banCount = 0;

        // allocate events to the delay, whitelist and other caches
        EventCache<BaseEvent> defaultCache = session.getCache(11, false);
        EventCache<BaseEvent> whitelistCache = session.getCache(10, true);
        EventCache<BaseEvent> otherCache = session.getCache(10, false);

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = input.size(); i < size; i++) {
            BaseEvent event = input.get(i);

            // Network state is read again for every event, so a network change partway through a
            // batch affects only the later events.
            int currentNetworkType = NetworkUtils.getNetworkState(dispatcher.getAppContext()).type;

            boolean notSupport = false;

            // The checks are ordered, so the first matching reason bans the event and only that
            // reason's code is reported; a reportable flag counts as a ban without any monitor
            // report.
            if (EventUtils.isReportable(event)) {
                notSupport = true;
                banCount++;
            } else if (dispatcher.getEnvironment().isInvalidIdentifier(session.getConfig().getAppCode(), session.getConfig().isBackgroundAllowed())) {
                String msg = "intercept upload for invalid identifier:" + sessionId + "," + session.getEventType();
                monitor.report(Result.obtain().ofEvent(sessionId, event, 405, msg));
                notSupport = true;
                banCount++;
            } else if (session.getConfig().isBlocked()) {
                String msg = "disable report data :" + sessionId + "," + session.getEventType();
                monitor.report(Result.obtain().ofEvent(sessionId, event, 406, msg));
                notSupport = true;
                banCount++;
            } else if (currentNetworkType != 1 && !EventUtils.isConfigPersistent(event)) {
                // netType not support

                if (EventUtils.isNetLimited(event, currentNetworkType, session.getConfig())) {
                    // The net limit (401) is checked before the traffic controller limit (407),
                    // and if neither applies the event is allowed.
                    String msg = "net limit! curNetType:" + currentNetworkType + "," + sessionId + "," + session.getEventType();
                    monitor.report(Result.obtain().ofEvent(sessionId, event, 401, msg));
                    notSupport = true;
                    banCount++;
                } else if (session.getTrafficController().isLimited(1, session.getConfig(), currentNetworkType)) {
                    monitor.report(Result.obtain().ofEvent(sessionId, event, 407, "upload failed for traffic status limit !"));
                    notSupport = true;
                    banCount++;
                } else {
                    allowedCount++;
                }
            } else {
                allowedCount++;
            }


            // The param length stored during init is the size passed to the chosen cache.
            final int dataLength = EventUtils.getParamLength(event);

            // Banned events are kept in the delay cache rather than discarded. Persistent events
            // take the whitelist cache and never went through the network checks.
            if (notSupport) {
                defaultCache.add(event, dataLength);
            } else if (EventUtils.isConfigPersistent(event)) {
                whitelistCache.add(event, dataLength);
            } else {
                otherCache.add(event, dataLength);
            }
        }

        if (defaultCache.getCount() > 0) {
            // Both reports pass the whole input, not only the events in that cache, and depend on
            // the caches' total counts, which may include events from earlier batches.
            monitor.report(Result.obtain().ofEvents(sessionId, input, 1000, "event in delay cache"));
        }

        if (whitelistCache.getCount() > 0 || otherCache.getCount() > 0) {
            monitor.report(Result.obtain().ofEvents(sessionId, input, 2000, "event in immediate cache"));
        }

        if (allowedCount > 0) {
            // The second argument to countEvents is 1 for allowed events and 0 for banned ones.
            stats.countEvents(allowedCount, 1).commit();
        }
        if (banCount > 0) {
            stats.countEvents(banCount, 0).commit();
        }

        // return a copy
        return new ArrayList<>(input);
    }
}
