/*
 * Creates and upgrades the SQLite file up_mask.db at schema version 9, with one masks table whose
 * rows pair a node id with a scene of 1 or 2, a status and a description. onCreate builds the
 * table, inserts the starting rows and then replays every migration in order, so a fresh install
 * ends with the same rows as an upgraded file. onUpgrade replays only the steps above the old
 * version. Each migration deletes rows that earlier steps added and inserts new ones, every insert
 * with status 1.
 */
package app.mask.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class MaskDbHelper extends SQLiteOpenHelper {

    MaskDbHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on existing files, so a new
        // migrateToVn step has to be added to both onCreate and onUpgrade.
        super(context, "up_mask.db", null, 9);
    }

    /**
     * Empty override: the default implementation throws on downgrade, so here an older build
     * opening a newer file keeps its rows as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS masks"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,node_id TEXT,status INTEGER,scene INTEGER,_desc TEXT)");
        // Allows one row per (node_id, scene) pair, so inserting a repeated pair fails instead of
        // duplicating it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS masks_node ON masks (node_id, scene);");
        // Order matters: the migrations delete rows these inserts add. For example, "00101" scene
        // 2 is inserted here and removed by migrateToV3; traced through every step, only 00405,
        // 007 and 008 keep a scene-2 row.
        insertInitialMasks(db);
        insertMarketMasks(db);
        migrateToV3(db);
        migrateToV4(db);
        migrateToV5(db);
        migrateToV6(db);
        migrateToV7(db);
        migrateToV8(db);
        migrateToV9(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each check is independent, so all steps above oldVersion run in ascending order; from
        // version 6, V7, V8 and V9 run. insertInitialMasks is called only from onCreate.
        if (oldVersion < 2) {
            insertMarketMasks(db);
        }
        if (oldVersion < 3) {
            migrateToV3(db);
        }
        if (oldVersion < 4) {
            migrateToV4(db);
        }
        if (oldVersion < 5) {
            migrateToV5(db);
        }
        if (oldVersion < 6) {
            migrateToV6(db);
        }
        if (oldVersion < 7) {
            migrateToV7(db);
        }
        if (oldVersion < 8) {
            migrateToV8(db);
        }
        if (oldVersion < 9) {
            migrateToV9(db);
        }
    }

    /**
     * Every scene-2 row added here is deleted again by migrateToV3.
     */
    private void insertInitialMasks(SQLiteDatabase db) {
        // 自选
        insertMask(db, "00101", 1, 1, "自选-K线买卖点");
        insertMask(db, "00102", 1, 1, "自选-筛选");
        insertMask(db, "00103", 1, 1, "自选-展开分析");
        insertMask(db, "00104", 1, 1, "自选-收起分析");
        // 详情
        insertMask(db, "00201", 1, 1, "个股详情页-左右切换股票");
        insertMask(db, "00202", 1, 1, "个股详情页-看盘模式");
        insertMask(db, "00203", 1, 1, "个股详情页-百宝箱");
        // 擒牛
        insertMask(db, "00301", 1, 1, "擒牛-周期情绪-周期图");
        insertMask(db, "00302", 1, 1, "擒牛-周期情绪-一键分享");
        insertMask(db, "00303", 1, 1, "擒牛-超短盯盘-问号");
        insertMask(db, "00304", 1, 1, "擒牛-超短盯盘-智能助手");

        // 自选(场景2)
        insertMask(db, "00101", 1, 0x02, "自选-K线买卖点");
        insertMask(db, "00102", 1, 0x02, "自选-筛选");
        insertMask(db, "00103", 1, 0x02, "自选-展开分析");
        insertMask(db, "00104", 1, 0x02, "自选-收起分析");
        // 详情(场景2)
        insertMask(db, "00203", 1, 0x02, "个股详情页-百宝箱");
    }

    private void insertMarketMasks(SQLiteDatabase db) {
        // 行情-沪深京
        insertMask(db, "10401", 1, 0x02, "行情-沪深京");
    }

    /**
     * Any exception is swallowed and a repeated pair is rejected by the unique index, so a failed
     * insert leaves the table unchanged without stopping later steps.
     */
    private void insertMask(SQLiteDatabase db, String nodeId, int status, int scene, String desc) {
        try {
            ContentValues values = new ContentValues();
            values.put("node_id", nodeId);
            values.put("status", status);
            values.put("scene", scene);
            values.put("_desc", desc);
            db.insert("masks", null, values);
        } catch (Exception ignored) {
        }
    }

    /**
     * Matches one (node_id, scene) pair; scene is bound as text, and the column's INTEGER affinity
     * makes SQLite compare it as a number. A missing row deletes nothing.
     */
    private void deleteMask(SQLiteDatabase db, String nodeId, int scene) {
        try {
            String where = "node_id=? AND scene=?";
            db.delete("masks", where, new String[]{nodeId, String.valueOf(scene)});
        } catch (Exception ignored) {
        }
    }

    private void migrateToV3(SQLiteDatabase db) {
        deleteMask(db, "00101", 0x02);
        deleteMask(db, "00102", 0x02);
        deleteMask(db, "00103", 0x02);
        deleteMask(db, "00104", 0x02);
        deleteMask(db, "00203", 0x02);
        deleteMask(db, "10401", 0x02);

        // 自选-分时按钮
        insertMask(db, "00107", 1, 1, "自选-分时按钮");
        // 行情-特色题材
        insertMask(db, "00402", 1, 1, "行情-特色题材");
        // 擒牛-趋势
        insertMask(db, "00306", 1, 1, "擒牛-趋势");

        // 自选-分时按钮(场景2)
        insertMask(db, "00107", 1, 0x02, "自选-分时按钮");
        // 行情-特色题材(场景2)
        insertMask(db, "00402", 1, 0x02, "行情-特色题材");
        // 擒牛-趋势(场景2)
        insertMask(db, "00306", 1, 0x02, "擒牛-趋势");
    }

    private void migrateToV4(SQLiteDatabase db) {
        deleteMask(db, "00107", 0x02);
        deleteMask(db, "00402", 0x02);
        deleteMask(db, "00306", 0x02);

        // 题材详情-K线图
        insertMask(db, "00501", 1, 1, "题材详情-K线图");
        // 题材详情-分享免费看
        insertMask(db, "00502", 1, 1, "题材详情-分享免费看");

        // 题材详情-K线图(场景2)
        insertMask(db, "00501", 1, 0x02, "题材详情-K线图");
        // 题材详情-分享免费看(场景2)
        insertMask(db, "00502", 1, 0x02, "题材详情-分享免费看");
        // 特色题材-分级列表(场景2)
        insertMask(db, "00404", 1, 0x02, "特色题材-分级列表");
        // 特色题材-搜索(场景2)
        insertMask(db, "00405", 1, 0x02, "特色题材-搜索");
    }

    /**
     * Removes scene-2 rows that migrateToV4 added; 00501 and 00502 keep their scene-1 rows.
     */
    private void migrateToV5(SQLiteDatabase db) {
        deleteMask(db, "00501", 0x02);
        deleteMask(db, "00502", 0x02);

        // 题材详情-看盘模式-五星买卖点
        insertMask(db, "10501", 1, 0x02, "题材详情-看盘模式-五星买卖点");
    }

    private void migrateToV6(SQLiteDatabase db) {
        // Removes the scene-1 copy; the scene-2 copy of 00203 went in migrateToV3, so no 00203 row
        // remains.
        deleteMask(db, "00203", 1);
        deleteMask(db, "10501", 0x02);
        deleteMask(db, "00404", 0x02);

        // 个股详情页-更多
        insertMask(db, "01001", 1, 1, "个股详情页-更多");

        // 个股详情页-更多(场景2)
        insertMask(db, "01001", 1, 0x02, "个股详情页-更多");
        // 擒牛-题材(场景2)
        insertMask(db, "11002", 1, 0x02, "擒牛-题材");
        // 题材详情页-投资线索(场景2)
        insertMask(db, "11003", 1, 0x02, "题材详情页-投资线索");
        // 首页-投资线索(场景2)
        insertMask(db, "11001", 1, 0x02, "首页-投资线索");
    }

    /**
     * Deletes every scene-2 row migrateToV6 added; of that step's inserts, only 01001 for scene 1
     * remains.
     */
    private void migrateToV7(SQLiteDatabase db) {
        deleteMask(db, "00301", 1);
        deleteMask(db, "00302", 1);
        deleteMask(db, "00402", 1);

        // 首页-投资线索(场景2)
        deleteMask(db, "11001", 0x02);
        // 擒牛-题材(场景2)
        deleteMask(db, "11002", 0x02);
        // 题材详情页-投资线索(场景2)
        deleteMask(db, "11003", 0x02);
        // 个股详情页-更多(场景2)
        deleteMask(db, "01001", 0x02);
    }

    private void migrateToV8(SQLiteDatabase db) {
        deleteMask(db, "00303", 1);

        // 题材库-排序
        insertMask(db, "006", 1, 1, "题材库-排序");

        // 题材库-题材数量(场景2)
        insertMask(db, "101", 1, 0x02, "题材库-题材数量");
        // 行情-阶梯图(场景2)
        insertMask(db, "102", 1, 0x02, "行情-阶梯图");
        // 题材库-排序(场景2)
        insertMask(db, "006", 1, 0x02, "题材库-排序");
    }

    /**
     * Drops the three scene-2 rows migrateToV8 added; its scene-1 row 006 stays.
     */
    private void migrateToV9(SQLiteDatabase db) {
        deleteMask(db, "101", 0x02);
        deleteMask(db, "102", 0x02);
        deleteMask(db, "006", 0x02);

        // 赚钱效应-涨停全景图
        insertMask(db, "007", 1, 1, "赚钱效应-涨停全景图");
        // 大涨解读-分享
        insertMask(db, "008", 1, 1, "大涨解读-分享");

        // 赚钱效应-涨停全景图(场景2)
        insertMask(db, "007", 1, 0x02, "赚钱效应-涨停全景图");
        // 大涨解读-分享(场景2)
        insertMask(db, "008", 1, 0x02, "大涨解读-分享");
    }
}
