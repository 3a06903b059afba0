/*
 * Builds a market home screen from a pager of index quote cards, several shortcut entries, four
 * card views driven as Presenters, and a ranking selector that swaps the list fragments inside a
 * tab host. initView builds the index stock list from resources and wires the pager, the
 * shortcuts, the presenters, the tab host and RankAdapter. loadData then either starts the
 * presenters and requests quotes (mode 1), or releases them, re-requests quotes and ends the
 * pull-to-refresh (mode 2). Quote replies from MarketRequester are merged into CardPagerAdapter's
 * quote map, which every page reads when it is bound. Choosing a rank item calls setupTabs, which
 * replaces the tab fragments and returns to the first tab. onPauseHook stops the presenters and
 * cancels the pending request.
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.Presenter;
import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.PromptHelper;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPFragmentGridTabHost;
import com.velrodor.common.widget.UPHScrollView;
import com.velrodor.market.view.MarketStockCardView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MarketHomeFragment3 extends BaseFragment implements View.OnClickListener, PromptHelper.ActiveCheck {
    private UPFragmentGridTabHost tabHost;
    private TabAdapter tabAdapter;
    private RankAdapter rankAdapter;
    private UPHScrollView scrollView;
    private ImageView vipIcon;

    /**
     * Index stocks built once in initView; both the pager and loadQuotes read this list, so
     * initView must run before loadData.
     */
    private ArrayList<StockData> stocks;
    /**
     * Filled in initView with four layout views cast to Presenter, so those views must implement
     * Presenter; the pause and load paths iterate over them in the order they were added.
     */
    private List<Presenter<BaseFragment>> cardViews = new ArrayList<>();
    private CardPagerAdapter pagerAdapter;
    /**
     * Quote requests go through slot 0 of this requester; cancelQuotes cancels the same slot.
     */
    private MarketRequester dataSource;

    @Override
    public boolean isActive() {
        return isResumedState();
    }

    @Override
    public void onPauseHook() {
        // Stops every presenter and cancels the outstanding quote request. The quote callback also
        // checks the resumed state, so a reply that still arrives after pause is ignored.
        for (Presenter<BaseFragment> view : cardViews) {
            view.stop();
        }
        cancelQuotes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_home3;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.title_market);
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();

        // Builds the index stocks from three parallel resource arrays of data, codes and names;
        // the trailing argument is passed as given.
        stocks = QuoteListUtils.buildStockList(getResources().getIntArray(R.array.QuoteIndexData),
                getResources().getStringArray(R.array.QuoteIndexCodes),
                getResources().getStringArray(R.array.QuoteIndexNames), 5);
        // With the hideBZ channel flag, removes the stock whose name equals the hard-coded name.
        // The iterator's remove allows changing the list during the loop, and the break stops
        // after the first match, so a duplicate entry would stay.
        if (ChannelHelper.hasFlag(context, "hideBZ")) {
            if (stocks != null && !stocks.isEmpty()) {
                for (Iterator<StockData > it = stocks.iterator(); it.hasNext(); ) {
                    StockData stock = it.next();
                    if ("北证50".equals(stock.name)) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        dataSource = new MarketRequester(context);

        ViewPager pager = view.findViewById(R.id.capital_status_pager);
        UPCirclePageIndicator pageIndicator = view.findViewById(R.id.capital_status_indicator);
        // The adapter receives its stocks before the indicator is attached, so the indicator sees
        // the final page count.
        pager.setAdapter(pagerAdapter = new CardPagerAdapter());
        pagerAdapter.setStocks(stocks);
        pageIndicator.setViewPager(pager);

        View layout = view.findViewById(R.id.fd_layout);
        // Each shortcut is shown and clickable only when AppPackages.isAllInstalled passes for its
        // code. Otherwise it is GONE and takes no space; the special and dt entries use the same
        // check.
        if (AppPackages.isAllInstalled(context, 33)) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);
        } else {
            layout.setVisibility(View.GONE);
        }

        View specialLayout = view.findViewById(R.id.special_layout);
        if (AppPackages.isAllInstalled(context, 13)) {
            specialLayout.setVisibility(View.VISIBLE);
            specialLayout.setOnClickListener(this);
        } else {
            specialLayout.setVisibility(View.GONE);
        }

        View topLayout = view.findViewById(R.id.dt_layout);
        if (AppPackages.isAllInstalled(context, 13)) {
            topLayout.setVisibility(View.VISIBLE);
            topLayout.setOnClickListener(this);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        view.findViewById(R.id.gdfx_layout).setOnClickListener(this);
        view.findViewById(R.id.hgt_layout).setOnClickListener(this);
        view.findViewById(R.id.jjfh_layout).setOnClickListener(this);
        (vipIcon = view.findViewById(R.id.more_btn)).setOnClickListener(this);

        cardViews.add((Presenter<BaseFragment>) view.findViewById(R.id.jpxh_layout));
        cardViews.add((Presenter<BaseFragment>) view.findViewById(R.id.ipo_layout));
        cardViews.add((Presenter<BaseFragment>) view.findViewById(R.id.tougu_layout));
        cardViews.add((Presenter<BaseFragment>) view.findViewById(R.id.lhb_layout));
        // Each presenter receives this fragment through init before loadData first starts it.
        for (Presenter<BaseFragment> view1 : cardViews) {
            view1.init(this);
        }

        tabHost = view.findViewById(R.id.hs_items_tab_host);
        // The tab fragments are hosted in market_hs_item_content under the child fragment manager.
        // The first set comes from RankAdapter's constructor through setupTabs.
        tabHost.setupHost(getChildFragmentManager(), R.id.market_hs_item_content);
        tabHost.setTabAdapter(tabAdapter = new TabAdapter());
        // Every tab change logs the same page view, whether it came from a tab tap or not.
        tabHost.setOnTabChangedListener(new UPFragmentGridTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index, boolean fromTab) {
                TeachStatManager.trackPageView("hqhs014");
            }
        });
        TextView leaderboardTv = view.findViewById(R.id.leaderboard_tv);
        // The title follows the same hideBZ flag that removes an item from the stock list and the
        // rank selector.
        leaderboardTv.setText(ChannelHelper.hasFlag(context, "hideBZ") ? "沪深榜单" : "沪深京榜单");
        scrollView = view.findViewById(R.id.ranking_item_content_sv);
        UPAdapterListView listView = view.findViewById(R.id.ranking_item_rv);
        // RankAdapter's constructor calls select, which calls setupTabs and so uses tabHost and
        // tabAdapter. Both must already be assigned above, which is why the adapter is created
        // here.
        listView.setAdapter(rankAdapter = new RankAdapter(context));

        setRefreshView((UPPullToRefreshBase) view.findViewById(R.id.refresh_view));
    }

    @Override
    public void loadData(int mode) {
        // Mode 1 starts the presenters, refreshes the VIP icon, loads quotes and may show a
        // prompt. Mode 2 is the pull-to-refresh path. Any other mode does nothing.
        if (mode == 1) {
            for (Presenter<BaseFragment> view : cardViews) {
                view.start();
            }
            vipIcon.setVisibility(SecretConfig.liveMode ? View.VISIBLE : View.GONE);

            loadQuotes();
            TeachStatManager.trackEnd("hqhs");
            PromptHelper.showPromptIfNeeded(getContext(), this);
        } else if (mode == 2) {
            // The refresh path releases the presenters instead of starting them, and cancels slot
            // 0 before requesting again so only one quote request is pending. finishRefresh runs
            // right away rather than when the quotes arrive.
            for (Presenter<BaseFragment> view : cardViews) {
                view.release();
            }
            cancelQuotes();
            loadQuotes();
            finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The jjfh and more entries only navigate; the other
        // entries also log a page view.
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.fd_layout) {
            AppRouter.openSurgeDecode(context, null);
        } else if (id == R.id.special_layout) {
            AppRouter.openMarketMain(context, "special");
            TeachStatManager.trackPageView("hqhs009");
        } else if (id == R.id.dt_layout) {
            SchemeUrlHandler.openUrl(context, "https://lhdj.stockapp.example/lhb/jggz/");
            TeachStatManager.trackPageView("hqhs007");
        } else if (id == R.id.gdfx_layout) {
            AppRouter.openFundFlow(context, "hushen");
            TeachStatManager.trackPageView("hqhs010");
        }  else if (id == R.id.hgt_layout) {
            SchemeUrlHandler.openUrl(context, "https://i.stockapp.example/hsgt");
            TeachStatManager.trackPageView("hqhs011");
        } else if (id == R.id.jjfh_layout) {
            SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/tsgn-hjzqtzmk.html");
        } else if (id == R.id.more_btn) {
            AppRouter.openHomePage(context);
        }
    }

    private void loadQuotes() {
        // Sends one query that lists the market and code of every index stock. It assumes initView
        // produced a non-null list.
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (int i = 0; i < stocks.size(); i++) {
            params.addField(stocks.get(i).market, stocks.get(i).code);
        }
        dataSource.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // The reply is dropped unless the fragment is still resumed and the data set
                // reports success; otherwise the quotes are merged into the pager's map.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    pagerAdapter.updateQuotes(dataSet.getStocks());
                }
            }
        });
    }

    private void cancelQuotes() {
        dataSource.cancel(0);
    }

    private void setupTabs(int dataType) {
        // Rank type 62 gets ten list fragments, sub-types 1 to 10. Every other type gets seven: 1
        // to 6 and 10.
        if (dataType == 62) {
            tabAdapter.setFragments(new BaseFragment[] {
                    StockListFragment8.newInstance(dataType, 1),
                    StockListFragment8.newInstance(dataType, 2),
                    StockListFragment8.newInstance(dataType, 3),
                    StockListFragment8.newInstance(dataType, 4),
                    StockListFragment8.newInstance(dataType, 5),
                    StockListFragment8.newInstance(dataType, 6),
                    StockListFragment8.newInstance(dataType, 7),
                    StockListFragment8.newInstance(dataType, 8),
                    StockListFragment8.newInstance(dataType, 9),
                    StockListFragment8.newInstance(dataType, 10),
            });
        } else {
            tabAdapter.setFragments(new BaseFragment[] {
                    StockListFragment8.newInstance(dataType, 1),
                    StockListFragment8.newInstance(dataType, 2),
                    StockListFragment8.newInstance(dataType, 3),
                    StockListFragment8.newInstance(dataType, 4),
                    StockListFragment8.newInstance(dataType, 5),
                    StockListFragment8.newInstance(dataType, 6),
                    StockListFragment8.newInstance(dataType, 10),
            });
        }
        // Each rank switch rebuilds the fragments and returns to the first tab.
        tabHost.setSelectTabIndex(0);
    }

    /**
     * Supplies the current fragment array to the tab host and builds one inflated tab view per
     * fragment.
     */
    private static class TabAdapter extends UPFragmentGridTabHost.TabAdapter {
        private BaseFragment[] fragments;

        void setFragments(BaseFragment[] fragments) {
            // The array is passed through AppUtils.removeNulls before it is stored, and the host
            // is then told the data changed.
            this.fragments = AppUtils.removeNulls(fragments);
            notifyDataChanged();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createTabView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.upc_common_layout_tab_item, parent, false);
        }

        @Override
        public void bindTabView(View view, int index, int curIndex) {
            TextView tv = view.findViewById(R.id.tab_item_tv);
            // The tab title comes from the fragment's own page name and falls back to "--" when it
            // is empty. Both the tab container and its text are marked selected for the current
            // index.
            String pageName = fragments[index].getPageNameFor(view.getContext());
            tv.setText(TextUtils.isEmpty(pageName) ? "--" : pageName);
            view.setSelected(index == curIndex);
            tv.setSelected(index == curIndex);
        }
    }

    /**
     * Shows the index stocks three per page and reuses page holders removed by the ViewPager.
     * Quotes are kept in a SparseArray keyed by UPMarketDataCache.quoteKey of market and code.
     */
    private static class CardPagerAdapter extends PagerAdapter {
        private List<StockData> stocks = new ArrayList<>();
        private LinkedList<CardPageHolder> recycled = new LinkedList<>();
        private SparseArray<StockData> quoteMap = new SparseArray<>();

        public void setStocks(List<StockData> stocks) {
            // Clearing the pool discards old holders, so the pages after this call are inflated
            // fresh.
            recycled.clear();
            this.stocks.clear();
            if (stocks != null && !stocks.isEmpty()) {
                this.stocks.addAll(stocks);
            }
            notifyDataSetChanged();
        }

        public void updateQuotes(List<StockData> stocks) {
            // A null list is ignored and causes no redraw. Each returned stock replaces any
            // earlier entry under the same key, and entries are never removed.
            if (stocks != null) {
                for (StockData stock : stocks) {
                    quoteMap.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Page count is the stock count divided by three, rounded up: 7 stocks give ceil(2.33)
            // = 3 pages, and 0 stocks give 0.
            return (int) Math.ceil(stocks.size() * 1f / 3);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((CardPageHolder) object).view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-create the
            // visible pages. That is how a quote update reaches the cards through bindCards.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            CardPageHolder data;
            // Reuses a holder from the pool when one is available and inflates a new page only
            // when the pool is empty.
            if (recycled.size() > 0) {
                data = recycled.remove();
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.view_market_home_stock_card3_pager_content, container, false);
                data = new CardPageHolder(view);
            }
            container.addView(data.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Page p shows the stocks starting at index p*3.
            data.bindCards(context, stocks, position * 3, quoteMap);
            return data;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CardPageHolder data = (CardPageHolder) object;
            // The holder returns to the pool before its view leaves the container, so the next
            // instantiateItem can reuse it.
            recycled.add(data);
            container.removeView(data.view);
        }
    }

    /**
     * Holds one page view and its three stock cards, which are looked up once in the constructor.
     */
    private static class CardPageHolder {
        private MarketStockCardView[] cards = new MarketStockCardView[3];
        View view;

        CardPageHolder(View view) {
            this.view = view;
            cards[0] = view.findViewById(R.id.shangzheng_stock_card_layout);
            cards[1] = view.findViewById(R.id.shenzheng_stock_card_layout);
            cards[2] = view.findViewById(R.id.chuangyeban_stock_card_layout);
        }

        void bindCards(Context context, List<StockData> stocks, int offset, SparseArray<StockData> quoteMap) {
            // Both bounds are clamped to the list size, and card slots past the end are bound with
            // null. For 7 stocks on page 2, the offset is 6, start is 6 and end is 7: card 0 gets
            // stock 6, and cards 1 and 2 get null.
            int total = stocks.size();
            int start = Math.min(total, offset);
            int end = Math.min(total, offset + 3);
            for (int i = 0; i < 3; i++) {
                int index = start + i;
                StockData stock = index < end ? stocks.get(index) : null;
                cards[i].bindStock(context, stock, quoteMap);
            }
        }
    }

    /**
     * A non-static inner class, because select must call the fragment's setupTabs. Each item pairs
     * a rank type code with a title resource.
     */
    private class RankAdapter extends UPAdapterListView.ListAdapter {
        private List<TabItem> items = new ArrayList<>();
        private int selected = -1;

        RankAdapter(Context context) {
            items.add(new TabItem(62, R.string.title_follow_78));
            items.add(new TabItem(90000, R.string.title_follow_78_sh));
            items.add(new TabItem(90001, R.string.title_follow_78_sz));

            // The item for code 60 is added only when the hideBZ flag is absent. The items keep
            // their insertion order on screen.
            if (!ChannelHelper.hasFlag(context, "hideBZ")) {
                items.add(new TabItem(60, R.string.title_follow_78_bz));
            }
            items.add(new TabItem(18, R.string.title_follow_78_kcb));
            items.add(new TabItem(131, R.string.title_follow_78_cyb));
            // Selecting 62 here builds the first set of tab fragments while the adapter is being
            // constructed.
            select(62);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((RankItemHolder) holder).bind(items.get(position), selected);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_item_ranking, parent, false));
        }

        void select(int type) {
            // Tapping the already selected type does nothing, so its tabs are not rebuilt. A new
            // type redraws the indicators and replaces the tab fragments.
            if (selected != type) {
                selected = type;
                notifyChanged();
                setupTabs(selected);
            }
        }
    }

    private class RankItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView titleView;
        private View indicator;

        private TabItem item;

        RankItemHolder(View itemView) {
            super(itemView);
            itemView.setId(View.generateViewId());
            titleView = itemView.findViewById(R.id.ranking_item_title_tv);
            indicator = itemView.findViewById(R.id.ranking_item_select_view);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows "--" when there is no item or its title resource is 0. The indicator is visible
         * only when the item's code equals the selected type, and a null item uses -1.
         */
        public void bind(TabItem data, int type) {
            this.item = data;
            Context context = itemView.getContext();
            int titleRes = data == null ? 0 : data.titleRes;
            titleView.setText(titleRes == 0 ? "--" : context.getString(titleRes));
            int code = data == null ? -1 : data.code;
            indicator.setVisibility(code != type ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Selects this row's rank type and scrolls the row into view inside the horizontal
            // scroll view.
            if (item != null) {
                rankAdapter.select(item.code);
                scrollView.scrollToChild(v, true);
            }
        }
    }

    /**
     * Pairs a rank type code, which is passed to setupTabs, with the string resource used as its
     * title.
     */
    private static class TabItem {
        public int code;
        public int titleRes;

        TabItem(int code, int titleRes) {
            this.code = code;
            this.titleRes = titleRes;
        }
    }
}
