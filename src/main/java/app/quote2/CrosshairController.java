package app.quote2;

/**
 * The status and key codes the converters read off the answers: the code gives no table between
 * the wire's codes and the app's, so each is kept as it is (the same rule as RequestHeaders'
 * pass-through codes, whose toIndexKey keys the index answers by the type asked).
 */
public final class CrosshairController {

    private CrosshairController() {
    }

    public static int fromTypeStatus(int status) {
        return status;
    }

    public static int fromTransactionStatus(byte status) {
        return QuoteUtils.parseTradeStatus(status);
    }

    public static int fromDeriveStatus(int status) {
        return status;
    }

    public static int fromActiveBsFlag(boolean flag) {
        return flag ? 1 : 0;
    }

    public static int toStatus(int status) {
        return status;
    }

    public static int toStatKey(int type) {
        return RequestHeaders.toIndexKey(type);
    }

    public static int toFactorKey(int index) {
        return index;
    }

    public static int toFactorIndex(int key) {
        return key;
    }
}
