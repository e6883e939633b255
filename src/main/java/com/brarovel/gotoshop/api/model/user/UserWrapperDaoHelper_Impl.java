/*
 * Stores and reads UserWrapper rows in a Room-backed SQLite table, flattening the nested User into
 * four user_ prefixed columns. The constructor builds one insertion adapter and one shared DELETE
 * statement, both tied to the given database and reused by every call. insert and deleteAll run
 * these inside a transaction. getAll runs a SELECT and rebuilds each wrapper, turning a row whose
 * four user columns are all NULL back into a null User. Each method first asserts it is not inside
 * a suspending transaction.
 */
package com.brarovel.gotoshop.api.model.user;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class UserWrapperDaoHelper_Impl implements UserWrapper.DaoHelper {
  private final RoomDatabase __db;

  /**
   * Binds a UserWrapper to the seven placeholders of the INSERT in createQuery, so the positions
   * used in bind must stay in the same order as the column list there.
   */
  private final EntityInsertionAdapter<UserWrapper> __insertionAdapterOfUserWrapper;

  /**
   * One compiled DELETE shared across calls; deleteAll must acquire it and hand it back with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserWrapperDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserWrapper = new EntityInsertionAdapter<UserWrapper>(__db) {
      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, UserWrapper value) {
        stmt.bindLong(1, value.getId());
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getTokenType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTokenType());
        }
        // A null User writes NULL into all four user_ columns, and getAll reads exactly that
        // all-NULL case back as a null User. A non-null User always binds its id as a long, so its
        // row never matches that case and reads back as a User even when name, email and photo URL
        // are all null.
        final User _tmpUser = value.getUser();
        if (_tmpUser != null) {
          stmt.bindLong(4, _tmpUser.getUserId());
          if (_tmpUser.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpUser.getName());
          }
          if (_tmpUser.getEmail() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpUser.getEmail());
          }
          if (_tmpUser.getPhotoUrl() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getPhotoUrl());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes a constraint conflict replace the existing row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `UserWrapper` (`id`,`accessToken`,`tokenType`,`user_userId`,`user_name`,`user_email`,`user_photoUrl`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userWrapper";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserWrapper user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserWrapper.insert(user);
      // This is reached only if the insert returns normally; if the insert throws, endTransaction
      // in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the try and released in finally after endTransaction, so
    // it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserWrapper> getAll() {
    final String _sql = "SELECT * FROM userWrapper";
    // The query has no bind arguments, hence the count of 0; the pooled query object is released
    // in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column rather than reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final int _cursorIndexOfUserUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "user_email");
      final int _cursorIndexOfUserPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_photoUrl");
      final List<UserWrapper> _result = new ArrayList<UserWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserWrapper _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpTokenType;
        _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        final User _tmpUser;
        // For example, a row written with a null User has NULL in all four user_ columns and
        // becomes a null User; if any one of them is non-null, a User is built from all four.
        if (_cursor.isNull(_cursorIndexOfUserUserId) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfUserEmail) && _cursor.isNull(_cursorIndexOfUserPhotoUrl)) {
          _tmpUser = null;
        } else {
          _tmpUser = new User();
          _tmpUser.setUserId(_cursor.getLong(_cursorIndexOfUserUserId));
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUserName);
          _tmpUser.setName(_tmpName);
          final String _tmpEmail;
          _tmpEmail = _cursor.getString(_cursorIndexOfUserEmail);
          _tmpUser.setEmail(_tmpEmail);
          final String _tmpPhotoUrl;
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfUserPhotoUrl);
          _tmpUser.setPhotoUrl(_tmpPhotoUrl);
        }
        _item = new UserWrapper(_tmpId,_tmpAccessToken,_tmpTokenType,_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here runs both on the normal return and on any
      // exception thrown while reading rows.
      _cursor.close();
      _statement.release();
    }
  }
}
