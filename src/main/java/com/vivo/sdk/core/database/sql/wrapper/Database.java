/*
 * Runs each operation through open(), which throws IllegalStateException when db is null. Query
 * and compile results are wrapped in DbCursor and DbStatement. inTransaction and close check db
 * themselves, so they return quietly on a database that never opened.
 */
package com.vivo.sdk.core.database.sql.wrapper;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open SQLite database, or none (when opening failed): without one, every statement throws
 * and inTransaction is false.
 */
public class Database {
    private final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    private SQLiteDatabase open() {
        if (db == null) throw new IllegalStateException("database is not open");
        return db;
    }

    public void beginTransaction() { open().beginTransaction(); }

    public void setTransactionSuccessful() { open().setTransactionSuccessful(); }

    public void endTransaction() { open().endTransaction(); }

    /**
     * Gives false without throwing, so callers can check it before endTransaction even when db is
     * null.
     */
    public boolean inTransaction() { return db != null && db.inTransaction(); }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public DbCursor rawQuery(String sql, String[] selectionArgs) {
        return new DbCursor(open().rawQuery(sql, selectionArgs));
    }

    public DbStatement compileStatement(String sql) {
        return new DbStatement(open().compileStatement(sql));
    }

    public void execSQL(String sql) { open().execSQL(sql); }

    public void close() {
        // A null db makes close a no-op.
        if (db != null) db.close();
    }
}
