/*
 * Hosts four stock list tabs under a date picker with pull-to-refresh, opening on the tab index
 * and stat title given to its factory. initView builds the tabs and selects the requested one.
 * loadData(1) closes tracking under the title and asks the date picker for data. loadData(2)
 * reloads only the selected tab and ends the refresh. Pausing cancels the date request. A date
 * change resets every tab's list with the picker's index.
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketDatePickView;

public class MarketSubpageFragment extends BaseFragment implements UPFragmentTabHost.OnTabChangedListener, MarketDatePickView.DateChangeListener {
    private BaseFragment[] fragments;
    private UPFragmentTabHost tabHost;
    private MarketDatePickView datePickView;
    /**
     * tabIndex and title are set only by the factory methods. An instance built with the plain
     * constructor opens on tab 0 with an empty title.
     */
    private int tabIndex = 0;
    private String title = "";

    public static MarketSubpageFragment newInstance(int index, String title) {
        MarketSubpageFragment fragment = new MarketSubpageFragment();
        fragment.tabIndex = index;
        fragment.title = title;
        return fragment;
    }

    /**
     * Opens on the first tab.
     */
    public static MarketSubpageFragment newInstanceWithTitle(String title) {
        return MarketSubpageFragment.newInstance(0, title);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_spec_block_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_spec_block_page_name);
    }

    @Override
    public void initView(View rootView) {
        UPPullToRefreshNestedScrollLayout refreshLayout = (UPPullToRefreshNestedScrollLayout) rootView.findViewById(IdRes.market_pull_to_refresh);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshLayout);

        datePickView = (MarketDatePickView) rootView.findViewById(IdRes.market_date_pick);
        datePickView.setCallback(this);
        tabHost = (UPFragmentTabHost) rootView.findViewById(IdRes.market_spec_block_tab_host);
        tabHost.setup(getChildFragmentManager(), IdRes.market_spec_block_tab_content);
        tabHost.setOnTabChangedListener(this);
        SubpageTabAdapter tabAdapter = new SubpageTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        // All four tabs are StockListFragment6 instances, which onTabChanged and onDateChanged
        // rely on when casting.
        fragments = new BaseFragment[]{
                StockListFragment6.newInstance(0),
                StockListFragment6.newInstance(1),
                StockListFragment6.newInstance(2),
                StockListFragment6.newInstance(3),
        };
        // The fragments reach the adapter before tabIndex is selected, so the index points at a
        // populated tab list. An index outside 0 to 3 has no matching tab.
        tabAdapter.setFragments(fragments);
        tabHost.setSelectTabIndex(tabIndex);
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            // The factory's title is the key passed to trackEnd.
            TeachStatManager.trackEnd(title);
            datePickView.requestData();
        } else if (type == 2) {
            // Pull-to-refresh reloads only the visible tab with type 2, and the other tabs keep
            // their data.
            Fragment fragment = tabHost.getSelectFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).loadData(2);
            }
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        // Only the date picker's request is cancelled here.
        datePickView.cancelRequest();
    }

    @Override
    public void onTabChanged(int oldIndex, boolean changed) {
        // This uses the same type-to-stat mapping as the overview page, without refreshing any
        // block. Type 0 records nothing.
        if (changed) {
            StockListFragment6 fragment = (StockListFragment6) tabHost.getSelectFragment();
            int type = fragment.getListType();
            if (type == 1) {
                TeachStatManager.trackPageView("tstc01");
            } else if (type == 2) {
                TeachStatManager.trackPageView("tstc02");
            } else if (type == 3) {
                TeachStatManager.trackPageView("tstc03");
            }
        }
    }

    @Override
    public void onDateChanged(int index) {
        // Every tab is reset, not just the selected one.
        for (BaseFragment fragment : fragments) {
            ((StockListFragment6) fragment).resetWithMarket(index);
        }
    }


    /**
     * Works like the overview's tab adapter, with this page's tab layout and text id. setFragments
     * stores the array before updateTabs because bindView reads it.
     */
    private static class SubpageTabAdapter extends UPFragmentTabHost.TabAdapter {
        private BaseFragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(LayoutRes.market_spec_block_tab_item, container, false);
        }

        @Override
        public void bindView(View view, int position, int currentIndex) {
            TextView tabTextView = (TextView) view.findViewById(IdRes.market_spec_block_tab_text);

            String name = fragments[position].getPageNameFor(view.getContext());
            tabTextView.setText(TextUtils.isEmpty(name) ? "--" : name);
            tabTextView.setSelected(position == currentIndex);
        }

        void setFragments(BaseFragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
