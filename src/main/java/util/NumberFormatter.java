package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns the chart values into label text: fixed decimals, percentages with an optional sign, and
 * large amounts in 万 (1e4) and 亿 (1e8). NaN and the infinities print as "--".
 */
public final class NumberFormatter {
    private static final String EMPTY = "--";

    private NumberFormatter() {
    }

    /** value rounded half-up to digits decimals, for example (1.005, 2) gives "1.01". */
    public static String format(double value, int digits) {
        if (MathUtils.isInvalid(value)) {
            return EMPTY;
        }
        return new BigDecimal(String.valueOf(value)).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** With unit, large values are shown in 万 and 亿 as formatAmount does. */
    public static String format(double value, int digits, boolean unit) {
        return formatAmount(value, digits, unit);
    }

    /** A ratio as a percentage, as formatPercent does. */
    public static String format(double ratio, boolean signed) {
        return formatPercent(ratio, signed);
    }

    public static String formatFixed(double value, int digits) {
        return format(value, digits);
    }

    public static String formatDigits(double value, int digits) {
        return format(value, digits);
    }

    public static String formatPrice(double value, int digits) {
        return format(value, digits);
    }

    public static String formatPrecise(double value, int digits) {
        return format(value, digits);
    }

    public static String formatDecimal(double value, int digits) {
        return format(value, digits);
    }

    public static String formatValue(double value, int digits) {
        return format(value, digits);
    }

    public static String formatNumber(double value, int digits) {
        return format(value, digits);
    }

    public static String formatValue(double value) {
        return format(value, 2);
    }

    public static String formatNumber(double value) {
        return format(value, 2);
    }

    public static String formatAxisValue(double value) {
        return format(value, 2);
    }

    /** A ratio as a percentage: 0.0123 gives "1.23%", or "+1.23%" when signed. */
    public static String formatPercent(double ratio, boolean signed) {
        if (MathUtils.isInvalid(ratio)) {
            return EMPTY;
        }
        return (signed && ratio > 0 ? "+" : "") + format(ratio * 100, 2) + "%";
    }

    public static String formatSignedPercent(double ratio, boolean signed) {
        return formatPercent(ratio, signed);
    }

    public static String formatSigned(double ratio, boolean percent) {
        return percent ? formatPercent(ratio, true) : formatSigned(ratio, 2, false);
    }

    public static String formatWithSign(double ratio, boolean percent) {
        return formatSigned(ratio, percent);
    }

    /** value with digits decimals and a leading "+" when positive; percent treats it as a ratio. */
    public static String formatSigned(double value, int digits, boolean percent) {
        if (percent) {
            return formatPercent(value, true);
        }
        if (MathUtils.isInvalid(value)) {
            return EMPTY;
        }
        return (value > 0 ? "+" : "") + format(value, digits);
    }

    /** 123456789 gives "1.23亿", 12345 gives "1.23万", smaller values keep digits decimals. */
    public static String formatAmount(double value, int digits, boolean unit) {
        if (MathUtils.isInvalid(value)) {
            return EMPTY;
        }
        double abs = Math.abs(value);
        if (unit && abs >= 1e8) {
            return format(value / 1e8, 2) + "亿";
        }
        if (unit && abs >= 1e4) {
            return format(value / 1e4, 2) + "万";
        }
        return format(value, digits);
    }

    public static String formatAmount(double value) {
        return formatAmount(value, 0, true);
    }

    public static String formatAmountDigits(double value, int digits) {
        return formatAmount(value, digits, true);
    }

    public static String formatVolume(double value) {
        return formatAmount(value, 0, true);
    }

    public static String formatLarge(double value, int digits) {
        return formatAmount(value, digits, true);
    }

    public static String formatCompact(double value, int digits) {
        return formatAmount(value, digits, true);
    }

    public static String formatGrouped(double value, int digits, boolean unit) {
        return formatAmount(value, digits, unit);
    }
}
