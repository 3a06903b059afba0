/*
 * Shows the full ranked list of blocks of one type, taken from the "type" argument, with a header
 * that toggles the sort order. Each refresh sends a one-shot request for up to 200 items through
 * MarketService. The response hides the loading view and then either shows the list with the new
 * data or, if the list has never appeared, shows the error view. A click on the error view's title
 * brings back loading and retries; the sort header flips mSortType, swaps its icon and requests
 * again. Nothing is subscribed, so stopRefreshData has nothing to stop.
 */
package com.velrodor.market.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketBlockListAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;

/**
 * 大盘 更多板块 Fragment。
 *
 */
public class MarketBlockMoreFragment extends MarketBaseFragment implements View.OnClickListener,
        MarketBaseRecyclerAdapter.OnItemClickListener {

    private TextView mChangeRatioView;

    private UPPullToRefreshRecyclerView mListView;
    private MarketBlockListAdapter mAdapter;
    private UPEmptyView mErrorView;
    private View mLoadingView;

    /**
     * Takes the values 2 and 1; the value 2 shows the descending icon and any other value the
     * ascending one.
     */
    private int mSortType = 2;
    private int mBlockType = 4;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_block_more_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // When arguments exist but lack "type", getInt returns 0, which replaces the default
            // of 4.
            mBlockType = getArguments().getInt("type");
        }
    }

    @Override
    public void initView(View view) {
        mChangeRatioView = (TextView) view.findViewById(R.id.up_market_title_change_ratio);
        mChangeRatioView.setOnClickListener(this);

        mErrorView = (UPEmptyView) view.findViewById(R.id.up_market_error_view);
        mLoadingView = view.findViewById(R.id.up_market_loading_view);

        mListView = (UPPullToRefreshRecyclerView) view.findViewById(R.id.up_market_block_list);
        // The list stays hidden until the first successful response; showErrorView relies on this
        // to tell whether data was ever shown.
        mListView.setVisibility(View.GONE);
        mAdapter = new MarketBlockListAdapter(getContext());
        mAdapter.setOnItemClickListener(this);
        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.getRefreshableView().addItemDecoration(new UPDividerItemDecoration(getContext()));
        mListView.getRefreshableView().setAdapter(mAdapter);

        mErrorView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the error page for the loading view before retrying, so the response
                // handler can hide loading again.
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                startRefreshData(0);
            }
        });

        setPullToRefreshListener(mListView);
    }

    @Override
    public void startRefreshData(int fromType) {
        QueryRequest request = new QueryRequest(0, null);
        request.setType(mBlockType);
        request.setSortColumn(1);
        request.setSortOrder(mSortType);
        // Up to 200 items in one request, with sort column 1 and the current sort order.
        request.setWantNum(200);
        request.setSimpleData(true);
        MarketService.requestHq(getContext(), request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult queryResult) {
                // Loading is hidden on both success and failure, because either response ends the
                // wait.
                mLoadingView.setVisibility(View.GONE);
                if (queryResult.isSuccessful()) {
                    mErrorView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.setData(queryResult.getDataList());
                } else {
                    showErrorView();
                }
                hidePullToRefreshView();
            }
        });
    }

    @Override
    public void stopRefreshData() {

    }

    /**
     * 显示请求失败的时候的错误页
     */
    private void showErrorView() {
        // After any success the list stays visible, so a later failure keeps the stale list
        // instead of covering it with the error page.
        if (mListView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取排序图标
     *
     * @param sortType 降序还是升序
     * @return 排序图标
     */
    private Drawable getSortDrawable(int sortType) {
        if (sortType == 2) {
            return getResources().getDrawable(R.drawable.up_market_icon_sort_descend);
        }
        return getResources().getDrawable(R.drawable.up_market_icon_sort_ascend);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_title_change_ratio) {
            // Toggles between 2 and 1; for example, the first click from the default 2 gives 1 and
            // shows the ascending icon.
            mSortType = mSortType == 2 ? 1 : 2;
            mChangeRatioView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortDrawable(mSortType), null);
            startRefreshData(0);
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> data, int position) {
        MarketNavigator.gotoStockDetail(getContext(), data, position);
    }
}
