/*
 * Gathers three view ids and the theme icon size dimension as constants.
 */
package app.market.ui3;

public final class SmallIds {
    public static final int smallIdA = R.id.um_small_id_a;
    public static final int smallIdB = R.id.um_small_id_b;
    public static final int smallIdC = R.id.um_small_id_c;
    public static final int themeIconSize = R.dimen.search_theme_icon_size;
}
