/*
 * Shows a tab strip of market list fragments, one for each primary code the user has permission
 * for, with a count badge on each tab taken from a pool-stat request. initView creates the child
 * list fragments and picks the first tab to show. loadData and setMarket call requestRankData,
 * whose callback refills rankList and has the adapter rebind, so that bindView can find each tab's
 * badge through findRankItem. The market, filter and sort-mode setters pass each change on to
 * every child list fragment, and launchDetail opens a detail screen built from the accessible
 * tabs.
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

public class AdvancedTabFragment extends BaseFragment implements UPFragmentTabHost.OnTabChangedListener {
    /**
     * Page name of the tab to select when initView builds the tabs. initView clears it once it has
     * been used, and onTabChanged clears it on a reselect.
     */
    private String tabName;
    private int market;
    /**
     * Given to every child when it is built, and pushed to existing children again by setFilter.
     */
    private TagFilterPopup.FilterState filter;
    private UPFragmentTabHost.OnTabChangedListener tabListener;

    private UPFragmentTabHost tabHost;
    private AdvancedTabAdapter adapter;

    /**
     * Pool-stat entries from the latest successful response while resumed. bindView reads them
     * through findRankItem to draw badges.
     */
    private List<StockData.Bounds> rankList = new ArrayList<>();
    /**
     * Fallback tab index for initView when tabName is empty or not found. This class never
     * reassigns it, so the fallback is the first tab.
     */
    private int selectedIndex = 0;

    /**
     * The values are stored straight on the new instance before it is attached, so initView can
     * read market, filter and tabName later.
     */
    public static AdvancedTabFragment newInstance(String tabName, int market, TagFilterPopup.FilterState filter, UPFragmentTabHost.OnTabChangedListener listener) {
        AdvancedTabFragment fragment = new AdvancedTabFragment();
        fragment.tabName = tabName;
        fragment.market = market;
        fragment.filter = filter;
        fragment.tabListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Balanced by unregisterGlobalReceiver in onDestroyView, so the receiver lives only as
        // long as the view.
        registerGlobalReceiver("USER_INFO_CHANGE_ACTION");
        return view;
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        // Acts only while resumed. Every child then gets onUserVisible with the isRightChange
        // extra, which defaults to false when the intent does not carry it.
        if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
            if (isResumedState()) {
                Fragment[] fragments = adapter.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((BaseFragment) fragment).onUserVisible(intent.getBooleanExtra("isRightChange", false));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        unregisterGlobalReceiver();
        super.onDestroyView();
    }

    public MarketListFragment2 getSelectedFragment() {
        return tabHost == null ? null : (MarketListFragment2) tabHost.getSelectFragment();
    }

    /**
     * Runs only while resumed and only when tabs exist. It collects the market type and page name
     * of each tab whose page is accessible, in tab order. For example, with three tabs where the
     * middle one is not accessible, only the first and third are passed on. When no tab qualifies,
     * nothing is launched.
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
                        types.add(listFragment.getMarketType());
                        names.add(listFragment.getPageNameFor(context));
                    }
                }
                if (types.isEmpty()) {
                    return;
                }
                int[] codes = AppUtils.toIntArray(types);
                String[] pages = names.toArray(new String[]{});
                MarketListFragment2 listFragment = (MarketListFragment2) tabHost.getSelectFragment();
                // The selected tab hands over its type, trade date, sort column and order, and scroll position.
                // With no selection, -1 is passed as the type.
                if (listFragment != null) {
                    MarketIntents.startGjdpStocks(context, listFragment.getMarketType(), listFragment.getTradeDate(), listFragment.getSortField(), listFragment.getSortOrder(), listFragment.getFirstVisiblePosition(), 50, codes, pages, null);
                } else {
                    // The market value goes where the selected branch passes a trade date, and the
                    // sort field, sort order and scroll position are all zero.
                    MarketIntents.startGjdpStocks(context, -1, market, 0, 0, 0, 50, codes, pages, null);
                }
            }
        }
    }

    /**
     * Does nothing before initView has created the adapter. Otherwise every child is told about
     * the new list type.
     */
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
     * Acts only when the market actually changes. Each child's trade date is reset for the new
     * market, but badges are re-requested only while the fragment is resumed.
     */
    public void setMarket(int market, boolean hasHk) {
        if (this.market != market) {
            this.market = market;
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
     * The filter is stored even when no adapter exists yet, so initView will apply it to tabs it
     * builds later.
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
     * Linear scan that returns the first entry whose id equals the tab's market type. A null
     * result means bindView hides the badge.
     */
    private StockData.Bounds findRankItem(MarketListFragment2 listFragment) {
        for (StockData.Bounds item : rankList) {
            if (item != null) {
                if (item.id == listFragment.getMarketType()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The query is scoped to the current market through setLimit and carries nine fixed triples.
     */
    private void requestRankData() {
        QueryParams params = new QueryParams();
        params.setLimit(market);
        params.addTriple(1, 17, 0);
        params.addTriple(1, 10, 0);
        params.addTriple(1, 7, 0);
        params.addTriple(1, 16, 0);
        params.addTriple(1, 11, 0);
        params.addTriple(1, 18, 0);
        params.addTriple(1, 13, 0);
        params.addTriple(1, 14, 0);
        params.addTriple(1, 24, 0);
        MarketApi.requestPoolStat(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive after the fragment has left the resumed state are dropped.
                if (isResumedState()) {
                    // A failed response leaves the previous badges in place.
                    if (dataSet.isSuccess()) {
                        // The list is cleared before the new entries are added, so ids missing
                        // from the new response lose their badges. A null list clears every badge.
                        rankList.clear();
                        List<StockData.Bounds> items = dataSet.getBounds();
                        if (items != null) {
                            rankList.addAll(items);
                        }
                        // Rebinds the tab views so that bindView redraws their badges from the new
                        // rankList.
                        adapter.notifyDataChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onTabChanged(int index, boolean reselect) {
        if (reselect) {
            tabName = null;
        }
        if (tabListener != null) {
            tabListener.onTabChanged(index, reselect);
        }
    }

    /**
     * Holds the child fragment array. setFragments installs a new array and calls updateTabs so
     * the tab strip is rebuilt from it.
     */
    private class AdvancedTabAdapter extends UPFragmentTabHost.TabAdapter {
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
            // The title falls back to "--" when the page name is empty. The badge is shown only
            // when a matching entry has total > 0: a total of 7 shows "7", while a total of 0 or
            // no entry hides it. The selected position gets a bold title and a visible indicator.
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

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmentLayout;
    }

    @Override
    public String getPageNameFor(Context context) {
        return "高级盯盘";
    }

    @Override
    public void initView(View parent) {
        Context context = getContext();
        tabHost = parent.findViewById(IdRes.tabHostId);
        // setup with the child fragment manager has to run before tabs are added or switched to.
        tabHost.setup(getChildFragmentManager(), IdRes.tabContentId);
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabAdapter(adapter = new AdvancedTabAdapter());
        List<Fragment> fragments = new ArrayList<>();
        // Only tabs whose fragment reports permission are kept, so tab positions can differ from
        // the order of the primary codes.
        for (int type : PermissionUtils.getPrimaryCodes()) {
            MarketListFragment2 listFragment = MarketListFragment2.newBuilder().setMarketTypeValue(type).setTradeDate(market).setConfig(filter).setSimpleMode(true).setPermissionRequired(PermissionUtils.isStale(context, market)).build();
            listFragment.setPageName(PermissionUtils.getPermissionName(type));
            if (listFragment.hasPermission(context)) {
                fragments.add(listFragment);
            }
        }
        adapter.setFragments(fragments.toArray(new Fragment[]{}));
        int index = selectedIndex;
        // tabName is looked up once, with selectedIndex as the fallback, and then cleared so later
        // rebuilds do not reuse it.
        if (!TextUtils.isEmpty(tabName)) {
            index = AppUtils.findFragmentIndex(adapter.getFragments(), tabName, selectedIndex);
            tabName = null;
        }
        tabHost.switchToTab(index, true);
    }

    @Override
    public void loadData(int type) {
        // Types 1 and 2 both refresh the badges; any other value does nothing.
        if (type == 1) {
            requestRankData();
        } else if (type == 2) {
            requestRankData();
        }
    }
}
