package com.cynevel.elvimex.database;

import android.content.Context;

import app.data.dao.PrepaidDataDao;
import app.data.dao.PrepaidDataDaoImpl;

import g.t.f_2;
import g.t.j_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding the single PrepaidData table, keyed by the non-null tranId.
 */
public final class PrepaidDatabase_Impl extends PrepaidDatabase {
    public volatile PrepaidDataDao _prepaidDataDao;

    @Override
    public g.v.a.c a(g.t.a configuration) {
        j_2 _openCallback = new j_2(configuration, new j_2.a(1) {
            @Override
            public void a(g.v.a.b _db) {
                // The framework wrapper exposes the underlying SQLiteDatabase
                ((g.v.a.f.a) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `PrepaidData` (`tranId` TEXT NOT NULL, `code1` TEXT, `code2` TEXT, `info1` TEXT, `info2` TEXT, `info3` TEXT, `info4` TEXT, `info5` TEXT, `info6` TEXT, `info7` TEXT, `info8` TEXT, `info9` TEXT, PRIMARY KEY(`tranId`))");
                ((g.v.a.f.a) _db).b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((g.v.a.f.a) _db).b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4843055b0bfbc7c1218395fe89841321')");
            }

            // Called on a destructive migration: the table is dropped and each registered callback
            // is notified, so data is not carried over.
            @Override
            public void b(g.v.a.b _db) {
                ((g.v.a.f.a) _db).b.execSQL("DROP TABLE IF EXISTS `PrepaidData`");
                if (PrepaidDatabase_Impl.this.g_4 != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.g_4.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.g_4.get(_i).b();
                    }
                }
            }

            @Override
            public void c(g.v.a.b _db) {
                if (PrepaidDatabase_Impl.this.g_4 != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.g_4.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.g_4.get(_i).a();
                    }
                }
            }

            // Runs on every open: the database is stored first so the invalidation tracker and
            // callbacks see an open handle.
            @Override
            public void d(g.v.a.b _db) {
                PrepaidDatabase_Impl.this.a_4 = _db;
                PrepaidDatabase_Impl.this.d.a(_db);
                if (PrepaidDatabase_Impl.this.g_4 != null) {
                    for (int _i = 0, _size = PrepaidDatabase_Impl.this.g_4.size(); _i < _size; _i++) {
                        PrepaidDatabase_Impl.this.g_4.get(_i).c();
                    }
                }
            }

            @Override
            public void e(g.v.a.b _db) {
            }

            @Override
            public void f(g.v.a.b _db) {
                g.t.p.b.a(_db);
            }

            // Compares the expected schema with the one found on disk; any mismatch in the twelve
            // columns, their types, nullability or the tranId primary key makes the open fail with
            // both schemas in the message.
            @Override
            public j_2.b g(g.v.a.b _db) {
                final HashMap<String, g.t.p.c.a> _columnsPrepaidData = new HashMap<String, g.t.p.c.a>(12);
                // Only tranId is required and forms the primary key; the other eleven TEXT columns
                // accept null.
                _columnsPrepaidData.put("tranId", new g.t.p.c.a("tranId", "TEXT", true, 1, null, 1));
                _columnsPrepaidData.put("code1", new g.t.p.c.a("code1", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("code2", new g.t.p.c.a("code2", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info1", new g.t.p.c.a("info1", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info2", new g.t.p.c.a("info2", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info3", new g.t.p.c.a("info3", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info4", new g.t.p.c.a("info4", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info5", new g.t.p.c.a("info5", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info6", new g.t.p.c.a("info6", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info7", new g.t.p.c.a("info7", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info8", new g.t.p.c.a("info8", "TEXT", false, 0, null, 1));
                _columnsPrepaidData.put("info9", new g.t.p.c.a("info9", "TEXT", false, 0, null, 1));
                final HashSet<g.t.p.c.b> _foreignKeysPrepaidData = new HashSet<g.t.p.c.b>(0);
                final HashSet<g.t.p.c.d> _indicesPrepaidData = new HashSet<g.t.p.c.d>(0);
                final g.t.p.c _infoPrepaidData = new g.t.p.c("PrepaidData", _columnsPrepaidData, _foreignKeysPrepaidData, _indicesPrepaidData);
                final g.t.p.c _existingPrepaidData = g.t.p.c.a(_db, "PrepaidData");
                if (! _infoPrepaidData.equals(_existingPrepaidData)) {
                    return new j_2.b(false, "PrepaidData(com.cynevel.elvimex.database.PrepaidData).\n"
                            + " Expected:\n" + _infoPrepaidData + "\n"
                            + " Found:\n" + _existingPrepaidData);
                }
                return new j_2.b(true, null);
            }
        }, "4843055b0bfbc7c1218395fe89841321", "8eb0706913af0e4541bfc83d5d7d7040");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before the open helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.a.a(new g.v.a.c.b(_context, _name, _openCallback));
    }

    @Override
    public f_2 e() {
        // No shadow tables or views, so only PrepaidData is tracked for invalidation.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new f_2(this, _shadowTablesMap, _viewTables, "PrepaidData");
    }

    /**
     * Deletes every row inside a transaction; the transaction is ended in finally even if the
     * delete throws.
     */
    @Override
    public void d() {
        super.a();
        final g.v.a.b _db = c_3.a();
        try {
            super.c();
            ((g.v.a.f.a) _db).b.execSQL("DELETE FROM `PrepaidData`");
            super.i();
        } finally {
            super.f();
            // Checkpoint the WAL and vacuum unless a transaction is still open
            g.v.a.f.a frameworkDb = (g.v.a.f.a) _db;
            // The checkpoint result cursor is closed at once; VACUUM runs only when no transaction
            // is open, since SQLite rejects VACUUM inside one.
            frameworkDb.a("PRAGMA wal_checkpoint(FULL)").close();
            if (!frameworkDb.b()) {
                frameworkDb.b.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the volatile field ensures at most one DAO is created and that other
     * threads see it fully built.
     */
    @Override
    public PrepaidDataDao getPrepaidDao() {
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
