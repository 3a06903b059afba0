/*
 * Hosts two pages behind a tab bar and drives their LifecycleHost callbacks, acting as the
 * ActiveCheck for both. It reports active while the fragment passed to init is resumed, so init
 * must run before any page response arrives. start attaches only the current page and stop
 * detaches both; switching tabs runs stop, swaps the visible page and runs start. The help button
 * opens a fixed help page, and the more button opens a market sub-page chosen by the current tab.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.callback.Presenter;
import app.common.AppRouter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPSimpleTabHost;

/**
 * 大盘-竞价相关视图
 *
 */
public class MarketThemeBiddingView extends LinearLayout implements UPSimpleTabHost.TabListener, ActiveCheck, View.OnClickListener, Presenter<BaseFragment> {
    private UPSimpleTabHost tabHost;
    /**
     * Index-aligned with the tab names, in layout order; the two views found there must implement
     * LifecycleHost and are cast back to View by showPage.
     */
    private LifecycleHost[] pages;
    private int currentTab = 0;
    private BaseFragment fragment;
    /**
     * True between start and stop; release reloads only while it is true.
     */
    private boolean visible = false;

    public MarketThemeBiddingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeBiddingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_theme_bidding_view, this);
        tabHost = findViewById(IdRes.theme_bidding_tabs);
        findViewById(IdRes.theme_bidding_help).setOnClickListener(this);
        findViewById(IdRes.theme_bidding_more).setOnClickListener(this);
        pages = new LifecycleHost[] {findViewById(IdRes.theme_bidding_action), findViewById(IdRes.theme_bidding_chance)};
        for (LifecycleHost lifecycleHost : pages) {
            // Each page consults this view's isActive before applying a response.
            lifecycleHost.setLifeCycle(this);
        }
        setupTabs(context);
    }

    private void setupTabs(Context context) {
        Resources resources = getResources();
        String[] names = new String[]{resources.getString(StringRes.theme_bidding_action_tab), resources.getString(StringRes.theme_bidding_chance_tab)};
        tabHost.setTabs(context, names);
        tabHost.setOnTabListener(this);
        // Any onTabChanged this triggers sees an equal index and does nothing.
        tabHost.setCurrentTab(currentTab);
    }

    private void showPage(int position) {
        for (int i = 0; i < pages.length; i++) {
            ((View) pages[i]).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    @Override
    public void start() {
        visible = true;
        pages[currentTab].onAttach();
    }

    @Override
    public void stop() {
        visible = false;
        for (LifecycleHost lifecycleHost : pages) {
            lifecycleHost.onDetach();
        }
    }

    @Override
    public void onTabChanged(int index) {
        // Both pages are detached before the switch, so the old page's request is cancelled before
        // the new page loads.
        if (currentTab != index) {
            stop();
            currentTab = index;
            showPage(currentTab);
            start();
        }
    }

    @Override
    public void onTabClicked(int index) {

    }

    @Override
    public void init(BaseFragment fragment) {
        this.fragment = fragment;
        for (LifecycleHost lifecycleHost : pages) {
            if (lifecycleHost instanceof MarketThemeActionView) {
                ((MarketThemeActionView) lifecycleHost).setFragment(fragment);
            }
        }
    }

    @Override
    public void release() {
        // Reloads the current page by detaching and reattaching it, only while the view is
        // started.
        if (visible) {
            pages[currentTab].onDetach();
            pages[currentTab].onAttach();
        }
    }

    @Override
    public boolean isActive() {
        // Needs init to have set a fragment first.
        return fragment.isResumedState();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Opens a fixed help article address.
        if (v.getId() == IdRes.theme_bidding_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.app.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=14400");
        } else if (v.getId() == IdRes.theme_bidding_more) {
            // Tab 0 opens the block sub-page, and any other tab opens the chance sub-page.
            if (currentTab == 0) {
                AppRouter.openMarketMainSub(context, "bid", "block");
            } else {
                AppRouter.openMarketMainSub(context, "bid", "chance");
            }
        }
    }
}
