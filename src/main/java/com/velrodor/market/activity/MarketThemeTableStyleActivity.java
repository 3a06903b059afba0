/*
 * Shows a theme passed as the parcelable "data" extra inside a ShareFragment, under a title bar
 * with a back button. Without that extra, the screen finishes before any layout is set.
 */
package com.velrodor.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.Ids;
import app.res.Layouts;
import app.res.Strings;

import com.velrodor.common.BaseActivity;

public class MarketThemeTableStyleActivity extends BaseActivity implements View.OnClickListener {
    private StockData mData;

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra ends the screen right away, so mData is non-null in every later method.
        mData = getIntent().getParcelableExtra("data");
        if (mData == null) {
            finish();
            return;
        }
        setContentView(Layouts.activity_market_theme_table_style);

        findViewById(Ids.market_theme_table_style_back).setOnClickListener(this);
        mTitleView = findViewById(Ids.market_theme_table_style_title);
        // The title falls back to a generic plate-collection string when the theme's name is empty
        // or null.
        mTitleView.setText(TextUtils.isEmpty(mData.name) ? getResources().getString(Strings.ui_stock_plate_collect) : mData.name);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(Ids.market_theme_table_style_content, ShareFragment.newInstance(mData));
        // The commit tolerates state loss, so a transaction made after state is saved does not
        // throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.market_theme_table_style_back) {
            finish();
        }
    }
}
