package app.network;

import android.content.Context;

import app.configdb.ConfigStore;

/**
 * Network setup shared by the request clients; keeps the last server time that the trade-date
 * query reported, and the account id picked in the watchlist's account list (the user's own id or
 * one of the linked ids).
 */
public final class NetworkInitializer {

    private static volatile long serverTimeOffset;

    private NetworkInitializer() {
    }

    /** The channel picked among the account's allowed channels; null when none is picked. */
    public static String getCurrentChannel(Context context) {
        return ConfigStore.getConfig(context, "current_channel", null);
    }

    public static void setCurrentChannel(Context context, String channel) {
        ConfigStore.putConfig(context, "current_channel", channel);
    }

    /** Stores the difference between the server's clock and the local clock. */
    public static void updateServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    /** The picked account id, or null when none was picked. */
    public static String getSelected(Context context) {
        return context.getSharedPreferences("up_network", Context.MODE_PRIVATE).getString("selected_id", null);
    }

    public static void setSelected(Context context, String id) {
        context.getSharedPreferences("up_network", Context.MODE_PRIVATE).edit().putString("selected_id", id).apply();
    }
}
