/*
 * Describes a database to open: its file name, schema version, optional directory and lifecycle
 * callbacks. EMPTY is a null object whose getters log an error and return 0, an empty name and a
 * callback whose hooks only log. Code holding EMPTY therefore keeps running without null checks.
 */
package com.vivo.database.sql;

import com.vivo.sysinfo.DnsLog;

import java.io.File;

public abstract class SQLiteBuilder {
    public static final SQLiteBuilder EMPTY = new SQLiteBuilder() {
        @Override
        public int getVersion() {
            DnsLog.error("SQLiteBuilder", "getVersion error cause of null-obj");
            return 0;
        }

        @Override
        public String getDbname() {
            DnsLog.error("SQLiteBuilder", "getDbname error cause of null-obj");
            return "";
        }

        @Override
        public Callback getCallback() {
            DnsLog.error("SQLiteBuilder", "getCallback error cause of null-obj");
            return EMPTY_CALLBACK;
        }
    };
    private static Callback EMPTY_CALLBACK = new Callback() {
        @Override
        public void onUpgrade(SQLiteDao dao, int oldVersion, int newVersion) {
            DnsLog.error("SQLiteBuilder", "onUpgrade error cause of null-obj");
        }

        @Override
        public void onDowngrade(SQLiteDao dao, int oldVersion, int newVersion) {
            DnsLog.error("SQLiteBuilder", "onDowngrade error cause of null-obj");
        }

        @Override
        public void onError(SQLiteDao dao, Throwable ex) {
            DnsLog.error("SQLiteBuilder", "onError error cause of null-obj");
        }

        @Override
        public void onFinal(SQLiteDao dao) {
            DnsLog.error("SQLiteBuilder", "onFinal error cause of null-obj");
        }
    };

    /**
     * Returning null makes SQLiteDao open the database in the Context's default database location.
     * Override this to place the file in a given directory instead.
     */
    public File getDirectory() {
        return null;
    }

    public abstract int getVersion();

    public abstract String getDbname();

    public abstract Callback getCallback();

    /**
     * SQLiteDao calls onUpgrade or onDowngrade only when the stored and requested versions differ,
     * and onError if opening throws. It calls onFinal after every open attempt that had both a
     * builder and a context.
     */
    public interface Callback {
        void onFinal(SQLiteDao dao);

        void onUpgrade(SQLiteDao dao, int oldVersion, int newVersion);

        void onError(SQLiteDao dao, Throwable ex);

        void onDowngrade(SQLiteDao dao, int oldVersion, int newVersion);
    }
}
