package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.database.PrepaidData;

import g.t.c;
import g.t.i_2;
import g.t.k_2;
import g.v.a.f.f_2;

/**
 * Stores and looks up PrepaidData rows keyed by tranId.
 */
public final class PrepaidDataDaoImpl implements PrepaidDataDao {
    public final i_2 database;
    public final c<PrepaidData> insertionAdapter;

    public PrepaidDataDaoImpl(i_2 __db) {
        this.database = __db;
        // Binds one PrepaidData to the insert statement. Indexes 1 to 12 follow the column order
        // in b(), so fields b to m map to tranId through info9. Reordering either side would shift
        // the values into the wrong columns.
        this.insertionAdapter = new c<PrepaidData>(__db) {
            @Override
            public void a(f_2 stmt, PrepaidData value) {
                // A null field is bound as SQL NULL, because bindString cannot take null.
                if (value.b == null) {
                    stmt.b.bindNull(1);
                } else {
                    stmt.b.bindString(1, value.b);
                }
                if (value.c == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.c);
                }
                if (value.d == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.d);
                }
                if (value.e == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.e);
                }
                if (value.f == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.f);
                }
                if (value.g == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.g);
                }
                if (value.h == null) {
                    stmt.b.bindNull(7);
                } else {
                    stmt.b.bindString(7, value.h);
                }
                if (value.i == null) {
                    stmt.b.bindNull(8);
                } else {
                    stmt.b.bindString(8, value.i);
                }
                if (value.j == null) {
                    stmt.b.bindNull(9);
                } else {
                    stmt.b.bindString(9, value.j);
                }
                if (value.k == null) {
                    stmt.b.bindNull(10);
                } else {
                    stmt.b.bindString(10, value.k);
                }
                if (value.l == null) {
                    stmt.b.bindNull(11);
                } else {
                    stmt.b.bindString(11, value.l);
                }
                if (value.m == null) {
                    stmt.b.bindNull(12);
                } else {
                    stmt.b.bindString(12, value.m);
                }
            }

            @Override
            public String b() {
                // OR REPLACE means inserting a row that conflicts with an existing key replaces
                // that row instead of failing.
                return "INSERT OR REPLACE INTO `PrepaidData` (`tranId`,`code1`,`code2`,`info1`,`info2`,`info3`,`info4`,`info5`,`info6`,`info7`,`info8`,`info9`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Returns the row with the given tranId, or null when none matches. If several rows match,
     * only the first is used.
     */
    public PrepaidData findByTranId(String tranId) {
        k_2 _statement = k_2.a("SELECT * FROM prepaidData WHERE tranId = ?", 1);
        // A null tranId is bound as NULL. Since "= NULL" is never true in SQL, that lookup finds
        // no row and returns null.
        if (tranId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tranId);
        }
        this.database.b();
        Cursor _cursor = g.t.p.b.a(this.database, _statement, false, null);
        try {
            // Each column is resolved by name, so the `SELECT *` column order does not matter.
            int _cursorIndexOfTranId = f.a.a.a.a.a(_cursor, "tranId");
            int _cursorIndexOfCode1 = f.a.a.a.a.a(_cursor, "code1");
            int _cursorIndexOfCode2 = f.a.a.a.a.a(_cursor, "code2");
            int _cursorIndexOfInfo1 = f.a.a.a.a.a(_cursor, "info1");
            int _cursorIndexOfInfo2 = f.a.a.a.a.a(_cursor, "info2");
            int _cursorIndexOfInfo3 = f.a.a.a.a.a(_cursor, "info3");
            int _cursorIndexOfInfo4 = f.a.a.a.a.a(_cursor, "info4");
            int _cursorIndexOfInfo5 = f.a.a.a.a.a(_cursor, "info5");
            int _cursorIndexOfInfo6 = f.a.a.a.a.a(_cursor, "info6");
            int _cursorIndexOfInfo7 = f.a.a.a.a.a(_cursor, "info7");
            int _cursorIndexOfInfo8 = f.a.a.a.a.a(_cursor, "info8");
            int _cursorIndexOfInfo9 = f.a.a.a.a.a(_cursor, "info9");
            PrepaidData _result = null;
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                _result = new PrepaidData(_cursor.getString(_cursorIndexOfTranId), _cursor.getString(_cursorIndexOfCode1), _cursor.getString(_cursorIndexOfCode2), _cursor.getString(_cursorIndexOfInfo1), _cursor.getString(_cursorIndexOfInfo2), _cursor.getString(_cursorIndexOfInfo3), _cursor.getString(_cursorIndexOfInfo4), _cursor.getString(_cursorIndexOfInfo5), _cursor.getString(_cursorIndexOfInfo6), _cursor.getString(_cursorIndexOfInfo7), _cursor.getString(_cursorIndexOfInfo8), _cursor.getString(_cursorIndexOfInfo9));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
