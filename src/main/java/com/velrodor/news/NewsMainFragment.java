package com.velrodor.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.SystemBarUtils;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.OnNetworkAvailableListener;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.news.fragment.NewsBaseFragment;
import com.velrodor.news.fragment.NewsCommonListFragment;
import com.velrodor.news.fragment.NewsNoticeFragment;
import com.velrodor.news.fragment.NewsRecommendFragment;
import com.velrodor.news.fragment.NewsResearchFragment;
import com.velrodor.news.fragment.NewsWebFragment;
import com.velrodor.news.prefs.SubjectTabStore;
import com.velrodor.sdk.news.model.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯主页的主Fragment
 *
 */
public class NewsMainFragment extends NewsBaseFragment {
    private static final int[] sTabTypes = {85, 1, 101, 15, 18, 100, 30, 10, 41};

    private static int sForceShowTabIndex = -1;

    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;
    private UPCommonPagerAdapter mPageAdapter;
    private List<ColumnInfo> mColumnInfoList;
    private BroadcastReceiver mReceiver;

    private int mCurrentItem;

    public static void goNews(String type) {
        int forceTabType = 0;
        if ("headline".equals(type)) {
            forceTabType = 1;
        } else if ("optional".equals(type)) {
            forceTabType = 18;
        } else if ("subject".equals(type)) {
            forceTabType = 41;
        } else if ("live".equals(type)) {
            forceTabType = 15;
        } else if ("calendar".equals(type)) {
            forceTabType = 100;
        } else if ("analysis".equals(type)) {
            NewsResearchFragment.setResearchType(31);
            forceTabType = 30;
        } else if ("reference".equals(type)) {
            NewsResearchFragment.setResearchType(32);
            forceTabType = 30;
        } else if ("study".equals(type)) {
            NewsResearchFragment.setResearchType(33);
            forceTabType = 30;
        }
        sForceShowTabIndex = findIndexByType(forceTabType);
    }

    private static int findIndexByType(int type) {
        int index = 0;
        for (int i = 0; i < sTabTypes.length; i++) {
            if (sTabTypes[i] == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentItem = savedInstanceState.getInt("default");
        } else if (sForceShowTabIndex >= 0) {
            mCurrentItem = sForceShowTabIndex;
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_news_main_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SystemBarUtils.setStatusBarColor(getActivity().getWindow(), Color.WHITE, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.up_news_tab_layout);
        mViewPager = rootView.findViewById(R.id.up_news_view_pager);
        initTabAndPagerAdapter(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            outState.putInt("default", mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        forceShowTabIfNecessary();
        registerReceiver(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver(getContext());
    }

    private void forceShowTabIfNecessary() {
        if (sForceShowTabIndex >= 0) {
            if (sForceShowTabIndex != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(sForceShowTabIndex, false);
            }
            sForceShowTabIndex = -1;
        }
    }

    private void initTabAndPagerAdapter(Context context) {
        mPageAdapter = new UPCommonPagerAdapter(getChildFragmentManager());
        mColumnInfoList = getColumnList();
        if (mColumnInfoList != null && !mColumnInfoList.isEmpty()) {
            int size = mColumnInfoList.size();
            for (int i = 0; i < size; i++) {
                ColumnInfo viewPagerInfo = mColumnInfoList.get(i);
                Fragment fragment = getFragmentByType(viewPagerInfo.type);
                Bundle bundle = new Bundle();
                bundle.putInt("news_type", viewPagerInfo.type);
                fragment.setArguments(bundle);
                mPageAdapter.addFragment(viewPagerInfo.title, fragment);
            }
        }

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mCurrentItem);
        statistics(mCurrentItem);

        mTabLayout.setupWithViewPager(mViewPager);
        final int subjectIndex = findIndexByType(41);
        final boolean isSubjectTabClicked = SubjectTabStore.isClicked(context);
        if (!isSubjectTabClicked) {
            if (mCurrentItem == subjectIndex) {
                SubjectTabStore.setClicked(context, true);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.up_news_tab_layout_new);
                mTabLayout.setTabBadge(subjectIndex, drawable);
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                statistics(position);
                if (position == subjectIndex && !isSubjectTabClicked) {
                    SubjectTabStore.setClicked(context, true);
                    mTabLayout.setTabBadge(subjectIndex, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Fragment getFragmentByType(int type) {
        return type == 85 ? new NewsRecommendFragment() :
                type == 16 ? new NewsNoticeFragment() :
                        type == 30 ? new NewsResearchFragment() :
                                (type == 15 || type == 7 ||
                                        type == 101 || type == 100) ? new NewsWebFragment() :
                                        new NewsCommonListFragment();
    }

    private List<ColumnInfo> getColumnList() {
        final List<ColumnInfo> list = new ArrayList<>(sTabTypes.length);
        for (int tabType : sTabTypes) {
            int titleRes = 0;
            if (tabType == 85) {
                titleRes = R.string.up_news_title_recommend;
            } else if (tabType == 1) {
                titleRes = R.string.up_news_title_headlines;
            } else if (tabType == 101) {
                titleRes = R.string.up_news_title_view_point;
            } else if (tabType == 15) {
                titleRes = R.string.up_news_title_7x24;
            } else if (tabType == 18) {
                titleRes = R.string.up_news_title_optional;
            } else if (tabType == 100) {
                titleRes = R.string.up_news_title_calendar;
            } else if (tabType == 30) {
                titleRes = R.string.up_news_title_up_school;
            } else if (tabType == 10) {
                titleRes = R.string.up_news_title_shj;
            } else if (tabType == 41) {
                titleRes = R.string.up_news_title_subject_data;
            }
            if (titleRes != 0) {
                list.add(new ColumnInfo(tabType, getString(titleRes), ""));
            }
        }
        return list;
    }

    @Override
    public void startRefreshData(int pageNo) {

    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && (sForceShowTabIndex < 0 || mCurrentItem == sForceShowTabIndex)) {
            statistics(mCurrentItem);
        }
    }

    private void statistics(int index) {
        final int type = mColumnInfoList.get(index).type;
        switch (type) {
            case 85:
                EventTracker.onEvent("");
                break;
            case 1:
                EventTracker.onEvent("");
                break;
            case 7:
                EventTracker.onEvent("");
                break;
            case 15:
                EventTracker.onEvent("");
                break;
            case 18:
                EventTracker.onEvent("");
                break;
            case 100:
                EventTracker.onEvent("");
                break;
            case 30:
                EventTracker.onEvent("");
                break;
            case 41:
                EventTracker.onEvent("");
                break;
            default:
                break;
        }
    }

    private void registerReceiver(Context context) {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isResumed()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        return;
                    }
                    Fragment fragment = mPageAdapter.getItem(mCurrentItem);
                    if (fragment.isResumed() && (fragment instanceof OnNetworkAvailableListener)) {
                        ((OnNetworkAvailableListener) fragment).onNetworkAvailable();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unRegisterReceiver(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
