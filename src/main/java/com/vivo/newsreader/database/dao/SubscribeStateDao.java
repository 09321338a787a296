/*
 * Maps AuthorEntity objects to and from rows of the author table, which has three columns:
 * authorId, openId and state. The constructor prepares reusable insert and delete statements tied
 * to one RoomDatabase. The write methods wrap these in explicit transactions that roll back if the
 * statement throws. The read methods acquire a pooled query, read columns by name, and close the
 * cursor and release the query in a finally block.
 */
package com.vivo.newsreader.database.dao;

import com.vivo.newsreader.database.entity.AuthorEntity;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the author table. insertAuthor, deleteAuthor and getAuthor run on the
 * calling thread and block it. Only getAllAuthors suspends through CoroutinesRoom.
 */
public final class SubscribeStateDao implements AuthorDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<AuthorEntity> insertAdapter;
  private final EntityDeletionOrUpdateAdapter<AuthorEntity> deleteAdapter;
  private final SharedSQLiteStatement deleteByAuthorStatement;
  public SubscribeStateDao(RoomDatabase database) {
    this.database = database;
    // With INSERT OR REPLACE, inserting an author whose key already exists overwrites that row
    // rather than failing.
    this.insertAdapter = new EntityInsertionAdapter<AuthorEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `author` (`authorId`,`openId`,`state`) VALUES (?,?,?)";
      }

      // Binds authorId, openId and state in the order of the column list. Null strings are bound
      // as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement statement, AuthorEntity entity) {
        if (entity.getAuthorId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAuthorId());
        }
        if (entity.getOpenId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOpenId());
        }
        // state is a primitive int. It is written with bindLong and read back with getInt.
        statement.bindLong(3, entity.getState());
      }
    };
    // Matches on authorId and openId together, binding them in that order.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AuthorEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `author` WHERE `authorId` = ? AND `openId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AuthorEntity entity) {
        statement.bindString(1, entity.getAuthorId());
        statement.bindString(2, entity.getOpenId());
      }
    };
    this.deleteByAuthorStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // This removes every row with the given authorId, whatever its openId, unlike the entity
        // delete, which matches both columns. A null authorId matches nothing.
        final String query = "DELETE FROM author WHERE authorId = ?";
        return query;
      }
    };
  }

  @Override
  public void insertAuthor(AuthorEntity authorEntity) {
    // Throws if called inside a suspending Room transaction, where a blocking call on the current
    // thread is not allowed.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
      // block rolls the write back.
      insertAdapter.insert(authorEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAuthor(String authorId) {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block, so the shared statement
    // is always returned.
    final SupportSQLiteStatement _stmt = deleteByAuthorStatement.acquire();
    // A null authorId is bound as NULL, which matches no row, so nothing is deleted.
    if (authorId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, authorId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released after endTransaction, even when the delete throws.
      deleteByAuthorStatement.release(_stmt);
    }
  }

  @Override
  public Object getAllAuthors(Continuation<? super List<AuthorEntity>> $completion) {
    // The query has no ORDER BY, so the list comes back in whatever order SQLite yields the rows.
    final String _sql = "select * from author";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is opened for this read. The callable runs on Room's
    // query executor while the caller suspends.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<AuthorEntity>>() {
      @Override
      public List<AuthorEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name once, before the loop. A missing column throws here.
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
          final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          // The list is sized to the row count, and an empty table gives an empty list.
          final List<AuthorEntity> _result = new ArrayList<AuthorEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AuthorEntity _item;
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            final String _tmpOpenId;
            if (_cursor.isNull(_cursorIndexOfOpenId)) {
              _tmpOpenId = null;
            } else {
              _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            // Builds each author from its three columns in constructor order: authorId, openId,
            // state.
            _item = new AuthorEntity(_tmpAuthorId,_tmpOpenId,_tmpState);
            _result.add(_item);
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
   * Blocking lookup. If several rows share authorId, only the first one the cursor yields is
   * returned, and that order is not defined. No match returns null, and so does a null authorId,
   * since "= NULL" never matches.
   */
  @Override
  public AuthorEntity getAuthor(String authorId) {
    final String _sql = "select * from author where authorId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (authorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, authorId);
    }
    // The assertion runs after binding but before the blocking query, so a call from a suspending
    // transaction fails before touching the database.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
      final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final AuthorEntity _result;
      // moveToFirst returns false when no row matched, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        final String _tmpOpenId;
        if (_cursor.isNull(_cursorIndexOfOpenId)) {
          _tmpOpenId = null;
        } else {
          _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result = new AuthorEntity(_tmpAuthorId,_tmpOpenId,_tmpState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because all three columns map directly to String or int, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
