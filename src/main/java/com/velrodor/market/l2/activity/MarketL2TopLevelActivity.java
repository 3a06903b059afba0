/*
 * Hosts a single MarketL2TopLevelFragment in the tractor layout's content container. initView sets
 * the titles and help label, marks the fragment active and commits it, and tapping the help label
 * opens the address from getHelpPageUrl.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;

import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2TopLevelFragment;

public class MarketL2TopLevelActivity extends MarketL2BaseActivity {

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_tractor_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(MarketResources.string.up_market_l2_top_level_title);
        setActionBarTitle(MarketResources.string.up_market_l2_top_level_title);
        setActionBarRightText(MarketResources.string.up_market_l2_help_title);

        MarketL2TopLevelFragment fragment = new MarketL2TopLevelFragment();
        // The active state is set before the transaction commits, so the fragment starts out
        // active.
        fragment.setActiveState(true);
        // Using replace leaves the container holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(MarketResources.id.up_market_content_main, fragment).commit();
    }

    @Override
    public String getHelpPageUrl() {
        return "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=djgd";
    }
}
