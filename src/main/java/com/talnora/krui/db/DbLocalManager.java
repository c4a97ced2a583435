/*
 * Keeps string pairs in the efun_local table of an SQLite file. queryByKey reads one row, add
 * inserts a new key and updateAge rewrites the value of an existing one. Each call opens the
 * database through the helper and closes it before returning, so no connection is held between
 * calls.
 */
package com.talnora.krui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A key/value store in one SQLite table. Keys are unique; values go in as SQL parameters.
 */
public class DbLocalManager {

    /**
     * Existing rows are only found again if the file and table names stay as they are.
     */
    private static final String DB_NAME = "efun_local.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "efun_local";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    private final SQLiteOpenHelper helper;

    public DbLocalManager(Context context) {
        // onCreate runs only when the database file is first made, not on each open.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                        + COLUMN_VALUE + " TEXT)");
            }

            // Nothing is migrated here, so after DB_VERSION is raised the existing table and rows
            // stay as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The row stored under key, or null when there is none.
     */
    public DBLocalBean queryByKey(String key) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The key is bound as a ? parameter, so its characters are matched literally.
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_KEY, COLUMN_VALUE}, COLUMN_KEY + " = ?",
                new String[]{key}, null, null, null);
        try {
            // The key column is the primary key, so at most one row can match.
            if (cursor.moveToFirst()) {
                DBLocalBean bean = new DBLocalBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
                return bean;
            }
            return null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    public void add(DBLocalBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, bean.getKey());
            values.put(COLUMN_VALUE, bean.getValue());
            // SQLiteDatabase.insert returns -1 instead of throwing when the key already exists, so
            // adding a key that is already stored keeps the old value; updateAge is the way to
            // change it.
            db.insert(TABLE, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * Writes the bean's value to the row with the bean's key.
     */
    public void updateAge(DBLocalBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, bean.getValue());
            // If no row has the key, zero rows change and nothing is inserted.
            db.update(TABLE, values, COLUMN_KEY + " = ?", new String[]{bean.getKey()});
        } finally {
            db.close();
        }
    }
}
