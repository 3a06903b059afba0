/*
 * Holds integer resource ids as constants: three are given as literal numbers and three come from
 * the R style entries for dialogs and a popup animation.
 */
package com.velrodor.sdk.marketui;

public final class MarketUiResourceIdsExtra {
    public static final int RES_7F1001C2 = 2131755458;
    public static final int RES_7F1001C3 = 2131755459;
    public static final int RES_7F1001C6 = 2131755462;
    public static final int STYLE_BOTTOM_DIALOG = R.style.bottomDialog;
    public static final int signalSettingsAnimation = R.style.popupAnimation;
    public static final int STYLE_NORMAL_DIALOG = R.style.dialog;
}
