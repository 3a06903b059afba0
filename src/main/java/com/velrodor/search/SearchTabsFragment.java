/*
 * Hosts the search tabs in a ViewPager: one home tab and one list tab per search type. Which types
 * exist depends on whether AppPackages reports package group 14 installed, which adds the combined
 * tab (type 7). newInstance must be used, so that initTabs builds tabTypes and the fragments
 * before initView runs setupTabViews. Keyword changes, refreshes and visibility changes are
 * forwarded to every tab while this fragment is resumed. currentFragment follows the selected
 * page.
 */
package com.velrodor.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.common.AppPackages;
import app.ui3.BaseFragment;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ViewIds;
import app.stat.TeachStatManager;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.FragmentTabAdapter;

public class SearchTabsFragment extends SearchBaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private UPTabLayout tabLayout;
    private SearchBaseFragment[] fragments;
    private SearchBaseFragment currentFragment;
    private int selectedTabIndex = 0;

    /**
     * Search type of each tab in page order; type 0 is the home tab.
     */
    private int[] tabTypes;

    /**
     * Returns 0, the first tab, when the type is absent. For example, news (4) and dehydration
     * (11) are not in either tab list, so those requests open the first tab.
     */
    private int findTabPosition(int type) {
        if (tabTypes != null) {
            for(int i = 0, len = tabTypes.length; i < len; i++) {
                if(tabTypes[i] == type) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 for an absent type, so callers can choose not to switch pages.
     */
    private int findTabPositionOrNegative(int type) {
        if (tabTypes != null) {
            for(int i = 0, len = tabTypes.length; i < len; i++) {
                if(tabTypes[i] == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void initTabs(Context context, SearchHost host, String type) {
        if (AppPackages.isAllInstalled(context, 14)) {
            tabTypes = new int[] {0, 1, 7, 5, 6};
        } else {
            tabTypes = new int[] {0, 1, 5, 6};
        }

        final int count = tabTypes.length;
        fragments = new SearchBaseFragment[count];

        for(int i = 0, len = count; i < len; i++) {
            final int tabType = tabTypes[i];
            if(tabType == 0) {
                fragments[i] = SearchHomeFragment2.newInstance(host);
            } else {
                fragments[i] = SearchListBaseFragment.newInstance(tabType, host);
            }
        }

        // An unknown or null type string leaves the selection at the first tab.
        if (TextUtils.equals("stock", type)) {
            selectedTabIndex = findTabPosition(1);
        } else if (TextUtils.equals("theme", type)) {
            selectedTabIndex = findTabPosition(7);
        } else if (TextUtils.equals("news", type)) {
            selectedTabIndex = findTabPosition(4);
        } else if (TextUtils.equals("ann", type)) {
            selectedTabIndex = findTabPosition(5);
        } else if (TextUtils.equals("report", type)) {
            selectedTabIndex = findTabPosition(6);
        } else if (TextUtils.equals("dehydration_report", type)) {
            selectedTabIndex = findTabPosition(11);
        }
    }

    private void setupTabViews(Context context) {
        if(fragments == null) {
            return;
        }

        // With the extra tab, the tab strip gets item padding and tab mode 1; otherwise there is
        // no padding and mode 0.
        tabLayout.setTabItemPadding(AppPackages.isAllInstalled(context, 14) ? ScreenUtils.dpToPx(10.0F) : 0);
        tabLayout.setTabMode(AppPackages.isAllInstalled(context, 14) ? 1 : 0);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        for(int i = 0, len = fragments.length; i < len; i++) {
            BaseFragment fragment = fragments[i];
            adapter.addFragment(fragment.getPageNameFor(context), fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(selectedTabIndex);

        // Set here because setCurrentItem may not call onPageSelected for the initial page.
        this.currentFragment = fragments[selectedTabIndex];

        tabLayout.setupWithViewPager(viewPager);

        // The strip is hidden when only one tab exists.
        tabLayout.setVisibility(fragments.length > 1 ? View.VISIBLE : View.GONE);
    }

    static SearchTabsFragment newInstance(Context context, SearchHost host, String type) {
        SearchTabsFragment fragment = new SearchTabsFragment();
        fragment.initTabs(context, host, type);
        return fragment;
    }

    @Override
    public void loadData(int viewType) {

    }

    @Override
    public void refresh() {
        if(isResumedState()) {
            // Every tab is notified, not only the visible one; each list tab decides whether to
            // search again.
            for (SearchBaseFragment fragment : fragments) {
                fragment.refresh();
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if(isResumedState()) {
            for (SearchBaseFragment fragment : fragments) {
                fragment.onUserVisible(visible);
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onFilterChanged(int filter) {
        // filter 3 is shown on the tab of type 2
        if(filter == 3) {
            filter = 2;
        }
        // A filter whose type has no tab leaves the current page unchanged.
        final int position = findTabPositionOrNegative(filter);
        if(position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public int getLayoutId() {
        return SearchThemeLayouts.tabsLayout;
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        tabLayout = (UPTabLayout) view.findViewById(ViewIds.tabLayout);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewPager);
        setupTabViews(context);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        if(isResumedState()) {
            for (SearchBaseFragment fragment : fragments) {
                fragment.onKeywordChanged(keyword);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabTypes != null) {
            // Only types 1, 2, 4, 5 and 6 send a tracking event; the home and combined tabs send
            // none.
            int type = tabTypes[position];
            if(type == 1) {
                TeachStatManager.trackEnd("1015203");
            } else if (type == 2) {
                TeachStatManager.trackEnd("1015204");
            } else if (type == 4) {
                TeachStatManager.trackEnd("1015205");
            } else if (type == 5) {
                TeachStatManager.trackEnd("1015206");
            } else if (type == 6) {
                TeachStatManager.trackEnd("1015207");
            }
        }
        // The bounds check keeps currentFragment unchanged if the page count and the fragments
        // array differ.
        if(fragments != null && position < fragments.length) {
            currentFragment = fragments[position];
        }
    }

    SearchBaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
