package com.velrodor.sdk.user;

import android.content.Context;

import app.user.GroupManager;

/**
 * Brings the user's watchlist up to date when told it changed (the push command
 * "user_optional_stock"): the watchlist is kept on the device, so it is reloaded and the pages that
 * show it are told.
 */
public final class OptionalStockSync {

    private OptionalStockSync() {
    }

    public static void requestSync(Context context, boolean force) {
        GroupManager.syncGroups(context, null, null);
    }
}
