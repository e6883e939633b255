/*
 * Persists Shop entities in the shop table through Room. insert writes a whole list in one
 * transaction with INSERT OR REPLACE, deleteAll empties the table, and getAll rebuilds every row
 * through Shop's eight-argument constructor. Nullable boxed and string fields go to SQL NULL and
 * come back as null. isNear is kept as an integer 1 or 0. Both the insertion adapter and the
 * delete statement are created once in the constructor and reused. Each method asserts that it is
 * not called inside a suspending transaction.
 */
package com.brarovel.gotoshop.api.model.shop;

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
public final class ShopDaoHelper_Impl implements Shop.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Shop> __insertionAdapterOfShop;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ShopDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShop = new EntityInsertionAdapter<Shop>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices in bind(). Index 1 is id and index 8 is
        // image, so adding or moving a column means renumbering every bindX call.
        return "INSERT OR REPLACE INTO `Shop` (`id`,`name`,`categoriesId`,`urlIcon`,`discounts`,`distance`,`isNear`,`image`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shop value) {
        // Each nullable getter is checked before binding, because unboxing a null Integer would
        // throw. Null fields are stored as SQL NULL instead.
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
        if (value.getCategoriesId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCategoriesId());
        }
        if (value.getUrlIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrlIcon());
        }
        if (value.getDiscounts() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDiscounts());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDistance());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = value.isNear() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shop";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Shop> shops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All shops go in one transaction. If any row fails, the transaction is never marked
      // successful and none of the rows stay. An empty list writes nothing.
      __insertionAdapterOfShop.insert(shops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquire and release bracket the transaction, so the shared statement is returned even when
    // the delete throws.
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
  public List<Shop> getAll() {
    final String _sql = "SELECT * FROM shop";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the query runs without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop. A missing column throws at this point
      // instead of during row mapping.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategoriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriesId");
      final int _cursorIndexOfUrlIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "urlIcon");
      final int _cursorIndexOfDiscounts = CursorUtil.getColumnIndexOrThrow(_cursor, "discounts");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfIsNear = CursorUtil.getColumnIndexOrThrow(_cursor, "isNear");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      // Pre-sized to the row count. An empty table gives an empty list, not null.
      final List<Shop> _result = new ArrayList<Shop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Shop _item;
        final Integer _tmpId;
        // getInt cannot return null. Without the isNull check, a NULL id would come back as a
        // number instead of null. The same applies to categoriesId and discounts.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        // getString returns null for a NULL column, so string fields need no isNull check.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpCategoriesId;
        if (_cursor.isNull(_cursorIndexOfCategoriesId)) {
          _tmpCategoriesId = null;
        } else {
          _tmpCategoriesId = _cursor.getInt(_cursorIndexOfCategoriesId);
        }
        final String _tmpUrlIcon;
        _tmpUrlIcon = _cursor.getString(_cursorIndexOfUrlIcon);
        final Integer _tmpDiscounts;
        if (_cursor.isNull(_cursorIndexOfDiscounts)) {
          _tmpDiscounts = null;
        } else {
          _tmpDiscounts = _cursor.getInt(_cursorIndexOfDiscounts);
        }
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        final boolean _tmpIsNear;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNear);
        // Any nonzero stored value reads back as true, for example 1 becomes true and 0 becomes
        // false.
        _tmpIsNear = _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        // Arguments are passed positionally, so their order must match Shop's constructor
        // parameters.
        _item = new Shop(_tmpId,_tmpName,_tmpCategoriesId,_tmpUrlIcon,_tmpDiscounts,_tmpDistance,_tmpIsNear,_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
