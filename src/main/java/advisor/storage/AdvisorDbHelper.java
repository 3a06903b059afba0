/*
 * Creates and versions the SQLite file behind ChatHistoryStore, which holds a chat table and a
 * search history table.
 */
package advisor.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AdvisorDbHelper extends SQLiteOpenHelper {
    AdvisorDbHelper(Context context) {
        // Version 2; a file opened at a lower version runs onUpgrade first.
        super(context, "advisor.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each unique index defines the key that the store's CONFLICT_REPLACE inserts overwrite,
        // such as one chat row per uid, targetId and groupId.
        db.execSQL("CREATE TABLE IF NOT EXISTS privateChat (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,targetId TEXT,groupId TEXT,groupName TEXT,avatar TEXT,userName TEXT,userUid TEXT,time TEXT,newMsg TEXT,unReadCount INTEGER,url TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS privateChat_uid_targetid_groupid ON privateChat (uid, targetId, groupId);");
        db.execSQL("CREATE TABLE IF NOT EXISTS searchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,type INTEGER,targetId TEXT,time TEXT,record TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS searchHistory_uid_type_targetid_record ON searchHistory (uid, type, targetId, record);");
    }

    /**
     * Left empty so that opening an older file does nothing, where the base class would throw.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file lacks only the search history table, so only it and its index are
        // added.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS searchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,type INTEGER,targetId TEXT,time TEXT,record TEXT)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS searchHistory_uid_type_targetid_record ON searchHistory (uid, type, targetId, record);");
        }
    }
}
