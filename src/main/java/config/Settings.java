package config;

import android.content.Context;

import indicator.IndicatorConfig;

/**
 * Process-wide display settings the charts read: price precision and the masking of names in
 * chart titles. Masking is off until enabled.
 */
public class Settings {
    private static int precise = 2;
    private static boolean maskingEnabled;
    private static String maskMode;
    private static boolean compactLabels;
    private static boolean wideMode;
    private static Checker checker;
    private static IndicatorProvider indicatorProvider;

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

    /** Whether the K-line header stacks the date over the values (the wide, landscape form); off. */
    public static boolean isWideMode() {
        return wideMode;
    }

    /** The app's answers on rights and installed features, handed in at start. */
    public static void setChecker(Checker c) {
        checker = c;
    }

    public static Checker getChecker() {
        return checker;
    }

    /** The app's indicator definitions, handed in at start. */
    public static void setIndicatorProvider(IndicatorProvider provider) {
        indicatorProvider = provider;
    }

    public static IndicatorProvider getIndicatorProvider() {
        return indicatorProvider;
    }

    public interface Checker {
        String getSymbol();

        boolean isAllInstalled(Context context);

        boolean hasPermissions(Context context, String[] permissions);

        boolean isIndicatorInstalled(Context context, int indicator);

        boolean isAnyInstalled(Context context, String[] rightsIds);

        boolean isEnabled();

        boolean isNotAllowed(Context context);
    }

    public interface IndicatorProvider {
        IndicatorConfig.Indicator getIndicator(Context context, int id);
    }
}
