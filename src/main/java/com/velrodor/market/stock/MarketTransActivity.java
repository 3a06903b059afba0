/*
 * Presents two fragments for the stock in the "data" extra in a ViewPager with a tab strip,
 * opening on the tab named by the "tab" extra. onCreate finishes when no stock is given; otherwise
 * it builds both fragments, finds the one whose class matches the requested tab, and connects the
 * pager to the tabs. The back view finishes the activity.
 */
package com.velrodor.market.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.FragmentTabAdapter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import market.ui.Level2TradeFragment;
import market.ui.TransactionListFragment;

public class MarketTransActivity extends BaseActivity implements View.OnClickListener {
    private StockData shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the tab extra is missing or unrecognized, so no fragment matches and the
        // first page is shown.
        Class<?> defaultTab = null;

        Intent intent = getIntent();
        if (intent != null) {
            shareInfo = intent.getParcelableExtra("data");

            String name = intent.getStringExtra("tab");
            defaultTab = getTabClass(name);
        }
        if (shareInfo == null) {
            finish();
            return;
        }

        setContentView(LayoutRes.market_trans_activity);

        findViewById(IdRes.trans_back).setOnClickListener(this);
        View helpView = findViewById(IdRes.trans_help);
        helpView.setVisibility(View.GONE);

        UPTabLayout tabLayout = (UPTabLayout) findViewById(IdRes.trans_tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(IdRes.trans_view_pager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        BaseFragment[] fragments = new BaseFragment[]{
                TransactionListFragment.newInstance(shareInfo),
                Level2TradeFragment.newInstance(shareInfo),
        };
        int tabIndex = 0;
        for (int i = 0; i < fragments.length; i++) {
            BaseFragment fragment = fragments[i];
            String title = fragment.getPageNameFor(this);
            // Uses exact class equality, so a subclass of a listed fragment would not count as a
            // match.
            if (fragment.getClass() == defaultTab) {
                tabIndex = i;
            }
            adapter.addFragment(title, fragment);
        }
        viewPager.setAdapter(adapter);
        // With a limit of 1 and two pages, both fragments are kept alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(tabIndex);
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip shows only with more than one page.
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.trans_back) {
            finish();
        } else if (id == IdRes.trans_help) {
            SchemeUrlHandler.openUrl(this, "https://cdn.helpcenter.example/project/gnnhelpcenter20200924/cnt_md/l2-fbcj.html?search=1");
        }
    }

    /**
     * Maps "cjmx" to the transaction list and "zbcj" to the Level-2 trade fragment; any other
     * value, including null, gives null.
     */
    private static Class<?> getTabClass(String name) {
        if ("cjmx".equals(name)) {
            return TransactionListFragment.class;
        } else if ("zbcj".equals(name)) {
            return Level2TradeFragment.class;
        }
        return null;
    }
}
