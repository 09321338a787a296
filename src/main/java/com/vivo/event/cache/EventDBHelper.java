/*
 * Base SQLite helper for event tables named "event" plus a suffix, opened on a database context
 * prepared by FbeUtil. New databases get the full schema unless the event type is 104, and a
 * downgrade drops the tables and rebuilds them through onCreate. upgradeToGdpr brings older tables
 * up to date by adding the marks and pt_v columns when they are absent. Subclasses supply the
 * database name, version and id, and can build the older layout with createLegacyTable.
 */
package com.vivo.event.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.log.Logger;
import com.vivo.database.AppIdDatabaseHelper;
import com.vivo.database.CloseUtils;
import com.vivo.device.util.FbeUtil;

import java.util.List;

abstract class EventDBHelper extends AppIdDatabaseHelper {
  private static final String TAG = "EventDBHelper";

  private final int eventType;

  protected EventDBHelper(Context context, int eventType, String dbName, int dbVersion, String id) {
    super(FbeUtil.prepareDatabaseContext(context, dbName), dbName, dbVersion, id, false);
    this.eventType = eventType;
  }

  private boolean checkColumnExists(SQLiteDatabase db, String tableName, String checkColumn) {
    Cursor cursor = null;
    boolean result = false;
    try {
      db.beginTransaction();
      // LIMIT 0 returns no rows, but the cursor still carries the column names, which is all the
      // check reads.
      String sql = "SELECT * FROM " + tableName + " LIMIT 0";
      cursor = db.rawQuery(sql, null);
      if (cursor != null && cursor.getColumnIndex(checkColumn) != -1) {
        result = true;
      }
      db.setTransactionSuccessful();
    } catch (Throwable e) {
      if (Logger.debug) {
        Logger.error(TAG, "checkColumnExist exception: ", e);
      } else {
        Logger.error(TAG, "checkColumnExist exception: " + e.getMessage());
      }
      result = false;
    } finally {
      CloseUtils.close(cursor);
      db.endTransaction();
    }
    return result;
  }

  @Override
  public void createTable(SQLiteDatabase db, String suffix) {
    // %s takes the table suffix, and marks and pt_v default to 0 for rows written without them.
    final String TABLE_CREATOR = "CREATE TABLE IF NOT EXISTS event%s ("
            + "  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_id TEXT , "
            + "data TEXT NOT NULL , "
            + "parent_id INTEGER DEFAULT -1 , "
            + "data_type INTEGER DEFAULT 1 , "
            + "origin_type INTEGER , "
            + "created_at INTEGER NOT NULL , "
            + "data_size INTEGER , "
            + "marks INTEGER DEFAULT 0 , "
            + "pt_v INTEGER DEFAULT 0 )";

    createTable(db, TABLE_CREATOR, suffix);
  }

  protected void createLegacyTable(SQLiteDatabase db, String suffix) {
    // Same layout as createTable but without marks and pt_v, the two columns upgradeToGdpr adds
    // later.
    final String TABLE_CREATOR = "CREATE TABLE IF NOT EXISTS event%s ("
            + "  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_id TEXT , "
            + "data TEXT NOT NULL , "
            + "parent_id INTEGER DEFAULT -1 , "
            + "data_type INTEGER DEFAULT 1 , "
            + "origin_type INTEGER , "
            + "created_at INTEGER NOT NULL , "
            + "data_size INTEGER )";

    createTable(db, TABLE_CREATOR, suffix);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Event type 104 gets no table when the database is created.
    if (eventType != 104) {
      createTable(db, tableSuffix);
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // If the first drop fails, it tries again by the "event" prefix and suffix. The rebuild
    // through onCreate runs either way, so a downgrade discards every stored event.
    boolean success = dropTable(db);
    if (!success) {
      success = dropTable(db, "event", tableSuffix);
    }
    if (Logger.debug) {
      Logger.info(TAG, "onDowngrade() drop success: " + success);
    }
    onCreate(db);
  }

  protected boolean upgradeToGdpr(SQLiteDatabase db) {
    List<String> tables = getTableSuffixes(db, "event");
    try {
      // One transaction spans all tables, with checkColumnExists opening nested ones inside it; an
      // exception rolls back every ALTER and the method returns false.
      db.beginTransaction();
      for (String suffix : tables) {
        String tableName = "event" + normalizeSuffix(suffix);
        if (!checkColumnExists(db, tableName, "marks")) {
          db.execSQL("ALTER TABLE " + tableName
                  + " ADD COLUMN marks INTEGER DEFAULT 0");
        }
        if (!checkColumnExists(db, tableName, "pt_v")) {
          db.execSQL("ALTER TABLE " + tableName
                  + " ADD COLUMN pt_v INTEGER DEFAULT 0");
        }
        // When PtPacker debug mode is on, a delete runs on each table inside the same upgrade
        // transaction.
        if (PtPacker.isPtDebugOn()) {
          db.delete(tableName, "", null);
        }
      }
      db.setTransactionSuccessful();
      return true;
    } catch (Throwable e) {
      if (Logger.debug) {
        Logger.error(TAG, "upgrade2GDPR exception! ", e);
      } else {
        Logger.error(TAG, "upgrade2GDPR exception! " + e.getMessage());
      }
      return false;
    } finally {
      db.endTransaction();
    }
  }
}
