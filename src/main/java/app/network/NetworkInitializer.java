package app.network;

/**
 * Network setup shared by the request clients; keeps the last server time that the trade-date
 * query reported.
 */
public final class NetworkInitializer {

    private static volatile long serverTimeOffset;

    private NetworkInitializer() {
    }

    /** Stores the difference between the server's clock and the local clock. */
    public static void updateServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }
}
