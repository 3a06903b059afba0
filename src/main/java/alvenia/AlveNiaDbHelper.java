/*
 * Opens the SQLite file holding the "alvenia" table, creating it with a unique index on (share_id,
 * _desc) and five seed rows the first time the file is created. AlveNiaCache reads and updates
 * these rows but never inserts, so the seeded share ids are the full set it can track.
 */
package alvenia;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlveNiaDbHelper extends SQLiteOpenHelper {


    AlveNiaDbHelper(Context context) {
        // Version 1 with empty upgrade and downgrade hooks, so a version change leaves the
        // existing table and rows untouched; overriding onDowngrade also avoids SQLiteOpenHelper's
        // default exception on a lower version.
        super(context, "up_free_getvip.db", null, 1);

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "CREATE TABLE IF NOT EXISTS " + "alvenia" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,share_id TEXT,scene INTEGER,times LONG,_desc TEXT)";
        db.execSQL(table);

        String index = "CREATE UNIQUE INDEX IF NOT EXISTS " + "alvenia" + "_node" + " ON " + "alvenia" + " (share_id, _desc);";
        db.execSQL(index);

        // Seeding runs only inside onCreate, so the rows are written once, when the database file
        // is first created.
        seedRecords(db);
    }

    //构造默认数据
    private void seedRecords(SQLiteDatabase db) {

        //题材详情页分享
        insertRecord(db, "theme_share", 0, 0, "题材详情页分享");

        //个股详情页分享
        insertRecord(db, "stock_share", 0, 0, "个股详情页分享");

        //题材轮动分享
        insertRecord(db, "tcld_share", 0, 0, "题材轮动分享");

        //大涨解读分享
        insertRecord(db, "dzjd_share", 0, 0, "大涨解读分享");

        //赚钱效应分享
        insertRecord(db, "zqxy_share", 0, 0, "赚钱效应分享");
    }


    /**
     * Every seed row starts at scene 0 and times 0; a unique-index conflict makes insert return
     * -1, and any thrown exception is ignored by the empty catch.
     */
    private void insertRecord(SQLiteDatabase db, String shareId, int scene, long times, String desc) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("share_id", shareId);
            cv.put("scene", scene);
            cv.put("times", times);
            cv.put("_desc", desc);
            db.insert("alvenia", null, cv);
        } catch (Exception e) {
        }
    }


}
