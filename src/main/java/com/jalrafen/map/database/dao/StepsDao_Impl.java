/*
 * Implements StepsDao with SQL on the Steps table. insert binds each record's five fields to a
 * prepared INSERT, getSteps maps up to 100 rows in id order into Steps objects, and
 * deleteSyncedData removes rows whose id lies in an inclusive range. The two writes run inside a
 * database transaction, and the delete statement is one shared compiled statement that each call
 * acquires and then releases.
 */
package com.jalrafen.map.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalrafen.map.database.tables.Steps;

import java.util.ArrayList;
import java.util.List;

public class StepsDao_Impl implements StepsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSteps;
    private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedData;

    public StepsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfSteps = new EntityInsertionAdapter<Steps>(roomDatabase) {
            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Steps steps) {
                // A null id binds NULL, so SQLite assigns the next autoincrement id to the new
                // row.
                if (steps.id == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, steps.id.intValue());
                }
                if (steps.fromTime == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, steps.fromTime);
                }
                if (steps.toTime == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, steps.toTime);
                }
                supportSQLiteStatement.bindLong(4, steps.steps);
                supportSQLiteStatement.bindLong(5, steps.sourceId);
            }

            @Override
            public final String createQuery() {
                // OR ABORT makes a clash on an existing id throw; since insert runs in one
                // transaction, none of the batch is then kept.
                return "INSERT OR ABORT INTO `Steps`(`id`,`fromTime`,`toTime`,`steps`,`sourceId`) VALUES (?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteSyncedData = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                // BETWEEN includes both ends, so bounds 1 and 100 delete ids 1 through 100, and a
                // start greater than the end matches nothing.
                return "DELETE FROM Steps WHERE id BETWEEN ? AND ?";
            }
        };
    }

    @Override
    public final void insert(Steps... stepsArr) {
        // One transaction for the whole array: if any row fails, the exception skips
        // setTransactionSuccessful and endTransaction rolls back every row of the call.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSteps.insert(stepsArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteSyncedData(int i, int i2) {
        // The shared statement is released in the finally block, so a failed delete still hands it
        // back for the next call.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteSyncedData.acquire();
        this.__db.beginTransaction();
        try {
            statement.bindLong(1, i);
            statement.bindLong(2, i2);
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteSyncedData.release(statement);
        }
    }

    @Override
    public final List<Steps> getSteps() {
        // Returns the 100 lowest ids in ascending order, so every stored id between the first and
        // last id of a batch is in that batch, and passing those two ids to deleteSyncedData
        // removes exactly that batch.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Steps ORDER BY id LIMIT 100", 0);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("fromTime");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("toTime");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("steps");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("sourceId");
            // The row count only sizes the list up front; the loop below still walks the cursor.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Steps steps = new Steps();
                // The nullable id column is checked explicitly because getInt would turn NULL into
                // 0.
                if (cursor.isNull(columnIndexOrThrow)) {
                    steps.id = null;
                } else {
                    steps.id = cursor.getInt(columnIndexOrThrow);
                }
                steps.fromTime = cursor.getString(columnIndexOrThrow2);
                steps.toTime = cursor.getString(columnIndexOrThrow3);
                steps.steps = cursor.getInt(columnIndexOrThrow4);
                steps.sourceId = cursor.getInt(columnIndexOrThrow5);
                arrayList.add(steps);
            }
            return arrayList;
        } finally {
            // Closes the cursor and returns the query object to Room's pool even when mapping a
            // row throws.
            cursor.close();
            query.release();
        }
    }
}
