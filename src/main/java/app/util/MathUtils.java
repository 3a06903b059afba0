package app.util;

/**
 * Comparisons of quote values. A value is missing (invalid) when it is NaN or infinite; two values
 * are equal when they differ by less than EPSILON, or, given a precision, by less than half a unit
 * of its last digit.
 */
public final class MathUtils {

    public static final double EPSILON = 1e-6;

    private MathUtils() {
    }

    private static double halfUnit(int digits) {
        return 0.5 / Math.pow(10, Math.max(0, digits));
    }

    public static boolean isEqual(double a, double b) { return Math.abs(a - b) < EPSILON; }
    public static boolean isEqual(double a, double b, int digits) { return Math.abs(a - b) < halfUnit(digits); }
    public static boolean isClose(double a, double b, int digits) { return isEqual(a, b, digits); }
    public static boolean approxEquals(double a, double b) { return isEqual(a, b); }
    public static boolean minMaxEquals(double a, double b) { return isEqual(a, b); }

    public static boolean isZero(double v) { return Math.abs(v) < EPSILON; }
    public static boolean isNearZero(double v) { return isZero(v); }
    public static boolean isNaN(double v) { return Double.isNaN(v); }
    public static boolean isInvalid(double v) { return Double.isNaN(v) || Double.isInfinite(v); }
    public static boolean isMissing(double v) { return isInvalid(v); }

    /** True when values holds no valid value. */
    public static boolean isEmpty(double[] values) {
        if (values != null) {
            for (double v : values) {
                if (!isInvalid(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True when max and min are the same at the given precision (no range to draw). */
    public static boolean isRangeNarrow(double max, double min, int digits) { return isEqual(max, min, digits); }
    public static boolean isRangeDegenerate(double max, double min, int digits) { return isEqual(max, min, digits); }

    /** -1, 0 or 1, with equal values (see isEqual) giving 0. */
    public static int compare(double a, double b) { return isEqual(a, b) ? 0 : (a > b ? 1 : -1); }
    public static int compare(double a, double b, int digits) { return isEqual(a, b, digits) ? 0 : (a > b ? 1 : -1); }
    public static int compareDoubles(double a, double b) { return compare(a, b); }
    public static int compareDecimal(double a, double b) { return compare(a, b); }
    public static int compareDecimal(double a, double b, int digits) { return compare(a, b, digits); }
    public static int compareInts(long a, long b) { return Long.compare(a, b); }
    public static int compareInteger(long a, long b) { return Long.compare(a, b); }
    public static int compareLong(long a, long b) { return Long.compare(a, b); }

    public static double max(double... values) { return maxOf(values); }
    public static double min(double... values) { return minOf(values); }
    public static double max(double first, double[] rest) { double m = maxOf(rest == null ? new double[0] : rest); return isInvalid(first) ? m : Math.max(first, m); }
    public static double min(double first, double[] rest) { return minOfArray(first, rest); }
    public static long maxLong(long a, long b) { return Math.max(a, b); }

    public static long maxOf(long... values) {
        long m = Long.MIN_VALUE;
        for (long v : values) {
            m = Math.max(m, v);
        }
        return m;
    }
    public static double maxOfFive(double current, double a, double b, double c, double d, double e) { return maxOf(current, a, b, c, d, e); }

    /** The largest valid value, or -Double.MAX_VALUE when none is valid. */
    public static double maxOf(double... values) {
        double m = -Double.MAX_VALUE;
        for (double v : values) {
            if (!isInvalid(v) && v > m) {
                m = v;
            }
        }
        return m;
    }

    /** The smallest valid value, or Double.MAX_VALUE when none is valid. */
    public static double minOf(double... values) {
        double m = Double.MAX_VALUE;
        for (double v : values) {
            if (!isInvalid(v) && v < m) {
                m = v;
            }
        }
        return m;
    }

    /** The smallest of first and the valid values of rest. */
    public static double minOfArray(double first, double[] rest) {
        double m = minOf(rest == null ? new double[0] : rest);
        return isInvalid(first) ? m : Math.min(first, m);
    }
}
