package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class ColorIds {
    public static final int statusBarColor = R.color.statusBarColor;
}
