/*
 * Shows a stock list split into a fixed name column and horizontally scrolling data columns, and
 * keeps it filled from two requesters. requestList asks listRequester for the rows. A first-page
 * response replaces dataList, switches between the content and empty views, and calls
 * sortAndRender. sortAndRender sorts with the active adapter, hands the rows to the view and posts
 * a quote request covering every row. Quote responses fill quoteMap, which both adapters read when
 * binding cells and when comparing rows on quote-based columns. A scroll listener cancels quote
 * requests while the list moves and requests only the visible rows once it settles; onPauseHook
 * cancels both requesters, and every request and cancel in this class uses id 0.
 */
package app.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import app.compat.ResourceUtils;
import app.fields.LabelHelper;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import market.ui.HostFragment;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 股票列表界面，支持按列排序并刷新可见行情
 */

public class StockListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockQuote> {
    /** 固定列列表视图 */
    private UPFixedColumnView<StockQuote> fixedColumnView;
    /** 空数据、无网络视图 */
    private UPEmptyView emptyView;
    /** 加载中视图 */
    private View loadingView;
    /** 列表 */
    private RecyclerView recyclerView;
    /** 布局管理器 */
    private LinearLayoutManager layoutManager;
    /** 列表适配器 */
    private SortableColumnAdapter<StockQuote> adapter;
    /** 行情请求对象 */
    private QuoteRequestManager listRequester;
    /** 行情请求对象 */
    private MarketRequester quoteRequester;
    /** 列表类型 */
    private int type;
    /** 列表样式，决定使用的适配器 */
    private int sortMode;
    /** 附加参数 */
    private int extra;
    /** 脚视图的文本资源 */
    private int footerTextRes;
    /** 列表数据源 */
    private List<StockQuote> dataList = new ArrayList<>();
    /** 保存股票的行情数据 */
    private SparseArray<StockData> quoteMap = new SparseArray<>();
    /** 样式管理 */
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    /** 是否正在滚动 */
    private boolean isScrolling = false;

    /** 创建页面实例 */
    public static StockListFragment newInstance(int type, int style, int footerTextRes) {
        // Delegates to the four-argument factory with extra set to 0.
        return newInstance(type, style, 0, footerTextRes);
    }

    /** 创建页面实例 */
    public static StockListFragment newInstance(int type, int style, int extra, int footerTextRes) {
        // These values are kept in fields and in fragment arguments, so a recreated instance
        // reads them back from its arguments.
        StockListFragment fragment = new StockListFragment();
        fragment.type = type;
        fragment.sortMode = style;
        fragment.extra = extra;
        fragment.footerTextRes = footerTextRes;

        // The keys written here must match the ones readArguments reads back; note that the style
        // value is stored under "style" but lands in the sortMode field.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("style", style);
        args.putInt("extra", extra);
        args.putInt("footer_text_res", footerTextRes);
        fragment.setArguments(args);

        return fragment;
    }

    /** 从参数中读取列表配置 */
    private void readArguments() {
        // getInt returns 0 for a missing key. An argument Bundle lacking a key therefore gives
        // type 0, sortMode 0 (the detail adapter) and footerTextRes 0 (no footer). With no Bundle
        // at all, the fields keep whatever newInstance assigned.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            sortMode = args.getInt("style");
            extra = args.getInt("extra");
            footerTextRes = args.getInt("footer_text_res");
        }
    }

    @Override
    public void onPauseHook() {
        // Both requesters are cancelled on their only id, 0. Any callback that still arrives is
        // dropped by its own isResumedState check, so neither dataList nor quoteMap changes while
        // paused.
        cancelListRequest();
        cancelQuoteRequest();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Reads the arguments itself, so type reflects them whether or not initView has run yet.
        // Only type 6 yields a page name; every other type returns an empty string.
        readArguments();
        if (type == 6) {
            return context.getString(StringRes.list_page_name);
        }
        return "";
    }

    @Override
    public void initView(View root) {
        Context context = getContext();
        readArguments();

        // Both requesters are created only here, so cancelQuoteRequest, cancelListRequest and the
        // request methods all require initView to have run first.
        listRequester = new QuoteRequestManager(context, 15000);
        quoteRequester = new MarketRequester(context);

        fixedColumnView = root.findViewById(IdRes.fixed_column_view);
        emptyView = root.findViewById(IdRes.empty_view);
        loadingView = root.findViewById(IdRes.loading_view);

        // The scroll listener is attached to the inner RecyclerView of the fixed-column view. Its
        // layout manager is cast to LinearLayoutManager because getVisibleData needs the first and
        // last visible positions from it.
        recyclerView = fixedColumnView.getListView();
        recyclerView.addOnScrollListener(scrollListener);

        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // sortMode 1 selects the seven-column adapter. A value of 2, or any other value including
        // the default 0, selects the twelve-column adapter.
        if (sortMode == 1) {
            adapter = new BasicColumnAdapter();
        } else if (sortMode == 2) {
            adapter = new DetailColumnAdapter();
        } else {
            adapter = new DetailColumnAdapter();
        }

        // The screen width is given to the adapter as its column width. The initial sort is column
        // 3001 with order 2; compareByColumn keeps the raw comparison only for order 1, so order 2
        // reverses it.
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(3001);
        adapter.setSortOrder(2);
        // When the sort state changes through the header, control comes back here. The rows are
        // re-sorted and redrawn, and a quote request for all rows is posted again.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortAndRender();
            }
        });

        fixedColumnView.setAdapter(adapter);
        // These calls follow setAdapter, so rebuildLayout(false) works with the adapter chosen
        // above rather than with none.
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        fixedColumnView.rebuildLayout(false);

        // A footer is added only when a text resource was supplied, with 0 meaning none. It is
        // inflated with a null parent, so no root layout params from the layout file are applied
        // to it.
        if (footerTextRes != 0) {
            TextView footerView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.list_footer_text, null);
            footerView.setText(footerTextRes);
            fixedColumnView.setFooterView(footerView);
        }
    }

    @Override
    public void loadData(int action) {
        // Action 1 refreshes the rows already shown and requests the list without cancelling
        // first. Action 2 cancels any list request still running and then requests again. Any
        // other action value does nothing.
        if (action == 1) {
            fixedColumnView.refreshData();
            requestList();

            if (type == 6) {
                TeachStatManager.trackEnd("hqjjsp");
            }
        } else if (action == 2) {
            cancelListRequest();
            requestList();
        }
    }

    @Override
    public void onItemClick(View view, List<StockQuote> list, int position) {
        // Every row of the passed list becomes a StockData, in the same order, not just the tapped
        // one. This lets position still point at the tapped stock in the new list. A null or empty
        // list opens nothing.
        if (list != null && !list.isEmpty()) {
            ArrayList<StockData> data = new ArrayList<>();
            for (StockQuote item : list) {
                data.add(new StockData(item.setCode, item.code));
            }
            MarketIntents.startStockList(getContext(), data, position);
        }
    }

    /** 获取当前可见范围内的列表数据，forceAll 为 true 时返回全部数据 */
    private List<StockQuote> getVisibleData(boolean forceAll) {
        // With forceAll the live dataList itself is returned, not a copy, so any change made
        // through the result would also change the displayed rows.
        if (forceAll) {
            return dataList;
        }
        // NO_POSITION at either end, as happens when no rows are laid out, yields an empty list.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        List<StockQuote> result = new ArrayList<>();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return result;
        }

        // Adapter positions are used directly as dataList indices. Expanded positions are skipped,
        // and anything outside 0 to size minus 1 is dropped. For example, first 3 and last 10 with
        // position 8 expanded returns the items at 3 to 7, 9 and 10.
        for (int i = first; i <= last; i++) {
            if (fixedColumnView.isPositionExpanded(i)) {
                continue;
            }
            if (i >= 0 && i < dataList.size()) {
                result.add(dataList.get(i));
            }
        }
        return result;
    }

    /** 排序并刷新 */
    private void sortAndRender() {
        // Order 0 means unsorted, so the rows keep the order the list response gave them. The
        // adapter itself is the comparator and applies its current sort column and order.
        if (!dataList.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(dataList, adapter);
        }
        fixedColumnView.setData(dataList);
        // The full quote request is deferred by posting it to the view, so it runs after setData
        // has been handed over. The resumed check is repeated inside because the fragment may have
        // paused before the runnable runs. For an empty list the posted call returns at once.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isResumedState()) {
                    requestQuotes(true);
                }
            }
        });
    }

    private void showContent() {
        // Each of the four show methods makes one of fixedColumnView, emptyView and loadingView
        // visible and hides the other two.
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.empty_data_tip));
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        // The retry listener shows the loading view, cancels any list request still running and
        // requests again. The response then goes through the same first-page handling in
        // requestList.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelListRequest();
                requestList();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** 请求行情 */
    private void requestQuotes(final boolean requestAll) {
        // Any earlier quote request on id 0 is cancelled even when this call then returns early.
        // This is how the scroll listener's idle call and sortAndRender both replace a stale
        // request. Nothing new is sent while scrolling or when there are no rows.
        cancelQuoteRequest();
        if (isScrolling || dataList.isEmpty()) {
            return;
        }
        // When requestAll is true, every row is sent. When it is false, only the visible rows are
        // sent, and that can be an empty list when nothing is laid out.
        List<StockQuote> list = getVisibleData(requestAll);

        if (list.isEmpty()) {
            return;
        }

        // Each requested row contributes its setCode and code to the parameters, and
        // setTypeFlag(true) is set on every quote request made here.
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (StockQuote item : list) {
            params.addField(item.setCode, item.code);
        }
        quoteRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A response that arrives after the fragment stops being resumed is ignored, and
                // quoteMap is left untouched.
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccessful()) {
                    // This inner list holds the returned quotes, not the rows that were requested;
                    // it shadows the outer variable of the same name.
                    List<StockData> list = data.getStocks();
                    if (list != null && !list.isEmpty()) {
                        for (StockData item : list) {
                            // Quotes are stored under quoteKey(market, code), the same key the
                            // adapters build from a row's setCode and code, so a row finds its
                            // quote only when those pairs match. A newer quote replaces the older
                            // one under the same key, and entries are never removed here. No sort
                            // happens at this point, so a quote-based sort column keeps its old
                            // order until the next sortAndRender.
                            quoteMap.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                        }
                        fixedColumnView.refreshData();
                    }

                    // After a full request succeeds, the currently visible subset is also sent
                    // through updateCodes. A scroll-only request, with requestAll false,
                    // skips this step.
                    if (requestAll) {
                        // The visible subset is recomputed after the response, so it reflects the
                        // scroll position at that moment. Each setCode is cast to int to fill the
                        // type list.
                        List<StockQuote> visibleData = getVisibleData(false);
                        if (visibleData != null && !visibleData.isEmpty()) {
                            List<Integer> typeList = new ArrayList<>();
                            List<String> codeList = new ArrayList<>();
                            for (StockQuote item : visibleData) {
                                typeList.add((int) item.setCode);
                                codeList.add(item.code);
                            }
                            // typeList and codeList are parallel lists: index i of one pairs with
                            // index i of the other, in visible-row order.
                            quoteRequester.updateCodes(0, typeList, codeList);
                        }
                    }
                }
            }
        });
    }

    /** 请求列表 */
    private void requestList() {
        // Type 1000000 sends no single id. Any other type, including 0, is set on the request.
        QueryParams params = new QueryParams();
        if (type != 1000000) {
            params.setSingleId(type);
        }
        listRequester.requestType17(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse data) {
                if (!isResumedState()) {
                    return;
                }

                // Only a first-page response replaces the rows. Pending quote requests are
                // cancelled, dataList is cleared and refilled, and a null or empty result shows
                // the empty view. sortAndRender then redraws the rows and requests quotes again.
                if (data.isFirstPage()) {
                    cancelQuoteRequest();
                    List<StockQuote> list = data.getRisingStocks();

                    dataList.clear();
                    if (list != null && !list.isEmpty()) {
                        dataList.addAll(list);
                    }

                    if (dataList.isEmpty()) {
                        showEmpty();
                    } else {
                        showContent();
                    }

                    sortAndRender();
                } else if (dataList.isEmpty()) {
                    // A response that is not a first page counts as a failure only when no rows
                    // are loaded. When rows are already shown, such a response is ignored and the
                    // old list stays on screen.
                    showNetworkError();
                }
            }
        });
    }

    /** 取消行情请求 */
    private void cancelQuoteRequest() {
        // Both cancel helpers use id 0, the only id any request in this class is sent with.
        quoteRequester.cancel(0);
    }

    /** 取消列表请求 */
    private void cancelListRequest() {
        listRequester.cancelRequest(0);
    }

    /**
     * Any non-idle state, whether dragging or settling, sets the flag and cancels quotes, and
     * requestQuotes also refuses to send while the flag is set. Returning to idle clears the flag
     * first so that the check inside requestQuotes passes, then asks for the visible rows only.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false;
                requestQuotes(false);
            } else {
                isScrolling = true;
                cancelQuoteRequest();
            }
        }
    };

    /** 列数较少的适配器 */
    private class BasicColumnAdapter extends SortableColumnAdapter<StockQuote> implements View.OnClickListener {
        /** 列标识，第一列为固定列 */
        private int[] columnIds = new int[] {1, 3001, 4, 3002, 6, 3003, 3004};

        /**
         * columnIds[0] is the fixed column. createItemView builds its header cell and
         * createItemLeftView builds its row cell, and both are sized by getColumnLayoutParams for
         * that id.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.column_header_fixed,
                    parent, false);
            textView.setText(getColumnTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(LayoutRes.column_item_fixed, parent, false);
            v.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return v;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Builds the header row for the scrolling columns, starting at index 1 so the fixed
            // column is excluded. Column 6 uses its own header layout and, unlike every other
            // scrolling header here, is not passed to bindHeader. updateHeaderIcons runs once
            // after all headers are bound.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];

                TextView textView;
                if (columnId == 6) {
                    textView = (TextView) inflater.inflate(LayoutRes.column_header_related, null);
                } else {
                    textView = (TextView) inflater.inflate(LayoutRes.column_header_text, null);
                }
                textView.setText(getColumnTitle(context, columnId));
                layout.addView(textView, getColumnLayoutParams(columnId));

                if (columnId != 6) {
                    bindHeader(textView, columnId);
                }
            }
            updateHeaderIcons();

            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Builds one row's scrolling cells in the same order as the headers. Each cell is
            // tagged with its column id as a boxed Integer, which onBindItemExtra finds again
            // through findViewWithTag by equals. The related-stock view in column 6 gets this
            // adapter as its click listener.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View maskView;
                if (columnId == 6) {
                    maskView = inflater.inflate(LayoutRes.column_item_related, layout, false);
                    maskView.findViewById(IdRes.related_stock).setOnClickListener(this);
                } else {
                    maskView = inflater.inflate(LayoutRes.column_item_text, layout, false);
                }
                maskView.setTag(columnId);
                layout.addView(maskView, getColumnLayoutParams(columnId));
            }

            return layout;
        }

        @Override
        public void onBindItemView(View v, StockQuote data, int i) {
            // Name and code come from the list row, while quoteMap supplies only the level icon. A
            // stock marked by ColorRules gets the secondary color pair and all others get the
            // primary pair. A null row shows placeholders in the flat color.
            Context context = v.getContext();
            UPAutoSizeTextView nameView = v.findViewById(IdRes.stock_name);
            TextView codeView = v.findViewById(IdRes.stock_code);

            StockData stockData = null;
            if (data != null) {
                stockData = quoteMap.get(UPMarketDataCache.quoteKey(data.setCode, data.code));
                boolean red = ColorRules.isMarked(context, data.setCode, data.code);

                String name = AppUtils.maskSensitive(data.name);
                nameView.setText(!TextUtils.isEmpty(name) ? name : "--");

                String code = data.code;
                codeView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));

                nameView.setTextColor(red ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));
                codeView.setTextColor(red ? colorTheme.getSemiTranslucentTextColor(context) : colorTheme.getTranslucentTextColor(context));
            } else {
                nameView.setText("--");
                codeView.setText("--");

                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
            }

            // The level defaults to 0 when there is no quote or no levels, and the right drawable
            // is reassigned on every bind, so a recycled view never keeps the previous row's icon.
            int level = 0;
            if (stockData != null && stockData.levels != null && stockData.levels.length > 0) {
                level = stockData.levels[0];
            }
            Drawable levelIcon = QuoteFormatter.getLevelIcon(context, level);
            codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelIcon, null);
        }

        @Override
        public void onBindItemExtra(View v, StockQuote data, int i) {
            // Every scrolling cell starts as "-" in the flat color, and each branch overrides only
            // what it can fill, so a recycled cell never keeps stale text. The tags set in
            // createRightMaskView must cover every id in columnIds, because maskView is used
            // without a null check.
            Context context = v.getContext();
            for (int j = 1; j < columnIds.length; j++) {
                int columnId = columnIds[j];
                View maskView = v.findViewWithTag(columnId);
                UPAutoSizeTextView textView = maskView.findViewById(IdRes.column_text);
                String text = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                if (columnId == 3001) {
                    if (data != null) {
                        // The list value is divided by 100 before formatting; for example, 523
                        // becomes 5.23. Column 4, by contrast, passes the quote's changeRatio
                        // unchanged. Here the same scaled value is passed as both format arguments
                        // and also picks the color.
                        double change = data.changeRatio / 100.;
                        text = QuoteFormatter.formatChangeRate(change, change);
                        textColor = QuoteStyles.getColorByValue(context, change);
                    }
                } else if (columnId == 4) {
                    // Column 4 is read from quoteMap, so it stays "-" until a quote for this row
                    // arrives. Its tag view shows labelMap entry 100 in the accent color and is
                    // hidden when that entry is missing or empty.
                    StockData stockData = null;
                    if (data != null) {
                        stockData = quoteMap.get(UPMarketDataCache.quoteKey(data.setCode, data.code));
                    }
                    if (stockData != null) {
                        text = QuoteFormatter.formatChangeRate(stockData.changeRatio, stockData.change);
                        textColor = QuoteStyles.getColorByValue(context, stockData.change);
                    }
                    TextView codeView = maskView.findViewById(IdRes.column_tag);
                    if (codeView != null) {
                        String label100 = null;
                        if (stockData != null && stockData.labelMap != null) {
                            label100 = stockData.labelMap.get(100);
                        }
                        if (TextUtils.isEmpty(label100)) {
                            codeView.setVisibility(View.GONE);
                        } else {
                            codeView.setText(label100);
                            codeView.setTextColor(colorTheme.getAccentColor(context));
                            codeView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (columnId == 3002) {
                    if (data != null) {
                        // A caEndTime of 0 or less keeps the "-" text, but the primary text color
                        // is still applied whenever the row is not null.
                        if (data.caEndTime > 0) {
                            text = LabelHelper.formatHhmmss(data.caEndTime);
                        }
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 6) {
                    // The tag carries this row's setCode and code for onClick. Resetting it to
                    // null when the name is empty keeps a recycled cell from opening the previous
                    // row's stock.
                    TextView intentStockService = maskView.findViewById(IdRes.related_stock);
                    if (intentStockService != null) {
                        String name = null;
                        if (data != null && data.leadBlock != null) {
                            name = data.leadBlock.name;
                        }
                        if (TextUtils.isEmpty(name)) {
                            intentStockService.setTag(null);
                            intentStockService.setText("--");
                        } else {
                            intentStockService.setTag(new StockData(data.setCode, data.code));
                            intentStockService.setText(name);
                        }
                    }
                } else if (columnId == 3003) {
                    if (data != null) {
                        // The unit suffix is appended only when the formatted volume is non-empty.
                        text = NumberFormatter.formatNumber(data.volume);
                        if (!TextUtils.isEmpty(text)) {
                            text = text + "手";
                        }
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3004) {
                    if (data != null) {
                        // An infinite or NaN amount keeps "-" and the flat color.
                        double visibleValue = data.caAmount;
                        if (!Double.isInfinite(visibleValue) && !Double.isNaN(visibleValue)) {
                            text = NumberFormatter.formatAmount(visibleValue, false);
                            textColor = ResourceUtils.getColor(context, ResourceIds.quote_text_color);
                        }
                    }
                }

                if (textView != null) {
                    textView.setText(text);
                    textView.setTextColor(textColor);
                }
            }
        }

        @Override
        public float getColumnWeight(int i) {
            // The argument is a column id, not an index. Ids without a case, which here are 3003
            // and 3004, fall through to 0.3.
            if (i == 1) {
                return 0.35f;
            }
            if (i == 3001) {
                return 0.3f;
            }
            if (i == 4) {
                return 0.3f;
            }
            if (i == 3002) {
                return 0.3f;
            }
            if (i == 6) {
                return 0.35f;
            }
            return 0.3f;
        }

        @Override
        public int compareByColumn(StockQuote d1, StockQuote d2, int columnId) {
            // Ids 1 and 6 have no case and compare as equal. A result of 0 stays 0 after the
            // negation below, so those rows keep their relative order only as far as
            // Collections.sort is stable.
            int result = 0;
            if (columnId == 3001) {
                result = AppUtils.compareWithEpsilon(d1.changeRatio, d2.changeRatio);
            } else if (columnId == 4) {
                StockData stockData1 = quoteMap.get(UPMarketDataCache.quoteKey(d1.setCode, d1.code));
                StockData stockData2 = quoteMap.get(UPMarketDataCache.quoteKey(d2.setCode, d2.code));

                double key1, key2;

                // 无行情的股票始终排在末尾
                if (stockData1 == null) {
                    // Rows without a quote land last in both orders. In order 1 a missing row gets
                    // MAX_VALUE and sorts after real ratios. In other orders it gets MIN_VALUE,
                    // and the final negation moves it to the end as well. Two missing rows compare
                    // equal.
                    key1 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key1 = stockData1.changeRatio;
                }

                if (stockData2 == null) {
                    key2 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key2 = stockData2.changeRatio;
                }

                result = AppUtils.compareWithEpsilon(key1, key2);
            } else if (columnId == 3002) {
                result = AppUtils.compareLong(d1.caEndTime, d2.caEndTime);
            } else if (columnId == 3003) {
                result = AppUtils.compareWithEpsilon(d1.volume, d2.volume);
            } else if (columnId == 3004) {
                result = AppUtils.compareWithEpsilon(d1.caAmount, d2.caAmount);
            }
            // Only order 1 keeps the raw comparison; every other order, including the initial 2,
            // reverses it. Order 0 never reaches this method from sortAndRender.
            if (getSortOrder() != 1) {
                return -result;
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            // The tag is set in onBindItemExtra, and null means the row has no related name, so a
            // tap on "--" does nothing. Otherwise a new HostFragment is shown through this
            // fragment's child fragment manager with the stock and the "BidList" key.
            StockData stock = (StockData) v.getTag();
            if (stock != null) {
                new HostFragment().showWithParams(getChildFragmentManager(), stock, "BidList");
            }
        }

        /**
         * Unknown ids return an empty title. In this adapter column 4 is titled with
         * title_latest_change, unlike the detail adapter.
         */
        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.title_name);
            }
            if (columnId == 3001) {
                return context.getString(StringRes.title_change_ratio);
            }
            if (columnId == 4) {
                return context.getString(StringRes.title_latest_change);
            }
            if (columnId == 3002) {
                return context.getString(StringRes.title_time);
            }
            if (columnId == 6) {
                return context.getString(StringRes.title_related_stock);
            }
            if (columnId == 3003) {
                return context.getString(StringRes.title_volume);
            }
            if (columnId == 3004) {
                return context.getString(StringRes.title_amount);
            }
            return "";
        }
    }

    /** 列数较多的适配器 */
    private class DetailColumnAdapter extends SortableColumnAdapter<StockQuote> implements View.OnClickListener {
        /** 列标识，第一列为固定列 */
        private int[] columnIds = new int[] {1, 3001, 4, 3012, 3005, 3006, 3007, 3004, 3003, 3008, 10, 6};

        /**
         * Builds the same fixed-column header and row cell as the basic adapter, both taken from
         * columnIds[0].
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.column_header_fixed,
                    parent, false);
            textView.setText(getColumnTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(LayoutRes.column_item_fixed, parent, false);
            v.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return v;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // The headers for 3006, 3007 and 6 are not passed to bindHeader; all other scrolling
            // headers are. compareByColumn likewise has no case for those three ids.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];

                TextView textView;
                if (columnId == 6) {
                    textView = (TextView) inflater.inflate(LayoutRes.column_header_related, null);
                } else {
                    textView = (TextView) inflater.inflate(LayoutRes.column_header_text, null);
                }
                textView.setText(getColumnTitle(context, columnId));
                layout.addView(textView, getColumnLayoutParams(columnId));

                if (columnId != 3006
                        && columnId != 3007
                        && columnId != 6) {
                    bindHeader(textView, columnId);
                }
            }
            updateHeaderIcons();

            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Columns 3005, 3006 and 3007 use the label cell layout, whose column_label view
            // onBindItemExtra fills. Column 6 uses the related-stock layout with this adapter as
            // click listener. All remaining columns use the plain text cell.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View maskView;
                if (columnId == 3005
                        || columnId == 3006
                        || columnId == 3007) {
                    maskView = inflater.inflate(LayoutRes.column_item_label, layout, false);
                } else if (columnId == 6) {
                    maskView = inflater.inflate(LayoutRes.column_item_related, layout, false);
                    maskView.findViewById(IdRes.related_stock).setOnClickListener(this);
                } else {
                    maskView = inflater.inflate(LayoutRes.column_item_text, layout, false);
                }
                maskView.setTag(columnId);
                layout.addView(maskView, getColumnLayoutParams(columnId));
            }

            return layout;
        }

        @Override
        public void onBindItemView(View v, StockQuote data, int i) {
            // Binding of the fixed column matches the basic adapter: name and code come from the
            // row, the level icon from the quote, and a null row gets placeholders in the flat
            // color.
            Context context = v.getContext();
            UPAutoSizeTextView nameView = v.findViewById(IdRes.stock_name);
            TextView codeView = v.findViewById(IdRes.stock_code);

            StockData stockData = null;
            if (data != null) {
                stockData = quoteMap.get(UPMarketDataCache.quoteKey(data.setCode, data.code));
                boolean red = ColorRules.isMarked(context, data.setCode, data.code);

                String name = AppUtils.maskSensitive(data.name);
                nameView.setText(!TextUtils.isEmpty(name) ? name : "--");

                String code = data.code;
                codeView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));

                nameView.setTextColor(red ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));
                codeView.setTextColor(red ? colorTheme.getSemiTranslucentTextColor(context) : colorTheme.getTranslucentTextColor(context));
            } else {
                nameView.setText("--");
                codeView.setText("--");

                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
            }

            int level = 0;
            if (stockData != null && stockData.levels != null && stockData.levels.length > 0) {
                level = stockData.levels[0];
            }
            Drawable levelIcon = QuoteFormatter.getLevelIcon(context, level);
            codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelIcon, null);
        }

        @Override
        public void onBindItemExtra(View v, StockQuote data, int i) {
            // Follows the same default-then-override pattern as the basic adapter. The label
            // columns write their own column_label view, and the shared text and color are applied
            // afterwards only when the cell also has a column_text view.
            Context context = v.getContext();
            for (int j = 1; j < columnIds.length; j++) {
                int columnId = columnIds[j];
                View maskView = v.findViewWithTag(columnId);
                UPAutoSizeTextView textView = maskView.findViewById(IdRes.column_text);

                String text = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                if (columnId == 3001) {
                    if (data != null) {
                        double change = data.changeRatio / 100.;
                        text = QuoteFormatter.formatChangeRate(change, change);
                        textColor = QuoteStyles.getColorByValue(context, change);
                    }
                } else if (columnId == 4) {
                    StockData stockData = null;
                    if (data != null) {
                        stockData = quoteMap.get(UPMarketDataCache.quoteKey(data.setCode, data.code));
                    }
                    if (stockData != null) {
                        text = QuoteFormatter.formatChangeRate(stockData.changeRatio, stockData.change);
                        textColor = QuoteStyles.getColorByValue(context, stockData.change);
                    }
                    TextView codeView = maskView.findViewById(IdRes.column_tag);
                    if (codeView != null) {
                        String label100 = null;
                        if (stockData != null && stockData.labelMap != null) {
                            label100 = stockData.labelMap.get(100);
                        }
                        if (TextUtils.isEmpty(label100)) {
                            codeView.setVisibility(View.GONE);
                        } else {
                            codeView.setText(label100);
                            codeView.setTextColor(colorTheme.getAccentColor(context));
                            codeView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (columnId == 3012) {
                    if (data != null) {
                        // A rate that AppUtils.isZero treats as zero is shown as "-", just like an
                        // infinite or NaN rate.
                        double rate = data.rate;
                        if (!Double.isInfinite(rate) && !Double.isNaN(rate)
                                && !AppUtils.isZero(rate)) {
                            text = NumberFormatter.formatNumber(rate);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 3005) {
                    // Columns 3005, 3006 and 3007 all take their color from caLevel through
                    // getPeriodColor. Column 3007 also falls back to "-" in the flat color when
                    // caDesc is empty.
                    UPAutoSizeTextView startTimeView = maskView.findViewById(IdRes.column_label);
                    if (startTimeView != null) {
                        if (data == null) {
                            startTimeView.setText("-");
                            startTimeView.setTextColor(QuoteStyles.getFlatColor(context));
                        } else {
                            startTimeView.setText(LabelHelper.getPeriodName(context, data.caLevel));
                            startTimeView.setTextColor(LabelHelper.getPeriodColor(context, data.caLevel));
                        }
                    }
                } else if (columnId == 3006) {
                    UPAutoSizeTextView issueCountView = maskView.findViewById(IdRes.column_label);
                    if (issueCountView != null) {
                        if (data == null) {
                            issueCountView.setText("-");
                            issueCountView.setTextColor(QuoteStyles.getFlatColor(context));
                        } else {
                            issueCountView.setText(LabelHelper.getCategoryName(context, data.category));
                            issueCountView.setTextColor(LabelHelper.getPeriodColor(context, data.caLevel));
                        }
                    }
                } else if (columnId == 3007) {
                    UPAutoSizeTextView typeView = maskView.findViewById(IdRes.column_label);
                    if (typeView != null) {
                        if (data == null || TextUtils.isEmpty(data.caDesc)) {
                            typeView.setText("-");
                            typeView.setTextColor(QuoteStyles.getFlatColor(context));
                        } else {
                            typeView.setText(data.caDesc);
                            typeView.setTextColor(LabelHelper.getPeriodColor(context, data.caLevel));
                        }
                    }
                } else if (columnId == 3004) {
                    if (data != null) {
                        double visibleValue = data.caAmount;
                        if (!Double.isInfinite(visibleValue) && !Double.isNaN(visibleValue)) {
                            text = NumberFormatter.formatAmount(visibleValue, false);
                            // In this adapter column 3004 uses the primary text color, whereas the
                            // basic adapter uses quote_text_color.
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 3003) {
                    if (data != null) {
                        text = NumberFormatter.formatNumber(data.volume);
                        if (!TextUtils.isEmpty(text)) {
                            text = text + "手";
                        }
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3008) {
                    if (data != null) {
                        // Column 3008 formats preAmount with the same finite check as column 3004.
                        double totalAmount = data.preAmount;
                        if (!Double.isInfinite(totalAmount) && !Double.isNaN(totalAmount)) {
                            text = NumberFormatter.formatAmount(totalAmount, false);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 10) {
                    // Column 10 reads turnover from quoteMap and stays "-" until a quote for this
                    // row arrives.
                    StockData stockData = null;
                    if (data != null) {
                        stockData = quoteMap.get(UPMarketDataCache.quoteKey(data.setCode, data.code));
                    }
                    if (stockData != null) {
                        text = NumberFormatter.formatNumber(stockData.turnover);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 6) {
                    TextView intentStockService = maskView.findViewById(IdRes.related_stock);
                    if (intentStockService != null) {
                        String name = null;
                        if (data != null && data.leadBlock != null) {
                            name = data.leadBlock.name;
                        }
                        if (TextUtils.isEmpty(name)) {
                            intentStockService.setTag(null);
                            intentStockService.setText("--");
                        } else {
                            intentStockService.setTag(new StockData(data.setCode, data.code));
                            intentStockService.setText(name);
                        }
                    }
                }

                if (textView != null) {
                    textView.setText(text);
                    textView.setTextColor(textColor);
                }
            }
        }

        @Override
        public float getColumnWeight(int i) {
            // Ids without a case get 0.3. Among this adapter's ids only 3012 falls to that
            // default.
            if (i == 1) {
                return 0.35f;
            }
            if (i == 3001) {
                return 0.3f;
            }
            if (i == 4) {
                return 0.3f;
            }
            if (i == 3005) {
                return 0.25f;
            }
            if (i == 3006) {
                return 0.3f;
            }
            if (i == 3007) {
                return 0.35f;
            }
            if (i == 3004) {
                return 0.3f;
            }
            if (i == 3003) {
                return 0.3f;
            }
            if (i == 3008) {
                return 0.3f;
            }
            if (i == 10) {
                return 0.3f;
            }
            if (i == 6) {
                return 0.35f;
            }
            return 0.3f;
        }

        @Override
        public int compareByColumn(StockQuote d1, StockQuote d2, int columnId) {
            // Ids 1, 3006, 3007 and 6 have no case and compare as equal. Column 3005 compares
            // caLevel as long values.
            int result = 0;
            if (columnId == 3001) {
                result = AppUtils.compareWithEpsilon(d1.changeRatio, d2.changeRatio);
            } else if (columnId == 4) {
                StockData stockData1 = quoteMap.get(UPMarketDataCache.quoteKey(d1.setCode, d1.code));
                StockData stockData2 = quoteMap.get(UPMarketDataCache.quoteKey(d2.setCode, d2.code));

                double key1, key2;

                // 无行情的股票始终排在末尾
                if (stockData1 == null) {
                    key1 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key1 = stockData1.changeRatio;
                }

                if (stockData2 == null) {
                    key2 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key2 = stockData2.changeRatio;
                }

                result = AppUtils.compareWithEpsilon(key1, key2);
            } else if (columnId == 3005) {
                result = AppUtils.compareLong(d1.caLevel, d2.caLevel);
            } else if (columnId == 3004) {
                result = AppUtils.compareWithEpsilon(d1.caAmount, d2.caAmount);
            } else if (columnId == 3003) {
                result = AppUtils.compareWithEpsilon(d1.volume, d2.volume);
            } else if (columnId == 3008) {
                result = AppUtils.compareWithEpsilon(d1.preAmount, d2.preAmount);
            } else if (columnId == 10) {
                StockData stockData1 = quoteMap.get(UPMarketDataCache.quoteKey(d1.setCode, d1.code));
                StockData stockData2 = quoteMap.get(UPMarketDataCache.quoteKey(d2.setCode, d2.code));

                double key1, key2;

                // Turnover uses the same missing-quote rule as column 4, so rows without a quote
                // end up last in either order.
                if (stockData1 == null) {
                    key1 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key1 = stockData1.turnover;
                }

                if (stockData2 == null) {
                    key2 = (getSortOrder() == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    key2 = stockData2.turnover;
                }

                result = AppUtils.compareWithEpsilon(key1, key2);
            } else if (columnId == 3012) {
                result = AppUtils.compareWithEpsilon(d1.rate, d2.rate);
            }
            if (getSortOrder() != 1) {
                return -result;
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            // Handles taps on the related stock the same way as the basic adapter: a null tag does
            // nothing.
            StockData stock = (StockData) v.getTag();
            if (stock != null) {
                new HostFragment().showWithParams(getChildFragmentManager(), stock, "BidList");
            }
        }

        /**
         * In this adapter column 4 is titled with title_current_change. Unknown ids return an
         * empty title.
         */
        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.title_name);
            }
            if (columnId == 3001) {
                return context.getString(StringRes.title_change_ratio);
            }
            if (columnId == 4) {
                return context.getString(StringRes.title_current_change);
            }
            if (columnId == 3012) {
                return context.getString(StringRes.title_rate);
            }
            if (columnId == 3005) {
                return context.getString(StringRes.title_period);
            }
            if (columnId == 3006) {
                return context.getString(StringRes.title_category);
            }
            if (columnId == 3007) {
                return context.getString(StringRes.title_label);
            }
            if (columnId == 3004) {
                return context.getString(StringRes.title_amount);
            }
            if (columnId == 3003) {
                return context.getString(StringRes.title_volume);
            }
            if (columnId == 3008) {
                return context.getString(StringRes.title_total_amount);
            }
            if (columnId == 10) {
                return context.getString(StringRes.title_turnover);
            }
            if (columnId == 6) {
                return context.getString(StringRes.title_related_stock);
            }
            return "";
        }
    }
}
