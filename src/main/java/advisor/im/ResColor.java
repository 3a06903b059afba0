/*
 * Collects the R.color ids of the chat screens in one class; the values are ids to resolve through
 * Resources or ResourceUtils.getColor, not ARGB colours.
 */
package advisor.im;

/**
 * Colour ids of the advisor chat screens, as R.color constants.
 */
public final class ResColor {
    public static final int im_item_divider_color = R.color.im_item_divider_color;
    public static final int cancelText = R.color.cancelText;
    public static final int confirmText = R.color.confirmText;
    public static final int linkColor = R.color.linkColor;
    public static final int accentColor = R.color.accentColor;
    public static final int statusBarColor = R.color.statusBarColor;
    public static final int sensitiveHighlight = R.color.sensitiveHighlight;
}
