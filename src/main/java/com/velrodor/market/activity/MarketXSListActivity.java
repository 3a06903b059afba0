/*
 * Screen that lists investment clues for one stock passed in by intent, with paged loading, live
 * quotes for the visible rows, sharing and detail navigation. onCreate stops if the intent lacks a
 * market or code. Otherwise onResume calls loadData, whose callback fills mItems, refreshes the
 * adapter and posts a quote request. Quotes are fetched only while the list is idle: scrolling
 * cancels the request, and going idle sends a new one for the rows on screen. Results go into
 * mQuoteCache, which each row's QuoteAdapter reads when bound, and the async callbacks check
 * mDestroyed before touching views.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import adapter.QuoteAdapter;

import share.ShareManager;

import share.ShareContent;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;
import com.velrodor.base.utils.ViewUtils;

import app.toast.ToastUtil;

import com.velrodor.base.utils.NetworkUtil;

import app.ui3.SchemeUrlHandler;

import app.fields.MarketIntents;

import java.util.ArrayList;
import java.util.List;

public class MarketXSListActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {

    /**
     * Stock whose clues are listed, built from intent extras. loadData does nothing while this is
     * null.
     */
    private StockData mStock;

    private UPPullToRefreshRecyclerView mRefreshLayout;
    private RecyclerView mRecyclerView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;
    private StockAdapter mStockAdapter;
    private LinearLayoutManager mLayoutManager;

    private MarketRequester mQuoteRequester;

    /**
     * Clue rows in display order. A fresh load clears the list and load-more appends to it, and
     * its size is the offset for the next page.
     */
    private List<ThemeStock> mItems = new ArrayList<>();
    /**
     * Latest quotes keyed by UPMarketDataCache.quoteKey(market, code). requestQuotes fills it, and
     * it is handed to each row's QuoteAdapter on bind; entries stay from one request to the next.
     */
    private SparseArray<StockData> mQuoteCache = new SparseArray<>();

    /**
     * Starts true so that callbacks do nothing if onCreate finishes early on bad intent data. It
     * becomes false only once the layout is in place and returns to true in onDestroy.
     */
    private boolean mDestroyed = true;
    /**
     * True while the list is dragging or settling; requestQuotes returns early in that state.
     */
    private boolean mScrolling;

    /**
     * Ties quote traffic to scrolling: any state other than idle cancels the pending request, and
     * returning to idle asks for quotes for the rows now visible.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mScrolling = false;
                requestQuotes();
            } else {
                mScrolling = true;
                cancelQuotes();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before setContentView, so none of the view fields are assigned on this path.
        if (!parseIntent()) {
            ToastUtil.makeText(this, StringRes.xs_param_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(LayoutRes.market_xs_list_activity);
        mDestroyed = false;
        mQuoteRequester = new MarketRequester(this);

        findViewById(IdRes.back_btn).setOnClickListener(this);
        findViewById(IdRes.xs_help_btn).setOnClickListener(this);
        findViewById(IdRes.xs_home_btn).setOnClickListener(this);

        TextView stockTextView = (TextView) findViewById(IdRes.xs_title);
        // mStock is set here because parseIntent succeeded, but its name may still be null and is
        // then shown as "--".
        String stockName = mStock == null ? null : mStock.name;
        stockTextView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);

        mRefreshLayout = (UPPullToRefreshRecyclerView) findViewById(IdRes.xs_list);
        mEmptyView = (UPEmptyView) findViewById(IdRes.xs_empty_view);
        mLoadingView = findViewById(IdRes.xs_loading_view);

        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        mRefreshLayout.setMode(UPPullToRefreshBase.Mode.BOTH);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = mRefreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mStockAdapter = new StockAdapter());
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cancels the tag-0 quote request while the screen is not in front.
        cancelQuotes();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so coming back to a filled list keeps its items.
        if (mItems.isEmpty()) {
            loadData(false);
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadData(false);
        } else {
            ToastUtil.makeText(this, StringRes.network_unavailable, Toast.LENGTH_SHORT).show();
            // Without a network the pull indicator still has to be released here, because loadData
            // is not called.
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadData(true);
        } else {
            ToastUtil.makeText(this, StringRes.network_unavailable, Toast.LENGTH_SHORT).show();
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn) {
            finish();
        } else if (id == IdRes.xs_help_btn) {
            SchemeUrlHandler.openUrl(this, "https://cdn.vendor.example/project/gnnhelpcenter20200924/cnt_md/touzixiansuo.html");
        } else if (id == IdRes.xs_home_btn) {
            AppRouter.openHomePage(this);
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        // A value of -1 marks a missing market. Only a non-negative market with a non-empty code
        // is accepted: setCode 0 with any non-empty code passes, while a missing setCode gives -1
        // and fails.
        int setCode = intent == null ? -1 : intent.getIntExtra("setCode", -1);
        String code = intent == null ? null : intent.getStringExtra("code");
        String stockName = intent == null ? null : intent.getStringExtra("name");
        if (setCode >= 0 && !TextUtils.isEmpty(code)) {
            mStock = new StockData(setCode, code);
            mStock.name = stockName;
            return true;
        }
        return false;
    }

    private List<ThemeStock> getVisibleItems() {
        // Both positions are NO_POSITION when no rows are laid out, which gives an empty result.
        // The index check drops any position outside mItems.
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        List<ThemeStock> result = new ArrayList<>();
        if (firstPosition != RecyclerView.NO_POSITION && lastPosition != RecyclerView.NO_POSITION) {
            for (int i = firstPosition; i <= lastPosition; i++) {
                if (i >= 0 && i < mItems.size()) {
                    result.add(mItems.get(i));
                }
            }
        }
        return result;
    }

    private void refreshQuotesDelayed() {
        // Posting delays the request until after the layout that notifyDataSetChanged triggers, so
        // getVisibleItems reads the positions of the new rows. The mDestroyed check covers the
        // screen closing in the meantime.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    requestQuotes();
                }
            }
        });
    }

    private void loadData(final boolean isLoadMore) {
        if (mStock == null) {
            return;
        }

        // Pages hold 30 rows. A fresh load starts at offset 0 and load-more starts at the current
        // count: with 30 rows shown, pull-up asks for rows from offset 30.
        ThemeApi.getHxsData(this, mStock.market, mStock.code, 0, isLoadMore ? mItems.size() : 0, 30, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (mDestroyed) {
                    return;
                }

                if (result.isSuccess()) {
                    // Any quote request for the old rows is cancelled before the list changes. A
                    // new one is posted below once rows exist.
                    cancelQuotes();

                    if (!isLoadMore) {
                        mItems.clear();
                    } else if (result.isEnd()) {
                        ToastUtil.makeText(MarketXSListActivity.this, StringRes.load_more_warning, Toast.LENGTH_SHORT).show();
                    }

                    List<ThemeStock> items = result.getDataList();
                    if (items != null) {
                        mItems.addAll(items);
                    }
                    mStockAdapter.notifyDataSetChanged();

                    if (mItems.isEmpty()) {
                        showEmptyData();
                    } else {
                        refreshQuotesDelayed();
                        showContent();
                    }
                } else if (mItems.isEmpty()){
                    showNetworkError();
                }
                // Runs on both success and failure, so the pull indicator is released either way.
                mRefreshLayout.onRefreshComplete();
            }
        });
    }

    private void shareItem(final Context context, ThemeStock item) {
        final long time = System.currentTimeMillis();
        // type picks the page path: 1 builds a theme clue path, 2 a stock clue path, and any other
        // value uses a fixed page path. The same timestamp goes into both the path and the share
        // data.
        int platform = item.type;
        String pageUrl;
        if (platform == 1) {
            pageUrl = AppRouter.buildClueThemePath(context, item.lastId, item.clueType, item.name, item.market, item.code, time);
        } else if (platform == 2) {
            pageUrl = AppRouter.buildClueStockPath(context, item.lastId, item.clueType, item.name, item.market, item.code, time);
        } else {
            pageUrl = "/pages/theme/pages/clueStockInfo/clueStockInfo";
        }

        ShareContent content = ScreenshotShare.createShareData(context, "投资线索：" + item.title, pageUrl, time, null);
        content.icon = ViewUtils.getDrawable(context, DrawableRes.share_icon);
        // Share callbacks can arrive after the screen has closed, which is why each toast is
        // preceded by an mDestroyed check.
        ShareManager.share(context, 1, content, new ShareManager.ShareListener() {

            @Override
            public void onStart(int target) {}

            @Override
            public void onComplete(int target) {
                if (mDestroyed) {
                    return ;
                }
                ToastUtil.makeText(context, StringRes.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int target) {
                if (mDestroyed) {
                    return ;
                }
                // The failure toast tells a missing target app apart from other errors.
                if (!ShareManager.isAppInstalled(context)) {
                    ToastUtil.makeText(context, StringRes.share_app_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showContent() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showEmptyData() {
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        // The retry handler shows the loading view and reloads the first page.
        mEmptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData(false);
            }
        });
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void requestQuotes() {
        // Skipped while scrolling or before any rows exist. The scroll listener and
        // refreshQuotesDelayed call this again later.
        if (mScrolling || mItems.isEmpty()) {
            return ;
        }

        List<ThemeStock> items = getVisibleItems();
        if (items.isEmpty()) {
            return ;
        }

        final QueryParams params = new QueryParams();
                // Collects every non-null stock of every visible row into one request. Rows
                // without stocks add nothing.
                for (ThemeStock item : items) {
            List<StockData> quoteStocks = item.stocks;
            if (quoteStocks == null || quoteStocks.isEmpty()) {
                continue;
            }
            for (StockData stock : item.stocks) {
                if (stock != null) {
                    params.addField(stock.market, stock.code);
                }
            }
        }

        // Tag 0 is the same tag that cancelQuotes passes to cancel.
        mQuoteRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet responseData) {
                if (mDestroyed) {
                    return;
                }

                if (responseData.isSuccess()) {
                    List<StockData> quotes = responseData.getStockList();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (StockData quote : quotes) {
                            // Quotes are stored instead of bound directly. Redrawing all rows
                            // afterwards lets each row look up its stocks in the cache.
                            mQuoteCache.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                        }
                        mStockAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void cancelQuotes() {
        mQuoteRequester.cancel(0);
    }

    /**
     * Reads mItems directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class StockAdapter extends RecyclerView.Adapter<StockViewHolder> {

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(StockViewHolder holder, int position) {
            holder.bind(mItems.get(position), position);
        }

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_xs_list_item, parent, false));
        }

    }

    /**
     * Keeps the bound item so that the share and more buttons act on the row's current clue. Views
     * are looked up once per holder, and the quote list adapter is reused across binds.
     */
    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView timeView;
        private TextView nameView;
        private TextView summaryView;
        private UPAdapterListView listView;
        private QuoteAdapter quoteAdapter;
        private ThemeStock item;

        StockViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.xs_item_icon);
            timeView = (TextView) itemView.findViewById(IdRes.xs_item_time);
            nameView = (TextView) itemView.findViewById(IdRes.xs_item_title);
            summaryView = (TextView) itemView.findViewById(IdRes.xs_item_content);
            listView = (UPAdapterListView) itemView.findViewById(IdRes.xs_item_stock_list);
            quoteAdapter = new QuoteAdapter();
            listView.setAdapter(quoteAdapter);
            itemView.findViewById(IdRes.xs_item_share_btn).setOnClickListener(this);
            itemView.findViewById(IdRes.xs_item_more_btn).setOnClickListener(this);
        }

        public void bind(ThemeStock item, int position) {
            this.item = item;

            Context context = itemView.getContext();
            // The first row gets its own icon and time color. Both are set on every bind because
            // holders are recycled between positions.
            icon.setImageResource(position == 0 ? DrawableRes.xs_item_icon_first : DrawableRes.xs_item_icon_other);

            // A null item or a time of zero or less shows "--" instead of a relative time.
            long time = item == null ? 0 : item.time;
            timeView.setText(time <= 0 ? "--" : AppUtils.formatTimeAgo(context, time));
            timeView.setTextColor(position == 0 ? 0xFFFF4D19 : 0xFF999999);

            String stockName = item == null ? null : item.title;
            nameView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);

            String description = item == null ? null : item.description;
            summaryView.setText(TextUtils.isEmpty(description) ? "--" : description);

            int platform = item == null ? -1 : item.type;
            // Type -1 is passed when the item is null, and the adapter gets the shared quote cache
            // to look up quotes.
            quoteAdapter.bindData(platform, item == null ? null : item.stocks, mQuoteCache);

            // The stock list is hidden when the adapter ends up with no entries.
            if (quoteAdapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.xs_item_share_btn) {
                if (item == null) {
                    return ;
                }
                // Shares only when AppPackages reports that everything for 16 is installed.
                // Otherwise it opens a custom page instead.
                if (AppPackages.isAllInstalled(context, 16)) {
                    shareItem(context, item);
                } else {
                    AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
                }
            } else if (id == IdRes.xs_item_more_btn) {
                if (item == null) {
                    return ;
                }
                // Passes the whole list to the detail screen along with the tapped item.
                MarketIntents.startStockDetail(context, item, mItems);
            }
        }
    }
}
