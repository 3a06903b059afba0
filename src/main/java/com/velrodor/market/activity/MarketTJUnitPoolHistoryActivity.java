/*
 * Shows the same six market-list tabs as the pool screen, each created with an extra true
 * argument, for the tab and day received through the "index" and "date" intent extras. onCreate
 * reads those extras and hides the history bar before initView creates the fragments, so the
 * fragments are built with the received date. loadStats runs on resume and on pull-down refresh
 * and fetches per-market counts for that day; its callback refills statItems and asks the adapter
 * to rebind the tab labels. resumed5 decides whether a response is applied, and tabIndex follows
 * the tab host so refresh reloads the visible tab.
 */
package com.velrodor.market.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.MarketListFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import model2.StockData;

import java.util.ArrayList;
import java.util.List;

public class MarketTJUnitPoolHistoryActivity extends BaseActivity implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener, UPPullToRefreshBase.OnRefreshListener {

    private UPFragmentTabHost tabHost;
    private PoolHistoryTabAdapter tabAdapter;

    private TextView titleView;
    /**
     * Starts from the "index" extra and then follows onTabChanged; it is used to select, scroll to
     * and refresh a tab.
     */
    private int tabIndex;

    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private TextView dateView;

    /**
     * Day key from the "date" extra, 0 when the extra is absent; it is used unchanged for both the
     * fragments and the stats query.
     */
    private int date = 0;

    /**
     * Set true in onResume and false in onDestroy; stats responses arriving while it is false are
     * ignored.
     */
    private boolean resumed5 = false;

    private List<StockData.Bounds> statItems = new ArrayList<StockData.Bounds>();

    /**
     * Returns the first non-null item whose id equals the fragment's market id, or null when none
     * does.
     */
    private StockData.Bounds findStatItem(MarketListFragment fragment) {
        for (StockData.Bounds item : statItems) {
            if (item == null) {
                continue;
            }
            if (item.id == fragment.getMarketId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Queries the same six ids the tabs are built from; results are matched to tabs by id, not by
     * position.
     */
    private void loadStats() {
        QueryParams params = new QueryParams();
        params.setLimit(date);
        params.addTriple(2, 1131, 0);
        params.addTriple(2, 1126, 0);
        params.addTriple(2, 1127, 0);
        params.addTriple(2, 1128, 0);
        params.addTriple(2, 1129, 0);
        params.addTriple(2, 1130, 0);
        MarketApi.requestPoolStat(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!resumed5) {
                    return;
                }
                // On failure the previous counts stay; the refresh indicator is stopped in both
                // cases, but not when the response is ignored.
                if (dataSet.isSuccessful()) {
                    statItems.clear();
                    List<StockData.Bounds> result = dataSet.getBounds();
                    if (null != result) {
                        statItems.addAll(result);
                    }
                    tabAdapter.notifyDataChanged();
                }
                refreshLayout.onRefreshComplete();
            }
        });
    }

    private void initView() {
        tabHost = findViewById(IdRes.drawer);
        tabHost.setup(getSupportFragmentManager(), IdRes.drawer_indicator_content);
        tabHost.setOnTabChangedListener(this);
        tabAdapter = new PoolHistoryTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        tabAdapter.setFragments(new Fragment[]{
                MarketListFragment.newInstance(1131, date, true),
                MarketListFragment.newInstance(1126, date, true),
                MarketListFragment.newInstance(1127, date, true),
                MarketListFragment.newInstance(1128, date, true),
                MarketListFragment.newInstance(1129, date, true),
                MarketListFragment.newInstance(1130, date, true)
        });
        // Selects the tab received from the pool screen.
        tabHost.setSelectTabIndex(tabIndex);
        // The scroll is queued with post so it runs after onCreate returns, once the tab strip is
        // attached to the window.
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                tabHost.scrollToTab(tabIndex, false);
            }
        });
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    public void onTabChanged(int index, boolean byClick) {
        this.tabIndex = index;
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // Reloads the counts and the visible tab's list; the pull indicator is stopped by the
        // stats callback.
        loadStats();
        if (tabAdapter != null) {
            Fragment[] fragments = tabAdapter.getFragments();
            // tabIndex must be a valid index into fragments here; this holds while it comes from
            // the host or from an in-range extra.
            if (fragments != null) {
                ((MarketListFragment) fragments[tabIndex]).loadData(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getContext();
        // Only the close button is handled; other clicks routed here have no effect.
        if (v.getId() == IdRes.stock_pool_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_tj_unit_pool_activity);

        // The extras are read before initView because the fragments and the selected tab are built
        // from them.
        this.tabIndex = getIntent().getIntExtra("index", 0);
        this.date = getIntent().getIntExtra("date", 0);

        // This screen uses the pool screen's layout, so the title is set here and the history bar
        // is hidden.
        titleView = findViewById(IdRes.stock_pool_page_title);
        titleView.setText(getResources().getString(StringRes.up_market_tz_pool_title));

        findViewById(IdRes.stock_pool_close).setOnClickListener(this);
        findViewById(IdRes.stock_pool_refresh).setOnClickListener(this);

        findViewById(IdRes.stock_pool_history_bar).setVisibility(View.GONE);

        refreshLayout = findViewById(IdRes.market_tz_layout);
        refreshLayout.setOnRefreshListener(this);

        dateView = findViewById(IdRes.market_tz_date_btn);
        dateView.setOnClickListener(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed5 = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before loadStats so the response can be applied.
        resumed5 = true;
        loadStats();
    }

    private class PoolHistoryTabAdapter extends UPFragmentTabHost.TabAdapter {

        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_tj_unit_pool_tab_item, parent, false);
        }

        @Override
        public void bindView(View view, int tabIndex, int currentIndex) {
            TextView titleView = view.findViewById(IdRes.title);
            TextView countView = view.findViewById(IdRes.value);
            View indicatorView = view.findViewById(IdRes.indicator_view);

            // Relies on tabIndex lying within the six fragments installed by setFragments.
            MarketListFragment fragment = (MarketListFragment) fragments[tabIndex];
            String pageName = fragment.getPageNameFor(view.getContext());
            titleView.setText(TextUtils.isEmpty(pageName) ? "--" : pageName);

            StockData.Bounds statItem = findStatItem(fragment);
            // The count is shown only when a matching stat has a total above zero.
            if (statItem != null && statItem.total > 0) {
                countView.setText(String.valueOf(statItem.total));
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }

            // Both branches set the selected state, typeface and indicator, so a reused view keeps
            // nothing from its previous binding.
            if (tabIndex == currentIndex) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the array and calls updateTabs so the host rebuilds its tabs.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
