package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.fragment.MarketMoneyFlowFragment;

/**
 * 资金流入、流出页面
 *
 */
public class MarketMoneyFlowActivity extends UPBaseFragmentActivity implements View.OnClickListener {
    private static final int[] sTypes = {MarketMoneyFlowFragment.TYPE_OPTIONAL, MarketMoneyFlowFragment.TYPE_HS, 1, 2, 3};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_market_stock_money_activity);

        findViewById(R.id.up_market_back_btn).setOnClickListener(this);

        UPTabLayout upTabLayout = (UPTabLayout) findViewById(R.id.up_market_main_money_tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.up_market_main_money_view_pager);
        UPCommonPagerAdapter pagerAdapter = new UPCommonPagerAdapter(getSupportFragmentManager());
        String[] tabTitles = getResources().getStringArray(R.array.up_market_main_money_tab_titles);
        MarketBaseFragment[] fragments = new MarketBaseFragment[tabTitles.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = MarketMoneyFlowFragment.instance(sTypes[i], tabTitles[i]);
            pagerAdapter.addFragment(tabTitles[i], fragments[i]);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(getCurrentItem(getIntent()));
        upTabLayout.setupWithViewPager(viewPager);

    }

    private int getCurrentItem(Intent intent) {
        if (intent != null && intent.getData() != null) {
            String type = intent.getData().getQueryParameter("type");
            int typeValue = 0;
            if ("hushen".equals(type)) {
                typeValue = -2;
            } else if ("optional".equals(type)) {
                typeValue = -1;
            } else if ("industry".equals(type)) {
                typeValue = 1;
            } else if ("concept".equals(type)) {
                typeValue = 2;
            } else if ("region".equals(type)) {
                typeValue = 3;
            }
            for (int i = 0; i < sTypes.length; i++) {
                if (sTypes[i] == typeValue) {
                    return i;
                }
            }

        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_back_btn) {
            finish();
        }
    }
}
