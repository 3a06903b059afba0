/*
 * Hosts a MarketSubjectChangeFragment in the content container and ties its refresh to the
 * activity lifecycle: onResume starts the fragment's refresh and onStop stops it. The title bar's
 * back button closes the screen and its search button opens search.
 */
package com.velrodor.market.subject;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;

/**
 * 题材异动
 */
public class MarketSubjectChangeActivity extends UPBaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_subject_change_activity);

        findViewById(MarketResources.id.up_market_subject_change_title_back).setOnClickListener(this);
        findViewById(MarketResources.id.up_market_subject_change_title_search).setOnClickListener(this);

        // The fragment is built with the no-arg constructor rather than instance(), so its
        // touch-disable flag keeps the default false.
        getSupportFragmentManager().beginTransaction().replace(MarketResources.id.up_market_subject_content_view, new MarketSubjectChangeFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment is looked up by container id instead of being kept in a field; the null
        // check skips the call when the container holds no fragment.
        MarketBaseFragment f = (MarketBaseFragment) getSupportFragmentManager().findFragmentById(MarketResources.id.up_market_subject_content_view);
        if (f != null) {
            f.startRefreshData(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        MarketBaseFragment f = (MarketBaseFragment) getSupportFragmentManager().findFragmentById(MarketResources.id.up_market_subject_content_view);
        if (f != null) {
            f.stopRefreshData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_subject_change_title_back) {
            finish();
        } else if (v.getId() == MarketResources.id.up_market_subject_change_title_search) {
            Navigator.startSearchActivity(this);
        }
    }
}
