/*
 * Hosts a ClueFragment in the layout's content container, with a close button that finishes the
 * activity.
 */
package com.velrodor.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.BaseActivity;

import app.res.IdRes;
import app.res.LayoutRes;
import market.trend.ClueFragment;

public class MarketTZXSActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.market_tz_xs_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_tz_xs_activity);
        findViewById(IdRes.market_tz_xs_close).setOnClickListener(this);

        // commitAllowingStateLoss commits without throwing if the activity state has already been
        // saved, at the cost of the change possibly being lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ClueFragment fragment = new ClueFragment();
        ft.replace(IdRes.market_tz_xs_content, fragment);
        ft.commitAllowingStateLoss();
    }
}
