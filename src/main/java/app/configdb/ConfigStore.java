/*
 * Stores string settings and named file records in the database built by ConfigDbHelper, behind
 * static methods that each go through a lazily created process-wide singleton. Single-setting
 * reads and writes check ProcessUtils first and, in the tools process, go through
 * UPToolsIPCManager instead of the local database. File records, clearing and deletion always use
 * the local database. Every local database call catches and prints its exception, so callers see
 * failure only as a default value, a null record or a false return.
 */
package app.configdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.common.ProcessUtils;

import app.util.AppContext;

import app.io.IoUtils;

import app.model.ItemInfo;

import com.velrodor.common.ipc.UPToolsIPCManager;

public final class ConfigStore {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ConfigStore sInstance;

    private ConfigDbHelper helper;

    private ConfigStore(Context context) {
        // Only the first caller's context is used, because the instance is built once per process.
        this.helper = new ConfigDbHelper(AppContext.get(context));
    }

    private void clearConfigs() {
        try {
            // A null where clause deletes every row of config; config_file is not touched.
            this.helper.getWritableDatabase().delete("config", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAll(Context context) {
        getInstance(context).clearConfigs();
    }

    public static void removeConfigFile(Context context, String filename) {
        getInstance(context).deleteConfigFile(filename);
    }

    private void deleteConfigFile(String filename) {
        try {
            // A name with no row is not an error; the delete simply affects zero rows.
            this.helper.getWritableDatabase().delete("config_file", "name=?", new String[]{filename});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(Context context, String key, String defaultValue) {
        // In the tools process the value arrives over IPC and the local database is never opened.
        if (ProcessUtils.isToolsProcess(context)) {
            return UPToolsIPCManager.getInstance(context).fetchConfig(key, defaultValue);
        }
        return getInstance(context).queryConfig(key, defaultValue);
    }

    private String queryConfig(String key, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = this.helper.getReadableDatabase().query("config", new String[]{"_value"}, "_key=?", new String[]{key}, null, null, null, null);
            // With no matching row, or when the query throws, the caller's defaultValue comes back
            // unchanged; a row whose stored value is null returns null, not the default.
            if (cursor != null && cursor.moveToFirst()) {
                defaultValue = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the cursor is released on both the success and the failure path.
            IoUtils.closeQuietly(cursor);
        }
        return defaultValue;
    }

    public static ItemInfo getConfigFile(Context context, String filename) {
        return getInstance(context).queryConfigFile(filename);
    }

    private ItemInfo queryConfigFile(String filename) {
        ItemInfo info = null;
        Cursor cursor = null;
        try {
            cursor = this.helper.getReadableDatabase().query("config_file", new String[]{"name", "version", "md5", "content"}, "name=?", new String[]{filename}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Columns map onto differently named fields: code holds version, type holds md5
                // and value holds content. insertConfigFile writes them back with the same
                // mapping.
                info = new ItemInfo();
                info.name = cursor.getString(0);
                info.code = cursor.getString(1);
                info.type = cursor.getString(2);
                info.value = cursor.getString(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // null means either no row or a failed query, so callers must check for it.
        return info;
    }

    public static ConfigStore getInstance(Context context) {
        // The unlocked first check avoids taking the lock once the instance exists; the second
        // check inside the lock stops two racing threads from each building one.
        if (sInstance == null) {
            synchronized (ConfigStore.class) {
                if (sInstance == null) {
                    sInstance = new ConfigStore(context);
                }
            }
        }
        return sInstance;
    }

    public static boolean putConfig(Context context, String key, String value) {
        if (ProcessUtils.isToolsProcess(context)) {
            return UPToolsIPCManager.getInstance(context).saveConfig(key, value);
        }
        return getInstance(context).insertConfig(key, value);
    }

    private boolean insertConfig(String key, String value) {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("_key", key);
            cv.put("_value", value);
            // replace removes a row that clashes on the unique _key and inserts the new one.
            // Putting the same key twice therefore leaves one row holding the latest value.
            db.replace("config", null, cv);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean putConfigFile(Context context, String name, String code, String type, String value) {
        return getInstance(context).insertConfigFile(name, code, type, value);
    }

    private boolean insertConfigFile(String name, String code, String type, String value) {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("version", code);
            cv.put("md5", type);
            cv.put("content", value);
            // Same replace rule, keyed on name: storing a name again overwrites its version, md5
            // and content.
            db.replace("config_file", null, cv);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
