/*
 * Shows a radar chart of industries above four tabbed fragments, two list fragments and two rank
 * fragments, all filtered by a report period picked in a spinner. The chosen period and the
 * current list fragment's query flags feed reloadRadarData, which asks NiuSanApi for the chart and
 * hands it to the radar view. Choosing a period, switching to one of the first two tabs, resuming
 * and pulling down each trigger that reload. Every async callback is dropped while the activity is
 * not resumed, and onPause cancels the status request and closes the detail popup. Touching a
 * radar point opens a popup, and clicking an industry opens its page with the same period.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.AppRouter;

import app.data.model.ConfigItem;
import app.data.model.Industry;

import app.market.AiNiuSanListFragment;
import app.market.AiNiuSanRankFragment;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;

import app.market.theme.RadarDetailPopup;

import app.res.R;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import user.UserManager;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAIBullScatteringRadarView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.UPTipsView;

import model2.Marker;

import stock.niusan.convert.NiuSanApi;
import stock.niusan.convert.NiuSanFilter;
import stock.niusan.convert.NiuSanResultCallback;
import stock.niusan.convert.Result2;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情：AI牛散雷达
 */
public class MarketAINiuSanActivity extends BaseActivity implements View.OnClickListener,
        UPPullToRefreshBase.OnRefreshListener, UPFragmentTabHost.OnTabChangedListener,
        UPAIBullScatteringRadarView.RadarCallback {

    private UPTipsView tipsView;
    private UPSpinnerView spinnerView;
    private UPAIBullScatteringRadarView radarView;
    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private UPFragmentTabHost tabHost;
    /**
     * Built once in initTabs in a fixed order: indexes 0 and 1 are list fragments (arguments 1 and
     * 0), indexes 2 and 3 are rank fragments (false and true). onTabChanged relies on this order
     * to know which indexes are list fragments.
     */
    private BaseFragment[] fragments;
    /**
     * The radar filters and type are read from this fragment; it is only ever a list fragment, so
     * it keeps its last value while a rank tab is shown.
     */
    private AiNiuSanListFragment currentFragment;
    /**
     * Created on first use and kept across pauses so it can be shown again; only onDestroy drops
     * the reference.
     */
    private RadarDetailPopup popup;

    /**
     * Report period id taken from the chosen spinner item; it is 0 until a selection differs from
     * it, and the fragments are created with that 0.
     */
    private int selectedId;
    private int selectedTabIndex = 0;
    /**
     * Stays false until a non-empty period list arrives, so each pull-down keeps retrying the
     * period request until then.
     */
    private boolean hasSpinnerData;
    /**
     * Gates every async callback in this class so that results arriving while paused or destroyed
     * touch no views.
     */
    private boolean isResumed = false;

    private MarketRequester dataLoader;

    /**
     * Passing false only hides the popup so showPopup can reuse it; passing true also drops it,
     * which is done on destroy.
     */
    private void dismissPopup(boolean isClear) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (isClear) {
            popup = null;
        }
    }

    private void initSpinner() {
        spinnerView = findViewById(R.id.up_market_view_niusan_data_spinner);

        spinnerView.setAlign(3);
        spinnerView.setShowAn(false);
    }

    private void initTabs() {
        refreshLayout = findViewById(R.id.up_market_niusan_refresh_layout);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        tabHost = findViewById(R.id.up_market_niusan_tab_view);
        tabHost.setup(getSupportFragmentManager(), R.id.up_market_layout_niusan_tab_fragment_container);
        tabHost.setOnTabChangedListener(this);
        TabPagerAdapter adapter = new TabPagerAdapter();
        tabHost.setTabAdapter(adapter);
        // Every fragment gets the same starting period; later changes reach them through
        // SpinnerItemAdapter.setSelection.
        fragments = new BaseFragment[]{
                AiNiuSanListFragment.newInstance(1, selectedId),
                AiNiuSanListFragment.newInstance(0, selectedId),
                AiNiuSanRankFragment.newInstance(false, selectedId),
                AiNiuSanRankFragment.newInstance(true, selectedId),
        };
        adapter.setFragments(fragments);
        // The cast holds because index 0 is built as a list fragment above; it must be set before
        // any radar reload reads its filters.
        currentFragment = (AiNiuSanListFragment) fragments[0];

        tabHost.setSelectTabIndex(selectedTabIndex);
        // Called before initSpinner assigns spinnerView, which is safe because the result is
        // applied in the callback, and that callback returns early until onResume sets isResumed.
        loadSpinnerOptions();
    }

    private void reloadRadarData() {
        NiuSanFilter query = new NiuSanFilter();
        // Each filter flag falls back to false when no list fragment is current, so the query
        // still goes out with nothing filtered.
        query.setFilterKcb(currentFragment != null && currentFragment.getQueryParams().isFilterKcb());
        query.setFilterCyb(currentFragment != null && currentFragment.getQueryParams().isFilterCyb());
        query.setFilterST(currentFragment != null && currentFragment.getQueryParams().isFilterST());
        query.setFilterSZ(currentFragment != null && currentFragment.getQueryParams().isFilterSZ());
        query.setFilterSH(currentFragment != null && currentFragment.getQueryParams().isFilterSH());
        query.setFilterBJ(currentFragment != null && currentFragment.getQueryParams().isFilterBJ());
        query.setOnlyGZ(currentFragment != null && currentFragment.getQueryParams().isOnlyGZ());
        query.setOnlyProfit(currentFragment != null && currentFragment.getQueryParams().isOnlyProfit());
        query.setFilterBombRisk(currentFragment != null && currentFragment.getQueryParams().isFilterBombRisk());
        // The spinner's period id becomes the report date of the query.
        query.setReportDate(selectedId);
        // The list fragment's own tabIndex picks the type; with no current fragment it falls back
        // to 0.
        query.setNiuSanType(currentFragment != null ? currentFragment.tabIndex : 0);
        query.setNum(20);
        NiuSanApi.getRadarChart(this, query, new NiuSanResultCallback<List<Industry>>() {
            @Override
            public void onResult(Result2<List<Industry>> result) {
                // Results that come back after onPause are thrown away, leaving the chart as it
                // was.
                if (!isResumed) {
                    return;
                }
                // A failed result keeps the previous chart data.
                if (result.isSuccess()) {
                    List<Industry> data = result.getData();
                    radarView.setData(data);
                }
            }
        });
        // Runs as soon as the request is issued, so the pull-down indicator closes without waiting
        // for the chart.
        refreshLayout.onRefreshComplete();
    }

    private void loadSpinnerOptions() {
        NiuSanApi.getReportPeriods(this, new NiuSanResultCallback<List<ConfigItem>>() {
            @Override
            public void onResult(Result2<List<ConfigItem>> result) {
                if (!isResumed) return;
                if (result.isSuccess()) {
                    List<ConfigItem> data = result.getData();
                    // An empty or missing list returns before hasSpinnerData is set, so the next
                    // pull-down asks again.
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    MarketAINiuSanActivity.this.hasSpinnerData = true;

                    // Defaults to the first item marked active, or to index 0 when none is; with
                    // items active only at index 2 of four, defSel is 2.
                    int defSel = 0;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).active) {
                            defSel = i;
                            break;
                        }
                    }
                    spinnerView.applySource(new SpinnerItemAdapter(data), defSel);
                }
            }
        });
    }

    private void refreshFragmentStatus() {
        // The first argument 0 is the request id that stopDataRequests cancels on pause.
        dataLoader.requestRegStatus(0, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumed) {
                    return;
                }
                if (data.isSuccessful()) {
                    Marker err = data.getMarker();
                    if (err != null) {
                        // Auto refresh is turned on only when the marker kind equals 6; a null
                        // marker or a failed request leaves the fragments unchanged, and rank
                        // fragments are never changed.
                        boolean autoRefresh = err.kind == 6;
                        if (fragments != null && fragments.length > 0) {
                            for (BaseFragment fragment : fragments) {
                                if (fragment instanceof AiNiuSanListFragment) {
                                    ((AiNiuSanListFragment) fragment).setAutoRefresh(autoRefresh);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void showPopup(UPAIBullScatteringRadarView.ScatterPoint point) {
        if (popup == null) {
            popup = new RadarDetailPopup(this);
        }
        // While the popup is already showing, a newly selected point is not shown; it is shown on
        // the next selection after a dismiss.
        if (!popup.isShowing()) {
            popup.showAt(radarView, point, selectedId);
        }
    }

    private void stopDataRequests() {
        // Id 0 matches the id used by requestRegStatus in refreshFragmentStatus.
        dataLoader.cancel(0);
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshBase) {
        // The period list is fetched again only if it never loaded, so a loaded spinner keeps its
        // selection.
        if (!hasSpinnerData) {
            loadSpinnerOptions();
        }
        reloadRadarData();
        // Only fragments in the resumed state reload, each with argument 2; others load on their
        // own when shown.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment.isResumedState()) {
                        fragment.loadData(2);
                    }
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshBase) {
    }

    /**
     * Reloads only the radar chart; the fragments keep their data.
     */
    public void reloadData() {
        reloadRadarData();
    }

    @Override
    public void onTabChanged(int nowSelect, boolean isSelect) {
        selectedTabIndex = nowSelect;
        // Only the two list tabs change the radar: the chosen fragment becomes the filter source
        // and the chart reloads, while selecting a rank tab keeps the previous filters and chart.
        if (nowSelect <= 1) {
            Fragment fragment = fragments[nowSelect];
            if (fragment instanceof AiNiuSanListFragment) {
                currentFragment = (AiNiuSanListFragment) fragment;
            }
            reloadRadarData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_view_niusan_back) {
            finish();
        } else if (v.getId() == R.id.up_market_view_niusan_help) {
            SchemeUrlHandler.openUrl(this, "https://cdn.example/project/xshelpcenter20250101/xs_md/ainsld.html ");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_market_activity_ai_niu_san);

        dataLoader = new MarketRequester(this, 10000);

        findViewById(R.id.up_market_view_niusan_back).setOnClickListener(this);
        findViewById(R.id.up_market_view_niusan_help).setOnClickListener(this);

        tipsView = findViewById(R.id.up_market_view_permission_tips);
        // The tips view asks canAccess whether the packages for id 40 are all installed; onDenied
        // opens a custom page for the same id.
        tipsView.setSubscribeInfo("AI牛散雷达", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 40);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 40, "https://cdn.example/front/2024/10/project-2024-1025-sheng/prod/index.html#/");
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(MarketAINiuSanActivity.this, 40);
            }
        });
        radarView = findViewById(R.id.up_market_view_niusan_radar);
        radarView.setAINiuSanCallback(this);
        // initTabs runs first and starts the period request before initSpinner looks up the
        // spinner; the callback only applies the result after onResume.
        initTabs();
        initSpinner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the radar view before the popup reference is cleared.
        radarView.stop();
        dismissPopup(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before cancelling, so any callback still in flight returns without
        // touching views.
        isResumed = false;
        stopDataRequests();
        radarView.stopAnimation();
        dismissPopup(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The tips state is refreshed only when a user is signed in and the id 40 packages are
        // installed.
        if (UserManager.getUser(this) != null && AppPackages.isAllInstalled(this, 40)) {
            tipsView.refreshState(this);
        }
        // Each resume fetches the status again and reloads the chart, so data changed while paused
        // is picked up.
        refreshFragmentStatus();
        reloadRadarData();
    }

    @Override
    public void onPointSelected(UPAIBullScatteringRadarView.ScatterPoint point) {
        // A null point means the selection was cleared, so the popup is hidden but kept for reuse.
        if (point == null) {
            dismissPopup(false);
        } else {
            showPopup(point);
        }
    }

    @Override
    public void onItemClicked(Industry industry) {
        if (industry != null) {
            // The current period is passed along so the opened page matches the radar.
            AppRouter.openPathPage(this, industry.code, industry.name, selectedId);
        }
    }

    /**
     * Holds ids and labels in two parallel lists indexed by spinner position; a position maps to
     * ids.get(position) as the period id.
     */
    private class SpinnerItemAdapter extends UPSpinnerView.SpinnerDataSource<List<String>> {

        private List<Integer> ids;
        private List<String> labels;

        public SpinnerItemAdapter(List<ConfigItem> data) {
            this.ids = new ArrayList<>();
            this.labels = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                for (ConfigItem item : data) {
                    // Null items are skipped in both lists together, so ids and labels stay at
                    // matching positions.
                    if (item != null) {
                        ids.add(item.count);
                        labels.add(item.label);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public String getLabel(int position) {
            return labels.get(position);
        }

        @Override
        public int getDropdownWidth() {
            return getResources().getDimensionPixelSize(R.dimen.up_market_item_width_niusan_record);
        }

        @Override
        public void setSelection(int position) {
            int id = ids.get(position);
            // Choosing the period already in use does nothing; a new period reloads the radar and
            // pushes the id to each list fragment as market type and each rank fragment as rank
            // type.
            if (selectedId != id) {
                selectedId = id;
                reloadRadarData();
                if (fragments != null) {
                    for (BaseFragment fragment : fragments) {
                        if (fragment instanceof AiNiuSanListFragment) {
                            ((AiNiuSanListFragment) fragment).setMarketType(id);
                        } else if (fragment instanceof AiNiuSanRankFragment) {
                            ((AiNiuSanRankFragment) fragment).setRankType(id);
                        }
                    }
                }
            }
        }
    }

    private static class TabPagerAdapter extends UPFragmentTabHost.TabAdapter {

        /**
         * Null until setFragments runs, so getFragments and bindView need initTabs to have passed
         * the array first.
         */
        private BaseFragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_status_layout, parent, false);
        }

        @Override
        public void bindView(View view, int index, int nowSelect) {
            TextView label = view.findViewById(R.id.tv_status);
            BaseFragment fragment = fragments[index];
            String name = fragment.getPageNameFor(view.getContext());
            // An empty page name shows as "--", and the label's selected state marks the current
            // tab.
            label.setText(TextUtils.isEmpty(name) ? "--" : name);
            label.setSelected(index == nowSelect);
        }

        void setFragments(BaseFragment[] fragments) {
            this.fragments = fragments;
            // Rebuilds the tabs so they match the new array.
            updateTabs();
        }
    }
}
