/*
 * Maps CollectionEntity objects to and from rows of the collection table through Room. The
 * constructor builds four reusable statement holders, all tied to one RoomDatabase. Each DAO
 * method wraps its work in a Callable and passes it to CoroutinesRoom.execute, so the caller
 * suspends while Room runs it. Writes open an explicit transaction and mark it successful only
 * after the statement has run, so an exception rolls the change back. Reads acquire a pooled
 * query, resolve column positions by name, build one entity per row, and close the cursor and
 * release the query in a finally block.
 */
package com.vivo.newsreader.database.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vivo.newsreader.database.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CollectionDao_Impl implements CollectionDao {
  private final RoomDatabase database;
  /**
   * Writes whole entities; its query replaces an existing row on a key clash rather than failing.
   */
  private final EntityInsertionAdapter<CollectionEntity> collectionInsertionAdapter;
  /**
   * Deletes by entity, matching on articleNo and openId together.
   */
  private final EntityDeletionOrUpdateAdapter<CollectionEntity> collectionDeletionAdapter;
  /**
   * Compiled once and handed out through acquire and release, so each clearCollections call reuses
   * the same statement instead of preparing it again.
   */
  private final SharedSQLiteStatement deleteAllStatement;
  /**
   * Reused by deleteCollection; the caller binds articleNo and openId on each acquire.
   */
  private final SharedSQLiteStatement deleteByKeyStatement;
  public CollectionDao_Impl(RoomDatabase database) {
    this.database = database;
    this.collectionInsertionAdapter = new EntityInsertionAdapter<CollectionEntity>(database) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, an entity whose key already exists in the table overwrites that
        // row instead of raising a constraint error, so calling insertCollection twice with the
        // same entity leaves one row.
        return "INSERT OR REPLACE INTO `collection` (`articleNo`,`openId`,`collectState`,`collectionTime`,`title`,`originalUrl`,`video`,`videoUrl`,`source`,`from`,`classifyText`,`channel`,`authorId`,`allDel`,`image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the fifteen placeholders in the same order as the column list in the query: index 1
      // is articleNo and index 15 is image. A null string goes in as SQL NULL through bindNull,
      // because it is never passed to bindString. Reordering the column list means renumbering
      // every index here.
      @Override
      public void bind(SupportSQLiteStatement statement, CollectionEntity entity) {
        if (entity.getArticleNo() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getArticleNo());
        }
        if (entity.getOpenId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOpenId());
        }
        // collectState and collectionTime are primitives, so they cannot be null and are bound
        // directly as integers.
        statement.bindLong(3, entity.getCollectState());
        statement.bindLong(4, entity.getCollectionTime());
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getOriginalUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOriginalUrl());
        }
        // SQLite has no boolean type, so video is stored as 1 for true and 0 for false; both
        // readers turn any nonzero value back into true.
        final int _tmp = entity.getVideo() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getVideoUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getVideoUrl());
        }
        if (entity.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSource());
        }
        if (entity.getFrom() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFrom());
        }
        if (entity.getClassifyText() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getClassifyText());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getChannel());
        }
        if (entity.getAuthorId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAuthorId());
        }
        // allDel is a primitive int as well, so it needs no null branch.
        statement.bindLong(14, entity.getAllDel());
        if (entity.getImage() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getImage());
        }
      }
    };
    this.collectionDeletionAdapter = new EntityDeletionOrUpdateAdapter<CollectionEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `collection` WHERE `articleNo` = ? AND `openId` = ?";
      }

      // Binds the key in the same order as the WHERE clause, articleNo first and then openId.
      @Override
      public void bind(SupportSQLiteStatement statement, CollectionEntity entity) {
        statement.bindString(1, entity.getArticleNo());
        statement.bindString(2, entity.getOpenId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM collection";
        return query;
      }
    };
    this.deleteByKeyStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The parentheses around the placeholders change nothing. If NULL is bound, the comparison
        // "= NULL" is never true, so the call deletes no rows.
        final String query = "DELETE FROM collection WHERE articleNo = (?)  AND  openId = (?)";
        return query;
      }
    };
  }

  @Override
  public Object insertCollection(final CollectionEntity entity, Continuation<? super Unit> $completion) {
    // The true flag tells Room the block needs a transaction, so Room runs it on its transaction
    // executor. Returning Unit.INSTANCE completes the Kotlin suspend call with no value.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          collectionInsertionAdapter.insert(entity);
          // This is reached only if insert returned normally. If insert throws, endTransaction in
          // the finally block rolls the write back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertCollections(final List<CollectionEntity> entities, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The whole list is written inside one transaction, so either every entity is stored or,
          // on an exception, none is. An empty list commits an empty transaction.
          collectionInsertionAdapter.insert(entities);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes every row in the table, whatever its openId.
   */
  @Override
  public Object clearCollections(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken from the holder before the transaction begins and given back only
        // in the finally block, so it stays in use for the whole write.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The release comes after endTransaction and sits in the finally block, so the statement
          // goes back to the holder even when executeUpdateDelete throws.
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteCollection(final String articleNo, final String openId,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByKeyStatement.acquire();
        // Null arguments are bound as SQL NULL. Since "= NULL" never matches, a null articleNo or
        // openId deletes nothing.
        if (articleNo == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, articleNo);
        }
        if (openId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, openId);
        }
        // The delete runs in its own transaction. If no row matches the key, it finishes without
        // error and changes nothing.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByKeyStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllCollections(Continuation<? super List<CollectionEntity>> $completion) {
    // Rows come back oldest first, ascending by collectionTime. An empty table gives an empty
    // list, never null.
    final String _sql = "SELECT * FROM collection ORDER BY collectionTime";
    // Takes a pooled query with zero bind arguments. The callable's finally block releases it
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is opened for this single read. The cancellation signal
    // is passed to CoroutinesRoom.execute together with the callable.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CollectionEntity>>() {
      @Override
      public List<CollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the column order of
          // SELECT * does not matter. A missing column makes getColumnIndexOrThrow throw instead
          // of reading the wrong field.
          final int _cursorIndexOfArticleNo = CursorUtil.getColumnIndexOrThrow(_cursor, "articleNo");
          final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
          final int _cursorIndexOfCollectState = CursorUtil.getColumnIndexOrThrow(_cursor, "collectState");
          final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
          final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfClassifyText = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyText");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
          final int _cursorIndexOfAllDel = CursorUtil.getColumnIndexOrThrow(_cursor, "allDel");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          // The list is sized to the row count up front. With zero rows the loop never runs and an
          // empty list is returned.
          final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // returns false once the rows are used up.
          while(_cursor.moveToNext()) {
            final CollectionEntity _item;
            final String _tmpArticleNo;
            if (_cursor.isNull(_cursorIndexOfArticleNo)) {
              _tmpArticleNo = null;
            } else {
              _tmpArticleNo = _cursor.getString(_cursorIndexOfArticleNo);
            }
            final String _tmpOpenId;
            if (_cursor.isNull(_cursorIndexOfOpenId)) {
              _tmpOpenId = null;
            } else {
              _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
            }
            final int _tmpCollectState;
            _tmpCollectState = _cursor.getInt(_cursorIndexOfCollectState);
            final long _tmpCollectionTime;
            _tmpCollectionTime = _cursor.getLong(_cursorIndexOfCollectionTime);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpOriginalUrl;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginalUrl = null;
            } else {
              _tmpOriginalUrl = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            final boolean _tmpVideo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVideo);
            // An example of the boolean rule: a stored 1 reads as true, 0 reads as false, and any
            // other nonzero value such as 2 also reads as true.
            _tmpVideo = _tmp != 0;
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final String _tmpClassifyText;
            if (_cursor.isNull(_cursorIndexOfClassifyText)) {
              _tmpClassifyText = null;
            } else {
              _tmpClassifyText = _cursor.getString(_cursorIndexOfClassifyText);
            }
            final String _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            }
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            final int _tmpAllDel;
            _tmpAllDel = _cursor.getInt(_cursorIndexOfAllDel);
            // The constructor takes fourteen values in this exact order, and image is not one of
            // them. Changing the constructor's parameter order silently swaps fields here.
            _item = new CollectionEntity(_tmpArticleNo,_tmpOpenId,_tmpCollectState,_tmpCollectionTime,_tmpTitle,_tmpOriginalUrl,_tmpVideo,_tmpVideoUrl,_tmpSource,_tmpFrom,_tmpClassifyText,_tmpChannel,_tmpAuthorId,_tmpAllDel);
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            // Image is applied through its setter after construction, since the constructor has no
            // image parameter.
            _item.setImage(_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is returned to the pool, and both happen even if
          // reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCollection(final String articleNo, final String openId,
      Continuation<? super CollectionEntity> $completion) {
    final String _sql = "SELECT * FROM collection WHERE articleNo = (?)  AND  openId = (?)";
    // Takes a pooled query with two bind slots, which are filled in immediately, before the
    // callable runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null argument is bound as SQL NULL, and "= NULL" matches no row, so the lookup then
    // returns null.
    if (articleNo == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleNo);
    }
    if (openId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, openId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<CollectionEntity>() {
      @Override
      public CollectionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfArticleNo = CursorUtil.getColumnIndexOrThrow(_cursor, "articleNo");
          final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
          final int _cursorIndexOfCollectState = CursorUtil.getColumnIndexOrThrow(_cursor, "collectState");
          final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
          final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfClassifyText = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyText");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
          final int _cursorIndexOfAllDel = CursorUtil.getColumnIndexOrThrow(_cursor, "allDel");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final CollectionEntity _result;
          // Only the first row is read. moveToFirst returns false on an empty result, which leads
          // to the null branch.
          if(_cursor.moveToFirst()) {
            final String _tmpArticleNo;
            if (_cursor.isNull(_cursorIndexOfArticleNo)) {
              _tmpArticleNo = null;
            } else {
              _tmpArticleNo = _cursor.getString(_cursorIndexOfArticleNo);
            }
            final String _tmpOpenId;
            if (_cursor.isNull(_cursorIndexOfOpenId)) {
              _tmpOpenId = null;
            } else {
              _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
            }
            final int _tmpCollectState;
            _tmpCollectState = _cursor.getInt(_cursorIndexOfCollectState);
            final long _tmpCollectionTime;
            _tmpCollectionTime = _cursor.getLong(_cursorIndexOfCollectionTime);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpOriginalUrl;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginalUrl = null;
            } else {
              _tmpOriginalUrl = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            final boolean _tmpVideo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVideo);
            _tmpVideo = _tmp != 0;
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            }
            final String _tmpClassifyText;
            if (_cursor.isNull(_cursorIndexOfClassifyText)) {
              _tmpClassifyText = null;
            } else {
              _tmpClassifyText = _cursor.getString(_cursorIndexOfClassifyText);
            }
            final String _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            }
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            final int _tmpAllDel;
            _tmpAllDel = _cursor.getInt(_cursorIndexOfAllDel);
            // The field order is the same as in getAllCollections. Image is again set separately,
            // after construction.
            _result = new CollectionEntity(_tmpArticleNo,_tmpOpenId,_tmpCollectState,_tmpCollectionTime,_tmpTitle,_tmpOriginalUrl,_tmpVideo,_tmpVideoUrl,_tmpSource,_tmpFrom,_tmpClassifyText,_tmpChannel,_tmpAuthorId,_tmpAllDel);
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            _result.setImage(_tmpImage);
          } else {
            // No matching row gives null rather than an exception, so callers must handle a null
            // result.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because every column maps straight to a String, int, long or boolean, so
   * no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
