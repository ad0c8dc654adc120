/*
 * Runs a prepared Room query on the vendor DAO's database each time it is called and maps every
 * row into a PrepaidPrice holding database id and type, vendor account, currency and price. The
 * cursor is closed after each call, while the statement is kept until finalization.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.PrepaidPrice;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PrepaidPriceQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final VendorDaoImpl vendorDaoImpl;

    public PrepaidPriceQuery(VendorDaoImpl vendorDaoImpl, RoomSQLiteQuery k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = DBUtil.query(this.vendorDaoImpl.database, this.query, false, null);
        try {
            // A missing column throws here, before any row is mapped.
            int a2 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseId");
            int a3 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseType");
            int a4 = CursorUtil.getColumnIndexOrThrow(cursor, "vendorAcct");
            int a5 = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            int a6 = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            // Sized to the row count; no matching rows gives an empty list.
            List<PrepaidPrice> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PrepaidPrice prepaidPrice = new PrepaidPrice();
                prepaidPrice.setDataBaseId(cursor.getInt(a2));
                prepaidPrice.setDataBaseType(cursor.getInt(a3));
                prepaidPrice.setVendorAcct(cursor.getString(a4));
                // Currency is read as an integer column and price as a string, matching the setter
                // types.
                prepaidPrice.setCurrency(cursor.getInt(a5));
                prepaidPrice.setPrice(cursor.getString(a6));
                arrayList.add(prepaidPrice);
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
