/*
 * Declares the warn_params operations: insert one or many WarnEntity rows, read rows for one event
 * id in ascending _id order up to a limit, and delete all rows of an event id.
 */
package com.vivo.event.cache;

import com.vivo.database.DbCall;
import com.vivo.analytics.database.adapter.BindArg;
import com.vivo.analytics.database.adapter.Delete;
import com.vivo.analytics.database.adapter.Insert;
import com.vivo.analytics.database.adapter.Limit;
import com.vivo.analytics.database.adapter.Query;

import java.util.List;

public interface WarnDao {
    @Insert(table = "warn_params")
    DbCall<Integer> insertWarn(WarnEntity warn);

    @Insert(table = "warn_params")
    DbCall<Integer> insertWarns(List<WarnEntity> warns);

    @Query(sql = "SELECT * FROM warn_params WHERE event_id = ? ORDER BY _id ASC")
    DbCall<List<WarnEntity>> queryByEventId(@BindArg String eventId, @Limit int limit);

    @Delete(table = "warn_params", where = "event_id = ?")
    DbCall<Integer> deleteByEventId(@BindArg String eventId);
}
