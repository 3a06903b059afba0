/*
 * Shows a live list of tick records for the current stock. initView creates a QuoteMonitor and a
 * TickAdapter. startRefreshData starts monitoring under id 0, and each callback hides the loading
 * view, then either updates the list or empty view or shows the error view. Tapping the error view
 * retries. stopRefreshData stops the same monitor id, so initView must run before it.
 */
package com.velrodor.market.stock.fragment;

import android.view.View;
import android.widget.ListView;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.TickAdapter;
import com.velrodor.market.stock.MarketStockBaseFragment;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.TickItem;

import java.util.List;

public class MarketStockTickFragment extends MarketBaseFragment implements View.OnClickListener {
    private ListView mListView;
    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;

    private TickAdapter mAdapter;
    private QuoteMonitor mMonitor;

    /**
     * Hands the stock to the adapter only while it has none; later calls only update mData in the
     * base class.
     */
    @Override
    public void setData(StockItem data) {
        super.setData(data);
        if (mAdapter != null && !mAdapter.hasStockData()) {
            mAdapter.setStockData(data);
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_tick_fragment;
    }

    @Override
    public void initView(View view) {
        // The monitor is created here, so stopRefreshData, which uses it unchecked, depends on
        // initView having run.
        mMonitor = new QuoteMonitor(getContext());
        mListView = (ListView) view.findViewById(R.id.up_market_tick_list);
        mEmptyView = view.findViewById(R.id.up_market_empty_view);
        mErrorView = view.findViewById(R.id.up_market_error_view);
        mLoadingView = view.findViewById(R.id.up_market_loading_view);

        mErrorView.setOnClickListener(this);

        mAdapter = new TickAdapter(getContext());
        mListView.setAdapter(mAdapter);

        MarketStockBaseFragment.disallowPullToRefreshView(this, mListView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.up_market_error_view) {
            mErrorView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            startRefreshData(0);
        }
    }

    @Override
    public void startRefreshData(int type) {
        if (mMonitor != null && mData != null) {
            // Monitoring runs under id 0, the id stopRefreshData stops; the type argument is not
            // used.
            mMonitor.startMonitorTick(0, new QueryRequest(mData.setCode, mData.code), new ResultCallback() {
                @Override
                public void onResult(QueryResult queryResult) {
                    // Every result, success or failure, ends the loading state.
                    mLoadingView.setVisibility(View.GONE);
                    if (queryResult.isSuccessful()) {
                        mErrorView.setVisibility(View.GONE);
                        updateView(queryResult.getTickList());
                    } else {
                        showErrorView();
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {
        mMonitor.stopMonitor(0);
    }

    /**
     * The error view appears only when neither the list nor the empty view is showing, so a failed
     * update keeps earlier rows or the empty notice on screen.
     */
    private void showErrorView() {
        if (mListView.getVisibility() == View.VISIBLE || mEmptyView.getVisibility() == View.VISIBLE) {
            return;
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void updateView(List<TickItem> data) {
        if (data == null || data.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // Read before setData so that only the first fill jumps to the last item; later
            // updates leave the user's scroll position alone.
            boolean autoSetSelection = mAdapter.isEmpty();
            mAdapter.setData(mData, data);
            if (autoSetSelection) {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        }
    }
}
