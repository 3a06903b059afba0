/*
 * Shows the L2 fund screen as two MarketL2FundFragment pages, built with arguments 0 and 1, in a
 * ViewPager linked to a tab strip. initView sets the titles and help label, binds the shared
 * common layout and fills the pager. The base class opens the address from getHelpPageUrl when the
 * help label is tapped.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2FundFragment;

public class MarketL2FundActivity extends MarketL2BaseActivity {

    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_common_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(MarketResources.string.up_market_l2_fund_title);
        setActionBarTitle(MarketResources.string.up_market_l2_fund_title);
        setActionBarRightText(MarketResources.string.up_market_l2_help_title);

        mTabLayout = (UPTabLayout) findViewById(MarketResources.id.up_market_tab_layout);
        mViewPager = (ViewPager) findViewById(MarketResources.id.up_market_view_pager);
        initTabAndViewPager();
    }

    private void initTabAndViewPager() {
        UPCommonPagerAdapter adapter = new UPCommonPagerAdapter(getSupportFragmentManager());
        MarketBaseFragment[] fragments = new MarketBaseFragment[]{
                MarketL2FundFragment.newInstance(0),
                MarketL2FundFragment.newInstance(1)
        };
        for (MarketBaseFragment fragment : fragments) {
            // Each title is read from its fragment, so the pages appear in array order and page 0
            // is shown first.
            String title = fragment.getFragmentTitle(this);
            adapter.addFragment(title, fragment);
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        // The tab strip is linked only after the adapter, offscreen limit and first page are set.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public String getHelpPageUrl() {
        return "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=zjxf";
    }
}
