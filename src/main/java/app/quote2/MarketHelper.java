package app.quote2;

/** The factor type of a hit factor, as the server numbers it. */
public final class MarketHelper {

    private MarketHelper() {
    }

    public static int toFactorType(int type) {
        return type;
    }
}
