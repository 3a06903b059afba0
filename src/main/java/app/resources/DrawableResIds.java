/*
 * Holds one drawable resource id as a fixed integer constant.
 */
package app.resources;

public final class DrawableResIds {
    public static final int drawable_2131232783 = 2131232783;
}
