package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.VendorGroups;

import g.t.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds a VendorGroups from each row's vendorAcct and groupId, then copies the database id and
 * type onto it.
 */
public class VendorGroupsQuery implements Callable {
    public final k_2 query;
    public final VendorDaoImpl vendorDaoImpl;

    public VendorGroupsQuery(VendorDaoImpl vendorDaoImpl, k_2 k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = g.t.p.b.a(this.vendorDaoImpl.database, this.query, false, null);
        try {
            int a2 = f.a.a.a.a.a(cursor, "dataBaseId");
            int a3 = f.a.a.a.a.a(cursor, "dataBaseType");
            int a4 = f.a.a.a.a.a(cursor, "vendorAcct");
            int a5 = f.a.a.a.a.a(cursor, "groupId");
            List<VendorGroups> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String vendorAcct = cursor.getString(a4);
                // A NULL groupId is read as null, not as 0 as getInt would return.
                Integer groupId = cursor.isNull(a5) ? null : Integer.valueOf(cursor.getInt(a5));
                // The account and group go through the constructor. The id fields are set
                // afterwards.
                VendorGroups vendorGroups = new VendorGroups(vendorAcct, groupId.intValue());
                vendorGroups.setDataBaseId(cursor.getInt(a2));
                vendorGroups.setDataBaseType(cursor.getInt(a3));
                arrayList.add(vendorGroups);
            }
            return arrayList;
        } finally {
            // Closed on every exit path, including a throw from the loop.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        this.query.b();
    }
}
