/*
 * Hosts a MarketSubpageFragment in a container under a back button. onCreate sets the layout,
 * reads the start index from the intent's data URI, then builds the fragment with that index; this
 * order matters because initView needs both the container and initialIndex.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.market.MarketSubpageFragment;

import app.res.IdRes;
import app.res.LayoutRes;

import com.velrodor.common.BaseActivity;

public class MarketThemeListWrapActivity extends BaseActivity implements View.OnClickListener {

    private MarketSubpageFragment themeFragment;

    /**
     * Stays 0 when there is no data URI or index is missing or not a digit string.
     */
    private int initialIndex = 0;

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String indexValue = uri.getQueryParameter("index");
                if (!TextUtils.isEmpty(indexValue) && TextUtils.isDigitsOnly(indexValue)) {
                    initialIndex = Integer.parseInt(indexValue);
                }
            }
        }
    }

    private void initView() {
        findViewById(IdRes.theme_list_back_btn).setOnClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Built on every onCreate and added with replace, so a recreated activity swaps out any
        // fragment restored in that container; commitAllowingStateLoss allows the commit even
        // after state is saved.
        themeFragment = MarketSubpageFragment.newInstance(initialIndex, "tcph");
        transaction.replace(IdRes.theme_list_container, themeFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.theme_list_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.market_theme_list_wrap_activity);

        parseIntent();
        initView();
    }
}
