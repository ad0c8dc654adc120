package app.data.dao;

import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.PrepaidPrice;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;
import com.cynevel.elvimex.api.model.VendorGroups;

import g.t.c;
import g.t.i_2;
import g.t.n_2;
import g.v.a.f.f_2;

public final class VendorDaoImpl implements VendorDao {
    public final i_2 __db;

    public final c<VendorGroup> __insertionAdapterOfVendorGroup;

    public final c<Vendor> __insertionAdapterOfVendor;

    public final c<CustomInfoRow> __insertionAdapterOfCustomInfoRow;

    public final c<PrepaidPrice> __insertionAdapterOfPrepaidPrice;

    public final c<VendorGroups> __insertionAdapterOfVendorGroups;

    public VendorDaoImpl(i_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfVendorGroup = new c<VendorGroup>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `VendorGroup` (`dataBaseId`,`dataBaseType`,`id`,`title`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, VendorGroup value) {
                stmt.b.bindLong(1, value.getDataBaseId());
                stmt.b.bindLong(2, value.getDataBaseType());
                if (value.getId() == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindLong(3, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.getTitle());
                }
                if (value.getName() == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.getName());
                }
            }
        };
        this.__insertionAdapterOfVendor = new c<Vendor>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `Vendor` (`dataBaseId`,`dataBaseType`,`name`,`account`,`address`,`url`,`tbEnabled`,`linkedAtmEnabled`,`prepaidEnabled`,`title`,`groupId`,`parentTitle`,`settlementAccount`,`correspAccount`,`inn`,`bic`,`billPaymentEnabled`,`extraInfo`,`cmEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, Vendor value) {
                stmt.b.bindLong(1, value.getDataBaseId());
                stmt.b.bindLong(2, value.getDataBaseType());
                if (value.getName() == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.getName());
                }
                if (value.getAccount() == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.getAccount());
                }
                if (value.getAddress() == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.getAddress());
                }
                if (value.getUrl() == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.getUrl());
                }
                stmt.b.bindLong(7, value.getTbEnabled());
                stmt.b.bindLong(8, value.getLinkedAtmEnabled());
                stmt.b.bindLong(9, value.getPrepaidEnabled());
                if (value.getTitle() == null) {
                    stmt.b.bindNull(10);
                } else {
                    stmt.b.bindString(10, value.getTitle());
                }
                stmt.b.bindLong(11, value.getGroupId());
                if (value.getParentTitle() == null) {
                    stmt.b.bindNull(12);
                } else {
                    stmt.b.bindString(12, value.getParentTitle());
                }
                if (value.getSettlementAccount() == null) {
                    stmt.b.bindNull(13);
                } else {
                    stmt.b.bindString(13, value.getSettlementAccount());
                }
                if (value.getCorrespAccount() == null) {
                    stmt.b.bindNull(14);
                } else {
                    stmt.b.bindString(14, value.getCorrespAccount());
                }
                if (value.getInn() == null) {
                    stmt.b.bindNull(15);
                } else {
                    stmt.b.bindString(15, value.getInn());
                }
                if (value.getBic() == null) {
                    stmt.b.bindNull(16);
                } else {
                    stmt.b.bindString(16, value.getBic());
                }
                stmt.b.bindLong(17, value.getBillPaymentEnabled());
                if (value.getExtraInfo() == null) {
                    stmt.b.bindNull(18);
                } else {
                    stmt.b.bindString(18, value.getExtraInfo());
                }
                stmt.b.bindLong(19, value.getCmEnabled());
            }
        };
        this.__insertionAdapterOfCustomInfoRow = new c<CustomInfoRow>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `CustomInfoRow` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`name`,`title`,`annotation`,`mask`,`seqNo`,`mandatory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, CustomInfoRow value) {
                stmt.b.bindLong(1, value.getDataBaseId());
                stmt.b.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.getVendorAcct());
                }
                if (value.getName() == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.getName());
                }
                if (value.getTitle() == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.getTitle());
                }
                if (value.getAnnotation() == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.getAnnotation());
                }
                if (value.getMask() == null) {
                    stmt.b.bindNull(7);
                } else {
                    stmt.b.bindString(7, value.getMask());
                }
                if (value.getSeqNo() == null) {
                    stmt.b.bindNull(8);
                } else {
                    stmt.b.bindString(8, value.getSeqNo());
                }
                stmt.b.bindLong(9, value.getMandatory());
            }
        };
        this.__insertionAdapterOfPrepaidPrice = new c<PrepaidPrice>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `PrepaidPrice` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`currency`,`price`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, PrepaidPrice value) {
                stmt.b.bindLong(1, value.getDataBaseId());
                stmt.b.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.getVendorAcct());
                }
                stmt.b.bindLong(4, value.getCurrency());
                if (value.getPrice() == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.getPrice());
                }
            }
        };
        this.__insertionAdapterOfVendorGroups = new c<VendorGroups>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `VendorGroups` (`dataBaseId`,`dataBaseType`,`vendorAcct`,`groupId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void a(f_2 stmt, VendorGroups value) {
                stmt.b.bindLong(1, value.getDataBaseId());
                stmt.b.bindLong(2, value.getDataBaseType());
                if (value.getVendorAcct() == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.getVendorAcct());
                }
                if (value.getGroupId() == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindLong(4, value.getGroupId());
                }
            }
        };
        new n_2(__db) {
            @Override
            public String b() {
                String _query = "DELETE FROM VendorGroup WHERE dataBaseType = ?";
                return _query;
            }
        };
        new n_2(__db) {
            @Override
            public String b() {
                String _query = "DELETE FROM Vendor WHERE dataBaseType = ?";
                return _query;
            }
        };
        new n_2(__db) {
            @Override
            public String b() {
                String _query = "DELETE FROM CustomInfoRow WHERE dataBaseType = ?";
                return _query;
            }
        };
        new n_2(__db) {
            @Override
            public String b() {
                String _query = "DELETE FROM PrepaidPrice WHERE dataBaseType = ?";
                return _query;
            }
        };
        new n_2(__db) {
            @Override
            public String b() {
                String _query = "DELETE FROM VendorGroups WHERE dataBaseType = ?";
                return _query;
            }
        };
    }
}
