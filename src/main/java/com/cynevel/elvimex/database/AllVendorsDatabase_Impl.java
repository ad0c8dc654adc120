/*
 * Backs the abstract vendor database with Room's machinery for opening, schema checking, change
 * tracking and clearing, over the tables Vendor, VendorGroup, CustomInfoRow, PrepaidPrice and
 * VendorGroups. createOpenHelper wraps a delegate that creates the tables on a new file and drops
 * them on destructive migration. On every open, the delegate checks that the live schema matches
 * the expected column lists. Each table has an autoincrement dataBaseId key and a dataBaseType
 * column, which the store methods fill with the sync type. clearAllTables empties all five tables
 * in one transaction, and getVendorDao lazily builds one DAO that every caller shares.
 */
package com.cynevel.elvimex.database;

import android.content.Context;

import app.data.dao.VendorDao;
import app.data.dao.VendorDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AllVendorsDatabase_Impl extends AllVendorsDatabase {
    /**
     * Assigned only under the lock in getVendorDao. It is volatile so that a thread reading it as
     * non-null also sees a fully built DAO.
     */
    public volatile VendorDao _vendorDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) declares schema version 1. The first hash string passed after the delegate
        // must equal the identity hash written into room_master_table, because RoomOpenHelper
        // compares the two on open. Any schema edit therefore has to change the SQL, the validator
        // and both hashes together.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                final SupportSQLiteDatabase _frameworkDb = _db;
                // Column types and NOT NULL flags here must match the Column entries in
                // onValidateSchema. For example, tbEnabled is INTEGER NOT NULL here and has
                // notNull set to true there; a mismatch makes validation fail on the next open.
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `Vendor` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `name` TEXT, `account` TEXT, `address` TEXT, `url` TEXT, `tbEnabled` INTEGER NOT NULL, `linkedAtmEnabled` INTEGER NOT NULL, `prepaidEnabled` INTEGER NOT NULL, `title` TEXT, `groupId` INTEGER NOT NULL, `parentTitle` TEXT, `settlementAccount` TEXT, `correspAccount` TEXT, `inn` TEXT, `bic` TEXT, `billPaymentEnabled` INTEGER NOT NULL, `extraInfo` TEXT, `cmEnabled` INTEGER NOT NULL)");
                // Unlike Vendor.groupId, the id column here has no NOT NULL, which is why the
                // validator lists it with notNull set to false.
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `VendorGroup` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `id` INTEGER, `title` TEXT, `name` TEXT)");
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `CustomInfoRow` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `name` TEXT, `title` TEXT, `annotation` TEXT, `mask` TEXT, `seqNo` TEXT, `mandatory` INTEGER NOT NULL)");
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `PrepaidPrice` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `currency` INTEGER NOT NULL, `price` TEXT)");
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `VendorGroups` (`dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataBaseType` INTEGER NOT NULL, `vendorAcct` TEXT, `groupId` INTEGER)");
                // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites
                // that row instead of adding a second one.
                _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e75c4e5ece56a355dbee594198e478d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                final SupportSQLiteDatabase _frameworkDb = _db;
                _frameworkDb.execSQL("DROP TABLE IF EXISTS `Vendor`");
                _frameworkDb.execSQL("DROP TABLE IF EXISTS `VendorGroup`");
                _frameworkDb.execSQL("DROP TABLE IF EXISTS `CustomInfoRow`");
                _frameworkDb.execSQL("DROP TABLE IF EXISTS `PrepaidPrice`");
                _frameworkDb.execSQL("DROP TABLE IF EXISTS `VendorGroups`");
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.mCallbacks;
                // The null check lets a database built without callbacks skip the loop; the same
                // guard appears in onCreate and onOpen.
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so both
                // work against this connection from their first use.
                AllVendorsDatabase_Impl.this.mDatabase = _db;
                // Prepares change tracking for the five tables named in createInvalidationTracker
                // before any callback can write to them.
                AllVendorsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<RoomDatabase.Callback> _callbacks = AllVendorsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        AllVendorsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before a migration changes the
                // tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity of 19 equals the number of columns in the Vendor CREATE statement,
                // so every column is compared.
                final HashMap<String, TableInfo.Column> _columnsVendor = new HashMap<String, TableInfo.Column>(19);
                // The Column arguments are name, SQL type, not-null flag, primary-key position,
                // default value, and a flag for where the entry was defined. Position 1 marks
                // dataBaseId as the only key column, and 0 marks every other column.
                _columnsVendor.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendor.put("dataBaseType", new TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsVendor.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, 1));
                _columnsVendor.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsVendor.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsVendor.put("tbEnabled", new TableInfo.Column("tbEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("linkedAtmEnabled", new TableInfo.Column("linkedAtmEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("prepaidEnabled", new TableInfo.Column("prepaidEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVendor.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("parentTitle", new TableInfo.Column("parentTitle", "TEXT", false, 0, null, 1));
                _columnsVendor.put("settlementAccount", new TableInfo.Column("settlementAccount", "TEXT", false, 0, null, 1));
                _columnsVendor.put("correspAccount", new TableInfo.Column("correspAccount", "TEXT", false, 0, null, 1));
                _columnsVendor.put("inn", new TableInfo.Column("inn", "TEXT", false, 0, null, 1));
                _columnsVendor.put("bic", new TableInfo.Column("bic", "TEXT", false, 0, null, 1));
                _columnsVendor.put("billPaymentEnabled", new TableInfo.Column("billPaymentEnabled", "INTEGER", true, 0, null, 1));
                _columnsVendor.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, 1));
                _columnsVendor.put("cmEnabled", new TableInfo.Column("cmEnabled", "INTEGER", true, 0, null, 1));
                // Empty sets mean the table is expected to have no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysVendor = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVendor = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVendor = new TableInfo("Vendor", _columnsVendor, _foreignKeysVendor, _indicesVendor);
                final TableInfo _existingVendor = TableInfo.read(_db, "Vendor");
                // A mismatch here makes Room refuse to open the database, with this message.
                if (! _infoVendor.equals(_existingVendor)) {
                    return new RoomOpenHelper.ValidationResult(false, "Vendor(com.cynevel.elvimex.api.model.Vendor).\n"
                            + " Expected:\n" + _infoVendor + "\n"
                            + " Found:\n" + _existingVendor);
                }
                final HashMap<String, TableInfo.Column> _columnsVendorGroup = new HashMap<String, TableInfo.Column>(5);
                _columnsVendorGroup.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendorGroup.put("dataBaseType", new TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                // id, title and name are nullable, matching a CREATE statement that gives them no
                // NOT NULL.
                _columnsVendorGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                _columnsVendorGroup.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVendorGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVendorGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVendorGroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVendorGroup = new TableInfo("VendorGroup", _columnsVendorGroup, _foreignKeysVendorGroup, _indicesVendorGroup);
                final TableInfo _existingVendorGroup = TableInfo.read(_db, "VendorGroup");
                if (! _infoVendorGroup.equals(_existingVendorGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "VendorGroup(com.cynevel.elvimex.api.model.VendorGroup).\n"
                            + " Expected:\n" + _infoVendorGroup + "\n"
                            + " Found:\n" + _existingVendorGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsCustomInfoRow = new HashMap<String, TableInfo.Column>(9);
                _columnsCustomInfoRow.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsCustomInfoRow.put("dataBaseType", new TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsCustomInfoRow.put("vendorAcct", new TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("annotation", new TableInfo.Column("annotation", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("mask", new TableInfo.Column("mask", "TEXT", false, 0, null, 1));
                _columnsCustomInfoRow.put("seqNo", new TableInfo.Column("seqNo", "TEXT", false, 0, null, 1));
                // mandatory is the only NOT NULL column in this table apart from the two shared
                // ones.
                _columnsCustomInfoRow.put("mandatory", new TableInfo.Column("mandatory", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomInfoRow = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCustomInfoRow = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCustomInfoRow = new TableInfo("CustomInfoRow", _columnsCustomInfoRow, _foreignKeysCustomInfoRow, _indicesCustomInfoRow);
                final TableInfo _existingCustomInfoRow = TableInfo.read(_db, "CustomInfoRow");
                if (! _infoCustomInfoRow.equals(_existingCustomInfoRow)) {
                    return new RoomOpenHelper.ValidationResult(false, "CustomInfoRow(com.cynevel.elvimex.api.model.CustomInfoRow).\n"
                            + " Expected:\n" + _infoCustomInfoRow + "\n"
                            + " Found:\n" + _existingCustomInfoRow);
                }
                final HashMap<String, TableInfo.Column> _columnsPrepaidPrice = new HashMap<String, TableInfo.Column>(5);
                _columnsPrepaidPrice.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsPrepaidPrice.put("dataBaseType", new TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsPrepaidPrice.put("vendorAcct", new TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                // currency is a required integer, while price is nullable text.
                _columnsPrepaidPrice.put("currency", new TableInfo.Column("currency", "INTEGER", true, 0, null, 1));
                _columnsPrepaidPrice.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrepaidPrice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrepaidPrice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrepaidPrice = new TableInfo("PrepaidPrice", _columnsPrepaidPrice, _foreignKeysPrepaidPrice, _indicesPrepaidPrice);
                final TableInfo _existingPrepaidPrice = TableInfo.read(_db, "PrepaidPrice");
                if (! _infoPrepaidPrice.equals(_existingPrepaidPrice)) {
                    return new RoomOpenHelper.ValidationResult(false, "PrepaidPrice(com.cynevel.elvimex.api.model.PrepaidPrice).\n"
                            + " Expected:\n" + _infoPrepaidPrice + "\n"
                            + " Found:\n" + _existingPrepaidPrice);
                }
                final HashMap<String, TableInfo.Column> _columnsVendorGroups = new HashMap<String, TableInfo.Column>(4);
                _columnsVendorGroups.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, 1));
                _columnsVendorGroups.put("dataBaseType", new TableInfo.Column("dataBaseType", "INTEGER", true, 0, null, 1));
                _columnsVendorGroups.put("vendorAcct", new TableInfo.Column("vendorAcct", "TEXT", false, 0, null, 1));
                // groupId is nullable in VendorGroups but NOT NULL in Vendor, so the two columns
                // must not be copied between the tables unchanged.
                _columnsVendorGroups.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVendorGroups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVendorGroups = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVendorGroups = new TableInfo("VendorGroups", _columnsVendorGroups, _foreignKeysVendorGroups, _indicesVendorGroups);
                final TableInfo _existingVendorGroups = TableInfo.read(_db, "VendorGroups");
                if (! _infoVendorGroups.equals(_existingVendorGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "VendorGroups(com.cynevel.elvimex.api.model.VendorGroups).\n"
                            + " Expected:\n" + _infoVendorGroups + "\n"
                            + " Found:\n" + _existingVendorGroups);
                }
                // Reached only after all five tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3e75c4e5ece56a355dbee594198e478d", "ffd22a8afba2798b9de2839d06e1d945");
        final Context _context = config.context;
        final String _name = config.name;
        // The SQLite configuration builder below needs the context, so a null context is rejected
        // here. A null name is passed on unchanged, which SQLite open helpers treat as an
        // in-memory database.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Installs the RoomOpenHelper as the SQLite callback, so open, create and version-change
        // events reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
        // The factory in the configuration decides which concrete helper is built; this method
        // only returns it.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so both maps are empty. Writes to the five listed
        // tables are what notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Vendor","VendorGroup","CustomInfoRow","PrepaidPrice","VendorGroups");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five DELETE statements share one transaction, so either every table is emptied
            // or, on failure, none is.
            super.beginTransaction();
            // No foreign keys link these tables, so the order of the DELETE statements does not
            // matter.
            _db.execSQL("DELETE FROM `Vendor`");
            _db.execSQL("DELETE FROM `VendorGroup`");
            _db.execSQL("DELETE FROM `CustomInfoRow`");
            _db.execSQL("DELETE FROM `PrepaidPrice`");
            _db.execSQL("DELETE FROM `VendorGroups`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM sit in finally, so they also run when a DELETE failed.
            super.endTransaction();
            final SupportSQLiteDatabase _frameworkDb = _db;
            // A full WAL checkpoint writes the log back into the main file before VACUUM rebuilds
            // that file.
            _frameworkDb.query("PRAGMA wal_checkpoint(FULL)").close();
            // If this call was nested inside an outer transaction, the outer transaction is still
            // open after endTransaction. SQLite rejects VACUUM inside a transaction, so it is
            // skipped in that case.
            if (!_frameworkDb.inTransaction()) {
                _frameworkDb.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VendorDao getVendorDao() {
        // This first check is a fast path that takes no lock. The second check inside the lock
        // stops two threads that both saw null from building two DAOs.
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
