/*
 * Shows the tab-management fragment full screen and passes it the launch's "type" and "data"
 * extras.
 */
package com.velrodor.market.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.market.ui.ManageTabsFragment;

import com.velrodor.common.BaseActivity;

public class MarketOptionalEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults apply only when there is no intent; an intent without "type" gives null
        // instead of "edit".
        String type = "edit";
        int businessType = 0;
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            businessType = getIntent().getIntExtra("data", 0);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, ManageTabsFragment.newInstance(type, businessType));
        transaction.commit();
    }
}
