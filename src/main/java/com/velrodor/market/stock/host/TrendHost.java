/*
 * Owns the five trend tabs of the stock page and keeps exactly one of them in focus. initView
 * creates the pages in the order of TITLES, gives each the stock, wires them into the tab host and
 * selects tab 0. onTabSelected deactivates the old page and gives the new one the host's active
 * flag, so setActiveState, onActive and startRefreshData only reach the shown page, while setData
 * and onIndexSettingChanged reach all of them. As each page's TrendViewCallback the host holds the
 * current stock and the mask stock for the pages, and forwards the orientation button to its own
 * Callback.
 */
package com.velrodor.market.stock.host;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockKLineFragment;
import com.velrodor.market.stock.fragment.MarketStockMinuteFragment;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.market.view.MarketStockTrendExtraView;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.sdk.market.StockItem;

import java.util.List;

/**
 * The trend part of the stock page: its minute, five-day and day/week/month K-line tabs in the
 * page's trend tab host. It hands the shown tab the stock, the active state and the refresh, all
 * tabs the index setting changes, keeps the stock laid over the K-lines, and reports the chart's
 * orientation button to its callback.
 */
public class TrendHost implements MarketFragmentTabHost.TabChangedListener, MarketStockTrendView.TrendViewCallback {

    /**
     * Told when the chart's orientation button is pressed; the page does the switch.
     */
    public interface Callback {
        void onSwitchLandPort();
    }

    /**
     * Tab titles, in the same order as the pages created in initView.
     */
    private static final int[] TITLES = {R.string.up_market_stock_trend_tab_minute, R.string.up_market_stock_trend_tab_five_day,
            R.string.up_market_stock_trend_tab_day, R.string.up_market_stock_trend_tab_week, R.string.up_market_stock_trend_tab_month};

    private final Fragment mFragment;
    private final Callback mCallback;
    private MarketFragmentTabHost mTabHost;
    private MarketBaseFragment[] mPages;
    /**
     * The stock last given by initView or setData, returned to the pages by getCurrentData.
     */
    private StockItem mData;
    /**
     * The stock laid over the K-lines, stored here so that every page reads the same one.
     */
    private StockItem mMaskStock;
    /**
     * The page's active state; a newly selected tab takes this value.
     */
    private boolean mActive;

    public TrendHost(Fragment fragment, Callback callback) {
        mFragment = fragment;
        mCallback = callback;
    }

    public void initView(View rootView, StockItem data) {
        mData = data;
        // Each page gets this host as its callback; the numeric arguments are passed as they
        // stand.
        mPages = new MarketBaseFragment[]{MarketStockMinuteFragment.newInstance(1, this), MarketStockMinuteFragment.newInstance(5, this),
                MarketStockKLineFragment.newInstance(1, this), MarketStockKLineFragment.newInstance(2, this), MarketStockKLineFragment.newInstance(3, this)};
        View[] tabs = new View[mPages.length];
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(rootView.getContext());
            tab.setText(TITLES[i]);
            tabs[i] = tab;
            mPages[i].setData(data);
        }
        mTabHost = rootView.findViewById(R.id.up_market_stock_trend_tab_host);
        // The pages are handed to the tab host, which shows them in the given container of the
        // fragment's child fragment manager.
        mTabHost.setup(mFragment.getChildFragmentManager(), R.id.up_market_stock_trend_container, mPages);
        mTabHost.initFixedTabs(tabs);
        mTabHost.setOnTabChangedListener(this);
        // Selecting tab 0 here sets the tab views' selected state and gives the first page the
        // active flag.
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int position) {
        // The old page is deactivated before the switch, so at no time are two pages active.
        getCurrentPage().setActiveState(false);
        mTabHost.getTabView(mTabHost.getCurrentTab()).setSelected(false);
        mTabHost.setCurrentTab(position);
        mTabHost.getTabView(position).setSelected(true);
        // The new page takes the host's flag, so a tab chosen while the page is inactive stays
        // inactive.
        getCurrentPage().setActiveState(mActive);
    }

    private MarketBaseFragment getCurrentPage() {
        return mPages[mTabHost.getCurrentTab()];
    }

    /**
     * Only the shown page is told; the other pages pick the state up when they are selected.
     */
    public void setActiveState(boolean active) {
        mActive = active;
        getCurrentPage().setActiveState(active);
    }

    public void onActive() {
        getCurrentPage().onActive();
    }

    /**
     * Every page gets the new stock, so a tab shown later does not display the old one.
     */
    public void setData(StockItem data) {
        mData = data;
        for (MarketBaseFragment page : mPages) {
            page.setData(data);
        }
    }

    public void startRefreshData(int type) {
        // A refresh is dropped when the shown page is inactive; nothing is queued for later.
        if (getCurrentPage().isActive()) {
            getCurrentPage().startRefreshData(type);
        }
    }

    /** The tabs apply the change at once while shown, else when they are shown next. */
    public void onIndexSettingChanged(boolean active) {
        // The cast in the else branch holds because initView fills mPages only with minute and
        // K-line pages.
        for (MarketBaseFragment page : mPages) {
            if (page instanceof MarketStockMinuteFragment) {
                ((MarketStockMinuteFragment) page).onIndexSettingChanged();
            } else {
                ((MarketStockKLineFragment) page).onIndexSettingChanged();
            }
        }
    }

    /** The shown tab's display (chart window, mask stock) and which tab it is. */
    public Bundle getDisplayArguments() {
        // The tab index is added to the page's own bundle, so the key "trend_tab" must not be used
        // by the pages.
        Bundle bundle = getCurrentPage().getDisplayArguments();
        bundle.putInt("trend_tab", mTabHost.getCurrentTab());
        return bundle;
    }

    public void setDisplayArguments(Bundle options) {
        if (options != null) {
            // The tab is restored first, so the options reach the page that belongs to it; without
            // the key the current tab stays.
            onTabSelected(options.getInt("trend_tab", mTabHost.getCurrentTab()));
            getCurrentPage().setDisplayArguments(options);
        }
    }

    /**
     * Without a callback the orientation button does nothing.
     */
    @Override
    public void onOrientationChange() {
        if (mCallback != null) {
            mCallback.onSwitchLandPort();
        }
    }

    @Override
    public StockItem getMaskStock() {
        return mMaskStock;
    }

    @Override
    public void setMaskStock(StockItem stock) {
        mMaskStock = stock;
    }

    /**
     * The pages read the stock from the host, not from their own copies.
     */
    @Override
    public StockItem getCurrentData() {
        return mData;
    }

    /**
     * The remaining TrendViewCallback events leave the host's state unchanged.
     */
    @Override
    public void onExtraItemsChanged(List<MarketStockTrendExtraView.TrendItem> items) {
    }

    @Override
    public void onRenderTapped(boolean isMain, int index) {
    }

    @Override
    public void onDataChanged(StockItem stock) {
    }

    @Override
    public void onTimeRectTapped(boolean isMain, int index) {
    }

    @Override
    public void onIndexTapped(int index) {
    }

    @Override
    public void onCrossStateChanged(boolean visible) {
    }

    @Override
    public void onViceRenderTapped(int viceIndex) {
    }

    @Override
    public void onMainGraphTapped() {
    }

    @Override
    public void onLoadMore() {
    }
}
