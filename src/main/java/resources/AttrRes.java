/*
 * Maps the circlePageIndicator styleable array and its cpi_ attribute indices from the generated
 * R, for reading the indicator's XML attributes.
 */
package resources;

import com.velrodor.common.R;

/**
 * Styleable array and attribute indices of the circle page indicator.
 */
public final class AttrRes {
    /**
     * Pass this array to obtainStyledAttributes; each index below is a position in the TypedArray
     * it returns.
     */
    public static final int[] circlePageIndicator = R.styleable.circlePageIndicator;
    /**
     * Field names replace the cpi_ prefix with the array name, e.g. circlePageIndicatorCentered
     * reads cpi_centered.
     */
    public static final int circlePageIndicatorCentered = R.styleable.circlePageIndicator_cpi_centered;
    public static final int circlePageIndicatorFillColor = R.styleable.circlePageIndicator_cpi_fillColor;
    public static final int circlePageIndicatorPageColor = R.styleable.circlePageIndicator_cpi_pageColor;
    public static final int circlePageIndicatorRadius = R.styleable.circlePageIndicator_cpi_radius;
    public static final int circlePageIndicatorSelectedWidth = R.styleable.circlePageIndicator_cpi_selectedWidth;
    public static final int circlePageIndicatorSpacing = R.styleable.circlePageIndicator_cpi_spacing;
    public static final int circlePageIndicatorStrokeColor = R.styleable.circlePageIndicator_cpi_strokeColor;
    public static final int circlePageIndicatorStrokeWidth = R.styleable.circlePageIndicator_cpi_strokeWidth;
}
