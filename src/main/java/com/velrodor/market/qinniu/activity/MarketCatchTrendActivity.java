/*
 * Builds the trend module's tab screen. List tabs come from config groups read through
 * ConfigManager, filtered by whether their required packages are installed. They are followed by
 * fixed tabs, one always added and others only when a package check passes. A deep-link "tab"
 * query parameter picks the opening tab, which onCreate switches to only after the adapter has its
 * fragments. The activity is passed as InitCallback to each list fragment; onInit gathers the list
 * type and title of every available list tab and starts the full trend stock list, carrying over
 * the selected tab's position state.
 */
package com.velrodor.market.qinniu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.fields.MarketIntents;
import app.listener.InitCallback;
import app.permission3.PermissionUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;

import market.trend.HoldingsFragment;
import market.trend.MarketTrendFragment2;
import market.trend.MarketTrendListFragment;
import market.trend.TrendListFragment;
import market.ui.StockLinkFragment;

import java.util.ArrayList;
import java.util.List;

import up.config.ConfigManager;

/**
 * 擒牛趋势模块main
 * 
 */
public class MarketCatchTrendActivity extends BaseActivity implements View.OnClickListener, InitCallback {
    private UPFragmentTabHost tabHost;
    /**
     * Assigned after the tab change listener is attached; the listener reads this field when a tab
     * changes, which first happens at the switchToTab call at the end of onCreate.
     */
    private TrendTabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_market_catch_trend);

        findViewById(IdRes.catch_trend_back).setOnClickListener(this);
        findViewById(IdRes.catch_trend_video).setOnClickListener(this);

        tabHost = (UPFragmentTabHost) findViewById(IdRes.catch_trend_tab_host);
        tabHost.setup(getSupportFragmentManager(), IdRes.catch_trend_content);
        tabHost.setOnTabChangedListener(new UPFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position, boolean switched) {
                // Looks up the fragment at the reported position in the adapter's array.
                Fragment fragment = tabAdapter.getFragments()[position];
                // 页面打点
                if (fragment instanceof StockLinkFragment) {
                    TeachStatManager.trackPageView("qnqsqn05");
                }
            }
        });
        tabAdapter = new TrendTabAdapter();
        tabHost.setTabAdapter(tabAdapter);

        List<Fragment> fragments = new ArrayList<>();
        List<AppConfig2.FilterGroup> filterList = ConfigManager.getInstance(this).getPopupList();
        if (filterList != null && !filterList.isEmpty()) {
            for (AppConfig2.FilterGroup group : filterList) {
                // A group is dropped when it is null or when AppPackages reports that the packages
                // tied to its id are not all installed.
                if (group == null || !AppPackages.isAllInstalled(this, PermissionUtils.toErrorCode(group.groupId))) {
                    continue;
                }
                // Group 1196 uses the other list fragment class. Every other group uses
                // TrendListFragment, and ids without a branch below get no chained page name.
                if (group.groupId == 1196) {
                    BaseFragment fragment = MarketTrendListFragment.newInstance(group.groupId, group.title, group.filters, this);
                    fragment.setPageNameChained("ltqd");//擒牛趋势模块统计
                    fragments.add(fragment);
                } else {
                    BaseFragment fragment = TrendListFragment.newInstance(group.groupId, group.title, group.filters, this);
                    if (group.groupId == 1146) {
                        fragment.setPageNameChained("ltqd");
                    } else if (group.groupId == 50005) {
                        fragment.setPageNameChained("ltps");
                    } else if (group.groupId == 50006) {
                        fragment.setPageNameChained("ltjs");
                    }   else if (group.groupId == 50007) {
                        fragment.setPageNameChained("ltzsl");
                    }   else if (group.groupId == 50008) {
                        fragment.setPageNameChained("sdlt");
                    }   else if (group.groupId == 1159) {
                        fragment.setPageNameChained("newltzs");
                    }
                    fragments.add(fragment);
                }

            }
        }

        // This tab is always present, so the adapter never ends up empty even when the config
        // yields no groups.
        fragments.add(new MarketTrendFragment2().setPageNameChained("qsqd"));
        if (AppPackages.isAllInstalled(this, 1100)) {
            fragments.add(new HoldingsFragment().setPageNameChained("qsql"));
        }

        if (AppPackages.isAllInstalled(this, 34)) {
            fragments.add(StockLinkFragment.newInstance(7).setPageName("smcd"));
        }
        // setFragments also rebuilds the tab views, so it must come before the initial page is
        // resolved from the adapter's array.
        tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
        int initialPage = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // The "tab" parameter is looked up among the fragments, with 0 passed as the
                // default index.
                initialPage = AppUtils.findFragmentIndex(tabAdapter.getFragments(),
                        data.getQueryParameter("tab"), initialPage);
            }
        }
        tabHost.switchToTab(initialPage, true);
    }


    @Override
    public void onInit(Context context) {
        // Only the two list fragment classes are collected; the fixed tabs such as holdings or
        // linked stocks take no part.
        List<BaseFragment> fragments = new ArrayList<>();
        Fragment[] allFragments = tabAdapter.getFragments();
        if (allFragments != null) {
            for (Fragment fragment : allFragments) {
                if (fragment instanceof TrendListFragment) {
                    fragments.add((TrendListFragment) fragment);
                } else if (fragment instanceof MarketTrendListFragment) {
                    fragments.add((MarketTrendListFragment) fragment);
                }
            }
        }
        if (fragments.isEmpty()) {
            return;
        }
        // The two lists grow together, so listTypes[i] and titles[i] describe the same tab; a
        // fragment that reports itself unavailable is left out of both.
        List<Integer> listTypeList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (BaseFragment fragment : fragments) {
            if (fragment instanceof TrendListFragment) {
                TrendListFragment newFragment = (TrendListFragment) fragment;
                if (newFragment.isAvailable(context)) {
                    listTypeList.add(newFragment.getListType());
                    titleList.add(newFragment.getPageNameFor(context));
                }
            } else if (fragment instanceof MarketTrendListFragment) {
                MarketTrendListFragment oldFragment = (MarketTrendListFragment) fragment;
                if (oldFragment.canShow(context)) {
                    listTypeList.add(oldFragment.getSortType());
                    titleList.add(oldFragment.getPageNameFor(context));
                }
            }
        }
        // Nothing is started when no list tab is available.
        if (listTypeList.isEmpty()) {
            return;
        }
        int[] listTypes = AppUtils.toIntArray(listTypeList);
        String[] titles = titleList.toArray(new String[0]);
        // The list opens at the selected tab's list type, date, paging and first visible row, so
        // it continues from where that tab was. If the selected tab is neither list class, nothing
        // starts. Only when no tab is selected does the list open with type -1 and zero state.
        if (tabHost.getSelectFragment() != null) {
            if (tabHost.getSelectFragment() instanceof TrendListFragment) {
                TrendListFragment newFragment = (TrendListFragment) tabHost.getSelectFragment();
                MarketIntents.startTrendStocks(context, newFragment.getListType(), newFragment.getDateValue(), newFragment.getTotalCount(),
                        newFragment.getPageCount(), newFragment.getFirstVisiblePosition(), 200, listTypes, titles, null);
            } else if (tabHost.getSelectFragment() instanceof MarketTrendListFragment) {
                MarketTrendListFragment oldFragment = (MarketTrendListFragment) tabHost.getSelectFragment();
                MarketIntents.startTrendStocks(context, oldFragment.getSortType(), oldFragment.getDate(),
                        oldFragment.getPageStart(), oldFragment.getPageEnd(), oldFragment.getFirstVisiblePos(), 200, listTypes, titles, null);
            }
        } else {
            MarketIntents.startTrendStocks(context, -1, 0,
                    0, 0, 0, 200, listTypes, titles, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The video button opens a fixed link and records a page view; it does not finish the
        // activity.
        if (v.getId() == IdRes.catch_trend_back) {
            finish();
        } else if (v.getId() == IdRes.catch_trend_video) {
            // 擒牛趋势模块统计
            SchemeUrlHandler.openUrl(this, "https://video.example/202009/202009211810.mp4");
            TeachStatManager.trackPageView("qnqsqn04");
        }
    }

    private static class TrendTabAdapter extends UPFragmentTabHost.TabAdapter {
        /**
         * Null until setFragments is called.
         */
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_trend_tab_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectedPosition) {
            TextView titleTextView = (TextView) view.findViewById(IdRes.tab_item_title);
            View indicatorView = view.findViewById(IdRes.tab_item_indicator);
            Context context = view.getContext();
            Fragment fragment = fragments[position];
            String title = null;
            if (fragment instanceof BaseFragment) {
                title = ((BaseFragment) fragment).getPageNameFor(context);
            } else if (fragment instanceof BaseWebFragment) {
                title = ((BaseWebFragment) fragment).getPageNameFor(context);
            }
            titleTextView.setText(TextUtils.isEmpty(title) ? "--" : title);
            if (position == selectedPosition) {
                titleTextView.setSelected(true);
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setSelected(false);
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the whole array and calls updateTabs so the tab views are rebuilt from it.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
