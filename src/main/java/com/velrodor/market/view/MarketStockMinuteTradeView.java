/*
 * Shows a tab strip of fragments (market depth, trade list and, for stock types 0 and 1, a
 * capital-flow fragment) and picks the tab set from the stock's type and subtype. setData rebuilds
 * the tabs only when type or subtype changes, and waits until the view is attached before it does.
 * TabAdapter passes the stock data and the user-visible flag down to the lazy fragments. The view
 * is visible only while it is enabled and the static open flag is set, and setupTabs enables it
 * only when it produced tabs. init must run before show, hide or setupTabs, because they use the
 * adapter it creates. Visibility changes also adjust the right padding of an attached trend view
 * and notify the StateListener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.market.MarketDepthFragment;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.stock.picker.LazyFragment;
import app.stock.picker.TradeListFragment;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import market.ui.CapitalFlowFragment;

/**
 * 行情个股分时与交易View
 *
 */
public class MarketStockMinuteTradeView extends FrameLayout implements MarketDepthFragment.ActionListener, TradeListFragment.OnDetailClickListener,
        UPFragmentTabHost.OnTabChangedListener {

    /**
     * Static, so one flag serves every instance; updateVisibility combines it with isEnabled.
     */
    public static boolean open = true;
    /**
     * setCallback fires both methods once with the current state, so a new listener never misses
     * the initial values.
     */
    public interface StateListener {
        void onVisibleChanged(boolean visible);
        void onEnabledChanged(boolean enabled);
    }

    private UPFragmentTabHost tabHost;
    private TabAdapter tabAdapter;
    /**
     * Only mode 1 lets shouldShowTabs return true; any other mode leaves the view without tabs and
     * therefore disabled.
     */
    private int mode;
    private StockData data;
    private StateListener callback;

    /**
     * Slot of savedTabIndexes used by the current tab layout: 0 for the three-tab layout, 1 for
     * the two-tab layout.
     */
    private int tabIndex = 0;
    /**
     * Static, so the last selected tab of each layout is remembered across instances; onTabChanged
     * writes it and setupTabs and restoreSelectedTab read it.
     */
    private static int[] savedTabIndexes = new int[2];
    /**
     * setData sets pendingUpdate while detached, and onAttachedToWindow then runs setupTabs.
     * resumed is driven only by show and hide.
     */
    private boolean attached = false, pendingUpdate = false, resumed = false;

    // Trend view
    private UPMarketUIStockTrendView trendView;
    /**
     * Applied to the trend view only while this view is visible; otherwise the trend view gets 0.
     */
    private int graphPaddingRight;

    public MarketStockMinuteTradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockMinuteTradeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates directly into this FrameLayout, so the tab host is a child of this view.
        LayoutInflater.from(context).inflate(LayoutRes.minute_trade_view, this);
        tabHost = (UPFragmentTabHost) findViewById(IdRes.minute_trade_tab_host);

        graphPaddingRight = getResources().getDimensionPixelSize(DimenRes.minute_trade_graph_padding_right);
    }

    /**
     * Holds the current fragments and labels for the tab host, and forwards the visible flag and
     * stock data to each fragment.
     */
    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {

        private Fragment[] fragments;
        private String[] tabLabels;
        private StockData stockData;
        private boolean visible = false;

        void setVisible(boolean v) {
            visible = v;
            dispatchVisible();
        }

        /**
         * After new fragments are installed, the current visible flag and stock data are pushed
         * again, so new fragments start in the same state as the ones they replace.
         */
        void setTabs(Fragment[] fs, String[] labels) {
            fragments = fs;
            tabLabels = labels;

            updateTabs();

            dispatchVisible();
            dispatchStockData();
        }

        void setStockData(StockData data) {
            stockData = data;

            dispatchStockData();
        }

        /**
         * Only fragments of either LazyFragment type receive the flag; any other fragment is
         * skipped.
         */
        private void dispatchVisible() {
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof LazyFragment) {
                        ((LazyFragment) f).setUserVisible(visible);
                    } else if (f instanceof app.ui3.LazyFragment) {
                        ((app.ui3.LazyFragment) f).setUserVisible(visible);
                    }
                }
            }
        }

        private void dispatchStockData() {
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof LazyFragment) {
                        ((LazyFragment) f).setPresenter(stockData);
                    } else if (f instanceof app.ui3.LazyFragment) {
                        ((app.ui3.LazyFragment) f).setPresenter(stockData);
                    }
                }
            }
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.minute_trade_tab_item, parent, false);
        }

        /**
         * With no labels every tab reads "--". The selected tab uses 12sp text and the others
         * 11sp. When labels are present, the array needs at least one entry per fragment index.
         */
        @Override
        public void bindView(View view, int idx, int selectedIdx) {
            TextView tvTab = (TextView) view.findViewById(IdRes.minute_trade_tab_title);
            tvTab.setText(tabLabels == null ? "--" : tabLabels[idx]);
            tvTab.setSelected(idx == selectedIdx);
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, idx == selectedIdx ? 12.f : 11.f);
        }

        int getTabCount() {
            return fragments == null ? 0 : fragments.length;
        }
    }

    /**
     * True only in mode 1 with non-null data whose subtype (or, through isType7And27, type and
     * subtype together) is in the accepted set.
     */
    private boolean shouldShowTabs(StockData data) {
        if (mode != 1) {
            return false;
        }

        if (data == null) {
            return false;
        }

        return QuoteStyles.isType1To4Or19(data.subType)
                || data.subType == 17
                || data.subType == 9
                || data.subType == 13
                || data.subType == 14
                || data.subType == 16
                || QuoteStyles.isType7And27(data.type, data.subType);
    }

    /**
     * Stores the choice under the current layout's slot, so switching between the two- and
     * three-tab layouts keeps a separate selection for each.
     */
    @Override
    public void onTabChanged(int tabIdx, boolean selected) {
        savedTabIndexes[tabIndex] = tabIdx;
    }

    private void updateVisibility() {
        if (isEnabled() && open) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Only acts while visible, and skips setSelectTabIndex when that tab is already selected.
     */
    private void restoreSelectedTab() {
        if (getVisibility() == VISIBLE) {
            int selectedTabIndex = savedTabIndexes[tabIndex];
            if (tabHost.getSelectTabIndex() != selectedTabIndex) {
                tabHost.setSelectTabIndex(selectedTabIndex);
            }
        }
    }

    private Fragment getCurrentFragment() {
        return tabHost.getSelectFragment();
    }

    /**
     * Example: type 0 with an accepted subtype in mode 1 gives three tabs and slot 0. Type 2 with
     * subtype 17 gives two tabs and slot 1. When shouldShowTabs is false, both arrays stay null,
     * the count is 0, and the view is disabled and therefore GONE.
     */
    private void setupTabs() {
        int stockType = data == null ? -1 : data.type;
        Resources res = getResources();
        String[] tabs = null;
        Fragment[] fragments = null;
        if (shouldShowTabs(data)) {
            if (TypeChecks.isZeroOrOne(stockType)) {
                tabs = res.getStringArray(ArrayRes.minute_trade_tabs_with_capital_flow);
                fragments = new Fragment[3];
                fragments[0] = MarketDepthFragment.newInstance(this);
                fragments[1] = TradeListFragment.newInstance(this);
                fragments[2] = new CapitalFlowFragment();

                tabIndex = 0;
            } else {
                tabs = res.getStringArray(ArrayRes.minute_trade_tabs);
                fragments = new Fragment[2];
                fragments[0] = MarketDepthFragment.newInstance(this);
                fragments[1] = TradeListFragment.newInstance(this);

                tabIndex = 1;
            }
        }

        tabAdapter.setTabs(fragments, tabs);

        // The remembered index for the chosen slot is reapplied right after the tabs are replaced.
        int count = tabAdapter.getTabCount();
        if (count > 0) {
            int selectedTabIndex = savedTabIndexes[tabIndex];
            tabHost.setSelectTabIndex(selectedTabIndex);

            // With a single tab only the strip is hidden; the fragment content stays.
            tabHost.setVisibility(count <= 1 ? GONE : VISIBLE);
            // setEnabled also reruns updateVisibility and notifies the callback if the state
            // flipped.
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    /**
     * The fragments count as user-visible only when show has been called and the view itself is
     * VISIBLE.
     */
    private void updateTabsOpen() {
        if (resumed && getVisibility() == VISIBLE) {
            tabAdapter.setVisible(true);
        } else {
            tabAdapter.setVisible(false);
        }
    }

    private void updateGraphPadding() {
        if (trendView != null) {
            if (getVisibility() == VISIBLE) {
                trendView.setGraphPaddingRight(graphPaddingRight);
            } else {
                trendView.setGraphPaddingRight(0);
            }
        }
    }

    /**
     * Opens a custom page through AppRouter and records a page-view statistic.
     */
    @Override
    public void onMoreClick(Context context) {
        String url = "https://l2stock.example/index.html?1#/home";
        AppRouter.openCustomPage(context, 1, url);
        TeachStatManager.trackPageView("1016036");
    }

    @Override
    public void onDetailClick(Context context) {
        // Does nothing until stock data has been set.
        if(data != null) {
            MarketIntents.startTrans(context, data, "cjmx");
        }
    }

    public void setTrendView(UPMarketUIStockTrendView trendView) {
        this.trendView = trendView;
        updateGraphPadding();
    }

    /**
     * Must precede any call that touches tabAdapter; mode is stored here and is read on the next
     * setupTabs.
     */
    public void init(FragmentManager fm, int mode) {
        tabHost.setup(fm, IdRes.minute_trade_tab_content);
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabAdapter(tabAdapter = new TabAdapter());
        this.mode = mode;
    }

    /**
     * Order matters: resumed must be set before updateTabsOpen. If updateVisibility then makes the
     * view VISIBLE, onVisibilityChanged runs updateTabsOpen again with the new state, and the
     * saved tab is restored last.
     */
    public void show() {
        resumed = true;
        updateTabsOpen();
        updateVisibility();
        restoreSelectedTab();
    }

    /**
     * Only the fragments' visible flag changes; the view keeps its own visibility.
     */
    public void hide() {
        resumed = false;
        updateTabsOpen();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Applies a tab rebuild that setData deferred while the view was detached.
        if (pendingUpdate) {
            setupTabs();
            pendingUpdate = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only reacts to this view's own visibility, not to that of its ancestors. The adapter
        // check covers calls that come before init.
        if (changedView == this) {
            updateGraphPadding();
            if (tabAdapter != null) {
                updateTabsOpen();
            }
            if (callback != null) {
                callback.onVisibleChanged(getVisibility() == VISIBLE);
            }
        }
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;

        if (callback != null) {
            callback.onEnabledChanged(isEnabled());
            callback.onVisibleChanged(getVisibility() == VISIBLE);
        }
    }

    /**
     * Example: from null data (type -1, subtype 0) to data with type 0 and subtype 1, the key
     * differs and the tabs are rebuilt. Data with the same type and subtype only refreshes the
     * fragments' stock data.
     */
    public void setData(StockData data) {
        int oldType = this.data == null ? -1 : this.data.type;
        int oldSubType = this.data == null ? 0 : this.data.subType;
        this.data = data;
        int type = data != null ? data.type : -1;
        int subType = data != null ? data.subType : 0;
        if (oldType != type || oldSubType != subType) {
            if (attached) {
                setupTabs();
            } else {
                pendingUpdate = true;
            }
        }

        if (tabAdapter != null) {
            tabAdapter.setStockData(data);
        }
    }

    /**
     * The callback fires only when the state actually flips, but visibility is recomputed on every
     * call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        boolean lastEnabled = isEnabled();

        super.setEnabled(enabled);

        if (lastEnabled != enabled) {
            if (callback != null) {
                callback.onEnabledChanged(enabled);
            }
        }
        updateVisibility();
    }

    /**
     * Writes the static field, so every instance sees the new value, but only this instance
     * recomputes its visibility right away.
     */
    public void setOpen(boolean open) {
        this.open = open;
        updateVisibility();
    }
}
