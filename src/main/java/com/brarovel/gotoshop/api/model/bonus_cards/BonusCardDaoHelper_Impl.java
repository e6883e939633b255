/*
 * Room data access for bonus cards stored in the BonusCard table, implementing
 * BonusCard.DaoHelper. The constructor builds three entity adapters (insert-or-replace, delete by
 * id, update by id) and one shared bulk-delete statement, all tied to the RoomDatabase in __db.
 * Each write runs inside a begin, mark-successful and end transaction, so a thrown exception rolls
 * the change back. The two reads run a pooled query and map each cursor row into a BonusCard in
 * the same column order. Notes and barcode updates are handed to the interface's DefaultImpls
 * helpers.
 */
package com.brarovel.gotoshop.api.model.bonus_cards;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class BonusCardDaoHelper_Impl implements BonusCard.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BonusCard> __insertionAdapterOfBonusCard;

  private final EntityDeletionOrUpdateAdapter<BonusCard> __deletionAdapterOfBonusCard;

  private final EntityDeletionOrUpdateAdapter<BonusCard> __updateAdapterOfBonusCard;

  // Compiled once and handed out through acquire and release, so every deleteAll call reuses the
  // same statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BonusCardDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBonusCard = new EntityInsertionAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a card whose id is already stored overwrites that row instead of
        // failing. Placeholders 1 to 8 must stay in the same order as the bind calls below.
        return "INSERT OR REPLACE INTO `BonusCard` (`id`,`number`,`photo_back`,`photo_front`,`card_shop_id`,`card_shop_name`,`notes`,`barcode_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        // A null field binds SQL NULL explicitly because unboxing a null Integer for bindLong
        // would throw, and so would bindString with null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getPhotoBack() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoBack());
        }
        if (value.getPhotoFront() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoFront());
        }
        if (value.getCardShopId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCardShopId());
        }
        if (value.getCardShopName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCardShopName());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNotes());
        }
        if (value.getBarcodeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcodeType());
        }
      }
    };
    this.__deletionAdapterOfBonusCard = new EntityDeletionOrUpdateAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        // Only the id selects the row, so only placeholder 1 is bound and the card's other fields
        // are ignored.
        return "DELETE FROM `BonusCard` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfBonusCard = new EntityDeletionOrUpdateAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint violation into an exception for this statement. Placeholders
        // 1 to 8 set the new values and placeholder 9 is the WHERE id.
        return "UPDATE OR ABORT `BonusCard` SET `id` = ?,`number` = ?,`photo_back` = ?,`photo_front` = ?,`card_shop_id` = ?,`card_shop_name` = ?,`notes` = ?,`barcode_type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getPhotoBack() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoBack());
        }
        if (value.getPhotoFront() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoFront());
        }
        if (value.getCardShopId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCardShopId());
        }
        if (value.getCardShopName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCardShopName());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNotes());
        }
        if (value.getBarcodeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcodeType());
        }
        // The id is bound a second time for the WHERE clause. A card with a null id matches no
        // row, because NULL never equals anything in SQL.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row because there is no WHERE clause; the lower-case table name still
        // matches, since SQLite table names ignore case.
        final String _query = "DELETE FROM bonuscard";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<BonusCard> cards) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row throws, ending without marking
      // success rolls back every card. An empty list writes nothing.
      __insertionAdapterOfBonusCard.insert(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BonusCard model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a card whose id is not stored ends
      // without any signal.
      __deletionAdapterOfBonusCard.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateCard(final BonusCard card) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed, for example 0 when no stored row has this
      // card's id, so callers can detect a missing card.
      _total +=__updateAdapterOfBonusCard.handle(card);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs finally, so the transaction is committed and ended
      // before the caller gets the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back to the shared holder even if the delete throws.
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
  public BonusCard getCard(final int id) {
    final String _sql = "SELECT * FROM bonuscard WHERE id == ?";
    // Pooled query with one argument slot; the finally block below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false returns the cursor as-is rather than copying it, and null means no cancellation signal
    // is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name before any row is read; a missing column throws
      // here instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPhotoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_back");
      final int _cursorIndexOfPhotoFront = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_front");
      final int _cursorIndexOfCardShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_id");
      final int _cursorIndexOfCardShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfBarcodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_type");
      final BonusCard _result;
      // Only the first row is read. When no card has this id the method returns null, so callers
      // must handle a missing card.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // isNull is checked first so a NULL id stays null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        final String _tmpPhotoBack;
        _tmpPhotoBack = _cursor.getString(_cursorIndexOfPhotoBack);
        final String _tmpPhotoFront;
        _tmpPhotoFront = _cursor.getString(_cursorIndexOfPhotoFront);
        final String _tmpCardShopId;
        _tmpCardShopId = _cursor.getString(_cursorIndexOfCardShopId);
        final String _tmpCardShopName;
        _tmpCardShopName = _cursor.getString(_cursorIndexOfCardShopName);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpBarcodeType;
        _tmpBarcodeType = _cursor.getString(_cursorIndexOfBarcodeType);
        // Arguments follow the constructor's order: id, number, back photo, front photo, shop id,
        // shop name, notes and barcode type.
        _result = new BonusCard(_tmpId,_tmpNumber,_tmpPhotoBack,_tmpPhotoFront,_tmpCardShopId,_tmpCardShopName,_tmpNotes,_tmpBarcodeType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BonusCard> getAll() {
    final String _sql = "SELECT * FROM bonuscard";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPhotoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_back");
      final int _cursorIndexOfPhotoFront = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_front");
      final int _cursorIndexOfCardShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_id");
      final int _cursorIndexOfCardShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfBarcodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_type");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<BonusCard> _result = new ArrayList<BonusCard>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, the first included, is mapped in
      // table order.
      while (_cursor.moveToNext()) {
        final BonusCard _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        final String _tmpPhotoBack;
        _tmpPhotoBack = _cursor.getString(_cursorIndexOfPhotoBack);
        final String _tmpPhotoFront;
        _tmpPhotoFront = _cursor.getString(_cursorIndexOfPhotoFront);
        final String _tmpCardShopId;
        _tmpCardShopId = _cursor.getString(_cursorIndexOfCardShopId);
        final String _tmpCardShopName;
        _tmpCardShopName = _cursor.getString(_cursorIndexOfCardShopName);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpBarcodeType;
        _tmpBarcodeType = _cursor.getString(_cursorIndexOfBarcodeType);
        _item = new BonusCard(_tmpId,_tmpNumber,_tmpPhotoBack,_tmpPhotoFront,_tmpCardShopId,_tmpCardShopName,_tmpNotes,_tmpBarcodeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateNotes(final int cardId, final String cardNotes) {
    // Notes updates go through the interface's DefaultImpls helper, with this instance passed as
    // the DAO it works on.
    BonusCard.DaoHelper.DefaultImpls.updateNotes(this, cardId, cardNotes);
  }

  @Override
  public void updateBarcode(final int cardId, final String value, final String type) {
    // The barcode value and its type are passed together to the helper along with this DAO.
    BonusCard.DaoHelper.DefaultImpls.updateBarcode(this, cardId, value, type);
  }
}
