/*
 * Shows a pull-to-refresh list of hot stocks with a fixed name column and scrollable reason, rank
 * and change-ratio columns, sortable from the header. loadData fetches entries 0 to 100 and
 * replaces mStocks in place. updateList then sorts mStocks by the adapter's current column and
 * order, hands it to the column view, and posts loadQuotes. loadQuotes requests quotes only for
 * the rows now on screen and copies their change ratios back into mStocks. While the list scrolls,
 * quote requests are cancelled, and they are re-issued once it goes idle. Tapping a row opens the
 * stock list for every loaded stock; tapping a reason shows it in a dialog.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.HotStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketHotStockActivity extends BaseActivity implements View.OnClickListener, UPFixedColumnView.ItemClickListener<HotStock>, UPPullToRefreshBase.OnRefreshListener {

    /**
     * All quote requests go out under request id 0, so cancelRequests drops whichever one is still
     * pending before a new one starts.
     */
    private MarketRequester mQuoteRequester;

    private UPFixedColumnView<HotStock> mColumnView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;

    private SortableColumnAdapter<HotStock> mStockAdapter;
    private UPPullToRefreshRecyclerView mRefreshView;
    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Backing list shared by loading, sorting and binding. Its contents are replaced and sorted in
     * place, and quote responses write into its HotStock entries directly.
     */
    private List<HotStock> mStocks = new ArrayList<>();

    private StockColorDrawableCache mTheme = new StockColorDrawableCache();

    /**
     * True while the list is dragging or settling; loadQuotes returns early while it is set.
     */
    private boolean mScolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.up_hot_stock_activity);
        mQuoteRequester = new MarketRequester(this);

        findViewById(IdRes.tv_back).setOnClickListener(this);
        mColumnView = (UPFixedColumnView<HotStock>) findViewById(IdRes.v_hot_stock_fix);
        mEmptyView = (UPEmptyView) findViewById(IdRes.v_hot_stock_empty);
        mLoadingView = findViewById(IdRes.v_hot_stock_loading);
        mListView = mColumnView.getListView();
        mListView.addOnScrollListener(mScrollListener);
        mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        mStockAdapter = new HotStockAdapter();
        mStockAdapter.setColumnWidth(ScreenUtils.getScreenWidth(this));
        // default: sort by change ratio column, descending
        mStockAdapter.setSortColumn(4);
        mStockAdapter.setSortOrder(2);
        // A header sort change re-sorts the current list and then re-requests quotes for whatever
        // rows are visible afterwards.
        mStockAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                updateList();
            }
        });
        mColumnView.setAdapter(mStockAdapter);
        mColumnView.setMaskEnable(true);
        mColumnView.setItemClickListener(this);
        mRefreshView = mColumnView.getPullToRefreshView();
        mRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.setOnRefreshListener(this);
        mColumnView.rebuildLayout(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebound on every resume, but data is only fetched when nothing is loaded yet,
        // so coming back to the screen keeps the previous list and its order.
        mColumnView.refreshData();
        if (mStocks.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.tv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, List<HotStock> items, int index) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ArrayList<StockData> stocks = new ArrayList<>();
        for (HotStock item : items) {
            stocks.add(new StockData(item.market, item.code));
        }
        MarketIntents.startStockList(this, stocks, index);
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    /**
     * On success the list is replaced and the content or empty view is shown. On failure an
     * existing list is kept and the error view appears only when nothing was loaded. Every
     * response that arrives before destroy ends the pull-to-refresh spinner.
     */
    private void loadData() {
        QueryParams params = new QueryParams();
        params.setStart(0);
        params.setEnd(100);
        MarketApi.requestHotStock(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Responses that arrive after the activity is destroyed are dropped before any
                // view is touched.
                if (destroyed) {
                    return;
                }
                if (data.isSuccessful()) {
                    // A pending quote request was built from the old rows' positions, so it is
                    // cancelled before the rows are replaced.
                    cancelRequests();
                    List<HotStock> stocks = data.getHotStockList();
                    mStocks.clear();
                    if (stocks != null && !stocks.isEmpty()) {
                        mStocks.addAll(stocks);
                    }
                    if (mStocks.isEmpty()) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    updateList();
                } else if (mStocks.isEmpty()) {
                    showNetworkError();
                }
                mRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * The three show helpers each leave exactly one of the list, the empty/error view and the
     * loading view visible.
     */
    private void showContent() {
        mColumnView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        mColumnView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        mColumnView.setVisibility(View.GONE);
        // Retry switches to the loading view first; loadData's success path then replaces it with
        // the content or empty view.
        mEmptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.up_network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mColumnView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void updateList() {
        // sort order 0 means unsorted
        if (!mStocks.isEmpty() && mStockAdapter.getSortOrder() != 0) {
            // The adapter itself is the Comparator, so the sort follows its current column and
            // order.
            Collections.sort(mStocks, mStockAdapter);
        }
        mColumnView.setData(mStocks);
        // Posting defers loadQuotes until the list has laid out the new data, so the first and
        // last visible positions refer to the new rows. The destroyed check covers a post that
        // runs after finish.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loadQuotes();
                }
            }
        });
    }

    /**
     * Only visible rows are requested; for example, positions 3 to 7 give five fields. The
     * response is keyed by quoteKey, and then every entry in mStocks takes a matching quote's
     * changeRatio. Rows are rebound afterwards, but the list is not re-sorted here.
     */
    private void loadQuotes() {
        cancelRequests();
        if (mScolling) {
            return;
        }
        if (mStocks.isEmpty()) {
            return;
        }
        List<HotStock> stocks = getVisibleStocks();
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (HotStock s : stocks) {
            if (s == null) {
                continue;
            }
            params.addField(s.market, s.code);
        }
        if (params.getFieldCount() == 0) {
            return;
        }
        mQuoteRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (destroyed) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> quotes = data.getStocks();
                    if (quotes == null || quotes.isEmpty()) {
                        return;
                    }
                    // Quotes are keyed by the int quoteKey of market and code. A later quote with
                    // the same key replaces an earlier one.
                    SparseArray<StockData> quotesMap = new SparseArray<>();
                    for (StockData quote : quotes) {
                        if (quote != null) {
                            quotesMap.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                        }
                    }
                    for (HotStock stock : mStocks) {
                        if (stock == null) {
                            continue;
                        }
                        StockData quote = quotesMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                        if (quote != null) {
                            stock.changeRatio = quote.changeRatio;
                        }
                    }
                    mColumnView.refreshData();
                }
            }
        });
    }

    /**
     * Returns an empty list when either end is NO_POSITION, for example before any row is laid
     * out. Positions outside mStocks are skipped: a first of 0 and a last of 9 with six stocks
     * gives six entries.
     */
    private List<HotStock> getVisibleStocks() {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        List<HotStock> stocks = new ArrayList<HotStock>();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && first <= last) {
            for (int i = first; i <= last; i++) {
                if (i >= 0 && i < mStocks.size()) {
                    stocks.add(mStocks.get(i));
                }
            }
        }
        return stocks;
    }

    private void cancelRequests() {
        mQuoteRequester.cancel(0);
    }

    private void showTipDialog(String content) {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setMessage(content);
        builder.setPositiveButton(getString(StringRes.up_confirm), null);
        builder.show();
    }

    /**
     * Any state other than idle sets the flag and cancels the pending request. Returning to idle
     * clears the flag and requests quotes for the rows now on screen.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mScolling = false;
                loadQuotes();
            } else {
                mScolling = true;
                cancelRequests();
            }
        }
    };

    /**
     * createItemView and createLeftMaskView build the header: the first column's title, then a row
     * of titles for the other columns. createItemLeftView and createRightMaskView build each row's
     * fixed name cell and its container of other cells.
     */
    private class HotStockAdapter extends SortableColumnAdapter<HotStock> implements View.OnClickListener {
        // columns: name, hot detail, rank, change ratio
        private int[] mColumns = new int[]{1, 7001, 7002, 4};

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView tvTitle = (TextView) inflater.inflate(LayoutRes.up_layout_fixed_view_item_category, parent, false);
            tvTitle.setText(getColumnTitle(context, mColumns[0]));
            tvTitle.setLayoutParams(getColumnLayoutParams(mColumns[0]));
            return tvTitle;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout headerContainer = new LinearLayout(context);
            headerContainer.setOrientation(LinearLayout.HORIZONTAL);
            headerContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Starts at index 1 because the first column is drawn separately. The reason column
            // (7001) uses its own layout and is not bound as a sort header, which matches
            // compareByColumn ignoring it.
            for (int i = 1; i < mColumns.length; i++) {
                int col = mColumns[i];
                TextView tvTitle = col == 7001 ? (TextView) inflater.inflate(LayoutRes.up_layout_view_item_white_category, headerContainer, false) : (TextView) inflater.inflate(LayoutRes.up_layout_fixed_view_item_text, headerContainer, false);
                tvTitle.setText(getColumnTitle(context, col));
                headerContainer.addView(tvTitle, getColumnLayoutParams(col));
                if (col != 7001) {
                    bindHeader(tvTitle, col);
                }
            }
            // Runs after every header is bound, so the indicators show the sort set in onCreate.
            updateHeaderIcons();
            return headerContainer;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutRes.up_layout_fixed_view_item_code, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(mColumns[0]));
            return itemView;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout itemContainer = new LinearLayout(context);
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            itemContainer.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumns.length; i++) {
                int col = mColumns[i];
                View itemView = col == 7001 ? inflater.inflate(LayoutRes.up_layout_fixed_view_item_hot_detail, itemContainer, false) : inflater.inflate(LayoutRes.up_layout_fixed_view_item_number, itemContainer, false);
                // The Integer tag lets onBindItemExtra find this cell again with
                // findViewWithTag(col).
                itemView.setTag(col);
                itemContainer.addView(itemView, getColumnLayoutParams(col));
                if (col == 7001) {
                    // Reason clicks go to this adapter's onClick, which reads the text that
                    // onBindItemExtra stores in the view's tag.
                    itemView.findViewById(IdRes.tv_hot_detail).setOnClickListener(this);
                }
            }
            return itemContainer;
        }

        @Override
        public void onBindItemView(View view, HotStock item, int index) {
            Context context = view.getContext();
            final UPAutoSizeTextView tvName = (UPAutoSizeTextView) view.findViewById(IdRes.tv_stock_name);
            final TextView tvCode = (TextView) view.findViewById(IdRes.tv_code);
            if (item != null) {
                // Name and code switch between two theme color pairs depending on
                // ColorRules.isPriceUp; an empty name or code shows "--".
                boolean priceUp = ColorRules.isPriceUp(context, item.market, item.code);
                tvName.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                tvCode.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);
                tvName.setTextColor(priceUp ? mTheme.getSecondaryColor(context) : mTheme.getPrimaryColor(context));
                tvCode.setTextColor(priceUp ? mTheme.getSemiTranslucentTextColor(context) : mTheme.getTranslucentTextColor(context));
            } else {
                tvName.setText("--");
                tvCode.setText("--");
                tvName.setTextColor(QuoteStyles.getFlatColor(context));
                tvCode.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View view, HotStock item, int index) {
            Context context = view.getContext();
            for (int i = 1; i < mColumns.length; i++) {
                int col = mColumns[i];
                View itemView = view.findViewWithTag(col);
                UPAutoSizeTextView tvData = (UPAutoSizeTextView) itemView.findViewById(IdRes.tv_data);
                // These defaults stay when the item is null or the value is missing.
                String text = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                if (col == 7001) {
                    TextView tvHotDetail = (TextView) itemView.findViewById(IdRes.tv_hot_detail);
                    if (tvHotDetail != null) {
                        String hotDetail = item == null ? null : item.reason;
                        // The tag holds the raw reason, or null, set before the "-" substitution
                        // below, so onClick opens a dialog only for a real reason.
                        tvHotDetail.setTag(hotDetail);
                        int iconColor = QuoteStyles.getFlatColor(context);
                        if (!TextUtils.isEmpty(hotDetail)) {
                            iconColor = mTheme.getSecondaryTextColor(context);
                        } else {
                            hotDetail = "-";
                        }
                        tvHotDetail.setText(hotDetail);
                        tvHotDetail.setTextColor(iconColor);
                    }
                } else if (col == 7002) {
                    // A null item or a negative rank shows "-"; rank 3 is formatted through
                    // hot_stock_rank_format with the accent color.
                    int order = item == null ? -1 : item.rank;
                    if (order >= 0) {
                        text = context.getString(StringRes.hot_stock_rank_format, order);
                        textColor = mTheme.getAccentColor(context);
                    }
                } else if (col == 4) {
                    if (item != null) {
                        text = QuoteFormatter.formatChangeRate(item.changeRatio, item.changeRatio);
                        textColor = QuoteStyles.getColorByValue(context, item.changeRatio);
                    }
                }
                // Cells without a tv_data view keep only what the branches above set.
                if (tvData != null) {
                    tvData.setText(text);
                    tvData.setTextColor(textColor);
                }
            }
        }

        @Override
        public int compareByColumn(HotStock item1, HotStock item2, int column) {
            int byColumn = 0;
            if (column == 7002) {
                byColumn = AppUtils.compareLong(item1.rank, item2.rank);
            } else if (column == 4) {
                byColumn = AppUtils.compareWithEpsilon(item1.changeRatio, item2.changeRatio);
            }
            // sort order 1 means ascending
            return getSortOrder() == 1 ? byColumn : -byColumn;
        }

        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.3f;
            } else if (column == 7001) {
                return 0.35f;
            } else if (column == 7002) {
                return 0.35f;
            } else {
                return 0.3f;
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.tv_hot_detail) {
                // The tag is set in onBindItemExtra and is null when the stock has no reason.
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    showTipDialog(tag);
                }
            }
        }

        /**
         * Unknown column ids get an empty title.
         */
        private String getColumnTitle(Context context, int column) {
            if (column == 1) {
                return context.getString(StringRes.hot_stock_name);
            } else if (column == 7001) {
                return context.getString(StringRes.hot_stock_detail);
            } else if (column == 7002) {
                return context.getString(StringRes.hot_stock_rank);
            } else if (column == 4) {
                return context.getString(StringRes.hot_stock_change_ratio);
            } else {
                return "";
            }
        }
    }

}
