/*
 * Hosts two dragon-list pages under a tab bar and drives their refresh lifecycle. start attaches
 * only the page on the current tab, and stop detaches every page. A tab change stops, swaps the
 * visible page and restarts only if the view was running. Pages get this view as their
 * ActiveCheck, which answers through the fragment passed to init, so init must run before any page
 * asks. The "more" button opens a URL built from the current page's data date.
 */
package com.velrodor.market.dragon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velrodor.common.widget.UPSimpleTabHost;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.callback.Presenter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

/**
 * 龙虎榜列表视图，包含两个标签页
 */
public class MarketDragonListView extends LinearLayout implements UPSimpleTabHost.TabListener, ActiveCheck, View.OnClickListener, Presenter<BaseFragment> {

    private UPSimpleTabHost tabHost;
    /**
     * Order matches the tabs: index 0 is the first page and first tab label, index 1 the second.
     * Each layout child must implement DragonPage or the cast in the constructor fails.
     */
    private DragonPage pages[];

    private int currentTab = 0;
    private boolean started = false;

    private BaseFragment fragment;

    public MarketDragonListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDragonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutRes.dragon_list_view, this);

        tabHost = (UPSimpleTabHost) findViewById(IdRes.dragon_tab_host);
        findViewById(IdRes.dragon_more).setOnClickListener(this);
        pages = new DragonPage[]{
                (DragonPage) findViewById(IdRes.dragon_page_first),
                (DragonPage) findViewById(IdRes.dragon_page_second)
        };

        for (DragonPage page : pages) {
            page.setLifeCycle(this);
        }

        setupTabs(context);
    }

    private void setupTabs(Context context) {
        Resources res = getResources();
        String[] tabs = new String[]{res.getString(StringRes.dragon_tab_first), res.getString(StringRes.dragon_tab_second)};
        tabHost.setTabs(context, tabs);
        tabHost.setOnTabListener(this);
        // If setCurrentTab calls back, the index equals currentTab, so onTabChanged does nothing;
        // the first page's visibility comes from the layout.
        tabHost.setCurrentTab(currentTab);
    }

    private void showPage(int index) {
        for (int i = 0; i < pages.length; i++) {
            ((View) pages[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 启动视图
     */
    @Override
    public void start() {
        started = true;
        pages[currentTab].onAttach();
    }

    /**
     * 停止视图
     */
    @Override
    public void stop() {
        started = false;
        // Every page is detached, not just the current one, so no page keeps a pending refresh
        // after a stop.
        for (DragonPage page : pages) {
            page.onDetach();
        }
    }

    @Override
    public void onTabClicked(int index) {
    }

    @Override
    public void onTabChanged(int index) {
        if (currentTab != index) {
            // Captured before stop clears started, so the new tab resumes only if the view was
            // running. For example, switching from 0 to 1 while started detaches both pages, shows
            // page 1 and attaches page 1.
            boolean wasStarted = started;
            stop();
            currentTab = index;
            showPage(index);
            if (wasStarted) {
                start();
            }
        }
    }

    @Override
    public void init(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void release() {
        if (started) {
            // Detaching then attaching the current page restarts its refresh cycle; while stopped
            // nothing happens.
            pages[currentTab].onDetach();
            pages[currentTab].onAttach();
        }
    }

    @Override
    public boolean isActive() {
        // Throws if init has not been called, since fragment is still null.
        return fragment.isResumedState();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v.getId() == IdRes.dragon_more) {
            // The page's date is appended directly to the base URL for the current tab.
            int date = pages[currentTab].getDate();
            if (currentTab == 0) {
                SchemeUrlHandler.openUrl(context, UrlConstants.lhbYzUrl + date);
            } else {
                SchemeUrlHandler.openUrl(context, UrlConstants.lhbJgUrl + date);
            }
        }
    }

    /**
     * 龙虎榜分页视图，生命周期由{@link LifecycleHost}接口控制
     */
    public interface DragonPage extends LifecycleHost {
        /**
         * 获取当前数据的日期
         *
         * @return 日期
         */
        int getDate();
    }
}
