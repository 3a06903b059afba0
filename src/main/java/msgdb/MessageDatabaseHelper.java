package msgdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The TAF push message store behind TAFMessageProvider: the push columns, the messages (one row
 * per msg_id, read once opened) and the message reads still to report (read_failed).
 */
public final class MessageDatabaseHelper extends SQLiteOpenHelper {

    public MessageDatabaseHelper(Context context) {
        super(context, "velrodor_taf_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS columns (column_id INTEGER PRIMARY KEY, name TEXT, unread INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER UNIQUE,"
                + " column_id INTEGER, title TEXT, content TEXT, ext TEXT, time INTEGER, read INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS read_failed (msg_id INTEGER PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
