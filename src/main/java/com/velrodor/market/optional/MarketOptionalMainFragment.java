package com.velrodor.market.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.ActiveRefreshable;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.fragment.MarketMoneyFlowFragment;
import com.velrodor.market.optional.fragment.MarketOptionalAssistantFragment;
import com.velrodor.market.optional.fragment.MarketOptionalFragment;
import com.velrodor.market.optional.fragment.MarketOptionalNewsFragment;
import com.velrodor.sdk.user.OptionalListener;
import com.velrodor.sdk.user.entity.OptionalStock;

import java.util.ArrayList;
import java.util.List;

import app.news.ReadNewsStore;
import app.optional.model.AccountInfo;
import app.user.AccountListener;
import app.user.GroupManager;

public class MarketOptionalMainFragment extends MarketBaseFragment implements ViewPager.OnPageChangeListener, UPTabLayout.OnTabClickListener, OptionalListener.OnOptionalDataChangeListener {
    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private ActiveRefreshable[] mFragments;

    private int mDefaultItem;

    private static Class<?> sForceShowFragment = null;

    private BroadcastReceiver mReceiver;

    /** The watchlist's changes, handed on as onOptionalDataChange. */
    private final AccountListener mAccountListener = new AccountListener() {
        @Override
        public void onAccountChanged(List<AccountInfo> infos) {
            onOptionalDataChange(new ArrayList<OptionalStock>(infos));
        }
    };

    /**
     * 进入自选页
     *
     * @param type 自选类型
     */
    public static void goOptional(String type) {
        if ("news".equals(type)) {
            sForceShowFragment = MarketOptionalNewsFragment.class;
        } else if ("assistant".equals(type)) {
            sForceShowFragment = MarketOptionalAssistantFragment.class;
        } else {
            sForceShowFragment = MarketOptionalFragment.class;
        }
    }

    /**
     * 获取自选Fragment
     *
     * @param listener 监听页面变化
     * @return 自选Fragment
     */
    public static MarketOptionalMainFragment instance(ViewPager.OnPageChangeListener listener) {
        MarketOptionalMainFragment fragment = new MarketOptionalMainFragment();
        fragment.mOnPageChangeListener = listener;
        return fragment;
    }

    private int getTabIndex(Class<?> clazz) {
        int defaultItem = 0;
        for (int i = 0; i < mFragments.length; ++i) {
            if (mFragments[i].getClass() == clazz) {
                defaultItem = i;
                break;
            }
        }
        return defaultItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragments();

        if (savedInstanceState != null) {
            mDefaultItem = savedInstanceState.getInt("default");
        } else if (sForceShowFragment != null) {
            mDefaultItem = getTabIndex(sForceShowFragment);
        }

        Context context = getContext();
        GroupManager.registerListener(context, mAccountListener);
        registerReceiver(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sForceShowFragment == null || getTabIndex(sForceShowFragment) == mViewPager.getCurrentItem()) {
            statisticsEnter(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        GroupManager.unregisterListener(context, mAccountListener);
        unregisterReceiver(context);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_optional_main_fragment;
    }

    @Override
    public void initView(View view) {
        mTabLayout = (UPTabLayout) view.findViewById(R.id.up_market_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.up_market_view_pager);

        initTabAndViewPager();
    }

    private void initFragments() {
        List<Fragment> items = new ArrayList<>();
        items.add(new MarketOptionalFragment());
        if (!CommonUtils.isRestrictedMode(getContext())) { // SIMPLE模式下不显示资讯和大数据内容
            items.add(new MarketOptionalAssistantFragment());
            items.add(MarketMoneyFlowFragment.instance(true));
            items.add(new MarketOptionalNewsFragment());
        }
        mFragments = items.toArray(new ActiveRefreshable[0]);
    }

    private void initTabAndViewPager() {
        UPCommonPagerAdapter adapter = new UPCommonPagerAdapter(getChildFragmentManager());

        String[] titles = getResources().getStringArray(R.array.up_market_optional_tab_titles);
        for (int i = 0; i < mFragments.length; ++i) {
            ActiveRefreshable item = mFragments[i];
            adapter.addFragment(titles[i], (Fragment) item);
        }

        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mDefaultItem);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabClickListener(this);
        mTabLayout.setVisibility(mFragments.length <= 1 ? View.GONE : View.VISIBLE);
    }

    public int getCurrentItem() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        forceShowTabIfNecessary();
    }

    private void forceShowTabIfNecessary() {
        if (sForceShowFragment != null) {
            mViewPager.setCurrentItem(getTabIndex(sForceShowFragment), false);
            sForceShowFragment = null;
        }
    }

    @Override
    public void startRefreshData(int duration) {
    }

    @Override
    public void stopRefreshData() {
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> data) {
        for (ActiveRefreshable fragment : mFragments) {
            if (fragment instanceof OptionalListener.OnOptionalDataChangeListener) {
                ((OptionalListener.OnOptionalDataChangeListener) fragment).onOptionalDataChange(data);
            }
        }
    }

    private void registerReceiver(Context context) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action) && isAdded()) {
                    ReadNewsStore.getInstance(context).clearAll(); // 登录状态发生变化
                    for (ActiveRefreshable item : mFragments) {
                        if (item instanceof MarketOptionalFragment) {
                            ((MarketOptionalFragment) item).onLoginChanged();
                            break;
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
        context.registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onTabClick(int position) {
        statisticsClick(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        statisticsEnter(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void statisticsEnter(int position) {
        if (position == 0) {
            EventTracker.trackEnter("");
        } else if (position == 1) {
            EventTracker.trackEnter("");
        } else if (position == 2) {
            EventTracker.trackEnter("");
        } else if (position == 3) {
            EventTracker.trackEnter("");
        }
    }

    private void statisticsClick(int position) {
        if (position == 1) {
            EventTracker.trackClick("");
        } else if (position == 2) {
            EventTracker.trackClick("");
        } else if (position == 3) {
            EventTracker.trackClick("");
        }
    }
}
