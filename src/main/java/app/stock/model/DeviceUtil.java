package app.stock.model;

/**
 * Holds the extra info type of a quote snapshot (StockDetail.Snapshot.ext). No caller reads its
 * members yet.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static final class ExtInfo {
    }
}
