/*
 * Shows a bottom dialog that lists the stocks ranked in one region, with a fixed stock column and
 * six sortable value columns whose quotes cover a start-to-end date range. newInstance copies the
 * region's rankings into items. initView builds the views and the adapter and shows either the
 * list or the empty view. loadData sends a single quote request, and each reply is stored in
 * stockMap under its quoteKey before refreshData re-sorts items and rebinds them. The adapter
 * reads stockMap on every bind and every comparison, so rows show dashes until quotes arrive.
 * onPauseHook cancels request 0, and a reply that arrives while the fragment is not resumed is
 * dropped.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.ui3.BottomDialogFragment;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.StockData;
import model2.StockData.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the three dialog buttons and as the row click listener of
 * the column view.
 */
public class RegionStockFragment extends BottomDialogFragment implements View.OnClickListener, UPFixedColumnView.ItemClickListener<Node> {

    /**
     * Assigned only in initView, so requestStockQuotes and cancelRequest need initView to have run
     * first.
     */
    private MarketRequester requester;

    /** 板块信息 */
    private StockData regionInfo;
    /** 区间起始日 */
    private int startDate;
    /** 区间结束日 */
    private int endDate;

    /** 列排序表视图 */
    private UPFixedColumnView<Node> columnView;
    /** 空视图 */
    private UPEmptyView emptyView;
    /** 加载视图 */
    private View loadingView;

    /**
     * Also used as the Comparator that refreshData passes to Collections.sort.
     */
    private RegionAdapter adapter;

    /** 股票列表数据 */
    private List<Node> items = new ArrayList<>();

    /** 股票行情 */
    private SparseArray<StockData> stockMap = new SparseArray<>();

    /**
     * Supplies the name colours and primary text colours used when binding rows.
     */
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();

    /**
     * A null region or null rankings leaves items empty, so initView shows the empty view and
     * requestStockQuotes returns at once.
     */
    public static RegionStockFragment newInstance(StockData region, int startDate, int endDate) {
        RegionStockFragment result = new RegionStockFragment();
        result.regionInfo = region;
        if (region != null && region.rankings != null) {
            result.items.addAll(region.rankings);
        }
        result.startDate = startDate;
        result.endDate = endDate;
        return result;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.region_stock_dialog;
    }

    @Override
    public void initView(View root) {
        Context context = getContext();
        requester = new MarketRequester(context, 5000);
        root.findViewById(IdRes.region_stock_close).setOnClickListener(this);
        root.findViewById(IdRes.region_stock_cancel).setOnClickListener(this);
        root.findViewById(IdRes.region_stock_more).setOnClickListener(this);
        UPAutoSizeTextView titleView = root.findViewById(IdRes.region_stock_title);
        // Falls back to "--" when regionInfo is null or its name is empty.
        titleView.setText(context.getString(StringRes.region_stock_title_format, TextUtils.isEmpty(regionInfo == null ? null : regionInfo.name) ? "--" : regionInfo.name));
        columnView = root.findViewById(IdRes.region_stock_list);
        emptyView = root.findViewById(IdRes.region_stock_empty);
        loadingView = root.findViewById(IdRes.region_stock_loading);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        setupAdapter(context);

        // The initial list is the rankings order; sorting happens only once quotes arrive or the
        // user changes the sort column.
        if (items.isEmpty()) {
            showEmpty();
        } else {
            columnView.setData(items);
            showContent();
        }
    }

    @Override
    public void loadData() {
        requestStockQuotes();
    }

    @Override
    public void onPauseHook() {
        cancelRequest();
    }

    @Override
    public void onItemClick(View itemView, List<Node> data, int position) {
        // Row taps do nothing unless the AppPackages check passes; the same check masks names in
        // onBindItemView.
        if (AppPackages.isAllInstalled(getContext(), 21)) {
            if (data != null && !data.isEmpty()) {
                // Builds app.market.data.StockData entries rather than the imported model2 type,
                // one per non-null row in the current display order.
                ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
                for (Node item : data) {
                    if (item != null) {
                        stocks.add(new app.market.data.StockData(item.market, item.code));
                    }
                }
                if (!stocks.isEmpty()) {
                    MarketIntents.startStockList(getContext(), stocks, position);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.region_stock_close || viewId == IdRes.region_stock_cancel) {
            dismiss();
        } else if (viewId == IdRes.region_stock_more) {
            // The more button opens the region itself, and the dialog is dismissed even when
            // regionInfo is null.
            if (regionInfo != null) {
                AppRouter.openStock(v.getContext(), regionInfo.market, regionInfo.code);
            }
            dismiss();
        }
    }

    /**
     * 设置适配器
     *
     * @param context 上下文
     */
    private void setupAdapter(Context context) {
        adapter = new RegionAdapter();
        // Each column gets the full screen width as its base width; getColumnWeight supplies the
        // per-column weights.
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // The default sort is column 68 with order 2. compareByColumn negates the comparison for
        // any order other than 1, so by default higher change rates come first.
        adapter.setSortColumn(68);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {

            @Override
            public void onSortChanged() {
                // Re-sorts whenever the header changes the sort column or order.
                refreshData();
            }
        });
        columnView.setAdapter(adapter);
        columnView.rebuildLayout(false);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // 0 表示不排序
        if (!items.isEmpty() && adapter.getSortOrder() != 0) {
            // Rows are sorted by the quotes held in stockMap at this moment; rows with no quote
            // yet stay at the end.
            Collections.sort(items, adapter);
        }
        columnView.setData(items);
    }

    /**
     * 显示内容
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示空视图
     */
    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        // The empty view shows its data-empty state rather than a plain visibility change.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 请求股票行情
     */
    private void requestStockQuotes() {
        // With no rows or a zero startDate no request is sent, and every row keeps showing "--"
        // placeholders.
        if (items.isEmpty() || startDate == 0) {
            return;
        }

        QueryParams query = new QueryParams();
        // One field entry is added per row, keyed by market and code, so the reply covers every
        // listed stock in a single request.
        query.setSingleId(7);
        query.setGroup(62);
        for (Node node : items) {
            query.addField(node.market, node.code);
        }
        // These field ids are requested for every stock in the list.
        query.setFieldIds(new int[] {2, 94, 103, 95, 98, 99, 101});
        Map<Integer, String> nameMap = new HashMap<>();
        // The start and end dates are sent as strings under keys 1 and 2.
        nameMap.put(1, String.valueOf(startDate));
        nameMap.put(2, String.valueOf(endDate));
        query.setNameMap(nameMap);

        // Request id 0 is the same id that cancelRequest cancels.
        requester.requestStockExt(0, query, new DataCallback() {

            @Override
            public void onData(MarketDataSet dataSet) {
                // Replies that arrive after a pause are ignored, so no views are touched while the
                // fragment is not resumed.
                if (!isResumedState()) {
                    return;
                }
                // A failed or empty reply leaves stockMap and the displayed rows unchanged.
                if (dataSet.isSuccessful()) {
                    List<StockData> result = dataSet.getStockList();
                    if (result != null && !result.isEmpty()) {
                        for (StockData stock : result) {
                            if (stock != null) {
                                stockMap.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                        // Re-sorting here lets the default change-rate order apply as soon as the
                        // quotes exist.
                        RegionStockFragment.this.refreshData();
                    }
                }
            }
        });
    }

    /**
     * 取消行情请求
     */
    private void cancelRequest() {
        requester.cancel(0);
    }

    /**
     * 使用Adapter来绑定数据到View上
     */
    private class RegionAdapter extends SortableColumnAdapter<Node> implements View.OnClickListener {

        /** 列类型 */
        private int[] columnIds = {1, 68, 73, 69, 70, 71, 72};


        /**
         * 获取列标题
         *
         * @param context  上下文
         * @param columnId 列类型
         * @return 列标题
         */
        private String getColumnTitle(Context context, int columnId) {
            // Ids outside the seven listed columns get an empty title.
            if (columnId == 1) {
                return context.getString(StringRes.column_stock);
            } else if (columnId == 68) {
                return context.getString(StringRes.column_change_rate);
            } else if (columnId == 73) {
                return context.getString(StringRes.column_score);
            } else if (columnId == 69) {
                return context.getString(StringRes.column_change_rate5);
            } else if (columnId == 70) {
                return context.getString(StringRes.column_viability);
            } else if (columnId == 71) {
                return context.getString(StringRes.column_volume);
            } else if (columnId == 72) {
                return context.getString(StringRes.column_volume5);
            }
            return "";
        }

        @Override
        public int compareByColumn(Node lNode, Node rNode, int columnId) {
            // Quotes are looked up with the same quoteKey that the request callback used to store
            // them.
            StockData leftStock = stockMap.get(UPMarketDataCache.quoteKey(lNode.market, lNode.code));
            StockData rightStock = stockMap.get(UPMarketDataCache.quoteKey(rNode.market, rNode.code));
            // Rows without a loaded quote are listed after rows that have one.
            if (leftStock == null || rightStock == null) {
                // If only the left row lacks a quote the result is 1, which places it after the
                // right row; two missing quotes compare as 0. This runs before the order flip, so
                // rows without quotes stay last in both directions.
                return leftStock == rightStock ? 0 : (leftStock == null ? 1 : -1);
            }
            int cmp = 0;
            // Column 1 and any unknown id leave cmp at 0, so sorting on the stock column keeps
            // rows in their current relative order, because Collections.sort is stable.
            if (columnId == 68) {
                cmp = AppUtils.compareWithEpsilon(leftStock.changeRate, rightStock.changeRate);
            } else if (columnId == 73) {
                // The scores are cast to long before comparison, so any fraction is dropped; 7.9
                // and 7.1 compare as equal.
                cmp = AppUtils.compareLong((long) leftStock.score, (long) rightStock.score);
            } else if (columnId == 69) {
                cmp = AppUtils.compareWithEpsilon(leftStock.changeRate5, rightStock.changeRate5);
            } else if (columnId == 70) {
                cmp = AppUtils.compareWithEpsilon(leftStock.viability, rightStock.viability);
            } else if (columnId == 71) {
                cmp = AppUtils.compareWithEpsilon(leftStock.volume, rightStock.volume);
            } else if (columnId == 72) {
                cmp = AppUtils.compareWithEpsilon(leftStock.volume5, rightStock.volume5);
            }
            // Example with order 2: rates of 3.1 and 1.2 give a positive cmp from the epsilon
            // comparison only if 3.1 is on the right. Negating it puts 3.1 ahead of 1.2, giving
            // descending order.
            if (getSortOrder() == 1) {
                return cmp;
            }
            return -cmp;
        }

        @Override
        public void onBindItemView(View cellView, Node node, int position) {
            Context context = cellView.getContext();
            UPAutoSizeTextView nameView = cellView.findViewById(IdRes.stock_name);
            TextView codeView = cellView.findViewById(IdRes.stock_code);
            // When the check fails, names and codes are masked with asterisks regardless of quote
            // data.
            if (!AppPackages.isAllInstalled(context, 21)) {
                nameView.setText("******");
                nameView.setTextColor(colorHelper.getPrimaryTextColorValue(context));

                codeView.setText("******");
            } else {
                // A null node or a missing quote falls through to the dash placeholders in the
                // flat colour.
                StockData item = node == null ? null : stockMap.get(UPMarketDataCache.quoteKey(node.market, node.code));
                if (item != null) {
                    boolean isHighlight = ColorRules.isHighlighted(context, item.market, item.code);
                    nameView.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
                    // The highlight colour is used only for stocks that ColorRules marks.
                    nameView.setTextColor(isHighlight ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
                    codeView.setText(TextUtils.isEmpty(item.code) ? "--" : item.code);
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));

                    codeView.setText("--");
                }
            }
        }

        @Override
        public void onBindItemExtra(View cellView, Node node, int position) {
            Context context = cellView.getContext();
            StockData item = node == null ? null : stockMap.get(UPMarketDataCache.quoteKey(node.market, node.code));
            String value;
            UPAutoSizeTextView valueView;
            int type;
            // Starts at 1 because column 0 is the fixed name column bound in onBindItemView.
            for (int i = 1; i < columnIds.length; i++) {
                type = columnIds[i];
                // Relies on createRightMaskView having tagged each child with the same Integer
                // column id; a missing tag would make child null.
                View child = cellView.findViewWithTag(type);
                valueView = child.findViewById(IdRes.column_value);
                // Reset for every column so one column's colour never carries over to the next.
                int defColor = QuoteStyles.getFlatColor(context);
                if (type == 68) {
                    if (item != null) {
                        value = QuoteFormatter.formatChangeRate(item.changeRate, item.changeRate);
                        defColor = QuoteStyles.getColorByValue(context, item.changeRate);
                    } else {
                        value = "-";
                    }
                } else if (type == 73) {
                    // The score cell stores the quote, or null, in the action view's tag so the
                    // adapter's onClick can open details for that stock.
                    TextView actionView = child.findViewById(IdRes.column_score_action);
                    if (actionView != null) {
                        actionView.setTag(item);
                        if (item == null) {
                            actionView.setText("--");
                            // Without a quote the arrow drawable is removed along with the score
                            // text.
                            actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            actionView.setText(String.valueOf(item.score));
                            actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.score_arrow, 0);
                        }
                    }
                    // The generic value view is given "-" for the score column if that layout has
                    // one.
                    value = "-";
                } else if (type == 69) {
                    if (item != null) {
                        value = QuoteFormatter.formatChangeRate(item.changeRate5, item.changeRate5);
                        defColor = QuoteStyles.getColorByValue(context, item.changeRate5);
                    } else {
                        value = "-";
                    }
                } else if (type == 70) {
                    if (item != null) {
                        value = NumberFormatter.format(item.viability);
                        // Viability and volume use the primary text colour, while both rate
                        // columns and the five-period volume take a colour from the sign of their
                        // value.
                        defColor = colorHelper.getPrimaryTextColorValue(context);
                    } else {
                        value = "-";
                    }
                } else if (type == 71) {
                    if (item != null) {
                        value = NumberFormatter.format(item.volume);
                        defColor = colorHelper.getPrimaryTextColorValue(context);
                    } else {
                        value = "-";
                    }
                } else if (type == 72) {
                    if (item != null) {
                        value = NumberFormatter.format(item.volume5);
                        defColor = QuoteStyles.getColorByValue(context, item.volume5);
                    } else {
                        value = "-";
                    }
                } else {
                    value = "-";
                }

                // The score layout may lack the column_value view, hence the null check.
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(defColor);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Builds the header cell of the fixed stock column, sized by the weight of column 1.
            TextView header = (TextView) LayoutInflater.from(context).inflate(LayoutRes.column_header_left, parent, false);

            header.setText(getColumnTitle(context, columnIds[0]));
            header.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return header;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // Builds the fixed left cell of each row, later filled by onBindItemView.
            View leftView = LayoutInflater.from(context).inflate(LayoutRes.column_item_left, parent, false);
            leftView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return leftView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Builds the header row of titles for columns 1 to 6, laid out right-aligned in the
            // same order and weights as the cells from createRightMaskView.
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            int type;
            for (int i = 1; i < columnIds.length; i++) {
                type = columnIds[i];
                TextView item = (TextView) inflater.inflate(LayoutRes.column_header_item, null);
                item.setText(getColumnTitle(context, type));
                header.addView(item, getColumnLayoutParams(type));

                // Each title view is handed to bindHeader together with its column id.
                bindHeader(item, type);
            }
            // Called once, after every title is in place.
            updateHeaderIcons();
            return header;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            View item;
            int type;
            for (int i = 1; i < columnIds.length; i++) {
                type = columnIds[i];
                // Only the score column gets a clickable layout, and this adapter handles its
                // clicks.
                if (type == 73) {
                    item = inflater.inflate(LayoutRes.column_item_score, header, false);
                    View actionView = item.findViewById(IdRes.column_score_action);
                    actionView.setOnClickListener(this);
                } else {
                    item = inflater.inflate(LayoutRes.column_item_value, header, false);
                }
                // The tag is an Integer, and findViewWithTag compares with equals, so the boxed id
                // in onBindItemExtra matches it.
                item.setTag(type);
                header.addView(item, getColumnLayoutParams(type));
            }
            return header;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == IdRes.column_score_action) {
                // The tag is set in onBindItemExtra and is null while the row has no quote, so
                // taps before data arrives do nothing.
                StockData stock = (StockData) view.getTag();
                if (stock != null) {
                    // The stock stored in bindColumns opens a nested dialog for the same start
                    // and end dates.
                    StockListFragment.newInstance(stock, startDate, endDate).show(getChildFragmentManager(), "region_stock_dialog");
                }
            }
        }

        @Override
        public float getColumnWeight(int columnId) {
            float weight;
            // Weights used: column 1 0.32, columns 69, 71 and 72 0.3, column 70 0.32, columns 68
            // and 73 0.24. The right-hand columns total 1.7, and the whole row totals 2.02.
            if (columnId == 1) {
                weight = 0.32F;
            } else if (columnId == 69 || columnId == 71 || columnId == 72) {
                weight = 0.3F;
            } else if (columnId == 70) {
                weight = 0.32F;
            } else {
                weight = 0.24F;
            }
            return weight;
        }
    }
}
