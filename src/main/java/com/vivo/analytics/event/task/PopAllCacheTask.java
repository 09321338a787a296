/*
 * Collects events waiting in memory caches into one list for upload. The cache obtained with (11,
 * false) is drained whenever it is non-empty. The two caches under 10 are drained only when the
 * configured network type is not supported or forceUpload is set. The task interrupts if nothing
 * was collected, but the list is returned either way.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.NetworkState;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventCache;

import java.util.ArrayList;
import java.util.List;

public class PopAllCacheTask extends BaseTask<String, List<BaseEvent>> {

    /**
     * Set by the caller before running; reset puts it back to false so a pooled task does not
     * carry the flag into its next use.
     */
    boolean forceUpload = false;

    PopAllCacheTask(ObjectPool<BaseTask<String, List<BaseEvent>>> taskPool) {
        super(taskPool, "v-pop-all", "PopAllCacheTask");
    }

    @Override
    protected void reset() {
        super.reset();
        forceUpload = false;
    }

    @Override
    protected List<BaseEvent> handle(String input) {
        List<BaseEvent> subs = new ArrayList<>(20);
        EventCache<BaseEvent> mobileCache = session.getEventCache(10, false);
        EventCache<BaseEvent> mobileExtraCache = session.getEventCache(10, true);
        EventCache<BaseEvent> wifiCache = session.getEventCache(11, false);

        if (wifiCache.getCount() != 0) {
            subs.addAll(wifiCache.drain());
        }
        // With forceUpload false and a supported network type, the 10 caches keep their events and
        // only the 11 cache is emptied.
        if (!NetworkState.isSupportedNetType(session.getConfig().getSupportedNetType()) || forceUpload) {
            subs.addAll(mobileCache.drain());
            subs.addAll(mobileExtraCache.drain());
        }
        if (subs.size() == 0) {
            interrupt("Pop cache data is empty");
        }
        return subs;
    }
}
