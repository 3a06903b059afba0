/*
 * Maps the UPTabLayout styleable array and its attribute indices from the generated R, so tab
 * layout code reads its XML attributes under these shorter names.
 */
package resource;

import com.velrodor.common.R;

/**
 * Styleable of UPTabLayout.
 */
public final class AttrRes {
    /**
     * Pass this array to obtainStyledAttributes; each index below is a position in the TypedArray
     * it returns and fits only that array.
     */
    public static final int[] UPTabLayout = R.styleable.UPTabLayout;
    /**
     * Every index field drops the tab_ prefix of the generated name, e.g.
     * UPTabLayout_firstTabPadding reads R.styleable.UPTabLayout_tab_firstTabPadding.
     */
    public static final int UPTabLayout_firstTabPadding = R.styleable.UPTabLayout_tab_firstTabPadding;
    public static final int UPTabLayout_indicatorColor = R.styleable.UPTabLayout_tab_indicatorColor;
    public static final int UPTabLayout_indicatorHeight = R.styleable.UPTabLayout_tab_indicatorHeight;
    public static final int UPTabLayout_indicatorMode = R.styleable.UPTabLayout_tab_indicatorMode;
    public static final int UPTabLayout_leftMask = R.styleable.UPTabLayout_tab_leftMask;
    public static final int UPTabLayout_leftMaskWidth = R.styleable.UPTabLayout_tab_leftMaskWidth;
    public static final int UPTabLayout_maxVisibleTabs = R.styleable.UPTabLayout_tab_maxVisibleTabs;
    public static final int UPTabLayout_minTabWidth = R.styleable.UPTabLayout_tab_minTabWidth;
    public static final int UPTabLayout_rightMask = R.styleable.UPTabLayout_tab_rightMask;
    public static final int UPTabLayout_rightMaskWidth = R.styleable.UPTabLayout_tab_rightMaskWidth;
    public static final int UPTabLayout_selectedTextColor = R.styleable.UPTabLayout_tab_selectedTextColor;
    public static final int UPTabLayout_selectedTextSize = R.styleable.UPTabLayout_tab_selectedTextSize;
    public static final int UPTabLayout_selectedTextStyle = R.styleable.UPTabLayout_tab_selectedTextStyle;
    public static final int UPTabLayout_tabItemPadding = R.styleable.UPTabLayout_tab_tabItemPadding;
    /**
     * tabMode and indicatorMode are indices like the rest; the modes they select are read from the
     * TypedArray.
     */
    public static final int UPTabLayout_tabMode = R.styleable.UPTabLayout_tab_tabMode;
    public static final int UPTabLayout_textColor = R.styleable.UPTabLayout_tab_textColor;
    public static final int UPTabLayout_textSize = R.styleable.UPTabLayout_tab_textSize;
}
