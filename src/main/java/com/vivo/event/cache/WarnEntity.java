/*
 * A pooled row of warn_params: obtain takes an instance from a shared pool and save hands it back.
 * reset sets id to -1 and clears the strings. toContentValues writes app_id, event_id and params
 * but not _id, so inserts get an autoincrement id. fromCursor reads all four columns back.
 */
package com.vivo.event.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.database.ComponentScope;
import com.vivo.database.Record;
import com.vivo.device.util.ObjectPool;

public class WarnEntity extends ObjectPool.PoolItem<WarnEntity> implements Record, ComponentScope {
    private int id;
    private String appId;
    private String eventId;
    private String warnParams;
    /**
     * Shared by every caller; the factory builds blank instances for the pool.
     */
    private static final ObjectPool<WarnEntity> pool = new ObjectPool<WarnEntity>(4, "WarnEntity", new ObjectPool.PoolFactory<WarnEntity>() {
        @Override
        public WarnEntity create() {
            return new WarnEntity();
        }
    });

    public static WarnEntity obtain() {
        return pool.acquire();
    }

    /**
     * Passes poolSize straight to the pool's trim.
     */
    public static void initPool(int poolSize) {
        pool.trim(poolSize);
    }

    public static void clearPool() {
        pool.clear();
    }

    /**
     * Despite its name this writes nothing to the database; it only releases the instance to the
     * pool.
     */
    public void save() {
        pool.release(this);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getWarnParams() {
        return warnParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WarnEntity:")
                .append("[").append("id:").append(id).append("]")
                .append("[").append("appId:").append(appId).append("]")
                .append("[").append("eventId:").append(eventId).append("]")
                .append("[").append("warnParams:").append(warnParams).append("]");
        return sb.toString();
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setWarnParams(String warnParams) {
        this.warnParams = warnParams;
    }

    @Override
    protected void reset() {
        this.id = -1;
        this.appId = null;
        this.eventId = null;
        this.warnParams = null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }

        values.put("app_id", getAppId());
        values.put("event_id", getEventId());
        values.put("params", getWarnParams());
        return values;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public boolean fromCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            this.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            this.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
            this.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
            this.setWarnParams(cursor.getString(cursor.getColumnIndex("params")));
            return true;
        } else {
            return false;
        }
    }
}
