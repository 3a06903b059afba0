package util;

/**
 * Comparisons and extremes of the doubles the charts draw. Two values closer than EPSILON count as
 * equal.
 */
public final class MathUtils {
    public static final double EPSILON = 1e-6;

    private MathUtils() {
    }

    public static boolean isZero(double v) {
        return Math.abs(v) < EPSILON;
    }

    public static boolean isNearZero(double v) {
        return isZero(v);
    }

    /** NaN and the infinities are no value to draw or print. */
    public static boolean isInvalid(double v) {
        return Double.isNaN(v) || Double.isInfinite(v);
    }

    public static boolean isMissing(double v) {
        return isInvalid(v);
    }

    public static boolean isEqual(double a, double b) {
        return isZero(a - b);
    }

    public static boolean approxEquals(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean minMaxEquals(double a, double b) {
        return isEqual(a, b);
    }

    /** Equal once both are rounded half-up to digits decimals. */
    public static boolean isEqual(double a, double b, int digits) {
        return compare(a, b, digits) == 0;
    }

    public static boolean isClose(double a, double b, int digits) {
        return isEqual(a, b, digits);
    }

    public static int compare(double a, double b) {
        return isEqual(a, b) ? 0 : (a > b ? 1 : -1);
    }

    public static int compare(double a, double b, int digits) {
        return new java.math.BigDecimal(a).setScale(digits, java.math.RoundingMode.HALF_UP)
                .compareTo(new java.math.BigDecimal(b).setScale(digits, java.math.RoundingMode.HALF_UP));
    }

    public static int compareLong(long a, long b) {
        return Long.compare(a, b);
    }

    /** The range max - min shows no step at precise decimals, so it cannot be scaled. */
    public static boolean isRangeNarrow(double max, double min, int precise) {
        return Math.abs(max - min) < Math.pow(10, -precise);
    }

    public static boolean isRangeDegenerate(double max, double min, int precise) {
        return isRangeNarrow(max, min, precise);
    }

    public static boolean isEmpty(double[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(java.util.Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static double max(double first, double... others) {
        for (double v : others) {
            first = Math.max(first, v);
        }
        return first;
    }

    public static double min(double first, double... others) {
        for (double v : others) {
            first = Math.min(first, v);
        }
        return first;
    }

    public static double maxOf(double first, double... others) {
        return max(first, others);
    }

    public static double minOf(double first, double... others) {
        return min(first, others);
    }

    public static double maxOfFive(double first, double... others) {
        return max(first, others);
    }

    public static double minOfArray(double first, double[] others) {
        return min(first, others);
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }
}
