/*
 * Stores the JSON text of server answers in an SQLite table keyed by request key, with the time
 * each was written, and reads them back as HttpCache. All access goes through one lazily made
 * SQLiteOpenHelper built from Common's context, so Common.init must run first. updateCache turns
 * an EntityWrapper into JSON through JsonUtils. Readers get the raw text and parse it themselves.
 */
package com.calrerel.common.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrerel.common.Common;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.utils.Constants;
import com.calrerel.common.utils.JsonUtils;

/**
 * Server answers kept by request key in a small SQLite database, so a screen can show the last
 * answer before (or without) the network. A newer answer for the same key replaces the older.
 */
public class DbCache {

    private static final int DB_VERSION = 1;
    private static final String TABLE = "http_cache";
    private static final String COLUMN_KEY = "cache_key";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_TIME = "time";

    /**
     * Shared by all calls; getHelper creates it on first use while holding the class lock.
     */
    private static DbHelper sHelper;

    private static synchronized DbHelper getHelper() {
        if (sHelper == null) {
            // Takes Common's application context, so Common.init must already have run.
            sHelper = new DbHelper(Common.getInstance().getContext());
        }
        return sHelper;
    }

    public static void updateCache(String key, EntityWrapper<?> result) {
        // Stamps the row with the device clock at write time, not with the envelope's server_time.
        updateCache(key, JsonUtils.toJsonString(result), System.currentTimeMillis());
    }

    public static void updateCache(String key, String content, long time) {
        // A null key or null content writes nothing.
        if (key == null || content == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_TIME, time);
        // Because cache_key is the primary key, CONFLICT_REPLACE deletes any earlier row for the
        // key before inserting this one, which leaves one row per key.
        getHelper().getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * null when nothing is kept for the key.
     */
    public static HttpCache getHttpCache(String key) {
        if (key == null)
            return null;
        // Selects content and then time, which matches the column indexes 0 and 1 read below.
        Cursor cursor = getHelper().getReadableDatabase().query(TABLE,
                new String[]{COLUMN_CONTENT, COLUMN_TIME}, COLUMN_KEY + " = ?", new String[]{key},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new HttpCache(cursor.getString(0), cursor.getLong(1));
            }
            return null;
        } finally {
            // Closed in finally, so the cursor is released on both return paths and when an
            // exception is thrown.
            cursor.close();
        }
    }

    public static void clearCache() {
        // Deletes every row but keeps the table.
        getHelper().getWritableDatabase().delete(TABLE, null, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, Constants.DB_COMMON_CACHE, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Making cache_key the PRIMARY KEY keeps each key unique, which the replace-on-insert
            // relies on.
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                    + COLUMN_CONTENT + " TEXT, " + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all cached answers and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
