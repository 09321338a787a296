/*
 * Holds the outcome of one database operation: the operation type code, the SQL or where text, the
 * table, an optional open Cursor, a numeric result, inserted records and any caught error.
 * RealCall builds one per operation and hands it to its converter. After conversion, the caller
 * closes the cursor.
 */
package com.vivo.database;

import android.database.Cursor;

import java.util.List;

final class ExecResult {
    private final int type;
    private final String sql;
    private final String[] args;
    private final String table;
    private final String where;
    private final Cursor cursor;
    private final List<? extends Record> items;
    private final Throwable error;
    /**
     * Set by every constructor call. performOperation passes -1 when no row count or id was
     * produced.
     */
    private long result = -1;
    
    public ExecResult(int type, String sql, String[] args,
                      String table, String where, Cursor cursor,
                      long result, List<? extends Record> items,
                      Throwable error) {
        this.type = type;
        this.sql = sql;
        this.args = args;
        this.table = table;
        this.where = where;
        this.cursor = cursor;
        this.result = result;
        this.items = items;
        this.error = error;
    }
    
    public int getType() {
        return type;
    }
    
    public String getSql() {
        return sql;
    }
    
    public Cursor getCursor() {
        return cursor;
    }
    
    public long getResult() {
        return result;
    }
    
    public List<? extends Record> getItems() {
        return items;
    }
    
    public Throwable getError() {
        return error;
    }
}
