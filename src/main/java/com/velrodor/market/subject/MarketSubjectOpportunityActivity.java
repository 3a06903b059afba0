/*
 * Lists subject investment opportunities in a pull-to-refresh list, loading them in pages of 20
 * and filling each entry with live quote figures before showing it. A pull-down or a retry loads
 * from offset 0, and a pull-up loads from the current item count. Each load first fetches the
 * nodes, then requests quotes for every node and child, copies the matched figures onto them and
 * hands the list to the adapter. The four show methods switch between the loading, error, empty
 * and list states, and every result path ends the refresh with onRefreshComplete.
 */
package com.velrodor.market.subject;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPEmptyView;

import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;

import model2.StockBase;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;

import geo.Coordinate;
import geo.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import advisor.list.ChatItemAdapter;

/**
 * 行情---专题---投资机会
 */
public class MarketSubjectOpportunityActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {
    private UPEmptyView errorView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPPullToRefreshRecyclerView refreshList;
    private ChatItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activitySubjectOpportunity);
        findViewById(IdRes.subjectOpportunityBack).setOnClickListener(this);
        findViewById(IdRes.subjectOpportunitySearch).setOnClickListener(this);
        errorView = (UPEmptyView) findViewById(IdRes.subjectOpportunityError);
        errorView.setButtonClickListener(this);
        emptyView = (UPEmptyView) findViewById(IdRes.subjectOpportunityEmpty);
        loadingView = findViewById(IdRes.subjectOpportunityLoading);
        refreshList = (UPPullToRefreshRecyclerView) findViewById(IdRes.subjectOpportunityList);
        refreshList.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        refreshList.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshList.setEmptyView(emptyView);
        RecyclerView recyclerView = refreshList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatItemAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.velrodor.common.widget.DividerDecoration(this, getResources().getDimensionPixelSize(DimenRes.listDividerHeight)));
        refreshList.setRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on every resume, so they redraw with the values the nodes currently
        // hold.
        adapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        // The error view appears only while neither the empty view nor the list is visible. Once
        // content has been shown, a failed load leaves it in place and only the network toast
        // reports the failure.
        if (emptyView.getVisibility() != View.VISIBLE && refreshList.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingView() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * position is the offset of the first item to fetch and also marks the kind of load: 0 for a
     * fresh load, above 0 for a next page.
     */
    private void loadData(final int position) {
        QuoteRequests.loadRange(this, position, 20, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo result) {
                if (result.isNone()) {
                    final List<Node> list = result.getDetails();
                    // On an empty page, an empty adapter shows the empty view, and a next-page
                    // load over existing rows only toasts that there is no more data. A pull-down
                    // over existing rows changes nothing.
                    if (list == null || list.isEmpty()) {
                        if (adapter.getItemCount() == 0) {
                            showEmptyView();
                        } else if (position > 0) {
                            app.toast.ToastUtil.makeText(MarketSubjectOpportunityActivity.this, StringRes.noMoreData, Toast.LENGTH_SHORT).show();
                        }
                        refreshList.onRefreshComplete();
                        return;
                    }
                    // The type flag is set, and one field is added per node and per child, using
                    // the same pairs that are later composed into lookup keys.
                    QueryParams params = new QueryParams();
                    params.setTypeFlag(true);
                    for (Node data : list) {
                        params.addField(data.level, data.title);
                        if (data.children != null) {
                            for (Coordinate child : data.children) {
                                params.addField(child.type, child.label);
                            }
                        }
                    }

                    // 补充行情数据后再刷新列表
                    MarketApi.requestStockHq(MarketSubjectOpportunityActivity.this, params, new DataCallback() {
                        @Override
                        public void onData(MarketDataSet result) {
                            if (result.<StockData>getStockList() != null) {
                                // Quotes are indexed by a key composed from market and code; if
                                // two quotes share a key, the later one wins.
                                Map<String, StockBase> datas = new HashMap<>(result.<StockData>getStockList().size());
                                for (StockData data : result.<StockData>getStockList()) {
                                    datas.put(AppUtils.composeKey(data.market, data.code), data);
                                }
                                for (Node node : list) {
                                    // A node with no matching quote keeps its earlier x and
                                    // nowPrice; children take only the change ratio, stored in
                                    // lat.
                                    StockBase data = datas.get(AppUtils.composeKey(node.level, node.title));
                                    if (data != null) {
                                        node.x = data.changeRatio;
                                        node.nowPrice = data.nowPrice;
                                    }
                                    if (node.children != null) {
                                        for (Coordinate child : node.children) {
                                            data = datas.get(AppUtils.composeKey(child.type, child.label));
                                            if (data != null) {
                                                child.lat = data.changeRatio;
                                            }
                                        }
                                    }
                                }
                                // The second argument is true for next-page loads, for example
                                // position 20 after a pull-up over 20 rows, and false for a load
                                // from 0.
                                adapter.setItems(list, position > 0);
                                showListView();
                            }
                            // This also runs when the quote list is null, so the refresh ends
                            // while the list stays as it was.
                            refreshList.onRefreshComplete();
                        }
                    });
                } else {
                    showErrorView();
                    app.toast.ToastUtil.makeText(MarketSubjectOpportunityActivity.this, StringRes.networkError, Toast.LENGTH_SHORT).show();
                    refreshList.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase ptrBase) {
        // The item count is the next offset: with 40 rows shown, the request starts at 40 and asks
        // for 20 more.
        loadData(adapter.getItemCount());
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase ptrBase) {
        loadData(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.subjectOpportunityBack) {
            finish();
        } else if (v.getId() == IdRes.subjectOpportunityError) {
            showLoadingView();
            loadData(0);
        } else if (v.getId() == IdRes.subjectOpportunitySearch) {
            AppRouter.openSearch(this);
        }
    }
}
