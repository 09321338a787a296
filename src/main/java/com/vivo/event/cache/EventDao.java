/*
 * Declares the event table's database operations as annotated methods. Each method names the
 * database to use and carries a tag. Parameters marked BindArg line up in order with the SQL
 * placeholders. Reads return rows in ascending _id order unless noted.
 */
package com.vivo.event.cache;

import com.vivo.database.DbCall;
import com.vivo.analytics.database.adapter.BindArg;
import com.vivo.analytics.database.adapter.Check;
import com.vivo.analytics.database.adapter.DbName;
import com.vivo.analytics.database.adapter.Delete;
import com.vivo.analytics.database.adapter.Insert;
import com.vivo.analytics.database.adapter.Limit;
import com.vivo.analytics.database.adapter.Query;
import com.vivo.analytics.database.adapter.Tag;

import java.util.List;

interface EventDao {
    @Insert(table = "event")
    DbCall<EventEntity> insertEvent(@DbName String dbName, EventEntity event, @Tag String tag);

    @Insert(table = "event")
    DbCall<List<EventEntity>> insertEvents(@DbName String dbName, List<EventEntity> events, @Tag String tag);

    /**
     * Pages through type-1 rows of one parent: passing the last _id seen as afterId resumes just
     * after it, since the bound is strict.
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 1 AND parent_id = ?  AND _id > ? ORDER BY _id ASC")
    DbCall<List<EventEntity>> queryChildEvents(@DbName String dbName, @BindArg int parentId, @BindArg int afterId, @Limit int limit, @Tag String tag);

    /**
     * Both bounds are exclusive, so startId 10 and endId 20 return ids 11 to 19;
     * deleteEventsInRange, by contrast, includes both ends.
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 1 AND _id > ?  AND _id < ?  ORDER BY _id ASC")
    DbCall<List<EventEntity>> queryTypeOneInRange(@DbName String dbName, @BindArg int startId, @BindArg int endId, @Limit int limit, @Tag String tag);

    /**
     * The start bound is inclusive here, so startId itself is returned if it is a type-2 row.
     */
    @Query(sql = "SELECT * FROM event WHERE data_type = 2 AND _id >= ? ORDER BY _id ASC")
    DbCall<List<EventEntity>> queryTypeTwoFromId(@DbName String dbName, @BindArg int startId, @Limit int limit, @Tag String tag);

    @Delete(table = "event")
    DbCall<Integer> deleteAll(@DbName String dbName, @Tag String tag);

    /**
     * Keeps only data_type 1 and 2 rows; in SQL a NULL data_type does not satisfy NOT IN, so such
     * rows also stay.
     */
    @Delete(table = "event", where = "data_type NOT IN ( 2, 1)")
    DbCall<Integer> deleteOtherTypes(@DbName String dbName, @Tag String tag);

    @Delete(table = "event", column = "_id")
    DbCall<Integer> deleteEvents(@DbName String dbName, List<EventEntity> events, @Tag String tag);

    /**
     * Inclusive on both ends and limited to type 1: startId 10 and endId 20 delete type-1 ids 10
     * through 20.
     */
    @Delete(table = "event", where = "data_type = 1 AND _id >= ? AND _id <= ?")
    DbCall<Integer> deleteEventsInRange(@DbName String dbName, @BindArg int startId, @BindArg int endId, @Tag String tag);

    /**
     * Inclusive, so a row whose created_at equals time is deleted too.
     */
    @Delete(table = "event", where = "created_at <= ?")
    DbCall<Integer> deleteCreatedBefore(@DbName String dbName, @BindArg long time, @Tag String tag);

    @Delete(table = "event", where = "_id = ?")
    DbCall<Integer> deleteById(@DbName String dbName, @BindArg int id, @Tag String tag);

    /**
     * Earliest by _id, not by created_at.
     */
    @Query(sql = "SELECT * FROM event ORDER BY _id ASC LIMIT 1")
    DbCall<EventEntity> queryEarliestEvent(@DbName String dbName, @Tag String tag);

    @Query(sql = "SELECT * FROM event ORDER BY _id DESC LIMIT 1")
    DbCall<EventEntity> queryLatestEvent(@DbName String dbName, @Tag String tag);

    @Check
    DbCall<Throwable> catchErrors(@DbName String dbName, @Tag String tag);

    @Query(sql = "SELECT COUNT(*) FROM event")
    DbCall<Integer> countAll(@DbName String dbName, @Tag String tag);

    @Query(sql = "SELECT COUNT(*) FROM event WHERE data_type = 1")
    DbCall<Integer> countTypeOne(@DbName String dbName, @Tag String tag);
}
