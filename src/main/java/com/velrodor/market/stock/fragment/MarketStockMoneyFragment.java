package com.velrodor.market.stock.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

/**
 * 资金分析
 */
public class MarketStockMoneyFragment extends MarketBaseFragment implements View.OnClickListener {
    private MarketBaseFragment[] mTrendTabFragments = new MarketBaseFragment[] {
        MarketStockMoneyTrendFragment.instance(100),
        MarketStockMoneyTrendFragment.instance(101)
    };
    private MarketBaseFragment[] mDayTabFragments = new MarketBaseFragment[] {
        new MarketStockMoneyDayFragment(), new MarketStockMoneyDayFragment(),
        new MarketStockMoneyDayFragment(), new MarketStockMoneyDayFragment()
    };
    private int[] mDayTypes = new int[] {
        1, 2, 3, 4
    };

    private TextView[] mTrendTabView;
    private TextView[] mDayTabView;

    private int mCurrentTrendTabIndex = -1;
    private int mCurrentDayTabIndex = -1;

    @Override
    public String getFragmentTitle(Context ctx) {
        return ctx.getString(R.string.up_market_stock_factor_tab_money);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_money_fragment;
    }

    @Override
    public void initView(View fragmentView) {
        mTrendTabView = new TextView[] {
            (TextView) fragmentView.findViewById(R.id.up_market_money_trend_tab_today),
            (TextView) fragmentView.findViewById(R.id.up_market_money_trend_tab_history)
        };
        for (int i = 0; i < mTrendTabView.length; i++) {
            mTrendTabView[i].setOnClickListener(this);
        }
        updateTrendTabView(0);

        mDayTabView = new TextView[] {
            (TextView) fragmentView.findViewById(R.id.up_market_tab_day1),
            (TextView) fragmentView.findViewById(R.id.up_market_tab_day3),
            (TextView) fragmentView.findViewById(R.id.up_market_tab_day5),
            (TextView) fragmentView.findViewById(R.id.up_market_tab_day10)
        };
        for (int i = 0; i < mDayTabView.length; i++) {
            mDayTabView[i].setOnClickListener(this);

            Bundle arguments = new Bundle();
            arguments.putInt("type", mDayTypes[i]);
            mDayTabFragments[i].setArguments(arguments);
        }

        updateDayTabView(0);
    }

    @Override
    public void setActiveState(boolean state) {
        super.setActiveState(state);

        for (MarketBaseFragment fragment : mTrendTabFragments) {
            fragment.setActiveState(state);
        }
        for (MarketBaseFragment fragment : mDayTabFragments) {
            fragment.setActiveState(state);
        }
    }

    @Override
    public void startRefreshData(int delay) {

    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_money_trend_tab_today) {
            updateTrendTabView(0);
        } else if (v.getId() == R.id.up_market_money_trend_tab_history) {
            updateTrendTabView(1);
        } else if (v.getId() == R.id.up_market_tab_day1) {
            updateDayTabView(0);
        } else if (v.getId() == R.id.up_market_tab_day3) {
            updateDayTabView(1);
        } else if (v.getId() == R.id.up_market_tab_day5) {
            updateDayTabView(2);
        } else if (v.getId() == R.id.up_market_tab_day10) {
            updateDayTabView(3);
        }
    }

    private void updateTrendTabView(int index) {
        if (mCurrentTrendTabIndex != index) {
            for (int i = 0; i < mTrendTabView.length; i++) {
                if (i == index) {
                    mTrendTabView[i].setSelected(true);
                } else {
                    mTrendTabView[i].setSelected(false);
                }
            }

            showTrendFragment(index);
        }
    }

    @Override
    public void setData(StockItem data) {
        super.setData(data);
        if (mCurrentTrendTabIndex >= 0 && mCurrentTrendTabIndex < mTrendTabFragments.length) {
            MarketBaseFragment fragment = mTrendTabFragments[mCurrentTrendTabIndex];
            if (fragment.isAdded()) {
                fragment.setData(data);
            }
        }
        if (mCurrentDayTabIndex >= 0 && mCurrentDayTabIndex < mDayTabFragments.length) {
            MarketBaseFragment fragment = mDayTabFragments[mCurrentDayTabIndex];
            if (fragment.isAdded()) {
                fragment.setData(data);
            }
        }
    }

    private void showTrendFragment(int index) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        final MarketBaseFragment preFragment;
        if (mCurrentTrendTabIndex < 0) {
            preFragment = null;
        } else {
            preFragment = mTrendTabFragments[mCurrentTrendTabIndex];
        }
        final MarketBaseFragment curFragment = mTrendTabFragments[index];

        if (preFragment != null && preFragment != curFragment && preFragment.isAdded()) {
            fragmentTransaction.detach(preFragment);
        }

        if (curFragment.isDetached()) {
            fragmentTransaction.attach(curFragment);
        } else if (!curFragment.isAdded()) {
            fragmentTransaction.add(R.id.up_market_stock_money_trend_container, curFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();

        mCurrentTrendTabIndex = index;

        mTrendTabFragments[mCurrentTrendTabIndex].setData(mData);
    }

    private void updateDayTabView(int index) {
        if (mCurrentDayTabIndex != index) {
            for (int i = 0; i < mDayTabView.length; i++) {
                if (i == index) {
                    mDayTabView[i].setSelected(true);
                } else {
                    mDayTabView[i].setSelected(false);
                }
            }

            showDayFragment(index);
        }
    }

    private void showDayFragment(int index) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        final MarketBaseFragment preFragment;
        if (mCurrentDayTabIndex < 0) {
            preFragment = null;
        } else {
            preFragment = mDayTabFragments[mCurrentDayTabIndex];
        }
        final MarketBaseFragment curFragment = mDayTabFragments[index];

        if (preFragment != null && preFragment != curFragment && preFragment.isAdded()) {
            fragmentTransaction.detach(preFragment);
        }

        if (curFragment.isDetached()) {
            fragmentTransaction.attach(curFragment);
        } else if (!curFragment.isAdded()) {
            fragmentTransaction.add(R.id.up_market_fragment_container, curFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();

        mCurrentDayTabIndex = index;

        mDayTabFragments[mCurrentDayTabIndex].setData(mData);
    }
}
