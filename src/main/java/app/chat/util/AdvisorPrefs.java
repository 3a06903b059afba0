/*
 * Wraps one private SharedPreferences file named advisor_data in static getters and setters that
 * never throw, because a null context or any exception is swallowed. On those paths reads return a
 * fixed value (false, 0 or an empty string) rather than the caller's default, and writes are
 * skipped without any report.
 */
package app.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdvisorPrefs {
    /**
     * defValue is returned only when the key is absent; a null context or a failed read, such as a
     * key stored with another type, returns false whatever defValue is.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return false;
        }

        try {
            return getPrefs(context).getBoolean(key, defValue);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * An absent key and every failure both read as 0, so callers cannot tell a stored zero from a
     * missing entry.
     */
    public static int getInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        try {
            return getPrefs(context).getInt(key, 0);
        } catch (Exception e) {

        }
        return 0;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("advisor_data", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return "";
        }
        try {
            return getPrefs(context).getString(key, defValue);
        } catch (Exception e) {

        }
        return "";
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * straight afterwards sees the new value but a disk error never surfaces here.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {

        }
    }
}
