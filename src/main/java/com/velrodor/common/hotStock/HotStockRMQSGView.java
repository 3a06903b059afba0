/*
 * A single-list variant of the hot stock page. It always queries id 57 through requestRegIndex,
 * with no permission check. It sorts the returned profiles descending by the frame block's rise,
 * keeps the top five and feeds them to a NewsAdapter in the grid. Switching between the grid,
 * empty and loading views, the attach guard on replies and the retry on tapping the empty view
 * follow the same pattern as HotStockCommonView. start issues the request and stop cancels id 0.
 */
package com.velrodor.common.hotStock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.toast.ToastUtil;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import com.velrodor.base.utils.NetworkUtil;

import com.velrodor.common.widget.UPAdapterGridView;

import model2.Profile2;

import news.DataLoader;
import news.LoaderCallback;
import news.NewsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotStockRMQSGView extends FrameLayout implements DataLoader, View.OnClickListener {
    private MarketRequester presenter;

    private UPAdapterGridView gridView;
    private View emptyView;
    private View loginView;

    /**
     * Rows here are bound through NewsAdapter instead of StockAdapter, so no lock index or type is
     * passed to the adapter.
     */
    private NewsAdapter adapter;
    /**
     * True only while the view is attached to a window; the request callback returns early
     * otherwise.
     */
    private boolean attached;

    /**
     * Holds the current top-five result; its emptiness decides whether the loading view or the
     * empty view is shown.
     */
    private List<Profile2> stocks = new ArrayList<>();
    // Sorts descending; items without data go last.
    private Comparator<Profile2> comparator = new Comparator<Profile2>() {
        @Override
        public int compare(Profile2 o1, Profile2 o2) {
            int result = 0;
            Profile2.Block b1 = o1.frame;
            Profile2.Block b2 = o2.frame;
            if (b1 != null && b2 != null) {
                result = AppUtils.compareWithEpsilon(b1.rangeRise, b2.rangeRise);
            } else if (b1 == null && b2 == null) {
                result = 0;
            } else if (b1 == null) {
                result = -1;
            } else {
                result = 1;
            }
            // Negation makes the order descending; for example, a null frame on o1 gives -1, which
            // is returned as 1 and places o1 after o2.
            return -result;
        }
    };

    public HotStockRMQSGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotStockRMQSGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the same layout and view ids as HotStockCommonView, so the three-view switching
        // below matches it.
        LayoutInflater.from(context).inflate(LayoutRes.hot_stock_list, this);
        presenter = new MarketRequester(context);
        gridView = findViewById(ResourceIds.hot_stock_grid);
        emptyView = findViewById(ResourceIds.hot_stock_empty);
        emptyView.setOnClickListener(this);
        loginView = findViewById(ResourceIds.hot_stock_loading);

        adapter = new NewsAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void setCallback(LoaderCallback callback) {

    }

    private void handleResponse(MarketDataSet responseSet) {
        // Success replaces the list: twelve profiles are sorted and trimmed to five, two stay as
        // two, and a null list leaves the empty view showing.
        if (responseSet.isSuccessful()) {
            stocks.clear();
            List<Profile2> profiles = responseSet.getProfile2List();
            if (profiles != null) {
                Collections.sort(profiles, comparator);
                List<Profile2> sublist = (profiles.size() > 5) ? profiles.subList(0, 5) : profiles;
                stocks.addAll(sublist);
            }
            adapter.setItems(stocks);
            if (stocks.isEmpty()) {
                showEmpty();
            } else {
                showList();
            }
        } else {
            // A failed reply keeps whatever rows are already displayed.
            if (stocks.isEmpty()) {
                showEmpty();
            }
        }
    }

    private void showList() {
        gridView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loginView.setVisibility(GONE);
    }

    private void showEmpty() {
        gridView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        loginView.setVisibility(GONE);
    }

    private void showLogin() {
        gridView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loginView.setVisibility(VISIBLE);
    }

    private void requestData() {
        // The loading view appears only on first load or after an empty result, so a refresh does
        // not blank existing rows.
        if (stocks.isEmpty()) {
            showLogin();
        }
        QueryParams params = new QueryParams();
        params.setSingleId(57);
        params.setLimit(0);
        // Id 0 matches cancel(0) in stopRequest().
        presenter.requestRegIndex(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet responseSet) {
                if (!attached) {
                    return;
                }
                handleResponse(responseSet);
            }
        });
    }

    /**
     * Cancels the in-flight request, both when the page is hidden and before a retry.
     */
    private void stopRequest() {
        presenter.cancel(0);
    }

    @Override
    public void start() {
        requestData();
    }

    @Override
    public void stop() {
        stopRequest();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Retry tap on the empty view: the previous request is cancelled before a new one is issued;
     * when offline, only a toast is shown.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == ResourceIds.hot_stock_empty) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                stopRequest();
                requestData();
            } else {
                ToastUtil.makeText(getContext(), ResourceIds2.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
