/*
 * Lists stocks of an auction record in a table with a fixed name column, for one of two list types
 * chosen by the "type" query parameter of the launching URI. onCreate parses that type, or shows a
 * toast and finishes when it is missing or unknown, then builds the table and registers a
 * connectivity receiver. Each resume and each pull-down calls requestRecords. A first-page
 * response replaces the shared records list, which refreshList sorts in place with the adapter as
 * comparator before handing it to the table, and the screen switches between list, empty, loading
 * and network-error states. Tapping a row opens a stock list built from all rows.
 */
package com.velrodor.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;

import app.common.AppUtils;
import app.common.QuoteStyles;

import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import rules.ColorRules;

import app.market.data.QueryParams;
import app.market.data.StockData;

import app.market.ui2.SortableColumnAdapter;

import app.res.R;
import app.res.StockColorDrawableCache;

import app.stock.model.StockQuote;

import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketAuctionRecordActivity extends BaseActivity implements View.OnClickListener,
         UPFixedColumnView.ItemClickListener<StockQuote>, UPPullToRefreshBase.OnRefreshListener {
    private UPFixedColumnView<StockQuote> columnView;
    private UPPullToRefreshRecyclerView refreshView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;

    private BroadcastReceiver networkReceiver;
    private RecordColumnAdapter columnAdapter;

    /**
     * Holds 16 or 20 as set by parseListType; both the request and the title depend on it.
     */
    private int listType;
    /**
     * Set when the sort changes so that the next refreshList scrolls back to the first row once.
     */
    private boolean needScrollToTop = false;
    /**
     * Last known connectivity, so the receiver acts only on a change rather than on every
     * broadcast.
     */
    private boolean isNetworkConnected = false;

    /**
     * Mutated in place by the request callback and sorted in place by refreshList, and the same
     * list is handed to the table each time.
     */
    private List<StockQuote> records = new ArrayList<>();
    private StockColorDrawableCache colorProvider = new StockColorDrawableCache();

    /**
     * 解析列表类型
     *
     * @return true - 解析成功，false - 解析失败
     */
    private boolean parseListType() {
        // With no intent or no data URI the type cannot be known, so this returns false and
        // onCreate finishes.
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return false;
        }
        String value = data.getQueryParameter("type");
        // "chance" maps to 16 and "block" to 20; any other value, including a missing parameter,
        // fails.
        if (TextUtils.equals(value, "chance")) {
            listType = 16;
            return true;
        } else if (TextUtils.equals(value, "block")) {
            listType = 20;
            return true;
        }
        return false;
    }

    private void initColumnView(Context context) {
        columnAdapter = new RecordColumnAdapter();
        // The adapter is given the full screen width as its column width.
        columnAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Starts sorted by column 8001 with order 2; compareByColumn negates the result for any
        // order other than 1, so this start is descending.
        columnAdapter.setSortColumn(8001);
        columnAdapter.setSortOrder(2);
        columnAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A new sort re-sorts the rows already held and jumps to the top, without a new
                // request.
                needScrollToTop = true;
                refreshList();
            }
        });
        columnView.setAdapter(columnAdapter);
        columnView.setSupportExpand(false);
        columnView.rebuildLayout(false);
    }

    private void refreshList() {
        // Order 0 leaves the rows in the order the server sent; an empty list needs no sort.
        if (!records.isEmpty() && columnAdapter.getSortOrder() != 0) {
            Collections.sort(records, columnAdapter);
        }
        if (needScrollToTop) {
            recyclerView.scrollToPosition(0);
            needScrollToTop = false;
        }
        columnView.setData(records);
    }

    private void reloadIfEmpty() {
        if (records.isEmpty()) {
            requestRecords();
        }
    }

    private void registerNetworkReceiver() {
        // A second call returns early, so the receiver is registered at most once and unregistered
        // once in onDestroy.
        if (networkReceiver != null) {
            return;
        }

        // The starting state is read before registering, so the first broadcast with the same
        // state causes no reload.
        isNetworkConnected = NetworkUtil.isNetworkAvailable(this);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    boolean isConnected = NetworkUtil.isNetworkAvailable(context);
                    if (isNetworkConnected != isConnected) {
                        if (isConnected) {
                            // Reconnecting reloads only when no rows are held, so rows already
                            // shown are not fetched again.
                            reloadIfEmpty();
                        }
                        isNetworkConnected = isConnected;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void requestRecords() {
        QueryParams params = new QueryParams();
        params.setSingleId(listType);
        // Only list type 16 sends an explicit sort order of 1; type 20 uses the request default.
        if (listType == 16) {
            params.setSortOrder(1);
        }
        params.setEnd(90);
        QuoteRequests.requestType22(this, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse result) {
                // Responses after destroy are ignored so no views are touched.
                if (destroyed) {
                    return;
                }
                // A first-page response replaces every row, even when it carries none, and the
                // screen shows the empty state in that case.
                if (result.isFirstPage()) {
                    records.clear();
                    List<StockQuote> data = result.getPinnedStocks();
                    if (data != null && !data.isEmpty()) {
                        records.addAll(data);
                    }

                    refreshList();
                    if (records.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }
                } else {
                    // Any other response keeps the rows already shown and shows the network error
                    // only when there are none.
                    if (records.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void showList() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry action shows the loading state and sends the request again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.icon_sad_face), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestRecords();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // The reference is cleared so a later call cannot unregister twice.
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_view_auction_record_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!parseListType()) {
            // The type check runs before setContentView, so a bad URI never builds the layout or
            // registers the receiver.
            ToastUtil.makeText(this, R.string.up_market_activity_auction_parse_field, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.up_market_activity_auction_record);
        findViewById(R.id.up_market_view_auction_record_back).setOnClickListener(this);

        TextView titleLabel = findViewById(R.id.up_market_view_auction_record_title);
        // The title follows the list type; parseListType guarantees one of these two values.
        if (listType == 16) {
            titleLabel.setText(R.string.up_market_stat_auction_chance_title);
        } else if (listType == 20) {
            titleLabel.setText(R.string.up_market_stat_auction_block_title);
        }

        columnView = findViewById(R.id.up_market_fixed_view_auction_record);
        emptyView = findViewById(R.id.up_market_empty_view_auction_record);
        loadingView = findViewById(R.id.up_market_view_loading_auction_record);
        // The inner list is kept so refreshList can scroll it to the top.
        recyclerView = columnView.getListView();
        columnView.setMaskEnable(false);
        columnView.setItemClickListener(this);

        refreshView = columnView.getPullToRefreshView();
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(this);

        initColumnView(this);
        // Registered last, after the table exists, because a reconnect can call requestRecords and
        // refreshList.
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy.
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume redraws the table and fetches the list again.
        columnView.refreshData();
        requestRecords();
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase pullToRefreshBase) {
        requestRecords();
        // The indicator closes as soon as the request is sent, not when the response arrives.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase pullToRefreshBase) {
    }

    @Override
    public void onItemClick(View view, List<StockQuote> dataList, int position) {
        // An empty list opens nothing.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        ArrayList<StockData> stockList = new ArrayList<>();
        for (StockQuote item : dataList) {
            if (item != null) {
                // Null rows are skipped, and the tapped position is passed on unchanged.
                stockList.add(new StockData(item.market, item.code));
            }
        }
        if (!stockList.isEmpty()) {
            MarketIntents.startStockList(this, stockList, position);
        }
    }

    private class RecordColumnAdapter extends SortableColumnAdapter<StockQuote> {

        /**
         * Column 1 is the fixed name column built by the item views; every later id gets a header
         * and a cell in the scrolling masks, in this order.
         */
        private int[] columnIds = {
                1, 8001, 85
        };

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.up_market_item_name_title, parent, false);
            view.setText(getColumnTitle(context, columnIds[0]));
            view.setLayoutParams(loadData(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.up_market_item_name_data, parent, false);
            view.setLayoutParams(loadData(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Each header is bound to its column id so tapping it can change the sort.
                TextView view = (TextView) inflater.inflate(R.layout.up_market_item_label_title, null);
                view.setText(getColumnTitle(context, columnId));
                layout.addView(view, loadData(columnId));
                bindHeader(view, columnId);
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View item = inflater.inflate(R.layout.up_market_group_node_blue, layout, false);
                // The tag is a boxed Integer; onBindItemExtra looks the cell up with
                // findViewWithTag(columnId), whose autoboxed int is equal to it.
                item.setTag(Integer.valueOf(columnId));
                layout.addView(item, loadData(columnId));
            }
            return layout;
        }

        @Override
        public float getColumnWeight(int columnId) {
            // The three weights add up to 1.0, with the date column the widest.
            if (columnId == 1) {
                return 0.3f;
            } else if (columnId == 8001) {
                return 0.4f;
            } else {
                return 0.3f;
            }
        }

        @Override
        public int compareByColumn(StockQuote v1, StockQuote v2, int columnId) {
            int sortOrder = getSortOrder();
            // Any column other than 8001 and 85, such as the name column, compares as equal, and
            // Collections.sort is stable, so the rows keep their order.
            int value = 0;

            if (columnId == 8001) {
                // selectedDate is a yyyyMMdd number, as the date formatting below converts it, so
                // numeric order is date order; for example 20240105 sorts before 20240112.
                value = AppUtils.compareLong(v1.selectedDate, v2.selectedDate);
            } else if (columnId == 85) {
                value = AppUtils.compareWithEpsilon(v1.highChgRatioOf2Days, v2.highChgRatioOf2Days);
            }
            // Order 1 keeps the natural comparison and any other order reverses it.
            return sortOrder == 1 ? value : -value;
        }

        @Override
        public void onBindItemView(View root, StockQuote record, int position) {
            Context context = MarketAuctionRecordActivity.this;
            UPAutoSizeTextView nameLabel = root.findViewById(R.id.up_market_item_name_label);
            TextView symbolLabel = root.findViewById(R.id.up_market_item_symbol_label);

            // Names and codes are passed through masking helpers before display; an empty name
            // shows "--".
            String name = AppUtils.maskSensitive(record == null ? null : record.name);
            nameLabel.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Highlighted stocks use the secondary color and all others the primary color.
            nameLabel.setTextColor(record != null && ColorRules.isHighlighted(context, record.market, record.code) ?
                    colorProvider.getSecondaryColor(context) : colorProvider.getPrimaryColor(context));

            String symbol = record == null ? null : record.code;
            symbolLabel.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(symbol) ? "-" : symbol, "******"));
        }

        @Override
        public void onBindItemExtra(View root, StockQuote quoteData, int position) {
            Context context = MarketAuctionRecordActivity.this;
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View item = root.findViewWithTag(columnId);
                UPAutoSizeTextView view = item.findViewById(R.id.up_market_item_label);

                // Each cell starts as "-" in the flat color and keeps that when the record or its
                // value is missing.
                String content = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (columnId == 8001) {
                    if (quoteData != null) {
                        long time = AppUtils.yyyyMMddToMillis(quoteData.selectedDate);
                        // A date that does not convert to a positive time stays as "-".
                        if (time > 0) {
                            content = AppUtils.slashDateFormat.format(time);
                        }
                    }
                    color = colorProvider.getPrimaryTextColorValue(context);
                } else if (columnId == 85) {
                    if (quoteData != null) {
                        // The record's change: its highest over the pick day and the next, in percent.
                        double data = quoteData.highChgRatioOf2Days / 100;
                        content = QuoteFormatter.formatChangeRate(data, data);
                        color = QuoteStyles.getColorByValue(context, data);
                    }
                }
                // Cells without the label view are skipped.
                if (view != null) {
                    view.setText(content);
                    view.setTextColor(color);
                }
            }
        }

        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(R.string.app_market_title_stock_field);
            } else if (columnId == 8001) {
                return context.getString(R.string.app_market_auction_show_date);
            } else if (columnId == 85) {
                return context.getString(R.string.app_market_title_field_chg_radio_full);
            }
            // An unknown column id gets an empty title.
            return "";
        }
    }
}
