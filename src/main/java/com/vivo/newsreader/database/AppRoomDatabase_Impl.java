package com.vivo.newsreader.database;

import androidx.room.b.g;
import androidx.room.m;
import androidx.room.u;
import androidx.room.w;

import com.vivo.newsreader.database.dao.AuthorDao;
import com.vivo.newsreader.database.dao.CollectionDao;
import com.vivo.newsreader.database.dao.CollectionDao2;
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
     * Both fields are volatile because the getters read them without a lock. Double-checked
     * locking needs this so another thread never sees a partly built DAO.
     */
    private volatile CollectionDao collectionDao;

    private volatile AuthorDao subscribeStateDao;


    /**
     * The first hash string passed below equals the identity_hash inserted into room_master_table.
     * Schema changes must update the CREATE statements, the checks in f and both copies of that
     * hash together.
     */
    @Override
    protected androidx.i.a.c b(androidx.room.f configuration) {
        final w openHelper = new w(configuration, new w.a_2(1) {
            @Override
            public void b(androidx.i.a.b_2 db) {
                // The composite primary key (articleNo, open_id) allows one row per article per
                // open_id. `from` is quoted because FROM is an SQL keyword.
                db.c("CREATE TABLE IF NOT EXISTS `collection` (`articleNo` TEXT NOT NULL," +
                        " `open_id` TEXT NOT NULL, " +
                        "`collect_state` INTEGER NOT NULL, " +
                        "`collection_time` INTEGER NOT NULL, " +
                        "`title` TEXT, `original_url` TEXT, " +
                        "`is_video` INTEGER NOT NULL, `video_url` " +
                        "TEXT, `source` TEXT, `from` TEXT, " +
                        "`classifyText` TEXT, `channel` TEXT, " +
                        "`authorId` TEXT, `all_del` INTEGER NOT NULL, " +
                        "`image` TEXT, PRIMARY KEY(`articleNo`, `open_id`))");
                db.c("CREATE TABLE IF NOT EXISTS `subscribe_state` " +
                        "(`author_id` TEXT NOT NULL, `open_id` TEXT NOT NULL, " +
                        "`subscribe_state` INTEGER NOT NULL, PRIMARY KEY(`author_id`, `open_id`))");
                // INSERT OR REPLACE on fixed id 42 keeps room_master_table at a single row.
                db.c("CREATE TABLE IF NOT EXISTS room_master_table " +
                        "(id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.c("INSERT OR REPLACE INTO room_master_table " +
                        "(id,identity_hash) VALUES(42, 'c2e244a55f9e3276562ea4871700078b')");
            }

            @Override
            public void a(androidx.i.a.b_2 db) {
                // Drops both tables first, then passes db to each entry of c_4 in list order.
                db.c("DROP TABLE IF EXISTS `collection`");
                db.c("DROP TABLE IF EXISTS `subscribe_state`");
                if (c_4 != null) {
                    int _size = c_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u.b_2) c_4.get(_i)).c(db);
                    }
                }
            }

            @Override
            protected void d(androidx.i.a.b_2 db) {
                // c_4 may be null; when it is, no callbacks run.
                if (c_4 != null) {
                    int _size = c_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u.b_2) c_4.get(_i)).a(db);
                    }
                }
            }

            @Override
            public void c(androidx.i.a.b_2 db) {
                // a_5 is assigned before AppRoomDatabase_Impl.this.a(db) and the c_4 callbacks
                // run.
                a_5 = db;
                AppRoomDatabase_Impl.this.a(db);
                if (c_4 != null) {
                    int _size = c_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u.b_2) c_4.get(_i)).b(db);
                    }
                }
            }

            @Override
            public void g(androidx.i.a.b_2 db) {
                androidx.room.b.c.a(db);
            }

            // Checks the expected layout of each table against the one read from db. The first
            // mismatch returns false with an Expected/Found message, and only a full match returns
            // true.
            @Override
            protected w.b_2 f(androidx.i.a.b_2 db) {
                // The capacity of 15 equals the column count of collection. The boolean matches
                // NOT NULL in the CREATE statement, and the fourth argument is 1 and 2 for the key
                // columns in key order and 0 otherwise.
                HashMap<String, g.a_2> _columnsCollection = new HashMap<String,
                        g.a_2>(15);
                _columnsCollection.put("articleNo", new g.a_2("articleNo",
                        "TEXT", true, 1, null, 1));
                _columnsCollection.put("open_id", new g.a_2("open_id",
                        "TEXT", true, 2, null, 1));
                _columnsCollection.put("collect_state", new g.a_2("collect_state",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("collection_time", new g.a_2("collection_time",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("title", new g.a_2("title", "TEXT", false, 0, null, 1));
                _columnsCollection.put("original_url", new g.a_2("original_url",
                        "TEXT", false, 0, null, 1));
                _columnsCollection.put("is_video", new g.a_2("is_video",
                        "INTEGER", true, 0, null, 1));
                _columnsCollection.put("video_url", new g.a_2("video_url",
                        "TEXT", false, 0, null, 1));
                _columnsCollection.put("source", new g.a_2("source", "TEXT", false, 0, null, 1));
                _columnsCollection.put("from", new g.a_2("from", "TEXT", false, 0, null, 1));
                _columnsCollection.put("classifyText", new g.a_2("classifyText", "TEXT",
                        false, 0, null, 1));
                _columnsCollection.put("channel", new g.a_2("channel", "TEXT", false, 0, null, 1));
                _columnsCollection.put("authorId", new g.a_2("authorId", "TEXT", false, 0, null, 1));
                _columnsCollection.put("all_del", new g.a_2("all_del", "INTEGER", true, 0, null, 1));
                _columnsCollection.put("image", new g.a_2("image", "TEXT", false, 0, null, 1));
                // Neither table declares foreign keys or indices, matching the CREATE statements.
                HashSet<g.b_2> _foreignKeysCollection = new HashSet<g.b_2>(0);
                HashSet<g.d> _indicesCollection = new HashSet<g.d>(0);
                g _infoCollection = new g("collection", _columnsCollection,
                        _foreignKeysCollection, _indicesCollection);
                g _existingCollection = g.a(db, "collection");
                if (!_infoCollection.equals(_existingCollection)) {
                    return new w.b_2(false, "collection(com.vivo.newsreader.database" +
                            ".entity.CollectionEntity).\n" +
                            " Expected:\n" + _infoCollection + "\n" +
                            " Found:\n" + _existingCollection);
                }
                HashMap<String, g.a_2> _columnsSubscribeState = new HashMap<String,
                        g.a_2>(3);
                _columnsSubscribeState.put("author_id", new g.a_2("author_id",
                        "TEXT", true, 1, null, 1));
                _columnsSubscribeState.put("open_id", new g.a_2("open_id",
                        "TEXT", true, 2, null, 1));
                _columnsSubscribeState.put("subscribe_state", new g.a_2("subscribe_state",
                        "INTEGER", true, 0, null, 1));
                HashSet<g.b_2> _foreignKeysSubscribeState = new HashSet<g.b_2>(0);
                HashSet<g.d> _indicesSubscribeState = new HashSet<g.d>(0);
                g _infoSubscribeState = new g("subscribe_state",
                        _columnsSubscribeState, _foreignKeysSubscribeState,
                        _indicesSubscribeState);
                g _existingSubscribeState = g.a(db, "subscribe_state");
                if (!_infoSubscribeState.equals(_existingSubscribeState)) {
                    return new w.b_2(false, "subscribe_state(com.vivo.newsreader" +
                            ".database.entity.SubscribeStateEntity).\n" +
                            " Expected:\n" + _infoSubscribeState + "\n" +
                            " Found:\n" + _existingSubscribeState);
                }
                return new w.b_2(true, null);
            }

            @Override
            public void h(androidx.i.a.b_2 db) {
            }
        }, "c2e244a55f9e3276562ea4871700078b", "ed985e1ca161e418ed050aab08ce8dfb");
        final androidx.i.a.c.b_2 _sqliteConfig = androidx.i.a.c.b_2.a(configuration.b)
                .a(configuration.c)
                .a(openHelper)
                .a();
        final androidx.i.a.c _helper = configuration.a.b(_sqliteConfig);
        return _helper;
    }

    @Override
    protected m d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String,
                String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists both table names, with no shadow tables and no views.
        return new m(this, _shadowTablesMap, _viewTables,
                "collection", "subscribe_state");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> e() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap =
                new HashMap<Class<?>, List<Class<?>>>();
        // Keys each DAO type to the converter list of the class that getHistoryDao or getCacheDao
        // instantiates for it.
        _typeConvertersMap.put(CollectionDao.class, CollectionDao2.getRequiredConverters());
        _typeConvertersMap.put(AuthorDao.class, SubscribeStateDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Creates at most one CollectionDao2 per database instance. Later calls return it without
     * locking.
     */
    @Override
    public CollectionDao getHistoryDao() {
        if (collectionDao != null) {
            return collectionDao;
        } else {
            synchronized (this) {
                if (collectionDao == null) {
                    collectionDao = new CollectionDao2(this);
                }
                return collectionDao;
            }
        }
    }

    /**
     * Same lazy pattern for the AuthorDao, backed by a SubscribeStateDao and stored in the field
     * named subscribeStateDao.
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
