/*
 * Hosts two tabbed child pages and passes lifecycle calls to whichever one is selected. The
 * constructor inflates the layout, registers itself as each page's ActiveCheck and sets up the
 * tabs. start attaches only the current page, stop detaches every page, and a tab change runs
 * stop, swaps visibility and runs start. The BaseFragment given through init supplies both the
 * active state the pages poll and the child FragmentManager, so init must run before either is
 * asked for.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPSimpleTabHost;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.callback.Presenter;
import app.common.AppRouter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;

/**
 * 类说明：带两个标签页的子页面切换容器
 *
 */
public class MarketLbEffectView extends LinearLayout implements UPSimpleTabHost.TabListener, ActiveCheck, View.OnClickListener, Presenter<BaseFragment> {

    private UPSimpleTabHost mTabHost;

    private LifecycleHost[] mPages;

    private BaseFragment mFragment;

    private int mCurTab = 0;

    private boolean mResumed = false;

    public MarketLbEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLbEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_lb_effect_view, this);

        mTabHost = (UPSimpleTabHost) findViewById(IdRes.lb_effect_tab_host);

        findViewById(IdRes.lb_effect_more).setOnClickListener(this);

        // Order matters: entries 0 and 1 here line up with tab indexes 0 and 1, so mCurTab selects
        // both the tab and the page.
        mPages = new LifecycleHost[]{
            (LifecycleHost) findViewById(IdRes.lb_effect_page_first),
            (LifecycleHost) findViewById(IdRes.lb_effect_page_second)
        };
        for (LifecycleHost page : mPages) {
            page.setLifeCycle(this);
        }

        setupTabs(context);
    }

    private void setupTabs(Context context) {
        Resources res = getResources();
        String[] tabs = new String[] {
            res.getString(StringRes.lb_effect_tab_first),
            res.getString(StringRes.lb_effect_tab_second)
        };
        mTabHost.setTabs(context, tabs);
        mTabHost.setOnTabListener(this);
        mTabHost.setCurrentTab(mCurTab);
    }

    /**
     * Shows only the page at index and hides the rest with GONE so they take no space; it runs
     * only on a tab change, so the first page's starting visibility comes from the layout.
     */
    private void showPage(int index) {
        for (int i = 0; i < mPages.length; i++) {
            ((View) mPages[i]).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    public void start() {
        mResumed = true;
        mPages[mCurTab].onAttach();
    }

    @Override
    public void stop() {
        mResumed = false;
        for (LifecycleHost page : mPages) {
            page.onDetach();
        }
    }

    /**
     * Reselecting the current tab does nothing. Switching from 0 to 1 detaches both pages, shows
     * page 1 and attaches it; because start is called here in every case, the new page is attached
     * even if this view had not been started.
     */
    @Override
    public void onTabChanged(int which) {
        if (mCurTab != which) {
            stop(); // 先停止所有页面，再启动新选中的页面
            mCurTab = which;
            showPage(which);
            start();
        }
    }

    @Override
    public void onTabClicked(int which) {

    }

    @Override
    public void init(BaseFragment holder) {
        mFragment = holder;
    }

    /**
     * Restarts the current page's loading by detaching and reattaching it, but only while started,
     * so a stopped view does not begin requesting.
     */
    @Override
    public void release() {
        if (mResumed) { // 重新启动当前页面的请求
            mPages[mCurTab].onDetach();
            mPages[mCurTab].onAttach();
        }
    }

    public FragmentManager getFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    @Override
    public boolean isActive() {
        return mFragment.isResumedState();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.lb_effect_more) {
            AppRouter.openEarnEffect(context);
        }
    }
}
