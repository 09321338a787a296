package com.vivo.sdk.core.database.sql.wrapper;

import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * A compiled statement whose "?" arguments are bound in order, each as its given type:
 * Integer, Long and Boolean (1 or 0) as integers, Float and Double as reals, the rest as text.
 */
public class DbStatement {
    private final SQLiteStatement statement;

    DbStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindArgs(List<Object> values, List<Class> types) {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            Class type = types.get(i);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (type == Integer.class || type == Long.class) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (type == Boolean.class) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (type == Float.class || type == Double.class) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else {
                statement.bindString(index, String.valueOf(value));
            }
        }
    }

    public long executeInsert() { return statement.executeInsert(); }

    public int executeUpdateDelete() { return statement.executeUpdateDelete(); }

    public void close() { statement.close(); }
}
