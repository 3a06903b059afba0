/*
 * Shows a tab bar of market pages built from the site list that ChannelHelper.getTabSites returns,
 * with one child fragment for each recognised siteId. initView sets up the tab host and picks the
 * first tab from a pending key, then the MarketHomeFragment3 tab, then position 0. A
 * config-changed local broadcast rebuilds the tabs at once when the fragment is resumed; otherwise
 * it sets a flag that loadData(1) acts on later. The static pendingTabKey is set by isSupportedTab
 * and used up by initView or selectPendingTab. Page show, hide and visibility callbacks are passed
 * on to every child BaseFragment.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import config.ChannelHelper;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.market.topic.ThemeBoardFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.ChildPageFragment;
import com.velrodor.common.widget.UPDotBadgeView;
import com.velrodor.common.widget.UPFragmentTabHost;
import market.trend.MarketTrendFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends BaseFragment implements UPFragmentTabHost.OnTabChangedListener {

    /**
     * Static, so isSupportedTab can store a target before any instance exists; it is set to null
     * after one lookup so it applies only once.
     */
    private static String pendingTabKey;

    private UPFragmentTabHost tabHost;
    private TabAdapter adapter;

    /**
     * Copy of the site list the current tabs were built from; refreshTabs compares the fresh list
     * against it to skip needless rebuilds.
     */
    private List<AppConfig2.Site> tabItems = new ArrayList<>();
    /**
     * Set when the config broadcast arrives while not resumed, and cleared after loadData(1) runs
     * the deferred refresh.
     */
    private boolean pendingConfigRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same action string is matched in onLocalReceive, and onDestroy unregisters the
        // receiver.
        registerLocalReceiver("com.velrodor.common.ACTION_CONFIG_CHANGED");
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_main_tab_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_main_tab_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        tabHost = rootView.findViewById(IdRes.market_main_tab_host);
        // Children go through the child fragment manager, so they belong to this fragment and are
        // placed in the content container.
        tabHost.setup(getChildFragmentManager(), IdRes.market_main_tab_content);
        tabHost.setOnTabChangedListener(this);
        adapter = new TabAdapter();
        tabHost.setTabAdapter(adapter);

        // A null result is treated as an empty list.
        List<AppConfig2.Site> items = ChannelHelper.getTabSites(context);
        tabItems.clear();
        if (items != null) {
            tabItems.addAll(items);
        }
        // With no sites, no tabs are built and no tab is selected.
        if (!tabItems.isEmpty()) {
            buildTabs(tabItems);
            int index = -1;
            if (!TextUtils.isEmpty(pendingTabKey)) {
                // Returns -1 when no fragment matches the key; the key is cleared either way, so a
                // bad key is not tried again.
                index = AppUtils.findFragmentIndex(adapter.getFragments(), pendingTabKey, -1);
                pendingTabKey = null;
            }
            if (index == -1) {
                index = indexOfFragment(MarketHomeFragment3.class);
            }
            if (index == -1) {
                index = 0;
            }
            tabHost.switchToTab(index, true);
        }
    }

    @Override
    public void loadData(int mode) {
        // Only mode 1 handles the pending tab and the deferred refresh; other modes do nothing
        // here.
        if (mode == 1) {
            selectPendingTab();
            if (pendingConfigRefresh) {
                refreshTabs(getContext());
                pendingConfigRefresh = false;
            }
        }
    }

    @Override
    public void onPageShow() {
        // Callbacks reach the children only while this fragment is resumed.
        if (isResumedState()) {
            Fragment[] fragments = adapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageShow();
                }
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            Fragment[] fragments = adapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onUserVisible(visible);
                }
            }
        }
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onPageHide() {
        if (isResumedState()) {
            Fragment[] fragments = adapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageHide();
                }
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
            if (isResumedState()) {
                // Resumed: rebuild now. Otherwise the rebuild waits for loadData(1).
                refreshTabs(context);
            } else {
                pendingConfigRefresh = true;
            }
        }
    }

    @Override
    public void onTabChanged(int position, boolean selected) {
    }

    private void selectPendingTab() {
        if (!TextUtils.isEmpty(pendingTabKey)) {
            // Unlike initView, an unmatched key leaves the current tab as it is.
            int tabIndex = AppUtils.findFragmentIndex(adapter.getFragments(), pendingTabKey, -1);
            if (tabIndex != -1) {
                tabHost.switchToTab(tabIndex, true);
            }
            pendingTabKey = null;
        }
    }

    /**
     * Maps siteId 1 to 9 to a fragment and skips any other id, so a fragment's index can differ
     * from its site's position. For example, sites with ids [1, 42, 3] give two tabs, and index 1
     * is the ThemeBoardFragment. The site name becomes the page title, which the tab label uses
     * first.
     */
    private void buildTabs(List<AppConfig2.Site> tabs) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            AppConfig2.Site item = tabs.get(i);
            BaseFragment fragment = null;
            int type = item.siteId;
            if (type == 1) {
                fragment = new MarketHomeFragment3().setPageNameChained("hs");
            } else if (type == 2) {
                fragment = MarketSubpageFragment.newInstanceWithTitle("hs-tcph");
            } else if (type == 3) {
                fragment = new ThemeBoardFragment().setPageNameChained("block");
            } else if (type == 4) {
                fragment = new MarketHomeFragment2().setPageNameChained("bid");
            } else if (type == 5) {
                fragment = new MarketTrendFragment().setPageNameChained("ceiling");
            } else if (type == 6) {
                // Types 6, 7 and 8 all create StockListFragment4 and differ only in the numeric
                // argument and the page name.
                fragment = StockListFragment4.newInstanceRefreshable(117, true).setPageNameChained("bz");
            } else if (type == 7) {
                fragment = StockListFragment4.newInstanceRefreshable(52, true).setPageNameChained("kcb");
            } else if (type == 8) {
                fragment = StockListFragment4.newInstanceRefreshable(51, true).setPageNameChained("cyb");
            } else if (type == 9) {
                fragment = ChildPageFragment.newInstance(item.webUrl);
            }

            if (fragment != null) {
                fragment.setPageTitle(item.name);
                fragments.add(fragment);
            }
        }
        adapter.setFragments(fragments.toArray(new BaseFragment[0]));
    }

    private void refreshTabs(Context context) {
        List<AppConfig2.Site> newTabs = ChannelHelper.getTabSites(context);
        // The rebuild happens only when AppUtils.equalsByHash finds the lists differ.
        if (!AppUtils.equalsByHash(tabItems, newTabs)) {
            // Read before buildTabs, because buildTabs replaces the adapter's fragments.
            Fragment oldSelectedFragment = tabHost.getSelectFragment();
            tabItems.clear();
            if (newTabs != null) {
                tabItems.addAll(newTabs);
            }
            if (!tabItems.isEmpty()) {
                buildTabs(tabItems);
                int tabIndex = -1;
                if (oldSelectedFragment != null) {
                    // The match is by class, so the first tab of that class is chosen. If the
                    // selected tab was the "kcb" StockListFragment4 and a "bz" one comes earlier,
                    // the "bz" tab gets the selection.
                    tabIndex = indexOfFragment(oldSelectedFragment.getClass());
                }
                if (tabIndex != -1) {
                    tabHost.setSelectTabIndex(tabIndex);
                } else {
                    tabHost.setSelectTabIndex(0);
                }
            }
        }
    }

    private int indexOfFragment(Class<?> fragment) {
        Fragment[] fragments = adapter.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                // This is an exact class comparison, so a subclass does not match.
                if (fragments[i].getClass() == fragment) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Stores the tab key, then reports whether the key is handled. For "block" and "bid" the
     * segment goes to that page's static setPendingTab, and its result is returned. "hs", "cyb",
     * "kcb" and "bz" need no segment. Every other key returns false, although the key has already
     * been stored.
     */
    public static boolean isSupportedTab(String tab, String segment) {
        pendingTabKey = tab;
        if ("block".equals(tab)) {
            return ThemeBoardFragment.setPendingTab(segment);
        } else if ("bid".equals(tab)) {
            return MarketHomeFragment2.setPendingTab(segment);
        } else if ("hs".equals(tab) || "cyb".equals(tab) || "kcb".equals(tab) || "bz".equals(tab)) {
            // Nothing to do
            return true;
        }
        return false;
    }

    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments = new Fragment[0];

        void setFragments(Fragment[] fragments) {
            // Nulls are removed before updateTabs, so the positions passed to bindView index this
            // filtered array.
            this.fragments = AppUtils.removeNulls(fragments);
            updateTabs();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(LayoutRes.market_main_tab_item, container, false);
        }

        @Override
        public void bindView(View tabView, int position, int selectedPosition) {
            // The cast requires the root of the tab item layout to be a UPDotBadgeView.
            UPDotBadgeView badgeView = (UPDotBadgeView) tabView;
            TextView tabTextView = tabView.findViewById(IdRes.market_main_tab_text);
            View tabIndicatorView = tabView.findViewById(IdRes.market_main_tab_indicator);

            Context context = tabView.getContext();
            Fragment fragment = fragments[position];

            String nodeId = null;
            // Only MarketSubpageFragment tabs get a badge node id; all others get null, which also
            // replaces any id left on a reused view.
            if (fragment instanceof MarketSubpageFragment) {
                nodeId = "09";
            }
            badgeView.setNodeId(nodeId);

            String tabTitle = getTabTitle(context, fragment);
            // A missing title shows as "--".
            tabTextView.setText(TextUtils.isEmpty(tabTitle) ? "--" : tabTitle);

            // Sets the selected state, bold text and indicator together, so exactly one tab looks
            // selected per bind pass.
            if (position == selectedPosition) {
                tabTextView.setSelected(true);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabIndicatorView.setVisibility(View.VISIBLE);
            } else {
                tabTextView.setSelected(false);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabIndicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the page title set in buildTabs and falls back to getPageNameFor. A fragment that
         * is not a BaseFragment gives null, which bindView shows as "--".
         */
        private String getTabTitle(Context context, Fragment fragment) {
            String tabTitle = null;
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                tabTitle = baseFragment.getPageTitle();
                if (TextUtils.isEmpty(tabTitle)) {
                    tabTitle = baseFragment.getPageNameFor(context);
                }
            }
            return tabTitle;
        }
    }
}
