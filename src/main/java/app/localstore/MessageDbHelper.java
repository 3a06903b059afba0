/*
 * Opens the app's local message database file and creates its single message table on first use.
 * MessageDao builds one instance and gets its readable and writable databases from it.
 */
package app.localstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "im_local.db";
    /**
     * Stays at 1, and the upgrade and downgrade hooks do nothing, so a change here keeps the
     * existing table as it is.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_MESSAGE = "message";

    /**
     * Declares more columns than MessageDao writes; columns it leaves out of its ContentValues
     * stay NULL.
     */
    private static final String CREATE_TABLE_MESSAGE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "target_id TEXT," +
                    "category_id INTEGER," +
                    "message_direction INTEGER," +
                    "read_status INTEGER," +
                    "receive_time TEXT," +
                    "send_time TEXT," +
                    "clazz_name TEXT," +
                    "content TEXT," +
                    "send_status INTEGER," +
                    "sender_id TEXT," +
                    "extra_content TEXT," +
                    "extra_column1 INTEGER," +
                    "extra_column2 INTEGER," +
                    "extra_column3 INTEGER," +
                    "extra_column4 TEXT," +
                    "extra_column5 TEXT," +
                    "extra_column6 TEXT," +
                    "delete_time TEXT," +
                    "source TEXT," +
                    "msg_cuid INTEGER," +
                    "mute INTEGER," +
                    "ext_support INTEGER," +
                    "ext_msg TEXT," +
                    "channel_id TEXT," +
                    "has_more INTEGER," +
                    "deliver_time TEXT," +
                    "has_changed INTEGER," +
                    "mention_me INTEGER," +
                    "msg_flag INTEGER" +
                    ")";

    /**
     * Package-private, so only code in this package, such as MessageDao, can build it.
     */
    MessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_MESSAGE);
    }

    /**
     * Empty, so rows and schema are kept across version increases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overriding it with an empty body stops SQLiteOpenHelper's default, which throws when the
     * stored version is higher than DB_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
