/*
 * Forwards every call to the wrapped Cursor, unchanged. The constructor is package-private, so
 * cursors come only from Database.rawQuery. Being Closeable lets callers use try-with-resources.
 */
package com.vivo.sdk.core.database.sql.wrapper;

import android.database.Cursor;

import java.io.Closeable;

/**
 * The rows of a query, read forward.
 */
public class DbCursor implements Closeable {
    private final Cursor cursor;

    DbCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * A new cursor sits before the first row, so the first call moves onto row one. It returns
     * false once past the last row.
     */
    public boolean moveToNext() { return cursor.moveToNext(); }

    public int getColumnCount() { return cursor.getColumnCount(); }

    public String getColumnName(int column) { return cursor.getColumnName(column); }

    /**
     * Gives one of the Cursor.FIELD_TYPE_ constants; column indices start at 0.
     */
    public int getType(int column) { return cursor.getType(column); }

    public boolean isNull(int column) { return cursor.isNull(column); }

    public String getString(int column) { return cursor.getString(column); }

    public int getInt(int column) { return cursor.getInt(column); }

    public long getLong(int column) { return cursor.getLong(column); }

    public double getDouble(int column) { return cursor.getDouble(column); }

    @Override
    public void close() { cursor.close(); }
}
