/*
 * Maps RequestCloudData to one row per id by reflection. COLUMNS, filled once from the class's
 * public instance fields, drives the table definition, the insert and the read alike. A field
 * added to the model therefore gets its column name and conversion from the same list. The proxy
 * built in DatabaseService sits in front of this class, so the marked strings pass through here in
 * their stored form.
 */
package com.bytedance.ttgame.module.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Table request_cloud: one column per field of {@link RequestCloudData} (int and boolean as INTEGER, String as
 * TEXT, lists as JSON TEXT), primary key id. Values go in as bound parameters.
 */
final class RequestCloudDaoImpl implements RequestCloudDao {
    static final String TABLE = "request_cloud";
    private static final Gson GSON = new Gson();
    private static final List<Field> COLUMNS = new ArrayList<>();

    static {
        for (Field field : RequestCloudData.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                COLUMNS.add(field);
            }
        }
    }

    private final SQLiteOpenHelper helper;

    RequestCloudDaoImpl(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (");
        for (Field field : COLUMNS) {
            Class<?> type = field.getType();
            // Picks the SQL type per field: id becomes INTEGER PRIMARY KEY, int and boolean fields
            // become INTEGER, and Strings and lists become TEXT, e.g. "id INTEGER PRIMARY KEY,
            // logoUrl TEXT, gateType INTEGER, ".
            sql.append(field.getName()).append("id".equals(field.getName()) ? " INTEGER PRIMARY KEY"
                    : type == int.class || type == boolean.class ? " INTEGER" : " TEXT").append(", ");
        }
        // Drops the trailing ", " left after the last column before the closing parenthesis is
        // added.
        sql.setLength(sql.length() - 2);
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void insert(RequestCloudData data) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : COLUMNS) {
                Object value = field.get(data);
                if (value == null) {
                    // A null String or list is written as SQL NULL; the int and boolean fields are
                    // primitives, so they arrive boxed and are never null.
                    values.putNull(field.getName());
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else {
                    // Lists go in as JSON text, e.g. a list holding 1 and 2 as "[1,2]".
                    values.put(field.getName(), GSON.toJson(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // CONFLICT_REPLACE removes an existing row with the same id before writing, so each id
        // keeps a single row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public LiveData<RequestCloudData> getLast() {
        return new LiveData<RequestCloudData>() {
            @Override
            protected void onActive() {
                // Each time the LiveData gains an active observer it queries again on a pool
                // thread; postValue then delivers the row, or null for an empty table, on the main
                // thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> postValue(getLastWithThread()));
            }
        };
    }

    @Override
    public RequestCloudData getLastWithThread() {
        // Orders by id descending and keeps one row, so the row returned is the one with the
        // highest id, not necessarily the one written last.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RequestCloudData data = new RequestCloudData();
            for (Field field : COLUMNS) {
                // Throws IllegalArgumentException when the stored table has no column for a field.
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(data, cursor.getInt(index));
                } else if (type == boolean.class) {
                    field.setBoolean(data, cursor.getInt(index) != 0);
                } else if (type == String.class) {
                    field.set(data, cursor.getString(index));
                } else {
                    // Gson rebuilds a list with the field's generic type, e.g. List<Integer>; a
                    // NULL column gives a null list.
                    field.set(data, GSON.fromJson(cursor.getString(index), field.getGenericType()));
                }
            }
            return data;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
