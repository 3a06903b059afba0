/*
 * Shows a list of records in a table whose name column stays fixed while five data columns sit
 * beside it. It loads the records from the market API and re-sorts them when a column header is
 * tapped. initView builds the inner adapter, presets its sort and routes sort changes to
 * sortAndShow. loadData calls requestData, whose callback refills the shared rows list, switches
 * between the table, empty and error views, then sorts rows in place and hands them to the table.
 * The pull-to-refresh flag must be set through newInstance before initView runs, because only
 * initView reads it.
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
import app.market.data.QueryParams;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own row-click listener, registered in initView and handled by onItemClick.
 */
public class FixedColumnListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<Record> {
    private UPFixedColumnView<Record> columnTable;
    private UPEmptyView emptyView;
    private View loadingView;
    /**
     * One backing list shared by the request callback and sortAndShow. It is cleared and refilled
     * on each successful response and sorted in place, so the table is always handed this same
     * instance.
     */
    private List<Record> rows = new ArrayList<>();
    /**
     * Supplies the text colors used for the fixed left cells.
     */
    private StockColorDrawableCache theme = new StockColorDrawableCache();
    private SortableColumnAdapter<Record> tableAdapter;
    /**
     * Only newInstance sets this, and only configurePullToRefresh reads it during initView; the
     * default false leaves pull-to-refresh off.
     */
    private boolean pullToRefreshEnabled = false;

    private void configurePullToRefresh() {
        // When enabled, the table's built-in pull view may be pulled only from the top, and it is
        // registered as the fragment's refresh view.
        if (pullToRefreshEnabled) {
            UPPullToRefreshBase pullToRefreshView = columnTable.getPullToRefreshView();
            pullToRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
            setRefreshView(pullToRefreshView);
        }
    }

    /**
     * Describes the six columns. columnIds[0] is the fixed left column and the remaining five ids
     * form the scrolling part. Each id is matched separately to a title, a comparator branch, a
     * width weight and a cell binding.
     */
    private class ColumnTableAdapter extends SortableColumnAdapter<Record> {
        /**
         * Order matters: index 0 is the fixed column, and the loops in onBindItemExtra,
         * createLeftMaskView and createRightMaskView start at 1 and lay out the other columns in
         * this order.
         */
        private int[] columnIds = new int[]{1, 2002, 2001, 2003, 2004, 2005};

        /**
         * Maps a column id to its header text; an id not listed here yields an empty title.
         */
        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.column_name);
            } else if (columnId == 2002) {
                return context.getString(StringRes.column_rating);
            } else if (columnId == 2001) {
                return context.getString(StringRes.column_genre);
            } else if (columnId == 2003) {
                return context.getString(StringRes.column_pages);
            } else if (columnId == 2004) {
                return context.getString(StringRes.column_shelf);
            } else if (columnId == 2005) {
                return context.getString(StringRes.column_slot);
            }
            return "";
        }

        @Override
        public int compareByColumn(Record r1, Record r2, int columnId) {
            int result = 0;
            if (columnId == 2002) {
                result = MathUtils.compareDoubles(r1.rating, r2.rating);
            } else if (columnId == 2001) {
                // Genre is held as text, so it is parsed first; a non-numeric or null genre counts
                // as 0 and sorts together with a real 0.
                result = MathUtils.compareInts(parseIntOrZero(r1.genre), parseIntOrZero(r2.genre));
            } else if (columnId == 2003) {
                result = MathUtils.compareInts(r1.pages, r2.pages);
            } else if (columnId == 2004) {
                result = MathUtils.compareInts(r1.shelf, r2.shelf);
            } else if (columnId == 2005) {
                result = MathUtils.compareInts(r1.slot, r2.slot);
            }
            return getSortOrder() == 1 ? result : -result;
        }

        @Override
        public void onBindItemView(View itemView, Record record, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView titleView = (UPAutoSizeTextView) itemView.findViewById(IdRes.item_name);
            TextView priceView = (TextView) itemView.findViewById(IdRes.item_code);
            if (record != null) {
                boolean highlight = ColorRules.isHighlighted(context, record.index, record.title);
                String author = AppUtils.maskSensitive(record.author);
                titleView.setText(!TextUtils.isEmpty(author) ? author : "--");
                String title = record.title;
                // An empty title becomes "-" before masking, and "******" is handed to
                // maskOrDefault as its fallback.
                if (TextUtils.isEmpty(title)) {
                    title = "-";
                }
                priceView.setText(AppUtils.maskOrDefault(title, "******"));
                titleView.setTextColor(highlight ? theme.getSecondaryColor(context) : theme.getPrimaryColor(context));
                priceView.setTextColor(highlight ? theme.getSemiTranslucentTextColor(context) : theme.getTranslucentTextColor(context));
            } else {
                titleView.setText("--");
                priceView.setText("--");
                titleView.setTextColor(QuoteStyles.getFlatColor(context));
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onBindItemExtra(View itemView, Record record, int position) {
            Context context = itemView.getContext();
            // Starts at 1 to skip the fixed name column, which onBindItemView fills.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View container = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView textView = (UPAutoSizeTextView) container.findViewById(IdRes.cell_text);

                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (columnId == 2002) {
                    if (record != null) {
                        value = QuoteStyles.formatValue(record.rating, 3);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 2001) {
                    if (record != null) {
                        value = String.valueOf(record.genre);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 2003) {
                    if (record != null) {
                        // Only a pages value of exactly 2 picks the first string; every other
                        // value, including 0 and negatives, picks the second.
                        value = record.pages == 2 ? getString(StringRes.pages_value_two) : getString(StringRes.pages_value_other);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 2004) {
                    if (record != null) {
                        // Copies and shelf share one cell through a format string, yet sorting
                        // this column compares shelf alone.
                        value = getString(StringRes.copies_shelf_format, String.valueOf(record.copies), String.valueOf(record.shelf));
                        color = theme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 2005) {
                    if (record != null) {
                        value = NumberFormatter.formatNumber(record.slot);
                        color = theme.getPrimaryTextColorValue(context);
                    }
                }
                // A cell layout without a cell_text view is left as is instead of failing.
                if (textView != null) {
                    textView.setText(value);
                    textView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(LayoutRes.fixed_column_left_header, parent, false);
            TextView titleView = (TextView) view.findViewById(IdRes.header_title);
            titleView.setText(getColumnTitle(context, columnIds[0]));
            View helpView = view.findViewById(IdRes.header_help);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    SchemeUrlHandler.openUrl(context, "https://cdn.market-help.example/project/HelpCenter/help_market.html");
                }
            });
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(LayoutRes.fixed_column_left_item, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView sortView = (TextView) inflater.inflate(LayoutRes.fixed_column_header_cell, container, false);
                sortView.setText(getColumnTitle(context, columnId));
                container.addView(sortView, getColumnLayoutParams(columnId));
                registerSortHeader(sortView, columnId);
            }
            updateHeaderIcons();
            return container;
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.28f;
            } else if (columnId == 2004) {
                return 0.5f;
            } else if (columnId == 2005) {
                return 0.3f;
            }
            return 0.24f;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View userView = inflater.inflate(LayoutRes.fixed_column_item_cell, container, false);
                userView.setTag(columnId);
                container.addView(userView, getColumnLayoutParams(columnId));
            }
            return container;
        }
    }

    /**
     * Sorts rows in place with the adapter as comparator, then always passes the list to the
     * table. Sorting is skipped for an empty list or when the sort order is 0, which leaves rows
     * in the order the response gave them.
     */
    private void sortAndShow() {
        if (!rows.isEmpty() && tableAdapter.getSortOrder() != 0) {
            Collections.sort(rows, tableAdapter);
        }
        columnTable.setData(rows);
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects: "12" gives 12, while "12.5", "abc" or null
     * give 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fixed_column_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.fixed_column_list_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        columnTable = (UPFixedColumnView<Record>) rootView.findViewById(IdRes.fixed_column_view);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.fixed_column_empty);
        loadingView = rootView.findViewById(IdRes.fixed_column_loading);
        tableAdapter = new ColumnTableAdapter();
        tableAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        tableAdapter.setSortColumn(1001);
        tableAdapter.setSortOrder(2);
        tableAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortAndShow();
            }
        });
        columnTable.setAdapter(tableAdapter);
        columnTable.setMaskEnable(true);
        columnTable.setItemClickListener(this);
        configurePullToRefresh();
        columnTable.rebuildLayout(false);
    }

    /**
     * Fetches the records asynchronously. On success the rows are replaced even by an empty
     * result, and the empty view or the table is shown before sortAndShow. On failure the error
     * view appears only when no rows are loaded, so a failed refresh keeps the old table.
     */
    private void requestData() {
        QueryParams options = new QueryParams(47, null);
        final Context context = getContext();
        MarketApi.requestYyData(context, options, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A response that arrives after the fragment stops being resumed is dropped
                // entirely, finishRefresh included, so no views are touched after the user leaves.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<Record> rs = dataSet.getRecords();
                    rows.clear();
                    if (rs != null && !rs.isEmpty()) {
                        rows.addAll(rs);
                    }
                    if (rows.isEmpty()) {
                        showEmptyState();
                    } else {
                        showTable();
                    }
                    sortAndShow();
                } else if (rows.isEmpty()) {
                    showRequestError();
                }
                finishRefresh();
            }
        });
    }

    private void showTable() {
        columnTable.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        columnTable.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Network-error state with a retry action that shows the loading view and calls requestData
     * again; this path requests only when the user taps it.
     */
    private void showRequestError() {
        columnTable.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.retry_text), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnTable.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The only place pullToRefreshEnabled is set; a fragment made with the plain constructor keeps
     * it false.
     */
    public static FixedColumnListFragment newInstance(boolean pullToRefreshEnabled) {
        FixedColumnListFragment fragment = new FixedColumnListFragment();
        fragment.pullToRefreshEnabled = pullToRefreshEnabled;
        return fragment;
    }

    @Override
    public void loadData(int loadType) {
        if (loadType == 1) {
            columnTable.refreshData();
            requestData();
        } else if (loadType == 2) {
            requestData();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onItemClick(View view, List<Record> stockly, int position) {
        if (stockly != null && !stockly.isEmpty()) {
            ArrayList<StockData> pageStocks = new ArrayList<>();
            for (Record s : stockly) {
                pageStocks.add(new StockData(s.index, s.genre));
            }
            MarketIntents.startStockList(getContext(), pageStocks, position);
        }
    }
}
