/*
 * SQLite helper for the search database at schema version 3. The database holds one table of
 * opened stocks and one table of searched text, each with a unique index.
 */
package app.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SearchDbHelper extends SQLiteOpenHelper {
    SearchDbHelper(Context context) {
        super(context, "search.db", null, 3);
    }

    private void createSearchHistoryIndex(SQLiteDatabase db) {
        // This unique index on (setcode, code, name) is what lets SearchHistoryStore.add replace
        // an existing row instead of adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS search_history_setcode_code_name ON search_history (setcode, code, name);");
    }

    private void createSearchHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,setcode INTEGER,code TEXT,name TEXT,category INTEGER,orig_category INTEGER)");
    }

    private void createSearchTextIndex(SQLiteDatabase db) {
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS search_text_history_content ON search_text_history (content);");
    }

    private void createSearchTextTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_text_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT)");
    }

    private void createSearchTextSchema(SQLiteDatabase db) {
        createSearchTextTable(db);
        createSearchTextIndex(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSearchHistoryTable(db);
        createSearchHistoryIndex(db);
        createSearchTextSchema(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 2 lose their stock history here, because the old table and
        // index are dropped and rebuilt with the current columns.
        if (oldVersion < 2) {
            db.execSQL("DROP INDEX IF EXISTS search_history_setcode_code_name");
            db.execSQL("DROP TABLE IF EXISTS search_history");

            createSearchHistoryTable(db);
            createSearchHistoryIndex(db);
        }
        // Databases older than version 3 have no text table, so it is created here; IF NOT EXISTS
        // makes a repeated run do nothing.
        if (oldVersion < 3) {
            createSearchTextSchema(db);
        }
    }
}
