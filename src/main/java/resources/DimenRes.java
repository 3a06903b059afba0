/*
 * Holds the dimension ids of the page indicator's stroke width, radius, selected width and
 * spacing, from R.dimen.
 */
package resources;

import com.velrodor.common.R;

/**
 * Dimensions of the base widgets.
 */
public final class DimenRes {
    public static final int indicatorStrokeWidth = R.dimen.indicatorStrokeWidth;
    public static final int indicatorRadius = R.dimen.indicatorRadius;
    public static final int indicatorSelectedWidth = R.dimen.indicatorSelectedWidth;
    public static final int indicatorSpacing = R.dimen.indicatorSpacing;
}
