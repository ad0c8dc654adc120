/*
 * Writes five kinds of vendor-related entities into a Room database through insertion adapters,
 * one per table: VendorGroup, Vendor, CustomInfoRow, PrepaidPrice and VendorGroups. Each adapter
 * pairs an INSERT OR REPLACE statement with a bind method. The bind method fills the placeholders
 * in column order from the entity's getters and binds NULL for null object values. The constructor
 * also builds statements that delete one table's rows by dataBaseType. VendorGroupQuery runs its
 * queries through this class's database field.
 */
package app.data.dao;

import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.PrepaidPrice;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;
import com.cynevel.elvimex.api.model.VendorGroups;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VendorDaoImpl implements VendorDao {
    /**
     * Kept so that VendorGroupQuery can run against the same database the adapters write to.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<VendorGroup> __insertionAdapterOfVendorGroup;

    public final EntityInsertionAdapter<Vendor> __insertionAdapterOfVendor;

    public final EntityInsertionAdapter<CustomInfoRow> __insertionAdapterOfCustomInfoRow;

    public final EntityInsertionAdapter<PrepaidPrice> __insertionAdapterOfPrepaidPrice;

    public final EntityInsertionAdapter<VendorGroups> __insertionAdapterOfVendorGroups;

    public VendorDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // EntityInsertionAdapter compiles the createQuery text, then calls bind for each entity it
        // inserts and executes the statement.
        this.__insertionAdapterOfVendorGroup = new EntityInsertionAdapter<VendorGroup>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in dataBaseId when the entity's id is 0, so no row is
                // written with key 0. With OR REPLACE, a row that conflicts on a key or unique
                // column is deleted and the new one is inserted in its place.
                return "INSERT OR REPLACE INTO `VendorGroup` (`dataBaseId`,`dataBaseType`,`id`,`title`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VendorGroup value) {
                // Placeholder indexes are 1-based and follow the column list: 1 is dataBaseId, 2
                // is dataBaseType and 3 is id. Adding a column therefore means shifting every
                // later index in bind.
                stmt.bindLong(1, value.getDataBaseId());
                stmt.bindLong(2, value.getDataBaseType());
                // id is an object value that may be null. It is bound as SQL NULL, since unboxing
                // a null for bindLong would throw.
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
            }
        };
        this.__insertionAdapterOfVendor = new EntityInsertionAdapter<Vendor>(__db) {
            @Override
            public String createQuery() {
                // Nineteen columns and nineteen placeholders. bind must keep exactly this order,
                // ending with cmEnabled at index 19.
                return "INSERT OR REPLACE INTO `Vendor` (`dataBaseId`,`dataBaseType`,`name`,`account`,`address`,`url`,`tbEnabled`,`linkedAtmEnabled`,`prepaidEnabled`,`title`,`groupId`,`parentTitle`,`settlementAccount`,`correspAccount`,`inn`,`bic`,`billPaymentEnabled`,`extraInfo`,`cmEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Vendor value) {
                stmt.bindLong(1, value.getDataBaseId());
                stmt.bindLong(2, value.getDataBaseType());
                // Each text column gets the same null check, binding NULL through bindNull because
                // bindString does not accept null.
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getAccount() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAccount());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAddress());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                // tbEnabled, linkedAtmEnabled and prepaidEnabled are bound as numbers with no null
                // check, as are billPaymentEnabled and cmEnabled further down.
                stmt.bindLong(7, value.getTbEnabled());
                stmt.bindLong(8, value.getLinkedAtmEnabled());
                stmt.bindLong(9, value.getPrepaidEnabled());
                if (value.getTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTitle());
                }
                // groupId is bound directly here, whereas the VendorGroups adapter checks its
                // groupId for null first.
                stmt.bindLong(11, value.getGroupId());
                if (value.getParentTitle() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentTitle());
                }
                if (value.getSettlementAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSettlementAccount());
                }
                if (value.getCorrespAccount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCorrespAccount());
                }
                if (value.getInn() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getInn());
                }
                if (value.getBic() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getBic());
                }
                stmt.bindLong(17, value.getBillPaymentEnabled());
                if (value.getExtraInfo() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getExtraInfo());
                }
                stmt.bindLong(19, value.getCmEnabled());
            }
        };
        this.__insertionAdapterOfCustomInfoRow = new EntityInsertionAdapter<CustomInfoRow>(__db) {
            @Override
            public String createQuery() {
                // Nine columns. seqNo is bound as text at index 8, and mandatory as a number at
                // index 9.
                return "INSERT OR REPLACE INTO `CustomInfoRow` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`name`,`title`,`annotation`,`mask`,`seqNo`,`mandatory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomInfoRow value) {
                stmt.bindLong(1, value.getDataBaseId());
                stmt.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVendorAcct());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getAnnotation() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAnnotation());
                }
                if (value.getMask() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMask());
                }
                // seqNo is a string value, so ordering rows by it would sort as text, with "10"
                // before "9".
                if (value.getSeqNo() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSeqNo());
                }
                stmt.bindLong(9, value.getMandatory());
            }
        };
        this.__insertionAdapterOfPrepaidPrice = new EntityInsertionAdapter<PrepaidPrice>(__db) {
            @Override
            public String createQuery() {
                // currency goes in as a number and price as text, so a price is stored exactly in
                // its string form.
                return "INSERT OR REPLACE INTO `PrepaidPrice` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`currency`,`price`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrepaidPrice value) {
                stmt.bindLong(1, value.getDataBaseId());
                stmt.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVendorAcct());
                }
                stmt.bindLong(4, value.getCurrency());
                if (value.getPrice() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPrice());
                }
            }
        };
        this.__insertionAdapterOfVendorGroups = new EntityInsertionAdapter<VendorGroups>(__db) {
            @Override
            public String createQuery() {
                // Rows hold a vendorAcct and a groupId, either of which may be NULL.
                return "INSERT OR REPLACE INTO `VendorGroups` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`groupId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VendorGroups value) {
                stmt.bindLong(1, value.getDataBaseId());
                stmt.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVendorAcct());
                }
                // groupId here is a nullable object value, unlike Vendor's, so a missing one
                // becomes SQL NULL instead of failing on unboxing.
                if (value.getGroupId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getGroupId());
                }
            }
        };
        // Deletes every VendorGroup row whose dataBaseType equals the value bound to the
        // placeholder; binding 2, for example, removes all type-2 group rows. The four statements
        // after it do the same for Vendor, CustomInfoRow, PrepaidPrice and VendorGroups.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM VendorGroup WHERE dataBaseType = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM Vendor WHERE dataBaseType = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM CustomInfoRow WHERE dataBaseType = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM PrepaidPrice WHERE dataBaseType = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM VendorGroups WHERE dataBaseType = ?";
                return _query;
            }
        };
    }
}
