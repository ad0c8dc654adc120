package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.CustomInfoRow;

import g.t.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps each result row to a CustomInfoRow, keeping cursor order. An empty result gives an empty
 * list.
 */
public class CustomInfoRowQuery implements Callable {
    public final k_2 query;
    public final VendorDaoImpl vendorDaoImpl;

    public CustomInfoRowQuery(VendorDaoImpl vendorDaoImpl, k_2 k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = g.t.p.b.a(this.vendorDaoImpl.database, this.query, false, null);
        try {
            // Each name must match a column of the query result. The positions are resolved once,
            // before any row is read.
            int a2 = f.a.a.a.a.a(cursor, "dataBaseId");
            int a3 = f.a.a.a.a.a(cursor, "dataBaseType");
            int a4 = f.a.a.a.a.a(cursor, "vendorAcct");
            int a5 = f.a.a.a.a.a(cursor, "name");
            int a6 = f.a.a.a.a.a(cursor, "title");
            int a7 = f.a.a.a.a.a(cursor, "annotation");
            int a8 = f.a.a.a.a.a(cursor, "mask");
            int a9 = f.a.a.a.a.a(cursor, "seqNo");
            int a10 = f.a.a.a.a.a(cursor, "mandatory");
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
                // seqNo is read as a string, so any ordering by it elsewhere is textual: "10"
                // comes before "9".
                customInfoRow.setSeqNo(cursor.getString(a9));
                customInfoRow.setMandatory(cursor.getInt(a10));
                arrayList.add(customInfoRow);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    /**
     * The query is released only on collection, so repeated call() invocations can reuse it.
     */
    @Override
    public void finalize() {
        this.query.b();
    }
}
