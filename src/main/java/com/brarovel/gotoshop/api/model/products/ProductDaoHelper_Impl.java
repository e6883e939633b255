/*
 * Stores and loads Product rows in a Room-managed SQLite table. The constructor builds three
 * statement holders on the shared database: an insert-or-replace over 22 columns, a delete keyed
 * on id, and a delete of every row; insert, deleteProduct and deleteAll each run theirs inside a
 * single transaction. getAll and getAllFavorite run a SELECT and map each cursor row, column by
 * column, into a new Product. Image and shop-id columns pass through RoomConverters in the
 * opposite direction to the insert binding, so the read and write sides must be kept in step.
 */
package com.brarovel.gotoshop.api.model.products;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brarovel.gotoshop.data.db.RoomConverters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDaoHelper_Impl implements Product.DaoHelper {
    // Database that every statement and query runs against; it also owns the transactions that the
    // write methods open and close.
    private final RoomDatabase __db;

    // Holds the INSERT OR REPLACE statement and its binding; created once in the constructor and
    // used only by insert.
    private final EntityInsertionAdapter<Product> __insertionAdapterOfProduct;

    // Deletes one Product by matching only its id; every other field of the passed object is
    // ignored.
    private final EntityDeletionOrUpdateAdapter<Product> __deletionAdapterOfProduct;

    // Holds the statement that deletes every product row; it is shared between calls and must be
    // acquired and released in pairs, as deleteAll does.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Only stores the database and creates the three statement holders; no SQL runs here.
    public ProductDaoHelper_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProduct = new EntityInsertionAdapter<Product>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder positions that bind uses, with id at
                // 1 and order at 22. With OR REPLACE, a row that collides with an existing one on
                // a unique or primary key replaces it instead of failing. Reinserting a product
                // whose id is already stored therefore overwrites that row. `order` is quoted
                // because it is an SQL keyword.
                return "INSERT OR REPLACE INTO `Product` (`id`,`color`,`comments`,`countPlus`,`countMinus`,`date`,`daysTitle`,`discountName`,`discountsId`,`image336`,`imagefull`,`liked`,`name`,`notAllAddr`,`noted`,`priceBefore`,`priceAfter`,`units`,`url`,`shopsIds`,`externalUrl`,`order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Product value) {
                stmt.bindLong(1, value.getId());
                if (value.getColor() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getColor());
                }
                stmt.bindLong(3, value.getComments());
                stmt.bindLong(4, value.getCountPlus());
                stmt.bindLong(5, value.getCountMinus());
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                if (value.getDaysTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDaysTitle());
                }
                if (value.getDiscountName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDiscountName());
                }
                if (value.getDiscountsId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getDiscountsId());
                }
                final String _tmp;
                // image336 is stored as the string that imageFullToString produces, and a null
                // result becomes NULL; the read methods turn it back with stringToImageFull.
                _tmp = RoomConverters.imageFullToString(value.getImage336());
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }
                final String _tmp_1;
                // imagefull goes through the same converter as image336 and is read back the same
                // way.
                _tmp_1 = RoomConverters.imageFullToString(value.getImagefull());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_1);
                }
                stmt.bindLong(12, value.getLiked());
                if (value.getName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getName());
                }
                if (value.getNotAllAddr() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getNotAllAddr());
                }
                if (value.getNoted() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getNoted());
                }
                if (value.getPriceBefore() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPriceBefore());
                }
                if (value.getPriceAfter() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getPriceAfter());
                }
                if (value.getUnits() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getUnits());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getUrl());
                }
                final String _tmp_2;
                // The shopsIds list is flattened into one text column by intListToString and
                // rebuilt by stringToIntList on read.
                _tmp_2 = RoomConverters.intListToString(value.getShopsIds());
                if (_tmp_2 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_2);
                }
                if (value.getExternalUrl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getExternalUrl());
                }
                // Placeholder 22 must stay last so that it matches the final column in the INSERT
                // list.
                stmt.bindLong(22, value.getOrder());
            }
        };
        this.__deletionAdapterOfProduct = new EntityDeletionOrUpdateAdapter<Product>(__db) {
            @Override
            public String createQuery() {
                // Only the id placeholder is bound, so a row is deleted only when its id equals
                // the passed product's id; if no row matches, nothing is deleted.
                return "DELETE FROM `Product` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Product value) {
                // The id is the only value bound, so a Product with just its id set is enough to
                // delete the stored row.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is removed. Lowercase
                // product names the same table as `Product`, because SQLite table names are
                // case-insensitive.
                final String _query = "DELETE FROM product";
                return _query;
            }
        };
    }

    @Override
    public void insert(final List<Product> products) {
        // Blocking call; Room throws here if it is made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // All rows go in within one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row from this call. An empty list commits
        // nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfProduct.insert(products);
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, and commits only if the transaction was marked successful above.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteProduct(final Product product) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes the row that matches product's id inside the transaction; it is rolled back
            // if this throws.
            __deletionAdapterOfProduct.handle(product);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction
        // in the finally block. It is therefore returned to the shared holder even when the delete
        // throws.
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
    public List<Product> getAll() {
        // Selects every column so that the name lookups below find all 22. The column order in the
        // result does not matter because indexes are resolved by name.
        final String _sql = "SELECT * FROM product";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor and the pooled query statement are both released in the finally block,
        // whether the mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up once, before the loop. getColumnIndexOrThrow throws if a
            // column is missing, so a table lacking any of the 22 fails here instead of silently
            // reading wrong values.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
            final int _cursorIndexOfCountPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "countPlus");
            final int _cursorIndexOfCountMinus = CursorUtil.getColumnIndexOrThrow(_cursor, "countMinus");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDaysTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "daysTitle");
            final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
            final int _cursorIndexOfDiscountsId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountsId");
            final int _cursorIndexOfImage336 = CursorUtil.getColumnIndexOrThrow(_cursor, "image336");
            final int _cursorIndexOfImagefull = CursorUtil.getColumnIndexOrThrow(_cursor, "imagefull");
            final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNotAllAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllAddr");
            final int _cursorIndexOfNoted = CursorUtil.getColumnIndexOrThrow(_cursor, "noted");
            final int _cursorIndexOfPriceBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore");
            final int _cursorIndexOfPriceAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "priceAfter");
            final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfShopsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "shopsIds");
            final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            // Presized to the row count; an empty table gives an empty list, never null.
            final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Product _item;
                _item = new Product();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final Integer _tmpColor;
                // Nullable integer columns check isNull first because getInt yields 0 for NULL.
                // Without the check a missing color would come back as 0 instead of null.
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final int _tmpComments;
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
                _item.setComments(_tmpComments);
                final int _tmpCountPlus;
                _tmpCountPlus = _cursor.getInt(_cursorIndexOfCountPlus);
                _item.setCountPlus(_tmpCountPlus);
                final int _tmpCountMinus;
                _tmpCountMinus = _cursor.getInt(_cursorIndexOfCountMinus);
                _item.setCountMinus(_tmpCountMinus);
                final String _tmpDate;
                // getString returns null for a NULL column, so string fields need no separate
                // isNull check.
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.setDate(_tmpDate);
                final String _tmpDaysTitle;
                _tmpDaysTitle = _cursor.getString(_cursorIndexOfDaysTitle);
                _item.setDaysTitle(_tmpDaysTitle);
                final String _tmpDiscountName;
                _tmpDiscountName = _cursor.getString(_cursorIndexOfDiscountName);
                _item.setDiscountName(_tmpDiscountName);
                final Integer _tmpDiscountsId;
                if (_cursor.isNull(_cursorIndexOfDiscountsId)) {
                    _tmpDiscountsId = null;
                } else {
                    _tmpDiscountsId = _cursor.getInt(_cursorIndexOfDiscountsId);
                }
                _item.setDiscountsId(_tmpDiscountsId);
                final ImageFull _tmpImage336;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfImage336);
                // Inverse of the imageFullToString call in bind; it receives null when the column
                // is NULL.
                _tmpImage336 = RoomConverters.stringToImageFull(_tmp);
                _item.setImage336(_tmpImage336);
                final ImageFull _tmpImagefull;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfImagefull);
                _tmpImagefull = RoomConverters.stringToImageFull(_tmp_1);
                _item.setImagefull(_tmpImagefull);
                final int _tmpLiked;
                _tmpLiked = _cursor.getInt(_cursorIndexOfLiked);
                _item.setLiked(_tmpLiked);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final Integer _tmpNotAllAddr;
                if (_cursor.isNull(_cursorIndexOfNotAllAddr)) {
                    _tmpNotAllAddr = null;
                } else {
                    _tmpNotAllAddr = _cursor.getInt(_cursorIndexOfNotAllAddr);
                }
                _item.setNotAllAddr(_tmpNotAllAddr);
                final Integer _tmpNoted;
                if (_cursor.isNull(_cursorIndexOfNoted)) {
                    _tmpNoted = null;
                } else {
                    _tmpNoted = _cursor.getInt(_cursorIndexOfNoted);
                }
                _item.setNoted(_tmpNoted);
                final String _tmpPriceBefore;
                _tmpPriceBefore = _cursor.getString(_cursorIndexOfPriceBefore);
                _item.setPriceBefore(_tmpPriceBefore);
                final String _tmpPriceAfter;
                _tmpPriceAfter = _cursor.getString(_cursorIndexOfPriceAfter);
                _item.setPriceAfter(_tmpPriceAfter);
                final String _tmpUnits;
                _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
                _item.setUnits(_tmpUnits);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final List<Integer> _tmpShopsIds;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfShopsIds);
                // Inverse of intListToString; it receives null when the shopsIds column is NULL.
                _tmpShopsIds = RoomConverters.stringToIntList(_tmp_2);
                _item.setShopsIds(_tmpShopsIds);
                final String _tmpExternalUrl;
                _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
                _item.setExternalUrl(_tmpExternalUrl);
                final int _tmpOrder;
                // order was always bound as a plain number, so it is read with getInt and no null
                // check.
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Product> getAllFavorite() {
        // Uses the same mapping as getAll, but only rows whose noted equals 1 are returned. Rows
        // with noted NULL, 0 or any other value are left out. Any change to the column mapping has
        // to be repeated in both methods.
        final String _sql = "SELECT * FROM product WHERE noted = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The index lookups are duplicated from getAll and must name the same 22 columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
            final int _cursorIndexOfCountPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "countPlus");
            final int _cursorIndexOfCountMinus = CursorUtil.getColumnIndexOrThrow(_cursor, "countMinus");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDaysTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "daysTitle");
            final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
            final int _cursorIndexOfDiscountsId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountsId");
            final int _cursorIndexOfImage336 = CursorUtil.getColumnIndexOrThrow(_cursor, "image336");
            final int _cursorIndexOfImagefull = CursorUtil.getColumnIndexOrThrow(_cursor, "imagefull");
            final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNotAllAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllAddr");
            final int _cursorIndexOfNoted = CursorUtil.getColumnIndexOrThrow(_cursor, "noted");
            final int _cursorIndexOfPriceBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore");
            final int _cursorIndexOfPriceAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "priceAfter");
            final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfShopsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "shopsIds");
            final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Product _item;
                _item = new Product();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final Integer _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                }
                _item.setColor(_tmpColor);
                final int _tmpComments;
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
                _item.setComments(_tmpComments);
                final int _tmpCountPlus;
                _tmpCountPlus = _cursor.getInt(_cursorIndexOfCountPlus);
                _item.setCountPlus(_tmpCountPlus);
                final int _tmpCountMinus;
                _tmpCountMinus = _cursor.getInt(_cursorIndexOfCountMinus);
                _item.setCountMinus(_tmpCountMinus);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.setDate(_tmpDate);
                final String _tmpDaysTitle;
                _tmpDaysTitle = _cursor.getString(_cursorIndexOfDaysTitle);
                _item.setDaysTitle(_tmpDaysTitle);
                final String _tmpDiscountName;
                _tmpDiscountName = _cursor.getString(_cursorIndexOfDiscountName);
                _item.setDiscountName(_tmpDiscountName);
                final Integer _tmpDiscountsId;
                if (_cursor.isNull(_cursorIndexOfDiscountsId)) {
                    _tmpDiscountsId = null;
                } else {
                    _tmpDiscountsId = _cursor.getInt(_cursorIndexOfDiscountsId);
                }
                _item.setDiscountsId(_tmpDiscountsId);
                final ImageFull _tmpImage336;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfImage336);
                _tmpImage336 = RoomConverters.stringToImageFull(_tmp);
                _item.setImage336(_tmpImage336);
                final ImageFull _tmpImagefull;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfImagefull);
                _tmpImagefull = RoomConverters.stringToImageFull(_tmp_1);
                _item.setImagefull(_tmpImagefull);
                final int _tmpLiked;
                _tmpLiked = _cursor.getInt(_cursorIndexOfLiked);
                _item.setLiked(_tmpLiked);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final Integer _tmpNotAllAddr;
                if (_cursor.isNull(_cursorIndexOfNotAllAddr)) {
                    _tmpNotAllAddr = null;
                } else {
                    _tmpNotAllAddr = _cursor.getInt(_cursorIndexOfNotAllAddr);
                }
                _item.setNotAllAddr(_tmpNotAllAddr);
                final Integer _tmpNoted;
                if (_cursor.isNull(_cursorIndexOfNoted)) {
                    _tmpNoted = null;
                } else {
                    // Every row that reaches this point matched noted = 1, so the value set here
                    // is 1.
                    _tmpNoted = _cursor.getInt(_cursorIndexOfNoted);
                }
                _item.setNoted(_tmpNoted);
                final String _tmpPriceBefore;
                _tmpPriceBefore = _cursor.getString(_cursorIndexOfPriceBefore);
                _item.setPriceBefore(_tmpPriceBefore);
                final String _tmpPriceAfter;
                _tmpPriceAfter = _cursor.getString(_cursorIndexOfPriceAfter);
                _item.setPriceAfter(_tmpPriceAfter);
                final String _tmpUnits;
                _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
                _item.setUnits(_tmpUnits);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final List<Integer> _tmpShopsIds;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfShopsIds);
                _tmpShopsIds = RoomConverters.stringToIntList(_tmp_2);
                _item.setShopsIds(_tmpShopsIds);
                final String _tmpExternalUrl;
                _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
                _item.setExternalUrl(_tmpExternalUrl);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Released on every path, as in getAll, so the pooled statement is not held after an
            // exception.
            _cursor.close();
            _statement.release();
        }
    }
}
