/*
 * Shows ranked sections in a grid, one column per section, with its index printed as a date and up
 * to thirty ranked entries below it. A wheel view is fed the same list. loadData requests a page
 * of sections for the chosen index code and value type, pads the page with nulls so each section
 * keeps its position in the whole range, and passes the list to both views. If the first list item
 * is the section for the current trade date, loadDetails fetches live quotes into stockCache and
 * sets selectedKey, so that column shows live figures while the others show each entry's stored
 * score. Scrolling or pausing calls clearSelection, which zeroes selectedKey and cancels the quote
 * request; when a scroll stops, data is reloaded around the first visible column.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.ui2.SpinnerAdapters;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.base.ui.recyclerview.UPLinearLayoutManager;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.fixedview.UPFixedHColumnView;
import com.velrodor.market.view.MarketThemeWheelLandView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketThemeWheelLandActivity extends BaseActivity implements View.OnClickListener, MarketThemeWheelLandView.ValueViewListener {
    private MarketThemeWheelLandView wheelView;
    private UPFixedHColumnView<StockData.Section> columnView;
    private RecyclerView listView;
    /**
     * Holds the wheel and the grid; showContent, showEmpty, showNetworkError and showLoading
     * switch it against emptyView and loadingView.
     */
    private View contentView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Used only for the live quote request in loadDetails and for cancelling it in clearSelection.
     */
    private MarketRequester detailRequester;
    /**
     * The whole range of sections as displayed, with null placeholders outside the loaded page;
     * cleared and refilled on each successful load and then handed to both views.
     */
    private List<StockData.Section> items = new ArrayList<>();
    /**
     * Live quotes keyed by UPMarketDataCache.quoteKey(market, code). They are read only for the
     * column whose index equals selectedKey. The cache is cleared when the index code or value
     * type changes, but not between loads.
     */
    private SparseArray<app.market.data.StockData> stockCache = new SparseArray<>();

    private String indexCode = "9999900001";
    /**
     * Sent as the query flags and used to pick the figure drawn for each entry; the renderers
     * handle 4, 42 and 79, and any other value leaves every value as a dash.
     */
    private int valueType = 4;
    /**
     * Position and size of the requested page: 0 and 10 at first, and after a scroll stops five
     * positions before the first visible column and 20.
     */
    private int startIndex = 0;
    private int pageSize = 10;
    /**
     * Section index whose entries show live quotes, or 0 for none; set by loadDetails and zeroed
     * by clearSelection.
     */
    private int selectedKey;
    /**
     * Code of the tapped entry; while it is null, the next successful load picks one through
     * findCodeNear.
     */
    private String selectedCode = null;

    private UPLinearLayoutManager layoutManager;
    private WheelColumnAdapter columnAdapter;

    private boolean scrolling = false;
    /**
     * First visible column at the last scroll stop; used for the reload start and for the default
     * code.
     */
    private int firstVisible = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. Example: first visible column 12 gives
            // startIndex 7 and pageSize 20, while column 3 gives max(0, -2) = 0.
            if (newState == 0) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                firstVisible = first;
                startIndex = Math.max(0, firstVisible - 5);
                pageSize = 20;

                // findFirstVisibleItemPosition returns -1 when no column is visible; the wheel
                // keeps its offset, but loadData still runs, with startIndex 0.
                if (first != -1) {
                    wheelView.setOffset(first);
                }
                loadData();
            } else {
                // Any drag or fling leaves live mode at once: selectedKey is zeroed and the
                // pending quote request is cancelled.
                scrolling = true;
                clearSelection();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.market_theme_wheel_land_activity);

        // Only requests made through this requester can be cancelled by clearSelection.
        detailRequester = new MarketRequester(this, 5 * 1000);

        findViewById(IdRes.theme_wheel_back).setOnClickListener(this);

        UPSpinnerView indexSpinner = findViewById(IdRes.theme_wheel_index_spinner);
        // Changing the index code or the period resets the data and reloads through setIndexCode
        // and setValueType.
        indexSpinner.applySource(new SpinnerAdapters.CategorySpinnerAdapter(this, new SpinnerAdapters.CategorySelectListener() {
            @Override
            public void onCategorySelected(String code) {
                setIndexCode(code);
            }
        }), 1);

        UPSpinnerView periodSpinner = findViewById(IdRes.theme_wheel_type_spinner);
        periodSpinner.setAdapter(new SpinnerAdapters.PeriodSpinnerAdapter(this, new SpinnerAdapters.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int valueType) {
                setValueType(valueType);
            }
        }));

        contentView = findViewById(IdRes.theme_wheel_content);
        emptyView =  findViewById(IdRes.theme_wheel_empty);
        loadingView = findViewById(IdRes.theme_wheel_loading);

        wheelView = contentView.findViewById(IdRes.theme_wheel_view);
        wheelView.bindActivity(this);
        wheelView.setValueViewListener(this);

        columnView =  contentView.findViewById(IdRes.theme_wheel_column);
        listView = columnView.getListView();
        // The column view's list must use UPLinearLayoutManager, or this cast throws
        // ClassCastException.
        layoutManager = (UPLinearLayoutManager)listView.getLayoutManager();
        listView.addOnScrollListener(scrollListener);
        // Nothing is loaded here; the first request comes from onResume.
        initColumns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and clearing the columns drops the row views, whose click
        // listeners refer to this activity. The null check makes a second call do nothing.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
            columnView.removeAllViews();
            columnView = null;
        }
    }

    @Override
    protected void onPause() {
        // The quote request is cancelled before pausing, so its reply cannot arrive while paused.
        clearSelection();
        wheelView.setActive(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, using the current startIndex, pageSize and filters.
        loadData();
        wheelView.setActive(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.theme_wheel_back) {
            finish();
        }
    }

    /**
     * Called by wheelView to draw one value label, using the same rules as bindScrollRow.
     * viewIndex is matched against selectedKey, so only the live section reads stockCache. A live
     * entry with no cached quote yet shows a dash in the flat color.
     */
    @Override
    public void onValueChanged(TextView valueView, int viewIndex, StockData.Comment2 stock) {
        int color = QuoteStyles.getFlatColor(this);
        boolean isCurrentColumn = selectedKey == viewIndex;
        String valueText = null;

        if (valueType == 4) {
            if (stock != null) {
                if (isCurrentColumn) {
                    app.market.data.StockData value = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                    if (value != null) {
                        valueText = NumberFormatter.formatPercent(value.changeRatio, true);
                        color = QuoteStyles.getColorByValue(this,value.changeRatio);
                    }
                } else {
                    // The stored score is divided by 100 for this type: a score of 235 is
                    // formatted from 2.35.
                    valueText = NumberFormatter.formatPercent(stock.score / 100.0, true);
                    color = QuoteStyles.getColorByValue(this,stock.score / 100.0);
                }
            }
        } else if (valueType == 42) {
            if (stock != null) {
                if (isCurrentColumn) {
                    app.market.data.StockData value = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                    if (value != null) {
                        valueText = String.valueOf(value.limitUpNum);
                        color = QuoteStyles.getUpColor(this);
                    }
                } else {
                    // The stored score is truncated to a whole count: 7.9 shows as 7.
                    valueText = String.valueOf((int) stock.score);
                    color = QuoteStyles.getUpColor(this);
                }
            }
        } else if (valueType == 79) {
            if (stock != null) {
                if (isCurrentColumn) {
                    app.market.data.StockData value = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                    if (value != null) {
                        // share of rising among rising, falling and flat
                        double v = value.upNum * 1.0f / (value.upNum + value.downNum + value.equalNum);
                        valueText = NumberFormatter.formatPercent(v, true);
                        color = QuoteStyles.getColorByValue(this,v);
                    }
                } else {
                    // Unlike type 4, the score here is passed to formatPercent without scaling.
                    valueText = NumberFormatter.formatPercent(stock.score, true);
                    color = QuoteStyles.getColorByValue(this, stock.score);
                }
            }
        }
        valueView.setText(TextUtils.isEmpty(valueText) ? "-" : valueText);
        valueView.setTextColor(color);
    }

    /**
     * Supplies UPFixedHColumnView with a strip of date cells, a header of 30 rank badges and, for
     * each column, 30 entry cells. bindScrollRow finds each entry cell by the Integer tag 0 to 29
     * that createRowFooter assigns.
     */
    public class WheelColumnAdapter extends UPFixedHColumnView.HColumnAdapter<StockData.Section> {
        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = new View(context);
            view.setLayoutParams(createLayoutParams(-2));
            return view;
        }

        @Override
        public void bindFixedRow(View view, StockData.Section data, int position) {
            if (view != null) {
                TextView dateView = (TextView) view;
                // A null placeholder section formats date 0, and an empty formatted date shows as
                // a dash.
                int date = data == null ? 0 : data.index;
                String dateText = AppUtils.formatDateFull(date);
                dateView.setText(TextUtils.isEmpty(dateText) ? "-" : dateText);
            }
        }

        @Override
        public View createHeaderView(Context context) {
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Draws ranks 1 to 30; the first three get their own backgrounds and the rest share
            // one.
            for (int i = 1; i < 31; i++) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.theme_wheel_rank_item, null);
                TextView levelView = view.findViewById(IdRes.theme_wheel_rank);
                if (i == 1) {
                    levelView.setBackgroundResource(DrawableIds.theme_wheel_rank_1_bg);
                } else if (i == 2) {
                    levelView.setBackgroundResource(DrawableIds.theme_wheel_rank_2_bg);
                } else if (i == 3) {
                    levelView.setBackgroundResource(DrawableIds.theme_wheel_rank_3_bg);
                } else {
                    levelView.setBackgroundResource(DrawableIds.theme_wheel_rank_bg);
                }
                levelView.setText(String.valueOf(i));
                rootView.addView(view, createLayoutParams(-1));
            }
            return rootView;
        }

        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.theme_wheel_date_item, parent, false);
            view.setLayoutParams(createLayoutParams(-2));
            return view;
        }

        @Override
        public void bindScrollRow(View view, StockData.Section data, int position) {
            if (view == null) {
                return;
            }
            Context context = view.getContext();
            // Redraws all 30 cells on each bind, so cells reused from another column never keep
            // stale text, color or tag.
            for (int i = 0; i < 30; i++) {
                int textColor = ResourceUtils.getColor(context, ResourceIds.theme_wheel_name_text);
                boolean selected = false;
                int backColor = Color.WHITE;

                View itemView = view.findViewWithTag(i);
                TextView nameView = itemView.findViewById(IdRes.theme_wheel_name);
                TextView valueView = itemView.findViewById(IdRes.theme_wheel_value);
                // The entry is null for a placeholder section, a section without comments, or a
                // rank beyond the section's comment count.
                StockData.Comment2 stock = data == null || data.comments == null || data.comments.size() <= i ? null : data.comments.get(i);

                if (stock != null && TextUtils.equals(selectedCode, stock.code)) {
                    selected = true;
                    int[] colors = SpinnerAdapters.colors;
                    // The selected entry is highlighted with white text only at ranks below
                    // colors.length - 1. Deeper ranks get the last color as background but keep
                    // normal text colors. With 10 colors, ranks 0 to 8 get their own color and
                    // ranks 9 and up get colors[9].
                    if (i < colors.length - 1) {
                        backColor = colors[i];
                    } else {
                        selected = false;
                        backColor = colors[colors.length - 1];
                    }
                }

                String name = stock == null ? null : stock.text;
                String value = null;
                textColor = selected ? Color.WHITE : textColor;
                int valueColor = QuoteStyles.getFlatColor(context);
                // Only a real section whose index equals selectedKey reads live quotes; every
                // other column shows stored scores.
                boolean isCurrentColumn = data != null && data.index == selectedKey;
                if (valueType == 4) {
                    if (stock != null) {
                        if (isCurrentColumn) {
                            app.market.data.StockData stockData = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                            if (stockData != null) {
                                value = NumberFormatter.formatPercent(stockData.changeRatio, true);
                                valueColor = QuoteStyles.getColorByValue(context, stockData.changeRatio);
                            }
                        } else {
                            value = NumberFormatter.formatPercent(stock.score / 100.0, true);
                            valueColor = QuoteStyles.getColorByValue(context,stock.score / 100.0);
                        }
                    }
                    // The selected cell has white value text whatever the sign of the value.
                    valueColor = selected ? Color.WHITE : valueColor;
                } else if (valueType == 42) {
                    if (stock != null) {
                        if (isCurrentColumn) {
                            app.market.data.StockData stockData = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                            if (stockData != null) {
                                value = String.valueOf(stockData.limitUpNum);
                            }
                        } else {
                            value = String.valueOf((int) stock.score);
                        }
                    }
                    // Counts always use the up color, or white when selected, even when no value
                    // is known.
                    valueColor = selected ? Color.WHITE : QuoteStyles.getUpColor(context);
                } else if (valueType == 79) {
                    if (stock != null) {
                        if (isCurrentColumn) {
                            app.market.data.StockData stockData = stockCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                            if (stockData != null) {
                                double v = stockData.upNum * 1.0f / (stockData.upNum + stockData.downNum + stockData.equalNum);
                                value = NumberFormatter.formatPercent(v, true);
                                valueColor = QuoteStyles.getColorByValue(context, v);
                            }
                        } else {
                            value = NumberFormatter.formatPercent(stock.score, true);
                            valueColor = QuoteStyles.getColorByValue(context, stock.score);
                        }
                    }
                    valueColor = selected ? Color.WHITE : valueColor;
                }

                if (valueView != null) {
                    valueView.setText(TextUtils.isEmpty(value) ? "-" : value);
                    valueView.setTextColor(valueColor);
                    valueView.setVisibility(View.VISIBLE);
                }
                if (nameView != null) {
                    name = AppUtils.replaceSensitiveWords(context, name);
                    nameView.setText(TextUtils.isEmpty(name) ? "-" : name);
                    nameView.setTextColor(textColor);
                }
                itemView.setBackgroundColor(backColor);
                // Stores the entry under the view's own id as the key; the click listener reads it
                // back with getTag(getId()) and ignores null, so tapping an empty cell does
                // nothing.
                itemView.setTag(itemView.getId(), stock);
            }
        }

        @Override
        public View createRowFooter(Context context) {
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each cell is tagged with its rank 0 to 29 for bindScrollRow. Since i is never
            // negative, createLayoutParams gives each cell the scroll-row size.
            for (int i = 0; i < 30; i++) {
                View itemView = inflater.inflate(LayoutRes.theme_wheel_stock_item, rootView, false);
                itemView.setTag(i);
                itemView.findViewById(IdRes.theme_wheel_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockData.Comment2 stock = (StockData.Comment2) v.getTag(v.getId());
                        if (stock != null) {
                            // Selecting a code redraws the grid and moves the wheel; it does not
                            // change the page or the live column.
                            setSelectedCode(stock.code);
                        }
                    }
                });
                rootView.addView(itemView, createLayoutParams(i));
            }
            return rootView;
        }

        /**
         * -1 gives the header size, 35 by 65 dp. -2 gives the date strip: a width of 0.135 of the
         * screen width and a height of 25 dp. Any other value gives the same width at 65 dp.
         * Example: a screen 1920 px wide gives a width of (int) 259.2 = 259 px.
         */
        protected ViewGroup.LayoutParams createLayoutParams(int viewType) {
            if (viewType == -1) { // header
                return new ViewGroup.LayoutParams(ScreenUtils.dp2px(35.0f), ScreenUtils.dp2px(65.0f));
            } else if (viewType == -2) { //fixed
                return new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(MarketThemeWheelLandActivity.this) * getColumnWidthRatio()), ScreenUtils.dp2px(25.0f));
            } else { //scroll
                return new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(MarketThemeWheelLandActivity.this) * getColumnWidthRatio()), ScreenUtils.dp2px(65.0f));
            }
        }

        public float getColumnWidthRatio() {
            return 0.135f;
        }
    }

    private void initColumns() {
        columnAdapter = new WheelColumnAdapter();
        columnView.setAdapter(columnAdapter);
        columnView.rebuildViews(false);
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(true);
        }
    }

    private void loadData() {
        // Keeps the requested start so that the reply can be checked against the current
        // startIndex.
        final int start = startIndex;
        QueryParams params = new QueryParams(1, indexCode);
        params.setFlags(valueType);
        params.setMode(2);
        params.setSingleId(1);
        params.setStart(start);
        params.setRetry(pageSize);
        params.setEnd(30);
        MarketApi.requestTsCycle(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // destroyed and resumed are inherited from BaseActivity.
                if (destroyed) {
                    return;
                }
                if (start != startIndex) { //忽略已过期数据
                    return;
                }
                if (result.isSuccessful()) {
                    // Cancels any quote request for the previous page before the list is rebuilt.
                    clearSelection();

                    List<StockData.Section> list = result.getSections();
                    if (list != null && !list.isEmpty()) {
                        // Reverses the returned sections before they are placed in the range.
                        Collections.reverse(list);
                    }
                    int total = result.getTotalCount();
                    // The clamp uses the total from the response: with a total of 25 and 20
                    // sections returned, a requested start of 7 becomes 5. The padding below uses
                    // the clamped start, so sections keep their positions in the whole range.
                    startIndex = Math.min(startIndex, total - (list == null ? 0 : list.size()));
                    startIndex = Math.max(startIndex, 0);

                    // placeholders around the loaded page keep positions aligned with the whole range
                    items.clear();
                    for (int i = 0; i < startIndex; i++) {
                        items.add(null);
                    }
                    if (list != null) {
                        items.addAll(list);
                    }
                    // Example: with startIndex 5, 20 sections and a total of 25, items reaches 25
                    // and no trailing padding is added. If the page reaches past the total, more
                    // is negative and nothing is added.
                    int more = total - items.size();
                    if (more > 0) {
                        for (int i = 0; i < more; i++) {
                            items.add(null);
                        }
                    }
                    wheelView.setData(items);
                    columnView.setData(items);

                    // A total of 0 with no sections leaves items empty and shows the empty view.
                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        // A default code is picked only when none is selected, so a user's tap
                        // survives reloads.
                        if (TextUtils.isEmpty(selectedCode)) {
                            setSelectedCode(findCodeNear(firstVisible));
                        }
                        // Position 0 is a null placeholder whenever startIndex is above 0, so live
                        // quotes are fetched only when the page starts at the beginning.
                        loadDetails(items.get(0));
                        showContent();
                    }
                } else {
                    // On failure an already shown grid is kept; the error view appears only when
                    // there is nothing to show.
                    if (items.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Returns the top entry's code of the section at index, or else of the first section that has
     * one. It returns null when items is empty or no section has entries. An index of -1 goes
     * straight to the scan.
     */
    private String findCodeNear(int index) {
        if (!items.isEmpty()) {
            if (index >= 0 && index < items.size()) {
                StockData.Section section = items.get(index);
                if (section != null && section.comments != null && !section.comments.isEmpty()) {
                    StockData.Comment2 c = section.comments.get(0);
                    if (c != null) {
                        return c.code;
                    }
                }
            }
            for (int i = 0; i < items.size(); i++) {
                StockData.Section section = items.get(i);
                if (section != null && section.comments != null && !section.comments.isEmpty()) {
                    StockData.Comment2 c = section.comments.get(0);
                    if (c != null) {
                        return c.code;
                    }
                }
            }
        }
        return null;
    }

    private void setIndexCode(String code) {
        // Same code is a no-op. When paused, the data is still reset, and the reload waits for
        // onResume.
        if (!TextUtils.equals(this.indexCode, code)) {
            this.indexCode = code;

            resetData();
            if (resumed) {
                showLoading();
                clearSelection();
                loadData();
            }
        }
    }

    private void setValueType(int type) {
        if (this.valueType != type) {
            this.valueType = type;

            // startIndex and firstVisible are kept, so the new type is requested from the same
            // position.
            resetData();
            if (resumed) {
                showLoading();
                clearSelection();
                loadData();
            }
        }
    }

    private void setSelectedCode(String code) {
        if (!TextUtils.equals(this.selectedCode, code)) {
            this.selectedCode = code;

            // The wheel is updated at once, but the grid is redrawn only while resumed; onResume
            // reloads and redraws it otherwise.
            wheelView.setCode(selectedCode);
            if (resumed) {
                columnView.requestRefresh();
            }
        }
    }

    private void resetData() {
        // Clearing the code makes the next successful load choose a default one.
        setSelectedCode(null);
        items.clear();
        // Cached quotes belong to the old entries and would be read for the wrong figures.
        stockCache.clear();
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        contentView.setVisibility(View.GONE);
        // The retry action shows the spinner and reloads with the current filters and page.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                clearSelection();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadDetails(StockData.Section section) {
        if (section == null) {
            return;
        }
        // Only the section whose index equals the current trade date gets live quotes; any other
        // first section leaves selectedKey unchanged.
        if (section.index != TradeDateManager.getTradeDate(this)) {
            return;
        }
        if (section.comments == null || section.comments.isEmpty()) {
            return;
        }

        // selectedKey is set before the reply arrives, so until then the live column shows dashes
        // for entries not yet cached.
        selectedKey = section.index;

        QueryParams params = new QueryParams();
        for (StockData.Comment2 c : section.comments) {
            // Requests a quote for every entry of the section, in rank order.
            params.addField(c.market, c.code);
        }
        params.setFieldIds(new int[]{ 7, 57, 58, 59, 56 });
        // The request uses id 0, the same id clearSelection passes to cancel.
        detailRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Replies that arrive after onPause are dropped.
                if (!resumed) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<app.market.data.StockData> data = result.getStocks();
                    if (data != null && !data.isEmpty()) {
                        for (app.market.data.StockData stock : data) {
                            if (stock != null) {
                                // Quotes are merged into the cache by key, so entries missing from
                                // this reply keep any earlier quote.
                                stockCache.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                    }
                    // Redraws the grid so the live column picks up the new quotes.
                    columnView.requestRefresh();
                }
            }
        });
    }

    private void clearSelection() {
        // 0 matches no section index that loadDetails sets for a real trade date, so every column
        // falls back to stored scores.
        selectedKey = 0;
        detailRequester.cancel(0);
    }
}
