/*
 * Moves data from an old database file into the current account and watchlist stores, then deletes
 * the file. When databases/velrodor.db exists under the data dir, migrateLegacyDatabase runs the
 * migration on the calling thread. run reads the first non-visitor User row and logs that account
 * in, setting the has_account flag that isAccountLoggedIn reads. With no such account, it copies
 * every Optional row into OptionalManager instead. The file is removed only if the whole try block
 * finished; after any exception it is kept and the error is logged.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.optional.model.AccountInfo;
import filelog.FileLogger;
import app.optional.OptionalManager;
import app.compat.ResourceUtils;
import user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LegacyDatabaseMigrator implements Runnable {
    private Context context;
    private String dbPath;

    private LegacyDatabaseMigrator(Context context, String dbPath) {
        this.context = context;
        this.dbPath = dbPath;
    }

    /**
     * 判断帐号是否已登陆
     *
     * @param context 上下文
     * @return true: 已登陆
     */
    public static boolean isAccountLoggedIn(Context context) {
        // Returns false when the preference file or key is absent, that is, until run has logged
        // in a migrated account.
        SharedPreferences sp = context.getSharedPreferences("com.velrodor.settings", Context.MODE_PRIVATE);
        return sp.getBoolean("has_account", false);
    }

    /**
     * 迁移旧数据库
     * 帐号、自选
     *
     * @param context 上下文
     */
    public static synchronized void migrateLegacyDatabase(Context context) {
        // The class-level lock serializes callers; once a migration has succeeded, the next caller
        // finds the file deleted and does nothing.
        File dbDir = ResourceUtils.getDataDir(context);
        File dbFile = new File(dbDir, "databases/velrodor.db");
        if (dbFile.exists()) {
            // run is called directly rather than on another thread, so the caller blocks until the
            // migration ends.
            new LegacyDatabaseMigrator(context, dbFile.getAbsolutePath()).run();
        }
    }

    @Override
    public void run() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean migrated = false;
        try {
            // Opened read-only, so the migration never alters the old file's contents; its only
            // effect on the file is the final deletion.
            db = SQLiteDatabase.openDatabase(dbPath,
                    null, SQLiteDatabase.OPEN_READONLY);
            // 获取账户信息
            cursor = db.query("User",
                    new String[]{"uid",
                            "pwd"},
                    "is_visitor=0", null, null, null, null);
            String uid = null, pwd = null;
            if (cursor != null) {
                // Only the first non-visitor row is used; with no rows, uid stays null and the
                // watchlist branch is taken.
                if (cursor.moveToFirst()) {
                    uid = cursor.getString(0);
                    pwd = cursor.getString(1);
                }
                cursor.close();
                cursor = null;
            }
            // 无帐号时导入自选
            if (TextUtils.isEmpty(uid)) {
                cursor = db.query("Optional", new String[]{
                        "tCtime",
                        "szLable",
                        "iMarketID",
                        "groupID",
                        "mIndex",
                        "mType",
                        "szName",
                        "price",
                        "upDown",
                        "upDownVal"}, null, null, null, null, null);
            } else {
                SharedPreferences sp = context.getSharedPreferences("com.velrodor.settings", Context.MODE_PRIVATE);
                String platform = sp.getString("thirdplatfrom", "");
                String openId = sp.getString("openid", "");
                String unionId = sp.getString("unionid", "");
                // 第三方登录
                if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(openId)) {
                    UserManager.login(context, openId, null, null, null, null);
                } else {
                    // 帐号密码登录
                    UserManager.login(context, uid, pwd, null);
                }
                // Set once the login call returns without throwing.
                sp.edit().putBoolean("has_account", true).apply();
            }
            // 导入自选
            if (cursor != null) {
                List<AccountInfo> listItems = new ArrayList<>();
                AccountInfo optional;
                // Column indexes 0 to 9 follow the order of the projection in the Optional query,
                // so changing that list means changing these reads too.
                if (cursor.moveToFirst()) {
                    do {
                        optional = new AccountInfo();
                        optional.createTime = cursor.getLong(0);
                        optional.label = cursor.getString(1);
                        optional.marketId = cursor.getInt(2);
                        optional.groupId = cursor.getInt(3);
                        optional.index = cursor.getString(4);
                        optional.type = cursor.getInt(5);
                        optional.name = cursor.getString(6);
                        optional.price = cursor.getDouble(7);
                        optional.upDown = cursor.getDouble(8);
                        optional.upDownValue = cursor.getDouble(9);
                        listItems.add(optional);
                    } while (cursor.moveToNext());
                }
                // Called even with an empty list when the Optional table has no rows.
                OptionalManager.addOptionals(context, listItems, null);
                cursor.close();
                cursor = null;
            }
            // Reached only when nothing above threw; this flag alone allows the deletion in
            // finally.
            migrated = true;
        } catch (Exception e) {
            FileLogger.verbose(context, "", "migrate " + dbPath + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            // Cursor and database are closed before the delete; if delete returns false the file
            // stays and is migrated again on the next call.
            File file = new File(dbPath);
            if (migrated && file.exists()) {
                if (file.delete()) {
                    FileLogger.verbose(context, "", "old file:" + dbPath + " has deleted");
                }
            }
        }
    }
}
