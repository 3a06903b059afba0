package com.jalvirex.fxc.open.base.common;

/**
 * Stand-in for the account-opening SDK's global settings (not on Maven Central): the app sets none,
 * so the SDK's defaults hold (no immersion, no wait for the page's load, the day skin with no colour).
 */
public final class TKOpenPluginConfig {
    private TKOpenPluginConfig() {
    }

    public static boolean isUseH5Complete() {
        return false;
    }

    public static boolean isImmersion() {
        return false;
    }

    public static String getSkin() {
        return null;
    }

    public static String getSkinColor() {
        return null;
    }
}
