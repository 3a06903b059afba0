/*
 * Shows a sortable, horizontally scrolling table of quotes for one business type, first ordered by
 * change ratio in a direction chosen at launch. onCreate reads the launch intent, picks one of
 * four adapters by business type, and wires the sort, pull-down and scroll listeners. onResume
 * calls requestData and onPause cancels it. requestData asks MarketRequester for a window of rows
 * (startIndex, pageSize) and pads the reply with nulls up to the reported total, so the list keeps
 * its full length while only the window holds data. The scroll listener moves the window when
 * scrolling stops, and the adapters draw null rows as dashes.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import model2.StockBase;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import market.ui.HostFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the back and search buttons, for row clicks in the column
 * view and for pull-to-refresh, so all user input arrives at the methods below.
 */
public class MarketRiseFallActivity extends BaseActivity implements
        View.OnClickListener, UPFixedColumnView.ItemClickListener<StockData>, UPPullToRefreshBase.OnRefreshListener {
    /**
     * Table with a fixed name column and scrolling value columns; the RecyclerView and the
     * pull-to-refresh wrapper used elsewhere are both taken from it in onCreate.
     */
    private UPFixedColumnView<StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPPullToRefreshRecyclerView refreshView;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;

    /**
     * Chosen once in onCreate from businessType; its current sort column and sort order are read
     * into every query built by requestData.
     */
    private SortableColumnAdapter<StockData> adapter;

    private MarketRequester dataManager;

    /**
     * First row of the window to request. The scroll listener writes it, and each successful reply
     * clamps it; a reply whose captured start no longer equals this value is dropped.
     */
    private int startIndex = 0;
    /**
     * Number of rows to request, passed to the query as its end value; it is 30 until the first
     * scroll stop recomputes it from the visible range.
     */
    private int pageSize = 30;
    /**
     * Start of the page most recently placed into the table, handed to row-click navigation
     * together with the padded list.
     */
    private int loadedStart = 0;

    /**
     * One drawable/color cache shared by all four adapters, used for name, code and neutral value
     * colors.
     */
    private StockColorDrawableCache colorConfig = new StockColorDrawableCache();

    /**
     * Stays 0 unless the "business" extra sets it; it selects the adapter and is sent as the
     * single id of every query.
     */
    private int businessType = 0;

    /**
     * True selects the rise title and sort order 2, false the fall title and sort order 1. The
     * field default of true only survives when there is no intent at all.
     */
    private boolean typeFlag = true;

    /**
     * Starts true, is cleared in onCreate and set again in onDestroy; the request callback returns
     * at once while it is true, so a late reply does not touch views of a destroyed screen.
     */
    private boolean destroyed2 = true;

    /**
     * True while the list is being dragged or is settling, false once it is idle.
     */
    private boolean scrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        Intent intent = getIntent();
        // Two launch forms are accepted: a data URI, where only the "type" query parameter is read
        // and businessType and title keep their defaults, or plain extras "type", "business" and
        // "title".
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                // A missing "type" extra gives false, so an extras-based launch without it opens
                // the falling list even though the field starts as true.
                typeFlag = intent.getBooleanExtra("type", false);
                businessType = intent.getIntExtra("business", 0);
                title = intent.getStringExtra("title");
            } else {
                // Only the exact string "1" means rising; any other value or a missing parameter
                // gives false.
                typeFlag = "1".equals(uri.getQueryParameter("type"));
            }
        }
        setContentView(LayoutRes.activityMarketRiseFall);

        // Cleared before any request can be issued, so replies from requests started after this
        // point are processed.
        destroyed2 = false;

        dataManager = new MarketRequester(this, 10000);

        TextView titleText = (TextView) findViewById(IdRes.titleText);
        // An empty or missing title falls back to the rise or fall string chosen by typeFlag.
        if (TextUtils.isEmpty(title)) {
            titleText.setText(typeFlag ? StringRes.titleRise : StringRes.titleFall);
        } else {
            titleText.setText(title);
        }

        findViewById(IdRes.backButton).setOnClickListener(this);
        findViewById(IdRes.searchButton).setOnClickListener(this);

        columnView = (UPFixedColumnView<StockData>) findViewById(IdRes.fixedColumnView);

        emptyView = (UPEmptyView) findViewById(IdRes.emptyView);
        loadingView = findViewById(IdRes.loadingView);

        listView = columnView.getListView();
        listView.addOnScrollListener(scrollListener);
        // The scroll listener reads visible positions from this layout manager, so the list's
        // layout manager must be a LinearLayoutManager.
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        // Code 117 gets the capital adapter, the bond set gets the full adapter, the stock and
        // futures sets get the medium adapter, and every other code, including the default 0, gets
        // the three-column simple adapter. The four code sets share no value, so the order of
        // these checks does not change the result.
        if (isIndexCode(businessType)) {
            adapter = new CapitalRiseFallAdapter();
        } else if (isBondCode(businessType)) {
            adapter = new FullRiseFallAdapter();
        } else if (isStockCode(businessType) || isFuturesCode(businessType)) {
            adapter = new MediumRiseFallAdapter();
        } else {
            adapter = new SimpleRiseFallAdapter();
        }
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(this));
        // Column id 4 appears in every adapter's columnIds and maps to sort field 1 in every
        // initSortMap, so the table opens sorted by that column whichever adapter was chosen.
        adapter.setSortColumn(4);
        adapter.setSortOrder(typeFlag ? 2 : 1);
        // A sort change keeps the same startIndex, so the stale-reply check in requestData would
        // not reject a reply made for the old sort; cancelling first is what discards it before
        // the new query goes out.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                cancelRequest();
                requestData();
            }
        });
        columnView.setAdapter(adapter);
        // The simple adapter's three columns get no mask; the other three adapters have more
        // columns and enable it.
        columnView.setMaskEnable(!(adapter instanceof SimpleRiseFallAdapter));
        columnView.setItemClickListener(this);
        refreshView = columnView.getPullToRefreshView();
        // Only pulling from the start is enabled, so onPullUpToRefresh is not reached through this
        // mode.
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(this);

        columnView.rebuildLayout(false);
    }

    @Override
    protected void onDestroy() {
        destroyed2 = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate issues no request; the first one happens here with start 0 and size 30. Later
        // resumes reuse the last startIndex and pageSize, so the window the user left is reloaded.
        columnView.refreshData();
        requestData();
    }

    @Override
    protected void onPause() {
        // Cancelling request id 0 here stops the pending window query while the screen is not in
        // the foreground.
        cancelRequest();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backButton) {
            finish();
        } else if (id == IdRes.searchButton) {
            AppRouter.openSearch(this);
        }
    }

    @Override
    public void onItemClick(View view, List<StockData> data, int position) {
        // data is the full null-padded list from the last setData, position indexes into it, and
        // loadedStart tells the receiver where the loaded page begins.
        MarketIntents.startStockListAt(this, data, position, loadedStart);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        cancelRequest();
        requestData();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Every settle recomputes the window and requests it again, so the rows on screen are
            // refreshed after each scroll even if they were loaded before.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // reload the visible range plus a margin once scrolling stops
                startIndex = Math.max(0, first - 5);
                // Example: first 40, last 52 gives startIndex 35 and pageSize 22, rows 35 to 56.
                // With first 2, last 14 the start is clamped to 0 and rows 0 to 21 are asked for.
                // On an empty list both positions are RecyclerView.NO_POSITION (-1), giving start
                // 0 and size 10.
                pageSize = last - first + 10;

                requestData();
            } else {
                // Any non-idle state cancels the outstanding query, so a reply for a window the
                // user is scrolling away from is not applied mid-scroll.
                scrolling = true;
                cancelRequest();
            }
        }
    };

    /**
     * showContent, showEmpty, showNetworkError and showLoading each leave only one of the table,
     * the empty view and the loading view on screen.
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry handler shows the loading view, cancels and requests again; the reply then
     * switches to content, empty, or back to this error through requestData.
     */
    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkError), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        cancelRequest();
                        requestData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for codes 58 through 66 inclusive and false for everything else.
     */
    private static boolean isFuturesCode(int bCode) {
        switch (bCode) {
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only code 117 matches; it is the sole route to the capital adapter.
     */
    private static boolean isIndexCode(int bCode) {
        switch (bCode) {
            case 117:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches 44 to 49, 51, 52, 56, 57 and 98; 50 and 53 to 55 are not included.
     */
    private static boolean isBondCode(int bCode) {
        switch (bCode) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 98:
            case 56:
            case 57:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches 14 to 18, 20, 21 and 111; 19 is not included.
     */
    private static boolean isStockCode(int bCode) {
        switch (bCode) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 111:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for any code outside all four sets, including 0; the result is sent as the query's type
     * flag, and the same codes get the simple adapter.
     */
    private static boolean isOtherCode(int businessType) {
        return !isIndexCode(businessType) && !isBondCode(businessType)
                && !isStockCode(businessType) && !isFuturesCode(businessType);
    }

    /**
     * Builds one window query from the activity state and the adapter's sort settings, then on
     * reply rebuilds the whole table list. Callers that need to replace an in-flight query call
     * cancelRequest first.
     */
    private void requestData() {
        // The start is captured so the callback can tell whether a newer window was requested
        // while this one was in flight.
        final int requestStart = startIndex;
        QueryParams queryParams = new QueryParams(0, null);
        queryParams.setSingleId(businessType);
        queryParams.setFlags(adapter.getSortColumn());
        queryParams.setMode(adapter.getSortOrder());
        queryParams.setStart(requestStart);
        queryParams.setEnd(pageSize);
        queryParams.setTypeFlag(isOtherCode(businessType));
        // Request id 0 is the same id cancelRequest cancels, so at most this one query is targeted
        // by the cancel calls in this class.
        dataManager.requestType2Stock(0, queryParams, new DataCallback(){
            @Override
            public void onData(MarketDataSet dataSet) {
                if (destroyed2) return;
                // startIndex moves on every scroll stop and on each successful reply's clamp, so a
                // reply whose start differs belongs to an older window and is ignored; the newer
                // request's reply completes the refresh instead.
                if (requestStart != startIndex) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> list = dataSet.getStockList();
                    int total = dataSet.getTotalCount();
                    // Keeps the next window inside the list. Example: total 40, 10 rows returned,
                    // startIndex 35 gives min(35, 30) = 30, then max with 0. The padding below
                    // still uses requestStart, the start this reply was asked for.
                    startIndex = Math.min(startIndex, total - (list == null ? 0 : list.size()));
                    startIndex = Math.max(startIndex, 0);

                    // pad with nulls so the loaded page sits at its real position in the full list
                    List<StockData> data = new ArrayList<StockData>();
                    // Example: requestStart 20, 30 rows returned, total 100 gives 20 leading
                    // nulls, 30 items, then 50 trailing nulls, a list of 100 with the data at rows
                    // 20 to 49.
                    for (int i = 0; i < requestStart; i++) {
                        data.add(null);
                    }
                    if (list != null) {
                        data.addAll(list);
                    }
                    // Trailing nulls fill up to the reported total; when the list is already that
                    // long or longer, count is not positive and nothing is added.
                    int count = total - data.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            data.add(null);
                        }
                    }
                    columnView.setData(data);
                    // A reply with total 0 and no rows leaves an empty list, which shows the
                    // data-empty state instead of the table.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    // Recorded only after a successful reply was applied, so row clicks report the
                    // start of the page actually on screen.
                    loadedStart = requestStart;
                } else {
                    // On failure the rows already shown are kept; the network-error view appears
                    // only when the table has nothing to show.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // Called for both success and failure, but not when the reply was dropped as
                // destroyed or stale.
                refreshView.onRefreshComplete();
            }
        });
    }

    private void cancelRequest() {
        // Uses id 0, the same id requestData passes to requestType2Stock, so it targets the request
        // that method makes.
        dataManager.cancel(0);
    }

    /**
     * Three-column layout used for codes outside the four sets: a fixed name column plus price and
     * change-ratio columns.
     */
    private class SimpleRiseFallAdapter extends SortableColumnAdapter<StockData> {

        /**
         * Index 0 is the fixed name column; the rest scroll, and each scrolling cell is tagged
         * with its id here so binding can find it.
         */
        private int[] columnIds = {1, 2, 4};

        // column id -> sort field
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Keys are column ids, values the sort fields sent to the server. Column 1 has no
            // entry; it is the fixed column and is never passed to bindHeader.
            sortMap.put(2, 6);
            sortMap.put(4, 1);
        }

        /**
         * Header for the fixed column. It is inflated without a parent, so its width comes only
         * from the layout params set here.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(
                    LayoutRes.fixedHeaderItem, null, false);
            textView.setText(getTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        /**
         * Per-row fixed cell holding the name and code views that onBindItemView fills.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(
                    LayoutRes.fixedItem, parent, false);
            rootView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return rootView;
        }

        /**
         * Builds the header row for the scrolling columns in columnIds order, binds each header to
         * its column id for sorting, then calls updateHeaderIcons once after all headers are
         * bound.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.scrollHeaderItem, layout, false);
                textView.setText(getTitle(context, id));
                layout.addView(textView, getColumnLayoutParams(id));

                bindHeader(textView, id);
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Builds one cell per scrolling column, tagged with the column id as an Integer;
         * onBindItemExtra finds it with findViewWithTag, which compares by equals, so tags and
         * columnIds must hold the same ids.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View itemView = inflater.inflate(LayoutRes.scrollItem, layout, false);
                itemView.setTag(id);
                layout.addView(itemView, getColumnLayoutParams(id));
            }
            return layout;
        }

        /**
         * A null item is a padding row outside the loaded window and shows "--" in the flat color.
         */
        @Override
        public void onBindItemView(View view, StockData item, int position) {
            final Context context = view.getContext();

            final UPAutoSizeTextView name = (UPAutoSizeTextView) view.findViewById(IdRes.nameText);
            final TextView code = (TextView) view.findViewById(IdRes.codeText);
            if (item != null) {
                // When ColorRules marks the stock, name and code use the secondary color set;
                // otherwise the primary set.
                boolean ups = ColorRules.isMarked(context, item.market, item.code);
                name.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                code.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);

                name.setTextColor(ups ? colorConfig.getSecondaryColor(context) : colorConfig.getPrimaryColor(context));
                code.setTextColor(ups ? colorConfig.getSemiTranslucentTextColor(context) : colorConfig.getTranslucentTextColor(context));
            } else {
                name.setText("--");
                code.setText("--");

                name.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        /**
         * Each scrolling column starts as "-" in the flat color and is only replaced when the item
         * is present, so padding rows show dashes across.
         */
        @Override
        public void onBindItemExtra(View view, StockData item, int position) {
            final Context context = view.getContext();
            for (int i = 1;i < columnIds.length;i++) {
                int id = columnIds[i];
                View viewWithTag = view.findViewWithTag(id);
                final UPAutoSizeTextView valueView = (UPAutoSizeTextView) viewWithTag.findViewById(IdRes.valueText);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                switch (id) {
                    case 2: {
                        if (item != null) {
                            // The price is colored by the change ratio, so price and change-ratio
                            // cells of a row share the same color.
                            value = QuoteStyles.formatValue(item.nowPrice, item.precision);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 4: {
                        if (item != null) {
                            // formatChangeOrDash receives change ratio, change and current price
                            // together.
                            value = QuoteFormatter.formatChangeOrDash(item.changeRatio, item.change, item.nowPrice);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        /**
         * The three weights add up to 1.0 (0.4 + 0.3 + 0.3).
         */
        @Override
        public float getColumnWeight(int id) {
            return id == 1 ? 0.4f : 0.3f;
        }

        /**
         * Any id not listed yields an empty header title.
         */
        private String getTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.titleName);
            } else if (columnId == 2) {
                return context.getString(StringRes.titlePrice);
            } else if (columnId == 4) {
                return context.getString(StringRes.titleChangeRatio);
            }
            return "";
        }
    }

    /**
     * Six-column layout used for the stock and futures code sets; adds rise speed, amount and
     * market value to the simple layout.
     */
    private class MediumRiseFallAdapter extends SortableColumnAdapter<StockData> {

        /**
         * The weights for these ids add up to 1.52 (two columns at 0.28, four at 0.24).
         */
        private int[] columnIds = {1, 2, 4, 5, 13, 14};

        // column id -> sort field
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Every scrolling column has a sort field; column 1 is the fixed column and has none.
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(5, 8);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(
                    LayoutRes.fixedHeaderItem, null, false);
            textView.setText(getTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(
                    LayoutRes.fixedItem, parent, false);
            rootView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return rootView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.scrollHeaderItem, layout, false);
                textView.setText(getTitle(context, id));
                layout.addView(textView, getColumnLayoutParams(id));

                bindHeader(textView, id);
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
                int id = columnIds[i];
                View itemView = inflater.inflate(LayoutRes.scrollItem, layout, false);
                itemView.setTag(id);
                layout.addView(itemView, getColumnLayoutParams(id));
            }
            return layout;
        }

        @Override
        public void onBindItemView(View view, StockData item, int position) {
            final Context context = view.getContext();

            final UPAutoSizeTextView name = (UPAutoSizeTextView) view.findViewById(IdRes.nameText);
            final TextView code = (TextView) view.findViewById(IdRes.codeText);
            if (item != null) {
                boolean ups = ColorRules.isMarked(context, item.market, item.code);
                name.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                code.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);

                name.setTextColor(ups ? colorConfig.getSecondaryColor(context) : colorConfig.getPrimaryColor(context));
                code.setTextColor(ups ? colorConfig.getSemiTranslucentTextColor(context) : colorConfig.getTranslucentTextColor(context));
            } else {
                name.setText("--");
                code.setText("--");

                name.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View view, StockData item, int position) {
            final Context context = view.getContext();
            for (int i = 1;i < columnIds.length;i++) {
                int id = columnIds[i];
                View viewWithTag = view.findViewWithTag(id);
                final UPAutoSizeTextView valueView = (UPAutoSizeTextView) viewWithTag.findViewById(IdRes.valueText);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                switch (id) {
                    case 2: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.nowPrice, item.precision);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 4: {
                        if (item != null) {
                            value = QuoteFormatter.formatChangeOrDash(item.changeRatio, item.change, item.nowPrice);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 5: {
                        if (item != null) {
                            // Rise speed is colored by its own sign, not by the change ratio.
                            value = NumberFormatter.formatRate(item.upSpeed);
                            color = QuoteStyles.getColorByValue(context, item.upSpeed);
                        }
                        break;
                    }
                    case 13: {
                        if (item != null) {
                            // Amount and market value use the primary text color, so they carry no
                            // up/down color.
                            value = NumberFormatter.formatLargeValue(item.amount);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 14: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.totalMarketValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public float getColumnWeight(int id) {
            return id == 1 || id == 13 ? 0.28f : 0.24f;
        }

        /**
         * Same column ids as the simple adapter for 2 and 4, but with the now-price and rise-ratio
         * titles.
         */
        private String getTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.titleName);
            } else if (columnId == 2) {
                return context.getString(StringRes.titleNowPrice);
            } else if (columnId == 4) {
                return context.getString(StringRes.titleRiseRatio);
            } else if (columnId == 5) {
                return context.getString(StringRes.titleRiseSpeed);
            } else if (columnId == 13) {
                return context.getString(StringRes.titleAmount);
            } else if (columnId == 14) {
                return context.getString(StringRes.titleMarketValue);
            }
            return "";
        }
    }

    /**
     * Twelve-column layout used only for code 117; its cells come from a different item layout
     * than the other adapters.
     */
    private class CapitalRiseFallAdapter extends SortableColumnAdapter<StockData> {

        /**
         * Column order here is display order, so 3 follows 4 and 12 and 19 come last.
         */
        private int[] columnIds = {1, 2, 4, 3, 32, 13, 14, 33, 34, 35, 12, 19};

        // column id -> sort field
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // All eleven scrolling columns are sortable; ids 32 to 35 map to sort fields 33 to 36.
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(3, 10);
            sortMap.put(32, 33);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
            sortMap.put(33, 34);
            sortMap.put(34, 35);
            sortMap.put(35, 36);
            sortMap.put(12, 4);
            sortMap.put(19, 13);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(
                    LayoutRes.fixedHeaderItem, null, false);
            textView.setText(getTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(
                    LayoutRes.fixedItem, parent, false);
            rootView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return rootView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.scrollHeaderItem, layout, false);
                textView.setText(getTitle(context, id));
                layout.addView(textView, getColumnLayoutParams(id));

                bindHeader(textView, id);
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
                int id = columnIds[i];
                // indexScrollItem must contain indexValueText, the id onBindItemExtra looks up in
                // this adapter instead of valueText.
                View itemView = inflater.inflate(LayoutRes.indexScrollItem, layout, false);
                itemView.setTag(id);
                layout.addView(itemView, getColumnLayoutParams(id));
            }
            return layout;
        }

        @Override
        public void onBindItemView(View view, StockData item, int position) {
            final Context context = view.getContext();

            final UPAutoSizeTextView name = (UPAutoSizeTextView) view.findViewById(IdRes.nameText);
            final TextView code = (TextView) view.findViewById(IdRes.codeText);
            if (item != null) {
                boolean ups = ColorRules.isMarked(context, item.market, item.code);
                name.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                code.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);

                name.setTextColor(ups ? colorConfig.getSecondaryColor(context) : colorConfig.getPrimaryColor(context));
                code.setTextColor(ups ? colorConfig.getSemiTranslucentTextColor(context) : colorConfig.getTranslucentTextColor(context));
            } else {
                name.setText("--");
                code.setText("--");

                name.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View view, StockData item, int position) {
            final Context context = view.getContext();
            for (int i = 1;i < columnIds.length;i++) {
                int id = columnIds[i];
                View viewWithTag = view.findViewWithTag(id);
                final UPAutoSizeTextView valueView = (UPAutoSizeTextView) viewWithTag.findViewById(IdRes.indexValueText);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                switch (id) {
                    case 2: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.nowPrice, item.precision);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 4: {
                        if (item != null) {
                            value = QuoteFormatter.formatChangeOrDash(item.changeRatio, item.change, item.nowPrice);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        // The change-ratio cell may also show a tag: the extraTexts entry under
                        // key 100 is shown in the accent color, and the tag is hidden when the
                        // item, the map or the entry is missing or empty.
                        final TextView tag = (TextView) viewWithTag.findViewById(IdRes.hotTagText);
                        if (tag != null) {
                            String tagValue = null;
                            SparseArray<String> tags;
                            if (item != null && (tags = item.extraTexts) != null) {
                                tagValue = tags.get(100);
                            }
                            if (TextUtils.isEmpty(tagValue)) {
                                tag.setVisibility(View.GONE);
                            } else {
                                tag.setText(tagValue);
                                tag.setTextColor(colorConfig.getAccentColor(context));
                                tag.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (item != null) {
                            // The change is formatted with the item's precision and colored by the
                            // change ratio, matching the price and ratio cells.
                            value = NumberFormatter.formatSigned(item.change, item.precision, true);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 32: {
                        if (item != null) {
                            // Reference and extra prices use the item's precision and the primary
                            // text color.
                            value = QuoteStyles.formatValue(item.refPrice, item.precision);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 13: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.amount);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 14: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.totalMarketValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 33: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.extraPrice1, item.precision);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 34: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.extraPrice2, item.precision);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 35: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.extraPrice3, item.precision);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 12: {
                        if (item != null) {
                            value = NumberFormatter.formatRate(item.ratioValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 19: {
                        if (item != null) {
                            value = QuoteFormatter.formatSignedValue(context, item.volume);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public float getColumnWeight(int id) {
            // Name and amount get 0.28, every other column 0.24.
            return id == 1 || id == 13 ? 0.28f : 0.24f;
        }

        private String getTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.titleName);
            } else if (columnId == 2) {
                return context.getString(StringRes.titleNowPrice);
            } else if (columnId == 4) {
                return context.getString(StringRes.titleIndexRatio);
            } else if (columnId == 3) {
                return context.getString(StringRes.titleChange);
            }
            else if (columnId == 32) {
                return context.getString(StringRes.titleRefPrice);
            } else if (columnId == 13) {
                return context.getString(StringRes.titleAmount);
            } else if (columnId == 14) {
                return context.getString(StringRes.titleMarketValue);
            } else if (columnId == 33) {
                return context.getString(StringRes.titleExtraPrice1);
            } else if (columnId == 34) {
                return context.getString(StringRes.titleExtraPrice2);
            } else if (columnId == 35) {
                return context.getString(StringRes.titleExtraPrice3);
            } else if (columnId == 12) {
                return context.getString(StringRes.titleRatioValue);
            } else if (columnId == 19) {
                return context.getString(StringRes.titleVolume);
            }
            return "";
        }
    }

    /**
     * Twenty-one-column layout used for the bond code set. It also handles clicks on the label
     * cell, which open a detail fragment for that row's stock.
     */
    private class FullRiseFallAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {

        /**
         * 21 ids in display order; id 6 is the label column and uses its own header and cell
         * layouts.
         */
        private int[] columnIds = {1, 2, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 24, 25, 26};

        // column id -> sort field
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Id 6 has no sort field; the other nineteen scrolling columns do.
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(5, 8);
            sortMap.put(7, 23);
            sortMap.put(8, 24);
            sortMap.put(10, 15);
            sortMap.put(11, 16);
            sortMap.put(12, 4);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
            sortMap.put(16, 2);
            sortMap.put(17, 3);
            sortMap.put(18, 17);
            sortMap.put(19, 13);
            sortMap.put(20, 14);
            sortMap.put(21, 37);
            sortMap.put(24, 40);
            sortMap.put(25, 41);
            sortMap.put(26, 42);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(
                    LayoutRes.fixedHeaderItem, null, false);
            textView.setText(getTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(
                    LayoutRes.fixedItem, parent, false);
            rootView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return rootView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView textView;
                // The header is inflated with a null parent, so its own root layout params are
                // dropped and the params given to addView set its size.
                if (id == 6) {
                    textView = (TextView) inflater.inflate(LayoutRes.labelHeaderItem, null);
                } else {
                    textView = (TextView) inflater.inflate(LayoutRes.scrollHeaderItem, null);
                }
                textView.setText(getTitle(context, id));
                layout.addView(textView, getColumnLayoutParams(id));

                // the label column is not sortable
                if (id != 6) {
                    bindHeader(textView, id);
                }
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
                int id = columnIds[i];
                View itemView;
                // Label cells get this adapter as the click listener on their labelText view; the
                // clicked view's tag carries the stock.
                if (id == 6) {
                    itemView = inflater.inflate(LayoutRes.labelItem, layout, false);
                    itemView.findViewById(IdRes.labelText).setOnClickListener(this);
                } else {
                    itemView = inflater.inflate(LayoutRes.scrollItem, layout, false);
                }
                itemView.setTag(id);
                layout.addView(itemView, getColumnLayoutParams(id));
            }
            return layout;
        }

        @Override
        public void onBindItemView(View view, StockData item, int position) {
            final Context context = view.getContext();

            final UPAutoSizeTextView name = (UPAutoSizeTextView) view.findViewById(IdRes.nameText);
            final TextView code = (TextView) view.findViewById(IdRes.codeText);
            if (item != null) {
                boolean ups = ColorRules.isMarked(context, item.market, item.code);
                name.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                code.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);

                name.setTextColor(ups ? colorConfig.getSecondaryColor(context) : colorConfig.getPrimaryColor(context));
                code.setTextColor(ups ? colorConfig.getSemiTranslucentTextColor(context) : colorConfig.getTranslucentTextColor(context));
            } else {
                name.setText("--");
                code.setText("--");

                name.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View view, StockData item, int position) {
            final Context context = view.getContext();
            for (int i = 1;i < columnIds.length;i++) {
                int id = columnIds[i];
                View viewWithTag = view.findViewWithTag(id);
                final UPAutoSizeTextView valueView = (UPAutoSizeTextView) viewWithTag.findViewById(IdRes.valueText);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                switch (id) {
                    case 2: {
                        if (item != null) {
                            value = QuoteStyles.formatValue(item.nowPrice, item.precision);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 4: {
                        if (item != null) {
                            value = QuoteFormatter.formatChangeOrDash(item.changeRatio, item.change, item.nowPrice);
                            color = QuoteStyles.getColorByValue(context, item.changeRatio);
                        }
                        break;
                    }
                    case 5: {
                        if (item != null) {
                            value = NumberFormatter.formatRate(item.upSpeed);
                            color = QuoteStyles.getColorByValue(context, item.upSpeed);
                        }
                        break;
                    }
                    // Shows the first label's name, or "--" when there is no item, no labels, or
                    // the first label or its name is empty.
                    case 6: {
                        TextView tag = (TextView) viewWithTag.findViewById(IdRes.labelText);
                        if (tag != null) {
                            String tagValue = null;
                            if (item != null) {
                                List<StockBase.Label> labels = item.labels;
                                if (labels != null && !labels.isEmpty()) {
                                    StockBase.Label label = labels.get(0);
                                    if (label != null) {
                                        tagValue = label.name;
                                    }
                                }
                            }
                            // The tag is replaced on every bind, so a recycled cell never keeps
                            // the previous row's stock, and a "--" cell carries null.
                            StockData data = null;
                            if (TextUtils.isEmpty(tagValue)) {
                                tagValue = "--";
                            } else {
                                // item is non-null here because tagValue can only be non-empty
                                // when the item was present.
                                data = new StockData(item.market, item.code);
                            }
                            tag.setTag(data);
                            tag.setText(tagValue);
                        }
                        break;
                    }
                    case 7: {
                        // Amount and rate change come from valueInfo; without it the cell stays
                        // "-".
                        if (item != null && item.valueInfo != null) {
                            value = NumberFormatter.formatLargeValue(item.valueInfo.amountChange);
                            color = QuoteStyles.getColorByValue(context, item.valueInfo.amountChange);
                        }
                        break;
                    }
                    case 8: {
                        if (item != null && item.valueInfo != null) {
                            value = NumberFormatter.formatSignedRate(item.valueInfo.rateChange, true);
                            color = QuoteStyles.getColorByValue(context, item.valueInfo.rateChange);
                        }
                        break;
                    }
                    case 10: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.totalValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 11: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.sumValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 12: {
                        if (item != null) {
                            value = NumberFormatter.formatRate(item.ratioValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 13: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.amount);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 14: {
                        if (item != null) {
                            value = NumberFormatter.formatLargeValue(item.totalMarketValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 16: {
                        if (item != null) {
                            value = NumberFormatter.formatRate(item.secondaryRatio);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 17: {
                        if (item != null) {
                            value = NumberFormatter.formatDecimal(item.volumeRatio, item.precision);
                            // Coloured by the volume ratio itself, not by the change ratio.
                            color = QuoteFormatter.getTrendColor(context, item.volumeRatio);
                        }
                        break;
                    }
                    case 18: {
                        if (item != null) {
                            // A missing extendedData formats as 0.0 here, whereas columns 21 and
                            // 24 to 26 show "-" in that case.
                            value = NumberFormatter.formatRate(item.extendedData == null ? 0.0 : item.extendedData.ratio);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 19: {
                        if (item != null) {
                            value = QuoteFormatter.formatSignedValue(context, item.volume);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 20: {
                        if (item != null) {
                            value = QuoteFormatter.formatPercent(item.percentValue);
                            color = colorConfig.getPrimaryTextColorValue(context);
                        }
                        break;
                    }
                    case 21: {
                        if (item != null && item.extendedData != null) {
                            double ratio = item.extendedData.periodChange1;
                            // The same period value is passed as both arguments and also picks the
                            // color by its sign; columns 24 to 26 repeat this with their own
                            // period fields.
                            value = QuoteFormatter.formatChangeRate(ratio, ratio);
                            color = QuoteStyles.getColorByValue(context, ratio);
                        }
                        break;
                    }
                    case 24: {
                        if (item != null && item.extendedData != null) {
                            double rank = item.extendedData.periodChange2;
                            value = QuoteFormatter.formatChangeRate(rank, rank);
                            color = QuoteStyles.getColorByValue(context, rank);
                        }
                        break;
                    }
                    case 25: {
                        if (item != null && item.extendedData != null) {
                            double rank = item.extendedData.periodChange3;
                            value = QuoteFormatter.formatChangeRate(rank, rank);
                            color = QuoteStyles.getColorByValue(context, rank);
                        }
                        break;
                    }
                    case 26: {
                        if (item != null && item.extendedData != null) {
                            double rank = item.extendedData.periodChange4;
                            value = QuoteFormatter.formatChangeRate(rank, rank);
                            color = QuoteStyles.getColorByValue(context, rank);
                        }
                        break;
                    }
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        /**
         * Reads the StockData set as the tag in onBindItemExtra; a null tag ("--" cell) does
         * nothing.
         */
        @Override
        public void onClick(View v) {
            StockData stock = (StockData) v.getTag();
            if (stock != null) {
                // Opens the fragment with this activity's fragment manager, the tagged stock and
                // the "RiseFallAct" string.
                new HostFragment().showWithParams(MarketRiseFallActivity.this.getSupportFragmentManager(), stock, "RiseFallAct");
            }
        }

        /**
         * Name and columns 13 and 25 get 0.28, the label column 0.35, columns 7, 8, 21, 24 and 26
         * get 0.25, and every other column 0.24.
         */
        @Override
        public float getColumnWeight(int id) {
            if (id == 1) {
                return 0.28f;
            } else if (id == 6) {
                return 0.35f;
            } else if (id == 7 || id == 8 || id == 21 || id == 24 || id == 26) {
                return 0.25f;
            } else if (id == 25 || id == 13) {
                return 0.28f;
            }
            return 0.24f;
        }

        /**
         * Id 17 shows the price-gap title and id 18 the ratio title; unlisted ids yield an empty
         * string.
         */
        private String getTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.titleName);
            } else if (columnId == 2) {
                return context.getString(StringRes.titleNowPrice);
            } else if (columnId == 4) {
                return context.getString(StringRes.titleRiseRatio);
            } else if (columnId == 5) {
                return context.getString(StringRes.titleRiseSpeed);
            } else if (columnId == 6) {
                return context.getString(StringRes.titleLabel);
            } else if (columnId == 7) {
                return context.getString(StringRes.titleAmountChange);
            } else if (columnId == 8) {
                return context.getString(StringRes.titleRateChange);
            } else if (columnId == 10) {
                return context.getString(StringRes.titleTotalValue);
            } else if (columnId == 11) {
                return context.getString(StringRes.titleSumValue);
            } else if (columnId == 12) {
                return context.getString(StringRes.titleRatioValue);
            } else if (columnId == 13) {
                return context.getString(StringRes.titleAmount);
            } else if (columnId == 14) {
                return context.getString(StringRes.titleMarketValue);
            } else if (columnId == 16) {
                return context.getString(StringRes.titleSecondaryRatio);
            } else if (columnId == 17) {
                return context.getString(StringRes.titlePriceGap);
            } else if (columnId == 18) {
                return context.getString(StringRes.titleRatio);
            } else if (columnId == 19) {
                return context.getString(StringRes.titleVolume);
            } else if (columnId == 20) {
                return context.getString(StringRes.titlePercentValue);
            } else if (columnId == 21) {
                return context.getString(StringRes.titlePeriodChange1);
            } else if (columnId == 24) {
                return context.getString(StringRes.titlePeriodChange2);
            } else if (columnId == 25) {
                return context.getString(StringRes.titlePeriodChange3);
            } else if (columnId == 26) {
                return context.getString(StringRes.titlePeriodChange4);
            }
            return "";
        }
    }
}
