/*
 * Holds one style resource id as a fixed integer constant.
 */
package app.resources;

public final class StyleResIds {
    public static final int style_2131755446 = 2131755446;
}
