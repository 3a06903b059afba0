/*
 * Shows one sub-module page picked by a type string. The type sets the title, the index passed to
 * a single CatchFragment, and the page statistic. A deep-link query parameter "type" wins over the
 * intent extra of the same name.
 */
package com.velrodor.market.qinniu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import com.velrodor.common.BaseActivity;

import market.trend.CatchFragment;

/**
 * 擒牛怪草含的子模块
 * 
 */
public class MarketCatchQNGCDetailActivity extends BaseActivity implements View.OnClickListener {
    private String type;

    /**
     * Maps "ltjj" to 0 and "smcd" to 2; every other value, null included, maps to 1.
     */
    private int getTypeIndex(String type) {
        if (TextUtils.equals(type, "ltjj")) {
            return 0;
        }
        if (TextUtils.equals(type, "smcd")) {
            return 2;
        }
        return 1;
    }

    private void showFragment() {
        CatchFragment fragment = new CatchFragment();
        fragment.setType(getTypeIndex(type));
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(IdRes.qngc_detail_content, fragment);
        // Allowing state loss lets the replace go through even if state has already been saved;
        // the fragment is then enabled immediately after the commit call.
        manager.commitAllowingStateLoss();
        fragment.onEnabledChanged(true);
    }

    /**
     * Uses the same two keys as getTypeIndex, with one default title for everything else,
     * including a null type.
     */
    private String getTitle(String type) {
        if (TextUtils.equals(type, "ltjj")) {
            return getString(StringRes.qngc_title_ltjj);
        }
        if (TextUtils.equals(type, "smcd")) {
            return getString(StringRes.qngc_title_smcd);
        }
        return getString(StringRes.qngc_title_default);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_market_catch_qngc_detail);

        // With no intent, type stays null, giving index 1 and the default title.
        if (getIntent() != null) {
            if (getIntent().getData() != null){
                type = getIntent().getData().getQueryParameter("type");
            } else {
                type = getIntent().getStringExtra("type");
            }
        }

        findViewById(IdRes.title_back).setOnClickListener(this);

        TextView titleTextView = (TextView) this.findViewById(IdRes.title_text);
        titleTextView.setText(getTitle(type));

        showFragment();

        //打点
        if (TextUtils.equals(type, "ltjj")) {
            TeachStatManager.trackEnd("ltjjjgc");
        } else if (TextUtils.equals(type, "hhb")) {
            TeachStatManager.trackEnd("hhbgc");
        } else {
            TeachStatManager.trackEnd("cdjjjgc");
        }
    }
}
