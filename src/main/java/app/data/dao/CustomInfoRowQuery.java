/*
 * Runs a prepared Room query against the vendor DAO's database when called and turns every result
 * row into a CustomInfoRow, returning them as a list. Building the object does no database work.
 * Each call() opens and closes its own cursor, and the statement stays held until the object is
 * finalized, so the same instance can be called again while it is reachable.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.CustomInfoRow;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomInfoRowQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final VendorDaoImpl vendorDaoImpl;

    public CustomInfoRowQuery(VendorDaoImpl vendorDaoImpl, RoomSQLiteQuery k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        // maybeCopy is false and no cancellation signal is passed, so rows are read straight from
        // the live cursor and the read cannot be cancelled midway.
        Cursor cursor = DBUtil.query(this.vendorDaoImpl.database, this.query, false, null);
        try {
            // Indices are looked up once, before the loop; a missing column makes this throw
            // before any row is read.
            int a2 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseId");
            int a3 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseType");
            int a4 = CursorUtil.getColumnIndexOrThrow(cursor, "vendorAcct");
            int a5 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int a6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int a7 = CursorUtil.getColumnIndexOrThrow(cursor, "annotation");
            int a8 = CursorUtil.getColumnIndexOrThrow(cursor, "mask");
            int a9 = CursorUtil.getColumnIndexOrThrow(cursor, "seqNo");
            int a10 = CursorUtil.getColumnIndexOrThrow(cursor, "mandatory");
            // Presized to the row count; a query with no matches yields an empty list, not null.
            List<CustomInfoRow> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                CustomInfoRow customInfoRow = new CustomInfoRow();
                customInfoRow.setDataBaseId(cursor.getInt(a2));
                customInfoRow.setDataBaseType(cursor.getInt(a3));
                customInfoRow.setVendorAcct(cursor.getString(a4));
                customInfoRow.setName(cursor.getString(a5));
                customInfoRow.setTitle(cursor.getString(a6));
                customInfoRow.setAnnotation(cursor.getString(a7));
                customInfoRow.setMask(cursor.getString(a8));
                customInfoRow.setSeqNo(cursor.getString(a9));
                customInfoRow.setMandatory(cursor.getInt(a10));
                arrayList.add(customInfoRow);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        this.query.release();
    }
}
