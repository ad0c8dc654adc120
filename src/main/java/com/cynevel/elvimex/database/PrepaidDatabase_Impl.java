/*
 * Room database implementation for a single table, PrepaidData, keyed by tranId with eleven
 * nullable text columns. createOpenHelper hands a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema, passing each lifecycle event on to registered callbacks. onOpen
 * stores the database and starts the invalidation tracker built by createInvalidationTracker.
 * clearAllTables empties the table off the main thread, and getPrepaidDataDao lazily creates one
 * shared DAO bound to this database.
 */
package com.cynevel.elvimex.database;

import android.content.Context;

import app.data.dao.PrepaidDataDao;
import app.data.dao.PrepaidDataDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PrepaidDatabase_Impl extends PrepaidDatabase {
    /**
     * Volatile so that the unsynchronized first check in getPrepaidDataDao sees a DAO fully
     * published by another thread.
     */
    public volatile PrepaidDataDao _prepaidDataDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version; the first hash passed after the delegate is
        // the same string createAllTables writes to room_master_table, so a freshly created file
        // matches what the helper expects.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The framework wrapper exposes the underlying SQLiteDatabase
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PrepaidData` (`tranId` TEXT NOT NULL, `code1` TEXT, `code2` TEXT, `info1` TEXT, `info2` TEXT, `info3` TEXT, `info4` TEXT, `info5` TEXT, `info6` TEXT, `info7` TEXT, `info8` TEXT, `info9` TEXT, PRIMARY KEY(`tranId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row, so recreating the tables
                // rewrites the hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4843055b0bfbc7c1218395fe89841321')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `PrepaidData`");
                // Callbacks hear of the destructive migration only after the table is dropped; the
                // null check covers a database built without callbacks.
                if (PrepaidDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (PrepaidDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before any callback
                // runs, so a callback's onOpen can already work through this instance.
                PrepaidDatabase_Impl.this.mDatabase = _db;
                PrepaidDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PrepaidDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The expected schema mirrors the CREATE TABLE statement: tranId is the only
                // not-null column and sits at primary-key position 1, while the other eleven
                // columns are nullable, at position 0 and without defaults.
                final HashMap<String, TableInfo.Column> _columnsPrepaidData = new HashMap<String, TableInfo.Column>(12);
                _columnsPrepaidData.put("tranId", new TableInfo.Column("tranId", "TEXT", true, 1, null, 1));
                _columnsPrepaidData.put("code1", new TableInfo.Column("code1", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("code2", new TableInfo.Column("code2", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info1", new TableInfo.Column("info1", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info2", new TableInfo.Column("info2", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info3", new TableInfo.Column("info3", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info4", new TableInfo.Column("info4", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info5", new TableInfo.Column("info5", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info6", new TableInfo.Column("info6", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info7", new TableInfo.Column("info7", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info8", new TableInfo.Column("info8", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info9", new TableInfo.Column("info9", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrepaidData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrepaidData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrepaidData = new TableInfo("PrepaidData", _columnsPrepaidData, _foreignKeysPrepaidData, _indicesPrepaidData);
                // Reads the live table's columns, foreign keys and indices; any difference, such
                // as a missing info9 column or a nullable tranId, makes equals fail.
                final TableInfo _existingPrepaidData = TableInfo.read(_db, "PrepaidData");
                if (! _infoPrepaidData.equals(_existingPrepaidData)) {
                    // Returning false with both descriptions makes the helper fail the open with
                    // this message rather than use a table of the wrong shape.
                    return new RoomOpenHelper.ValidationResult(false, "PrepaidData(com.cynevel.elvimex.database.PrepaidData).\n"
                            + " Expected:\n" + _infoPrepaidData + "\n"
                            + " Found:\n" + _existingPrepaidData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4843055b0bfbc7c1218395fe89841321", "8eb0706913af0e4541bfc83d5d7d7040");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only PrepaidData is observed, with no shadow tables or views mapped onto it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PrepaidData");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread because the delete, checkpoint and vacuum all run
        // synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `PrepaidData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Checkpoint the WAL and vacuum unless a transaction is still open
            SupportSQLiteDatabase frameworkDb = _db;
            frameworkDb.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the vacuum is skipped while an outer
            // transaction is still open on this connection.
            if (!frameworkDb.inTransaction()) {
                frameworkDb.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PrepaidDataDao getPrepaidDataDao() {
        // Double-checked locking: the fast path avoids the lock once the DAO exists, and the
        // second check inside the lock stops two threads from each creating one.
        if (_prepaidDataDao != null) {
            return _prepaidDataDao;
        } else {
            synchronized(this) {
                if(_prepaidDataDao == null) {
                    _prepaidDataDao = new PrepaidDataDaoImpl(this);
                }
                return _prepaidDataDao;
            }
        }
    }
}
