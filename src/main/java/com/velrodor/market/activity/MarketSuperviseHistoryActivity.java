/*
 * Shows two news list tabs for supervision history, with a back button that closes the screen.
 * onCreate reads the starting tab from the "type" intent extra before calling initView, which
 * builds the tab host and passes that value to setSelectTabIndex.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.market.NewsListFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;

public class MarketSuperviseHistoryActivity extends BaseActivity implements View.OnClickListener {

    private UPFragmentTabHost tabHost;

    private HistoryTabAdapter tabAdapter;

    /**
     * Tab to show first: 0 unless the launch intent's "type" extra says otherwise. It must be read
     * before initView runs.
     */
    private int initialTab = 0;

    /**
     * Works like the regulatory screen's adapter: titles come from each fragment's page name, with
     * "--" when the name is empty, and only the selected tab gets bold text and a visible
     * indicator. Every fragment must be a BaseFragment.
     */
    private static class HistoryTabAdapter extends UPFragmentTabHost.TabAdapter {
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
        public void bindView(View view, int position, int selectedIndex) {
            TextView titleView = view.findViewById(IdRes.tab_title);
            View lineView = view.findViewById(IdRes.tab_indicator);
            Context context = view.getContext();
            String name = ((BaseFragment) fragments[position]).getPageNameFor(context);
            titleView.setText(TextUtils.isEmpty(name) ? "--" : name);
            if (position == selectedIndex) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                lineView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                lineView.setVisibility(View.GONE);
            }
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }

    private void initView() {
        findViewById(IdRes.supervise_history_back).setOnClickListener(this);
        tabHost = findViewById(IdRes.supervise_history_tab_host);
        tabHost.setup(getSupportFragmentManager(), IdRes.supervise_history_tab_content);
        tabHost.setTabAdapter(tabAdapter = new HistoryTabAdapter());
        // The two tabs are NewsListFragment instances built with 0 and 1, so a "type" of 0 or 1
        // selects one of them; any other value goes to setSelectTabIndex unchanged.
        tabAdapter.setFragments(new Fragment[]{
                NewsListFragment.newInstance(0),
                NewsListFragment.newInstance(1),
        });
        tabHost.setSelectTabIndex(initialTab);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener, and it closes the
        // screen.
        if (view.getId() == IdRes.supervise_history_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_supervise_history_activity);
        Intent intent = getIntent();
        if (intent != null) {
            initialTab = intent.getIntExtra("type", 0);
        }
        initView();
    }
}
