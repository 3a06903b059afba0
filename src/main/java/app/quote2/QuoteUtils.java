package app.quote2;

/**
 * The trade status a quote carries (a status byte). The code gives no table between the wire's
 * codes and the app's, so the code is kept as it is, for the Shanghai/Shenzhen markets and the
 * others alike.
 */
public final class QuoteUtils {

    private QuoteUtils() {
    }

    public static int parseTradeStatus(byte status) {
        return status;
    }

    public static int parseHSTradeStatus(byte status) {
        return status;
    }
}
