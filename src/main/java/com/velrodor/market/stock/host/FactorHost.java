package com.velrodor.market.stock.host;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockConstituentFragment;
import com.velrodor.market.stock.fragment.MarketStockMoneyFragment;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The factor part of the stock page (portrait only): the tabs under the trend, each titled by its
 * own title, in the page's factor tab host: an index's or block's constituents (categories 5 to
 * 8), then the money flow. It hands the shown tab the stock and the active state; the page builds
 * a new host when the stock's category changes.
 */
public class FactorHost implements MarketFragmentTabHost.TabChangedListener {

    private final Fragment mFragment;
    private MarketFragmentTabHost mTabHost;
    private MarketBaseFragment[] mPages;
    private boolean mActive;

    public FactorHost(Fragment fragment) {
        mFragment = fragment;
    }

    public void initView(View rootView, StockItem data) {
        List<MarketBaseFragment> pages = new ArrayList<>();
        if (ChangeColors.isIndexCategory(data.category) || (data.category >= 6 && data.category <= 8)) {
            pages.add(new MarketStockConstituentFragment());
        }
        pages.add(new MarketStockMoneyFragment());
        mPages = pages.toArray(new MarketBaseFragment[0]);
        View[] tabs = new View[mPages.length];
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(rootView.getContext());
            tab.setText(mPages[i].getFragmentTitle(rootView.getContext()));
            tabs[i] = tab;
            mPages[i].setData(data);
        }
        mTabHost = rootView.findViewById(R.id.up_market_stock_factor_tab_host);
        mTabHost.removeAllFragments();
        mTabHost.setup(mFragment.getChildFragmentManager(), R.id.up_market_stock_factor_container, mPages);
        mTabHost.initFixedTabs(tabs);
        mTabHost.setOnTabChangedListener(this);
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int position) {
        mPages[mTabHost.getCurrentTab()].setActiveState(false);
        mTabHost.getTabView(mTabHost.getCurrentTab()).setSelected(false);
        mTabHost.setCurrentTab(position);
        mTabHost.getTabView(position).setSelected(true);
        mPages[position].setActiveState(mActive);
    }

    public void setActiveState(boolean active) {
        mActive = active;
        mPages[mTabHost.getCurrentTab()].setActiveState(active);
    }

    public void onActive() {
        mPages[mTabHost.getCurrentTab()].onActive();
    }

    public void setData(StockItem data) {
        for (MarketBaseFragment page : mPages) {
            page.setData(data);
        }
    }
}
