/*
 * Singleton store for two search histories in SearchDbHelper's database: searched text and stocks
 * opened from the search. Writes use replace against the unique indexes, so re-adding an existing
 * entry deletes the old row and inserts a new one with a higher _id. Reads order by _id descending
 * with a row limit, which lists the newest entries first. Every database call catches and prints
 * exceptions, returning false, a possibly partial list or nothing instead of throwing.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.StockSearchItem;

public final class SearchHistoryStore {
    private static SearchHistoryStore instance;

    private SearchDbHelper dbHelper;

    private SearchHistoryStore(Context context) {
        dbHelper = new SearchDbHelper(AppContext.get(context));
    }

    public static SearchHistoryStore getInstance(Context context) {
        // Double-checked locking: only the first caller's context builds the helper, and contexts
        // passed on later calls are ignored.
        if (instance == null) {
            synchronized (SearchHistoryStore.class) {
                if (instance == null) {
                    instance = new SearchHistoryStore(context);
                }
            }
        }

        return instance;
    }

    public void clearTextHistory() {
        try {
            dbHelper.getWritableDatabase().delete("search_text_history", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addTextHistory(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("content", text);

        try {
            // replace returns the new row id, or -1 on failure, so a value above 0 means the text
            // was stored. An existing row with equal content is removed first.
            long id = dbHelper.getWritableDatabase().replace("search_text_history", null, cv);
            return id > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public List<String> getTextHistory(int count) {
        List<String> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String[] fields = new String[1];
            fields[0] = "content";
            cursor = dbHelper.getReadableDatabase().query("search_text_history", fields, null, null, null, null,
                    "_id DESC", String.valueOf(count));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String content = cursor.getString(0);
                    // Null or empty contents are skipped, so the list may hold fewer than count
                    // entries.
                    if (!TextUtils.isEmpty(content)) {
                        result.add(content);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /** Keeps a stock the user opened from the search; opening it again moves it to the front. */
    public boolean add(StockItem stock) {
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return false;
        }
        // orig_category is not written and is left null. Only the same setcode, code and name
        // together count as a repeat.
        ContentValues cv = new ContentValues();
        cv.put("setcode", stock.setCode);
        cv.put("code", stock.code);
        cv.put("name", stock.name);
        cv.put("category", stock.category);
        try {
            return dbHelper.getWritableDatabase().replace("search_history", null, cv) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The stocks opened from the search, newest first, at most count. */
    public List<StockSearchItem> getRecent(int count) {
        List<StockSearchItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("search_history", new String[]{"setcode", "code", "name", "category"},
                    null, null, null, null, "_id DESC", String.valueOf(count));
            // The cursor starts before the first row, so moveToNext alone visits every row and no
            // moveToFirst is needed.
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by position in the projection order: setcode, code, name,
                // category.
                StockSearchItem item = new StockSearchItem(cursor.getInt(0), cursor.getString(1));
                item.name = cursor.getString(2);
                item.category = cursor.getInt(3);
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void clear() {
        try {
            dbHelper.getWritableDatabase().delete("search_history", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
