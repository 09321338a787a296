/*
 * Bundles a popped batch of events with the entities already held in the session's entity cache
 * into one UploadParams for the upload step.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;
import com.vivo.a.a.f.callback.Result;

import java.util.List;

public class ImmMergeTask extends BaseTask<List<BaseEvent>, UploadParams> {
    public ImmMergeTask(ObjectPool<BaseTask<List<BaseEvent>, UploadParams>> pool) {
        super(pool, "v-imme-merge", "ImmMergeTask");
    }

    @Override
    protected UploadParams apply(List<BaseEvent> input) {

        // A null or empty batch interrupts the chain, reports code 210 and returns null instead of
        // params.
        if (input == null || input.size() == 0) {

            interrupt("event data is null");
            monitor.report(Result.obtain().ofEvents(sessionId, input, 210, "event data is null"));

            return null;
        }


        UploadParams uploadParams = new UploadParams();

        // set cached localEvents
        List<EventEntity> cached = session.getEntityCache().getEntities();

        // The new events become attachments, and the cached entities become the primary part.
        uploadParams.setAttachments(input);
        uploadParams.setPrimary(cached);

        return uploadParams;
    }
}
