/*
 * Holds the dimension ids of UPTabLayout's default sizes, each from a tabLayout_ dimen in the
 * generated R.
 */
package resource;

import com.velrodor.common.R;

/**
 * Default sizes of UPTabLayout.
 */
public final class DimenRes {
    public static final int indicatorHeight = R.dimen.tabLayout_indicatorHeight;
    /**
     * Unlike the others, indicatorRadius has no matching attribute index in AttrRes.
     */
    public static final int indicatorRadius = R.dimen.tabLayout_indicatorRadius;
    public static final int maskWidth = R.dimen.tabLayout_maskWidth;
    public static final int minTabWidth = R.dimen.tabLayout_minTabWidth;
    public static final int tabItemPadding = R.dimen.tabLayout_tabItemPadding;
    public static final int textSize = R.dimen.tabLayout_textSize;
}
