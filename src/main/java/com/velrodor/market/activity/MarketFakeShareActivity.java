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

/**
 * The share page that the stock, theme and surge pages open with a "type" extra: it shows
 * ShareFragment (the share image, its QR code and the share actions, with the share view the type
 * picks) for the StockData parcel in the "data" extra. Without that extra there is nothing to
 * share, and the page finishes, except for the surge page's share (type 1), which has only a date.
 */
public class MarketFakeShareActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StockData data = getIntent().getParcelableExtra("data");
        if (data == null && getIntent().getIntExtra("type", 0) != 1) {
            finish();
            return;
        }
        setContentView(Layouts.activity_market_theme_table_style);
        findViewById(Ids.market_theme_table_style_back).setOnClickListener(this);
        TextView titleView = findViewById(Ids.market_theme_table_style_title);
        titleView.setText(data == null || TextUtils.isEmpty(data.name) ? getResources().getString(Strings.ui_stock_plate_collect) : data.name);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(Ids.market_theme_table_style_content, ShareFragment.newInstance(data));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.market_theme_table_style_back) {
            finish();
        }
    }
}
