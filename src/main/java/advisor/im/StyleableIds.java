/*
 * Exposes the R.styleable arrays of the advisor widgets together with the attribute indexes into
 * them. A widget passes the int[] to obtainStyledAttributes and then reads each attribute from the
 * TypedArray at the matching index. Each int[] goes only with the indexes that follow it, because
 * an index is a position inside its own array and means nothing for another array. The *_Layout
 * arrays are separate sets, each read with its own column-span index.
 */
package advisor.im;

/**
 * Styleable arrays and attribute indexes of the advisor widgets, as R.styleable constants.
 */
public final class StyleableIds {
    /**
     * Use this array only with headerExpandLayoutCollapsedHeight.
     */
    public static final int[] headerExpandLayout = R.styleable.AdvisorHeaderExpandLayout;
    public static final int headerExpandLayoutCollapsedHeight = R.styleable.AdvisorHeaderExpandLayout_advisorCollapsedHeight;
    /**
     * Image switch view: the unchecked source, the checked source and the checked flag all index
     * this one array.
     */
    public static final int[] styleableImageSwitchView = R.styleable.AdvisorImageSwitchView;
    public static final int attrUncheckedSrc = R.styleable.AdvisorImageSwitchView_advisorUncheckedSrc;
    public static final int attrCheckedSrc = R.styleable.AdvisorImageSwitchView_advisorCheckedSrc;
    public static final int attrChecked = R.styleable.AdvisorImageSwitchView_advisorChecked;
    public static final int[] styleableScrollView = R.styleable.AdvisorScrollView;
    public static final int attrMaxHeight = R.styleable.AdvisorScrollView_advisorMaxHeight;
    public static final int[] styleableFragmentTabHost = R.styleable.AdvisorFragmentTabHost;
    public static final int attrScrollable = R.styleable.AdvisorFragmentTabHost_advisorScrollable;
    public static final int attrPadding = R.styleable.AdvisorFragmentTabHost_advisorTabPadding;
    /**
     * Ring progress bar: attrMin, attrMax and attrProgress index the same array, so a widget reads
     * all three from one TypedArray.
     */
    public static final int[] styleableCircularProgressBar = R.styleable.AdvisorCircularProgressBar;
    public static final int attrMax = R.styleable.AdvisorCircularProgressBar_advisorMax;
    public static final int attrMin = R.styleable.AdvisorCircularProgressBar_advisorMin;
    public static final int attrProgress = R.styleable.AdvisorCircularProgressBar_advisorProgress;
    public static final int attrRingColor = R.styleable.AdvisorCircularProgressBar_advisorRingColor;
    public static final int attrRingWidth = R.styleable.AdvisorCircularProgressBar_advisorRingWidth;
    /**
     * GRID_VIEW2 and GRID_VIEW are different arrays; both declare a columns attribute, but
     * GRID_VIEW2_COLUMNS and GRID_VIEW_COLUMNS index their own arrays and may differ, so never mix
     * them.
     */
    public static final int[] GRID_VIEW2 = R.styleable.AdvisorAdapterGridView2;
    public static final int GRID_VIEW2_COLUMNS = R.styleable.AdvisorAdapterGridView2_advisorColumns;
    public static final int GRID_VIEW2_COLUMN_WIDTH = R.styleable.AdvisorAdapterGridView2_advisorColumnWidth;
    public static final int GRID_VIEW2_ROW_HEIGHT = R.styleable.AdvisorAdapterGridView2_advisorRowHeight;
    public static final int[] GRID_VIEW2_LAYOUT = R.styleable.AdvisorAdapterGridView2_Layout;
    public static final int GRID_VIEW2_LAYOUT_COLUMN_SPAN = R.styleable.AdvisorAdapterGridView2_Layout_advisorColumnSpan;
    /**
     * Empty view: the icon source and size, the title, the title drawable and the button text all
     * index this one array.
     */
    public static final int[] styleableEmptyView = R.styleable.AdvisorEmptyView;
    public static final int attrIconSrc = R.styleable.AdvisorEmptyView_advisorIconSrc;
    public static final int attrIconWidth = R.styleable.AdvisorEmptyView_advisorIconWidth;
    public static final int attrIconHeight = R.styleable.AdvisorEmptyView_advisorIconHeight;
    public static final int attrTitle = R.styleable.AdvisorEmptyView_advisorTitle;
    public static final int attrTitleDrawable = R.styleable.AdvisorEmptyView_advisorTitleDrawable;
    public static final int attrButtonText = R.styleable.AdvisorEmptyView_advisorButtonText;
    public static final int[] GRID_VIEW = R.styleable.AdvisorAdapterGridView;
    public static final int GRID_VIEW_LINE_HEIGHT = R.styleable.AdvisorAdapterGridView_advisorLineHeight;
    public static final int GRID_VIEW_LINE_SPACE = R.styleable.AdvisorAdapterGridView_advisorLineSpace;
    public static final int GRID_VIEW_COLUMNS = R.styleable.AdvisorAdapterGridView_advisorColumns;
    public static final int GRID_VIEW_COLUMN_SPACE = R.styleable.AdvisorAdapterGridView_advisorColumnSpace;
    public static final int GRID_VIEW_AUTO_LINE_SPACE = R.styleable.AdvisorAdapterGridView_advisorAutoLineSpace;
    public static final int[] GRID_VIEW_LAYOUT = R.styleable.AdvisorAdapterGridView_Layout;
    public static final int GRID_VIEW_LAYOUT_COLUMN_SPAN = R.styleable.AdvisorAdapterGridView_Layout_advisorColumnSpan;
    /**
     * The flow view shares attribute names with GRID_VIEW (line height, line space and column
     * space) but has its own indexes and no column count.
     */
    public static final int[] FLOW_VIEW = R.styleable.AdvisorAdapterFlowView;
    public static final int FLOW_VIEW_LINE_HEIGHT = R.styleable.AdvisorAdapterFlowView_advisorLineHeight;
    public static final int FLOW_VIEW_LINE_SPACE = R.styleable.AdvisorAdapterFlowView_advisorLineSpace;
    public static final int FLOW_VIEW_COLUMN_SPACE = R.styleable.AdvisorAdapterFlowView_advisorColumnSpace;
}
