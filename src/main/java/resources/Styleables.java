/*
 * Maps the styleable arrays and attribute indices of UPNestedScrollLayout and UPScrollView from
 * the generated R.
 */
package resources;

import com.velrodor.common.R;

/**
 * Styleable arrays and attribute indices of the base widgets.
 */
public final class Styleables {
    public static final int[] UPNestedScrollLayout = R.styleable.UPNestedScrollLayout;
    /**
     * Each index is a position in the TypedArray obtained with the array declared just above it,
     * and fits only that array.
     */
    public static final int UPNestedScrollLayout_headerHeight = R.styleable.UPNestedScrollLayout_headerHeight;
    public static final int UPNestedScrollLayout_headerViewId = R.styleable.UPNestedScrollLayout_headerViewId;
    public static final int UPNestedScrollLayout_middleViewId = R.styleable.UPNestedScrollLayout_middleViewId;
    public static final int UPNestedScrollLayout_stickyViewId = R.styleable.UPNestedScrollLayout_stickyViewId;
    /**
     * UPScrollView has a single attribute, maxHeight.
     */
    public static final int[] UPScrollView = R.styleable.UPScrollView;
    public static final int UPScrollView_maxHeight = R.styleable.UPScrollView_maxHeight;
}
