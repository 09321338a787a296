/*
 * Owns one SQLite connection described by a SQLiteBuilder and exposes it through a Database
 * wrapper. The constructor opens the file at once, compares the stored schema version with the
 * builder's and fires the builder's callbacks. recreate drops every user table in a transaction,
 * deleteDatabase removes the file, and close releases everything. When opening fails, a Database
 * wrapping null stands in, so getDatabase never returns null.
 */
package com.vivo.database.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbCursor;
import com.vivo.sysinfo.DnsLog;

import java.io.Closeable;
import java.io.File;

public class SQLiteDao implements Closeable {
    protected SQLiteBuilder builder;
    protected Database database;
    protected Context context;

    protected SQLiteDao(SQLiteBuilder builder, Context context) {
        // Holding the application context keeps the connection from referencing a short-lived
        // component such as an Activity.
        this.context = context == null ? null : context.getApplicationContext();
        this.builder = builder;
        this.database = openDatabase(builder);
    }

    protected Database openDatabase(SQLiteBuilder builder) {
        // Returns before the try, so in this case no callback runs, not even onFinal.
        if (builder == null || context == null) {
            DnsLog.error("SQLiteDao", "builder or context is null");
            return new Database(null);
        }
        try {
            SQLiteDatabase sqLiteDatabase;
            if (builder.getDirectory() != null) {
                File file = new File(builder.getDirectory(), builder.getDbname());
                if (!file.exists()) {
                    // Parent folders are created first because CREATE_IF_NECESSARY creates the
                    // file but not missing directories.
                    file.getParentFile().mkdirs();
                }
                sqLiteDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } else {
                sqLiteDatabase = context.openOrCreateDatabase(builder.getDbname(), Context.MODE_NO_LOCALIZED_COLLATORS, null);
            }
            // Assigned before the callbacks run, so an onUpgrade handler can reach the open
            // database through getDatabase.
            this.database = new Database(sqLiteDatabase);
            int oldVersion = sqLiteDatabase.getVersion();
            int newVersion = builder.getVersion();
            if (oldVersion != newVersion) {
                // Example: stored version 1 with builder version 3 calls onUpgrade(this, 1, 3),
                // while stored 3 with builder 2 calls onDowngrade. The version is written first,
                // so a callback that throws still leaves the new version stored, and the throw is
                // reported through onError.
                sqLiteDatabase.setVersion(newVersion);
                if (builder.getCallback() != null) {
                    if (oldVersion < newVersion) {
                        builder.getCallback().onUpgrade(this, oldVersion, newVersion);
                    } else {
                        builder.getCallback().onDowngrade(this, oldVersion, newVersion);
                    }
                }
            }
        } catch (Throwable ex) {
            DnsLog.exception("SQLiteDao", ex);
            if (database == null) {
                database = new Database(null);
            }
            if (builder.getCallback() != null) {
                builder.getCallback().onError(this, ex);
            }
        } finally {
            if (database == null) {
                database = new Database(null);
            }
            // onFinal runs after success and failure alike, and after onError when opening failed.
            if (builder.getCallback() != null) {
                builder.getCallback().onFinal(this);
            }
        }
        return database;
    }

    public Database getDatabase() {
        return database == null ? new Database(null) : database;
    }


    public boolean deleteDatabase() {
        if (builder == null || context == null) {
            return false;
        }
        try {
            // Returns false when the name is empty, when a file in the custom directory does not
            // exist, or when deletion throws.
            if (!TextUtils.isEmpty(builder.getDbname())) {
                if (builder.getDirectory() == null) {
                    return context.deleteDatabase(builder.getDbname());
                }
                File file = new File(builder.getDirectory(), builder.getDbname());
                if (file.exists()) {
                    return SQLiteDatabase.deleteDatabase(file);
                }
            }
        } catch (Throwable e) {
            DnsLog.exception("SQLiteDao", e);
        }
        return false;
    }

    public void recreate() throws Exception {
        if (database == null) {
            DnsLog.error("SQLiteDao", "database is null");
            throw new Exception("database is null");
        }
        try {
            // If any drop throws, setTransactionSuccessful is skipped before endTransaction, and
            // the error is rethrown wrapped in Exception.
            database.beginTransaction();
            dropAllTables(database);
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            DnsLog.exception("SQLiteDao", e);
            throw new Exception(e);
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    protected void dropAllTables(Database db) throws Exception {
        DbCursor cursor;
        try {
            cursor = db.rawQuery("select name from sqlite_master where type = 'table'", null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String tableName = cursor.getString(0);
                        // Skips Android's locale table and SQLite's autoincrement table, which
                        // SQLite refuses to drop.
                        if ("android_metadata".equals(tableName) || "sqlite_sequence".equals(tableName)) {
                            continue;
                        }
                        db.execSQL("DROP TABLE IF EXISTS " + tableName);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            DnsLog.exception("SQLiteDao", e);
            throw new Exception(e);
        }
    }

    @Override
    public void close() {
        if (database == null) {
            return;
        }
        try {
            database.close();
        } catch (Throwable e) {
            DnsLog.exception("SQLiteDao", e);
        }
        // With these fields cleared, isClosed is true, and SQLites.open then replaces this DAO.
        database = null;
        builder = null;
        context = null;
    }

    public boolean isClosed() {
        return database == null || builder == null || context == null;
    }
}
