package com.velrodor.news.prefs;

import android.content.Context;

/**
 * Whether the user has opened the news page's subject tab (its "new" badge shows until then), kept on the device.
 */
public final class SubjectTabStore {
    private static final String PREFS = "up_news_prefs";
    private static final String KEY_CLICKED = "subject_tab_clicked";

    private SubjectTabStore() {
    }

    public static boolean isClicked(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CLICKED, false);
    }

    public static void setClicked(Context context, boolean clicked) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CLICKED, clicked).apply();
    }
}
