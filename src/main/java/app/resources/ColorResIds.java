/*
 * Integer constants for color resources; four are fixed literals and one reads its id from the
 * generated R class.
 */
package app.resources;

public final class ColorResIds {
    public static final int color_2131099990 = 2131099990;
    public static final int color_2131099992 = 2131099992;
    public static final int color_2131100001 = 2131100001;
    public static final int color_2131100038 = 2131100038;
    public static final int up_user_link_color = com.velrodor.teach.R.color.up_user_link_color;
}
