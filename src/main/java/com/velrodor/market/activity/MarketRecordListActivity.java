/*
 * Shows one history or record list chosen by a "type" value and titles it from that list's page
 * name. onCreate reads the type. showRecordFragment maps it to a StockListFragment2 or
 * StockListFragment3 with a fixed id and places it in the content container. The title is built
 * only after that, because it reads the created fragment. Four record types get one title suffix
 * and every other type gets another.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import res.R;
import app.ui3.BaseFragment;

import com.velrodor.common.BaseActivity;

import market.trend.StockListFragment2;
import market.trend.StockListFragment3;

public class MarketRecordListActivity extends BaseActivity implements View.OnClickListener {
    private BaseFragment fragment;
    private String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_record_list);

        Intent intent = getIntent();
        if (intent != null) {
            // A data URI's "type" query parameter takes precedence; the "type" extra is read only
            // when the intent has no URI.
            if (intent.getData() != null) {
                pageType = intent.getData().getQueryParameter("type");
            } else {
                pageType = intent.getStringExtra("type");
            }
        }

        findViewById(R.id.market_record_list_back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.market_record_list_title);

        // Must run before the title lookup below, which reads the fragment this sets.
        showRecordFragment();

        String title = null;
        if (fragment != null) {
            title = fragment.getPageNameFor(this);
        }
        // An unknown type leaves fragment null, so the title shows "--" and the content stays
        // empty.
        if (TextUtils.isEmpty(title)) {
            titleText.setText("--");
        } else if (TextUtils.equals(pageType, "ltjjzjb") || TextUtils.equals(pageType, "hhbzjb")
                || TextUtils.equals(pageType, "cdjjzjb") || TextUtils.equals(pageType, "zlcpzjb")) {
            // Only these four types get this suffix; every other type, including the history ones,
            // falls to the branch below.
            titleText.setText(title + "-" + "战绩榜");
        } else {
            titleText.setText(title + "-" + "历史数据");
        }
    }

    private void showRecordFragment() {
        // Each type maps to a fixed id: the "his" types open StockListFragment2 and the "zjb"
        // types open StockListFragment3.
        if (TextUtils.equals(pageType, "qsqdhis")) {
            fragment = StockListFragment2.newInstance(57);
        } else if (TextUtils.equals(pageType, "qsqrhis")) {
            fragment = StockListFragment2.newInstance(59);
        } else if (TextUtils.equals(pageType, "ltjjhis")) {
            fragment = StockListFragment2.newInstance(44);
        } else if (TextUtils.equals(pageType, "hhbhis")) {
            fragment = StockListFragment2.newInstance(49);
        } else if (TextUtils.equals(pageType, "cdjjhis")) {
            fragment = StockListFragment2.newInstance(53);
        } else if (TextUtils.equals(pageType, "ltjjzjb")) {
            fragment = StockListFragment3.newInstance(43);
        } else if (TextUtils.equals(pageType, "hhbzjb")) {
            fragment = StockListFragment3.newInstance(48);
        } else if (TextUtils.equals(pageType, "cdjjzjb")) {
            fragment = StockListFragment3.newInstance(52);
        } else if (TextUtils.equals(pageType, "zlcpzjb")) {
            fragment = StockListFragment3.newInstance(87);
        }

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.market_record_list_content, fragment);
            // Commits even after the state has been saved, accepting that the change can then be
            // lost.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.market_record_list_back) {
            finish();
        }
    }
}
