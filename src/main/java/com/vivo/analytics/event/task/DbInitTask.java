/*
 * Makes sure the session's cache store has a table for this session id before events are written,
 * and passes its input through unchanged. Only when hasTable is false does it build an entity with
 * the formatter, insert it, and store the returned row id in the session's entity cache.
 */
package com.vivo.analytics.event.task;

import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.CacheStore;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.core.log.Logger;

public class DbInitTask extends BaseTask<Object, Object>{
    DbInitTask(ObjectPool<BaseTask<Object, Object>> pool) {
        super(pool, "v-db-init", "DBInitTask");
    }

    @Override
    protected Object apply(Object input) {
        String prefix = buildLogPrefix();

        if (Logger.DEBUG) {
            Logger.debug(logTag, prefix + "enter apply(), appId: " + sessionId + ", eventType: " + session.getEventType());
        }

        CacheStore cacheStore = session.getCacheStore();

        // make sure table for session is ready
        if (!cacheStore.hasTable(sessionId)) {

            EventEntity entity = session.getFormatter().buildEntity(dispatcher.getEnvironment(), session.getConfig());

            // The row id from insertEvent goes into the entity cache; when the table already
            // exists this step is skipped and the cached id is left as it was.
            int rawId = cacheStore.insertEvent(sessionId, entity, session.getConfig(), prefix);
            session.getEntityCache().setRawId(rawId);

            if (Logger.DEBUG) {
                Logger.info(logTag, prefix + "appId: " + sessionId + ", eventType: " + session.getEventType() + ", prepare() rawId: " + rawId);
            }
        }

        return input;
    }

    /**
     * Releases this task back to the pool it was created with.
     */
    public void getParamClass() {
        pool.release(this);
    }
}
