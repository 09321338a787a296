/*
 * Pooled row object for an event table. obtain takes an instance from a shared ObjectPool created
 * with 8, fromCursor fills it from a cursor row, toContentValues writes it back as column values,
 * and recycle hands it back to the pool. reset sets the ids and type codes to -1 and everything
 * else to 0 or null. The pt type and index live in two fields but are stored as one packed pt_v
 * column through PtPacker.
 */
package com.vivo.event.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.device.util.ObjectPool;
import com.vivo.event.core.log.Logger;
import com.vivo.database.ComponentScope;
import com.vivo.database.Record;

@SuppressWarnings("unused")
public final class EventEntity extends ObjectPool.PoolItem<EventEntity> implements Record,
        ComponentScope {
    private static final ObjectPool<EventEntity> pool = new ObjectPool<>(8,
            "EventEntity",
            new ObjectPool.PoolFactory() {
                @Override
                public EventEntity create() {
                    // Inside this factory, obtain() resolves to the factory's own method rather
                    // than the static EventEntity.obtain. So create builds a new instance instead
                    // of calling back into the pool.
                    return obtain();
                }

                public EventEntity obtain() {
                    return new EventEntity();
                }
            });

    public static EventEntity obtain() {
        return pool.acquire();
    }

    public static void setPoolSize(int poolSize) {
        pool.trim(poolSize);
    }

    @SuppressWarnings("unused")
    public static void clearPool() {
        pool.clear();
    }

    private int entityId;
    private String eventId;
    private String data;
    private int parentId;

    private int dataType;

    private int originType;

    private long createdAt;
    private int dataSize;
    private int identifiers;
    private int ptType;
    private int ptIndex;

    /**
     * Hands this instance back to the shared pool that obtain draws from.
     */
    public void recycle() {
        pool.release(this);
    }

    @Override
    public int getId() {
        return entityId;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Equality depends on the id alone, whatever the other fields hold. For example, two entities
     * both reset to id -1 compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventEntity)) return false;
        return entityId == ((EventEntity) obj).getId();
    }

    @Override
    public int hashCode() {
        return entityId;
    }

    public String getData() {
        return data;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDataType() {
        return dataType;
    }

    public int getOriginType() {
        return originType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getMarks() {
        return identifiers;
    }

    public int getPtType() {
        return ptType;
    }

    @Override
    public String toString() {
        // The data payload is printed only when Logger.dataEnabled is set. identifiers is shown in
        // hex, so 10 appears as 0xa.
        final StringBuilder builder = new StringBuilder();
        builder.append("EventEntity:")
                .append("[").append("id:").append(entityId).append("]")
                .append("[").append("eventId:").append(eventId).append("]")
                .append("[").append("dataType:").append(dataType).append("]")
                .append("[").append("originType:").append(originType).append("]")
                .append("[").append("parentId:").append(parentId).append("]")
                .append("[").append("time:").append(createdAt).append("]")
                .append("[").append("size:").append(dataSize).append("]")
                .append("[").append("data:").append(Logger.dataEnabled ? data : "-").append("]")
                .append("[").append("identifiers:")
                .append("0x").append(Integer.toHexString(identifiers)).append("]")
                .append("[").append("ptType:").append(ptType).append("]")
                .append("[").append("ptIndex:").append(ptIndex).append("]");
        return builder.toString();
    }

    @Override
    protected void reset() {
        // -1 marks the id, parent and type codes as unset, while the counters and pt parts go to
        // 0.
        entityId = -1;
        eventId = null;
        data = null;
        parentId = -1;
        dataType = -1;
        originType = -1;
        createdAt = 0L;
        dataSize = 0;
        identifiers = 0;
        ptType = 0;
        ptIndex = 0;
    }

    private void setPtIndex(int ptIndex) {
        this.ptIndex = ptIndex;
    }

    @Override
    public void setId(int id) {
        entityId = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setIdentifiers(int identifiers) {
        this.identifiers = identifiers;
    }

    public void setPtType(int ptType) {
        this.ptType = ptType;
    }

    /**
     * Packs the two pt fields into one int. For example, type 2 with index 5 gives 0x00020005,
     * which is 131077.
     */
    public int getPtValue() {
        return PtPacker.packPt(ptType, ptIndex);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPtTypeAndIndex(int ptType, int ptIndex) {
        this.ptType = ptType;
        this.ptIndex = ptIndex;
    }

    /**
     * A null argument gets a fresh ContentValues; otherwise the caller's instance is filled and
     * returned. _id is never put, so these values do not set the row id.
     */
    @Override
    public ContentValues toContentValues(ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("event_id", getEventId());
        values.put("data", getData());
        values.put("parent_id", getParentId());
        values.put("data_type", getDataType());
        values.put("origin_type", getOriginType());
        values.put("created_at", getCreatedAt());
        values.put("data_size", getDataSize());

        values.put("marks", getMarks());
        values.put("pt_v", getPtValue());
        return values;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns false only for a null or closed cursor; otherwise it reads the current row and
     * returns true. getColumnIndex gives -1 for an absent column, so the query must include every
     * column read here, including marks and pt_v.
     */
    @Override
    public boolean fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) return false;

        setId(cursor.getInt(cursor.getColumnIndex("_id")));
        setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
        setData(cursor.getString(cursor.getColumnIndex("data")));
        setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
        setDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
        setOriginType(cursor.getInt(cursor.getColumnIndex("origin_type")));
        setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        setDataSize(cursor.getInt(cursor.getColumnIndex("data_size")));

        setIdentifiers(cursor.getInt(cursor.getColumnIndex("marks")));

        // Splits pt_v into the type from the high 16 bits and the index from the low 16 bits, the
        // reverse of getPtValue.
        int ptValue = cursor.getInt(cursor.getColumnIndex("pt_v"));
        setPtType(PtPacker.getPtType(ptValue));
        setPtIndex(PtPacker.getPtIndex(ptValue));
        return true;
    }
}
