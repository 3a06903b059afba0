/*
 * Shows market rankings: a horizontal strip of market tabs above a grid tab host of
 * StockListFragment8 pages, one page per ranking subtype. The "type" and "subType" query
 * parameters of a launch URI set mType and mSubType. TabListAdapter's constructor calls
 * selectMarketType, which calls setupTabs, which builds the pages and selects the one whose list
 * type equals mSubType. The URI must therefore be parsed and mTabAdapter created before the
 * TabListAdapter. Tapping another market rebuilds the pages in the same way.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.market.StockListFragment8;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPFragmentGridTabHost;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.UPHScrollView;

import config.ChannelHelper;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;

/**
 * 市场行情Activity
 * 展示Tab各个排行榜
 */
public class MarketListActivity extends BaseActivity implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener {

    private UPFragmentGridTabHost mTabHost;
    private TabListAdapter mTabListAdapter;
    private FragmentTabAdapter mTabAdapter;
    private UPHScrollView mScrollView;

    /**
     * Defaults, kept when there is no URI or a value is not recognized.
     */
    private int mType = 62;
    private int mSubType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.up_market_list_activity);

        Intent intentData = getIntent();
        Uri uriData = intentData != null ? intentData.getData() : null;
        // Unmatched values keep the defaults, and "bz" is ignored when the hideBZ channel flag is
        // on, so the market stays 62. For example, ?type=sz&subType=turnover gives 90001 and 4.
        if (uriData != null) {
            String type = uriData.getQueryParameter("type");
            String subtype = uriData.getQueryParameter("subType");
            if ("all".equals(type)) {
                mType = 62;
            } else if ("sh".equals(type)) {
                mType = 90000;
            } else if ("sz".equals(type)) {
                mType = 90001;
            } else if ("bz".equals(type)) {
                if (!ChannelHelper.isFlagEnabled(this, "hideBZ")) {
                    mType = 60;
                }
            } else if ("cy".equals(type)) {
                mType = 18;
            } else if ("kc".equals(type)) {
                mType = 131;
            }

            // These values are the list types that setupTabs passes to
            // StockListFragment8.newInstance.
            if ("chg".equals(subtype)) {
                mSubType = 1;
            } else if ("upspeed".equals(subtype)) {
                mSubType = 2;
            } else if ("mainbuy".equals(subtype)) {
                mSubType = 3;
            } else if ("turnover".equals(subtype)) {
                mSubType = 4;
            } else if ("dealvol".equals(subtype)) {
                mSubType = 5;
            } else if ("lb".equals(subtype)) {
                mSubType = 6;
            } else if ("subnew".equals(subtype)) {
                mSubType = 7;
            } else if ("weight".equals(subtype)) {
                mSubType = 8;
            } else if ("white".equals(subtype)) {
                mSubType = 9;
            } else if ("yearchg".equals(subtype)) {
                mSubType = 10;
            }
        }

        findViewById(IdRes.tv_close).setOnClickListener(this);
        mTabHost = (UPFragmentGridTabHost) findViewById(IdRes.tab_host);
        mTabHost.setupHost(getSupportFragmentManager(), IdRes.content_layout);
        // This must come before the TabListAdapter is built, because that constructor reaches
        // setupTabs, which uses mTabAdapter.
        mTabHost.setTabAdapter(mTabAdapter = new FragmentTabAdapter());
        mTabHost.setOnTabChangedListener(new UPFragmentGridTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int page, boolean fromUser) {

            }
        });
        ((TextView) findViewById(IdRes.tv_title)).setText(ChannelHelper.isFlagEnabled(this, "hideBZ") ? "沪深榜单" : "沪深京榜单");
        mScrollView = (UPHScrollView) findViewById(IdRes.scrollview);
        UPAdapterListView tabListView = (UPAdapterListView) findViewById(IdRes.listview_tab);
        tabListView.setAdapter(mTabListAdapter = new TabListAdapter(this));
        // Posted so the tab rows exist before the strip scrolls to the market chosen by the URI;
        // the child-count check skips the scroll when that row is not there.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (tabListView.getChildCount() > mTabListAdapter.getSelectedIndex()) {
                    View view = tabListView.getChildAt(mTabListAdapter.getSelectedIndex());
                    if (view != null) {
                        mScrollView.scrollToChild(view, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.tv_close) {
            finish();
        }
    }

    @Override
    public void onTabChanged(int index, boolean fromUser) {

    }

    /**
     * Market 62 gets ten subtype pages and every other market gets seven (1 to 6 and 10). The
     * selected page is the last fragment whose getListType() equals mSubType, or 0 if none does;
     * for example, market 18 with subtype 8 opens page 0. mSubType never changes, so later market
     * switches reselect it where it exists.
     */
    private void setupTabs(int type) {
        int position = 0;
        if (type == 62) {
            mTabAdapter.setFragments(new BaseFragment[]{
                    StockListFragment8.newInstance(type, 1),
                    StockListFragment8.newInstance(type, 2),
                    StockListFragment8.newInstance(type, 3),
                    StockListFragment8.newInstance(type, 4),
                    StockListFragment8.newInstance(type, 5),
                    StockListFragment8.newInstance(type, 6),
                    StockListFragment8.newInstance(type, 7),
                    StockListFragment8.newInstance(type, 8),
                    StockListFragment8.newInstance(type, 9),
                    StockListFragment8.newInstance(type, 10),
            });
        } else {
            mTabAdapter.setFragments(new BaseFragment[]{
                    StockListFragment8.newInstance(type, 1),
                    StockListFragment8.newInstance(type, 2),
                    StockListFragment8.newInstance(type, 3),
                    StockListFragment8.newInstance(type, 4),
                    StockListFragment8.newInstance(type, 5),
                    StockListFragment8.newInstance(type, 6),
                    StockListFragment8.newInstance(type, 10),
            });
        }

        if (mTabAdapter.getFragments().length != 0) {
            for (int i = 0; i < mTabAdapter.getFragments().length; i++) {
                StockListFragment8 fragment = (StockListFragment8) mTabAdapter.getFragments()[i];
                if (fragment != null && fragment.getListType() == mSubType) {
                    position = i;
                }
            }
        }
        mTabHost.setSelectTabIndex(position);
    }

    /**
     * Holds the fragment pages after AppUtils.removeNulls and notifies the host whenever they are
     * replaced.
     */
    private static class FragmentTabAdapter extends UPFragmentGridTabHost.TabAdapter {

        private BaseFragment[] mFragments;

        void setFragments(BaseFragment[] fragments) {
            mFragments = AppUtils.removeNulls(fragments);
            notifyDataChanged();
        }

        @Override
        public Fragment[] getFragments() {
            return mFragments;
        }

        @Override
        public View createTabView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.up_market_list_grid_tab_item, parent, false);
        }

        @Override
        public void bindTabView(View view, int index, int selectedIndex) {
            TextView tvName = (TextView) view.findViewById(IdRes.tv_tab_name);
            // Tab titles come from each fragment's getPageNameFor; an empty title shows "--".
            String title = mFragments[index].getPageNameFor(view.getContext());
            tvName.setText(TextUtils.isEmpty(title) ? "--" : title);
            view.setSelected(index == selectedIndex);
            tvName.setSelected(index == selectedIndex);
        }
    }

    /**
     * Pairs a market type code with the string resource used as its tab label.
     */
    private static class MarketTab {
        public int marketType;
        public int titleRes;

        MarketTab(int marketType, int titleRes) {
            this.marketType = marketType;
            this.titleRes = titleRes;
        }
    }

    private class TabViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private MarketTab data;
        private TextView tvName;
        private View ivSelected;
        TabViewHolder(View itemView) {
            super(itemView);
            itemView.setId(View.generateViewId());
            tvName = (TextView) itemView.findViewById(IdRes.tv_market_name);
            ivSelected = itemView.findViewById(IdRes.iv_selected);
            itemView.setOnClickListener(this);
        }

        /**
         * A null tab shows "--" and type -1, so its mark stays hidden. The constructor has already
         * replaced the -1 in mSelectedMarket before any bind.
         */
        public void bind(MarketTab data, int selectedType) {
            this.data = data;
            Context context = itemView.getContext();
            int titleRes = data == null ? 0 : data.titleRes;
            tvName.setText(titleRes == 0 ? "--" : context.getString(titleRes));
            int type = data == null ? -1 : data.marketType;
            ivSelected.setVisibility(type == selectedType ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Pages are rebuilt only when a different market is tapped, and the strip scrolls to
            // the tapped row. mSelectedIndex is not updated here; it only drives the initial
            // scroll.
            if (data != null) {
                mTabListAdapter.selectMarketType(data.marketType);
                mScrollView.scrollToChild(v, true);
            }
        }
    }

    private class TabListAdapter extends UPAdapterListView.ListAdapter {
        /**
         * The BZ tab is only added while the hideBZ flag is off, which shifts the later indexes by
         * one.
         */
        private List<MarketTab> mTabs = new ArrayList<>();
        /**
         * Starts at -1 so the constructor's first selectMarketType passes the inequality check and
         * builds the pages.
         */
        private int mSelectedMarket = -1;
        private int mSelectedIndex = 0;

        TabListAdapter(Context context) {
            mTabs.add(new MarketTab(62, StringRes.market_list_type_all));
            mTabs.add(new MarketTab(90000, StringRes.market_list_type_sh));
            mTabs.add(new MarketTab(90001, StringRes.market_list_type_sz));
            if (!ChannelHelper.isFlagEnabled(context, "hideBZ")) {
                mTabs.add(new MarketTab(60, StringRes.market_list_type_bz));
            }
            mTabs.add(new MarketTab(18, StringRes.market_list_type_cy));
            mTabs.add(new MarketTab(131, StringRes.market_list_type_kc));

            // Finds the row index of the market from the URI for the initial scroll; if it is not
            // found, the index stays 0.
            for (int i = 0; i < mTabs.size(); i++) {
                MarketTab tab = mTabs.get(i);
                if (tab.marketType == mType) {
                    mSelectedIndex = i;
                    break;
                }
            }
            selectMarketType(mType);
        }

        @Override
        public int getItemCount() {
            return mTabs.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.up_market_list_tab_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((TabViewHolder) holder).bind(mTabs.get(position), mSelectedMarket);
        }

        /**
         * Selecting the current market does nothing. Otherwise the rows are redrawn to move the
         * selection mark, and setupTabs replaces every page.
         */
        void selectMarketType(int type) {
            if (mSelectedMarket != type) {
                mSelectedMarket = type;
                notifyChanged();
                setupTabs(mSelectedMarket);
            }
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }
    }
}
