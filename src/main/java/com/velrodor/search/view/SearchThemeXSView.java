/*
 * Manages a vertical panel that switches between two child views under a tab host and loads data
 * into whichever one is showing. It inflates its layout, wires the "more" button, and registers
 * itself as the tab listener. currentTab is the single selector: refreshData, setHqData and the
 * "more" button all go to the first child when it is 0 and to the second otherwise. On a tab
 * change, both children's loads are cancelled before the index moves, the visibility is swapped,
 * and the newly shown child reloads.
 */
package com.velrodor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.common.AppRouter;

import app.market.data.StockData;

import app.ui3.SchemeUrlHandler;

import app.market.ui3.ViewIds;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.SearchThemeStrings;
import app.market.ui3.ThemeResultListener;

/**
 * 搜索主题的行情图谱页面
 */
public class SearchThemeXSView extends LinearLayout implements View.OnClickListener, SearchThemeTabHost.OnTabListener {
    private SearchThemeTabHost tabHost;
    private SearchThemeTZXSView tzView;
    private SearchThemeTSYBView tsybView;

    /**
     * Index of the selected tab; 0 means tzView and any other value means tsybView, so before any
     * tab change every call targets tzView.
     */
    private int currentTab = 0;

    public SearchThemeXSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchThemeXSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below only succeed after this line.
        LayoutInflater.from(getContext()).inflate(SearchThemeLayouts.layoutXsView, this);

        findViewById(ViewIds.moreButton).setOnClickListener(this);

        tabHost = (SearchThemeTabHost) findViewById(ViewIds.tabHost);
        tzView = (SearchThemeTZXSView) findViewById(ViewIds.tzxsView);
        tsybView = (SearchThemeTSYBView) findViewById(ViewIds.tsybView);

        // Runs last because it registers this view as the tab listener and selects currentTab,
        // which needs tabHost already looked up.
        setupTabs(context);
    }

    /**
     * 刷新
     */
    public void refreshData() {
        if (currentTab == 0) {
            tzView.loadData();
        } else {
            tsybView.loadData();
        }
    }

    @Override
    public void onTabChanged(int index) {
        // Reselecting the current tab does nothing, so a load in progress is not cancelled and
        // restarted.
        if (currentTab != index) {
            // Both children are cancelled before currentTab changes, so a load started for the old
            // tab cannot keep running once that child is hidden.
            resetChildren();
            currentTab = index;
            tzView.setVisibility(index == 0 ? VISIBLE : GONE);
            tsybView.setVisibility(currentTab == 0 ? GONE : VISIBLE);
            // Called after currentTab is updated so refreshData picks the child that just became
            // visible.
            refreshData();
        }
    }

    @Override
    public void onTabClicked(int index) {

    }

    /**
     * 重置子view
     */
    public void resetChildren() {
        tzView.cancelLoad();
        tsybView.cancelLoad();
    }

    @Override
    public void onClick(View view) {
        final Context context = view.getContext();
        if (view.getId() == ViewIds.moreButton) {
            if (currentTab == 0) {
                AppRouter.openMarketInfo(context);
            } else {
                SchemeUrlHandler.openUrl(context, "https://cdn.example/reportH5/index.html#/report");
            }
        }
    }

    /**
     * 设置行情数据
     * 
     * @param hqMapData 行情数据
     */
    public void setHqData(SparseArray<StockData> hqMapData) {
        if (currentTab == 0) {
            tzView.setHqMapData(hqMapData);
        } else {
            tsybView.setHqMapData(hqMapData);
        }
    }

    /**
     * 设置监听器
     * 
     * @param listener 监听器
     */
    public void setListener(ThemeResultListener listener) {
        // The listener is given to both children regardless of the tab, so switching tabs needs no
        // re-registration.
        tzView.setSearchThemeListener(listener);
        tsybView.setSearchThemeListener(listener);
    }

    private void setupTabs(Context context) {
        final String[] tabTitles = {getResources().getString(SearchThemeStrings.tabTitle)};
        tabHost.setTabs(context, tabTitles);
        tabHost.setOnTabListener(this);
        // Selecting the starting index after the listener is set; onTabChanged ignores it while
        // the index equals currentTab.
        tabHost.setCurrentTab(currentTab);
    }
}
