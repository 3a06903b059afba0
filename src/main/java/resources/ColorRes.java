/*
 * Holds color ids of the base widgets from the generated R.color: the page indicator's page, fill
 * and stroke colors, a pressed background and two text colors.
 */
package resources;

import com.velrodor.common.R;

/**
 * Colors of the base widgets.
 */
public final class ColorRes {
    public static final int indicatorPageColor = R.color.indicatorPageColor;
    public static final int indicatorFillColor = R.color.indicatorFillColor;
    public static final int indicatorStrokeColor = R.color.indicatorStrokeColor;
    public static final int pressedBackground = R.color.pressedBackground;
    public static final int priceLabel = R.color.priceLabel;
    public static final int neutralText = R.color.neutralText;
}
