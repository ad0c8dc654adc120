/*
 * Stores and looks up PrepaidData rows in a Room database by transaction id. Writes go through an
 * insertion adapter that binds the twelve string fields into an INSERT OR REPLACE statement,
 * wrapped in a transaction. Reads build a pooled one-argument query, map at most one row back into
 * a PrepaidData, and release the statement when done. Both paths refuse to run inside a suspending
 * Room transaction.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.database.PrepaidData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PrepaidDataDaoImpl implements PrepaidDataDao {
    public final RoomDatabase database;
    /**
     * Built once per DAO and reused for every insert; it compiles the SQL from createQuery and
     * calls bind for each entity.
     */
    public final EntityInsertionAdapter<PrepaidData> insertionAdapter;

    public PrepaidDataDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<PrepaidData>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, PrepaidData value) {
                // Placeholder positions are 1-based and follow the column list in createQuery:
                // tranId is 1, code1 and code2 are 2 and 3, and info1 to info9 are 4 to 12. A null
                // field is written as SQL NULL rather than passed to bindString.
                if (value.tranId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.tranId);
                }
                if (value.code1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.code1);
                }
                if (value.code2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code2);
                }
                if (value.info1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.info1);
                }
                if (value.info2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.info2);
                }
                if (value.info3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.info3);
                }
                if (value.info4 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.info4);
                }
                if (value.info5 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.info5);
                }
                if (value.info6 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.info6);
                }
                if (value.info7 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.info7);
                }
                if (value.info8 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.info8);
                }
                if (value.info9 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.info9);
                }
            }

            @Override
            public String createQuery() {
                // Adding or reordering a column here requires the same change to the indices in
                // bind, or values land in the wrong columns.
                return "INSERT OR REPLACE INTO `PrepaidData` (`tranId`,`code1`,`code2`,`info1`,`info2`,`info3`,`info4`,`info5`,`info6`,`info7`,`info8`,`info9`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Stores one row in a transaction of its own; a row with the same tranId is replaced.
     */
    public void insertPrepaidData(PrepaidData prepaidData) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(prepaidData);
            this.database.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back; an exception from
            // insert skips that call, so nothing is stored.
            this.database.endTransaction();
        }
    }

    public PrepaidData findByTranId(String tranId) {
        // Taken from Room's statement pool with one bind slot; it is returned in the finally block
        // below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM prepaidData WHERE tranId = ?", 1);
        if (tranId == null) {
            // Binding NULL makes the WHERE clause tranId = NULL, which SQL never treats as true,
            // so a null argument always returns null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tranId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTranId = CursorUtil.getColumnIndexOrThrow(_cursor, "tranId");
            int _cursorIndexOfCode1 = CursorUtil.getColumnIndexOrThrow(_cursor, "code1");
            int _cursorIndexOfCode2 = CursorUtil.getColumnIndexOrThrow(_cursor, "code2");
            int _cursorIndexOfInfo1 = CursorUtil.getColumnIndexOrThrow(_cursor, "info1");
            int _cursorIndexOfInfo2 = CursorUtil.getColumnIndexOrThrow(_cursor, "info2");
            int _cursorIndexOfInfo3 = CursorUtil.getColumnIndexOrThrow(_cursor, "info3");
            int _cursorIndexOfInfo4 = CursorUtil.getColumnIndexOrThrow(_cursor, "info4");
            int _cursorIndexOfInfo5 = CursorUtil.getColumnIndexOrThrow(_cursor, "info5");
            int _cursorIndexOfInfo6 = CursorUtil.getColumnIndexOrThrow(_cursor, "info6");
            int _cursorIndexOfInfo7 = CursorUtil.getColumnIndexOrThrow(_cursor, "info7");
            int _cursorIndexOfInfo8 = CursorUtil.getColumnIndexOrThrow(_cursor, "info8");
            int _cursorIndexOfInfo9 = CursorUtil.getColumnIndexOrThrow(_cursor, "info9");
            PrepaidData _result = null;
            // Only the first row is read; if none matches, the method returns null.
            if (_cursor.moveToFirst()) {
                // Constructor argument order matches the column order: tranId, code1, code2, then
                // info1 through info9.
                _result = new PrepaidData(_cursor.getString(_cursorIndexOfTranId), _cursor.getString(_cursorIndexOfCode1), _cursor.getString(_cursorIndexOfCode2), _cursor.getString(_cursorIndexOfInfo1), _cursor.getString(_cursorIndexOfInfo2), _cursor.getString(_cursorIndexOfInfo3), _cursor.getString(_cursorIndexOfInfo4), _cursor.getString(_cursorIndexOfInfo5), _cursor.getString(_cursorIndexOfInfo6), _cursor.getString(_cursorIndexOfInfo7), _cursor.getString(_cursorIndexOfInfo8), _cursor.getString(_cursorIndexOfInfo9));
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and both happen
            // whether the read succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }
}
