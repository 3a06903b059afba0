/*
 * Shows the detail page for one stock. The page is built from a handicap child fragment, a
 * TrendHost and, in portrait only, a FactorHost. The item comes from saved state or arguments.
 * initWithData completes it from the code database once, then builds each part once.
 * startRefreshData subscribes a QuoteMonitor, and each successful result goes through setData.
 * setData pushes the item to every part and to the host callback. A local broadcast from the index
 * list activity tells TrendHost to reload its index settings.
 */
package com.velrodor.market.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.stock.host.FactorHost;
import com.velrodor.market.stock.host.TrendHost;
import com.velrodor.market.stock.fragment.MarketStockHandicapFragment;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

public class MarketStockFragment extends MarketStockBaseFragment implements View.OnClickListener, TrendHost.Callback {
    private MarketStockHandicapFragment mHandicapFragment;
    private TrendHost mTrendHost;
    private FactorHost mFactorHost;
    /**
     * Ensures the code database lookup in initWithData runs only once per fragment instance.
     */
    private boolean mLoadedFromCodeDB;
    private QuoteMonitor mMonitor;
    private boolean mIsLandscape;
    /**
     * Kept so a TrendHost created after setDisplayArguments still receives the options.
     */
    private Bundle mDisplayArguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state wins over arguments, so an item refreshed by the monitor survives
            // recreation.
            mData = savedInstanceState.getParcelable("data");
        } else if (getArguments() != null) {
            mData = getArguments().getParcelable("data");
        }
        // Orientation is read once here; the layout choice, the button wiring and whether a
        // FactorHost exists all follow it.
        mIsLandscape = ChangeColors.isLandscape(getContext());
    }

    @Override
    public int getFragmentLayoutId() {
        return mIsLandscape ? MarketResources.layout.up_market_stock_fragment_land : MarketResources.layout.up_market_stock_fragment;
    }

    @Override
    public void initView(View rootView) {
        mMonitor = new QuoteMonitor(getContext());
        mPullToRefreshView = (UPPullToRefreshBase) rootView.findViewById(MarketResources.id.up_market_pull_refresh_view);

        // The close, left and right buttons are wired only in landscape. Portrait instead tracks
        // scrolling so the host can update its title bottom view.
        if (mIsLandscape) { //横屏
            rootView.findViewById(MarketResources.id.up_market_close_btn).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_left_btn).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_right_btn).setOnClickListener(this);
        } else {
            mPullToRefreshView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }

        setPullToRefreshListener(mPullToRefreshView);
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view.
        registerLocalReceiver(getContext(), "action_index_setting_change");
    }

    @Override
    public void initWithData(View rootView, @NonNull StockItem data) {
        if (!mLoadedFromCodeDB) {
            // The category is compared before and after the load, and the host is notified only
            // when the load changed it.
            int oldCategory = data.category;
            IndexListBuilder.loadFromCodeDB(getContext(), data);
            mLoadedFromCodeDB = true;
            if (data.category != oldCategory && mCallback != null) {
                mCallback.notifyCategoryChanged(data);
            }
        }
        // Each init method returns early when its part already exists, so repeated calls do not
        // rebuild them.
        initHandicapFragment(data);
        initTrendHost(rootView, data);
        initFactorHost(rootView, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPullToRefreshView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        unregisterLocalReceiver(getContext());
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_index_setting_change".equals(action)) {
            if (mTrendHost != null) {
                // Passes whether this page is currently active along with the change.
                mTrendHost.onIndexSettingChanged(mIsActiveState);
            }
        }
    }

    @Override
    public Bundle getDisplayArguments() {
        return mTrendHost.getDisplayArguments();
    }

    @Override
    public void setDisplayArguments(Bundle options) {
        mDisplayArguments = options;
        if (mTrendHost != null) {
            mTrendHost.setDisplayArguments(options);
        }
    }

    public void initHandicapFragment(StockItem data) {
        // Created only once. commitAllowingStateLoss lets the transaction commit even after state
        // was saved, at the cost of possibly losing it.
        if (mHandicapFragment == null) {
            mHandicapFragment = new MarketStockHandicapFragment();
            mHandicapFragment.setData(data);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(MarketResources.id.up_market_stock_handicap, mHandicapFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initTrendHost(View rootView, StockItem data) {
        if (mTrendHost == null) {
            mTrendHost = new TrendHost(this, this);
            mTrendHost.initView(rootView, data);
            mTrendHost.setActiveState(mIsActiveState);
            // Applies options that setDisplayArguments stored before TrendHost existed.
            mTrendHost.setDisplayArguments(mDisplayArguments);
        }
    }

    private void initFactorHost(View rootView, StockItem data) {
        // No FactorHost is built in landscape.
        if (!mIsLandscape && mFactorHost == null) {
            mFactorHost = new FactorHost(this);
            mFactorHost.initView(rootView, data);
            mFactorHost.setActiveState(mIsActiveState);
        }
    }

    @Override
    public void setData(StockItem data) {
        // Without earlier data the old category counts as 0.
        int oldCategory = mData != null ? mData.category : 0;
        super.setData(data);
        // Parts are updated only once the fragment is started; before that the item is just stored
        // by the superclass.
        if (data != null && mIsStarted) {
            if(data.category != oldCategory) {
                // Clearing the field lets initFactorHost build a new FactorHost for the new
                // category; in landscape it stays null.
                mFactorHost = null;
                initFactorHost(mRootView, data);
            }
            mHandicapFragment.setData(data);
            mTrendHost.setData(data);
            // Null in landscape, hence the check.
            if (mFactorHost != null) {
                mFactorHost.setData(data);
            }
            if (mCallback != null) {
                mCallback.updateCurrentData(data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", mData);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MarketResources.id.up_market_close_btn) {
            if (mCallback != null) {
                mCallback.onSwitchLandPort();
            }
        } else if (viewId == MarketResources.id.up_market_left_btn) {
            if (mCallback != null) {
                mCallback.goPrePage();
            }
        } else if (viewId == MarketResources.id.up_market_right_btn) {
            if (mCallback != null) {
                mCallback.goNextPage();
            }
        }
    }

    @Override
    public void startRefreshData(int type) {
        if (mMonitor != null && mData != null) {
            // Monitor id 0 is the same id stopRefreshData stops. The pull-to-refresh indicator is
            // hidden after every response, whether or not it succeeded.
            mMonitor.startMonitor(0, new QueryRequest(mData.setCode, mData.code), new ResultCallback() {
                @Override
                public void onResponse(QueryResult queryResult) {
                    if (queryResult.isSuccessful()) {
                        // Routes fresh data through setData so every part and the host receive it.
                        MarketStockFragment.this.setData(queryResult.getData());
                    }
                    MarketStockFragment.this.hidePullToRefreshView();
                }
            });
            if (mTrendHost != null) {
                mTrendHost.startRefreshData(type);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        if (mCallback != null) {
            // A pull-down refresh also asks the host to request an ad.
            mCallback.requestAd();
        }
    }

    @Override
    public void stopRefreshData() {
        mMonitor.stopMonitor(0);
    }

    @Override
    public void setActiveState(boolean active) {
        super.setActiveState(active);
        if (mTrendHost != null) {
            mTrendHost.setActiveState(active);
        }
        if (mFactorHost != null) {
            mFactorHost.setActiveState(active);
        }
    }

    @Override
    public void onActive() {
        if (mCallback != null && mPullToRefreshView != null) {
            // Reports the current scroll position on activation, so the host updates its title
            // view without waiting for the next scroll.
            mCallback.setTitleBottomViewVisibility(mPullToRefreshView.getRefreshableView().getScrollY());
        }
        if (mTrendHost != null) {
            mTrendHost.onActive();
        }
        if (mFactorHost != null) {
            mFactorHost.onActive();
        }
    }

    @Override
    public void onSwitchLandPort() {
        if (mCallback != null) {
            mCallback.onSwitchLandPort();
        }
    }

    /**
     * Added only in portrait. It reports the scroll position only while this page is active, so
     * inactive pages do not move the host's title view.
     */
    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mIsActiveState && mCallback != null && mPullToRefreshView != null) {
                mCallback.setTitleBottomViewVisibility(mPullToRefreshView.getRefreshableView().getScrollY());
            }
        }
    };

}
