/*
 * Executes a prepared Room query against the vendor DAO's database when called and maps each row
 * into a Vendor with nineteen fields: ids, names and titles, several account and code strings,
 * address, url, extra info and a set of enabled flags. Every column index is resolved before the
 * loop, rows are copied through setters, and the list is returned after the cursor is closed in a
 * finally block. The statement is released only in finalize, so the instance can run its query
 * again while it is reachable.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.Vendor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VendorQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final VendorDaoImpl vendorDaoImpl;

    public VendorQuery(VendorDaoImpl vendorDaoImpl, RoomSQLiteQuery k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Vendor vendor;
        // maybeCopy is false and there is no cancellation signal, so rows are read from the live
        // cursor and the read runs to the end.
        Cursor cursor = DBUtil.query(this.vendorDaoImpl.database, this.query, false, null);
        try {
            // Any of these nineteen lookups throws if the result lacks that column, so a query
            // selecting fewer columns fails before any Vendor is built.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "dataBaseType");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "account");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "tbEnabled");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "linkedAtmEnabled");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "prepaidEnabled");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "parentTitle");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "settlementAccount");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "correspAccount");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "inn");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "bic");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "billPaymentEnabled");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "cmEnabled");
            // Presized from the row count; with no rows the loop never runs and an empty list is
            // returned.
            List<Vendor> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                vendor = new Vendor();
                vendor.setDataBaseId(cursor.getInt(columnIndexOrThrow));
                vendor.setDataBaseType(cursor.getInt(columnIndexOrThrow2));
                vendor.setName(cursor.getString(columnIndexOrThrow3));
                vendor.setAccount(cursor.getString(columnIndexOrThrow5));
                vendor.setAddress(cursor.getString(columnIndexOrThrow6));
                vendor.setUrl(cursor.getString(columnIndexOrThrow7));
                // The enabled flags are read with getInt and stored as ints, not booleans.
                vendor.setTbEnabled(cursor.getInt(columnIndexOrThrow8));
                vendor.setLinkedAtmEnabled(cursor.getInt(columnIndexOrThrow9));
                vendor.setPrepaidEnabled(cursor.getInt(columnIndexOrThrow10));
                vendor.setTitle(cursor.getString(columnIndexOrThrow11));
                // Unlike VendorGroupsQuery, groupId is read with getInt and no isNull check, so a
                // NULL group cannot stay null here.
                vendor.setGroupId(cursor.getInt(columnIndexOrThrow12));
                vendor.setParentTitle(cursor.getString(columnIndexOrThrow13));
                vendor.setSettlementAccount(cursor.getString(columnIndexOrThrow14));
                vendor.setCorrespAccount(cursor.getString(columnIndexOrThrow15));
                vendor.setInn(cursor.getString(columnIndexOrThrow16));
                vendor.setBic(cursor.getString(columnIndexOrThrow17));
                vendor.setBillPaymentEnabled(cursor.getInt(columnIndexOrThrow18));
                vendor.setExtraInfo(cursor.getString(columnIndexOrThrow19));
                vendor.setCmEnabled(cursor.getInt(columnIndexOrThrow20));
                arrayList.add(vendor);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Hands the statement back to Room's pool when the object is garbage-collected, not after
        // each call.
        this.query.release();
    }
}
