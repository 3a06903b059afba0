/*
 * Shows the current stock's money flow in two sections: a pie chart with buy and sell values for
 * the superLarge in/out pair, and a bar chart built from all four in/out pairs (superLarge, large,
 * medium, small). initView must run first, because startRefreshData does nothing while the monitor
 * is null. startRefreshData opens the monitor's money-flow feed under id 0 and sends each result
 * to updateView on success or to showErrorView on failure; stopRefreshData stops the same id. The
 * outer loading, error, empty and content views are switched by the retry click, by that callback
 * and by updateView.
 */
package com.velrodor.market.stock.fragment;

import android.view.View;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.NumberUtil;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.MarketStockBaseFragment;
import com.velrodor.market.view.MarketStockBulkPieView;
import com.velrodor.market.view.MarketStockMoneyBarView;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import model2.Blank;

/**
 * 大单Fragment
 */
public class MarketStockBulkFragment extends MarketBaseFragment implements View.OnClickListener {
    /**
     * Outer state views, switched by onClick, the refresh callback, showErrorView and updateView.
     */
    private View mContentView;
    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;

    /**
     * Section for the superLarge pair; its empty view replaces it when both superLarge amounts are
     * zero.
     */
    private View mSuperContentView;
    private View mSuperEmptyView;
    private MarketStockBulkPieView mPieView;
    private TextView mBuyValueView;
    private TextView mSellValueView;

    /**
     * Bar chart section, shown only when at least one of the four in/out pairs is unequal.
     */
    private View mFlowContentView;
    private View mFlowEmptyView;
    private MarketStockMoneyBarView mBarView;

    /**
     * Created in initView; startRefreshData and stopRefreshData both use id 0 on it, so they
     * address the same feed.
     */
    private QuoteMonitor mMonitor;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_bulk_fragment;
    }

    @Override
    public void initView(View rootView) {
        mMonitor = new QuoteMonitor(getContext());
        mContentView = rootView.findViewById(R.id.up_market_content_view);
        mEmptyView = rootView.findViewById(R.id.up_market_empty_view);
        mErrorView = rootView.findViewById(R.id.up_market_error_view);
        mLoadingView = rootView.findViewById(R.id.up_market_loading_view);

        mSuperContentView = rootView.findViewById(R.id.up_market_super_content);
        mSuperEmptyView = rootView.findViewById(R.id.up_market_super_empty_view);
        mFlowContentView = rootView.findViewById(R.id.up_market_flow_content);
        mFlowEmptyView = rootView.findViewById(R.id.up_market_flow_empty_view);

        mPieView = rootView.findViewById(R.id.up_market_pie_view);
        mBarView = rootView.findViewById(R.id.up_market_bar_view);

        mBuyValueView = rootView.findViewById(R.id.up_market_buy_value);
        mSellValueView = rootView.findViewById(R.id.up_market_sell_value);

        // The error view doubles as the retry button handled in onClick.
        mErrorView.setOnClickListener(this);

        mBarView.initResource(true);

        MarketStockBaseFragment.disallowPullToRefreshView(this, rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.up_market_error_view) {
            // Retry shows loading until the next result hides it, then requests again with type 0.
            mErrorView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            startRefreshData(0);
        }
    }

    @Override
    public void startRefreshData(int type) {
        // Skipped until both the monitor and the stock exist; the type argument is not used.
        if (mMonitor != null && mData != null) {
            mMonitor.startMoneyFlow(0, new QueryRequest(mData.setCode, mData.code), new ResultCallback() {
                @Override
                public void onResult(QueryResult queryResult) {
                    // Loading is hidden on every result, whether it succeeded or failed.
                    mLoadingView.setVisibility(View.GONE);
                    if (queryResult.isSuccessful()) {
                        mErrorView.setVisibility(View.GONE);
                        updateView(queryResult.getMoneyFlow());
                    } else {
                        showErrorView();
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {
        mMonitor.stop(0);
    }

    private void showErrorView() {
        // The error view appears only when neither content nor empty is showing, so a failure
        // after a good load leaves the last data on screen.
        if (mContentView.getVisibility() != View.VISIBLE && mEmptyView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void updateView(Blank moneyFlow) {
        // A null money flow is treated the same as a flow with nothing to draw.
        if (moneyFlow == null) {
            mContentView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // True when either superLarge amount is nonzero; for example, in 0 and out 5 gives
            // true.
            boolean hasLH = moneyFlow.superLargeIn != 0 || moneyFlow.superLargeOut != 0;
            // True when any pair differs according to NumberUtil.isEqual; if every pair is equal,
            // including all zeros, it is false.
            boolean hasHH = !(NumberUtil.isEqual(moneyFlow.superLargeIn, moneyFlow.superLargeOut)
                    && NumberUtil.isEqual(moneyFlow.largeIn, moneyFlow.largeOut)
                    && NumberUtil.isEqual(moneyFlow.mediumIn, moneyFlow.mediumOut)
                    && NumberUtil.isEqual(moneyFlow.smallIn, moneyFlow.smallOut));
            // Only when both checks fail is the whole empty view shown; otherwise each section
            // below decides on its own.
            if (!hasLH && !hasHH) {
                mContentView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mContentView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);

                if (hasLH) {
                    mSuperContentView.setVisibility(View.VISIBLE);
                    mSuperEmptyView.setVisibility(View.GONE);
                    // The pie takes the superLarge pair as floats, while the text views show the
                    // formatted original values.
                    mPieView.setValues((float) moneyFlow.superLargeIn, (float) moneyFlow.superLargeOut);
                    mBuyValueView.setText(NumberFormatter.formatNumber(moneyFlow.superLargeIn));
                    mSellValueView.setText(NumberFormatter.formatNumber(moneyFlow.superLargeOut));
                } else {
                    mSuperContentView.setVisibility(View.GONE);
                    mSuperEmptyView.setVisibility(View.VISIBLE);
                }

                if (hasHH) {
                    mFlowContentView.setVisibility(View.VISIBLE);
                    mFlowEmptyView.setVisibility(View.GONE);
                    // The bar chart receives the whole money-flow object, not a single pair.
                    mBarView.setData(moneyFlow);
                } else {
                    mFlowContentView.setVisibility(View.GONE);
                    mFlowEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
