/*
 * Collects style resource ids as int constants: four fixed numbers assigned in a static block and
 * six copied from R.style fields.
 */
package app.ui3;

/**
 * 主题id常量
 */
public final class ThemeIds {

    public static final int RES_7F1001B5;
    public static final int RES_7F1001B6;
    public static final int RES_7F1001B8;
    public static final int RES_7F1001BB;

    static {
        RES_7F1001B5 = 2131755445;
        RES_7F1001B6 = 2131755446;
        RES_7F1001B8 = 2131755448;
        RES_7F1001BB = 2131755451;
    }
    public static final int customDialog = R.style.customDialog;
    public static final int dialog = R.style.dialog;
    public static final int bottomDialog = R.style.bottomDialog;
    public static final int idBlockB = R.style.idBlockB;
    public static final int popupAnimation = R.style.popupAnimation;
    public static final int popup_animation = R.style.popup_animation;
}
