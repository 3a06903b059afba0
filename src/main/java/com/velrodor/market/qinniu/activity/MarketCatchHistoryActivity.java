/*
 * Hosts two stock-list tabs in a ViewPager under a tab strip, with a back button that finishes the
 * activity. onCreate sets the layout and then builds the pager; the optional int extra "type"
 * chooses the tab opened first.
 */
package com.velrodor.market.qinniu.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.FragmentTabAdapter;

import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;

import market.trend.StockListFragment;

/**
 * 擒牛追号的历史趋势列表main
 * 
 */
public class MarketCatchHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private StockListFragment[] tabFragments;

    private void initViewPager() {
        findViewById(IdRes.catch_history_back).setOnClickListener(this);
        this.viewPager = (ViewPager) findViewById(IdRes.catch_history_pager);
        UPTabLayout tabLayout = (UPTabLayout) findViewById(IdRes.catch_history_tabs);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        // Titles are read by index alongside the fragments, so the string array needs at least two
        // entries.
        final String[] tabTitles = getResources().getStringArray(ArrayRes.catch_history_tabs);
        tabFragments = new StockListFragment[]{StockListFragment.newInstance(1), StockListFragment.newInstance(2)};
        for (int i = 0; i < tabFragments.length; i++) {
            tabAdapter.addFragment(tabTitles[i], tabFragments[i]);
        }
        viewPager.setAdapter(tabAdapter);
        // With only two pages, a limit of one keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(1);

        int pageType = getIntent().getIntExtra("type", 0);
        // Values of 2 or more fall back to the first tab; for example type 1 opens the second tab
        // and type 5 opens the first.
        if (pageType < tabFragments.length) {
            viewPager.setCurrentItem(pageType);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Linked after the adapter and current item are set, so the tabs take their titles from
        // the adapter and show the chosen page as selected.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.catch_history_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_market_catch_history);
        initViewPager();
    }
}
