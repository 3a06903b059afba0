/*
 * Turns numbers into display text through three private formatters that the numeric overloads
 * delegate to: fixed gives a set count of decimals, big first scales by 万, 亿 or 万亿, and percent
 * multiplies a ratio by 100 and appends "%". The many public names differ only in which of these
 * they pick and the defaults they pass, mostly 2 digits and no sign. Besides these, the class
 * formats grouped digits, dates and clock times, and turns text into an MD5 hex name.
 */
package com.velrodor.base.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number to text for quotes, charts and lists: fixed digits, signed values, percents, and large values
 * in 万 / 亿 units. A value that is NaN or infinite shows as "--". A boolean second argument asks
 * for a leading "+" on positive values.
 */
public final class NumberFormatter {

    /**
     * This text is shown in place of any value that cannot be formatted: NaN, an infinity, or a
     * string that does not parse.
     */
    public static final String EMPTY = "--";

    private NumberFormatter() {
    }

    private static boolean invalid(double v) {
        return Double.isNaN(v) || Double.isInfinite(v);
    }

    private static String fixed(double v, int digits, boolean sign) {
        if (invalid(v)) {
            return EMPTY;
        }
        // Locale.US keeps "." as the decimal mark whatever the device language, and a negative
        // digit count is clamped to 0. Example: fixed(3.14159, 2, true) gives "+3.14"; zero and
        // negative values get no "+", and a negative value keeps its own "-".
        String s = String.format(Locale.US, "%." + Math.max(0, digits) + "f", v);
        return sign && v > 0 ? "+" + s : s;
    }

    /** Large values in 万 (1e4) or 亿 (1e8) units, smaller ones with the given digits. */
    private static String big(double v, int digits, boolean sign) {
        if (invalid(v)) {
            return EMPTY;
        }
        double abs = Math.abs(v);
        String s;
        // Units are picked on the absolute value, so negatives scale too, and the inner calls pass
        // no sign so the "+" is added only once at the end. Examples with 2 digits: 123456789
        // becomes 1.23456789 and gives "1.23亿", -25000 gives "-2.50万", and 1.5e12 gives "1.50万亿".
        if (abs >= 1e12) {
            s = fixed(v / 1e12, digits, false) + "万亿";
        } else if (abs >= 1e8) {
            s = fixed(v / 1e8, digits, false) + "亿";
        } else if (abs >= 1e4) {
            s = fixed(v / 1e4, digits, false) + "万";
        } else {
            // Below 1万 a whole number drops its decimals, so 500 gives "500", while 12.5 with 2
            // digits gives "12.50".
            s = fixed(v, v == Math.rint(v) ? 0 : digits, false);
        }
        return sign && v > 0 ? "+" + s : s;
    }

    private static String percent(double ratio, int digits, boolean sign) {
        // Takes a ratio, not a percent: 0.0123 with 2 digits gives "1.23%", and with sign it gives
        // "+1.23%"; the "%" is added only to a valid result.
        return invalid(ratio) ? EMPTY : fixed(ratio * 100, digits, sign) + "%";
    }

    public static String format(double v) { return fixed(v, 2, false); }
    public static String format(double v, int digits) { return fixed(v, digits, false); }
    public static String format(double v, boolean sign) { return fixed(v, 2, sign); }
    /** With unit, large values are shown in 万 and 亿 as formatAmount does. */
    public static String format(double v, int digits, boolean unit) { return unit ? big(v, digits, false) : fixed(v, digits, false); }
    public static String format(String v) {
        try {
            // A null or unparsable string makes parseDouble throw a runtime exception, which shows
            // "--"; the text "NaN" does parse and then shows "--" through fixed.
            return format(Double.parseDouble(v));
        } catch (RuntimeException e) {
            return EMPTY;
        }
    }

    public static String formatDecimal(double v) { return fixed(v, 2, false); }
    public static String formatDecimal(double v, int digits) { return fixed(v, digits, false); }
    public static String formatDecimal(double v, boolean sign) { return fixed(v, 2, sign); }
    public static String formatDecimal(double v, int digits, boolean sign) { return fixed(v, digits, sign); }
    public static String formatFixed(double v, int digits) { return fixed(v, digits, false); }
    public static String formatFixedSigned(double v, int digits, boolean sign) { return fixed(v, digits, sign); }
    public static String formatDigits(double v, int digits) { return fixed(v, digits, false); }
    /**
     * Whole values print with no decimals and others with two: 3.0 gives "3" and 3.25 gives
     * "3.25".
     */
    public static String formatPlain(double v) { return fixed(v, v == Math.rint(v) ? 0 : 2, false); }
    public static String formatAxisValue(double v) { return big(v, 2, false); }
    public static String formatAmplitude(double v) { return percent(v, 2, false); }

    public static String formatPrice(double v) { return fixed(v, 2, false); }
    public static String formatPrice(double v, int digits) { return fixed(v, digits, false); }
    public static String formatPrice(double v, boolean sign) { return fixed(v, 2, sign); }
    /** A price shown with as many digits as the reference price (tick) has. */
    public static String formatPrice(double v, double tick) {
        return fixed(v, tickDigits(tick), false);
    }
    /** A change shown with as many digits as the reference price (tick) has. */
    public static String formatChange(double v, double tick, boolean sign) {
        return fixed(v, tickDigits(tick), sign);
    }
    /**
     * Counts the tick's decimal places by multiplying it by 10 until it is whole, stopping at 4 so
     * that a tick which never lands on a whole number in floating point still ends the loop.
     * Example: 0.5 becomes 5.0 after one step, so it has 1 digit and formatPrice(12.3, 0.5) gives
     * "12.3". A tick of 0 or a whole tick, positive or negative, gives 0 digits.
     */
    private static int tickDigits(double tick) {
        int digits = 0;
        for (double t = Math.abs(tick); digits < 4 && t > 0 && t != Math.rint(t); t *= 10) {
            digits++;
        }
        return digits;
    }
    public static String formatSignedPrice(double v, int digits) { return fixed(v, digits, true); }
    public static String formatPriceSigned(double v, int digits) { return fixed(v, digits, true); }
    public static String formatPriceByDigits(double v, int digits) { return fixed(v, digits, false); }

    public static String formatSigned(double v, boolean sign) { return fixed(v, 2, sign); }
    public static String formatSigned(double v, int digits, boolean sign) { return fixed(v, digits, sign); }
    public static String formatWithSign(double v, boolean sign) { return fixed(v, 2, sign); }
    /**
     * With an int second argument the "+" is always requested, here and in formatChange(double,
     * int), unlike the boolean forms where the caller chooses.
     */
    public static String formatWithSign(double v, int digits) { return fixed(v, digits, true); }
    public static String formatChange(double v) { return fixed(v, 2, true); }
    public static String formatChange(double v, boolean sign) { return fixed(v, 2, sign); }
    public static String formatChange(double v, int digits) { return fixed(v, digits, true); }

    public static String formatPercent(double ratio) { return percent(ratio, 2, false); }
    public static String formatPercent(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatPercent(double ratio, int digits) { return percent(ratio, digits, false); }
    public static String formatPercent(double ratio, int digits, boolean sign) { return percent(ratio, digits, sign); }
    public static String formatSignedPercent(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatChangePercent(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatChangeRatio(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatRate(double ratio) { return percent(ratio, 2, false); }
    public static String formatRate(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatSignedRate(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatRatio(double ratio) { return percent(ratio, 2, false); }
    public static String formatRatio(double ratio, boolean sign) { return percent(ratio, 2, sign); }
    public static String formatRatio(double ratio, int digits, boolean sign) { return percent(ratio, digits, sign); }
    public static String formatPercentValue(double ratio) { return percent(ratio, 2, false); }

    public static String formatAmount(double v) { return big(v, 2, false); }
    public static String formatAmount(double v, int digits) { return big(v, digits, false); }
    public static String formatAmount(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatAmount(double v, int digits, boolean sign) { return big(v, digits, sign); }
    public static String formatAmountDigits(double v, int digits) { return big(v, digits, false); }
    public static String formatSignedAmount(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatNumber(double v) { return big(v, 2, false); }
    public static String formatNumber(double v, int digits) { return big(v, digits, false); }
    public static String formatNumber(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatNumber(double v, int digits, boolean sign) { return big(v, digits, sign); }
    public static String formatNumberCompact(double v, boolean sign) { return big(v, 1, sign); }
    public static String formatBigNumber(double v) { return big(v, 2, false); }
    public static String formatBigNumber(double v, int digits) { return big(v, digits, false); }
    public static String formatBigNumber(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatLargeNumber(double v) { return big(v, 2, false); }
    public static String formatLargeNumber(double v, int digits) { return big(v, digits, false); }
    public static String formatLarge(double v) { return big(v, 2, false); }
    public static String formatLarge(double v, int digits) { return big(v, digits, false); }
    public static String formatLargeValue(double v) { return big(v, 2, false); }
    public static String formatLargeValue(double v, int digits) { return big(v, digits, false); }
    public static String formatCompact(double v) { return big(v, 1, false); }
    public static String formatCompact(double v, int digits) { return big(v, digits, false); }
    public static String formatValue(double v) { return big(v, 2, false); }
    public static String formatValue(double v, int digits) { return big(v, digits, false); }
    public static String formatValue(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatVolume(double v) { return big(v, 2, false); }
    public static String formatVolume(double v, int digits) { return big(v, digits, false); }
    public static String formatWithUnit(double v, boolean sign) { return big(v, 2, sign); }
    public static String formatWithUnit(double v, int digits) { return big(v, digits, false); }
    public static String formatUnit(double v) { return big(v, 2, false); }
    public static String formatUnit(double v, int digits) { return big(v, digits, false); }
    public static String formatPrecise(double v, int digits) { return fixed(v, digits, false); }
    public static String formatLong(long v) { return String.valueOf(v); }
    /**
     * The long is widened to double and shown with one digit in units: 12345 gives "1.2万" and 800
     * gives "800".
     */
    public static String formatCount(long v) { return big(v, 1, false); }
    /** Digits grouped by thousands ("12,345.67"). */
    public static String formatGrouped(double v, int digits, boolean sign) {
        if (invalid(v)) {
            return EMPTY;
        }
        // The "," flag groups thousands with US separators, so 12345.678 with 2 digits gives
        // "12,345.68"; the sign rule is the same as in fixed.
        String s = String.format(Locale.US, "%,." + Math.max(0, digits) + "f", v);
        return sign && v > 0 ? "+" + s : s;
    }

    /**
     * A new SimpleDateFormat is built on each call, and the time is shown in the device's default
     * time zone; Locale.CHINA only sets the locale of a purely numeric pattern.
     */
    public static String formatDate(long millis) { return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis)); }
    public static String formatTime(long millis) { return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis)); }

    /** The MD5 hex of a text (e.g. a URL), usable as a file name. */
    public static String hash(String text) {
        try {
            // String.valueOf turns a null text into "null", so a null input hashes as that word
            // instead of failing.
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff makes each byte non-negative so that it prints as exactly two
                // hex digits, which gives 32 characters for the 16-byte digest.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the result falls back to the text's hashCode written
            // in decimal.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    /**
     * This gives the same result as hash, so equal URLs map to equal names.
     */
    public static String toFileName(String url) { return hash(url); }
}
