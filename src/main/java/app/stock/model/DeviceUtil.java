package app.stock.model;

/** Holder of the optional extra info a {@link StockDetail} minute entry carries ({@code ext}, null when absent). */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static final class ExtInfo {
    }
}
