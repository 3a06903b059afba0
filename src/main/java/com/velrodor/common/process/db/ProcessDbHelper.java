package com.velrodor.common.process.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database "up_data.db" behind UPProcessProvider: table lifecycle_data holds one value per
 * key, so inserting a key again replaces its row.
 */
public class ProcessDbHelper extends SQLiteOpenHelper {

    public ProcessDbHelper(Context context) {
        super(context, "up_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS lifecycle_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "key TEXT NOT NULL UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
