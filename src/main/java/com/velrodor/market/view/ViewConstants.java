/*
 * Holds the two ARGB colours of the gradient used by TrendMaskDrawer.
 */
package com.velrodor.market.view;

public final class ViewConstants {
    public static final int FILL_COLOR_START = 0xFF09D663;
    public static final int FILL_COLOR_END = 0xFFEC3037;
}
