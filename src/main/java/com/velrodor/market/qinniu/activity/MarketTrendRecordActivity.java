/*
 * Shows a ranking list fragment chosen by an integer "type" extra and titles the page with the
 * fragment's own page name plus the "-战绩榜" suffix. If the type extra is absent the page closes at
 * once. The back view also closes it.
 */
package com.velrodor.market.qinniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.IdRes;
import app.res.LayoutRes;

import com.velrodor.common.BaseActivity;

import market.trend.StockListFragment3;

public class MarketTrendRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 means no type was given; onCreate finishes while it still holds this value.
     */
    private int type = -1;
    private String title;
    private StockListFragment3 recordFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            title = intent.getStringExtra("title");
        }

        if (type == -1) {
            finish();
            return;
        }

        setContentView(LayoutRes.trendRecordActivity);

        View returnText = findViewById(IdRes.trendRecordBack);
        returnText.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Types 60 and 58 build the fragment without the title extra; every other type passes it,
        // and it may be null if the intent had no "title".
        if(type == 60 || type == 58){
            recordFragment = StockListFragment3.newInstance(type);
        }else{
            recordFragment = StockListFragment3.newInstance(type, title);
        }
        ft.replace(IdRes.trendRecordContainer, recordFragment);
        ft.commit();

        TextView titleText = (TextView) findViewById(IdRes.trendRecordTitle);
        // commit() only schedules the transaction, so the page name is read from the new fragment
        // instance before it is attached.
        titleText.setText(recordFragment.getPageNameFor(this) + "-战绩榜");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.trendRecordBack) {
            finish();
        }
    }
}
