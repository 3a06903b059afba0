package com.velrodor.common;

/**
 * Switches the app's build sets for its pages; each is off unless the build turns it on.
 */
public final class CommonConfig {
    /** Hides the digital-coin (SZB) tab of the market page. */
    public static boolean isSzbDisabled = false;

    /** Hides the one-time feature guides of the stock page. */
    public static boolean isGuideDisabled = false;

    public static boolean isGuideDisabled(android.content.Context context) {
        return isGuideDisabled;
    }

    private CommonConfig() {
    }
}
