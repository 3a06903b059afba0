package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind AddressStore: server addresses by type and test flag, and key/value settings
 * (the debug address overrides among them).
 */
final class StoreHelper extends SQLiteOpenHelper {
    StoreHelper(Context context) {
        super(context, "up_address.db", null, 1);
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
