/*
 * Base for warn types written through a WarnEmitter and read back later as analytics events.
 * commitAll hands the warn to the emitter, which calls toEntity on its handler thread to build a
 * WarnEntity from the app id, the type and the subclass's tableName. describe queries the stored
 * entities of this type, lets the subclass turn them into events and, when flushing, removes those
 * rows.
 */
package com.vivo.warncache;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.core.log.Logger;
import com.vivo.event.cache.WarnEntity;

import java.util.Collections;
import java.util.List;

public abstract class CachedWarn implements Cacheable {
    private final WarnEmitter emitter;
    private final boolean persistent;
    private final String tag;
    private final String type;

    protected CachedWarn(final WarnEmitter warnEmitter, boolean needCache, String appId, String warnType) {
        this.emitter = warnEmitter;
        this.persistent = needCache;
        this.tag = appId;
        this.type = warnType;
    }

    @Override
    public final boolean commitAll() {
        // Always returns true, because emit only queues a message; storage happens later on the
        // emitter's handler.
        return this.emitter.emit(this);
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public final WarnEntity toEntity() {
        WarnEntity entity = WarnEntity.obtain();
        entity.setAppId(this.tag);
        entity.setEventId(this.type);
        entity.setWarnParams(tableName());
        return entity;
    }

    @Override
    public List<BaseEvent> describe(boolean isFlush) {
        List<WarnEntity> entityList = this.emitter.queryEntities(this.type);
        List<BaseEvent> events = null;
        if (entityList.size() > 0) {
            events = toEvents(entityList);
            if (isFlush) {
                // countRows runs deleteByEventId for this type; a count that differs from the
                // queried list is only logged, and only in debug builds.
                int deleteCount = this.emitter.countRows(this.type);
                if (deleteCount != entityList.size() && Logger.DEBUG) {
                    Logger.warn("DBWarn", "post() & query entity & delete entity failed!!");
                }

                for (WarnEntity entity : entityList) {
                    entity.save();
                }
            }
        }

        return events != null ? events : Collections.emptyList();
    }

    protected abstract String tableName();

    protected abstract List<BaseEvent> toEvents(List<WarnEntity> entityList);
}
