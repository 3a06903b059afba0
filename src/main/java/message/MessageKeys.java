package message;

/**
 * One key for a message category: type and subType together.
 */
public final class MessageKeys {
    public static int keyOf(int type, String subType) {
        return (type + "_" + (subType == null ? "" : subType)).hashCode();
    }
}
