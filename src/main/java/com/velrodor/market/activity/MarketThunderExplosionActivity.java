/*
 * Hosts a pull-to-refresh screen whose tab host holds seven StockListFragment7 lists, each built
 * with its own numeric argument and page name, plus a switch whose state is pushed to every list.
 * onCreate wires the views, installs ExplosionTabAdapter, fills it with the lists and opens the
 * tab picked from the launch URI's "type" query parameter. Pulling to refresh asks only the
 * selected fragment to reload. The adapter draws each tab's title and selected styling from its
 * fragment.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.UPSwitchView;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.res.IdRes;
import app.res.LayoutRes;
import app.market.StockListFragment7;
import ui.refresh.RefreshLayout;
import listener.OnRefreshListener;
import app.common.AppUtils;

public class MarketThunderExplosionActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, UPFragmentTabHost.OnTabChangedListener {

    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private UPFragmentTabHost tabHost;
    private ExplosionTabAdapter tabAdapter;
    private UPSwitchView switchView;
    /**
     * Switch state as read back in onClick; it starts false, so every list in onCreate is created
     * with filtering off.
     */
    private boolean checked;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only the visible tab is asked to reload here; hidden tabs are not touched.
        Fragment selectFragment = tabHost.getSelectFragment();
        if (selectFragment instanceof BaseFragment) {
            ((BaseFragment) selectFragment).loadData(2);
        }
        // The indicator is closed as soon as loadData returns, with no callback from the fragment,
        // so it does not wait for any result.
        this.refreshLayout.onRefreshComplete();
    }

    @Override
    public void onTabChanged(int index, boolean init) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.thunder_explosion_back) {
            finish();
        } else if (v.getId() == IdRes.thunder_explosion_help) {
            SchemeUrlHandler.openUrl(v.getContext(), "https://cdn.stockapp.example/project/helpcenter20200924/cnt_md/cjwt-blyj-app.html");
        } else if (v.getId() == IdRes.thunder_explosion_switch) {
            // The switch is toggled by hand and its new state is read back, so checked always
            // matches what the switch shows.
            switchView.setChecked(!switchView.isChecked());
            checked = switchView.isChecked();
            // Every list fragment gets the new flag, not only the visible one, so changing tabs
            // afterwards shows the same filter state.
            for (Fragment fragment : tabAdapter.getFragments()) {
                if (fragment instanceof StockListFragment7) {
                    ((StockListFragment7) fragment).setFilterEnabled(checked);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_thunder_explosion_activity);
        findViewById(IdRes.thunder_explosion_back).setOnClickListener(this);
        findViewById(IdRes.thunder_explosion_help).setOnClickListener(this);
        switchView = findViewById(IdRes.thunder_explosion_switch);
        switchView.setOnClickListener(this);
        refreshLayout = findViewById(IdRes.thunder_explosion_refresh_layout);
        // Only a pull from the top starts a refresh, which arrives in onRefresh.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        tabHost = findViewById(IdRes.thunder_explosion_tab_host);
        // The host gets the fragment manager and the container that fragments are placed in before
        // any adapter or fragment is set.
        tabHost.setup(getSupportFragmentManager(), IdRes.thunder_explosion_content);
        tabHost.setOnTabChangedListener(this);
        tabAdapter = new ExplosionTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        // This order is the index order used by switchToTab and bindView: index 0 is the "all"
        // list and index 6 the "other" list, and each starts with the current checked value.
        tabAdapter.setFragments(
                StockListFragment7.newInstance(Integer.MAX_VALUE, checked).setPageNameChained("all"),
                StockListFragment7.newInstance(536870912, checked).setPageNameChained("dgj"),
                StockListFragment7.newInstance(268435456, checked).setPageNameChained("jgla"),
                StockListFragment7.newInstance(134217728, checked).setPageNameChained("sjbl"),
                StockListFragment7.newInstance(67108864, checked).setPageNameChained("cwbl"),
                StockListFragment7.newInstance(33554432, checked).setPageNameChained("dsz"),
                StockListFragment7.newInstance(1, checked).setPageNameChained("other")
        );
        // Index stays 0, the "all" tab, when there is no intent or no data URI; otherwise the
        // URI's "type" parameter is resolved against the fragment list, with 0 passed as the
        // fallback.
        int index = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                index = AppUtils.findFragmentIndex(tabAdapter.getFragments(), uri.getQueryParameter("type"), 0);
            }
        }
        tabHost.switchToTab(index, true);
    }

    /**
     * Supplies the tab host with the fragment array and the tab views; fragments stays null until
     * setFragments runs, so getFragments and bindView rely on onCreate having filled it.
     */
    private static class ExplosionTabAdapter extends UPFragmentTabHost.TabAdapter {

        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tab_item, parent, false);
        }

        @Override
        public void bindView(View view, int index, int currentIndex) {
            TextView titleView = view.findViewById(IdRes.tab_title);
            View indicatorView = view.findViewById(IdRes.tab_indicator);
            // The index from the host is used directly into the array, so it must stay below
            // fragments.length.
            Fragment fragment = fragments[index];
            String title = getTabTitle(view.getContext(), fragment);
            // A fragment that is not a BaseFragment, or that returns an empty name, shows "--".
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // Both branches set the selected state, typeface and indicator, so a view previously
            // bound as selected is fully reset.
            if (index == currentIndex) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        private String getTabTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            }
            return null;
        }

        /**
         * Keeps the varargs array as given and calls updateTabs so the host rebuilds its tabs from
         * the new list.
         */
        void setFragments(Fragment... fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }

}
