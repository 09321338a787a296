/*
 * Room database implementation backing two tables, collection and author, each keyed by a pair of
 * text columns. createOpenHelper supplies the delegate that creates, drops, validates and opens
 * the schema and forwards these events to registered callbacks. The table names given to
 * createInvalidationTracker must match the CREATE statements as well. clearAllTables empties both
 * tables in one transaction and then compacts the file. Each DAO getter builds its DAO on the
 * first call and returns that same instance afterwards.
 */
package com.vivo.newsreader.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vivo.newsreader.database.dao.AuthorDao;
import com.vivo.newsreader.database.dao.CollectionDao;
import com.vivo.newsreader.database.dao.CollectionDao_Impl;
import com.vivo.newsreader.database.dao.SubscribeStateDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see com.vivo.newsreader.database.AppRoomDatabase
 */
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    /**
     * Filled on the first call to getHistoryDao. It is volatile so that the unlocked read there
     * sees an instance that is fully built under the lock.
     */
    private volatile CollectionDao collectionDao;

    /**
     * Filled on the first call to getCacheDao with a SubscribeStateDao, using the same lock and
     * pattern as collectionDao.
     */
    private volatile AuthorDao subscribeStateDao;


    /**
     * The first hash string passed below equals the identity_hash inserted into room_master_table.
     * Schema changes must update the CREATE statements, the checks in onValidateSchema and both copies of that
     * hash together.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. RoomOpenHelper compares the two strings after the
        // delegate, an identity hash and a legacy hash, with the hash stored in room_master_table
        // when the database opens.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The composite primary key (articleNo, openId) allows one row per article per
                // openId. `from` is quoted because FROM is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`articleNo` TEXT NOT NULL," +
                        " `openId` TEXT NOT NULL, " +
                        "`collectState` INTEGER NOT NULL, " +
                        "`collectionTime` INTEGER NOT NULL, " +
                        "`title` TEXT, `originalUrl` TEXT, " +
                        "`video` INTEGER NOT NULL, `videoUrl` " +
                        "TEXT, `source` TEXT, `from` TEXT, " +
                        "`classifyText` TEXT, `channel` TEXT, " +
                        "`authorId` TEXT, `allDel` INTEGER NOT NULL, " +
                        "`image` TEXT, PRIMARY KEY(`articleNo`, `openId`))");
                // The composite key (authorId, openId) keeps one state row per author per openId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `author` " +
                        "(`authorId` TEXT NOT NULL, `openId` TEXT NOT NULL, " +
                        "`state` INTEGER NOT NULL, PRIMARY KEY(`authorId`, `openId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table " +
                        "(id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, so running this again overwrites
                // the hash instead of adding a row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table " +
                        "(id,identity_hash) VALUES(42, 'c2e244a55f9e3276562ea4871700078b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops both tables first, then passes db to each entry of mCallbacks in list order.
                db.execSQL("DROP TABLE IF EXISTS `collection`");
                db.execSQL("DROP TABLE IF EXISTS `author`");
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks may be null; when it is, no callbacks run.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before the invalidation tracker starts and the callbacks
                // run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's full-text-search sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in db. The first mismatch returns an invalid result that names the entity
                // and prints both the expected and the found shapes, and any later table is not
                // checked. In each Column the boolean is NOT NULL and the next number is the
                // column's position in the primary key (0 for none), so articleNo is 1 and openId
                // is 2.
                HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String,
                        TableInfo.Column>(15);
                _columnsCollection.put("articleNo", new TableInfo.Column("articleNo",
                        "TEXT", true, 1, null, 1));
                _columnsCollection.put("openId", new TableInfo.Column("openId",
                        "TEXT", true, 2, null, 1));
                _columnsCollection.put("collectState", new TableInfo.Column("collectState",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("collectionTime", new TableInfo.Column("collectionTime",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsCollection.put("originalUrl", new TableInfo.Column("originalUrl",
                        "TEXT", false, 0, null, 1));
                _columnsCollection.put("video", new TableInfo.Column("video",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("videoUrl", new TableInfo.Column("videoUrl",
                        "TEXT", false, 0, null, 1));
                _columnsCollection.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                _columnsCollection.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, 1));
                _columnsCollection.put("classifyText", new TableInfo.Column("classifyText", "TEXT",
                        false, 0, null, 1));
                _columnsCollection.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, 1));
                _columnsCollection.put("authorId", new TableInfo.Column("authorId", "TEXT", false, 0, null, 1));
                _columnsCollection.put("allDel", new TableInfo.Column("allDel", "INTEGER", true, 0, null, 1));
                _columnsCollection.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(0);
                TableInfo _infoCollection = new TableInfo("collection", _columnsCollection,
                        _foreignKeysCollection, _indicesCollection);
                TableInfo _existingCollection = TableInfo.read(db, "collection");
                // A differing set of columns, or a different type, nullability or key position on
                // any column, fails this check.
                if (!_infoCollection.equals(_existingCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection(com.vivo.newsreader.database" +
                            ".entity.CollectionEntity).\n" +
                            " Expected:\n" + _infoCollection + "\n" +
                            " Found:\n" + _existingCollection);
                }
                HashMap<String, TableInfo.Column> _columnsSubscribeState = new HashMap<String,
                        TableInfo.Column>(3);
                _columnsSubscribeState.put("authorId", new TableInfo.Column("authorId",
                        "TEXT", true, 1, null, 1));
                _columnsSubscribeState.put("openId", new TableInfo.Column("openId",
                        "TEXT", true, 2, null, 1));
                _columnsSubscribeState.put("state", new TableInfo.Column("state",
                        "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysSubscribeState = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesSubscribeState = new HashSet<TableInfo.Index>(0);
                TableInfo _infoSubscribeState = new TableInfo("author",
                        _columnsSubscribeState, _foreignKeysSubscribeState,
                        _indicesSubscribeState);
                TableInfo _existingSubscribeState = TableInfo.read(db, "author");
                if (!_infoSubscribeState.equals(_existingSubscribeState)) {
                    return new RoomOpenHelper.ValidationResult(false, "author(com.vivo.newsreader" +
                            ".database.entity.AuthorEntity).\n" +
                            " Expected:\n" + _infoSubscribeState + "\n" +
                            " Found:\n" + _existingSubscribeState);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "c2e244a55f9e3276562ea4871700078b", "ed985e1ca161e418ed050aab08ce8dfb");
        // Registers the RoomOpenHelper as the callback of a helper made by the configured factory
        // under the configured file name. That helper's create, open and upgrade events then drive
        // the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `collection`");
            _db.execSQL("DELETE FROM `author`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after endTransaction even when a delete throws. The full WAL checkpoint
            // copies logged pages into the main file. VACUUM is skipped while an outer transaction
            // is still open because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, and the tracker watches only collection and author.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String,
                String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "collection", "author");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap =
                new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CollectionDao.class, CollectionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AuthorDao.class, SubscribeStateDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Creates at most one CollectionDao_Impl per database instance. Later calls return it without
     * locking.
     */
    @Override
    public CollectionDao getHistoryDao() {
        if (collectionDao != null) {
            return collectionDao;
        } else {
            synchronized (this) {
                if (collectionDao == null) {
                    collectionDao = new CollectionDao_Impl(this);
                }
                return collectionDao;
            }
        }
    }

    /**
     * Uses the same double-checked creation as getHistoryDao, but the instance it builds and
     * returns as AuthorDao is a SubscribeStateDao.
     */
    @Override
    public AuthorDao getCacheDao() {
        if (subscribeStateDao != null) {
            return subscribeStateDao;
        } else {
            synchronized (this) {
                if (subscribeStateDao == null) {
                    subscribeStateDao = new SubscribeStateDao(this);
                }
                return subscribeStateDao;
            }
        }
    }
}
