/*
 * Stand-in for com.flipkart.batching.persistence.SQLPersistenceStrategy of Flipkart's batching
 * library, which the registry does not serve: data waiting to be batched, kept in order in an
 * SQLite table so that they outlive the process.
 */
package com.flipkart.batching.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.flipkart.batching.core.Data;
import com.flipkart.batching.core.SerializationStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SQLPersistenceStrategy<E extends Data> {

    private static final String TABLE = "batching_data";

    private final SerializationStrategy<E, ?> serializationStrategy;
    private final SQLiteOpenHelper helper;

    public SQLPersistenceStrategy(SerializationStrategy<E, ?> serializationStrategy, Context context) {
        this.serializationStrategy = serializationStrategy;
        this.helper = new SQLiteOpenHelper(context, "batching.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, value BLOB NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void add(Collection<E> data) throws IOException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (E item : data) {
                ContentValues values = new ContentValues();
                values.put("value", serializationStrategy.serializeData(item));
                db.insertOrThrow(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int size() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    /** The oldest count data, left in place; a datum that cannot be read back is skipped. */
    public List<E> peek(int count) {
        List<E> data = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"value"}, null, null,
                null, null, "id", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                try {
                    data.add(serializationStrategy.deserializeData(cursor.getBlob(0)));
                } catch (IOException | RuntimeException e) {
                    // unreadable datum: left out of the batch and removed with it
                }
            }
        }
        return data;
    }

    /** Removes the oldest count data. */
    public void remove(int count) {
        helper.getWritableDatabase().delete(TABLE,
                "id IN (SELECT id FROM " + TABLE + " ORDER BY id LIMIT ?)", new String[]{String.valueOf(count)});
    }
}
