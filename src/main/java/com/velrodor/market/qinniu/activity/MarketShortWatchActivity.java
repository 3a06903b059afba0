/*
 * Shows a market tab fragment for logged-in users and closes at once for everyone else, sending
 * them to the login screen instead. The "type" and "tab" query parameters of the launching URI are
 * handed to the fragment placed in the container. A tap on the back view closes the page, and a
 * tap on the action bar asks the fragment to refresh its current page.
 */
package com.velrodor.market.qinniu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;

import app.res.IdRes;
import app.res.LayoutRes;

import app.stat.TeachStatManager;

import user.UserManager;

import com.velrodor.common.BaseActivity;

import market.trend.MarketTabFragment;

/**
 * 超短关注页面
 */
public class MarketShortWatchActivity extends BaseActivity implements View.OnClickListener {

    private MarketTabFragment mWatchFragment;

    private View mWatchBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no current user the page closes before setContentView runs, so mWatchBar and
        // mWatchFragment are never assigned.
        if (UserManager.getCurrentUser(this) == null) {
            AppRouter.openLogin(this);
            finish();
            return;
        }

        Intent intent = getIntent();
        // Each lookup allows a missing intent or URI; type and tab then reach newInstance as null.
        Uri data = intent != null ? intent.getData() : null;
        String type = data != null ? data.getQueryParameter("type") : null;
        String tab = data != null ? data.getQueryParameter("tab") : null;

        setContentView(LayoutRes.shortWatchActivity);

        findViewById(IdRes.shortWatchBack).setOnClickListener(this);
        mWatchBar = findViewById(IdRes.shortWatchAction);
        mWatchBar.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mWatchFragment = MarketTabFragment.newInstance(this, type, tab);
        ft.replace(IdRes.shortWatchContainer, mWatchFragment);
        ft.commit();
    }

    public void setBarVisible(boolean show) {
        if(!show){
            // GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
            mWatchBar.setVisibility(View.GONE);
        }else{
            mWatchBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.shortWatchBack) {
            finish();
        } else if (v.getId() == IdRes.shortWatchAction) {
            mWatchFragment.refreshCurrentPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only when the page is first shown.
        TeachStatManager.trackEnd("cddp");
    }
}
