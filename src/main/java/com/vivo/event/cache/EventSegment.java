/*
 * Pooled batch of event entities under one session entity, recording the first and last entity ids
 * and the count when it is created. create fills an instance taken from the pool, and recycle
 * hands it back. reset recycles every entity in the list before dropping it. Segments order by
 * lastId and are equal when session, count and id range match, regardless of the list contents.
 */
package com.vivo.event.cache;

import com.vivo.device.util.ObjectPool;
import com.vivo.event.core.log.Logger;

import java.util.List;

public final class EventSegment extends ObjectPool.PoolItem<EventSegment> implements Comparable {
    private static final ObjectPool<EventSegment> pool = new ObjectPool<>(3,
            "EventSegment",
            new ObjectPool.PoolFactory() {
                @Override
                public EventSegment create() {
                    return obtain();
                }

                public EventSegment obtain() {
                    return new EventSegment();
                }
            });

    /**
     * The list is stored by reference, not copied, and its entities are recycled when the segment
     * is reset.
     */
    public static EventSegment create(EventEntity session, List<EventEntity> entities,
            boolean deleted) {
        EventSegment segment = pool.acquire();
        segment.session = session;
        segment.entities = entities;
        segment.deleted = deleted;

        // firstId and lastId come from the first and last list positions, not from a minimum and
        // maximum. For ids [4, 7, 9] that gives firstId 4, lastId 9 and count 3. A null or empty
        // list leaves both ids at -1 and count at 0.
        int firstId = -1;
        int lastId = -1;
        int count = 0;
        if (entities != null) {
            count = entities.size();
            if (count > 0) {
                firstId = entities.get(0).getId();
                lastId = entities.get(count - 1).getId();
            }
        }

        segment.firstId = firstId;
        segment.lastId = lastId;
        segment.count = count;
        return segment;
    }

    public static void clearPool() {
        pool.clear();
    }

    public static void setPoolSize(int poolSize) {
        pool.trim(poolSize);
    }

    private EventSegment() {
    }

    public EventEntity session;
    public List<EventEntity> entities;
    int firstId;
    int lastId;
    public int count;
    boolean deleted;
    private boolean recycled = false;

    @Override
    protected void reset() {
        session = null;
        releaseEntities();
        firstId = -1;
        lastId = -1;
        count = 0;
        deleted = false;
        recycled = false;
    }

    /**
     * Returns each entity to its pool, then empties the list and drops the reference. An empty
     * list is left as is and stays referenced.
     */
    private void releaseEntities() {
        if (entities != null && entities.size() > 0) {
            for (EventEntity e : entities) {
                e.recycle();
            }
            entities.clear();
            entities = null;
        }
    }

    public void recycle() {
        pool.release(this);
    }

    /**
     * Requires a session, a non-negative ordered id range and a non-empty list. A segment created
     * with an empty list already fails hasValidRange, because both ids are -1.
     */
    boolean isValid() {
        return hasValidRange() && entities != null && entities.size() > 0;
    }

    @Override
    public int compareTo(Object r) {
        EventSegment rSg = (EventSegment) r;
        return compareByLastId(rSg);
    }

    boolean hasValidRange() {
        return session != null && firstId >= 0 && lastId >= 0 && firstId <= lastId;
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public boolean equals(Object rhs) {
        if (!(rhs instanceof EventSegment)) return false;
        EventSegment rSg = (EventSegment) rhs;
        if (session != null && rSg.session != null) {
            return rSg.session.equals(session)
                    && rSg.count == count
                    && rSg.firstId == firstId
                    && rSg.lastId == lastId;
        } else {
            return session == null && rSg.session == null
                    && rSg.count == count
                    && rSg.firstId == firstId
                    && rSg.lastId == lastId;
        }

    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("EventSegment:")
                .append("[").append("session:").append(session).append("]")
                .append("[").append("delete:").append(deleted).append("]")
                .append("[").append("firstId:").append(firstId).append("]")
                .append("[").append("lastId:").append(lastId).append("]")
                .append("[").append("count:").append(count).append("]")
                .append("[").append("entities")
                .append(Logger.dataEnabled ? entities : "-").append("]");
        return builder.toString();
    }

    /**
     * Subtracts the lastIds, so a segment ending at id 12 sorts after one ending at 9 (12 - 9 =
     * 3). A null argument gives -1.
     */
    public int compareByLastId(EventSegment rSg) {
        return rSg != null ? lastId - rSg.lastId : -1;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
