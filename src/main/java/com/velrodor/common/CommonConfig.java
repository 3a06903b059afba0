package com.velrodor.common;

/**
 * Switches the app's build sets for its pages; each is off unless the build turns it on.
 */
public final class CommonConfig {
    /** Hides the digital-coin (SZB) tab of the market page. */
    public static boolean isSzbDisabled = false;

    private CommonConfig() {
    }
}
