/*
 * Hosts a MarketL2TractorFragment, marked active, in the main content container, and sets the
 * window title, the action bar title and the action bar's right-side help label; getHelpPageUrl
 * gives the base activity a fixed help address.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;

import com.velrodor.market.R;
import com.velrodor.market.l2.fragment.MarketL2TractorFragment;

public class MarketL2TractorActivity extends MarketL2BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.up_market_l2_tractor_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(R.string.up_market_l2_tractor_title);
        setActionBarTitle(R.string.up_market_l2_tractor_title);
        setActionBarRightText(R.string.up_market_l2_help_title);
        MarketL2TractorFragment tractorFragment = new MarketL2TractorFragment();
        tractorFragment.setActiveState(true);
        // Replace rather than add, so the container holds only this fragment even when initView
        // runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.up_market_content_main, tractorFragment).commit();
    }

    @Override
    public String getHelpPageUrl() {
        return "https://cdn.example/L2_server/v5/list_sz.html?nav=tljd";
    }
}
