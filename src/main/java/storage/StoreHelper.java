package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind AddressStore: server addresses by type and test flag, and key/value settings
 * (the debug address overrides among them), and the local stock code table.
 */
final class StoreHelper extends SQLiteOpenHelper {
    StoreHelper(Context context) {
        super(context, "up_address.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS address (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ip TEXT,"
                + "port INTEGER,"
                + "servant_name TEXT,"
                + "display_name TEXT,"
                + "is_l2 INTEGER,"
                + "is_test INTEGER,"
                + "failed_count INTEGER,"
                + "address_type INTEGER"
                + ")");
        // putConfig's replace() overwrites the row of an existing key through this primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS config (key TEXT PRIMARY KEY, value TEXT)");
        // The local stock code table: one row per market, code and used name (order 0 the current
        // name, 1..n former names, 10000 the extra name); searched by StockSearchHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS stock (setcode INTEGER, code TEXT, name TEXT,"
                + "normalized_code TEXT, normalized_name TEXT, pinyin TEXT, simple_pinyin TEXT, normalized_pinyin TEXT,"
                + "category INTEGER, type INTEGER, sub_type INTEGER, unit INTEGER, precise INTEGER, flag INTEGER,"
                + "used_name_id INTEGER, weight INTEGER DEFAULT 0, status INTEGER DEFAULT 0,"
                + "PRIMARY KEY (setcode, code, used_name_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
