/*
 * Reads rows from one table through a SELECT built from columns, tableName, whereClause and
 * orderBy, or counts matching rows with count(*). openCursor assembles the SQL, turns the where
 * values into strings through selectionArgs and runs the raw query inside a transaction. find
 * walks the returned cursor and turns each row into a RowData keyed by column name, stopping once
 * limit rows are taken. count builds its own count(*) query from the same where text and arguments
 * and reads the single result.
 */
package com.vivo.database.sql;

import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbCursor;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FindQuery {
    /**
     * Null or empty selects all columns.
     */
    protected String[] columns;
    protected SQLiteDao database;
    protected String orderBy;
    protected StringBuilder whereClause;
    protected String tableName;
    /**
     * Upper bound on the rows find returns; the default Integer.MAX_VALUE leaves it effectively
     * unbounded.
     */
    protected int limit = Integer.MAX_VALUE;
    protected ArrayList<Object> whereArgs = new ArrayList();
    protected ArrayList<Class> whereArgTypes = new ArrayList();

    protected FindQuery(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    /**
     * A missing or closed database, or an empty table name, is logged and thrown before any SQL is
     * built. Example: columns {"a","b"} on table t give "SELECT a,b FROM t", followed by the where
     * and order text when non-empty.
     */
    private DbCursor openCursor() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryFind", "db is closed");
            throw new Exception("db is closed");
        } else if (TextUtils.isEmpty(this.tableName)) {
            DnsLog.log("QueryFind", "table name is empty");
            throw new Exception("table name is empty");
        } else {
            String sql;
            StringBuilder sqlBuilder = new StringBuilder();
            if (this.columns == null || this.columns.length < 1) {
                sqlBuilder.append("SELECT * FROM ");
            } else {
                sqlBuilder.append("SELECT ");
                for (int i = 0; i < this.columns.length; i++) {
                    sqlBuilder.append(this.columns[i]);
                    if (i < this.columns.length - 1) {
                        sqlBuilder.append(",");
                    }
                }
                sqlBuilder.append(" FROM ");
            }
            sqlBuilder.append(this.tableName);
            // whereClause and orderBy are appended with no separator added, so any spacing and
            // keyword come from the stored text itself.
            if (!TextUtils.isEmpty(this.whereClause)) {
                sqlBuilder.append(this.whereClause);
            }
            if (!TextUtils.isEmpty(this.orderBy)) {
                sqlBuilder.append(this.orderBy);
            }
            sql = sqlBuilder.toString();
            Database db = this.database.getDatabase();
            DbCursor cursor;
            try {
                db.beginTransaction();
                // Every where value is bound as text produced by selectionArgs, so 5 and "5" bind
                // the same way in queries.
                cursor = db.rawQuery(sql, selectionArgs());
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                DnsLog.logException("QueryFind", th);
                throw new Exception(th);
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
            return cursor;
        }
    }

    /**
     * The where values as their String.valueOf text, e.g. 5 becomes "5"; null without a where
     * clause.
     */
    private String[] selectionArgs() {
        if (TextUtils.isEmpty(this.whereClause)) {
            return null;
        }
        String[] selectionArgs = new String[this.whereArgs.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(this.whereArgs.get(i));
        }
        return selectionArgs;
    }

    public FindQuery setTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * Returns an empty list when nothing matches. Empty columns are replaced by {"*"}, which
     * openCursor renders as "SELECT * FROM t", the same text as its own empty-columns branch.
     */
    public List<RowData> find() throws Exception {
        LinkedList<RowData> rows = new LinkedList<>();
        if (this.columns == null || this.columns.length < 1) {
            this.columns = new String[]{"*"};
        }
        // try-with-resources closes the cursor whether the loop finishes or throws.
        try (DbCursor cursor = openCursor()) {
            // The loop ends at the first of these: no cursor, no further row, or limit rows
            // already added.
            for (int i = 0; cursor != null && cursor.moveToNext() && i < this.limit; i++) {
                RowData row = new RowData();
                // Every column of the row is copied under its cursor column name. Integer values
                // come back as Long and real values as Double, whatever Java type was used when
                // inserting.
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    String columnName = cursor.getColumnName(column);
                    // One NULL column fails the whole call instead of skipping the row. The
                    // exception is caught below and reaches the caller wrapped in another
                    // Exception.
                    if (cursor.isNull(column)) {
                        throw new Exception("find a column has null value");
                    }
                    // Any other type, such as a blob, is stored as null
                    switch (cursor.getType(column)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(columnName, Long.valueOf(cursor.getLong(column)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(columnName, Double.valueOf(cursor.getDouble(column)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(columnName, cursor.getString(column));
                            break;
                        default:
                            row.put(columnName, null);
                            break;
                    }
                }
                rows.add(row);
            }
            return rows;
        } catch (Throwable th) {
            DnsLog.logException("QueryFind", th);
            throw new Exception(th);
        }
    }

    /**
     * Applies the same database and table-name checks as openCursor. Returns the number of
     * matching rows, or 0 when the query yields no row.
     */
    public int count() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryFind", "db is closed");
            throw new Exception("db is closed");
        } else if (TextUtils.isEmpty(this.tableName)) {
            DnsLog.log("QueryFind", "table name is empty");
            throw new Exception("table name is empty");
        } else {
            String sql;
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT count(*) FROM ");
            sqlBuilder.append(this.tableName);
            if (!TextUtils.isEmpty(this.whereClause)) {
                sqlBuilder.append(this.whereClause);
            }
            if (!TextUtils.isEmpty(this.orderBy)) {
                sqlBuilder.append(this.orderBy);
            }
            sql = sqlBuilder.toString();
            Database db = this.database.getDatabase();
            DbCursor cursor = null;
            try {
                db.beginTransaction();
                cursor = db.rawQuery(sql, selectionArgs());
                db.setTransactionSuccessful();
                // count(*) yields one row with one column, which is read as an int.
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
                return 0;
            } catch (Throwable e) {
                DnsLog.logException("QueryFind", e);
                throw new Exception(e);
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                // The cursor is closed after the transaction has been ended, on success and on
                // failure alike.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
