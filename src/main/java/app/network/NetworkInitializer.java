package app.network;

import android.content.Context;

import app.configdb.ConfigStore;

/**
 * Network setup shared by the request clients; keeps the last server time that the trade-date
 * query reported.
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
}
