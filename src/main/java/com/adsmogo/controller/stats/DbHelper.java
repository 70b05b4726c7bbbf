/*
 * Creates the backup stats database at version 1 with a single table of per-ad counters. onUpgrade
 * does nothing, so raising the version number would leave the existing table as it is.
 */
package com.adsmogo.controller.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of stats that could not be sent, for BackupStore. */
class DbHelper extends SQLiteOpenHelper {

    DbHelper(Context context) {
        super(context, "mogo_backup.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet. Every column is TEXT or
        // INTEGER, and none has a key or constraint.
        db.execSQL("CREATE TABLE mogo_backup (uuid TEXT, nid TEXT, aid TEXT, country TEXT, type TEXT,"
                + " request INTEGER, impression INTEGER, click INTEGER, blank INTEGER, datetime TEXT, adtype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
