/*
 * Stores a parsed vendor catalogue in five Room tables and can clear those tables again.
 * storeResponse tags every row with the ordinal of its SyncType, so rows from both sync kinds
 * share the same tables and are told apart by their dataBaseType column. It inserts table by table
 * through the concrete DAO's insertion adapters, in this order: vendor groups, vendors, custom
 * info rows, prepaid prices, then VendorGroups rows. The subclass supplies getVendorDao, and
 * clearVendors defers to that subclass's clearAllTables.
 */
package com.cynevel.elvimex.database;

import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.PrepaidPrice;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;
import com.cynevel.elvimex.api.model.VendorGroups;

import app.data.dao.VendorDao;
import app.data.dao.VendorDaoImpl;

import androidx.room.RoomDatabase;

public abstract class AllVendorsDatabase extends RoomDatabase {

    /**
     * The ordinal is the value stored on disk (ALL is 0, AUTOPAYMENT is 1), so reordering or
     * inserting constants changes the meaning of rows already saved.
     */
    public enum SyncType {
        ALL, AUTOPAYMENT
    }

    // Every row is inserted in a transaction of its own
    public void storeResponse(AllVendorsResponse response, SyncType syncType) {
        int type = syncType.ordinal();

        // An empty list simply skips its loop, but each getter must return a non-null list.
        for (VendorGroup obj : response.getVendorGroupList()) {
            // The type is set on the response's own object, so the caller sees the changed value
            // afterwards.
            obj.setDataBaseType(type);
            // The cast requires getVendorDao to return a VendorDaoImpl; any other VendorDao throws
            // ClassCastException here.
            VendorDaoImpl dao = (VendorDaoImpl) getVendorDao();
            // This is Room's check against opening a blocking transaction inside a suspending one.
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            // A failing insert skips setTransactionSuccessful, so endTransaction rolls back only
            // that row. The exception then stops all later rows and tables, while rows already
            // committed stay stored.
            try {
                dao.__insertionAdapterOfVendorGroup.insert(obj);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }

        for (Vendor obj : response.getVendors()) {
            obj.setDataBaseType(type);
            VendorDaoImpl dao = (VendorDaoImpl) getVendorDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__insertionAdapterOfVendor.insert(obj);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }

        for (CustomInfoRow obj : response.getVendorCustInfo()) {
            obj.setDataBaseType(type);
            VendorDaoImpl dao = (VendorDaoImpl) getVendorDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__insertionAdapterOfCustomInfoRow.insert(obj);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }

        for (PrepaidPrice obj : response.getPrepaidPricesList()) {
            obj.setDataBaseType(type);
            VendorDaoImpl dao = (VendorDaoImpl) getVendorDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__insertionAdapterOfPrepaidPrice.insert(obj);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }

        for (VendorGroups obj : response.getVendorGroups()) {
            obj.setDataBaseType(type);
            VendorDaoImpl dao = (VendorDaoImpl) getVendorDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__insertionAdapterOfVendorGroups.insert(obj);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }
    }

    /**
     * The generated subclass returns one shared DAO instance.
     */
    public abstract VendorDao getVendorDao();

    // Empties every vendor table, rows of all sync types, before a new catalogue is stored
    public void clearVendors() {
        // The implementation asserts that it is not on the main thread, so this must run on a
        // background thread.
        clearAllTables();
    }
}
