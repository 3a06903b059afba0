/*
 * Shows a pager of quote cards for a fixed stock list read from resources, three cards per page,
 * above a tab list that picks which child page fills the container. initView builds the stock list
 * and both adapters, then selects the second tab. loadStocks sends one batch quote request under
 * request id 0. Its callback writes the results into the pager adapter's cache, keyed by market
 * and code, and then ends the refresh. A tab click goes through selectTab and showPage, which
 * swaps the child fragment. Pausing cancels request 0.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.base.ui.widget.UPViewPager;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketStockCardView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

public class MarketTabFragment extends BaseFragment {
    // Fragment Tab页
    private BaseFragment[] pages = {StockListFragment4.newInstance(68),
            StockListFragment4.newInstance(71),
            StockListFragment4.newInstance(72),
            StockListFragment4.newInstance(69),
            StockListFragment4.newInstance(70),
            StockListFragment4.newInstance(94),
            StockListFragment4.newInstance(73),
            StockListFragment4.newInstance(74),
            RankListFragment.newInstance(1),
            RankListFragment.newInstance(2),
            FixedColumnListFragment.newInstance(false)
    };
    // 列表的行情
    private ArrayList<StockData> stocks;

    /**
     * Request id 0 is used both to send the card quote request and to cancel it.
     */
    private MarketRequester quoteLoader;
    private StockPagerAdapter pagerAdapter;
    private TabAdapter tabAdapter;

    // 当前选中的Tab顶
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return LayoutRes.market_tab_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_tab_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        Resources res = getResources();
        // The card stocks come from three parallel resource arrays holding markets, codes and
        // names.
        stocks = QuoteListUtils.buildStockList(res.getIntArray(ArrayRes.market_tab_stock_markets), res.getStringArray(ArrayRes.market_tab_stock_codes), res.getStringArray(ArrayRes.market_tab_stock_names), 5);

        quoteLoader = new MarketRequester(context);

        UPViewPager pager = (UPViewPager) rootView.findViewById(IdRes.market_tab_view_pager);
        UPCirclePageIndicator indicator = (UPCirclePageIndicator) rootView.findViewById(IdRes.market_tab_indicator);
        // The adapter is stored in the field inline, so setStocks and the later quote callbacks
        // reach the same instance.
        pager.setAdapter(pagerAdapter = new StockPagerAdapter());
        pagerAdapter.setStocks(stocks);
        indicator.setViewPager(pager);

        UPAdapterListView listView = (UPAdapterListView) rootView.findViewById(IdRes.market_tab_list);
        listView.setAdapter(tabAdapter = new TabAdapter());
        // Tab titles come from each page's own getPageNameFor, so the tab order always matches the
        // pages array.
        List<String> tabs = new ArrayList<String>();
        for (BaseFragment fragment : pages) {
            tabs.add(fragment.getPageNameFor(context));
        }

        tabAdapter.setTabs(tabs);
        // This must follow the tabAdapter assignment and setTabs, because selectTab calls
        // tabAdapter.notifyChanged and the holders read the titles.
        this.selectTab(1);

        setRefreshView((UPPullToRefreshBase) rootView.findViewById(IdRes.market_tab_refresh_view));
    }

    /**
     * Clicking the tab that is already selected does nothing. selectedIndex is stored before the
     * rebind, so TabViewHolder.bind sees the new selection when it restyles each row.
     */
    private void selectTab(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            showPage(selectedIndex);
            tabAdapter.notifyChanged();
        }
    }

    // 跳转到具体的页面
    private void showPage(int index) {
        // replace drops whatever fragment is in the container, and commit schedules the change
        // rather than applying it at once.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(IdRes.market_tab_container, this.pages[index]);
        transaction.commit();
    }

    @Override
    public void loadData(int type) {
        // Type 1 only loads the card quotes and calls trackEnd. Type 2 cancels the pending request
        // 0, reloads the quotes and passes the type on to the page now shown. Any other type is
        // ignored.
        if (type == 1) {
            loadStocks();
            TeachStatManager.trackEnd("hqgz");
        } else if (type == 2) {
            // 取消未完成的请求
            cancelRequests();
            loadStocks();
            // 请求 Fragment 数据
            this.pages[selectedIndex].loadData(type);
        }
    }

    // 加载Top Tab栏的行情
    private void loadStocks() {
        // Every card stock is added as a field of one batch request, so a single callback updates
        // all the cards.
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (StockData stock : this.stocks) {
            params.addField(stock.market, stock.code);
        }

        quoteLoader.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet output) {
                // Results that arrive after the fragment leaves the resumed state are dropped, and
                // finishRefresh is skipped with them.
                if (!isResumedState()) {
                    return;
                }

                // A failed response keeps the quotes already cached, but finishRefresh still runs
                // so the refresh indicator stops.
                if (output.isSuccess()) {
                    pagerAdapter.updateQuotes(output.getStocks());
                }
                finishRefresh();
            }
        });
    }

    @Override
    public void onPauseHook() {
        // 取消请求
        cancelRequests();
    }

    private void cancelRequests() {
        quoteLoader.cancel(0);
    }

    /**
     * Keeps the stock order in stocks and the latest quotes in cardCache, and reuses destroyed
     * page views through recycledGroups.
     */
    private static class StockPagerAdapter extends PagerAdapter {
        private List<StockData> stocks = new ArrayList<StockData>();
        private LinkedList<StockCardGroup> recycledGroups = new LinkedList<StockCardGroup>();
        /**
         * Entries are keyed by UPMarketDataCache.quoteKey(market, code). A newer quote overwrites
         * the older one, and this adapter never removes entries.
         */
        private SparseArray<StockData> cardCache = new SparseArray<StockData>();

        /**
         * The caller's list is copied into the field. A null or empty list leaves zero pages, and
         * the recycled groups are dropped.
         */
        public void setStocks(List<StockData> stocks) {
            recycledGroups.clear();

            this.stocks.clear();
            if (stocks != null && !stocks.isEmpty()) {
                this.stocks.addAll(stocks);
            }
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored. Otherwise each quote overwrites its cache entry, and the notify
         * call, together with POSITION_NONE, rebuilds the visible pages so the cards rebind.
         */
        public void updateQuotes(List<StockData> quotes) {
            if (quotes != null) {
                for (StockData stock : quotes) {
                    this.cardCache.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Three stocks per page, rounded up: 7 stocks give 7/3 ≈ 2.33, so 3 pages, and 0
            // stocks give 0 pages.
            return (int) Math.ceil(1.0f * this.stocks.size() / 3);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the StockCardGroup as the page key, so a view is matched
            // through that group's root view.
            return view == ((StockCardGroup) object).rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            StockCardGroup group = (StockCardGroup) object;
            // The group is kept for reuse before its view is detached from the pager.
            this.recycledGroups.add(group);
            container.removeView(group.rootView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            StockCardGroup group;
            // remove() takes the head of the list, so the group destroyed first is reused first. A
            // new group is inflated only when none is waiting.
            if (this.recycledGroups.size() > 0) {
                group = this.recycledGroups.remove();
            } else {
                group = new StockCardGroup(LayoutInflater.from(context).inflate(LayoutRes.market_stock_card_group, container, false));
            }
            container.addView(group.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Page p shows stocks p*3 to p*3+2. For example, page 2 starts at offset 6.
            group.bind(context, this.stocks, position * 3, this.cardCache);
            return group;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
            // each notifyDataSetChanged, and that is how updated quotes reach the cards.
            return POSITION_NONE;
        }
    }

    private static class StockCardGroup {
        View rootView;
        private MarketStockCardView[] cards = new MarketStockCardView[3];

        /**
         * The three card views are looked up once by id and reused on every bind.
         */
        StockCardGroup(View rootView) {
            this.rootView = rootView;
            this.cards[0] = (MarketStockCardView) rootView.findViewById(IdRes.stock_card_first);
            this.cards[1] = (MarketStockCardView) rootView.findViewById(IdRes.stock_card_second);
            this.cards[2] = (MarketStockCardView) rootView.findViewById(IdRes.stock_card_third);
        }

        /**
         * The range is clamped to the list, and cards past the end get null. With 7 stocks and
         * offset 6: start=6, end=7, so card 0 gets stocks[6] and cards 1 and 2 get null. An offset
         * past the end gives start=end=count, so all three cards get null.
         */
        void bind(Context context, List<StockData> stocks, int offset, SparseArray<StockData> cacheStocks) {
            int count = stocks.size();
            int start = Math.min(count, offset);
            int end = Math.min(count, offset + 3);
            for (int i = 0; i < 3; i++) {
                int index = start + i;
                StockData data = index < end ? stocks.get(index) : null;
                this.cards[i].bindStock(context, data, cacheStocks);
            }
        }
    }

    /**
     * The class is non-static so its holders can read selectedIndex and call selectTab on the
     * fragment.
     */
    private class TabAdapter extends UPAdapterListView.ListAdapter {
        private List<String> tabs = new ArrayList<String>();

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((TabViewHolder) holder).bind(this.tabs.get(position), position);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_tab_item, parent, false));
        }

        /**
         * The titles are copied into the field. A null list leaves no tabs, and notifyChanged
         * rebinds the rows.
         */
        public void setTabs(List<String> tabs) {
            this.tabs.clear();

            if (tabs != null) {
                this.tabs.addAll(tabs);
            }

            notifyChanged();
        }
    }

    private class TabViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView titleView;
        /**
         * The position stays -1 until bind runs, and onClick ignores clicks while it is -1.
         */
        private int position = -1;

        TabViewHolder(View rootView) {
            super(rootView);
            titleView = (TextView) rootView;
            rootView.setOnClickListener(this);
        }

        /**
         * An empty title shows "--". The selected row gets 16sp bold text and the others 15sp
         * normal text. Both branches set the selected state, the size and the typeface, so a
         * reused holder never keeps an earlier row's style.
         */
        public void bind(String title, int position) {
            this.position = position;

            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            if (position == selectedIndex) {
                titleView.setSelected(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setSelected(false);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @Override
        public void onClick(View v) {
            if (this.position != -1) {
                selectTab(this.position);
            }
        }
    }
}
