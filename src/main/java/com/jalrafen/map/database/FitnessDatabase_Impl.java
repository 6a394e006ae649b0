/*
 * Concrete database holding one Steps table at schema version 1: it creates and checks that table,
 * tracks changes to it, wipes it on request and hands out one shared StepsDao. createOpenHelper
 * wraps a RoomOpenHelper delegate in the SQLite open-helper factory from the configuration. The
 * delegate creates or drops the table and validates its columns after a migration. On open it
 * stores the database handle and starts the invalidation tracker before forwarding to any
 * registered callbacks.
 */
package com.jalrafen.map.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalrafen.map.database.dao.StepsDao;
import com.jalrafen.map.database.dao.StepsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class FitnessDatabase_Impl extends FitnessDatabase {
    private volatile StepsDao _stepsDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) fixes the schema version at 1, and the first hash passed after the delegate
        // is the same identity hash that createAllTables writes into room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a
                // NULL id gets the next id from SQLite, while steps and sourceId must be present.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Steps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fromTime` TEXT, `toTime` TEXT, `steps` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one row holding the identity
                // hash, even if this runs again.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7a70a085a27cc8efbcbf8e52c57e3d5e\")");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only Steps is dropped here; room_master_table is left in place.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Steps`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mCallbacks is null when no callbacks were registered, so the loop is skipped.
                if (FitnessDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = FitnessDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        FitnessDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The handle is stored before the invalidation tracker is initialized on it, and
                // callbacks are told last, once both are ready.
                FitnessDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                FitnessDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (FitnessDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = FitnessDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        FitnessDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each Column takes the name, the type, whether it is NOT NULL and its position in
                // the primary key: id is key position 1, the others 0, and only steps and sourceId
                // are NOT NULL.
                HashMap hashMap = new HashMap(5);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                hashMap.put("fromTime", new TableInfo.Column("fromTime", "TEXT", false, 0));
                hashMap.put("toTime", new TableInfo.Column("toTime", "TEXT", false, 0));
                hashMap.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0));
                hashMap.put("sourceId", new TableInfo.Column("sourceId", "INTEGER", true, 0));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices.
                TableInfo tableInfo = new TableInfo("Steps", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "Steps");
                // Any difference between the expected and the actual table, such as a missing
                // column or a changed NOT NULL flag, throws with both descriptions in the message.
                if (!tableInfo.equals(existing)) {
                    StringBuilder sb = new StringBuilder("Migration didn't properly handle Steps(com.jalrafen.map.database.tables.Steps).\n Expected:\n");
                    sb.append(tableInfo);
                    sb.append("\n Found:\n");
                    sb.append(existing);
                    throw new IllegalStateException(sb.toString());
                }
            }
        }, "7a70a085a27cc8efbcbf8e52c57e3d5e", "12a17547032c5958215dfbdad7f95d87");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Watches the Steps table so that observers registered with Room hear about writes to it.
        return new InvalidationTracker(this, "Steps");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabase.execSQL("DELETE FROM `Steps`");
            super.setTransactionSuccessful();
        } finally {
            // After the transaction ends, a full WAL checkpoint writes the log back into the main
            // file; VACUUM runs only when no outer transaction is still open, since SQLite rejects
            // VACUUM inside a transaction.
            super.endTransaction();
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!supportSQLiteDatabase.inTransaction()) {
                supportSQLiteDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final StepsDao getStepsDao() {
        StepsDao stepsDao;
        // Fast path without a lock once the DAO exists; the volatile field makes the assigned
        // instance visible to other threads.
        if (this._stepsDao != null) {
            return this._stepsDao;
        }
        synchronized (this) {
            // Re-checked under the lock so two threads arriving together still create at most one
            // StepsDao_Impl.
            if (this._stepsDao == null) {
                this._stepsDao = new StepsDao_Impl(this);
            }
            stepsDao = this._stepsDao;
        }
        return stepsDao;
    }
}
