package res;

/**
 * Layout ids of the common widgets.
 */
public final class LayoutIds {
    public static final int emptyView = R.layout.advisor_empty_view;
    public static final int market_szbl_view = R.layout.market_szbl_view;
}
