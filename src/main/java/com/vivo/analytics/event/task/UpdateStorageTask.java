/*
 * Final storage step for a delivered segment: a recycled segment is deleted, any other is updated,
 * and a successful delete commits the report cache for the deleted count.
 */
package com.vivo.analytics.event.task;

import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventSegment;
import com.vivo.analytics.core.log.Logger;

public class UpdateStorageTask extends BaseTask<EventSegment, Object> {
    /**
     * Returned for every call, null segment included, so run always passes a non-null result
     * onward.
     */
    private static final Object emptyResult = new Object();

    UpdateStorageTask(ObjectPool<BaseTask<EventSegment, Object>> pool) {
        super(pool, "v-update", "UpdateStorageTask");
    }

    @Override
    protected Object execute(EventSegment segment) {
        String logPrefix = this.buildLogPrefix();
        if (Logger.debug) {
            Logger.info(this.logTag, logPrefix + "apply:" + (segment != null ? segment.entities : "@null"));
        }

        if (segment != null) {
            int result;
            String desc;
            boolean flag = false;
            if (segment.isRecycled()) {
                result = this.session.getStorage().delete(this.sessionId, segment, logPrefix);
                desc = "delete";
                flag = true;
            } else {
                result = this.session.getStorage().update(this.sessionId, segment);
                desc = "update";
            }

            // A count of zero or less is a failure and is only logged; a delete of 3 rows calls
            // getCache(3).commitAll().
            if (result > 0) {
                if (flag) {
                    this.reportInfo.getCache(result).commitAll();
                }
            } else if (Logger.debug) {
                Logger.warn(this.logTag, logPrefix + desc + " data failed!! ");
            }

            // Runs after the storage call whether it succeeded or not, but is skipped for a null
            // segment.
            int decrementAndGet = this.session.getSendingCounter().decrementAndGet();
            if (Logger.debug) {
                Logger.verbose(this.logTag, logPrefix + "delay upload finished ,Decrement one sending delay , current : " + decrementAndGet);
            }
        }

        return emptyResult;
    }
}
