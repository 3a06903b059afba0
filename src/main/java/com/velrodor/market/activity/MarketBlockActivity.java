/*
 * Shows a board screen that hosts one ThemeBoardFragment, with a back button and a search button
 * in the title bar. In onCreate the optional "type" query parameter of the launching URI is passed
 * to ThemeBoardFragment.setPendingTab first, and only then is the layout inflated and the fragment
 * created.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;
import app.market.topic.ThemeBoardFragment;

import res.R;

import com.velrodor.common.BaseActivity;

/**
 * 板块Activity
 */
public class MarketBlockActivity extends BaseActivity implements View.OnClickListener {

    private ThemeBoardFragment mBlockFragment;

    /**
     * Reads the "type" query parameter from the launch URI; a missing intent or URI skips the
     * call, while a URI without "type" passes null on as it is.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                String type = uri.getQueryParameter("type");
                ThemeBoardFragment.setPendingTab(type);
            }
        }
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_search).setOnClickListener(this);

        // Uses replace so the container holds only this fragment, and commits allowing state loss
        // so the commit does not throw if the activity state has already been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mBlockFragment = new ThemeBoardFragment();
        ft.replace(R.id.block_container, mBlockFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_search) {
            AppRouter.openSearch(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so that the static pending tab is set before the ThemeBoardFragment
        // instance exists.
        handleIntent(getIntent());
        setContentView(R.layout.market_activity_block);
        initView();
    }
}
