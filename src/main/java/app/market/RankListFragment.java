/*
 * Shows a ranking table of stock quotes in one of two column layouts, chosen in initView from the
 * type set by the factory methods; any type other than 1 or 2 makes initView throw. loadData sends
 * one request with the type as its single id. A successful response refills the shared items list,
 * which sortAndShow sorts in place with the active adapter as comparator before handing it to the
 * table. The adapter's sort-change listener also calls sortAndShow, so fetching and re-sorting
 * work on the same list. The show methods toggle the table, empty view and loading view between
 * list, empty, network-error and loading states, and a row tap opens a stock list built from every
 * row.
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import rules.ColorRules;
import app.res.R;
import app.res.StockColorDrawableCache;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.stock.model.StockQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排行页面
 */
public class RankListFragment extends BaseFragment  implements UPFixedColumnView.ItemClickListener<StockQuote> {
    /**
     * Picks the adapter and the page name: 1 uses SummaryColumnAdapter and 2 uses
     * DetailColumnAdapter. The same value goes into each data request as its single id.
     */
    private int type;
    /**
     * The rows the table shows. This one list is cleared and refilled on each successful response
     * and sorted in place; the shown code never assigns another list to it.
     */
    private List<StockQuote> items = new ArrayList<>();

    private UPFixedColumnView<StockQuote> table;
    private UPEmptyView emptyView;
    private View loadingView;

    private SortableColumnAdapter<StockQuote> adapter;
    /**
     * One color cache shared by both inner adapters for the name, code and value text colors.
     */
    private StockColorDrawableCache theme = new StockColorDrawableCache();

    /**
     * When true, setupPullToRefresh turns on pull-from-start refreshing; newInstance leaves it
     * false.
     */
    private boolean refreshable = false;

    /**
     * Same as newInstanceRefreshable with refreshing turned off.
     */
    public static RankListFragment newInstance(int type) {
        return newInstanceRefreshable(type, false);
    }

    /**
     * The fields are set directly on the new instance, and type must be 1 or 2 or initView will
     * throw.
     */
    public static RankListFragment newInstanceRefreshable(int type, boolean refreshable) {
        RankListFragment fragment = new RankListFragment();
        fragment.type = type;
        fragment.refreshable = refreshable;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.un_market_fragment_zd_zf;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        table = view.findViewById(R.id.un_market_zf_table);
        emptyView = view.findViewById(R.id.un_market_zf_empty_view);
        loadingView = view.findViewById(R.id.un_market_zf_loading_view);

        // The adapter has to exist before the width, sort settings and setAdapter below. Any other
        // type stops view setup with an exception.
        if(type == 1) {
            adapter = new SummaryColumnAdapter();
        } else if(type == 2) {
            adapter = new DetailColumnAdapter();
        } else {
            throw new IllegalArgumentException("type is illegal");
        }
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Starts sorted by column 1001 with order 2. compareByColumn negates its comparison for
        // any order other than 1, so the first list runs opposite to compareDecimal's natural
        // order.
        adapter.setSortColumn(1001);
        adapter.setSortOrder(2);
        // A sort change re-sorts the rows already held; it sends no new request.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortAndShow();
            }
        });

        table.setAdapter(adapter);
        table.setMaskEnable(true);
        table.setItemClickListener(this);
        // Must run after table is assigned, because it reads the table's pull-to-refresh view.
        setupPullToRefresh();

        table.rebuildLayout(false);
    }

    private void setupPullToRefresh() {
        if(refreshable) {
            UPPullToRefreshBase refreshView = table.getPullToRefreshView();
            // Only a pull down from the top triggers a refresh. setRefreshView hands the view to
            // the base fragment.
            refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
            setRefreshView(refreshView);
        }
    }

    @Override
    public void loadData(int flag) {
        // Flag 1 calls table.refreshData before fetching, flag 2 only fetches, and any other flag
        // does nothing.
        if(flag == 1) {
            table.refreshData();

            loadData();
        } else if(flag == 2) {
            loadData();
        }
    }

    @Override
    public void onPauseHook() {
    }

    /**
     * 当Item被点击后的回调
     *
     * @param view     被点击的视图
     * @param rowDatas 全部行数据
     * @param position 此个Item在全部Item中的位置
     */
    @Override
    public void onItemClick(View view, List<StockQuote> rowDatas, int position) {
        // Null or empty row data opens nothing.
        if(rowDatas == null || rowDatas.isEmpty()) {
            return;
        }
        // Each row is reduced to its market and code in the same order, so position still points
        // at the tapped stock in the new list.
        ArrayList<StockData> dataList = new ArrayList<>();
        for(StockQuote data : rowDatas) {
            dataList.add(new StockData(data.market, data.code));
        }

        MarketIntents.startStockList(getContext(), dataList, position);
    }

    @Override
    public String getPageNameFor(Context context) {
        // Any other type gives an empty page name instead of throwing.
        if(type == 1) {
            return context.getString(R.string.un_market_rank_page_f10_name);
        } else if(type == 2) {
            return context.getString(R.string.un_market_rank_page_f5_name);
        }
        return "";
    }

    private void sortAndShow() {
        // Sorting is skipped when the list is empty or the sort order is 0, so rows keep the
        // response order. Collections.sort is stable, so rows that compare equal keep their
        // relative order. That covers every pair under column 1.
        if(!items.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(items, adapter);
        }
        // The table always gets the list, even when it is empty or unsorted.
        table.setData(items);
    }

    private void loadData() {
        // Each call builds a new query and sends a new request. The fragment's type is the query's
        // single id.
        QueryParams p = new QueryParams(47, null);
        p.setSingleId(type);
        MarketApi.requestFxData(getContext(), p, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A response that arrives while the fragment is not resumed is dropped before any
                // change. Items, views and the refresh indicator are left as they were.
                if(!isResumedState()) {
                    return;
                }

                if(data.isSuccessful()) {
                    // A successful response always clears the old rows. A null or empty stock list
                    // leaves items empty and leads to the empty state.
                    List<StockQuote> newItems = data.getStockList();
                    items.clear();
                    if(newItems != null && !newItems.isEmpty()) {
                        items.addAll(newItems);
                    }

                    // The visible state is chosen from the new rows before sortAndShow hands them
                    // to the table.
                    if(items.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }
                    sortAndShow();
                } else {
                    // A failed request shows the network error only when no rows are held. Rows
                    // from an earlier success stay on screen.
                    if(items.isEmpty()) {
                        showNetworkError();
                    }
                }

                // Runs after both success and failure, as long as the fragment is resumed.
                finishRefresh();
            }
        });
    }

    /**
     * Each of the four show methods sets the table, the empty view and the loading view together,
     * so only the intended state is on screen.
     */
    private void showList() {
        table.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        table.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        table.setVisibility(View.GONE);
        // The retry action switches to the loading view, then fetches again. The response callback
        // then picks the next state.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getString(R.string.un_market_network_err_retry),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        table.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Never throws. Any text Double.parseDouble rejects, null included, gives 0.
     */
    private static double parseDecimalOrZero(String value) {
        // For example, "12.30" gives 12.3, while "--" or null gives 0. Rows with such price text
        // sort as if their price were zero.
        try {
            return Double.parseDouble(value);
        } catch(Exception e) {
            return 0;
        }
    }

    /**
     * type 为 2 时使用的列适配器
     */
    private class DetailColumnAdapter extends SortableColumnAdapter<StockQuote> {
        /**
         * Index 0 is the name and code column, drawn in the fixed left view. The bind and mask
         * loops start at 1 and handle the other six columns in this order.
         */
        private int[] columnIds = {
                1,
                1001,
                1002,
                1009,
                1004,
                1003,
                1010,
        };

        /**
         * Maps a column id to its header text. An id not in columnIds gives an empty string.
         */
        private String getColumnTitle(Context context, int columnId) {
            if(columnId == 1) {
                return context.getString(R.string.un_market_field_stock_name_and_code);
            } else if(columnId == 1001) {
                return context.getString(R.string.un_market_field_price_short);
            } else if(columnId == 1002) {
                return context.getString(R.string.un_market_field_zd_fd);
            } else if(columnId == 1009) {
                return context.getString(R.string.un_market_field_high_low);
            } else if(columnId == 1004) {
                return context.getString(R.string.un_market_field_volume);
            } else if(columnId == 1003) {
                return context.getString(R.string.un_market_field_hsl);
            } else if(columnId == 1010) {
                return context.getString(R.string.un_market_field_low_high_limit);
            }
            return "";
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Relative widths per column id. Ids not listed fall back to 0.3.
            if(columnId == 1) {
                return 0.35F;
            } else if(columnId == 1001) {
                return 0.3F;
            } else if(columnId == 1002) {
                return 0.35F;
            } else if(columnId == 1009) {
                return 0.45F;
            } else if(columnId == 1004) {
                return 0.35F;
            } else if(columnId == 1003) {
                return 0.35F;
            } else if(columnId == 1010) {
                return 0.5F;
            }
            return 0.3F;
        }

        @Override
        public int compareByColumn(StockQuote a, StockQuote b, int sortColumn) {
            int res;
            if(sortColumn == 1) {
                // Column 1 is never compared by value: every pair counts as equal.
                res = 0;
            } else if(sortColumn == 1001) {
                // Price text is compared as a decimal through parseDecimalOrZero, so unparsable text
                // counts as 0.
                res = MathUtils.compareDecimal(parseDecimalOrZero(a.priceText), parseDecimalOrZero(b.priceText));
            } else if(sortColumn == 1002) {
                // Column 1002 sorts by changeRate, 1004 by volume and 1003 by turnoverRate.
                // Columns 1009 and 1010 each display a pair of values but sort only by high and
                // limitUp.
                res = MathUtils.compareDecimal(a.changeRate, b.changeRate);
            } else if(sortColumn == 1009) {
                res = MathUtils.compareDecimal(a.high, b.high);
            } else if(sortColumn == 1004) {
                res = MathUtils.compareDecimal(a.volume, b.volume);
            } else if(sortColumn == 1003) {
                res = MathUtils.compareDecimal(a.turnoverRate, b.turnoverRate);
            } else if(sortColumn == 1010) {
                res = MathUtils.compareDecimal(a.limitUp, b.limitUp);
            } else {
                res = 0;
            }

            // Order 1 keeps compareDecimal's sign, and any other order negates it. If
            // compareDecimal is positive when a is larger, prices 10 and 12 come out as 10, 12
            // under order 1 and as 12, 10 under order 2.
            if(getSortOrder() == 1) {
                return res;
            } else {
                return -res;
            }
        }

        @Override
        public void onBindItemView(View container, StockQuote data, int position) {
            Context context = container.getContext();
            UPAutoSizeTextView stockName = container.findViewById(R.id.un_market_stock_name);
            TextView code = container.findViewById(R.id.un_market_stock_code);

            if(data != null) {
                // Rows ColorRules marks as highlighted get the secondary and semi-translucent
                // colors. Other rows get the primary and translucent ones.
                boolean isRise = ColorRules.isHighlighted(context, data.market, data.code);
                // The name goes through maskSensitive, and an empty result is shown as "--".
                String name = AppUtils.maskSensitive(data.name);
                stockName.setText(TextUtils.isEmpty(name) ? "--" : name);
                String stockCode = data.code;
                // An empty code becomes "-" before maskOrDefault is called, with six asterisks as
                // its fallback argument.
                code.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(stockCode) ? "-" : stockCode, "******"));

                // Local alias of the fragment's shared color cache.
                StockColorDrawableCache theme = RankListFragment.this.theme;
                stockName.setTextColor(isRise ? theme.getSecondaryColor(context) : theme.getPrimaryColor(context));
                code.setTextColor(isRise ? theme.getSemiTranslucentTextColor(context) : theme.getTranslucentTextColor(context));
            } else {
                // With no row data, both name and code show "--" in the flat color.
                stockName.setText("--");
                code.setText("--");
                stockName.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View container, StockQuote data, int position) {
            Context context = container.getContext();

            // Skips index 0, which onBindItemView fills. Each other cell is found through the
            // Integer tag set in createRightMaskView; findViewWithTag compares tags with equals,
            // so the boxed ids match.
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];
                View columnView = container.findViewWithTag(columnId);
                UPAutoSizeTextView txtValue = columnView.findViewById(R.id.un_common_stock_table_item_txt);
                // Each cell starts as "-" in the flat color. A non-null row swaps in its value and
                // the primary text color.
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                if(columnId == 1001) {
                    if(data != null) {
                        value = data.priceText;
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1002) {
                    if(data != null) {
                        value = QuoteStyles.formatValue(data.changeRate, 2);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1009) {
                    if(data != null) {
                        // Shows low and high joined by a hyphen, low first, each formatted by
                        // formatDecimal.
                        value = NumberFormatter.formatDecimal(data.low, 2, false) + "-" + NumberFormatter.formatDecimal(data.high, 2, false);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1004) {
                    if(data != null) {
                        // Volume is shown as String.valueOf gives it, without the number
                        // formatting used for other columns.
                        value = String.valueOf(data.volume);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1003) {
                    if(data != null) {
                        value = NumberFormatter.formatNumber(data.turnoverRate);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1010) {
                    if(data != null) {
                        // The lower limit comes first, then the upper, joined by a hyphen.
                        value = NumberFormatter.formatNumber(data.limitDown) + "-" + NumberFormatter.formatNumber(data.limitUp);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                }

                // A cell without the text view is left unchanged instead of failing.
                if(txtValue != null) {
                    txtValue.setText(value);
                    txtValue.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Builds the header cell above the fixed name column, titled for columnIds[0].
            View view = LayoutInflater.from(context).inflate(R.layout.un_market_common_table_zd_item, parent, false);

            // 设置标题
            TextView lastTitleText = view.findViewById(R.id.un_common_stock_table_item_txt);
            lastTitleText.setText(getColumnTitle(context, columnIds[0]));

            // A tap on the tip view opens a help page through SchemeUrlHandler.
            view.findViewById(R.id.un_market_hot_list_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUrlHandler.openUrl(v.getContext(), "https://cdn.vendor.example/project/HelpCenter/help_market.html");
                }
            });

            // 设置此item视图的布局尺寸
            int columnId = columnIds[0];
            // Uses the same column 0 params as createItemLeftView, so the header cell and row
            // cells match in size.
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // The fixed left cell of each row, which onBindItemView fills with name and code.
            View view = LayoutInflater.from(context).inflate(R.layout.un_market_stock_common_quote_info, parent, false);
            // 设置此item视图的布局尺寸
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Header row for the six value columns, right-aligned and vertically centered.
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            LayoutInflater inflater = LayoutInflater.from(context);
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];

                TextView headerView = (TextView)inflater.inflate(R.layout.un_market_stock_common_mask_sort_left, maskView, false);
                headerView.setText(getColumnTitle(context, columnId));
                ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
                maskView.addView(headerView, params);
                // Each title is passed to bindHeader with its column id. updateHeaderIcons runs
                // once, after every title is bound.
                bindHeader(headerView, columnId);
            }
            updateHeaderIcons();
            return maskView;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Walks columnIds from index 1 like the header loop, so value cells line up under
            // their titles.
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];
                View maskItem = inflater.inflate(R.layout.un_market_stock_table_zd_mask_view_item, maskView, false);
                // onBindItemExtra looks cells up by this tag, so each cell must carry its column
                // id.
                maskItem.setTag(columnId);
                ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
                maskView.addView(maskItem, params);
            }
            return maskView;
        }
    }

    /**
     * type 为 1 时使用的列适配器
     */
    private class SummaryColumnAdapter extends SortableColumnAdapter<StockQuote> {
        /**
         * Index 0 is again the name and code column, followed by six value columns. 1001 and 1003
         * are shared with the detail layout, and 1005 to 1008 appear only here.
         */
        private int[] columnIds = {
                1,
                1001,
                1005,
                1006,
                1007,
                1003,
                1008,
        };

        /**
         * Header text per column id. Unknown ids give an empty string.
         */
        private String getColumnTitle(Context context, int columnId) {
            if(columnId == 1) {
                return context.getString(R.string.un_market_field_stock_name_and_code);
            } else if(columnId == 1001) {
                return context.getString(R.string.un_market_field_price_short);
            } else if(columnId == 1005) {
                return context.getString(R.string.un_market_field_price_range);
            } else if(columnId == 1006) {
                return context.getString(R.string.un_market_field_volume_total);
            } else if(columnId == 1007) {
                return context.getString(R.string.un_market_field_net_asset);
            } else if(columnId == 1003) {
                return context.getString(R.string.un_market_field_hsl);
            } else if(columnId == 1008) {
                return context.getString(R.string.un_market_field_limit_range);
            }
            return "";
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Ids not listed get 0.3, the weight most listed columns here also use.
            if(columnId == 1) {
                return 0.35F;
            } else if(columnId == 1001) {
                return 0.3F;
            } else if(columnId == 1005) {
                return 0.45F;
            } else if(columnId == 1006) {
                return 0.3F;
            } else if(columnId == 1007) {
                return 0.3F;
            } else if(columnId == 1003) {
                return 0.3F;
            } else if(columnId == 1008) {
                return 0.5F;
            }
            return 0.3F;
        }

        @Override
        public int compareByColumn(StockQuote a, StockQuote b, int sortColumn) {
            int res;
            if(sortColumn == 1) {
                res = 0;
            } else if(sortColumn == 1001) {
                // Price text sorts through parseDecimalOrZero, so unparsable text ranks as 0. The
                // other columns sort by high, volume, turnover, turnoverRate and limitUp.
                res = MathUtils.compareDecimal(parseDecimalOrZero(a.priceText), parseDecimalOrZero(b.priceText));
            } else if(sortColumn == 1005) {
                res = MathUtils.compareDecimal(a.high, b.high);
            } else if(sortColumn == 1006) {
                res = MathUtils.compareDecimal(a.volume, b.volume);
            } else if(sortColumn == 1007) {
                res = MathUtils.compareDecimal(a.turnover, b.turnover);
            } else if(sortColumn == 1003) {
                res = MathUtils.compareDecimal(a.turnoverRate, b.turnoverRate);
            } else if(sortColumn == 1008) {
                res = MathUtils.compareDecimal(a.limitUp, b.limitUp);
            } else {
                res = 0;
            }

            // Same direction rule as the detail adapter: only order 1 keeps the comparison's sign.
            if(getSortOrder() == 1) {
                return res;
            } else {
                return -res;
            }
        }

        @Override
        public void onBindItemView(View container, StockQuote data, int position) {
            Context context = container.getContext();
            UPAutoSizeTextView stockName = container.findViewById(R.id.un_market_stock_name);
            TextView code = container.findViewById(R.id.un_market_stock_code);

            if(data != null) {
                // Colors follow the ColorRules highlight, as in the detail adapter.
                boolean isRise = ColorRules.isHighlighted(context, data.market, data.code);
                String name = AppUtils.maskSensitive(data.name);
                stockName.setText(TextUtils.isEmpty(name) ? "--" : name);
                String stockCode = data.code;
                code.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(stockCode) ? "-" : stockCode, "******"));

                StockColorDrawableCache theme = RankListFragment.this.theme;
                stockName.setTextColor(isRise ? theme.getSecondaryColor(context) : theme.getPrimaryColor(context));
                code.setTextColor(isRise ? theme.getSemiTranslucentTextColor(context) : theme.getTranslucentTextColor(context));
            } else {
                // No row data gives "--" placeholders in the flat color.
                stockName.setText("--");
                code.setText("--");
                stockName.setTextColor(QuoteStyles.getFlatColor(context));
                code.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View container, StockQuote data, int position) {
            Context context = container.getContext();

            // Fills the six value cells found by their column tags. Index 0 is left to
            // onBindItemView.
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];
                View columnView = container.findViewWithTag(columnId);
                UPAutoSizeTextView txtValue = columnView.findViewById(R.id.un_common_stock_table_item_txt);
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                if(columnId == 1001) {
                    if(data != null) {
                        value = data.priceText;
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1005) {
                    if(data != null) {
                        // Column 1005 shows low and high joined by a hyphen, low first.
                        value = NumberFormatter.formatDecimal(data.low, 2, false) + "-" + NumberFormatter.formatDecimal(data.high, 2, false);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1006) {
                    if(data != null) {
                        value = String.valueOf(data.volume);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1007) {
                    if(data != null) {
                        // Turnover, like volume, is shown through String.valueOf without
                        // formatting.
                        value = String.valueOf(data.turnover);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1003) {
                    if(data != null) {
                        value = NumberFormatter.formatNumber(data.turnoverRate);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if(columnId == 1008) {
                    if(data != null) {
                        // The lower limit comes first, then the upper.
                        value = NumberFormatter.formatNumber(data.limitDown) + "-" + NumberFormatter.formatNumber(data.limitUp);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                }

                // Cells without the text view are skipped.
                if(txtValue != null) {
                    txtValue.setText(value);
                    txtValue.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.un_market_common_table_zd_item, parent, false);

            // 设置标题
            TextView lastTitleText = view.findViewById(R.id.un_common_stock_table_item_txt);
            lastTitleText.setText(getColumnTitle(context, columnIds[0]));
            // 链接
            view.findViewById(R.id.un_market_hot_list_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUrlHandler.openUrl(v.getContext(), "https://cdn.vendor.example/project/HelpCenter/help_market.html");
                }
            });

            // 设置此item视图的布局尺寸
            int columnId = columnIds[0];
            // Header size comes from the column 0 params, matching createItemLeftView.
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // Fixed left cell of each row, filled later by onBindItemView.
            View view = LayoutInflater.from(context).inflate(R.layout.un_market_stock_common_quote_info, parent, false);
            // 设置此item视图的布局尺寸
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            LayoutInflater inflater = LayoutInflater.from(context);
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];

                TextView headerView = (TextView)inflater.inflate(R.layout.un_market_stock_common_mask_sort_left, maskView, false);
                headerView.setText(getColumnTitle(context, columnId));
                ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
                maskView.addView(headerView, params);
                bindHeader(headerView, columnId);
            }
            // Runs only after the loop, so every title has gone through bindHeader before icons
            // are updated.
            updateHeaderIcons();
            return maskView;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for(int i=1; i<columnIds.length; i++) {
                int columnId = columnIds[i];
                View maskItem = inflater.inflate(R.layout.un_market_stock_table_zd_mask_view_item, maskView, false);
                // The tag must equal the column id that onBindItemExtra looks up.
                maskItem.setTag(columnId);
                ViewGroup.LayoutParams params = getColumnLayoutParams(columnId);
                maskView.addView(maskItem, params);
            }
            return maskView;
        }
    }
}
