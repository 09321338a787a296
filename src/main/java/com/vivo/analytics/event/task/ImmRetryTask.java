/*
 * Starts a retry cycle by taking the pending retry entities from the session's failed-event cache.
 * If there are none, it interrupts and returns null. Otherwise it wraps them in a new UploadParams
 * in the retry slot, where ImmRetryUploadTask and ImmRetryResultHandleTask read them.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;

import java.util.List;

public class ImmRetryTask extends BaseTask<String, UploadParams> {

    public ImmRetryTask(ObjectPool<BaseTask<String, UploadParams>> taskPool) {
        super(taskPool, "v-retry-imme", "ImmRetryTask");
    }

    @Override
    protected UploadParams handle(String appId) {
        List<EventEntity> rtCaches = session.getFailedEventCache().takeRetryEvents();
        UploadParams params;
        // A null list and an empty list are treated the same: interrupt, then return null instead
        // of an empty UploadParams.
        if (rtCaches == null || rtCaches.size() == 0) {
            interrupt("retry events is empty!");
            params = null;
            if (Logger.DEBUG) {
                StringBuilder sb = new StringBuilder()
                        .append(buildLogPrefix())
                        .append("retry events is empty!!!!");
                Logger.info(logTag, sb.toString());
            }

        } else {
            if (Logger.DEBUG) {
                Logger.info(logTag, buildLogPrefix() + "retry events size = " + rtCaches.size());
            }
            params = new UploadParams();
            params.setRetry(rtCaches);
        }
        return params;
    }
}
