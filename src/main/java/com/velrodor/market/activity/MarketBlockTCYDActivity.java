/*
 * Hosts a ThemeStocksFragment created with newInstance(true) and keeps it current through one
 * broadcast receiver. The receiver is registered in onCreate and unregistered in onDestroy.
 * Login-state, user-info and successful payment broadcasts refresh the fragment's adapter. A
 * connectivity broadcast reloads the page only when the network goes from disconnected to
 * connected. The right title icon opens login when no user is present and the TCYD settings screen
 * otherwise.
 */
package com.velrodor.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.common.AppRouter;
import app.market.ThemeStocksFragment;

import res.R;

import com.velrodor.common.BaseActivity;

import user.UserManager;

import com.velrodor.base.utils.NetworkUtil;

/**
 * TCYD板块页面
 */
public class MarketBlockTCYDActivity extends BaseActivity implements View.OnClickListener {
    private ThemeStocksFragment mTCYDFragment;
    private ImageView mTipsView;

    private BroadcastReceiver mNetworkReceiver;
    private int[] mTipsResIds = {R.drawable.market_theme_ad_lo4, R.drawable.market_theme_ad_lp4};
    private boolean mPause = false;
    /**
     * Last known connectivity state, compared against each connectivity broadcast so that only
     * real transitions are acted on.
     */
    private boolean mConnected = false;

    private void initView() {
        findViewById(R.id.shortcut_title_back).setOnClickListener(this);
        mTipsView = (ImageView) findViewById(R.id.theme_tips_title_right);
        mTipsView.setOnClickListener(this);

        mTCYDFragment = ThemeStocksFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.block_tcyd_container, mTCYDFragment).commitAllowingStateLoss();
    }

    private void registerNetworkReceiver() {
        // The null check stops a second call from registering the receiver twice.
        if (null == mNetworkReceiver) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        mTCYDFragment.refreshAdapter();
                    } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                        mTCYDFragment.refreshAdapter();
                    } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean connected = NetworkUtil.isConnected(context);
                        // Only a change of state counts. For example, false then true reloads the
                        // page, true then false just stores false, and true then true does
                        // nothing.
                        if (mConnected != connected) {
                            if (connected) {
                                mTCYDFragment.onPageRefresh();
                            }
                            mConnected = connected;
                        }
                    } else if ("UPPay.ACTION_PAY_FINISHED".equals(action)) {
                        // Defaults to -1 when the extra is missing, so only an explicit result of
                        // 0 refreshes the adapter.
                        int result = intent.getIntExtra("UPPay.EXTRA_RESULT",  -1);
                        if (result == 0) {
                            mTCYDFragment.refreshAdapter();
                        }
                    }
                }
            };
            // Takes the current state before registering, so a connectivity broadcast that reports
            // the unchanged state does not trigger a reload.
            mConnected = NetworkUtil.isConnected(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            intentFilter.addAction("USER_INFO_CHANGE_ACTION");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("UPPay.ACTION_PAY_FINISHED");
            registerReceiver(mNetworkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (null != mNetworkReceiver) {
            // Clearing the field after unregistering lets a later register call work again and
            // stops a second unregister of the same receiver.
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shortcut_title_back) {
            finish();
        } else if (id == R.id.theme_tips_title_right) {
            // Without a logged-in user the icon leads to login instead of the settings screen.
            if (null == UserManager.getUser(this)) {
                AppRouter.openLogin(MarketBlockTCYDActivity.this);
            } else {
                Intent intent = new Intent(MarketBlockTCYDActivity.this, MarketTCYDSettingsActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_block_tcyd);
        initView();
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterNetworkReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
    }
}
