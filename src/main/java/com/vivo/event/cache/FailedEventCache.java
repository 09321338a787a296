/*
 * Holds events whose upload failed in two caches keyed and ordered by event id. retryCache takes
 * events whose config turns retry on, up to 50, and mergeCache takes other events in realtime
 * mode, up to 20. takeRetryEvents and takeMergeEvents copy a cache into an in-flight list and
 * raise the retrying or merging flag. While a flag is up, further takes of that kind are refused;
 * the matching upload callback clears the list, runs the caller's callback and drops the flag.
 * matchMergeCache and matchRetryCache check a database query against the in-flight id span and
 * record a hit in queried, which every callback passes on. A read-write lock guards maps and
 * lists, and volatile flags let the take methods do a quick check before locking.
 */
package com.vivo.event.cache;

import android.os.SystemClock;

import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.config.EventConfig;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nullable;

public class FailedEventCache {


    //合并缓存
    private final TreeMap<Integer, EventEntity> mergeCache;

    //重试缓存
    private final TreeMap<Integer, EventEntity> retryCache;

    //当前配置
    private final ConfigImpl storage;

    //标记当前是否有合并事件
    private volatile boolean merging = false;

    //标记当前是否有重试事件
    private volatile boolean retrying = false;

    //标记是否已经查询过数据库查过缓存
    private volatile boolean queried = false;

    /**
     * SystemClock.elapsedRealtime of the last takeMergeEvents that handed out events; further
     * merge takes wait 10 seconds from it.
     */
    private long lastMergeTime = 0L;

    //正在上传的合并缓存
    private final LinkedList<EventEntity> mergeList;

    //正在上传的重试事件
    private final LinkedList<EventEntity> retryList;

    /**
     * Write lock for every change to caches, lists and flags; read lock only for the match checks
     * and isRetryCacheEmpty.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    public FailedEventCache(ConfigImpl cfg) {
        storage = cfg;
        mergeList = new LinkedList<EventEntity>();
        retryList = new LinkedList<EventEntity>();
        // Keys are event ids, so the first entry is always the lowest id, which eviction in
        // addFailedEvents drops.
        mergeCache = new TreeMap<Integer, EventEntity>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
        retryCache = new TreeMap<Integer, EventEntity>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
    }

    /**
     * removeQueried acts only when its batchId equals this value.
     */
    private int batchId;

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    /**
     * True when start or end falls inside the id span of list, taken from its first and last
     * elements, so list must be non-empty and sorted by id. Example: list ids 5 to 12 with range
     * 10 to 30 gives true because 10 lies inside. Range 13 to 30 gives false. Range 1 to 30 also
     * gives false, since neither end lies inside even though the range covers the list.
     */
    private static boolean containsRange(List<EventEntity> list, int start, int end) {
        boolean hasStartId = false;
        boolean hasEndId = false;
        final int listStart = list.get(0).getId();
        final int listClose = list.get(list.size() - 1).getId();
        if(listStart <= start && listClose >= start) {
            hasStartId = true;
        }
        if(listStart <= end && listClose >= end) {
            hasEndId = true;
        }
        if(Logger.DEBUG){
            Logger.debug("ImmFailedCache",
                    "containsCache queriedStart:" + listStart + " queriedEnd:" + listClose
                            + " cacheStart:" + start+ "cacheEnd" + end);
        }
        return hasStartId || hasEndId;

    }

    public interface UploadCallback {
        public void onUploaded(boolean queried, List<EventEntity> list, String appId);
    }
    /**
     * Matches only while a merge upload is in flight with a non-empty list; a hit sets queried,
     * which the next callbacks hand to UploadCallback.
     */
    public boolean matchMergeCache(List<EventEntity> queried) {
        boolean match = false;
        readLock.lock();
        try {
            if(merging && !mergeList.isEmpty()) {
                match = containsRange(queried, mergeList.getFirst().getId(), mergeList.getLast().getId());
            }
            if(match && !this.queried) {
                this.queried = true;
            }
        } finally {
            readLock.unlock();
        }

        return match;
    }

    /**
     * Same test as matchMergeCache, against the in-flight retry list.
     */
    public boolean matchRetryCache(List<EventEntity> queried) {
        boolean match = false;
        readLock.lock();
        try {
            if(retrying && !retryList.isEmpty()) {
                match = containsRange(queried, retryList.getFirst().getId(), retryList.getLast().getId());
            }
            if(match && !this.queried) {
                this.queried = true;
            }
        } finally {
            readLock.unlock();
        }

        return match;
    }

    /**
     * Ends a successful merge upload. A merge batch can hold retry events too (see
     * takeMergeEvents), so each id leaves both caches. The callback runs while the write lock is
     * held, so other threads calling in here wait until it returns. merging drops only after it.
     */
    public void onRemoveUploaded(List<EventEntity> uploaded, UploadCallback callback, String appId) {
        writeLock.lock();
        try {
            if(uploaded != null) {
                for(final EventEntity e : uploaded) {
                    mergeCache.remove(e.getId());
                    retryCache.remove(e.getId());
                }
                if(Logger.DEBUG) {
                    Logger.debug("ImmFailedCache", "remove Uploaded :" + uploaded);
                }
            }
            mergeList.clear();
            callback.onUploaded(queried, uploaded, appId);
            merging = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Ends a failed merge upload: the events stay in both caches for a later take, and the
     * callback gets null instead of a list.
     */
    public void onRemoveFailed(List<EventEntity> unuploaded, UploadCallback callback, String appId) {
        if(unuploaded != null) {
            if(Logger.DEBUG) {
                Logger.debug("ImmFailedCache", "remove Upload Failed:" + unuploaded);
            }
        }
        writeLock.lock();
        try {
            final boolean oldQueried = queried;
            mergeList.clear();
            callback.onUploaded(oldQueried, null, appId);
            merging = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Ends a successful retry upload; only retryCache is cleaned, because takeRetryEvents hands
     * out retry events alone.
     */
    public void onUploadSuccess(List<EventEntity> uploaded, UploadCallback callback, String appId) {
        writeLock.lock();
        try {
            if(uploaded != null) {
                for(EventEntity e : uploaded) {
                    retryCache.remove(e.getId());

                }
                if(Logger.DEBUG) {
                    Logger.debug("ImmFailedCache", "retry-upload success， remove retryCache:" + uploaded);
                }
            }
            retryList.clear();
            callback.onUploaded(queried, uploaded, appId);
            retrying = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Ends a failed retry upload; retryCache keeps the events, and the callback gets null.
     */
    public void onUploadFailed(List<EventEntity> unuploaded, UploadCallback callback, String appId) {
        if(unuploaded != null) {
            if(Logger.DEBUG) {
                Logger.debug("ImmFailedCache", "Upload retryCache Failed:" + unuploaded);
            }
        }
        writeLock.lock();
        try {
            retryList.clear();
            callback.onUploaded(queried, null, appId);
            retrying = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Starts a retry upload when neither upload is in flight and retry is on, returning a copy of
     * retryCache in ascending id order. Returns null when busy, when retry is off, or when the
     * cache is empty; in the empty case retrying is dropped again so a later call can try.
     */
    @Nullable
    public List<EventEntity> takeRetryEvents() {
        List<EventEntity> retryEvents = null;
        if(Logger.DEBUG) {
            Logger.debug("ImmFailedCache", "mMergeState:" + merging + ",mIsRetryState:" + retrying);
        }
        if(!merging && !retrying && storage.isRetryOn()) {
            writeLock.lock();
            try {
                // Rechecking under the write lock stops two threads that both passed the unlocked
                // check from starting the same upload.
                if(merging || retrying) {
                    return null;
                }
                retrying = true;
                if(!retryCache.isEmpty()) {
                    retryEvents = new ArrayList<EventEntity>(retryCache.values());
                }

                if(retryEvents == null) {
                    retrying = false;
                } else {
                    retryList.addAll(retryEvents);
                }
            } finally {
                writeLock.unlock();
            }
        }
        if(Logger.DEBUG) {
            Logger.debug("ImmFailedCache", "get retryEvents:" + retryEvents);
        }
        return retryEvents;
    }

    /**
     * Starts a merge upload in realtime mode. While a retry upload is in flight, only mergeCache
     * goes out; otherwise retry events come first and merge events follow, so one batch can carry
     * both. Example: retryCache ids 3 and 7 and mergeCache id 5, with no retry in flight, gives
     * [3, 7, 5].
     */
    @Nullable
    public List<EventEntity> takeMergeEvents() {
        List<EventEntity> mergeEvents = null;
        if(Logger.DEBUG && merging) {
            Logger.debug("ImmFailedCache", "isMergeState:" + merging);
        }
        // 10 * 1000 is in milliseconds of elapsedRealtime, so merge takes are at least ten seconds
        // apart.
        if(!merging && storage.isRealtimeMode() &&
                (SystemClock.elapsedRealtime() - lastMergeTime) > 10 * 1000) {
            writeLock.lock();
            try {
                if(merging) {
                    return null;
                }
                merging = true;
                if(retrying) {
                    if(!mergeCache.isEmpty()) {
                        mergeEvents = new ArrayList<EventEntity>(mergeCache.values());
                        if(Logger.DEBUG){
                            Logger.debug("ImmFailedCache", "retry status :only add merge events data");
                        }
                    }
                } else {
                    if(Logger.DEBUG){
                        Logger.debug("ImmFailedCache", "not retry status : add retry and merge events data");
                    }
                    if(!retryCache.isEmpty()) {
                        mergeEvents = new ArrayList<EventEntity>(retryCache.values());
                        if(Logger.DEBUG){
                            Logger.debug("ImmFailedCache", "01:add retry events");
                        }
                        if(!mergeCache.isEmpty()) {
                            mergeEvents.addAll(mergeCache.values());
                            if(Logger.DEBUG){
                                Logger.debug("ImmFailedCache", "02:add merge events");
                            }
                        }
                    } else if(!mergeCache.isEmpty()) {
                        if(Logger.DEBUG){
                            Logger.debug("ImmFailedCache", "only add merge events");
                        }
                        mergeEvents = new ArrayList<EventEntity>(mergeCache.values());
                    }
                }

                // An empty result drops merging and leaves lastMergeTime alone, so finding nothing
                // does not start the ten-second wait.
                if(mergeEvents == null) {
                    merging = false;
                } else {
                    mergeList.addAll(mergeEvents);
                    lastMergeTime = SystemClock.elapsedRealtime();
                }
            } finally {
                writeLock.unlock();
            }
        }
        if(Logger.DEBUG) {
            Logger.debug("ImmFailedCache", "mergeEvents:" + mergeEvents);
        }
        return mergeEvents;
    }

    public boolean isRetryCacheEmpty() {
        readLock.lock();
        try {
            return retryCache.isEmpty();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Drops the given ids from both caches, but only for the current batchId; a stale batch is
     * ignored. Unlike the upload callbacks it leaves flags and in-flight lists untouched.
     */
    public void removeQueried(int batchId, List<EventEntity> uploaded) {
        if(batchId != this.batchId) {
            return;
        }
        if(uploaded != null && !uploaded.isEmpty()) {
            writeLock.lock();
            try {
                for(EventEntity e : uploaded) {
                    mergeCache.remove(e.getId());
                    retryCache.remove(e.getId());
                }
                if(Logger.DEBUG) {
                    Logger.debug("ImmFailedCache", "removeQueried:" + uploaded.size());
                }
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * Puts each failed event into at most one cache. It goes to retryCache when retry is on and
     * its event config turns retry on, otherwise to mergeCache in realtime mode, otherwise
     * nowhere. Null events, negative ids and null or empty event names are skipped.
     */
    public void addFailedEvents(List<EventEntity> failed) {
        if(failed != null && failed.size() > 0) {
            if(storage.isRealtimeMode() || storage.isRetryOn()) {
                final Iterator<EventEntity> it = failed.iterator();
                writeLock.lock();
                try {
                    while(it.hasNext()) {
                        EventEntity e = it.next();
                        if(e == null) {
                            continue;
                        }
                        int eventId = e.getId();
                        if(eventId < 0) {
                            continue;
                        }
                        String eventName = e.getEventId();
                        if(eventName == null || eventName.isEmpty()) {
                            continue;
                        }

                        final EventConfig config = storage.getEventConfig(eventName); //can be null
                        if(storage.isRetryOn() && config != null && config.isRetrySwitchOn()) {

                            // At 50 entries the lowest id is evicted before inserting: ids 1 to 50
                            // plus 60 leave 2 to 50 and 60. Re-adding an id already present still
                            // evicts first, leaving 49.
                            if(retryCache.size() >= 50) {
                                retryCache.pollFirstEntry();
                            }

                            retryCache.put(eventId, e);
                            if(Logger.DEBUG) {
                                Logger.debug("ImmFailedCache", "add retry cache:"
                                        + ",cache size:" + retryCache.size());
                            }
                        } else if(storage.isRealtimeMode()) {
                            // Same eviction at 20 entries: ids 1 to 20 plus 25 leave 2 to 20 and
                            // 25.
                            if(mergeCache.size() >= 20) {
                                mergeCache.pollFirstEntry();
                            }
                            mergeCache.put(eventId, e);
                            if(Logger.DEBUG) {
                                Logger.debug("ImmFailedCache", "add merged cache:" + e.toString());
                            }
                        }
                    }
                } finally {
                    writeLock.unlock();
                }
            }
        }

    }
}
