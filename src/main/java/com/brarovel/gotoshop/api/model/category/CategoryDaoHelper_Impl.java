/*
 * Reads and writes the Category table for Room. insert writes a whole list through a prepared
 * INSERT OR REPLACE. deleteAll empties the table with one reusable shared statement, and getAll
 * maps every row back into a Category. Both helper statements are built once in the constructor
 * and reused on every call. Each write runs in its own transaction on the database passed in.
 */
package com.brarovel.gotoshop.api.model.category;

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
public final class CategoryDaoHelper_Impl implements Category.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a category whose id already exists overwrites that row. Because id
    // is an INTEGER primary key, a null id makes SQLite assign a new rowid.
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Category` (`id`,`name`,`discounts`,`order`) VALUES (?,?,?,?)";
      }

      // Bind positions 1 to 4 follow the column order written in createQuery. Each nullable value
      // binds SQL NULL instead of being dereferenced.
      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDiscounts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDiscounts());
        }
        stmt.bindLong(4, value.getOrder());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so the lowercase category resolves to
        // the `Category` table.
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Category> categories) {
    // Throws if called inside a suspending Room transaction, where this blocking call would not
    // share that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any item rolls back the rows
      // written before it. An empty list commits without writing anything.
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. release in finally returns it for reuse
    // even when the delete throws.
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
  public List<Category> getAll() {
    final String _sql = "SELECT * FROM category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the live cursor instead of copying it into memory. The cursor and
    // the pooled query are both released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDiscounts = CursorUtil.getColumnIndexOrThrow(_cursor, "discounts");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      // The list is sized to the row count. An empty table gives an empty list, not null.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final Integer _tmpId;
        // The isNull check keeps a stored NULL id as null, because getInt would read it as 0 and
        // make it look like a real id.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpDiscounts;
        if (_cursor.isNull(_cursorIndexOfDiscounts)) {
          _tmpDiscounts = null;
        } else {
          _tmpDiscounts = _cursor.getInt(_cursorIndexOfDiscounts);
        }
        final int _tmpOrder;
        // order is NOT NULL in the schema, so it is read with no null check.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item = new Category(_tmpId,_tmpName,_tmpDiscounts,_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
