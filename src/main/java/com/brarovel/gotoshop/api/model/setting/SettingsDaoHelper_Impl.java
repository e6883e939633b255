/*
 * Stores and reads Settings rows in the settings table through Room. insert writes one entity with
 * INSERT OR REPLACE, deleteAll empties the table, and getAll maps every row back to a new
 * Settings. The insertion adapter and the shared delete statement are built once in the
 * constructor and reused on every call. Each write runs in its own transaction. Every method first
 * asserts that it is not running inside a suspending transaction.
 */
package com.brarovel.gotoshop.api.model.setting;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDaoHelper_Impl implements Settings.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SettingsDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Only the commentsGuest column is written. OR REPLACE makes a row that hits a key
        // conflict overwrite the existing row instead of failing.
        return "INSERT OR REPLACE INTO `Settings` (`commentsGuest`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getCommentsGuest());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM settings";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the write
      // back.
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is shared. It must be handed back in the finally block so the next
    // caller can acquire it again.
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
  public List<Settings> getAll() {
    final String _sql = "SELECT * FROM settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the query runs without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result has no commentsGuest column, instead of reading a wrong index.
      final int _cursorIndexOfCommentsGuest = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsGuest");
      // Pre-sized to the row count. An empty table yields an empty list, not null.
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final int _tmpCommentsGuest;
        _tmpCommentsGuest = _cursor.getInt(_cursorIndexOfCommentsGuest);
        _item.setCommentsGuest(_tmpCommentsGuest);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
