package com.velrodor.market.stock.trade;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockFiveFragment;
import com.velrodor.market.stock.fragment.MarketStockTickFragment;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;

/**
 * The trade panel beside the minute chart: the five-level quote of an A-share market's stock, else
 * its ticks, in the chart page's trade content. It shows or hides the panel and hands the page's
 * stock and active state to it.
 */
public class StockTradeHost {

    private final Fragment mFragment;
    private View mContent;
    private MarketBaseFragment mPage;

    public StockTradeHost(Fragment fragment) {
        mFragment = fragment;
    }

    public void init(View rootView, int setCode) {
        mContent = rootView.findViewById(R.id.up_market_stock_trade_content);
        mPage = ChangeColors.isAShareMarket(setCode) ? new MarketStockFiveFragment() : new MarketStockTickFragment();
        mFragment.getChildFragmentManager().beginTransaction().replace(R.id.up_market_stock_trade_content, mPage).commitAllowingStateLoss();
    }

    public void setData(StockItem data) {
        mPage.setData(data);
    }

    public void setActiveState(boolean active) {
        mPage.setActiveState(active);
    }

    public void onActive() {
        mPage.onActive();
    }

    public boolean isTradeVisible() {
        return mContent.getVisibility() == View.VISIBLE;
    }

    public void setTradeVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
