/*
 * Keeps one long, notice_show_time, in private preferences; it reads 0 until it is first set, and
 * apply() writes it in the background.
 */
package app.message;

import android.content.Context;
import android.content.SharedPreferences;

public final class NoticeTimePrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("message_config", Context.MODE_PRIVATE);
    }

    public static long getNoticeShowTime(Context context) {
        return getPrefs(context).getLong("notice_show_time", 0);
    }

    public static void setNoticeShowTime(Context context, long time) {
        getPrefs(context).edit().putLong("notice_show_time", time).apply();
    }
}
