/*
 * Hosts a single MarketL2MainForceFragment in the tractor layout's content container, with the
 * main-force title and help label in the bar. The base class opens the address from getHelpPageUrl
 * when the help label is tapped.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;

import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2MainForceFragment;

public class MarketL2MainForceActivity extends MarketL2BaseActivity {

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_tractor_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(MarketResources.string.up_market_l2_main_force_title);
        setActionBarTitle(MarketResources.string.up_market_l2_main_force_title);
        setActionBarRightText(MarketResources.string.up_market_l2_help_title);

        MarketL2MainForceFragment fragment = new MarketL2MainForceFragment();
        // The active state is set before commit, so the fragment is already marked active when it
        // is attached.
        fragment.setActiveState(true);
        // Using replace leaves this fragment as the only one in the container.
        getSupportFragmentManager().beginTransaction().replace(MarketResources.id.up_market_content_main, fragment).commit();
    }

    @Override
    public String getHelpPageUrl() {
        return "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=zlcd";
    }
}
