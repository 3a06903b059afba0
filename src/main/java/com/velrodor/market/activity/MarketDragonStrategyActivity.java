/*
 * Shows five strategy lists as tabs of StrategyListFragment under one date header, with
 * pull-to-refresh and a date picker. While the user has not picked a date, each value reported by
 * the RefreshScheduler goes through selectDate, which stores it, updates the header and calls
 * setTab on every tab. Picking a date sets mDateChanged, pauses the scheduler and applies the
 * adjusted date the same way. The scheduler runs only between onResume and onPause, and the launch
 * URI's "tab" parameter chooses the first tab shown.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.market.StrategyListFragment;
import app.market.data.MarketApi;
import res.R;
import app.ui3.BaseFragment;
import app.ui3.RefreshScheduler;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPFragmentTabHost;

import java.util.Calendar;
import java.util.Date;

import listener.OnRefreshListener;

import ui.refresh.RefreshLayout;

/**
 * 策略榜单Activity
 */
public class MarketDragonStrategyActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, UPFragmentTabHost.OnTabChangedListener {

    private UPPullToRefreshNestedScrollLayout mRefreshLayout;
    private UPFragmentTabHost mTabHost;
    private TextView mDateView;

    /**
     * A yyyyMMdd key; 0 means no date is set yet, so the picker then opens on the current time.
     */
    private int mCurrentDate = 0;
    /**
     * Once the picker sets it, it stays true, and scheduler values are ignored from then on.
     */
    private boolean mDateChanged = false;
    private RefreshScheduler.ValueListener mValueListener = new RefreshScheduler.ValueListener() {
        @Override
        public void onValueChanged(int value) {
            // Scheduler values go through selectDate and are stored, so the same value arriving
            // again does not re-notify the tabs.
            if (!mDateChanged) {
                selectDate(value);
            }
        }
    };
    private StrategyTabAdapter mTabAdapter;
    private RefreshScheduler mPollHelper;

    private void showDatePicker(Context context) {
        // Starts the picker on the stored date, or on now when nothing is stored.
        DatePickerHelper picker = new DatePickerHelper(context, mCurrentDate == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(mCurrentDate));
        picker.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar date) {
                // Set first so that later scheduler callbacks cannot override the date picked by
                // hand.
                mDateChanged = true;
                // The picked day becomes a yyyyMMdd key and passes through MarketApi.getTradeDayOrSelf
                // with 0 before it is applied.
                int yyyyMMdd = AppUtils.timeMillisToDateKey(date.getTimeInMillis());
                selectDate(MarketApi.getTradeDayOrSelf(yyyyMMdd, 0));
                // Pauses the scheduler so it stops reporting values after a manual pick.
                mPollHelper.setPaused(true);
            }
        });
        // Future dates are excluded from the picker.
        picker.setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    private void selectDate(int date) {
        // A value equal to the stored one changes nothing. For example, the scheduler reporting
        // the same key twice reaches the tabs only once.
        if (mCurrentDate != date) {
            mCurrentDate = date;
            updateDateText(date);
            Fragment[] fragments = mTabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                ((StrategyListFragment) fragment).setTab(date);
            }
        }
    }

    private void updateDateText(int yyyyMMdd) {
        long date = AppUtils.yyyyMMddToMillis(yyyyMMdd);
        // A conversion result of 0 shows "--" in place of the formatted date and weekday.
        if (date != 0) {
            Date dateObj = new Date(date);
            mDateView.setText(AppUtils.slashDateFormat.format(dateObj) + " " + AppUtils.weekdayFormat.format(dateObj));
        } else {
            mDateView.setText("--");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Fragment fragment = mTabHost.getSelectFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).loadData(2);
        }

        mRefreshLayout.onRefreshComplete();
    }

    @Override
    public void onTabChanged(int index, boolean changed) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.market_strategy_back) {
            finish();
        } else if (v.getId() == R.id.market_strategy_date) {
            showDatePicker(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_strategy);
        findViewById(R.id.market_strategy_back).setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.market_strategy_date);
        mDateView.setOnClickListener(this);

        mRefreshLayout = (UPPullToRefreshNestedScrollLayout) findViewById(R.id.market_strategy_refresh_layout);
        mRefreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshLayout.setOnRefreshListener(this);

        mTabHost = (UPFragmentTabHost) findViewById(R.id.market_strategy_tabhost);
        mTabHost.setup(getSupportFragmentManager(), R.id.market_strategy_content);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setTabAdapter(mTabAdapter = new StrategyTabAdapter());

        // All five tabs are created while mCurrentDate is still 0, with list ids 1160 to 1164 and
        // page names that supply the tab titles.
        mTabAdapter.setFragments(new Fragment[] {
                StrategyListFragment.newInstance(1160, mCurrentDate).setPageNameChained("ltqd"),
                StrategyListFragment.newInstance(1161, mCurrentDate).setPageNameChained("ltzs"),
                StrategyListFragment.newInstance(1162, mCurrentDate).setPageNameChained("lteb"),
                StrategyListFragment.newInstance(1163, mCurrentDate).setPageNameChained("ltjy"),
                StrategyListFragment.newInstance(1164, mCurrentDate).setPageNameChained("qslt")
        });
        // Falls back to the first tab when there is no URI, no "tab" parameter, or no fragment
        // matching it.
        int tab = 0;
        Intent intent = getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                String tabId = uri.getQueryParameter("tab");
                tab = AppUtils.findFragmentIndex(mTabAdapter.getFragments(), tabId, 0);
            }
        }
        mTabHost.switchToTab(tab, true);
        // Created after the adapter holds its fragments, because selectDate iterates them when a
        // value arrives.
        mPollHelper = new RefreshScheduler(this, mValueListener);
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause and restarted after super.onResume, so polling stops
        // whenever the screen leaves the foreground.
        mPollHelper.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPollHelper.start();
    }

    /**
     * Supplies the strategy fragments and tab views to UPFragmentTabHost, taking each title from
     * the fragment's page name.
     */
    private static class StrategyTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        private static String getFragmentTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            } else {
                return null;
            }
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.market_tab_divider, parent, false);
        }

        @Override
        public void bindView(View itemView, int index, int selectTab) {
            TextView nameView = (TextView) itemView.findViewById(R.id.tab_name);
            View dividerView = itemView.findViewById(R.id.tab_divider);
            // The index must be within the fragments array set through setFragments.
            Fragment fragment = fragments[index];
            String title = getFragmentTitle(itemView.getContext(), fragment);
            // A missing or empty title is displayed as "--".
            nameView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // Only the selected tab is bold and shows its divider.
            if (index == selectTab) {
                nameView.setSelected(true);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                dividerView.setVisibility(View.VISIBLE);
            } else {
                nameView.setSelected(false);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                dividerView.setVisibility(View.GONE);
            }
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            // Rebuilds the tab views after the array is replaced.
            updateTabs();
        }
    }
}
