package config;

/**
 * Process-wide display settings the charts read: price precision and the masking of names in
 * chart titles. Masking is off until enabled.
 */
public class Settings {
    private static int precise = 2;
    private static boolean maskingEnabled;
    private static String maskMode;
    private static boolean compactLabels;

    /** Decimals of the prices and indicator values the charts print. */
    public static int getPrecise() {
        return precise;
    }

    public static boolean isMaskingEnabled() {
        return maskingEnabled;
    }

    /** The text that TextMasker hides in chart titles, or null for none. */
    public static String getMaskMode() {
        return maskMode;
    }

    /** Whether the minute chart's header shows the date and time in the compact (two-part) form. */
    public static boolean isCompactLabels() {
        return compactLabels;
    }
}
