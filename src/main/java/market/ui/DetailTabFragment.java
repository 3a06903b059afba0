/*
 * Hosts two child pages behind a two-tab bar and swaps them in one container through the child
 * fragment manager. initView and clicks go through selectTab, which marks the tab views and calls
 * switchFragment. switchFragment detaches the page on screen, attaches or adds the chosen one, and
 * then records selectedIndex. The bar is shown only while the page stock has enableIndex set, and
 * hiding it sends the page back to the first tab. initView must run before any tab is selected,
 * because selectTab reads tabViews.
 */
package market.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.CallbackBaseActivity;

/**
 * 股票详情tab页的Fragment
 */
public class DetailTabFragment extends CallbackBaseActivity implements View.OnClickListener {
    private LinearLayout tabBar;
    private View[] tabViews;
    /**
     * Both pages are created once with this fragment and reused on every switch. Index 0 and 1
     * match the order of tabViews and the ids handled in onClick.
     */
    private CallbackBaseActivity[] tabFragments = new CallbackBaseActivity[]{
            new MarketTabsFragment(),
            new TrendFragment()
    };
    /**
     * -1 means no page is in the container yet. The first selectTab(0) is then not skipped by the
     * same-index check, and switchFragment has nothing to detach.
     */
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return LayoutRes.detail_tab_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.detail_tab_title);
    }

    @Override
    public void initView(View rootView) {
//        获取tab父视图以及子tab视图, 并设置点击事件
        tabBar = (LinearLayout) rootView.findViewById(IdRes.detail_tab_bar);
        tabViews = new View[]{
                rootView.findViewById(IdRes.detail_tab_first),
                rootView.findViewById(IdRes.detail_tab_second)
        };
        for (View tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
//        选择默认的第一个tab页面
        selectTab(0);
    }

    @Override
    public void loadData(int requestFlag) {
        // Both flags do the same thing: they re-check the bar against the current stock.
        if (requestFlag == 1) {
//            展示/隐藏tab视图
            updateTabBarVisibility();
        } else if (requestFlag == 2) {
//            展示/隐藏tab视图
            updateTabBarVisibility();
        }
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * 显示tab栏
     */
    private void showTabBar() {
        if (tabBar != null) {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏tab栏，并默认选择第一个tab页面
     */
    private void hideTabBar() {
        if (tabBar != null) {
            tabBar.setVisibility(View.GONE);
        }
        // A reset is needed only when the second tab is selected, so the first page is shown while
        // the bar is hidden.
        if (selectedIndex > 0) {
            selectTab(0);
        }
    }

    /**
     * 选中tab并展示对应的页面
     * @param tabIndex tab的位置
     */
    private void selectTab(int tabIndex) {
        if (selectedIndex == tabIndex) {
            return;
        }
        for (int i = 0; i < this.tabViews.length; i++) {
            this.tabViews[i].setSelected(i == tabIndex);
        }
        switchFragment(tabIndex);
    }

    /**
     * 按照相应的tab数据进行切换
     * @param tabIndex tab的位置
     */
    private void switchFragment(int tabIndex) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Example: the first switch from 0 to 1 detaches the market tabs page and adds the trend
        // page. Going back to 0 detaches the trend page and reattaches the market tabs page, which
        // keeps its instance instead of being added again.
        Fragment selectedFragment = selectedIndex < 0 ? null : tabFragments[selectedIndex];
        Fragment tabFragment = tabFragments[tabIndex];
        if (selectedFragment != null && selectedFragment != tabFragment && selectedFragment.isAdded()) {
            transaction.detach(selectedFragment);
        }
        if (tabFragment.isDetached()) {
            transaction.attach(tabFragment);
        } else if (!tabFragment.isAdded()) {
            transaction.add(IdRes.detail_tab_container, tabFragment);
        }
        // commit runs the transaction later, but selectedIndex changes at once. A repeated click
        // on the same tab is therefore ignored even before the transaction has run.
        transaction.commit();
        selectedIndex = tabIndex;
    }

    /**
     * 根据股票数据展示或隐藏tab栏
     */
    private void updateTabBarVisibility() {
        // A null stock counts as enableIndex false and hides the bar.
        if (pageStock != null && pageStock.enableIndex) {
            showTabBar();
        } else {
            hideTabBar();
        }
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // The old and new enableIndex values are compared before super replaces the stock. Only
        // a change made while resumed updates the bar here, and loadData covers the rest.
        boolean enterIndex = this.pageStock != null && this.pageStock.enableIndex;
        boolean newEnableIndex = pageStock != null && pageStock.enableIndex;
        super.setPageStock(pageStock);
        if (enterIndex != newEnableIndex) {
            if (isResumedState()) {
                updateTabBarVisibility();
            }
        }
        // Child fragments get every new stock, even when enableIndex did not change.
        for (CallbackBaseActivity fragment : tabFragments) {
            fragment.setPageStock(pageStock);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page view is tracked after selectTab returns, so it is tracked even when the tab was
        // already selected and selectTab did nothing.
        if (id == IdRes.detail_tab_first) {
            selectTab(0);
            TeachStatManager.trackPageView("ggxqy07001");
        } else if (id == IdRes.detail_tab_second) {
            selectTab(1);
            TeachStatManager.trackPageView("ggxqy07002");
        }
    }
}
