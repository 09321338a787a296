/*
 * Hands out one shared query entry point per database name. open, guarded by a global lock, looks
 * up a cached instance by the builder's database name. It builds a new SQLiteDao only when none is
 * cached or the cached one is closed, and openAsync does the same on ThreadHelper's worker thread.
 * Each table method checks that the DAO is open and the table name is non-empty, then returns a
 * query or statement builder bound to that DAO.
 */
package com.vivo.database.sql;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.vivo.sysinfo.DnsLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SQLites {
    private static final Object LOCK = new Object();
    private static final SQLitesCache CACHE = new SQLitesCache();
    private SQLiteDao dao;

    public SQLites(SQLiteDao dao) {
        this.dao = dao;
    }

    public SQLiteDao getDao() {
        return dao;
    }

    public boolean isClosed() {
        return dao == null || dao.isClosed();
    }

    /**
     * Throws rather than returning null, both when the DAO is closed and when the table name is
     * null or empty. The other table methods follow the same rule.
     */
    public FindQuery selectTable(String table) throws Exception {
        if (isClosed()) {
            DnsLog.error("SQLites", "SQLites is closed");
            throw new Exception("SQLites is closed");
        }
        if (TextUtils.isEmpty(table)) {
            DnsLog.error("SQLites", "table name is empty");
            throw new Exception("table name is empty");
        }
        return new FindQuery(getDao()).setTable(table);
    }

    public UpdateBuilder updateTable(String table) throws Exception {
        if (isClosed()) {
            DnsLog.error("SQLites", "SQLites is closed");
            throw new Exception("SQLites is closed");
        }
        if (TextUtils.isEmpty(table)) {
            DnsLog.error("SQLites", "table name is empty");
            throw new Exception("table name is empty");
        }
        return new UpdateBuilder(getDao()).setTable(table);
    }

    public InsertBuilder insertTable(String table) throws Exception {
        if (isClosed()) {
            DnsLog.error("SQLites", "SQLites is closed");
            throw new Exception("SQLites is closed");
        }
        if (TextUtils.isEmpty(table)) {
            DnsLog.error("SQLites", "table name is empty");
            throw new Exception("table name is empty");
        }
        return new InsertBuilder(getDao()).setTable(table);
    }

    public DeleteBuilder deleteTable(String table) throws Exception {
        if (isClosed()) {
            DnsLog.error("SQLites", "SQLites is closed");
            throw new Exception("SQLites is closed");
        }
        if (TextUtils.isEmpty(table)) {
            DnsLog.error("SQLites", "table name is empty");
            throw new Exception("table name is empty");
        }
        return new DeleteBuilder(getDao()).setTable(table);
    }

    public TableBuilder createTable(String table) throws Exception {
        if (isClosed()) {
            DnsLog.error("SQLites", "SQLites is closed");
            throw new Exception("SQLites is closed");
        }
        if (TextUtils.isEmpty(table)) {
            DnsLog.error("SQLites", "table name is empty");
            throw new Exception("table name is empty");
        }
        return new TableBuilder(getDao()).setTable(table);
    }

    public static SQLites open(final SQLiteBuilder builder, final Context context) {
        // The lock makes check-and-create atomic, so concurrent callers for one name share a
        // single DAO instead of each opening the file.
        synchronized (LOCK) {
            // The cache key is only the name, so a later builder with the same name but another
            // version or directory gets the instance built from the first. With an empty name
            // nothing is cached, and every call opens a new DAO.
            SQLites sqLites = CACHE.get(builder.getDbname());
            if (sqLites == null || sqLites.isClosed()) {
                sqLites = new SQLites(new SQLiteDao(builder, context));
                CACHE.put(builder.getDbname(), sqLites);
            }
            return sqLites;
        }
    }

    public static void openAsync(final SQLiteBuilder builder, final Context context, final ValueCallback<SQLites> callback) {
        ThreadHelper.post(ThreadHelper.newTask("SQLites", new Runnable() {
            @Override
            public void run() {
                // open runs on the worker thread, so the callback also runs there rather than on
                // the main thread.
                SQLites client = open(builder, context);
                if (callback != null) {
                    callback.onReceiveValue(client);
                }
            }
        }));
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so put and get filter out empty names and
     * null clients first.
     */
    private static class SQLitesCache {
        private Map<String, SQLites> cache = new ConcurrentHashMap<>();

        private void put(String key, SQLites client) {
            if (TextUtils.isEmpty(key) || client == null) {
                return;
            }
            cache.put(key, client);
        }

        private SQLites get(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return cache.get(key);
        }
    }
}
