package com.velrodor.market.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.CommonConfig;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情首页Fragment
 *
 */
public class MarketHqMainFragment extends MarketBaseFragment implements ViewPager.OnPageChangeListener {

    private static Class<?> sForceShowFragment = null;

    private MarketBaseFragment[] mFragments;
    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;

    private int mDefaultItem;

    public static void goMarket(String market) {
        if ("".equals(market)) {
            sForceShowFragment = MarketSHJFragment.class;
        } else if ("block".equals(market)) {
            sForceShowFragment = MarketBlockFragment.class;
        } else if ("global".equals(market)) {
            sForceShowFragment = MarketGlobalFragment.class;
        } else if ("".equals(market)) {
            sForceShowFragment = MarketHKFragment.class;
        } else if ("".equals(market)) {
            sForceShowFragment = MarketUSFragment.class;
        } else {
            sForceShowFragment = MarketHSFragment.class;
        }
    }

    private void initFragments() {
        List<MarketBaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MarketHSFragment());
        if (!CommonUtils.isRestrictedMode(getContext())) {
            fragmentList.add(new MarketBlockFragment());
            fragmentList.add(new MarketHKFragment());
            fragmentList.add(new MarketUSFragment());
            if (!CommonConfig.isSzbDisabled) {
                fragmentList.add(new MarketSZBFragment());
            }
            fragmentList.add(new MarketFutureFragment());
            fragmentList.add(new MarketSHJFragment());
            fragmentList.add(new MarketFundFragment());
            fragmentList.add(new MarketGlobalFragment());
        }
        mFragments = fragmentList.toArray(new MarketBaseFragment[0]);
    }

    private int getTabIndex(Class<?> fragment) {
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i].getClass() == fragment) {
                return i;
            }
        }
        return 0;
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
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sForceShowFragment == null || getTabIndex(sForceShowFragment) == mViewPager.getCurrentItem()) {
            statistics(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void startRefreshData(int tag) {
        // Do nothing
    }

    @Override
    public void stopRefreshData() {
        // Do nothing
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_hq_main_fragment;
    }

    @Override
    public void initView(View rootView) {
        mTabLayout = (UPTabLayout) rootView.findViewById(MarketResources.id.up_market_tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(MarketResources.id.up_market_view_pager);
        initTabAndViewPager();
    }

    private void initTabAndViewPager() {
        UPCommonPagerAdapter pagerAdapter = new UPCommonPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < mFragments.length; i++) {
            MarketBaseFragment fragment = mFragments[i];
            pagerAdapter.addFragment(fragment.getFragmentTitle(getContext()), fragment);
        }
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mDefaultItem);
        mViewPager.addOnPageChangeListener(this);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(mFragments.length > 1 ? View.VISIBLE : View.GONE);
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
    public void onDestroy() {
        super.onDestroy();
        unregisterLocalReceiver(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            outState.putInt("default", mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        statistics(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void statistics(int position) {
        MarketBaseFragment fragment = mFragments[position];
        if (fragment instanceof MarketHSFragment) {
            EventTracker.trackPage("");
        } else if (fragment instanceof MarketBlockFragment) {
            EventTracker.trackPage("");
        } else if (fragment instanceof MarketSHJFragment) {
            EventTracker.trackPage("");
        } else if (fragment instanceof MarketGlobalFragment) {
            EventTracker.trackPage("");
        } else if (fragment instanceof MarketSZBFragment) {
            EventTracker.trackPage("");
        }
    }
}
