/*
 * Collects the layout ids the common widgets inflate, each taken from the generated R.layout.
 */
package res;

/**
 * Layout ids of the common widgets.
 */
public final class LayoutIds {
    /**
     * The empty view uses the advisor empty layout.
     */
    public static final int emptyView = R.layout.advisor_empty_view;
    public static final int market_szbl_view = R.layout.market_szbl_view;
    public static final int hb_ui_view_market_lb_make_money = R.layout.hb_ui_view_market_lb_make_money;
    public static final int hb_ui_view_market_lb_plot_item = R.layout.hb_ui_view_market_lb_plot_item;
}
