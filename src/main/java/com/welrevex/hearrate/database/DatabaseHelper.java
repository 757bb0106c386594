/*
 * Opens the SQLite file "hear_rate.db" at schema version 1 through OrmLite's helper. The helper
 * gives OrmLite its connection source, and the platform calls onCreate and onUpgrade when the file
 * is first created or its version rises.
 */
package com.welrevex.hearrate.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "hear_rate.db";
    /**
     * When this number rises above the version stored on a device, the platform calls onUpgrade
     * with the old and new numbers.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TAG = "database_error";
    private ConnectionSource connectionSource;
    private static SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {

    }


    /**
     * Synchronized on the helper instance, so callers on different threads do not read this at the
     * same time.
     */
    public synchronized SQLiteDatabase getDb() {
        return db;
    }

}
