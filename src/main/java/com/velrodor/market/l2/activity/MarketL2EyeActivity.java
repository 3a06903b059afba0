/*
 * Shows the L2 eye screen as two MarketL2EyeFragment pages, built with arguments 0 and 1, in a
 * ViewPager linked to a tab strip. initView sets the window and bar titles, shows the help label
 * on the right-hand view, binds the shared common layout and builds the pager. Tapping the help
 * label opens the address from getHelpPageUrl through the base class.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2EyeFragment;

public class MarketL2EyeActivity extends MarketL2BaseActivity {

    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_common_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(MarketResources.string.up_market_l2_eye_title);
        setActionBarTitle(MarketResources.string.up_market_l2_eye_title);
        setActionBarRightText(MarketResources.string.up_market_l2_help_title);

        mTabLayout = (UPTabLayout) findViewById(MarketResources.id.up_market_tab_layout);
        mViewPager = (ViewPager) findViewById(MarketResources.id.up_market_view_pager);
        initTabAndViewPager();
    }

    private void initTabAndViewPager() {
        UPCommonPagerAdapter adapter = new UPCommonPagerAdapter(getSupportFragmentManager());
        MarketBaseFragment[] fragments = new MarketBaseFragment[]{
                MarketL2EyeFragment.newInstance(0),
                MarketL2EyeFragment.newInstance(1)
        };
        for (MarketBaseFragment fragment : fragments) {
            // Each fragment supplies its own tab title, so the order of the array is the tab
            // order.
            String title = fragment.getFragmentTitle(this);
            adapter.addFragment(title, fragment);
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        // The tabs are linked last, after the adapter holds both pages and their titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public String getHelpPageUrl() {
        return "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=hysz";
    }
}
