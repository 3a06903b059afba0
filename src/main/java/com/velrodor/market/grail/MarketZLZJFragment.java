/*
 * Shows two money-trend tabs, each backed by a MarketStockMoneyTrendFragment created up front, and
 * swaps the visible one in a child container when a tab is tapped. showTabFragment detaches the
 * outgoing fragment and attaches or adds the incoming one. It then records the new index and hands
 * the incoming fragment the two stock items and this fragment's active state, so initData must run
 * before the first call. Starting and stopping refresh only toggle the children's active state,
 * and only the current tab is activated.
 */
package com.velrodor.market.grail;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.stock.fragment.MarketStockMoneyTrendFragment;
import com.velrodor.sdk.market.StockItem;

/**
 * 主力资金的视图Fragment
 */
public class MarketZLZJFragment extends MarketBaseFragment implements View.OnClickListener {
    private TextView[] mTrendTabView;
    private StockItem mTwoData;
    /**
     * Both instances live as long as this fragment and are indexed by tab position; a switch
     * detaches and re-attaches the same instances rather than recreating them.
     */
    private MarketStockMoneyTrendFragment[] mTabFragments = new MarketStockMoneyTrendFragment[] {
            MarketStockMoneyTrendFragment.instance(102),
            MarketStockMoneyTrendFragment.instance(103),
    };

    private int mCurrentTabIndex = 0;

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.Layouts.up_market_zlzj_fragment;
    }

    @Override
    public void initView(View rootView) {
        mTrendTabView = new TextView[] {
                (TextView) rootView.findViewById(MarketResources.Ids.up_market_money_trend_tab_today),
                (TextView) rootView.findViewById(MarketResources.Ids.up_market_money_trend_tab_history),
        };
        for (TextView tab : mTrendTabView) {
            tab.setOnClickListener(this);
        }

        initData();
        updateTabView(0);
        // On this first call mCurrentTabIndex is already 0, so old and new are the same fragment:
        // nothing is detached, and the fragment is added to the container.
        showTabFragment(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.Ids.up_market_money_trend_tab_today) {
            updateTrendTabView(0);
        } else if (v.getId() == MarketResources.Ids.up_market_money_trend_tab_history) {
            updateTrendTabView(1);
        }
    }

    @Override
    public void startRefreshData(int reason) {
        for (int i = 0; i < mTabFragments.length; ++i) {
            // Only the visible tab's fragment is activated; the other is explicitly set inactive.
            mTabFragments[i].setActiveState(i == mCurrentTabIndex);
        }
    }

    @Override
    public void stopRefreshData() {
        for (MarketStockMoneyTrendFragment fragment : mTabFragments) {
            fragment.setActiveState(false);
        }
    }

    private void initData() {
        // mData and mTwoData are the two items each tab fragment receives through setData and
        // setOtherData; both use category 2.
        mData = new StockItem(1, "000001");
        mData.category = 2;
        mTwoData = new StockItem(0, "399001");
        mTwoData.category = 2;
    }

    private void updateTabView(int index) {
        for (int i = 0; i < mTrendTabView.length; ++i) {
            mTrendTabView[i].setSelected(i == index);
        }
    }

    private void updateTrendTabView(int tabIndex) {
        // Tapping the tab already shown does nothing, which avoids an empty transaction and
        // resetting the fragment's data.
        if (mCurrentTabIndex != tabIndex) {
            updateTabView(tabIndex);
            showTabFragment(tabIndex);
        }
    }

    private void showTabFragment(int tabIndex) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        MarketStockMoneyTrendFragment oldFragment = mTabFragments[mCurrentTabIndex];
        MarketStockMoneyTrendFragment newFragment = mTabFragments[tabIndex];
        if (oldFragment != null && oldFragment != newFragment && oldFragment.isAdded()) {
            transaction.detach(oldFragment);
            oldFragment.setActiveState(false);
        }
        // A fragment detached by an earlier switch is re-attached, and one never added yet is
        // added to the container.
        if (newFragment.isDetached()) {
            transaction.attach(newFragment);
        } else if (!newFragment.isAdded()) {
            transaction.add(MarketResources.Ids.up_market_stock_money_trend_container, newFragment);
        }
        transaction.commitAllowingStateLoss();

        // The index is updated only after the transaction, because the outgoing fragment was
        // looked up by the old index above.
        mCurrentTabIndex = tabIndex;
        newFragment.setOtherData(mTwoData);
        newFragment.setData(mData);
        newFragment.setActiveState(mIsActiveState);
    }
}
