/*
 * Records the ids of news items the user has read in the is_read table, through a single
 * process-wide instance. Reads and inserts are posted to one background HandlerThread, so they run
 * one at a time in posting order. queryReadIdsOnMain hands the result back on the main looper,
 * while queryReadIdsAsync calls back on the background thread. A read that finds 600 or more rows
 * then trims the table to its newest 500.
 */
package app.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已读新闻
 */
public final class ReadNewsStore {

    public interface ReadIdsCallback {
        void onResult(List<String> readIds);
    }

    private static volatile ReadNewsStore instance;

    /**
     * 获取实例
     */
    public static ReadNewsStore getInstance(Context context) {
        // Double-checked locking on the volatile field builds the instance once; the context
        // passed on later calls is ignored.
        if (instance == null) {
            synchronized (ReadNewsStore.class) {
                if (instance == null) {
                    instance = new ReadNewsStore(context);
                }
            }
        }
        return instance;
    }

    private final NewsDbHelper dbHelper;
    private final Handler mainHandler;
    private final Handler workHandler;

    private ReadNewsStore(Context context) {
        // The application context is used when available so that the single instance does not hold
        // an Activity.
        Context appContext = context.getApplicationContext();
        if (appContext == null) appContext = context;
        // The thread is started here and is not quit anywhere in this class, so it lasts as long
        // as the instance.
        HandlerThread workThread = new HandlerThread("News_db_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        dbHelper = new NewsDbHelper(appContext);
    }

    /**
     * 清除所有已读记录和新闻表
     */
    public void clearAll() {
        // Unlike the other public methods, this runs on the caller's thread and empties both
        // tables; any failure is printed and swallowed.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("is_read", null, null);
            db.delete("news", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询已读新闻Id
     */
    public void queryReadIdsAsync(final ReadIdsCallback callback) {
        // The callback runs on the background thread, not the main thread.
        workHandler.post(new Runnable() {
            public void run() {
                callback.onResult(queryReadIds());
            }
        });
    }

    /**
     * 查询已读新闻Id
     */
    private List<String> queryReadIds() {
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        String[] projection = new String[]{"news_id"};
        try {
            cursor = dbHelper.getReadableDatabase().query("is_read", projection, null, null, null,
                    null, null);
            // An empty table gives an empty list; a query error returns whatever was collected
            // before it.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            // Trimming happens after the ids were read, so this call still returns every row, e.g.
            // 650 ids, and only later reads see 500.
            if (cursor.getCount() >= 600) {
                trimReadRecords();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void queryReadIdsOnMain(final ReadIdsCallback callback) {
        workHandler.post(new Runnable() {
            public void run() {
                final List<String> list = queryReadIds();
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResult(list);
                    }
                });
            }
        });
    }

    /**
     * Duplicates are not checked, so marking the same item twice adds two rows.
     */
    private boolean insertReadId(String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return false;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("news_id", newsId);
            db.insert("is_read", null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns at once; the insert runs later on the background thread, after any work posted
     * before it.
     */
    public void markRead(final String newsId) {
        this.workHandler.post(new Runnable() {
            public void run() {
                insertReadId(newsId);
            }
        });
    }

    private void trimReadRecords() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Keeps the 500 rows with the highest _id, which under AUTOINCREMENT are the most
            // recently inserted, and deletes the rest.
            db.delete("is_read", "_id NOT IN (SELECT _id from is_read ORDER BY _id DESC LIMIT 500)", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
