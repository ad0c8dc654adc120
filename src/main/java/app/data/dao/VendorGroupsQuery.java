/*
 * Executes a prepared Room query on the vendor DAO's database when called and returns the rows as
 * VendorGroups, each linking a vendor account to a group id. Each call uses a fresh cursor closed
 * in a finally block, and the statement is released only when the object is finalized.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.VendorGroups;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VendorGroupsQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final VendorDaoImpl vendorDaoImpl;

    public VendorGroupsQuery(VendorDaoImpl vendorDaoImpl, RoomSQLiteQuery k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = DBUtil.query(this.vendorDaoImpl.database, this.query, false, null);
        try {
            int a2 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseId");
            int a3 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseType");
            int a4 = CursorUtil.getColumnIndexOrThrow(cursor, "vendorAcct");
            int a5 = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            // An empty result gives an empty list, never null.
            List<VendorGroups> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String vendorAcct = cursor.getString(a4);
                // groupId is checked with isNull first, so a NULL column yields a null Integer
                // rather than whatever getInt returns for NULL.
                Integer groupId = cursor.isNull(a5) ? null : Integer.valueOf(cursor.getInt(a5));
                // The account and group (null stays null) go through the constructor. The id
                // fields are set afterwards.
                VendorGroups vendorGroups = new VendorGroups(vendorAcct, groupId);
                vendorGroups.setDataBaseId(cursor.getInt(a2));
                vendorGroups.setDataBaseType(cursor.getInt(a3));
                arrayList.add(vendorGroups);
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
