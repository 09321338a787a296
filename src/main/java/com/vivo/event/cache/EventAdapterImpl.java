/*
 * Keeps a per-appId event cache on top of an EventDao chosen by event type, plus in-memory counts
 * and an EventQueue of segments for each appId. insertEvent must run first for an appId: it prunes
 * the table, stores the counted rows, inserts the entity and creates the queue, flag and id
 * entries the other methods read. queryRecord takes a segment for upload and subtracts its count.
 * After that, updateRecord deletes the segment's rows on success, while insertRecord puts the
 * segment back in the queue and restores the count. queryRecords and updateRecords insert or
 * delete row lists and move the count by the rows affected.
 */
package com.vivo.event.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.core.log.Logger;
import com.vivo.api.task.SdkContext;
import com.vivo.database.ComponentScope;
import com.vivo.database.ComponentScope.Options;
import com.vivo.database.SqlClient;
import com.vivo.device.util.ProcessInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventAdapterImpl implements CacheStore {
  private static final String TAG = "EventAdapterImpl";

  private final Context context;
  private final EventDao store;
  /**
   * Maps appId to the id of the row inserted by insertEvent, or -1 when that insert returned null;
   * its keys alone decide hasTable.
   */
  private Map<String, Integer> appIds = new HashMap<>(8);

  /**
   * In-memory count per appId. insertEvent sets it from countTypeOne, and later inserts, deletes
   * and segment moves shift it by deltas; it is not re-read from the database.
   */
  private Map<String, Integer> eventCounts = new HashMap<>(8);
  /**
   * Per appId, true when the earliest row at insertEvent time is not data type 2 and has an empty
   * event id; queryNextSegment then serves the rows before the first parent row first.
   */
  private Map<String, Boolean> initialFlags = new HashMap<>(8);
  /**
   * Per appId queue of cached segments and of those out for retry; each insertEvent replaces it
   * with a fresh EventQueue, dropping any segments tracked before.
   */
  private Map<String, EventQueue> segmentTrackers = new HashMap<>(8);

  private final int eventType;

  public EventAdapterImpl(Context context, SdkContext sdkContext, int eventType) {
    this.context = context;
    this.eventType = eventType;

    SqlClient sqlClient = sdkContext.getStore();
    // The DAO depends on eventType through createStore; getScope returns a new
    // EventEntity.obtain() result on every call.
    this.store = createStore(sqlClient, sdkContext.getRecorder(), eventType, sqlClient.getName(), new Options() {
      @Override
      public ComponentScope getScope() {
        return EventEntity.obtain();
      }
    });
  }

  @Override
  public int insertEvent(String appId, EventEntity entity, ConfigImpl config, String textEventId) {
    // The steps run in a fixed order so the count read before the insert reflects every pruning:
    // overflow wipe, expiry by creation time, other types, a newest type-2 row, then the optional
    // full wipe.
    store.catchErrors(appId, textEventId).execute();

    int count = store.countAll(appId, textEventId).execute();
    int deletedCount = 0;
    int maxSize = config.getMaxSize();
    // A maxSize of zero or less turns this check off; with maxSize 1000 it triggers once the count
    // reaches 1000, not 1001.
    if (maxSize > 0 && count >= maxSize) {
      // 空间满了就全删
      deletedCount = store.deleteAll(appId, textEventId).execute();
    }
    if (Logger.debug) {
      Logger.info(TAG, textEventId + "deleteAllWhenOverflow() delete count: " + deletedCount + ", call count: "
              + count + ", maxSize: " + maxSize);
    }
    // The cutoff is in milliseconds, so an expiration of 86400000 removes rows created more than
    // one day ago.
    long expiredTime = System.currentTimeMillis() - config.getDataExpiration();
    deletedCount = store.deleteCreatedBefore(appId, expiredTime, textEventId).execute();
    if (Logger.debug) {
      Logger.info(TAG, "deleteOverdueEvents() count: " + deletedCount);
    }
    deletedCount = store.deleteOtherTypes(appId, textEventId).execute();
    if (Logger.debug) {
      Logger.info(TAG, "deleteUnknownType() count: " + deletedCount);
    }
    EventEntity latestEntity = store.queryLatestEvent(appId, textEventId).execute();
    // When the newest row has data type 2, it is deleted by id before the new entity is inserted.
    if (latestEntity != null && latestEntity.getDataType() == 2) {
      deletedCount = store.deleteById(appId, latestEntity.getEntityId(), textEventId).execute();
      if (Logger.debug) {
        Logger.info(TAG, "deleteById() count: " + deletedCount);
      }
    }
    if (config.collectFields()) {
      deletedCount = store.deleteAll(appId, textEventId).execute();
      if (Logger.debug) {
        Logger.info(TAG, "deleteAll() of appId: " + appId + ", count: " + deletedCount);
      }
    }
    // The count is read before the insert, so the new entity is not part of the stored figure.
    count = store.countTypeOne(appId, textEventId).execute();
    updateEventCount(appId, count);
    EventEntity insertEntity = store.insertEvent(appId, entity, textEventId).execute();
    int firstId = -1;
    if (insertEntity != null) {
      firstId = insertEntity.getEntityId();
    }
    boolean firstEventFail = false;
    // The earliest remaining row sets the appId's initial flag, which queryNextSegment reads.
    EventEntity orphanedEvent = store.queryEarliestEvent(appId, textEventId).execute();
    if (orphanedEvent != null && orphanedEvent.getDataType() != 2
            && TextUtils.isEmpty(orphanedEvent.getEventId())) {
      firstEventFail = true;
    }
    initialFlags.put(appId, firstEventFail);
    // These three puts reset the appId's state; queryRecord, updateRecord and insertRecord call
    // segmentTrackers.get(appId) without a null check, so they need insertEvent to have run.
    segmentTrackers.put(appId, new EventQueue());
    appIds.put(appId, firstId);
    if (Logger.debug) {
      Logger.info(TAG, "event adapter prepare() of appId: " + appId + ", eventType: " + eventType);
    }
    // The entity is recycled after the insert, so the caller must not use it after this call.
    entity.recycle();
    return firstId;
  }

  @Override
  public int clearTable(String appId) {
    // Returns the id stored by insertEvent, or -1 for an appId that insertEvent has not handled.
    return hasTable(appId) ? appIds.get(appId) : -1;
  }

  @Override
  public int countRecords(String appId) {
    return eventCounts.containsKey(appId) ? eventCounts.get(appId) : 0;
  }

  @Override
  public int updateRecords(String appId, List<EventEntity> entities, String eventId) {
    // Lowers the in-memory count by the rows actually deleted; for example, 5 deleted from a count
    // of 12 leaves 7.
    int deletedCount = store.deleteEvents(appId, entities, eventId).execute();
    if (deletedCount > 0) {
      updateEventCountOfDelta(appId, 0 - deletedCount);
    }
    return deletedCount;
  }

  private EventSegment reloadSegment(String appId, EventSegment segment, String eventId) {
    // Re-reads a queued segment by widening its id range by one on each side (firstId 10 and
    // lastId 15 become 9 and 16), with the start held at -1 or above. It returns null for an
    // invalid range or no rows, which sends queryRecord to queryNextSegment.
    if (segment != null && segment.hasValidRange()) {
      int startId = Math.max(-1, segment.firstId - 1);
      int endId = Math.min(segment.lastId + 1, Integer.MAX_VALUE);
      List<EventEntity> rangeResults = store.queryTypeOneInRange(appId,
              startId, endId, segment.count, eventId).execute();
      if (rangeResults.size() > 0) {
        return EventSegment.create(segment.session, rangeResults, segment.deleted);
      }
    }
    return null;
  }

  private int updateEventCountOfDelta(String appId, int deltaValue) {
    // A missing appId starts from 0; a count of 10 with delta -3 stores and returns 7.
    int originCount = eventCounts.containsKey(appId) ? eventCounts.get(appId) : 0;
    originCount += deltaValue;
    eventCounts.put(appId, originCount);
    if (Logger.debug) {
      Logger.info(TAG, "updateEventCountOfDelta appId:" + appId + ", delta:" + deltaValue
              + ", count:" + originCount);
    }
    return originCount;
  }

  @Override
  public boolean hasTable(String appId) {
    return appIds.containsKey(appId);
  }

  @Override
  public List<EventEntity> queryRecords(String appId, List<EventEntity> eventEntities, String eventId) {
    // Inserts the entities and raises the count by the number of rows returned; a null result
    // leaves the count unchanged.
    List<EventEntity> results = store.insertEvents(appId, eventEntities, eventId).execute();
    if (results != null) {
      updateEventCountOfDelta(appId, results.size());
    }
    return results;
  }

  @Override
  public EventSegment queryRecord(String appId, int maxSize, String eventId) {
    // A queued segment is tried first; poll removes it, so if reloading gives null it is not put
    // back here.
    EventSegment cachedSegment = segmentTrackers.get(appId).poll();
    EventSegment segment = null;
    if (cachedSegment != null) {
      segment = reloadSegment(appId, cachedSegment, eventId);
      if (Logger.debug) {
        Logger.info(TAG, eventId + "queryEventsToReport() from cache, result: " + segment);
      }
    }
    if (segment == null) {
      // With nothing reloadable, the search continues after the segment at the queue's head as
      // given by peek, or from id -1 when peek gives null.
      segment = queryNextSegment(appId, segmentTrackers.get(appId).peek(), maxSize, 0, eventId);
    }
    boolean addResult = false;
    if (segment != null && segment.isValid()) {
      // Only a segment that addRetry accepts lowers the count; a rejected one is still returned
      // but leaves the count unchanged.
      addResult = segmentTrackers.get(appId).addRetry(segment);
      if (Logger.debug) {
        Logger.info(TAG, "addToUploadingSegments() result: " + addResult);
      }
      if (addResult) {
        updateEventCountOfDelta(appId, 0 - segment.count);
      }
    }
    return segment;
  }

  private EventSegment queryNextSegment(String appId, EventSegment fromSegment, int maxCount, int level, String logTag) {
    int fromId = -1;
    if (fromSegment != null) {
      // A completed source resumes after its last id, and any other source restarts at its session
      // row's id (-1 without a session). maxId still skips children already past lastId.
      fromId = fromSegment.deleted ? fromSegment.lastId
              : (fromSegment.session != null ? fromSegment.session.getEntityId() : -1);
    }
    int maxId = fromSegment != null ? fromSegment.lastId : -1;
    // Only the first two parent rows are used: the first is the segment's parent and the second
    // bounds its children.
    List<EventEntity> parentEvents = store.queryTypeTwoFromId(appId, fromId, 2, logTag).execute();
    if (parentEvents.size() <= 0) {
      return null;
    }
    Boolean flag = initialFlags.containsKey(appId) ? initialFlags.get(appId) : null;
    boolean needNotHeadEventCheck = flag != null ? flag : false;
    // With the initial flag set, type-one rows before the first parent come out first as a
    // not-completed segment; rangeStartId drops to -1 when maxId is not below the parent id.
    if (parentEvents.size() > 0 && needNotHeadEventCheck) {
      EventEntity parent = parentEvents.get(0);
      int parentId = parent.getEntityId();
      int rangeStartId = maxId < parentId ? maxId : -1;
      List<EventEntity> cacheList = store.queryTypeOneInRange(appId, rangeStartId, parentId, maxCount, logTag).execute();
      if (cacheList.size() > 0) {
        return EventSegment.create(parent, cacheList, false);
      }
    }
    List<EventEntity> segment;
    if (parentEvents.size() > 1) {
      EventEntity parent = parentEvents.get(0);
      EventEntity nextParent = parentEvents.get(1);
      // 稍微多拿一条以检查是否读完了
      int countOffset = maxCount >= 0 ? maxCount + 1 : maxCount;
      // A parent with an event id collects children by parent id past maxId, and a parent without
      // one uses the id range up to the next parent.
      if (!TextUtils.isEmpty(parent.getEventId())) {
        segment = store.queryChildEvents(appId, parent.getEntityId(), maxId, countOffset, logTag).execute();
      } else {
        int startId = Math.max(parent.getEntityId(), maxId);
        segment = store.queryTypeOneInRange(appId, startId, nextParent.getEntityId(), countOffset, logTag).execute();
      }
      // An empty parent is deleted and the search retried, up to five times; at level 5 the empty
      // list goes on to EventSegment.create.
      if (segment.size() <= 0 && level < 5) {
        int deleteCount = store.deleteById(appId, parent.getEntityId(), logTag).execute();
        if (Logger.debug) {
          Logger.info(TAG, "deleteById() count: " + deleteCount);
        }
        return queryNextSegment(appId, fromSegment, maxCount, level + 1, logTag);
      }
      boolean completed;
      // With maxCount 20, countOffset is 21: 21 rows means more remain, so the extra row is
      // dropped and completed is false, while 20 or fewer means completed. A negative maxCount
      // keeps countOffset equal, so the segment counts as completed.
      if (countOffset == maxCount || segment.size() <= maxCount) {
        completed = true;
      } else {
        segment.remove(segment.size() - 1);
        completed = false;
      }
      return EventSegment.create(parent, segment, completed);
    } else if (parentEvents.size() > 0) {
      EventEntity parent = parentEvents.get(0);
      if (!TextUtils.isEmpty(parent.getEventId())) {
        segment = store.queryChildEvents(appId, parent.getEntityId(), maxId, maxCount, logTag).execute();
      } else {
        int startId = Math.max(parent.getEntityId(), maxId);
        segment = store.queryTypeOneInRange(appId, startId, Integer.MAX_VALUE, maxCount, logTag).execute();
      }
      if (segment.size() > 0) {
        return EventSegment.create(parent, segment, false);
      }
    }
    return null;
  }

  @Override
  public int updateRecord(String appId, EventSegment validReportSegment, String eventId) {
    int deleteCount = 0;
    // On a successful upload, deletes the rows between the segment's two ids in either order and
    // removes it from the retry set; only the range delete count is returned.
    if (validReportSegment != null) {
      StringBuilder logBuilder = new StringBuilder("deleteEventsOfReportSuccess.");
      if (validReportSegment.hasValidRange()) {
        int firstId = validReportSegment.firstId;
        int lastId = validReportSegment.lastId;
        deleteCount = store.deleteEventsInRange(appId, Math.min(firstId, lastId),
                Math.max(firstId, lastId), eventId).execute();
        logBuilder.append(" deleteByRange count:").append(deleteCount);
      }
      boolean removeSuccess = segmentTrackers.get(appId).removeRetry(validReportSegment);
      logBuilder.append(" removeUploadingSegment result:").append(removeSuccess);
      // The session row goes only when the segment was completed and the queue's contains check
      // for that session returns false.
      if (validReportSegment.deleted && !segmentTrackers.get(appId).contains(validReportSegment.session)) {
        // the session row's deletion is logged but not added to the returned count
        int deleteByIdCount = store.deleteById(appId, validReportSegment.session.getEntityId(), eventId).execute();
        logBuilder.append(" deleteById count:").append(deleteByIdCount);
      }
      if (Logger.debug) {
        Logger.info(TAG, logBuilder.toString());
      }
      // The segment is recycled, so callers must not read it after this call.
      validReportSegment.recycle();
    }
    return deleteCount;
  }

  @Override
  public int insertRecord(String appId, EventSegment validReportSegment) {
    int addCount = 0;
    // On a failed upload, a segment leaving the retry set goes back into the cache queue for
    // queryRecord to reload. Its count, e.g. 20, is added back to offset queryRecord's
    // subtraction, and this happens even when removeRetry fails.
    if (validReportSegment != null && validReportSegment.hasValidRange()) {
      addCount = validReportSegment.count;
      boolean removeSuccess = segmentTrackers.get(appId).removeRetry(validReportSegment);
      if (Logger.debug) {
        Logger.info(TAG, "removeUploadingSegment() result: " + removeSuccess);
      }
      if (removeSuccess) {
        boolean addSuccess = segmentTrackers.get(appId).offer(validReportSegment);
        if (Logger.debug) {
          Logger.info(TAG, "addToCacheSegments() result: " + addSuccess);
        }
      }
      updateEventCountOfDelta(appId, addCount);
    }
    return addCount;
  }

  private EventDao createStore(SqlClient sqlClient, ProcessInfo process, int eventType, String tag, Options options) {
    // Types 101 to 104 each pick their own helper, and any other value yields a null store.
    switch (eventType) {
      case 101: {
        return sqlClient.create(EventDao.class, new EventDbHelpers.SelfDataDbHelper(context, tag, process), options);
      }
      case 102: {
        return sqlClient.create(EventDao.class, new EventDbHelpers.DataReportDbHelper(context, tag, process), options);
      }
      case 103: {
        return sqlClient.create(EventDao.class, new EventDbHelpers.MonitorEventDbHelper(context, tag, process), options);
      }
      case 104: {
        return sqlClient.create(EventDao.class, new EventDbHelpers.SingleEventDbHelper(context, tag, process), options);
      }
      default:
        return null;
    }
  }

  /**
   * Overwrites the count rather than adding to it, unlike updateEventCountOfDelta.
   */
  private void updateEventCount(String appId, int count) {
    if (Logger.debug) {
      Logger.info(TAG, "updateEventCount appId:" + appId + ", count:" + count);
    }
    this.eventCounts.put(appId, count);
  }
}
