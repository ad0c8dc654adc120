package com.cynevel.elvimex.database;

import android.content.Context;

import app.data.dao.VendorDao;
import app.data.dao.VendorDaoImpl;

import g.t.DatabaseConfiguration;
import g.t.InvalidationTracker;
import g.t.RoomDatabase;
import g.t.RoomOpenHelper;
import g.v.a.SupportSQLiteDatabase;
import g.v.a.SupportSQLiteOpenHelper;
import g.v.a.f.FrameworkSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Room implementation; the schema version is 1 and both identity hashes must match the ones stored
 * on disk.
 */
public final class AllVendorsDatabase_Impl extends AllVendorsDatabase {
    public volatile VendorDao _vendorDao;

    @Override
    public SupportSQLiteOpenHelper a(DatabaseConfiguration config) {
        // The hash written into room_master_table must equal the first hash given to the helper,
        // or opening fails the identity check.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(SupportSQLiteDatabase _db) {
                final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `Vendor` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `name` TEXT, `account` TEXT, `address` TEXT, `url` TEXT, `tbEnabled` INTEGER NOT NULL, `linkedAtmEnabled` INTEGER NOT NULL, `prepaidEnabled` INTEGER NOT NULL, `title` TEXT, `groupId` INTEGER NOT NULL, `parentTitle` TEXT, `settlementAccount` TEXT, `correspAccount` TEXT, `inn` TEXT, `bic` TEXT, `billPaymentEnabled` INTEGER NOT NULL, `extraInfo` TEXT, `cmEnabled` INTEGER NOT NULL)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `VendorGroup` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `id` INTEGER, `title` TEXT, `name` TEXT)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `CustomInfoRow` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `name` TEXT, `title` TEXT, `annotation` TEXT, `mask` TEXT, `seqNo` TEXT, `mandatory` INTEGER NOT NULL)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `PrepaidPrice` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `currency` INTEGER NOT NULL, `price` TEXT)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `VendorGroups` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `groupId` INTEGER)");
                _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; INSERT OR REPLACE keeps exactly one such row.
                _frameworkDb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e75c4e5ece56a355dbee594198e478d')");
            }

            @Override
            public void b(SupportSQLiteDatabase _db) {
                final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
                _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `Vendor`");
                _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `VendorGroup`");
                _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `CustomInfoRow`");
                _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `PrepaidPrice`");
                _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `VendorGroups`");
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.g_4;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.g_4.get(_i).b();
                    }
                }
            }

            @Override
            public void c(SupportSQLiteDatabase _db) {
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.g_4;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.g_4.get(_i).a();
                    }
                }
            }

            @Override
            public void d(SupportSQLiteDatabase _db) {
                AllVendorsDatabase_Impl.this.a_4 = _db;
                AllVendorsDatabase_Impl.this.d.a(_db);
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.g_4;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.g_4.get(_i).c();
                    }
                }
            }

            @Override
            public void e(SupportSQLiteDatabase _db) {
            }

            @Override
            public void f(SupportSQLiteDatabase _db) {
                g.t.p.DBUtil.a(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
                // Nineteen columns here must match the Vendor CREATE statement exactly, names,
                // types, not-null flags and primary key position.
                final HashMap<String, g.t.p.TableInfo.Column> _columnsVendor = new HashMap<String, g.t.p.TableInfo.Column>(19);
                _columnsVendor.put("dataBaseId", new g.t.p.TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendor.put("dataBaseType", new g.t.p.TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("name", new g.t.p.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsVendor.put("account", new g.t.p.TableInfo.Column("account", "TEXT", false, 0, null, 1));
                _columnsVendor.put("address", new g.t.p.TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsVendor.put("url", new g.t.p.TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsVendor.put("tbEnabled", new g.t.p.TableInfo.Column("tbEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("linkedAtmEnabled", new g.t.p.TableInfo.Column("linkedAtmEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("prepaidEnabled", new g.t.p.TableInfo.Column("prepaidEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("title", new g.t.p.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVendor.put("groupId", new g.t.p.TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("parentTitle", new g.t.p.TableInfo.Column("parentTitle", "TEXT", false, 0, null, 1));
                _columnsVendor.put("settlementAccount", new g.t.p.TableInfo.Column("settlementAccount", "TEXT", false, 0, null, 1));
                _columnsVendor.put("correspAccount", new g.t.p.TableInfo.Column("correspAccount", "TEXT", false, 0, null, 1));
                _columnsVendor.put("inn", new g.t.p.TableInfo.Column("inn", "TEXT", false, 0, null, 1));
                _columnsVendor.put("bic", new g.t.p.TableInfo.Column("bic", "TEXT", false, 0, null, 1));
                _columnsVendor.put("billPaymentEnabled", new g.t.p.TableInfo.Column("billPaymentEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("extraInfo", new g.t.p.TableInfo.Column("extraInfo", "TEXT", false, 0, null, 1));
                _columnsVendor.put("cmEnabled", new g.t.p.TableInfo.Column("cmEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<g.t.p.TableInfo.ForeignKey> _foreignKeysVendor = new HashSet<g.t.p.TableInfo.ForeignKey>(0);
                final HashSet<g.t.p.TableInfo.Index> _indicesVendor = new HashSet<g.t.p.TableInfo.Index>(0);
                final g.t.p.TableInfo _infoVendor = new g.t.p.TableInfo("Vendor", _columnsVendor, _foreignKeysVendor, _indicesVendor);
                final g.t.p.TableInfo _existingVendor = g.t.p.TableInfo.a(_db, "Vendor");
                if (! _infoVendor.equals(_existingVendor)) {
                    return new RoomOpenHelper.ValidationResult(false, "Vendor(com.cynevel.elvimex.api.model.Vendor).\n"
                            + " Expected:\n" + _infoVendor + "\n"
                            + " Found:\n" + _existingVendor);
                }
                final HashMap<String, g.t.p.TableInfo.Column> _columnsVendorGroup = new HashMap<String, g.t.p.TableInfo.Column>(5);
                _columnsVendorGroup.put("dataBaseId", new g.t.p.TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendorGroup.put("dataBaseType", new g.t.p.TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsVendorGroup.put("id", new g.t.p.TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                _columnsVendorGroup.put("title", new g.t.p.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVendorGroup.put("name", new g.t.p.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                final HashSet<g.t.p.TableInfo.ForeignKey> _foreignKeysVendorGroup = new HashSet<g.t.p.TableInfo.ForeignKey>(0);
                final HashSet<g.t.p.TableInfo.Index> _indicesVendorGroup = new HashSet<g.t.p.TableInfo.Index>(0);
                final g.t.p.TableInfo _infoVendorGroup = new g.t.p.TableInfo("VendorGroup", _columnsVendorGroup, _foreignKeysVendorGroup, _indicesVendorGroup);
                final g.t.p.TableInfo _existingVendorGroup = g.t.p.TableInfo.a(_db, "VendorGroup");
                if (! _infoVendorGroup.equals(_existingVendorGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "VendorGroup(com.cynevel.elvimex.api.model.VendorGroup).\n"
                            + " Expected:\n" + _infoVendorGroup + "\n"
                            + " Found:\n" + _existingVendorGroup);
                }
                final HashMap<String, g.t.p.TableInfo.Column> _columnsCustomInfoRow = new HashMap<String, g.t.p.TableInfo.Column>(9);
                _columnsCustomInfoRow.put("dataBaseId", new g.t.p.TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsCustomInfoRow.put("dataBaseType", new g.t.p.TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsCustomInfoRow.put("vendorAcct", new g.t.p.TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("name", new g.t.p.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("title", new g.t.p.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("annotation", new g.t.p.TableInfo.Column("annotation", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("mask", new g.t.p.TableInfo.Column("mask", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("seqNo", new g.t.p.TableInfo.Column("seqNo", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("mandatory", new g.t.p.TableInfo.Column("mandatory", "INTEGER", true, 0, null, 1));
                final HashSet<g.t.p.TableInfo.ForeignKey> _foreignKeysCustomInfoRow = new HashSet<g.t.p.TableInfo.ForeignKey>(0);
                final HashSet<g.t.p.TableInfo.Index> _indicesCustomInfoRow = new HashSet<g.t.p.TableInfo.Index>(0);
                final g.t.p.TableInfo _infoCustomInfoRow = new g.t.p.TableInfo("CustomInfoRow", _columnsCustomInfoRow, _foreignKeysCustomInfoRow, _indicesCustomInfoRow);
                final g.t.p.TableInfo _existingCustomInfoRow = g.t.p.TableInfo.a(_db, "CustomInfoRow");
                if (! _infoCustomInfoRow.equals(_existingCustomInfoRow)) {
                    return new RoomOpenHelper.ValidationResult(false, "CustomInfoRow(com.cynevel.elvimex.api.model.CustomInfoRow).\n"
                            + " Expected:\n" + _infoCustomInfoRow + "\n"
                            + " Found:\n" + _existingCustomInfoRow);
                }
                final HashMap<String, g.t.p.TableInfo.Column> _columnsPrepaidPrice = new HashMap<String, g.t.p.TableInfo.Column>(5);
                _columnsPrepaidPrice.put("dataBaseId", new g.t.p.TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsPrepaidPrice.put("dataBaseType", new g.t.p.TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsPrepaidPrice.put("vendorAcct", new g.t.p.TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                _columnsPrepaidPrice.put("currency", new g.t.p.TableInfo.Column("currency", "INTEGER", true, 0, null, 1));
                _columnsPrepaidPrice.put("price", new g.t.p.TableInfo.Column("price", "TEXT", false, 0, null, 1));
                final HashSet<g.t.p.TableInfo.ForeignKey> _foreignKeysPrepaidPrice = new HashSet<g.t.p.TableInfo.ForeignKey>(0);
                final HashSet<g.t.p.TableInfo.Index> _indicesPrepaidPrice = new HashSet<g.t.p.TableInfo.Index>(0);
                final g.t.p.TableInfo _infoPrepaidPrice = new g.t.p.TableInfo("PrepaidPrice", _columnsPrepaidPrice, _foreignKeysPrepaidPrice, _indicesPrepaidPrice);
                final g.t.p.TableInfo _existingPrepaidPrice = g.t.p.TableInfo.a(_db, "PrepaidPrice");
                if (! _infoPrepaidPrice.equals(_existingPrepaidPrice)) {
                    return new RoomOpenHelper.ValidationResult(false, "PrepaidPrice(com.cynevel.elvimex.api.model.PrepaidPrice).\n"
                            + " Expected:\n" + _infoPrepaidPrice + "\n"
                            + " Found:\n" + _existingPrepaidPrice);
                }
                // groupId is nullable here but NOT NULL in Vendor, matching the two CREATE
                // statements.
                final HashMap<String, g.t.p.TableInfo.Column> _columnsVendorGroups = new HashMap<String, g.t.p.TableInfo.Column>(4);
                _columnsVendorGroups.put("dataBaseId", new g.t.p.TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendorGroups.put("dataBaseType", new g.t.p.TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsVendorGroups.put("vendorAcct", new g.t.p.TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                _columnsVendorGroups.put("groupId", new g.t.p.TableInfo.Column("groupId", "INTEGER", false, 0, null, 1));
                final HashSet<g.t.p.TableInfo.ForeignKey> _foreignKeysVendorGroups = new HashSet<g.t.p.TableInfo.ForeignKey>(0);
                final HashSet<g.t.p.TableInfo.Index> _indicesVendorGroups = new HashSet<g.t.p.TableInfo.Index>(0);
                final g.t.p.TableInfo _infoVendorGroups = new g.t.p.TableInfo("VendorGroups", _columnsVendorGroups, _foreignKeysVendorGroups, _indicesVendorGroups);
                final g.t.p.TableInfo _existingVendorGroups = g.t.p.TableInfo.a(_db, "VendorGroups");
                if (! _infoVendorGroups.equals(_existingVendorGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "VendorGroups(com.cynevel.elvimex.api.model.VendorGroups).\n"
                            + " Expected:\n" + _infoVendorGroups + "\n"
                            + " Found:\n" + _existingVendorGroups);
                }
                // Valid only once all five tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3e75c4e5ece56a355dbee594198e478d", "ffd22a8afba2798b9de2839d06e1d945");
        final Context _context = config.b;
        final String _name = config.c;
        // The context is required, while a null name is passed on unchanged.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper);
        final SupportSQLiteOpenHelper _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Vendor","VendorGroup","CustomInfoRow","PrepaidPrice","VendorGroups");
    }

    @Override
    public void d() {
        super.a();
        final SupportSQLiteDatabase _db = c_3.a();
        try {
            super.c();
            ((FrameworkSQLiteDatabase) _db).b.execSQL("DELETE FROM `Vendor`");
            ((FrameworkSQLiteDatabase) _db).b.execSQL("DELETE FROM `VendorGroup`");
            ((FrameworkSQLiteDatabase) _db).b.execSQL("DELETE FROM `CustomInfoRow`");
            ((FrameworkSQLiteDatabase) _db).b.execSQL("DELETE FROM `PrepaidPrice`");
            ((FrameworkSQLiteDatabase) _db).b.execSQL("DELETE FROM `VendorGroups`");
            super.i();
        } finally {
            // The transaction is ended before the checkpoint, which cannot run inside an open
            // transaction.
            super.f();
            final FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
            _frameworkDb.a("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while b reports true, because it cannot run inside a transaction.
            if (!_frameworkDb.b()) {
                _frameworkDb.b.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VendorDao getVendorDao() {
        if (_vendorDao != null) {
            return _vendorDao;
        } else {
            synchronized(this) {
                if(_vendorDao == null) {
                    _vendorDao = new VendorDaoImpl(this);
                }
                return _vendorDao;
            }
        }
    }
}
