/*
 * Shows a flash news feed split by tags. startRefreshData first fetches the tag list, then
 * requestFlashInfoList loads pages of 20 items for the selected tag, reaching further back in time
 * on pull-up. Each non-empty page goes through requestStockHq, which fills in quotes for linked
 * stocks before the adapter receives the rows. mIsRequesting lets only one tag or list request run
 * at a time, mPendingFirstPage replays a first-page request made while busy, and mRequestFailed
 * enables the retry when the network returns.
 */
package com.velrodor.news.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.news.NewsResources;
import com.velrodor.news.adapter.NewsFlashAdapter;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.news.NewsRequester;
import com.velrodor.sdk.news.callback.NewsResultCallback;
import com.velrodor.sdk.news.entity.NewsResult;
import com.velrodor.sdk.news.model.NewsFlashTag;
import com.velrodor.sdk.news.model.NewsItem;
import com.velrodor.sdk.news.model.NewsLink;

import app.taf.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯页面
 */
public class NewsFlashFragment extends NewsBaseFragment implements UPPullToRefreshBase.OnRefreshListener, NewsFlashAdapter.TagItemClickListener {
    private static final String KEY_ENABLE_REFRESH = "enable_refresh";

    private UPPullToRefreshRecyclerView mRefreshView;
    private NewsFlashAdapter mFlashAdapter;
    private View mLoadingView;
    private UPEmptyView mEmptyView;

    private boolean mIsRequesting;
    private boolean mRequestFailed;
    private boolean mPendingFirstPage;

    /**
     * Replaces any existing arguments with a bundle that turns on pull-down refresh. It must be
     * called before the view is created, because initView reads it once.
     */
    public NewsFlashFragment enableRefresh() {
        Bundle args = new Bundle();
        args.putBoolean(KEY_ENABLE_REFRESH, true);
        setArguments(args);
        return this;
    }

    @Override
    public int getFragmentLayoutId() {
        return NewsResources.Layout.up_news_flash_fragment;
    }

    @Override
    public void initView(View rootView) {
        // Pull-down stays off unless enableRefresh was used. Load-more starts on and later follows
        // result.isEnd.
        boolean enableRefresh = getArguments() != null && getArguments().getBoolean(KEY_ENABLE_REFRESH, false);
        mRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(NewsResources.Id.up_news_pull_to_refresh_view);
        mRefreshView.setRefreshEnabled(enableRefresh);
        mRefreshView.setLoadMoreEnabled(true);
        mRefreshView.setOnRefreshListener(this);
        RecyclerView listView = mRefreshView.getRefreshableView();
        listView.setBackgroundColor(Color.WHITE);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(manager);
        mFlashAdapter = new NewsFlashAdapter(getContext(), listView, NewsFlashFragment.this);
        listView.setAdapter(mFlashAdapter);
        mLoadingView = rootView.findViewById(NewsResources.Id.up_news_progress_bar);
        mEmptyView = (UPEmptyView) rootView.findViewById(NewsResources.Id.up_news_empty_view);
        mRefreshView.setEmptyView(mEmptyView);
        showLoadingView();
    }

    @Override
    public void startRefreshData(int refreshType) {
        // Type 1 (start or activation) fetches only when the adapter is empty, so returning to the
        // page keeps the existing rows. Other types always fetch unless a request is running. Only
        // type 2, a pull-down, shows a toast on failure.
        if (!mIsRequesting && (refreshType != 1 || mFlashAdapter.getDataCount() <= 0)) {
            mIsRequesting = true;
            final boolean hasToast = refreshType == 2;
            NewsRequester.requestFlashTags(getContext(), new NewsResultCallback() {
                @Override
                public void onResult(NewsResult result) {
                    // The busy flag is cleared before requestFlashInfoList(true), which would
                    // otherwise return at once. A result that arrives while the fragment is
                    // inactive is dropped, and no first page is loaded.
                    mIsRequesting = false;
                    if (isActive()) {
                        if (result.isSuccess()) {
                            mRequestFailed = false;
                            mFlashAdapter.setFlashTagList(result.getFlashTags());
                            requestFlashInfoList(true);
                        } else {
                            mRequestFailed = true;
                            showErrorView();
                        }
                        if (mRequestFailed && hasToast) {
                            Toast.makeText(getContext(), NewsResources.StringRes.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {
    }

    @Override
    public void onNetworkAvailable() {
        // Retries only after a failure. Type 3 passes the check in startRefreshData even when rows
        // exist.
        if (mRequestFailed) {
            showLoadingView();
            startRefreshData(3);
        }
    }

    @Override
    public void onTagItemClick(NewsFlashTag tagItem) {
        // Switching tags reloads the first page for the newly selected tag. The list stays visible
        // while the adapter has data. If a request is in flight, the first page is loaded after it
        // returns.
        if (mIsRequesting) {
            mPendingFirstPage = true;
        }
        requestFlashInfoList(true);
        if (mFlashAdapter.getDataCount() > 0) {
            showRecyclerView();
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        requestFlashInfoList(false);
    }

    private void requestFlashInfoList(final boolean requestFirstPage) {
        if (isActive() && !mIsRequesting) {
            NewsFlashTag selectedTag = mFlashAdapter.getSelectedTag();
            if (selectedTag != null) {
                final String tagId = selectedTag.key;
                int endTime = 0;
                // Pull-up pages from the time of the last row held for this tag, converted to
                // seconds: 90000 ms gives 90. A first-page request, or a missing or empty list,
                // sends 0.
                if (!requestFirstPage) {
                    List<NewsItem> dataList = mFlashAdapter.getDataList(tagId);
                    if (dataList != null && !dataList.isEmpty()) {
                        endTime = (int) (dataList.get(dataList.size() - 1).time / 1000);
                    }
                }
                mIsRequesting = true;
                if (requestFirstPage) {
                    // Starting a first-page request satisfies any pending one.
                    mPendingFirstPage = false;
                }
                NewsRequester.requestFlashList(getContext(), endTime, 20, requestFirstPage, new String[]{tagId}, DeviceInfo.getXua(getContext()), new NewsResultCallback() {
                    @Override
                    public void onResult(NewsResult result) {
                        mIsRequesting = false;
                        // The failure flag always follows the latest list result.
                        mRequestFailed = !result.isSuccess();
                        int dataCount = mFlashAdapter.getDataCount();
                        if (result.isSuccess()) {
                            mRefreshView.setLoadMoreEnabled(!result.isEnd());
                            List<NewsItem> list = result.getFlashItems();
                            // Empty pages go straight to the adapter. Non-empty pages reach it
                            // only after the quote lookup, so their size is added to dataCount by
                            // hand; without it the empty view would show while rows are still on
                            // their way.
                            if (list == null || list.isEmpty()) {
                                mFlashAdapter.setDataList(tagId, list, !requestFirstPage);
                            } else {
                                requestStockHq(tagId, list, !requestFirstPage);
                                dataCount += list.size();
                            }
                            if (dataCount == 0) {
                                showEmptyView();
                            }
                        } else {
                            if (dataCount == 0) {
                                showErrorView();
                            }
                        }
                        mRefreshView.onRefreshComplete();
                        // A tag switch made during this request is served now, after the busy flag
                        // has been cleared.
                        if (mPendingFirstPage) {
                            requestFlashInfoList(true);
                        }
                    }
                });
            }
        }
    }

    private void requestStockHq(final String tagId, final List<NewsItem> list, final boolean append) {
        // Links are grouped by market and code across every item in the page, so one quote updates
        // each link to the same stock.
        final Map<String, List<NewsLink>> linkMap = new HashMap<>();
        QueryRequest queryRequest = new QueryRequest();
        for (NewsItem item : list) {
            if (item.stocks != null) {
                for (NewsLink link : item.stocks) {
                    queryRequest.addStock(link.market, link.code);

                    String key = makeKey(link.market, link.code);
                    List<NewsLink> linkList = linkMap.get(key);
                    if (linkList == null) {
                        linkList = new ArrayList<>();
                        linkMap.put(key, linkList);
                    }
                    linkList.add(link);
                }
            }
        }
        // With no linked stocks, the page is shown at once and no quote request is made.
        if (queryRequest.size() == 0) {
            showRecyclerView();
            mFlashAdapter.setDataList(tagId, list, append);
        } else {
            MarketService.requestHq(getContext(), queryRequest, new ResultCallback() {
                @Override
                public void onResult(QueryResult result) {
                    // Links whose stocks are missing from the reply keep their old fields, and the
                    // page is shown even when the reply holds no stocks.
                    if (result.getStocks() != null) {
                        for (StockItem stockItem : result.getStocks()) {
                            String key = makeKey(stockItem.market, stockItem.code);
                            List<NewsLink> linkList = linkMap.get(key);
                            if (linkList != null) {
                                for (NewsLink link : linkList) {
                                    link.price = stockItem.price;
                                    link.volume = stockItem.volume;
                                    link.name = stockItem.name;
                                    link.changeRate = stockItem.changeRate;
                                }
                            }
                        }
                    }
                    showRecyclerView();
                    mFlashAdapter.setDataList(tagId, list, append);
                }
            });
        }
    }

    /**
     * Joins market and code with an underscore; for example, market 1 and code "ABC" give "1_ABC".
     * The same key is used to build linkMap and to read it.
     */
    private String makeKey(int market, String code) {
        StringBuilder sb = new StringBuilder();
        sb.append(market).append("_").append(code);
        return sb.toString();
    }

    private void showErrorView() {
        // With rows on screen, a failure leaves them visible and shows nothing. The retry button
        // calls startRefreshData(0), which fetches whatever the row count.
        if (mFlashAdapter.getDataCount() <= 0) {
            mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRefreshData(0);
                }
            });
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showRecyclerView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }
}
