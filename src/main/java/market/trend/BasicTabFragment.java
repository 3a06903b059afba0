/*
 * Shows a tab strip of market list fragments for the secondary codes, with count badges from a
 * pool-stat request. Unlike a fixed strip, it can grow: entries with id 15 and a positive ext in
 * the response each become an extra tab, placed after the first two fixed tabs. When the set of
 * such sub types changes, the whole tab list is rebuilt. onTabChanged keeps selectedIndex and
 * tabName up to date so that a rebuild reselects the same page. launchDetail and findRankItem
 * identify id-15 tabs by their sub type as well as their type.
 */
package market.trend;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.common.widget.UPFragmentTabHost;

import model2.StockData;

import app.common.AppUtils;
import app.fields.MarketIntents;
import app.market.MarketListFragment2;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.permission3.PermissionUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.tags.TagFilterPopup;
import app.ui3.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BasicTabFragment extends BaseFragment implements UPFragmentTabHost.OnTabChangedListener {
    /**
     * Page name of the currently selected tab, kept by onTabChanged. It is used to find that tab
     * again after initView or a rebuild in the response callback.
     */
    private String tabName;
    private int market;
    private TagFilterPopup.FilterState filter;
    private UPFragmentTabHost.OnTabChangedListener tabListener;

    private UPFragmentTabHost tabHost;
    private BasicTabAdapter adapter;

    private List<StockData.Bounds> rankList = new ArrayList<>();
    /**
     * Sub types that the current tab list was built from. A response rebuilds the tabs only when
     * its sub types differ from this list.
     */
    private List<Integer> selectedCodes = new ArrayList<>();
    /**
     * Index of the last selected tab. It is the fallback whenever the lookup by name cannot be
     * used.
     */
    private int selectedIndex = 0;

    /**
     * The values are stored straight on the new instance, so initView and requestRankData can read
     * market, filter and tabName later.
     */
    public static BasicTabFragment newInstance(String tabName, int market, TagFilterPopup.FilterState filter, UPFragmentTabHost.OnTabChangedListener listener) {
        BasicTabFragment fragment = new BasicTabFragment();
        fragment.tabName = tabName;
        fragment.market = market;
        fragment.filter = filter;
        fragment.tabListener = listener;
        return fragment;
    }

    public MarketListFragment2 getSelectedFragment() {
        return tabHost == null ? null : (MarketListFragment2) tabHost.getSelectFragment();
    }

    /**
     * Runs only while resumed. It collects codes and page names for accessible tabs in tab order
     * and launches nothing when none qualify. For example, a tab of type 15 with sub type 3 is
     * passed on as 10003.
     */
    public void launchDetail() {
        if (isResumedState()) {
            Fragment[] fragments = adapter.getFragments();
            if (fragments != null && fragments.length > 0) {
                Context context = getContext();
                List<Integer> types = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (Fragment fragment : fragments) {
                    MarketListFragment2 listFragment = (MarketListFragment2) fragment;
                    if (listFragment.canAccessPage(context)) {
                        int type = listFragment.getMarketType();
                        if (type == 15) {
                            // type 15 tabs are passed on as 10000 + their sub type
                            type = listFragment.getSubType() + 10000;
                        }
                        types.add(type);
                        names.add(listFragment.getPageNameFor(context));
                    }
                }
                if (types.isEmpty()) {
                    return;
                }
                int[] codes = AppUtils.toIntArray(types);
                String[] pages = names.toArray(new String[]{});
                MarketListFragment2 listFragment = (MarketListFragment2) tabHost.getSelectFragment();
                if (listFragment != null) {
                    int type = listFragment.getMarketType();
                    // The selected tab uses the same 10000-plus-sub-type mapping, so its code
                    // matches its entry in codes.
                    if (type == 15) {
                        type = listFragment.getSubType() + 10000;
                    }
                    MarketIntents.startJcdpStocks(context, type, listFragment.getTradeDate(), listFragment.getSortField(), listFragment.getSortOrder(), listFragment.getFirstVisiblePosition(), 50, codes, pages, null);
                } else {
                    // With no selected tab, -1 is the type, the market value goes in the
                    // trade-date position, and the sort and scroll values are zero.
                    MarketIntents.startJcdpStocks(context, -1, market, 0, 0, 0, 50, codes, pages, null);
                }
            }
        }
    }

    @Override
    public void onTabChanged(int index, boolean reselect) {
        // The index is recorded before the name, so the index is still available as a fallback if
        // the selected tab has no page name.
        selectedIndex = index;
        tabName = null;
        // On every tab change, the selected tab's page name is kept so that a later rebuild
        // selects it again. With no selected tab, tabName stays null.
        BaseFragment listFragment = (MarketListFragment2) tabHost.getSelectFragment();
        if (listFragment != null) {
            tabName = listFragment.getPageName();
        }
        if (tabListener != null) {
            tabListener.onTabChanged(index, reselect);
        }
    }

    public void setSortMode(int market) {
        if (adapter != null) {
            Fragment[] fragments = adapter.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    ((MarketListFragment2) fragment).onListTypeChanged(market);
                }
            }
        }
    }

    /**
     * Acts only on a real market change. Clearing selectedCodes means the next response's sub
     * types are compared against an empty list. Children get the new trade date, and badges are
     * re-requested only while resumed.
     */
    public void setMarket(int market, boolean hasHk) {
        if (this.market != market) {
            this.market = market;
            selectedCodes.clear();
            if (adapter != null) {
                Fragment[] fragments = adapter.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((MarketListFragment2) fragment).setTradeDate(this.market, hasHk);
                    }
                }
            }
            if (isResumedState()) {
                requestRankData();
            }
        }
    }

    /**
     * The filter is stored even before initView, so tabs built later, including rebuilt sub-type
     * tabs, are created with it.
     */
    public void setFilter(TagFilterPopup.FilterState filter) {
        this.filter = filter;
        if (adapter != null) {
            Fragment[] fragments = adapter.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    ((MarketListFragment2) fragment).applyConfig(this.filter);
                }
            }
        }
    }

    /**
     * Type-15 tabs match only an entry with the same ext as their sub type; other tabs match on id
     * alone. For example, with entries (15, ext 2) and (15, ext 5), a tab with sub type 5 gets the
     * second entry.
     */
    private StockData.Bounds findRankItem(MarketListFragment2 listFragment) {
        for (StockData.Bounds item : rankList) {
            if (item != null) {
                if (item.id == listFragment.getMarketType()) {
                    if (item.id == 15) {
                        if (item.ext == listFragment.getSubType()) {
                            return item;
                        }
                    } else {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scoped to the current market through setLimit, with eight fixed triples.
     */
    private void requestRankData() {
        QueryParams params = new QueryParams();
        params.setLimit(market);
        params.addTriple(1, 10, 0);
        params.addTriple(1, 0, 0);
        params.addTriple(1, 1, 0);
        params.addTriple(1, 7, 0);
        params.addTriple(1, 11, 0);
        params.addTriple(1, 13, 0);
        params.addTriple(1, 14, 0);
        params.addTriple(1, 15, 0);
        MarketApi.requestPoolStat(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    rankList.clear();
                    // Every response entry is kept for badges, but only id-15 entries with ext > 0
                    // become sub-type tabs, in response order. An id-15 entry with ext 0 gets no
                    // tab.
                    List<Integer> subTypes = new ArrayList<>();
                    List<StockData.Bounds> items = dataSet.getBounds();
                    if (items != null) {
                        rankList.addAll(items);
                        for (StockData.Bounds item : items) {
                            if (item != null) {
                                if (item.id == 15) {
                                    if (item.ext > 0) {
                                        subTypes.add(item.ext);
                                    }
                                }
                            }
                        }
                    }
                    // When the sub types are the same as last time, the existing tabs are kept and
                    // only their badges are rebound.
                    if (AppUtils.hashListsEqual(selectedCodes, subTypes, false)) {
                        adapter.notifyDataChanged();
                        return;
                    }
                    selectedCodes.clear();
                    selectedCodes.addAll(subTypes);

                    // the first two fixed tabs, then one tab per sub type, then the remaining fixed tabs
                    Context context = getContext();
                    List<Fragment> fragments = new ArrayList<>();
                    // The two loops read types[0] and types[1] and then continue from index 2, so
                    // getSecondaryCodes must return at least two codes.
                    int[] types = PermissionUtils.getSecondaryCodes();
                    for (int i = 0; i < 2; i++) {
                        int type = types[i];
                        MarketListFragment2 listFragment = MarketListFragment2.newBuilder().setMarketTypeValue(type).setTradeDate(market).setConfig(filter).setSimpleMode(false).setPermissionRequired(PermissionUtils.isStale(context, market)).build();
                        listFragment.setPageName(PermissionUtils.getPermissionName(type));
                        if (listFragment.hasPermission(context)) {
                            fragments.add(listFragment);
                        }
                    }
                    // Each sub type becomes a type-15 tab. It is added only if its fragment
                    // reports permission.
                    for (int subType : selectedCodes) {
                        MarketListFragment2 listFragment = MarketListFragment2.newBuilder().setMarketTypeValue(15).setSubTypeValue(subType).setTradeDate(market).setConfig(filter).setSimpleMode(false).setPermissionRequired(PermissionUtils.isStale(context, market)).build();
                        if (listFragment.hasPermission(context)) {
                            fragments.add(listFragment);
                        }
                    }
                    for (int i = 2; i < types.length; i++) {
                        int type = types[i];
                        MarketListFragment2 listFragment = MarketListFragment2.newBuilder().setMarketTypeValue(type).setTradeDate(market).setConfig(filter).setSimpleMode(false).setPermissionRequired(PermissionUtils.isStale(context, market)).build();
                        listFragment.setPageName(PermissionUtils.getPermissionName(type));
                        if (listFragment.hasPermission(context)) {
                            fragments.add(listFragment);
                        }
                    }
                    // Replaces the whole tab list, so any earlier child fragments are dropped from
                    // the strip.
                    adapter.setFragments(fragments.toArray(new Fragment[]{}));
                    int index = selectedIndex;
                    // Looking up by page name finds the previously selected tab even after
                    // inserted sub-type tabs have shifted its position. selectedIndex is used when
                    // no name is stored.
                    if (!TextUtils.isEmpty(tabName)) {
                        index = AppUtils.findFragmentIndex(adapter.getFragments(), tabName, selectedIndex);
                    }
                    tabHost.switchToTab(index, true);
                }
            }
        });
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmentLayout;
    }

    @Override
    public String getPageNameFor(Context context) {
        return "基础盯盘";
    }

    /**
     * Builds only the fixed secondary-code tabs. Sub-type tabs appear after the first successful
     * response with sub types. Unlike the rebuild in the response callback, the page-name lookup
     * here leaves tabName set.
     */
    @Override
    public void initView(View parent) {
        Context context = getContext();
        tabHost = parent.findViewById(IdRes.tabHostId);
        tabHost.setup(getChildFragmentManager(), IdRes.tabContentId);
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabAdapter(adapter = new BasicTabAdapter());
        List<Fragment> fragments = new ArrayList<>();
        for (int type : PermissionUtils.getSecondaryCodes()) {
            MarketListFragment2 listFragment = MarketListFragment2.newBuilder().setMarketTypeValue(type).setTradeDate(market).setConfig(filter).setSimpleMode(false).setPermissionRequired(PermissionUtils.isStale(context, market)).build();
            listFragment.setPageName(PermissionUtils.getPermissionName(type));
            if (listFragment.hasPermission(context)) {
                fragments.add(listFragment);
            }
        }
        adapter.setFragments(fragments.toArray(new Fragment[]{}));
        int index = selectedIndex;
        if (!TextUtils.isEmpty(tabName)) {
            index = AppUtils.findFragmentIndex(adapter.getFragments(), tabName, selectedIndex);
        }
        tabHost.switchToTab(index, true);
    }

    @Override
    public void loadData(int type) {
        // Types 1 and 2 both refresh badges and possibly the tab set; any other value does
        // nothing.
        if (type == 1) {
            requestRankData();
        } else if (type == 2) {
            requestRankData();
        }
    }

    /**
     * Holds the current child fragment array. setFragments swaps in a new array and calls
     * updateTabs, which the response callback relies on when it rebuilds the tabs.
     */
    private class BasicTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tabItemLayout, parent, false);
        }

        @Override
        public void bindView(View itemView, int position, int selectedPosition) {
            TextView titleView = itemView.findViewById(IdRes.titleId);
            TextView badgeView = itemView.findViewById(IdRes.badgeId);
            View indicatorView = itemView.findViewById(IdRes.indicatorId);

            MarketListFragment2 fragment = (MarketListFragment2) fragments[position];
            String title = fragment.getPageNameFor(itemView.getContext());
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            StockData.Bounds item = findRankItem(fragment);
            if (item != null && item.total > 0) {
                badgeView.setText(String.valueOf(item.total));
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }

            if (position == selectedPosition) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
