/*
 * Creates and migrates the SQLite table holding one row per tip node, keyed uniquely by node_id,
 * with a parent id, a status flag and a number. Each schema version is a step that deletes or
 * inserts rows. onUpgrade runs every step newer than the stored version, in ascending order.
 * onCreate runs the base seed and then every step in the same order, so a fresh install gets the
 * same sequence of changes an upgraded one does. All writes go through deleteTip and insertTip,
 * which swallow errors so one failing row does not stop later steps.
 */
package app.reddot;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RedTipsDbHelper extends SQLiteOpenHelper {

    /**
     * This must equal the highest oldVersion guard in onUpgrade, which is 9. A new step needs a
     * bump here, a new guard, and a matching call in onCreate.
     */
    private static final int DATABASE_VERSION = 9;

    RedTipsDbHelper(Context context) {
        super(context, "up_tips.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS red_tips (_id INTEGER PRIMARY KEY AUTOINCREMENT,node_id TEXT,p_id TEXT,status INTEGER,number INTEGER,_desc TEXT)";
        db.execSQL(sql);
        // Because of the unique index, inserting an existing node_id fails. SQLiteDatabase.insert
        // then returns -1 rather than throwing, so a repeated insertTip leaves the old row and its
        // status as they were.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS red_tips_node_id ON red_tips (node_id);");

        // Traced through every step, a fresh database ends with just two rows, 10 and 14. Both are
        // top-level with status 1; each other seeded id is deleted by a later step.
        seedBaseTips(db);
        removeStaleTips(db);
        seedBeijingTip(db);
        seedTrendTips(db);
        seedThemeUpdate(db);
        seedThemeTips(db);
        removeThemeLink(db);
        seedHomeTips(db);
        seedArenaTips(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The guards are independent ifs, not else-if. Upgrading from version 1 runs all eight
        // steps in order, while upgrading from version 8 runs only seedArenaTips.
        if (oldVersion < 2) {
            removeStaleTips(db);
        }
        if (oldVersion < 3) {
            seedBeijingTip(db);
        }
        if (oldVersion < 4) {
            seedTrendTips(db);
        }
        if (oldVersion < 5) {
            seedThemeUpdate(db);
        }
        if (oldVersion < 6) {
            seedThemeTips(db);
        }
        if (oldVersion < 7) {
            removeThemeLink(db);
        }
        if (oldVersion < 8) {
            seedHomeTips(db);
        }
        if (oldVersion < 9) {
            seedArenaTips(db);
        }
    }

    /**
     * This is overridden as a no-op, so opening a newer database file keeps its rows instead of
     * hitting the default SQLiteOpenHelper downgrade exception.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void seedBaseTips(SQLiteDatabase db) {
        insertTip(db, "01", null, 1, 0, "自选底部icon");
        insertTip(db, "0101", "01", 1, 0, "自选买卖点开关");
        insertTip(db, "0102", "01", 1, 0, "自选-股票池");
        insertTip(db, "02", null, 1, 0, "个股详情页-智能亮点");
        insertTip(db, "03", null, 1, 0, "个股详情页-百宝箱");
        insertTip(db, "0301", "03", 1, 0, "个股详情页-百宝箱-业绩表现");
        insertTip(db, "0302", "03", 1, 0, "个股详情页-百宝箱-诊股");
        insertTip(db, "04", null, 1, 0, "个股详情页-下单");
        insertTip(db, "05", null, 1, 0, "个股详情--资金");
        insertTip(db, "0501", "05", 1, 0, "个股详情--资金-北向资金");
        insertTip(db, "06", null, 1, 0, "首页-贵宾直播室");
        insertTip(db, "07", null, 1, 0, "擒牛");
        insertTip(db, "0701", "07", 1, 0, "擒牛股池");
        insertTip(db, "0702", "07", 1, 0, "牛牛复盘");
    }

    private void removeStaleTips(SQLiteDatabase db) {
        deleteTip(db, "0101");
        deleteTip(db, "0102");
        deleteTip(db, "0301");
        deleteTip(db, "0302");
        deleteTip(db, "05");
        deleteTip(db, "0501");
    }

    private void seedBeijingTip(SQLiteDatabase db) {
        insertTip(db, "08", null, 1, 0, "北证");
    }

    private void seedTrendTips(SQLiteDatabase db) {
        deleteTip(db, "01");
        deleteTip(db, "03");
        deleteTip(db, "0701");
        insertTip(db, "0703", "07", 1, 0, "擒牛-趋势");
        deleteTip(db, "08");
        insertTip(db, "09", null, 1, 0, "特色题材");
    }

    /**
     * This re-adds 03 after seedTrendTips deleted it. The insert succeeds only because that
     * earlier delete freed the unique node_id.
     */
    private void seedThemeUpdate(SQLiteDatabase db) {
        deleteTip(db, "0703");
        insertTip(db, "03", null, 1, 0, "个股详情页-百宝箱");
    }

    private void seedThemeTips(SQLiteDatabase db) {
        deleteTip(db, "03");
        deleteTip(db, "04");
        deleteTip(db, "0702");
        insertTip(db, "0704", "07", 1, 0, "擒牛-题材");
        insertTip(db, "0705", "0704", 1, 0, "擒牛-题材-投资线索");
    }

    private void removeThemeLink(SQLiteDatabase db) {
        deleteTip(db, "0705");
    }

    private void seedHomeTips(SQLiteDatabase db) {
        deleteTip(db, "02");
        deleteTip(db, "06");
        deleteTip(db, "07");
        deleteTip(db, "0704");
        deleteTip(db, "09");
        insertTip(db, "10", null, 1, 0, "首页-题材");
        insertTip(db, "11", null, 1, 0, "擒牛-题材-题材异动");
    }

    private void seedArenaTips(SQLiteDatabase db) {
        deleteTip(db, "11");
        insertTip(db, "14", null, 1, 0, "超短首页-竞价");
    }

    private void deleteTip(SQLiteDatabase db, String nodeId) {
        try {
            db.delete("red_tips", "node_id=?", new String[]{nodeId});
        } catch (Exception ignored) {
        }
    }

    /**
     * RedTipsManager reads status 1 as checked, so every seeded tip starts active.
     */
    private void insertTip(SQLiteDatabase db, String nodeId, String parentId, int status, int number, String desc) {
        try {
            ContentValues values = new ContentValues();
            values.put("node_id", nodeId);
            values.put("p_id", parentId);
            values.put("status", status);
            values.put("number", number);
            values.put("_desc", desc);
            db.insert("red_tips", null, values);
        } catch (Exception ignored) {
        }
    }
}
