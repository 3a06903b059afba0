/*
 * Shows a StockListSettingFragment for the list type passed in the launch intent, with a back
 * button and a title-bar action that resets the fragment. The fragment reports edit mode through
 * onChanged, which shows the action only while editing. A missing type, read as -1, closes the
 * screen before any layout is set.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.BaseActivity;

import app.res.IdRes;
import app.res.LayoutRes;
import app.market.StockListSettingFragment;

public class MarketTitleEditActivity extends BaseActivity implements View.OnClickListener, StockListSettingFragment.ChangeListener {

    private StockListSettingFragment editFragment;
    private TextView titleView;

    @Override
    public void onChanged(boolean isEdit) {
        // Called by the fragment created in onCreate with this activity as its listener.
        titleView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_edit_back) {
            finish();
        } else if (id == IdRes.title_edit_action) {
            editFragment.resetIfVisible();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = -1;
        boolean needSort = false;
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            // needSort defaults to true whenever an intent exists; the false start value only
            // holds with no intent, and then type is -1, so the activity finishes anyway.
            needSort = intent.getBooleanExtra("needSort", true);
        }
        // Returning before setContentView leaves titleView and editFragment null on this path.
        if (type == -1) {
            finish();
            return;
        }
        setContentView(LayoutRes.market_title_edit_activity);

        findViewById(IdRes.title_edit_back).setOnClickListener(this);
        titleView = findViewById(IdRes.title_edit_action);
        titleView.setOnClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        editFragment = StockListSettingFragment.createInstance(type, needSort, this);
        transaction.replace(IdRes.title_edit_content, editFragment);
        // The commit is scheduled rather than run at once and is allowed after state is saved, so
        // editFragment may not be attached yet when onCreate returns.
        transaction.commitAllowingStateLoss();
    }

}
