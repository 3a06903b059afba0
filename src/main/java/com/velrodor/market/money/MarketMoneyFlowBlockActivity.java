/*
 * Sector fund-flow screen: a ViewPager of three TreeChartFragment pages for the concept, industry
 * and region codes in tabTypes. The starting page is chosen from a "type" name in the Intent, the
 * same way as on the home screen, and onNewIntent repeats that for later Intents. The back button
 * returns the current page's type name as the activity result, which lets the caller switch to the
 * same category. The right button opens a fund-flow screen through AppRouter for that type.
 */
package com.velrodor.market.money;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.AppRouter;
import app.market.ranking.TreeChartFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.FragmentTabAdapter;

/**
 * 资金流向 - 板块页
 */
public class MarketMoneyFlowBlockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page order is concept, industry, region; currentIndex indexes this array.
     */
    private static final int[] tabTypes = {2, 1, 3};
    private int currentIndex = 0;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // An unknown or missing type leaves page 0, concept.
        int index = indexFromIntent(intent);
        if (index != -1) {
            currentIndex = index;
        }
        setContentView(LayoutRes.market_money_flow_block_activity);
        findViewById(IdRes.title_back).setOnClickListener(this);

        findViewById(IdRes.title_right).setOnClickListener(this);

        setupTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int index = indexFromIntent(intent);
        if (index != -1) {
            currentIndex = index;
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_back) {
            // For the three codes in tabTypes, typeName is never empty, so this path always sets
            // RESULT_OK with a type extra before finishing.
            String type = typeName(tabTypes[currentIndex]);
            if (!TextUtils.isEmpty(type)) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (v.getId() == IdRes.title_right) {
            // Opens the fund-flow screen for the current page's type, then records a stat event.
            AppRouter.openFundFlow(this, typeName(tabTypes[currentIndex]));
            TeachStatManager.trackEnd("1116001");
        }
    }

    private void setupTabs() {
        UPTabLayout tabLayout = findViewById(IdRes.market_money_block_tab);
        viewPager = findViewById(IdRes.market_money_block_vp);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        // The page listener uses this local array to look up the selected fragment's page name.
        BaseFragment[] fragments = new BaseFragment[tabTypes.length];
        for (int i = 0, len = tabTypes.length; i < len; i++) {
            fragments[i] = TreeChartFragment.newInstance(tabTypes[i]);
            adapter.addFragment(fragments[i].getPageNameFor(this), fragments[i]);
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Records the page name on every page change, under the same event id used below
                // for the starting page.
                TeachStatManager.trackWithParams("1116", new String[]{fragments[position].getPageNameFor(MarketMoneyFlowBlockActivity.this)});
            }
        });

        viewPager.setCurrentItem(currentIndex);
        tabLayout.setupWithViewPager(viewPager);

        // Logs the starting page here, because ViewPager does not call onPageSelected for page 0
        // when it is already current.
        TeachStatManager.trackWithParams("1116", new String[]{fragments[currentIndex].getPageNameFor(this)});
    }

    @SuppressWarnings("SameParameterValue")
    private int indexOfTab(int stat) {
        for (int i = 0; i < tabTypes.length; i++) {
            if (tabTypes[i] == stat) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("SameParameterValue")
    private int parseType(String type) {
        // Accepts only the three block names; anything else, including null, returns -1.
        if ("concept".equals(type)) {
            return 2;
        } else if ("industry".equals(type)) {
            return 1;
        } else if ("region".equals(type)) {
            return 3;
        }
        return -1;
    }

    private String typeName(int type) {
        if (type == 2) {
            return "concept";
        } else if (type == 1) {
            return "industry";
        } else if (type == 3) {
            return "region";
        }
        return "";
    }

    private int indexFromIntent(@Nullable Intent intent) {
        if (intent != null) {
            String strType;
            Uri data = intent.getData();
            if (data != null) {
                strType = data.getQueryParameter("type");
            } else {
                strType = intent.getStringExtra("type");
            }
            int type = parseType(strType);
            if (type != -1) {
                int index = indexOfTab(type);
                if (index != -1) {
                    return index;
                }
            }
        }
        return -1;
    }
}
