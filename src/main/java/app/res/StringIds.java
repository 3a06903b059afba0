/*
 * Holds Android resource ids for styles and strings, mostly copied from R.style and R.string in
 * this package.
 */
package app.res;

/** Support class containing Android Resources IDs */
public final class StringIds {
    /**
     * These two are fixed integer literals rather than R references.
     */
    public static final int stringA = 2131755446;
    public static final int tagFilterAnimation = 2131755451;
    public static final int dialog = R.style.dialog;
    public static final int popupAnimation = R.style.popup_animation;
    public static final int guide_dialog = R.style.guide_dialog;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int confirm = R.string.confirm;
    public static final int kickOffMessage = R.string.kick_off_message;
}
