/*
 * Stores warns through a WarnDao on a handler thread. emit posts each warn as message 1. On the
 * handler, warns flagged persistent are buffered in pendingWarns and a flush (message 3) is
 * scheduled 10 seconds out, with each new one pushing the flush back; other warns are inserted at
 * once. Message 2 takes a list of warns and handles each one the same way. pendingWarns is used
 * only inside dispatch, so all its changes run on the handler's looper thread, while queryEntities
 * and countRows go straight to the store on the caller's thread.
 */
package com.vivo.warncache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.event.cache.WarnDao;
import com.vivo.event.cache.WarnEntity;
import com.vivo.api.task.thread.NamedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WarnEmitter {
    private static final long FLUSH_DELAY_MS = TimeUnit.SECONDS.toMillis(10L);
    /**
     * Set to the first emitter constructed; later emitters never replace it.
     */
    @Deprecated
    private static WarnEmitter instance = null;
    private final Handler handler;
    private List<CachedWarn> pendingWarns = new ArrayList();
    private final WarnDao store;

    public WarnEmitter(final WarnDao warnDao, final Looper looper) {
        this.store = warnDao;
        this.handler = new WarnEmitter.CacheHandler(looper);
        if (instance == null) {
            instance = this;
        }

    }

    public boolean emit(final CachedWarn warnBase) {
        // Returns true whether or not storage later succeeds; the dispatch result is not passed
        // back.
        Message.obtain(this.handler, 1, warnBase).sendToTarget();
        return true;
    }

    public boolean flushDelayed(long delayMillis) {
        boolean hasEvent = false;
        // Removing any queued flush first turns repeated calls into a trailing delay: three calls
        // 2 s apart with a 10 s delay flush once, 10 s after the last call.
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }

        Message msg = Message.obtain(this.handler, 3, null);
        // Reports whether the handler accepted the delayed message.
        if (this.handler.sendMessageDelayed(msg, delayMillis)) {
            hasEvent = true;
        }

        return hasEvent;
    }

    public List<WarnEntity> queryEntities(String warnType) {
        return (List) this.store.queryByEventId(warnType, 1000).getResult();
    }

    public void cancelFlush() {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }

    }

    public int countRows(String warnType) {
        return (Integer) this.store.deleteByEventId(warnType).getResult();
    }

    private class CacheHandler extends NamedHandler<Object> {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        // what: 1 = single warn, 2 = batch of warns, 3 = flush pending persistent warns
        @Override
        protected boolean dispatch(int what, Object obj) {
            boolean result = true;
            switch (what) {
                case 1:
                    CachedWarn memory = (CachedWarn) obj;
                    if (memory.isPersistent()) {
                        WarnEmitter.this.pendingWarns.add(memory);
                        WarnEmitter.this.flushDelayed(WarnEmitter.FLUSH_DELAY_MS);
                    } else {
                        WarnEntity entity = memory.toEntity();
                        // Non-persistent warns are inserted immediately; a negative insert result
                        // makes dispatch return false.
                        result = ((Integer) WarnEmitter.this.store.insertWarn(entity).getResult()).intValue() >= 0;
                        entity.save();
                    }
                    break;

                case 2:
                    List<CachedWarn> warns = (List) obj;
                    List<WarnEntity> insertList = null;
                    boolean needFlush = false;

                    for (CachedWarn warn : warns) {
                        if (warn.isPersistent()) {
                            // ArrayList.add returns true, so needFlush becomes true as soon as any
                            // persistent warn appears in the batch.
                            needFlush = WarnEmitter.this.pendingWarns.add(warn);
                        } else {
                            if (insertList == null) {
                                insertList = new ArrayList(warns.size());
                            }
                            insertList.add(warn.toEntity());
                        }
                    }

                    if (needFlush) {
                        WarnEmitter.this.flushDelayed(WarnEmitter.FLUSH_DELAY_MS);
                    }

                    // With no non-persistent entries, the result is whether a flush was scheduled;
                    // otherwise it is the outcome of the batch insert.
                    result = needFlush;
                    if (insertList != null && insertList.size() > 0) {
                        result = ((Integer) WarnEmitter.this.store.insertWarns(insertList).getResult()).intValue() >= 0;
                        this.flushEntities(insertList);
                    }
                    break;

                case 3:
                    // An empty buffer yields false and makes no store call.
                    result = false;
                    if (WarnEmitter.this.pendingWarns != null && WarnEmitter.this.pendingWarns.size() > 0) {
                        // The buffer is copied and cleared before inserting, so it is empty again
                        // even if the insert fails.
                        List<CachedWarn> curWarns = new ArrayList(WarnEmitter.this.pendingWarns);
                        WarnEmitter.this.pendingWarns.clear();
                        List<WarnEntity> entries = new ArrayList(curWarns.size());

                        for (CachedWarn warn : curWarns) {
                            entries.add(warn.toEntity());
                        }

                        result = ((Integer) WarnEmitter.this.store.insertWarns(entries).getResult()).intValue() >= 0;
                        this.flushEntities(entries);
                    }
                    break;

                default:
                    return false;
            }

            return result;
        }

        private void flushEntities(List<WarnEntity> warnEntities) {
            for (WarnEntity entity : warnEntities) {
                entity.save();
            }

        }

        @Override
        protected boolean isTimingEnabled() {
            return false;
        }

        @Override
        protected String getTag() {
            return "CacheHandler";
        }
    }
}
