/*
 * Wraps one of two market list fragments in a screen with a title, back button and search button,
 * chosen by the integer "business" intent extra. isValidBusiness gates creation: an unknown value
 * finishes the activity before any layout is set. The title text is taken from the chosen
 * fragment's page name, and the fragment is committed synchronously into the content container.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.BaseActivity;

import app.ui3.BaseFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.market.FixedColumnListFragment;
import app.market.RankListFragment;
import app.common.AppRouter;

/**
 * 行情功能包装页Activity
 */
public class MarketWrapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only two accepted "business" values; every other value, including the default 0, makes
     * onCreate finish.
     */
    public static final int BUSINESS_ZXZS = 100000001;
    public static final int BUSINESS_GRIRBD = 100000002;

    private int business = 0;
    private BaseFragment contentFragment;

    /**
     * Static, so callers can test a value without an instance of this activity.
     */
    public static boolean isValidBusiness(int business) {
        return business == BUSINESS_ZXZS || business == BUSINESS_GRIRBD;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.wrap_back) {
            finish();
        } else if (id == IdRes.wrap_search) {
            AppRouter.openSearch(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            business = intent.getIntExtra("business", 0);
        }
        if (!isValidBusiness(business)) {
            finish();
            return;
        }
        setContentView(LayoutRes.market_wrap_activity);
        // Because isValidBusiness passed, exactly one branch runs, so contentFragment is non-null
        // when its page name is read below.
        if (business == BUSINESS_ZXZS) {
            contentFragment = FixedColumnListFragment.newInstance(true);
        } else if(business == BUSINESS_GRIRBD) {
            contentFragment = RankListFragment.newInstanceRefreshable(2, true);
        }
        TextView titleView = findViewById(IdRes.wrap_title);
        titleView.setText(contentFragment.getPageNameFor(this));

        findViewById(IdRes.wrap_back).setOnClickListener(this);
        findViewById(IdRes.wrap_search).setOnClickListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.wrap_content, contentFragment);
        // The Now variant runs the transaction before returning, so the fragment is attached when
        // onCreate finishes; state loss is tolerated if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

}
