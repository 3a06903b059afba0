/*
 * Hosts a history fragment created with newInstance(true) under a title bar; the back button
 * closes the screen and the search button opens search. Each resume also reports a
 * teaching-statistics end event.
 */
package com.velrodor.market.subject;

import android.os.Bundle;
import android.view.View;

import app.common.AppRouter;

import com.velrodor.common.BaseActivity;

import market.ui.StockHistoryFragment;

import app.res.IdRes;
import app.res.LayoutRes;

import app.stat.TeachStatManager;

public class MarketTCYDActivity extends BaseActivity implements View.OnClickListener {
    private StockHistoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityTcyd);
        findViewById(IdRes.tcydBack).setOnClickListener(this);
        findViewById(IdRes.tcydSearch).setOnClickListener(this);

        fragment = StockHistoryFragment.newInstance(true);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost that this change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(IdRes.tcydContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeachStatManager.trackEnd("bkyd");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tcydBack) {
            finish();
        } else if (id == IdRes.tcydSearch) {
            AppRouter.openSearch(this);
        }
    }
}
