package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.Vendor;

import g.t.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps every row of the query result to a Vendor and returns them as a list in cursor order. An
 * empty result gives an empty list.
 */
public class VendorQuery implements Callable {
    public final k_2 query;
    public final VendorDaoImpl vendorDaoImpl;

    public VendorQuery(VendorDaoImpl vendorDaoImpl, k_2 k_2) {
        this.vendorDaoImpl = vendorDaoImpl;
        this.query = k_2;
    }

    @Override
    public Object call() throws Exception {
        Vendor vendor;
        // The cursor is closed in the finally block below, so it is closed even when a column
        // lookup or a read throws.
        Cursor cursor = g.t.p.b.a(this.vendorDaoImpl.database, this.query, false, null);
        try {
            // Column positions are resolved once by name before the loop, so each row reads by
            // index and the select list may order its columns freely.
            int columnIndexOrThrow = f.a.a.a.a.a(cursor, "dataBaseId");
            int columnIndexOrThrow2 = f.a.a.a.a.a(cursor, "dataBaseType");
            int columnIndexOrThrow3 = f.a.a.a.a.a(cursor, "name");
            int columnIndexOrThrow5 = f.a.a.a.a.a(cursor, "account");
            int columnIndexOrThrow6 = f.a.a.a.a.a(cursor, "address");
            int columnIndexOrThrow7 = f.a.a.a.a.a(cursor, "url");
            int columnIndexOrThrow8 = f.a.a.a.a.a(cursor, "tbEnabled");
            int columnIndexOrThrow9 = f.a.a.a.a.a(cursor, "linkedAtmEnabled");
            int columnIndexOrThrow10 = f.a.a.a.a.a(cursor, "prepaidEnabled");
            int columnIndexOrThrow11 = f.a.a.a.a.a(cursor, "title");
            int columnIndexOrThrow12 = f.a.a.a.a.a(cursor, "groupId");
            int columnIndexOrThrow13 = f.a.a.a.a.a(cursor, "parentTitle");
            int columnIndexOrThrow14 = f.a.a.a.a.a(cursor, "settlementAccount");
            int columnIndexOrThrow15 = f.a.a.a.a.a(cursor, "correspAccount");
            int columnIndexOrThrow16 = f.a.a.a.a.a(cursor, "inn");
            int columnIndexOrThrow17 = f.a.a.a.a.a(cursor, "bic");
            int columnIndexOrThrow18 = f.a.a.a.a.a(cursor, "billPaymentEnabled");
            int columnIndexOrThrow19 = f.a.a.a.a.a(cursor, "extraInfo");
            int columnIndexOrThrow20 = f.a.a.a.a.a(cursor, "cmEnabled");
            // Sized from the row count, so the list never grows while rows are added.
            List<Vendor> arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                vendor = new Vendor();
                // Integer columns such as the enabled flags are copied as raw ints, with no
                // conversion to boolean here.
                vendor.setDataBaseId(cursor.getInt(columnIndexOrThrow));
                vendor.setDataBaseType(cursor.getInt(columnIndexOrThrow2));
                vendor.setName(cursor.getString(columnIndexOrThrow3));
                vendor.setAccount(cursor.getString(columnIndexOrThrow5));
                vendor.setAddress(cursor.getString(columnIndexOrThrow6));
                vendor.setUrl(cursor.getString(columnIndexOrThrow7));
                vendor.setTbEnabled(cursor.getInt(columnIndexOrThrow8));
                vendor.setLinkedAtmEnabled(cursor.getInt(columnIndexOrThrow9));
                vendor.setPrepaidEnabled(cursor.getInt(columnIndexOrThrow10));
                vendor.setTitle(cursor.getString(columnIndexOrThrow11));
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

    /**
     * The query object is released here, when this instance is collected, not after call(). This
     * allows call() to run again on the same query.
     */
    @Override
    public void finalize() {
        this.query.b();
    }
}
