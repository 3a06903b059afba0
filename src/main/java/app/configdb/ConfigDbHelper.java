/*
 * Creates and upgrades the SQLite schema used by ConfigStore: a key/value table named config, and
 * a config_file table of named records with version, md5 and content columns. The helper opens the
 * database at schema version 2, so a fresh install runs onCreate and builds both tables, while a
 * database still at version 1 gets only config_file added in onUpgrade.
 */
package app.configdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ConfigDbHelper extends SQLiteOpenHelper {
    ConfigDbHelper(Context context) {
        // The version number must rise with each schema change, or onUpgrade never runs on
        // existing installs.
        super(context, "common.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create config
        db.execSQL("CREATE TABLE IF NOT EXISTS config (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_key TEXT,"
                + "_value TEXT"
                + ")");
        // The unique index on _key is what lets ConfigStore's replace calls overwrite the row for
        // an existing key instead of adding a second one.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS config__key ON config (_key);");
        // create config_file
        db.execSQL("CREATE TABLE IF NOT EXISTS config_file (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "version TEXT,"
                + "md5 TEXT,"
                + "content TEXT"
                + ")");
        // The same unique-index rule applies here, keyed on name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS config_file_name ON config_file (name);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database already has config, so only config_file and its index are created;
        // IF NOT EXISTS makes a repeated run harmless.
        if (oldVersion < 2) {
            // create config_file
            db.execSQL("CREATE TABLE IF NOT EXISTS config_file (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "version TEXT,"
                    + "md5 TEXT,"
                    + "content TEXT"
                    + ")");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS config_file_name ON config_file (name);");
        }
    }

    /**
     * Left empty so that opening a newer database with this older version keeps the existing
     * tables instead of failing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
