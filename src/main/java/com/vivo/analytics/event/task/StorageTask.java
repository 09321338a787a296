/*
 * Stores a batch of events and reports the outcome. Each event becomes an entity numbered from the
 * storage's last id. Every entity is inserted, and non-reportable ones are also kept for the
 * failed-event cache. After the insert it counts failures, can request a limit upload when
 * forceUpload is set and the store is full, and reports 300 or 301. The three entity lists are
 * fields reused across pooled runs and cleared in reset.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.NetworkState;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;

import java.util.ArrayList;
import java.util.List;

public class StorageTask extends BaseTask<List<BaseEvent>, Integer> {

    boolean forceUpload = false;
    /**
     * pendingEvents holds every converted entity. failedEvents and finishedEvents split the same
     * entities by EventUtils.isReportable.
     */
    private final List<EventEntity> pendingEvents = new ArrayList<>();
    private final List<EventEntity> failedEvents = new ArrayList<>();
    private final List<EventEntity> finishedEvents = new ArrayList<>();

    StorageTask(ObjectPool<BaseTask<List<BaseEvent>, Integer> > taskPool) {
        super(taskPool, "v-storage", "StorageTask");
    }

    @Override
    protected void reset() {
        super.reset();
        forceUpload = false;
        pendingEvents.clear();
        failedEvents.clear();
        finishedEvents.clear();
    }

    @Override
    protected Integer handle(List<BaseEvent> events) {
        int count = 0;
        // 拼装日志前缀
        String logPrefix = buildLogPrefix();

        if (Logger.DEBUG) {
            Logger.debug(logTag, logPrefix + "apply:" + events);
        }
        if (events == null || events.size() == 0) {
            // Null or empty input returns 0 before storage is initialised.
            return count;
        }
        DbInitTask init = manager.obtainDbInitTask(session, context, traceId);
        init.apply(events);
        init.getParamClass();
        int lastEventId = session.getStorage().getLastId(sessionId);
        for (BaseEvent event : events) {
            // Every entity in the batch is built from the same lastEventId read once before the
            // loop.
            EventEntity entity = session.getConverter().toEntity(event, lastEventId,
                    dispatcher.getIdentifiers(), session.getConfig());
            pendingEvents.add(entity);
            if (!EventUtils.isReportable(event)) {
                if (Logger.DEBUG) {
                    Logger.info(logTag, logPrefix + "imm failed event add to cache: " + event );
                }
                failedEvents.add(entity);
            } else {
                finishedEvents.add(entity);
            }

        }

        if (Logger.DEBUG) {
           for (int i = 0; i < pendingEvents.size(); i++) {
               Logger.info(logTag, logPrefix + "SQL_INSERT_11111 mAppId:" + sessionId + " index: " + i +" EventEntity:" + pendingEvents.get(i));
           }
        }

        List<EventEntity> realAdded = session.getStorage().
                insertEvents(sessionId, pendingEvents, logPrefix);

        count =  realAdded != null ? realAdded.size() : 0;
        int totalCount = session.getStorage().getTotalCount(sessionId);
        if (Logger.DEBUG) {
            Logger.info(logTag, logPrefix + "insert event of count: " + count);
        }

        // For example, 10 pending entities with 8 inserted give a failCount of 2 and code 300;
        // with 0 inserted, the outcome code is 301.
        int failedCount  = pendingEvents.size() - count;
        if (failedCount > 0) {
            reportInfo.addFailCount(failedCount);
        }
        int maxStorageCount = session.getConfig().getMaxStorageCount();
        // A full store triggers an upload request only when forceUpload is set and the network
        // type is supported; an otherwise full store sends no 300 limitReport.
        if (forceUpload && totalCount >= maxStorageCount &&
                NetworkState.isSupportedNetType(session.getConfig().getSupportedNetType())) {

            // The message is built only with debug logging on; otherwise null is reported.
            String msg = null;
            if (Logger.DEBUG) {
                msg = "storage totalCount = " + totalCount + ", upload data";
            }

            // 主动触发上报
            monitor.report(Result.obtain().ofWithMsg(sessionId, 300, "limitReport", msg));
        }
        // 事件存入数据库回调
        int code = count <= 0 ? 301 : 300;
        String msg = count > 0 ? "save data success!" : "save events data failed ! ";
        monitor.report(Result.obtain().ofEvents(sessionId, events, code, msg));

        // Non-reportable entities go to the failed-event cache, and reportable ones are recycled
        // and cleared below.
        session.getFailedEventCache().addFailedEvents(failedEvents);

        releaseEvents(finishedEvents);

        // The result is the number of input events, not the number actually inserted.
        return events.size();
    }

    private void releaseEvents(List<EventEntity> events) {
        for (EventEntity item : events) {
            item.recycle();
        }
        events.clear();
    }

}
