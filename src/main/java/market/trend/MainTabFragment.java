/*
 * Shows a tabbed page of trend lists inside a UPFragmentTabHost. buildTabs turns the filter groups
 * from ChannelHelper into TrendListFragment or MarketTrendListFragment tabs, then appends
 * MarketTrendFragment2 and, when AppPackages checks pass, HoldingsFragment and StockLinkFragment.
 * A tab code stored by acceptTabCode is applied in initView or on the next loadData(1).
 * Config-changed local broadcasts rebuild the tabs right away when the page is resumed, or are
 * deferred through pendingRefresh. onInit collects the list tabs and opens the trend stocks screen
 * from the selected tab's state.
 */
package market.trend;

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

import app.common.AppPackages;
import app.common.AppUtils;
import app.fields.MarketIntents;
import app.listener.InitCallback;
import app.permission3.PermissionUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;

import config.ChannelHelper;

import com.velrodor.common.widget.UPFragmentTabHost;

import app.config.AppConfig2.FilterGroup;

import java.util.ArrayList;
import java.util.List;

import market.ui.StockLinkFragment;

public class MainTabFragment extends BaseFragment implements InitCallback {

    /**
     * Static, so a code can be stored before any instance exists and is shared by all instances;
     * it is set to null once a tab has been selected from it.
     */
    private static String pendingTab;
    private UPFragmentTabHost tabHost;
    private TabAdapter tabAdapter;
    /**
     * Set when a config broadcast arrives while not resumed; loadData(1) runs the deferred
     * refreshTabs and clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * Last filter groups used to build the tabs; refreshTabs compares new groups against this copy
     * to skip needless rebuilds.
     */
    private List<FilterGroup> channels = new ArrayList<>();

    // Remembers the requested tab code and reports whether this page hosts such a tab.
    public static boolean acceptTabCode(String code) {
        // Stored even when the method returns false, so an unknown code stays pending until
        // initView or selectPendingTab consumes it.
        MainTabFragment.pendingTab = code;
        // These codes are the page names that buildTabs assigns; "ltqd" is given to both group
        // 1146 and group 1196.
        return "ltqd".equals(code)
                || "ltps".equals(code)
                || "ltjs".equals(code)
                || "ltzsl".equals(code)
                || "sdlt".equals(code)
                || "qsqd".equals(code)
                || "qsql".equals(code)
                || "smcd".equals(code)
                || "newltzs".equals(code);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.trend_main_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.trend_main_title);
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        tabHost = (UPFragmentTabHost) view.findViewById(IdRes.trend_main_tab_host);
        tabHost.setup(getChildFragmentManager(), IdRes.trend_main_tab_content);
        tabHost.setOnTabChangedListener(new UPFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index, boolean ensureSelectedTabVisible) {
                Fragment tabFragment = tabAdapter.getFragments()[index];

                if (tabFragment instanceof TrendListFragment) {
                    int listType = ((TrendListFragment)tabFragment).getListType();
                    // List types match the group ids used in buildTabs, each mapped to its own
                    // stat key, e.g. a tab built from group 50007 ends tracking "ltzslgc".
                    if (listType == 50008) {
                        TeachStatManager.trackEnd("sdltgc");

                    } else if (listType == 1146) {
                        TeachStatManager.trackEnd("ltqdgc");
                    } else if (listType == 50005) {
                        TeachStatManager.trackEnd("ltpsgc");
                    } else if (listType == 50006) {
                        TeachStatManager.trackEnd("ltjsgc");
                    } else if (listType == 50007) {
                        TeachStatManager.trackEnd("ltzslgc");
                    } else if (listType == 1159) {
                        TeachStatManager.trackEnd("newltzsgc");
                    } else if (listType == 1196) {
                        TeachStatManager.trackEnd("newltdxgc");
                    }
                } else if (tabFragment instanceof MarketTrendListFragment) {
                    // Only group 1196 is built as MarketTrendListFragment.
                    TeachStatManager.trackEnd("newltdxgc");
                } else if (tabFragment instanceof MarketTrendFragment2) {
                    TeachStatManager.trackEnd("qnqs06");

                } else if(tabFragment instanceof HoldingsFragment) {
                    TeachStatManager.trackEnd("qnqs07");

                } else if(tabFragment instanceof StockLinkFragment) {
                    TeachStatManager.trackEnd("qnqs08");

                }
            }
        });

        // The adapter must be attached before buildTabs, which hands it the new fragment array.
        tabAdapter = new TabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        // Groups are copied into channels rather than kept by reference, so a later refreshTabs
        // compares against what was actually built; a null result leaves channels empty.
        List<FilterGroup> groups = ChannelHelper.getFilterGroups(context);
        channels.clear();
        if (groups != null) {
            channels.addAll(groups);
        }
        buildTabs(context, channels);

        // Without a pending code the first tab is shown; a lookup that yields -1 also falls back
        // to tab 0, and the code is cleared so loadData does not apply it again.
        int index = 0;
        if (!TextUtils.isEmpty(pendingTab)) {
            index = AppUtils.findFragmentIndex(tabAdapter.getFragments(), pendingTab, 0);
            pendingTab = null;
        }
        if (index == -1) {
            index = 0;
        }
        tabHost.switchToTab(index, true);
    }

    @Override
    public void loadData(int type) {
        // Only type 1 applies a pending tab code and a deferred refresh; other types do nothing
        // here.
        if (type == 1) {
            selectPendingTab();

            if (pendingRefresh) {
                refreshTabs(getContext());
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and removed in onDestroy, so broadcasts are still received while
        // the view is paused and are then deferred.
        registerLocalReceiver("com.velrodor.common.ACTION_CONFIG_CHANGED");
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver();

        super.onDestroy();
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(action)) {
            // Rebuilding while not resumed is avoided; pendingRefresh makes the next loadData(1)
            // do it.
            if (isResumedState()) {
                refreshTabs(context);
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        // Forwards the visibility change to every child BaseFragment, but only while this page is
        // resumed.
        if (isResumedState()) {
            for (Fragment fragment : tabAdapter.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment)fragment).onUserVisible(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onInit(Context context) {
        // Only TrendListFragment and MarketTrendListFragment tabs take part; if none exist, no
        // screen is opened.
        List<BaseFragment> list = new ArrayList<>();
        Fragment[] fragments = tabAdapter.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TrendListFragment) {
                    list.add((TrendListFragment)fragment);
                } else if (fragment instanceof MarketTrendListFragment) {
                    list.add((MarketTrendListFragment)fragment);
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }

        // Parallel lists: entry i of listTypeList and pageNameList describe the same tab, and tabs
        // failing isAvailable or canShow are left out of both.
        List<Integer> listTypeList = new ArrayList<>();
        List<String> pageNameList = new ArrayList<>();
        for (BaseFragment fragment : list) {
            if (fragment instanceof TrendListFragment) {
                TrendListFragment tlFragment = (TrendListFragment)fragment;
                if (tlFragment.isAvailable(context)) {
                    listTypeList.add(tlFragment.getListType());
                    pageNameList.add(tlFragment.getPageNameFor(context));
                }

            } else if(fragment instanceof MarketTrendListFragment) {
                MarketTrendListFragment mtlFragment = (MarketTrendListFragment)fragment;
                if (mtlFragment.canShow(context)) {
                    listTypeList.add(mtlFragment.getSortType());
                    pageNameList.add(mtlFragment.getPageNameFor(context));
                }
            }
        }
        if (listTypeList.isEmpty()) {
            return;
        }

        // Example: if only the tabs for groups 1146 and 50005 pass, listTypes is {1146, 50005} and
        // pageNames holds their two titles in the same order.
        int[] listTypes = AppUtils.toIntArray(listTypeList);
        String[] pageNames = pageNameList.toArray(new String[0]);

        // The selected tab's list type, date, counts and scroll position are passed along; if the
        // selected tab is some other type, nothing is launched, and with no selection a list type
        // of -1 and zeros are sent.
        Fragment fragment = tabHost.getSelectFragment();
        if (fragment != null) {
            if (fragment instanceof TrendListFragment) {
                TrendListFragment tlFragment = (TrendListFragment) tabHost.getSelectFragment();
                MarketIntents.startTrendStocks(context, tlFragment.getListType(), tlFragment.getDateValue(), tlFragment.getTotalCount(),
                        tlFragment.getPageCount(), tlFragment.getFirstVisiblePosition(), 200, listTypes, pageNames, null);

            } else if (fragment instanceof MarketTrendListFragment) {
                MarketTrendListFragment mtlFragment = (MarketTrendListFragment) tabHost.getSelectFragment();
                MarketIntents.startTrendStocks(context, mtlFragment.getSortType(), mtlFragment.getDate(), mtlFragment.getPageStart(),
                        mtlFragment.getPageEnd(), mtlFragment.getFirstVisiblePos(), 200, listTypes, pageNames, null);
            }

        } else {
            MarketIntents.startTrendStocks(context, -1, 0, 0, 0, 0, 200, listTypes, pageNames, null);
        }
    }

    /**
     * Groups keep their incoming order; null groups and groups whose permission code fails
     * AppPackages.isAllInstalled are skipped, and the fixed tabs always follow the group tabs.
     */
    private void buildTabs(Context context, List<FilterGroup> groups){
        List<Fragment> fragmentList = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (FilterGroup group : groups) {
                if (group == null) {
                    continue;
                }
                if (!AppPackages.isAllInstalled(context, PermissionUtils.toErrorCode(group.groupId))) {
                    continue;
                }

                // Group 1196 is the only group built as MarketTrendListFragment; every other id
                // becomes a TrendListFragment.
                if (group.groupId == 1196) {
                    MarketTrendListFragment fragment = MarketTrendListFragment.newInstance(group.groupId, group.title, group.filters, this);
                    fragment.setPageNameChained("ltqd");
                    fragmentList.add(fragment);
                } else {
                    // Page names are set only for the listed ids; any other group id keeps
                    // whatever name the fragment has by default.
                    TrendListFragment fragment = TrendListFragment.newInstance(group.groupId, group.title, group.filters, this);
                    if (group.groupId == 1146) {
                        fragment.setPageNameChained("ltqd");
                    } else if(group.groupId == 50005) {
                        fragment.setPageNameChained("ltps");
                    } else if(group.groupId == 50006) {
                        fragment.setPageNameChained("ltjs");
                    } else if(group.groupId == 50007) {
                        fragment.setPageNameChained("ltzsl");
                    } else if(group.groupId == 1159) {
                        fragment.setPageNameChained("newltzs");
                    } else if(group.groupId == 50008) {
                        fragment.setPageNameChained("sdlt");
                    }
                    fragmentList.add(fragment);
                }
            }
        }

        // MarketTrendFragment2 is appended on every build, so the tab list is never empty.
        fragmentList.add(new MarketTrendFragment2().setPageNameChained("qsqd"));

        if (AppPackages.isAllInstalled(context, 1100)) {
            fragmentList.add(new HoldingsFragment().setPageNameChained("qsql"));
        }
        if (AppPackages.isAllInstalled(context, 34)) {
            fragmentList.add(StockLinkFragment.newInstance(7).setPageName("smcd"));
        }

        // Replaces the whole fragment array, so fragments from the previous build are no longer
        // reachable through the adapter.
        tabAdapter.setFragments(fragmentList.toArray(new Fragment[0]));
    }

    /**
     * Same lookup as in initView, used when a code arrives after the view exists; an unmatched
     * code selects tab 0.
     */
    private void selectPendingTab() {
        if (!TextUtils.isEmpty(pendingTab)) {
            int index = AppUtils.findFragmentIndex(tabAdapter.getFragments(), pendingTab, 0);
            if (index == -1) {
                index = 0;
            }
            tabHost.switchToTab(index, true);
            pendingTab = null;
        }
    }

    /**
     * Rebuilds only when the new groups differ from channels according to AppUtils.equalsByHash.
     */
    private void refreshTabs(Context context) {
        List<FilterGroup> newChannels = ChannelHelper.getFilterGroups(context);
        if (AppUtils.equalsByHash(channels, newChannels)) {
            return;
        }

        // Read before buildTabs, because the rebuild replaces every fragment instance in the
        // adapter.
        Fragment selectedFragment = tabHost.getSelectFragment();
        channels.clear();
        if (newChannels != null) {
            channels.addAll(newChannels);
        }
        buildTabs(context, channels);
        int index = -1;
        if (selectedFragment != null) {
            // Reselection goes by class, not instance; since all group tabs except 1196 share
            // TrendListFragment, a user on the third such tab lands on the first TrendListFragment
            // tab after a rebuild.
            index = indexOfFragmentClass(selectedFragment.getClass());
        }
        if (index == -1) {
            index = 0;
        }
        tabHost.setSelectTabIndex(index);
    }

    /**
     * Uses exact class equality, so a subclass instance does not match its parent class; returns
     * the first match or -1.
     */
    private int indexOfFragmentClass(Class<?> cls) {
        Fragment[] fragments =  tabAdapter.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i].getClass() == cls) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Holds the fragment array for the tab host, inflates one tab item view per tab and binds its
     * title and selected state.
     */
    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {

        private Fragment[] fragments;

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            this.updateTabs();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(LayoutRes.tab_item_view, container, false);
        }

        @Override
        public void bindView(View view, int index, int selectedIndex) {
            final TextView nameView = (TextView) view.findViewById(IdRes.tab_item_title);
            final View symbolView = view.findViewById(IdRes.tab_item_indicator);
            Context context = view.getContext();
            // The title comes from getPageNameFor on BaseFragment or BaseWebFragment, is passed
            // through maskSubstring, and falls back to "--" when empty.
            Fragment fragment = fragments[index];
            String pageName = null;
            if (fragment instanceof BaseFragment) {
                pageName = ((BaseFragment) fragment).getPageNameFor(context);

            } else if (fragment instanceof BaseWebFragment) {
                pageName = ((BaseWebFragment) fragment).getPageNameFor(context);
            }

            pageName = AppUtils.maskSubstring(pageName, AppUtils.symbol);
            nameView.setText(!TextUtils.isEmpty(pageName) ? pageName : "--");

            // Only the selected tab is bold with its indicator shown; the others use normal weight
            // and set the indicator to GONE so it takes no space.
            if (index == selectedIndex) {
                nameView.setSelected(true);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                symbolView.setVisibility(View.VISIBLE);
            } else {
                nameView.setSelected(false);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                symbolView.setVisibility(View.GONE);
            }
        }
    }
}
