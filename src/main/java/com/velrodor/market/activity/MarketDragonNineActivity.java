/*
 * Shows nine ranking lists as tabs of StockListFragment3 under one date header, with
 * pull-to-refresh and a date picker. A RefreshScheduler runs between onResume and onPause and
 * reports a value. Until the user picks a date, each reported value updates the header and is
 * pushed to every tab through setSortType. Picking a date sets mDateChanged, pauses the scheduler
 * and applies the adjusted date to all tabs through selectDate. The launch URI's "tab" parameter
 * chooses the first tab shown.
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
import app.market.StockListFragment3;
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
 * 九个榜单分页的页面
 */
public class MarketDragonNineActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, UPFragmentTabHost.OnTabChangedListener {

    private UPPullToRefreshNestedScrollLayout mRefreshLayout;
    private UPFragmentTabHost mTabHost;
    private TextView mDateView;

    /**
     * A yyyyMMdd key; 0 means no date has been chosen yet, and the picker then opens on the
     * current time.
     */
    private int mCurrentDate = 0;
    /**
     * Once set by the picker it is never cleared, so from then on scheduler values are ignored for
     * the rest of this activity's life.
     */
    private boolean mDateChanged = false;
    /**
     * Pushes the scheduler value to the header and every tab directly, without storing it in
     * mCurrentDate, so a later selectDate with the same number still applies it.
     */
    private RefreshScheduler.ValueListener mValueListener = new RefreshScheduler.ValueListener() {
        @Override
        public void onValueChanged(int value) {
            if (!mDateChanged) {
                updateDateText(value);
                Fragment[] fragments = mTabAdapter.getFragments();
                for (Fragment fragment : fragments) {
                    ((StockListFragment3) fragment).setSortType(value);
                }
            }
        }
    };
    private NineTabAdapter mTabAdapter;
    private RefreshScheduler mPollHelper;

    private void showDatePicker(Context context) {
        // Opens on today when no date is set; otherwise it converts the stored key back to
        // milliseconds.
        DatePickerHelper picker = new DatePickerHelper(context, mCurrentDate == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(mCurrentDate));
        picker.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar date) {
                // Set before applying the date so a scheduler callback cannot overwrite the user's
                // choice.
                mDateChanged = true;
                // The picked day becomes a yyyyMMdd key and passes through MarketApi.getTradeDayOrSelf
                // with 0 before it is applied.
                int yyyyMMdd = AppUtils.timeMillisToDateKey(date.getTimeInMillis());
                selectDate(MarketApi.getTradeDayOrSelf(yyyyMMdd, 0));
                // Pausing the scheduler keeps it from pushing further values once a date has been
                // picked by hand.
                mPollHelper.setPaused(true);
            }
        });
        // Dates after the current moment cannot be picked.
        picker.setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    private void selectDate(int date) {
        // Picking the same key again is a no-op, so the tabs are not reset with an unchanged
        // value.
        if (mCurrentDate != date) {
            mCurrentDate = date;
            updateDateText(date);
            Fragment[] fragments = mTabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                ((StockListFragment3) fragment).setSortType(date);
            }
        }
    }

    private void updateDateText(int yyyyMMdd) {
        long date = AppUtils.yyyyMMddToMillis(yyyyMMdd);
        // A conversion result of 0 shows "--" in place of a formatted date and weekday.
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
        if (v.getId() == R.id.market_xzjz_back) {
            finish();
        } else if (v.getId() == R.id.market_xzjz_date) {
            showDatePicker(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_xzjz);
        findViewById(R.id.market_xzjz_back).setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.market_xzjz_date);
        mDateView.setOnClickListener(this);

        mRefreshLayout = (UPPullToRefreshNestedScrollLayout) findViewById(R.id.market_xzjz_refresh_layout);
        mRefreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshLayout.setOnRefreshListener(this);

        mTabHost = (UPFragmentTabHost) findViewById(R.id.market_xzjz_tabhost);
        mTabHost.setup(getSupportFragmentManager(), R.id.market_xzjz_content);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setTabAdapter(mTabAdapter = new NineTabAdapter());

        // All nine tabs are built here with mCurrentDate still 0. Each gets its own list id from
        // 1131 to 1139 and a page name that supplies the tab title.
        mTabAdapter.setFragments(new Fragment[] {
                StockListFragment3.newInstance(1131, mCurrentDate).setPageNameChained("xrds"),
                StockListFragment3.newInstance(1132, mCurrentDate).setPageNameChained("crx"),
                StockListFragment3.newInstance(1133, mCurrentDate).setPageNameChained("jztd"),
                StockListFragment3.newInstance(1134, mCurrentDate).setPageNameChained("dtszp"),
                StockListFragment3.newInstance(1135, mCurrentDate).setPageNameChained("ytsy"),
                StockListFragment3.newInstance(1136, mCurrentDate).setPageNameChained("tkshb"),
                StockListFragment3.newInstance(1137, mCurrentDate).setPageNameChained("kzjy"),
                StockListFragment3.newInstance(1138, mCurrentDate).setPageNameChained("zsjs"),
                StockListFragment3.newInstance(1139, mCurrentDate).setPageNameChained("tkzz")
        });
        // Defaults to the first tab. findFragmentIndex also falls back to 0 when the "tab"
        // parameter is missing or matches no fragment.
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
        // Created after the fragments exist, because the value listener walks the adapter's
        // fragments.
        mPollHelper = new RefreshScheduler(this, mValueListener);
    }

    @Override
    protected void onPause() {
        // The scheduler is stopped before super.onPause and started after super.onResume, so it
        // only runs while the screen is in the foreground.
        mPollHelper.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPollHelper.start();
    }

    /**
     * Supplies the fragments and the tab views to UPFragmentTabHost. Each tab's title comes from
     * its fragment's page name.
     */
    private static class NineTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        private static String getFragmentTitle(Context context, Fragment fragment) {
            // Fragments that are not a BaseFragment have no title, and bindView shows them as
            // "--".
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
            // The index is used directly on the array, so it must be smaller than the number of
            // fragments set.
            Fragment fragment = fragments[index];
            String title = getFragmentTitle(itemView.getContext(), fragment);
            nameView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // The selected tab is shown in bold with its divider visible; every other tab is
            // normal weight with the divider hidden.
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
            // Rebuilds the tab views so that they match the new array.
            updateTabs();
        }
    }
}
