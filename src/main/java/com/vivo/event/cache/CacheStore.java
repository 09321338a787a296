/*
 * Declares the operations an event store offers on named tables: inserting events and segments,
 * updating and querying them with optional where clauses, checking that a table exists, clearing
 * it and counting its rows.
 */
package com.vivo.event.cache;

import com.vivo.analytics.config.ConfigImpl;

import java.util.List;

/**
 * 事件数据存储/访问接口
 */
public interface CacheStore {
    int insertEvent(String table, EventEntity entity, ConfigImpl config, String uuid);

    int insertRecord(String table, EventSegment segment);

    int updateRecord(String table, EventSegment segment, String whereClause);

    EventSegment queryRecord(String table, int id, String whereClause);

    List<EventEntity> queryRecords(String table, List<EventEntity> entities, String whereClause);

    boolean hasTable(String table);

    int clearTable(String table);

    int updateRecords(String table, List<EventEntity> events, String whereClause);

    int countRecords(String table);
}
