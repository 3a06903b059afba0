/*
 * Gives 26 color resource ids static names, each field holding the R.color id of the same name.
 * The fields hold ids, not colors, so a caller resolves them through a Context or Resources before
 * drawing.
 */
package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class ColorIds {
    /**
     * statusBarColor and status_bar_background are separate resources with separate ids. Changing
     * one field does not change what the other refers to.
     */
    public static final int statusBarColor = R.color.statusBarColor;
    /**
     * From here on the fields run in ASCII order of their names, upper-case names first; only
     * statusBarColor stands ahead of that order.
     */
    public static final int RELEASE_AREA = R.color.RELEASE_AREA;
    public static final int TEXT = R.color.TEXT;
    public static final int badge_background = R.color.badge_background;
    public static final int dividerColor = R.color.dividerColor;
    public static final int firstPaletteColor = R.color.firstPaletteColor;
    public static final int foldSuffix = R.color.foldSuffix;
    public static final int fourthPaletteColor = R.color.fourthPaletteColor;
    public static final int labelTextColor = R.color.labelTextColor;
    public static final int maskColor = R.color.maskColor;
    public static final int primary = R.color.primary;
    public static final int quoteFall = R.color.quoteFall;
    public static final int quoteFlat = R.color.quoteFlat;
    public static final int quoteRise = R.color.quoteRise;
    public static final int radarCenterColor = R.color.radarCenterColor;
    public static final int radarInnerRingColor = R.color.radarInnerRingColor;
    public static final int radarMiddleRingColor = R.color.radarMiddleRingColor;
    public static final int radarOuterRingColor = R.color.radarOuterRingColor;
    public static final int radarSelectedColor = R.color.radarSelectedColor;
    public static final int secondPaletteColor = R.color.secondPaletteColor;
    /**
     * shareBackground and share_background_color are likewise two different resources despite
     * their similar names.
     */
    public static final int shareBackground = R.color.shareBackground;
    public static final int share_background_color = R.color.share_background_color;
    public static final int status_bar_background = R.color.status_bar_background;
    public static final int thirdPaletteColor = R.color.thirdPaletteColor;
    public static final int toolbarColor = R.color.toolbarColor;
    public static final int webViewBackground = R.color.webViewBackground;
}
