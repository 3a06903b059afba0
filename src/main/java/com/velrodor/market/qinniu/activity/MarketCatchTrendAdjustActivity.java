/*
 * Shows a pull-to-refresh list of stock-adjustment batches of one type, fetched 20 batches at a
 * time and flattened into rows: for each batch, a title row, a divider row, then one row per
 * stock. loadPage appends each page to the shared items list and hands it to the adapter, then
 * loadQuotes fetches quotes for the stock rows. Pulling down restarts from offset 0 and pulling up
 * moves the offset forward by 20. While the list scrolls, quote requests are cancelled, and when
 * it comes to rest, quotes are requested again for the visible stock rows only.
 */
package com.velrodor.market.qinniu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import app.adapter.MixedListAdapter;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.toast.ToastUtil;

import app.ui3.BaseActivity;

import model2.Batch;

import ui.marker.StockGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 猎手-调仓
 */
public class MarketCatchTrendAdjustActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {
    private MarketRequester requester;
    private LinearLayoutManager layoutManager;
    private MixedListAdapter adapter;
    /**
     * Flat row list whose indexes are read as adapter positions in getStockItems; row type 0 is a
     * batch title, 1 a divider and 2 a stock.
     */
    private List<StockGroup> items = new ArrayList<>();
    /**
     * Batch index sent as the start of the next page; it moves in steps of 20, the page size used
     * in loadPage.
     */
    private int offset = 0;
    /**
     * Set from the last response; while true, a pull-up shows a no-more-data toast instead of
     * requesting.
     */
    private boolean reachedEnd;
    /**
     * Adjustment type sent as the request's single id; it stays 57 when the launching intent
     * carries no "adjust_type" extra.
     */
    private int adjustType = 57;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            adjustType = getIntent().getIntExtra("adjust_type", 57);
        }

        requester = new MarketRequester(this);

        setContentView(LayoutRes.marketCatchTrendAdjustActivity);
        UPPullToRefreshRecyclerView refreshView = (UPPullToRefreshRecyclerView) findViewById(IdRes.catchTrendAdjustList);
        // BOTH enables pull-down (reload from the start) and pull-up (next page).
        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new MixedListAdapter(this));
        // Cancels quote requests while the list moves and requests quotes for the visible rows
        // once it stops.
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        findViewById(IdRes.catchTrendAdjustBack).setOnClickListener(this);

        loadPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.catchTrendAdjustBack) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // The reset happens before the request returns, so a failed reload leaves the list
        // cleared.
        offset = 0;
        reachedEnd = false;
        items.clear();
        loadPage();
        // The refresh indicator is closed at once, not when the page arrives.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        if (!reachedEnd) {
            // Advanced before the request; the failure branch in loadPage steps it back.
            offset += 20;
            loadPage();
        } else {
            ToastUtil.makeText(this, StringRes.catchNoMoreData, Toast.LENGTH_SHORT).show();
        }
        refreshView.onRefreshComplete();
    }

    /**
     * Collects stock rows (type 2): every one in the list when includePrev is true, otherwise only
     * those at the visible positions. Example: visible positions -1..12 with 8 rows clamp to 0..7.
     */
    private List<StockGroup> getStockItems(boolean includePrev) {
        List<StockGroup> items = new ArrayList<>();
        if (this.items != null && !this.items.isEmpty()) {
            if (includePrev) {
                for (StockGroup item : this.items) {
                    if (item.type == 2) {
                        items.add(item);
                    }
                }
            } else {
                int firstPos = this.layoutManager.findFirstVisibleItemPosition();
                int lastPos = this.layoutManager.findLastVisibleItemPosition();
                // findFirst/LastVisibleItemPosition return -1 when nothing is laid out, and the
                // adapter may show more rows than items holds, so both ends are clamped into
                // range.
                firstPos = Math.max(0, firstPos);
                lastPos = Math.min(lastPos, this.items.size() - 1);
                for (int pos = firstPos; pos <= lastPos; pos++) {
                    final StockGroup item = this.items.get(pos);
                    if (item.type == 2) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    private void loadPage() {
        QueryParams params = new QueryParams();
        params.setSingleId(adjustType);
        params.setStart(offset);
        // The second value is the page length, not an end index, which is why a full page is
        // compared against 20 below.
        params.setEnd(20);
        MarketApi.requestStockAdjustment(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (data.isSuccessful()) {
                    List<Batch> batches = data.getBatches();
                    if (batches == null || batches.isEmpty()) {
                        reachedEnd = true;
                    } else {
                        // Counts batches, not rows. Example: 15 batches in a page of 20 means this
                        // was the last page.
                        reachedEnd = batches.size() < 20;
                        for (Batch batch : batches) {
                            final StockGroup title = new StockGroup(0);
                            title.key = batch.key;
                            items.add(title);

                            final StockGroup divider = new StockGroup(1);
                            items.add(divider);

                            if (batch.items != null && !batch.items.isEmpty()) {
                                for (Batch.Item item : batch.items) {
                                    final StockGroup stockItem = new StockGroup(2);
                                    stockItem.item = item;
                                    items.add(stockItem);
                                }
                            }
                        }
                        // The adapter receives the whole accumulated list, not just the new page.
                        adapter.setItems(items);

                        loadQuotes(true);
                    }
                } else if (offset > 0) {
                    // A failed pull-up steps the offset back, so the next pull-up asks for the
                    // same page again.
                    offset -= 20;
                }
            }
        });
    }

    /**
     * With includePrev true, asks for quotes for every stock row; on success it chains a second
     * call with false, which refreshes only the visible rows.
     */
    private void loadQuotes(final boolean includePrev) {
        // Only one quote request lives at a time, under cache id 0, the same id requestStockHq
        // uses below.
        cancelQuotes();
        final List<StockGroup> items = getStockItems(includePrev);
        if (items.isEmpty()) {
            return;
        }

        final QueryParams params = new QueryParams();
        for (StockGroup item : items) {
            // Rows built from a batch item always have item set, so this only skips rows without
            // one.
            if (item.item != null) {
                params.addField(item.item.market, item.item.code);
            }
        }
        requester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (data.isSuccessful()) {
                    adapter.applyQuotes(data.getStocks());

                    if (includePrev) {
                        loadQuotes(false);
                    }
                }
            }
        });
    }

    private void cancelQuotes() {
        requester.cancel(0);
    }

    /**
     * Any state other than idle (dragging or settling) cancels the pending request, so quotes are
     * fetched only once per stop.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadQuotes(false);
            } else {
                cancelQuotes();
            }
        }
    };
}
