/*
 * Shows three list tabs inside a ViewPager, each a MarketListFragment built from one entry of
 * TAB_TYPES. The starting tab comes from the launching Intent's "type" query parameter. Account
 * changes, connectivity changes and login-state broadcasts cause every page to reload. All three
 * sources check mPaused, which opens at the end of onCreate and closes first in onDestroy. That
 * order keeps events from reaching pages before they exist or after teardown starts.
 */
package com.velrodor.market.optional.activity;

import app.market.ui.MarketListFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.FragmentTabAdapter;

import java.util.List;

import app.stat.TeachStatManager;
import app.user.AccountListener;
import app.user.GroupManager;
import app.optional.model.AccountInfo;
import com.velrodor.base.utils.NetworkUtil;
import app.ui3.BaseActivity;

/**
 * 自选消息公告页
 *
 */
public class MarketOptionalNewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The position of each value is its tab index: it is passed to newInstance for that page and
     * searched by parseTabIndex.
     */
    private static final int[] TAB_TYPES = new int[]{20, 21, 19};

    /**
     * Starts true so listener or broadcast callbacks do nothing until onCreate has built mPages.
     */
    private boolean mPaused = true;
    private MarketListFragment[] mPages;
    private ViewPager mViewPager;
    private int mCurTab;
    private BroadcastReceiver mNetworkReceiver;

    /**
     * Reloads every page on account changes, but only while the activity is live, since mPages is
     * filled in onCreate.
     */
    private AccountListener mAccListener = new AccountListener() {
        @Override
        public void onAccountChanged(List<AccountInfo> infos) {
            if (mPaused) {
                return;
            }
            for (MarketListFragment page : mPages) {
                page.onResumeRefresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_optional_news_activity);
        TeachStatManager.trackEnd("1037");
        findViewById(IdRes.market_optional_news_back).setOnClickListener(this);

        UPTabLayout tabLayout = findViewById(IdRes.market_optional_news_tab_layout);
        mViewPager = findViewById(IdRes.market_optional_news_view_pager);
        String[] tabTitles = getResources().getStringArray(ArrayRes.market_optional_news_tabs);
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // The page count follows the title array, while TAB_TYPES[i] is read per index, so the
        // titles must not outnumber TAB_TYPES.
        mPages = new MarketListFragment[tabTitles.length];
        for (int i = 0; i < mPages.length; i++) {
            mPages[i] = MarketListFragment.newInstance(TAB_TYPES[i]);
            pagerAdapter.addFragment(tabTitles[i], mPages[i]);
        }
        // Resolved before the adapter is set so setCurrentItem opens the requested tab directly.
        mCurTab = parseTabIndex(getIntent());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(mCurTab);
        tabLayout.setupWithViewPager(mViewPager);
        // Cleared only after mPages is fully built, so the listeners registered next can safely
        // iterate it.
        mPaused = false;
        registerNetworkReceiver();
        GroupManager.addListener(this, mAccListener);
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering, so a broadcast or account callback still in flight returns
        // early instead of touching pages being destroyed.
        mPaused = true;
        unregisterNetworkReceiver();
        GroupManager.removeListener(this, mAccListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.market_optional_news_back) {
            finish();
        }
    }

    // 根据链接中的 type 参数选择初始标签
    private int parseTabIndex(Intent intent) {
        int tabIndex = 0;
        if (intent != null && intent.getData() != null) {
            String type = intent.getData().getQueryParameter("type");
            int marketType = 0;
            if ("news".equals(type)) {
                marketType = 19;
            } else if ("notice".equals(type)) {
                marketType = 20;
            } else if ("report".equals(type)) {
                marketType = 21;
            }
            for (int i = 0; i < TAB_TYPES.length; i++) {
                if (TAB_TYPES[i] == marketType) {
                    tabIndex = i;
                    break;
                }
            }
        }
        return tabIndex;
    }

    private void registerNetworkReceiver() {
        // The null check makes registration happen once; unregisterNetworkReceiver resets the
        // field so it could register again.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mPaused) {
                        return;
                    }
                    String action = intent.getAction();
                    if (TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                        // Retries loading only when connectivity is actually available; a lost
                        // connection is ignored here.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            for (MarketListFragment fragment : mPages) {
                                fragment.retryLoad();
                            }
                        }
                    } else if (TextUtils.equals(action, "USER_LOGIN_STATE_CHANGE_ACTION")) {
                        for (MarketListFragment fragment : mPages) {
                            fragment.refreshWhenAttached();
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            registerReceiver(mNetworkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (mNetworkReceiver != null) {
            // Nulling the field after unregistering keeps a second call from unregistering the
            // same receiver twice.
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
}
