/*
 * Creates a SQLite database with two tables. is_read holds one news_id per row. news has a wider
 * row layout with list, banner, type, URL, text, image, tag and stock columns.
 */
package app.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The constructor is package-private, so only classes in app.news can open this database.
 */
public final class NewsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "up_news.db";
    private static final int DB_VERSION = 1;

    NewsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps onCreate from failing when a table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS is_read ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "news_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS news ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "list_type INTEGER,"
                + "is_banner INTEGER,"
                + "news_type INTEGER,"
                + "news_id TEXT,"
                + "to_url TEXT,"
                + "source TEXT,"
                + "summary TEXT,"
                + "title TEXT,"
                + "timestamp TEXT,"
                + "image_url TEXT,"
                + "tag_list TEXT,"
                + "stock_list TEXT)");
    }

    /**
     * With version 1 and an empty onUpgrade, raising DB_VERSION alone leaves existing tables and
     * their columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
