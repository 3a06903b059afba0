package com.velrodor.teach;

import android.content.Context;

import app.ui3.SecretConfig;

/**
 * The teach app's own pages: the course list (course tab) and the user's courses (mine page).
 */
public final class TeachConfig {
    public static final String COURSE_URL = "https://portal.example/tg/list/course";
    public static final String MY_COURSE_PAGE = "https://ntgapp.stockapp.example/tg/list/course";

    private TeachConfig() {
    }

    /** Reads the secret settings the pages' environment depends on. */
    public static void init(Context context) {
        SecretConfig.init(context);
    }
}
