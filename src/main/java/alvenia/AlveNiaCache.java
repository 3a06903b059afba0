/*
 * Keeps a per-share counter and timestamp both in memory and in the SQLite table "alvenia", with
 * the in-memory list loaded once from the database when the singleton is first built. Every
 * mutator changes the matching in-memory ShareRecord first and then issues an UPDATE keyed by
 * share_id; no method inserts rows, so only share ids already in the table are tracked. Decisions
 * compare the stored time with the current day: getRecord reports a record from an earlier day as
 * zeroed, and tryConsume restarts it at scene 1. Database errors are printed and swallowed, and
 * the in-memory change stays in place.
 */
package alvenia;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;
import app.util.DateFormats;

public final class AlveNiaCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed cache to
     * other threads.
     */
    private volatile static AlveNiaCache instance;

    private AlveNiaDbHelper dbHelper;

    /**
     * Filled only by loadRecords; the loops below never stop at the first match, so every entry
     * with the same share id is touched.
     */
    private List<ShareRecord> records = new ArrayList<>();


    /**
     * Mutable row holder; scene behaves as a small state counter (0 after reset, 1 after
     * markShown, plus one per addScene) and times as epoch milliseconds of the last mark.
     */
    public static class ShareRecord {

        //分享id
        public String shareId;
        //次数
        public int scene;
        //时间
        public long times;
    }

    private AlveNiaCache(Context context) {
        // The helper gets the Application returned by AppContext, so the long-lived singleton
        // holds that rather than whatever context was passed.
        Application applicationContext = AppContext.getApplication(context);
        dbHelper = new AlveNiaDbHelper(applicationContext);

        // Runs inside the constructor, so the first getInstance call performs a database read on
        // the calling thread.
        loadRecords();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever is passed.
     */
    public static AlveNiaCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AlveNiaCache.class) {
                if (instance == null) {
                    instance = new AlveNiaCache(context);
                }
            }
        }
        return instance;
    }


    //加载数据库
    private void loadRecords() {
        String[] columns = {"share_id", "scene", "times"};
        Cursor cursor = null;
        try {
            // No selection or ordering, so every row is loaded; the column array fixes the indexes
            // 0, 1 and 2 read below.
            cursor = dbHelper.getReadableDatabase().query("alvenia", columns, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ShareRecord record = new ShareRecord();
                    record.shareId = cursor.getString(0);
                    record.scene = cursor.getInt(1);
                    record.times = cursor.getLong(2);
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据shareId获取数据
    public ShareRecord getRecord(String shareId){
        //循环所有数组
        ShareRecord record = new ShareRecord();
        // Always returns a new object, never the cached one; with no match it has a null shareId
        // and scene and times of 0.
        for (ShareRecord item : records) {
            // There is no break, so a later entry with the same share id overwrites what an
            // earlier one copied.
            if (TextUtils.equals(shareId, item.shareId)) {
                //不是同一天重新置数据
                if (!DateFormats.isSameDay(item.times, System.currentTimeMillis())) {
                    // A record last marked on an earlier day reads as scene 0, times 0, but the
                    // cached entry itself is not cleared here.
                    record.scene = 0;
                    record.times = 0;
                } else {
                    record.scene = item.scene;
                    record.times = item.times;
                }
                record.shareId = shareId;
            }
        }
        return record;
    }

    //同一天内scene为2时累加并返回true,不是同一天则重新标记
    public boolean tryConsume(String shareId) {
        //循环所有数组
        for (ShareRecord item : records) {
            if (TextUtils.equals(shareId, item.shareId)) {
                // Example: an entry marked today with scene 2 becomes scene 3 and the call returns
                // true, so the next call that day returns false; an entry from yesterday is
                // restarted at scene 1 and the call returns false.
                if (!DateFormats.isSameDay(item.times, System.currentTimeMillis())) {
                    // Day rollover restarts the entry instead of consuming it, and the loop
                    // continues rather than returning.
                    markShown(shareId);
                } else {
                    // Only scene 2 consumes; scenes 0, 1 and 3 or higher on the same day fall
                    // through to return false.
                    switch (item.scene) {
                        case 2:
                            addScene(shareId);
                            return true;
                    }
                }
            }
        }
        return false;
    }

    //重置数据
    public void resetRecords() {
        //修改本地数据
        for (ShareRecord item : records) {
            item.scene = 0;
            item.times = 0;
        }
        //修改数据库数据
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("scene", 0);
            values.put("times", 0);
            // A null where clause updates every row, matching the loop above that zeroes every
            // cached entry.
            database.update("alvenia", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //保存记录
    public void saveRecord(ShareRecord record) {
        //修改本地数据
        for (ShareRecord item : records) {
            // record must be non-null; only scene and times are copied, and the cached objects
            // themselves are kept.
            if (TextUtils.equals(item.shareId, record.shareId)) {
                item.scene = record.scene;
                item.times = record.times;
            }
        }
        //修改数据库数据
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("scene", record.scene);
            values.put("times", record.times);
            // The UPDATE runs even when no cached entry matched; it then changes no rows unless
            // the table holds that share id.
            database.update("alvenia", values, "share_id = ?", new String[]{record.shareId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //累加场景
    public void addScene(String shareId) {
        int scene = 0;
        //更新本地数据
        for (ShareRecord record : records) {
            if (TextUtils.equals(shareId, record.shareId)) {
                // Only scene changes; times is left as set by markShown or saveRecord, so the
                // same-day check keeps using that time.
                scene = record.scene + 1;
                record.scene = scene;
            }
        }
        // With a match the new value is the old one plus one, so 0 here normally means no entry
        // matched and the database is left alone.
        if (scene == 0) return;
        //更新数据库
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("scene", scene);
            database.update("alvenia", values, "share_id = ?", new String[]{shareId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标记展示
    public void markShown(String shareId) {
        //更新本地数据
        for (ShareRecord record : records) {
            if (TextUtils.equals(shareId, record.shareId)) {
                // Scene 1 with the current time makes a later same-day tryConsume fall through
                // until scene reaches 2 through addScene or saveRecord.
                record.scene = 1;
                record.times = System.currentTimeMillis();
            }
        }
        //更新数据库
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("scene", 1);
            values.put("times", System.currentTimeMillis());
            database.update("alvenia", values, "share_id = ?", new String[]{shareId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
