/*
 * Shows six market-list tabs for a chosen trade day, and labels each tab with a count from a
 * separate pool statistics request. onCreate resolves today's trade day into date before initView
 * builds the fragments with it. onResume, pull-down refresh and date changes reissue loadStats,
 * whose callback refills statItems and asks the adapter to rebind so bindView can look counts up
 * through findStatItem. resumed4 gates both the callback and date-triggered reloads, and tabIndex
 * follows the tab host so refresh and the history screen act on the visible tab.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPFragmentTabHost;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.MarketListFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.DateFormats;
import model2.StockData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarketTJUnitPoolActivity extends BaseActivity implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener, UPPullToRefreshBase.OnRefreshListener {

    private UPFragmentTabHost tabHost;
    private PoolTabAdapter tabAdapter;

    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private TextView dateView;

    /**
     * Index of the selected tab, updated by onTabChanged; it picks the fragment to reload on
     * pull-down refresh and is passed to the history screen as the "index" extra.
     */
    private int tabIndex = 0;
    /**
     * Selected day as the int key produced by timeMillisToDateKey; it stays 0 until a trade day is
     * found, and while it is 0 the picker opens on the current time.
     */
    private int date = 0;

    /**
     * Set true in onResume and false in onDestroy; stats responses arriving while it is false are
     * dropped, and changeDate reloads stats only while it is true.
     */
    private boolean resumed4 = false;

    /**
     * Latest per-market stats from loadStats; replaced wholesale on each successful response and
     * read by the adapter when binding tabs.
     */
    private List<StockData.Bounds> statItems = new ArrayList<StockData.Bounds>();

    /**
     * Linear search by id that skips null entries; a null result means no item matches the
     * fragment's market id, and bindView then shows no count.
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
     * Requests counts for the same six ids the tabs are built with, for the current date; the
     * order of the triples does not matter because results are matched to tabs by id.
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
                // Returning here also skips onRefreshComplete, so a refresh indicator is left
                // untouched after onDestroy.
                if (!resumed4) {
                    return;
                }
                // A failed response keeps the previous counts; the refresh indicator is stopped
                // either way.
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

    /**
     * A 0 from yyyyMMddToMillis means the key could not be converted, so "--" is shown instead of
     * a date and weekday.
     */
    private void showDate(int value) {
        long time = AppUtils.yyyyMMddToMillis(value);
        if (time != 0) {
            Date date = new Date(time);
            dateView.setText(DateFormats.dateFormat.format(date) + "  " + AppUtils.weekdayFormat.format(date));
        } else {
            dateView.setText("--");
        }
    }

    private void pickDate(Context context) {
        // Opens on the stored day, or on the current time when no day has been set yet.
        DatePickerHelper helper = new DatePickerHelper(context, date == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(date));
        helper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar date) {
                int value = AppUtils.timeMillisToDateKey(date.getTimeInMillis());
                // The picked day is passed through getTradeDayOrSelf before it is stored, as in
                // onCreate.
                int level = MarketApi.getTradeDayOrSelf(value, 0);
                // A -1 result leaves the current day unchanged, matching the check in onCreate.
                if (level != -1) {
                    changeDate(level);
                }
            }
        });
        // Days after today cannot be chosen.
        helper.setMaxDate(System.currentTimeMillis());
        helper.show();
    }

    /**
     * Picking the same day again does nothing; otherwise the new value goes to every fragment
     * through setSortId, the label is redrawn and, if resumed, counts are reloaded for the new
     * day.
     */
    private void changeDate(int value) {
        if (this.date != value) {
            this.date = value;

            // The null checks cover a call made before initView has created the adapter and its
            // fragments.
            if (tabAdapter != null) {
                Fragment[] fragments = tabAdapter.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((MarketListFragment) fragment).setSortId(this.date);
                    }
                }
            }
            showDate(this.date);

            if (resumed4) {
                loadStats();
            }
        }
    }

    /**
     * Must run after date is set in onCreate, because each fragment is created with the date at
     * that moment; setFragments comes after setTabAdapter so updateTabs works on an adapter
     * already attached to the host.
     */
    private void initView() {
        tabHost = findViewById(IdRes.drawer);
        tabHost.setup(getSupportFragmentManager(), IdRes.drawer_indicator_content);
        tabHost.setOnTabChangedListener(this);
        tabAdapter = new PoolTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        tabAdapter.setFragments(new Fragment[]{
                MarketListFragment.newInstance(1131, date),
                MarketListFragment.newInstance(1126, date),
                MarketListFragment.newInstance(1127, date),
                MarketListFragment.newInstance(1128, date),
                MarketListFragment.newInstance(1129, date),
                MarketListFragment.newInstance(1130, date)
        });
        // tabIndex is still 0 here, so the first tab starts selected.
        tabHost.setSelectTabIndex(tabIndex);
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
        // Counts are reloaded alongside the visible tab's list; the pull indicator is stopped by
        // the stats callback, not by the fragment.
        loadStats();
        if (tabAdapter != null) {
            Fragment[] fragments = tabAdapter.getFragments();
            // Only the fragment at tabIndex is reloaded, which relies on tabIndex staying within
            // the six-element array.
            if (fragments != null) {
                ((MarketListFragment) fragments[tabIndex]).loadData(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.stock_pool_close) {
            finish();
        } else if (id == IdRes.stock_pool_refresh) {
            // the refresh button has no action here
        } else if (id == IdRes.market_tz_date_btn) {
            pickDate(context);
        } else if (id == IdRes.stock_pool_history_btn) {
            // Hands the selected tab and day to the history screen, which reads them back as the
            // "index" and "date" extras.
            startActivity(new Intent(this, MarketTJUnitPoolHistoryActivity.class).putExtra("index", tabIndex).putExtra("date", date));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_tj_unit_pool_activity);

        findViewById(IdRes.stock_pool_close).setOnClickListener(this);
        findViewById(IdRes.stock_pool_refresh).setOnClickListener(this);
        findViewById(IdRes.stock_pool_history_btn).setOnClickListener(this);

        refreshLayout = findViewById(IdRes.market_tz_layout);
        refreshLayout.setOnRefreshListener(this);

        // Starts from today's key passed through getTradeDayOrSelf; on -1 the date stays 0 and
        // showDate prints "--".
        int dateValue = MarketApi.getTradeDayOrSelf(AppUtils.timeMillisToDateKey(System.currentTimeMillis()), 0);
        if (dateValue != -1) {
            this.date = dateValue;
        }
        // The date label doubles as the button that opens the picker.
        dateView = findViewById(IdRes.market_tz_date_btn);
        dateView.setOnClickListener(this);
        showDate(this.date);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed4 = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before loadStats so the response is not dropped.
        resumed4 = true;
        loadStats();
    }

    private class PoolTabAdapter extends UPFragmentTabHost.TabAdapter {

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

            // Assumes tabIndex is within fragments, which holds for the six tabs setFragments
            // installs.
            MarketListFragment fragment = (MarketListFragment) fragments[tabIndex];
            String pageName = fragment.getPageNameFor(view.getContext());
            titleView.setText(TextUtils.isEmpty(pageName) ? "--" : pageName);

            StockData.Bounds statItem = findStatItem(fragment);
            // The count is hidden when no stat matches or its total is zero or negative.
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
         * Stores the array and calls updateTabs so the host rebuilds its tabs from it.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
