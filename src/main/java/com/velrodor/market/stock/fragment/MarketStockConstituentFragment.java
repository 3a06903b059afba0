/*
 * Lists the current item's constituent stocks in a RecyclerView and opens a stock page when a row
 * is tapped. startRefreshData asks QueryClient for the stock list with query type 1 and mode 2.
 * For items of category 8 it also loads theme data into the same adapter. Both callbacks do
 * nothing once the fragment is no longer added. Successful list results go to updateView; on
 * failure, a network empty view with a retry button appears only if the adapter has no rows yet.
 * stopRefreshData is empty, so each refresh is a single request rather than a subscription.
 */
package com.velrodor.market.stock.fragment;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.velrodor.common.theme.ThemeLoader;
import com.velrodor.common.theme.ThemeResult;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketConstituentAdapter;
import com.velrodor.market.R;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.QueryClient;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 构成Fragment
 */
public class MarketStockConstituentFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView mListView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;
    /**
     * Shared by the list request (setData) and the theme load (setThemeData); its row count
     * decides whether a failure shows the retry view.
     */
    private MarketConstituentAdapter mAdapter;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_stock_factor_tab_cfg);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_constituent_fragment;
    }

    @Override
    public void initView(View rootView) {
        mListView = rootView.findViewById(R.id.up_market_stock_list);
        mEmptyView = rootView.findViewById(R.id.up_market_empty_view);
        mLoadingView = rootView.findViewById(R.id.up_market_loading_view);

        mAdapter = new MarketConstituentAdapter(getContext());
        // Row taps come back to onItemClick.
        mAdapter.setOnItemClickListener(this);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void startRefreshData(int type) {
        // Nothing is requested before the stock is set; the type argument is not used.
        if (mData != null) {
            QueryRequest request = new QueryRequest(mData.setCode, mData.code);
            request.setQueryType(1);
            request.setQueryMode(2);
            QueryClient.requestStockList(getContext(), request, new ResultCallback() {
                @Override
                public void onResult(QueryResult queryResult) {
                    // The result can arrive after the fragment is detached, and updateView's
                    // getString needs an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    mLoadingView.setVisibility(View.GONE);
                    if (queryResult.isSuccessful()) {
                        updateView(queryResult.getStockList());
                    } else {
                        // Rows already shown stay visible after a failed refresh; the retry view
                        // is shown only when there is nothing to show.
                        if (mAdapter.getDataCount() == 0) {
                            mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shows loading, hides the clicked retry button and sends the
                                    // request again with type 0.
                                    mLoadingView.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.GONE);
                                    startRefreshData(0);
                                }
                            });
                        }
                    }
                }
            });

            // The theme request runs alongside the list request, so either may finish first; a
            // failed theme load is ignored.
            if (mData.category == 8) {
                ThemeLoader.load(getContext(), mData.code, new ThemeLoader.Callback() {
                    @Override
                    public void onResult(ThemeResult result) {
                        if (isAdded()) {
                            if (result.isSuccessful()) {
                                mAdapter.setThemeData(result.getThemeData());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing to cancel, because each request is sent once.
     */
    @Override
    public void stopRefreshData() {
    }

    @Override
    public void onItemClick(ArrayList<StockItem> list, int position) {
        // The adapter's list and the tapped position are passed to the navigator unchanged.
        MarketNavigator.startStockActivity(getContext(), list, position);
    }

    private void updateView(List<StockItem> list) {
        // A null list and an empty list both show the data-empty title.
        if (list == null || list.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(R.string.up_market_constituent_empty));
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mAdapter.setData(list);
        }
    }
}
