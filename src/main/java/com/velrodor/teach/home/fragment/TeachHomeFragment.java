package com.velrodor.teach.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.DateFormats;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.SystemBarUtils;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.widget.OnNetworkAvailableListener;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.grail.MarketGrailFragment;
import com.velrodor.market.list.MarketListFragment;
import com.velrodor.market.subject.MarketSubjectFragment;
import com.velrodor.news.fragment.NewsFlashFragment;
import com.velrodor.news.fragment.NewsWebFragment;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIconData;
import com.velrodor.teach.home.view.TeachHomeIconView;
import com.velrodor.teach.widget.TeachMessageMonitorView;

import java.util.Date;

/**
 * 云学堂首页模块主界面
 */
public class TeachHomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {
    public static final int TAB_TYPE_RECOMMEND = 0;
    public static final int TAB_TYPE_GRAIL = 1;
    public static final int TAB_TYPE_LIST = 2;
    public static final int TAB_TYPE_SUBJECT = 3;
    public static final int TAB_TYPE_FLASH = 4;
    public static final int TAB_TYPE_VIDEO = 5;
    public static final int TAB_TYPE_CALENDAR = 6;
    private static int[] sTabTypes = new int[] {TAB_TYPE_RECOMMEND, TAB_TYPE_GRAIL, TAB_TYPE_LIST, TAB_TYPE_SUBJECT, TAB_TYPE_FLASH,
            TAB_TYPE_VIDEO, TAB_TYPE_CALENDAR};
    private static int sForceShowTabIndex = -1;

    private int[] mTitles = new int[]{R.string.up_news_title_recommend, R.string.up_market_grail_title, R.string.up_market_list_title,
            R.string.up_market_subject_title, R.string.up_news_title_7x24, R.string.teach_home_video_tab_text, R.string.up_news_title_calendar};

    private HomeTabCallback mCallback;
    private View mRootView;
    private ViewPager mMainViewPager;
    private UPCommonPagerAdapter mMainAdapter;
    private TeachMessageMonitorView mMessageView;
    private boolean isResumed;
    private long mLastShowTimestamp;

    // 网络状态监听
    private BroadcastReceiver mReceiver;

    private int mCurrentItem;

    private UPNestedScrollLayout.VerticalScrollListener mScrollListener = new UPNestedScrollLayout.VerticalScrollListener() {
        int lastScroll;

        @Override
        public int getTopOffset() {
            return 0;
        }

        @Override
        public void onVerticalScroll(int oldScroll, int newScroll) {
            if (lastScroll < newScroll && oldScroll == newScroll) {
                if (mCallback != null) {
                    mCallback.onHomeTabScrollChanged(true);
                }
            } else if (lastScroll == newScroll && oldScroll < newScroll) {
                if (mCallback != null) {
                    mCallback.onHomeTabScrollChanged(false);
                }
            }
            lastScroll = oldScroll;
        }
    };

    /**
     * 指定跳转的页面，在onResume()时跳转的生效
     * <p>
     * recommend、grail、ranklist、subject、live、video、calendar
     *
     * @param type 页面标识
     */
    public static void goHome(String type) {
        int tabType = TAB_TYPE_RECOMMEND;
        if ("grail".equals(type)) {
            tabType = TAB_TYPE_GRAIL;
        } else if ("ranklist".equals(type)) {
            tabType = TAB_TYPE_LIST;
        } else if ("subject".equals(type)) {
            tabType = TAB_TYPE_SUBJECT;
        } else if ("live".equals(type)) {
            tabType = TAB_TYPE_FLASH;
        } else if ("video".equals(type)) {
            tabType = TAB_TYPE_VIDEO;
        } else if ("recommend".equals(type)) {
            tabType = TAB_TYPE_RECOMMEND;
        } else if ("calendar".equals(type)) {
            tabType = TAB_TYPE_CALENDAR;
        }
        sForceShowTabIndex = getIndexByType(tabType);
    }

    private static int getIndexByType(int type) {
        int index = 0;
        for (int i = 0; i < sTabTypes.length; i++) {
            if (sTabTypes[i] == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static TeachHomeFragment newInstance(HomeTabCallback callback) {
        TeachHomeFragment fragment = new TeachHomeFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentItem = savedInstanceState.getInt("default");
        } else if (sForceShowTabIndex >= 0) {
            mCurrentItem = sForceShowTabIndex;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMainViewPager != null) {
            outState.putInt("default", mMainViewPager.getCurrentItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.teach_home_fragment, container, false);
            initView(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        SystemBarUtils.setStatusBarColor(getActivity().getWindow(), 0xFFEF7F21, false);
        mMessageView.register();
        return mRootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.teach_home_search_layout).setOnClickListener(this);
        mMessageView = (TeachMessageMonitorView) rootView.findViewById(R.id.teach_home_message_icon);
        mMessageView.setOnClickListener(this);
        UPPullToRefreshNestedScrollLayout refreshLayout = (UPPullToRefreshNestedScrollLayout) rootView.findViewById(R.id.teach_home_refresh_layout);
        refreshLayout.getRefreshableView().setVerticalScrollListener(mScrollListener);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        ((TeachHomeIconView) rootView.findViewById(R.id.teach_home_icon_1)).setData(HomeIconData.ICONS.get(0));
        ((TeachHomeIconView) rootView.findViewById(R.id.teach_home_icon_2)).setData(HomeIconData.ICONS.get(1));
        ((TeachHomeIconView) rootView.findViewById(R.id.teach_home_icon_3)).setData(HomeIconData.ICONS.get(2));
        ((TeachHomeIconView) rootView.findViewById(R.id.teach_home_icon_4)).setData(HomeIconData.ICONS.get(3));

        UPTabLayout tabLayout = (UPTabLayout) rootView.findViewById(R.id.teach_home_tab);
        mMainViewPager = (ViewPager) rootView.findViewById(R.id.up_base_ui_nested_scroll_id_content);

        mMainAdapter = new UPCommonPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < sTabTypes.length; i++) {
            mMainAdapter.addFragment(getString(mTitles[i]), getFragmentByType(sTabTypes[i]));
        }
        mMainViewPager.setAdapter(mMainAdapter);
        mMainViewPager.setOffscreenPageLimit(1);
        mMainViewPager.setCurrentItem(mCurrentItem);
        mMainViewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(mMainViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        mLastShowTimestamp = System.currentTimeMillis();
        loadData();
        registerReceiver(getContext());
        EventTracker.trackPage("");
        forceShowTabIfNecessary();
    }

    private void forceShowTabIfNecessary() {
        if (sForceShowTabIndex >= 0) {
            if (sForceShowTabIndex != mMainViewPager.getCurrentItem()) {
                mMainViewPager.setCurrentItem(sForceShowTabIndex, false);
            }
            sForceShowTabIndex = -1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver(getContext());
        if (isResumed) {
            isResumed = false;
            long stay = System.currentTimeMillis() - mLastShowTimestamp;
            EventTracker.trackPageStay("",
                    DateFormats.DATE_FORMAT.format(new Date()), (int) (stay / 1000));
        }
    }

    @Override
    public void onDestroy() {
        if (mMessageView != null) {
            mMessageView.unregister();
        }
        super.onDestroy();
    }

    private void loadData() {
        if (getContext() == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teach_home_search_layout:
                MarketNavigator.openSearch(getContext());
                break;
            case R.id.teach_home_message_icon:
                Navigator.openMessage(getContext());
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
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        if (NetworkUtil.isNetworkAvailable(context) && isResumed()) {
                            onNetworkAvailable();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, filter);
        }
    }

    private void unRegisterReceiver(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        Fragment fragment = getCurrentItem();
        if (fragment instanceof UPPullToRefreshBase.OnRefreshListener) {
            ((UPPullToRefreshBase.OnRefreshListener) fragment).onPullDownToRefresh(refreshView);
        }
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mCallback != null) {
            mCallback.onHomeTabChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onNetworkAvailable() {
        Fragment fragment = getCurrentItem();
        if(fragment.isAdded() && fragment instanceof OnNetworkAvailableListener) {
            ((OnNetworkAvailableListener) fragment).onNetworkAvailable();
        }
    }

    private Fragment getCurrentItem() {
        return mMainAdapter.getItem(mMainViewPager.getCurrentItem());
    }

    /**
     * 刷新首推页面数据
     */
    public void refreshRecommendMsg() {
        Fragment fragment = getCurrentItem();
        if (fragment instanceof TeachHomeIndexFragment) {
            ((TeachHomeIndexFragment) fragment).refreshData();
        }
    }

    /**
     * 通过Tabs获取fragment
     *
     * @param type tab代码
     * @return Fragment
     */
    private Fragment getFragmentByType(int type) {
        return type == TAB_TYPE_RECOMMEND ? new TeachHomeIndexFragment() :
                type == TAB_TYPE_GRAIL ? new MarketGrailFragment() :
                        type == TAB_TYPE_LIST ? new MarketListFragment() :
                                type == TAB_TYPE_SUBJECT ? new MarketSubjectFragment() :
                                        type == TAB_TYPE_FLASH ? new NewsFlashFragment() :
                                                type == TAB_TYPE_VIDEO ? new TeachHomeVideoFragment() :
                                                        type == TAB_TYPE_CALENDAR ? NewsWebFragment.instance(100) : null;
    }

    /**
     * 主界面Tab的回调Interface
     */
    public interface HomeTabCallback {
        /**
         * 主界面Tab选择变化
         *
         * @param index 返回Index
         */
        void onHomeTabChanged(int index);

        /**
         * 主界面Tab滑动变化
         *
         * @param toScroll 是否已滑动到最大位置
         */
        void onHomeTabScrollChanged(boolean toScroll);
    }
}
