/*
 * Opens the database file that ProcessInfo names for "extra", at schema version 1, through a
 * context prepared by FbeUtil. It creates the warn_params table that WarnEntity reads and writes.
 */
package com.vivo.event.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.database.DatabaseHelper;
import com.vivo.device.util.FbeUtil;
import com.vivo.device.util.ProcessInfo;

public class WarnDbHelper extends DatabaseHelper {

    public WarnDbHelper(Context context, ProcessInfo cfg) {
        this(context, cfg.getDbFileName("extra"));
    }

    private WarnDbHelper(Context context, String dbName) {
        super(FbeUtil.prepareDatabaseContext(context, dbName), dbName, 1, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSql(db, "CREATE TABLE IF NOT EXISTS warn_params (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, event_id TEXT, params TEXT )");
    }

    /**
     * Empty, so a higher version passed to super would reach this and leave the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
