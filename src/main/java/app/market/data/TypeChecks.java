/*
 * Static predicates that compare an int type code against fixed values. Each returns true only for
 * the values it lists, and isZeroOrOneWithFive also requires period to equal 5.
 */
package app.market.data;

public class TypeChecks {
    public static boolean isType7(int type) {
        return type == 7;
    }

    public static boolean isType6To8(int type) {
        return type == 6 || type == 7 || type == 8;
    }

    public static boolean isType80(int type) {
        return type == 80;
    }

    public static boolean isType1Or3(int type) {
        return type == 1 || type == 3;
    }

    public static boolean isZeroOrOneWithFive(int type, int period) {
        // For example, (1, 5) gives true, while (1, 4) and (2, 5) both give false.
        return isZeroOrOne(type) && period == 5;
    }

    public static boolean isZeroOrOne(int type) {
        return type == 0 || type == 1;
    }

    public static boolean isType27(int type) {
        return type == 27;
    }

    public static boolean isType13To15(int type) {
        return type == 13 || type == 14 || type == 15;
    }

    /** Sector rows (28): the only type whose handicap data is loaded, so its dialog has every page. */
    public static boolean isExtendedType(int type) {
        return type == 28;
    }
}
