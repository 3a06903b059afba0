/*
 * Writes debug-level Android log lines under one fixed tag, each prefixed with its key, e.g. "send
 * - ok".
 */
package app.advisor.util;

import android.util.Log;

public class LogUtil {

    public static void log(String key, String msg) {
        Log.d("UPIM-RC", addPrefix(key) + msg);
    }

    private static String addPrefix(String key) {
        StringBuilder res = new StringBuilder();
        res.append(key).append(" - ");
        return res.toString();
    }

}
