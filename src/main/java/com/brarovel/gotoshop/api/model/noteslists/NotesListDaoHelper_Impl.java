/*
 * Stores and reads NotesList rows in a Room database through NotesList.DaoHelper. The constructor
 * prepares two statements once: an insertion adapter that binds six entity fields to an INSERT OR
 * REPLACE, and a shared DELETE. insert and deleteAll each run in their own transaction and commit
 * only if the work finishes without throwing. getAll runs a plain SELECT and maps every cursor row
 * back into a NotesList. All three calls run synchronously on the calling thread.
 */
package com.brarovel.gotoshop.api.model.noteslists;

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

public final class NotesListDaoHelper_Impl implements NotesList.DaoHelper {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<NotesList> __insertionAdapterOfNotesList;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public NotesListDaoHelper_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotesList = new EntityInsertionAdapter<NotesList>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, NotesList value) {
                // Each nullable field is bound as SQL NULL when absent. Positions 1 to 6 follow
                // the column order in createQuery, so adding or reordering a column means changing
                // both.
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
                if (value.getUsersId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getUsersId());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getStatus());
                }
                if (value.getMain() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getMain());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique or primary key overwrite the
                // stored row instead of failing the batch.
                return "INSERT OR REPLACE INTO `NotesList` (`id`,`name`,`users_id`,`status`,`main`,`url`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so noteslist names the same table as
                // `NotesList` in the insert.
                final String _query = "DELETE FROM noteslist";
                return _query;
            }
        };
    }

    @Override
    public void insert(final List<NotesList> list) {
        // Fails fast if called from inside a suspending Room transaction, which this blocking call
        // cannot join.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfNotesList.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the pool even when the delete throws.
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
    public List<NotesList> getAll() {
        final String _sql = "SELECT * FROM noteslist";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once before the loop; a missing column throws here
            // instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUsersId = CursorUtil.getColumnIndexOrThrow(_cursor, "users_id");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMain = CursorUtil.getColumnIndexOrThrow(_cursor, "main");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            // The list is sized from the row count, so an empty table yields an empty list, never
            // null.
            final List<NotesList> _result = new ArrayList<NotesList>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotesList _item;
                final Integer _tmpId;
                // isNull is checked first so that a NULL column becomes a null Integer rather than
                // a number from getInt; id, users_id, status and main all follow this pattern.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final Integer _tmpUsersId;
                if (_cursor.isNull(_cursorIndexOfUsersId)) {
                    _tmpUsersId = null;
                } else {
                    _tmpUsersId = _cursor.getInt(_cursorIndexOfUsersId);
                }
                final Integer _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                }
                final Integer _tmpMain;
                if (_cursor.isNull(_cursorIndexOfMain)) {
                    _tmpMain = null;
                } else {
                    _tmpMain = _cursor.getInt(_cursorIndexOfMain);
                }
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item = new NotesList(_tmpId,_tmpName,_tmpUsersId,_tmpStatus,_tmpMain,_tmpUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
