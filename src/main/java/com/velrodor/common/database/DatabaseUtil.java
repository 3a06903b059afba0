package com.velrodor.common.database;

import android.content.Context;

import java.io.File;

/**
 * Database file helpers.
 */
public final class DatabaseUtil {

    /**
     * Makes sure the folder of the named database exists before it is opened.
     */
    public static void prepareDatabase(Context context, String name) {
        File parent = context.getDatabasePath(name).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
