/*
 * Shows one tab of stock notices in a table with a fixed name column and scrolling value columns.
 * initView reads the expand switch and the selected tab from a parent ThemeBoardFragment and
 * builds an adapter whose columns depend on type and on supportExpand. loadData(1) applies any
 * pending changes and calls requestData. Its callback replaces items, chooses the content or empty
 * view and calls refreshData, which sorts items with the adapter as comparator before handing them
 * to the column view. setSupportExpand and setSortType act at once while the fragment is resumed;
 * otherwise they set flags that the next loadData(1) applies.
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

import androidx.fragment.app.Fragment;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.topic.PriceChangeViews;
import app.market.topic.ThemeBoardFragment;
import app.market.ui2.SortableColumnAdapter;
import app.res.R;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.stock.model.StockNotice2;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import model2.StockBase;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockListFragment2 extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockNotice2> {

    /**
     * Set only through newInstance. It picks the adapter class, the default sort column and the
     * page name, and requestData sends it as the query's single id.
     */
    private int type;
    /**
     * Set in onAttach only when the parent fragment is a ThemeBoardFragment, and cleared in
     * onDetach. While it is null, the helpers below fall back to no expansion and sort type 0.
     */
    private ThemeBoardFragment parentHost;
    /**
     * Created in initView. Every request uses id 0, which is the id cancelRequests cancels.
     */
    private QuoteRequestManager loader;
    /**
     * The one list the column view shows. A first-page response replaces its contents, and
     * refreshData sorts it in place.
     */
    private List<StockNotice2> items = new ArrayList<>();
    private UPFixedColumnView<StockNotice2> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private SortableColumnAdapter<StockNotice2> adapter;
    private StockColorDrawableCache colorConfig = new StockColorDrawableCache();

    /**
     * When true, both adapters add the limit-days (5001) and limit-reason (5002) columns.
     */
    private boolean supportExpand = false;
    /**
     * Sent as the query limit. It starts from the parent's selected tab and is changed by
     * setSortType.
     */
    private int sortType = 0;

    /**
     * Set when setSupportExpand is called while the fragment is not resumed. loadData(1) then
     * rebuilds the adapter and clears the flag.
     */
    private boolean pendingExpandUpdate = false;
    /**
     * Set when setSortType is called while the fragment is not resumed. loadData(1) then clears
     * items and shows loading before it requests.
     */
    private boolean pendingReload = false;

    public static StockListFragment2 newInstance(int type) {
        StockListFragment2 fragment = new StockListFragment2();
        fragment.type = type;
        return fragment;
    }

    private boolean parentSupportsExpand() {
        return parentHost != null && parentHost.isSwitchOn();
    }

    private int readParentSortType() {
        return parentHost != null ? parentHost.getSelectedTab() : 0;
    }

    /**
     * Builds a new adapter each time it is called. layoutChanged is false on the first build from
     * initView and true when the column set changes after an expand toggle.
     */
    private void setupAdapter(Context ctx, boolean layoutChanged) {
        // Type 0 gets the adapter with the correlation column (4003) and sorts by it. Other types
        // sort by change rate (4). Sort order 2 means descending, because compareByColumn treats only
        // 1 as ascending.
        if (type == 0) adapter = new ExpandedColumnAdapter(supportExpand);
        else adapter = new SimpleColumnAdapter(supportExpand);
        // Column widths are derived from the full screen width.
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(ctx));
        if (type == 0) adapter.setSortColumn(4003);
        else adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        // A header tap only re-sorts the rows already loaded. No new request is sent.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                StockListFragment2.this.refreshData();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(supportExpand);
        columnView.rebuildLayout(layoutChanged);
    }

    /**
     * Adapter for every type except 0. It shows the name, change rate, market cap and limit-sales
     * columns, and adds limit days and limit reason when expanded. Index 0 of columnKeys is the
     * fixed column.
     */
    private class SimpleColumnAdapter extends SortableColumnAdapter<StockNotice2> implements View.OnClickListener {
        private int[] columnKeys;

        SimpleColumnAdapter(boolean s) {
            if (s) {
                columnKeys = new int[]{1, 4, 4001, 4002, 5001, 5002};
            } else {
                columnKeys = new int[]{1, 4, 4001, 4002};
            }
        }

        /**
         * Any unknown key gives an empty title.
         */
        private String getColumnTitle(Context ctx, int col) {
            if (col == 1) return ctx.getString(R.string.up_market_stock_name);
            if (col == 4) return ctx.getString(R.string.up_stock_change_rate);
            if (col == 4001) return ctx.getString(R.string.up_stock_market_cap);
            if (col == 4002) return ctx.getString(R.string.up_stock_limit_sale_num);
            if (col == 4003) return ctx.getString(R.string.up_stock_correlation);
            if (col == 5001) return ctx.getString(R.string.up_stock_limit_days);
            if (col == 5002) return ctx.getString(R.string.up_stock_limit_reason);
            return "";
        }

        /**
         * Relative column weights. For example, the unexpanded simple table totals 0.28 + 0.24 +
         * 0.24 + 0.3 = 1.06.
         */
        @Override
        public float getColumnWeight(int col) {
            if (col == 1) return 0.28F;
            if (col == 4002) return 0.3F;
            if (col == 5001) return 0.25F;
            if (col == 5002) return 0.25F;
            return 0.24F;
        }

        @Override
        public int compareByColumn(StockNotice2 f, StockNotice2 s, int col) {
            int result = 0;
            if (col == 4) {
                result = AppUtils.compareWithEpsilon(f.changeRatio, s.changeRatio);
            } else if (col == 4001) {
                result = AppUtils.compareLong(f.marketCap, s.marketCap);
            } else if (col == 4003) {
                result = AppUtils.compareLong(f.correlation, s.correlation);
            } else if (col == 5001) {
                result = AppUtils.compareLong(f.limitDays, s.limitDays);
            } else if (col == 5002) {
                result = AppUtils.compareLong(f.orderMoney, s.orderMoney);
            }
            // sort order 1 is ascending, anything else descending
            return getSortOrder() == 1 ? result : -result;
        }

        @Override
        public void onBindMaskView(View parent, StockNotice2 item) {
            Context ctx = StockListFragment2.this.getContext();
            TextView leftTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_left);
            TextView centerTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_center);
            TextView rightTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_right);
            PriceChangeViews.bindChangeViews(ctx, item == null ? 0 : item.limitType, item == null ? 0 : item.limitDays,
                    item == null ? 0 : item.orderMoney, item == null ? 0 : item.orderNum, leftTv, centerTv, rightTv);
        }

        @Override
        public void onBindItemView(View parent, StockNotice2 item, int col) {
            Context ctx = parent.getContext();
            UPAutoSizeTextView tv = (UPAutoSizeTextView) parent.findViewById(R.id.up_stock_name);
            if (item != null) {
                boolean gray = ColorRules.isGray(ctx, item.market, item.code);
                tv.setText(!TextUtils.isEmpty(item.name) ? item.name : "--");
                tv.setTextColor(gray ? colorConfig.getSecondaryColor(ctx) : colorConfig.getPrimaryColor(ctx));
            } else {
                tv.setText("--");
                tv.setTextColor(QuoteStyles.getFlatColor(ctx));
            }
        }

        @Override
        public void onBindItemExtra(View parent, StockNotice2 item, int col) {
            Context ctx = parent.getContext();
            // Index 0 is always the fixed name column (key 1), which onBindItemView draws, so only
            // the scrolling value columns are walked here.
            for (int i = 1; i < columnKeys.length; i++) {
                int key = columnKeys[i];
                // Relies on the Integer tag that createRightMaskView puts on each cell.
                // findViewWithTag matches with equals, so the boxed key finds it.
                View cell = parent.findViewWithTag(key);
                UPAutoSizeTextView tv = (UPAutoSizeTextView) cell.findViewById(R.id.up_stock_value);
                // These defaults stay in place when item is null, so an empty row shows "-" in the
                // flat color.
                int color = QuoteStyles.getFlatColor(ctx);
                String text = "-";
                if (key == 4) {
                    if (item != null) {
                        text = QuoteFormatter.formatChangeRate(item.changeRatio, item.changeRatio);
                        color = QuoteStyles.getColorByValue(ctx, item.changeRatio);
                    }
                } else if (key == 4001) {
                    if (item != null) {
                        text = String.valueOf(item.marketCap);
                        color = colorConfig.getSecondaryTextColor(ctx);
                    }
                } else if (key == 4002) {
                    // The limit-sales cell has its own layout. It shows the related stock's name
                    // and change rate instead of using the shared value text.
                    UPAutoSizeTextView tvName = cell.findViewById(R.id.up_stock_limit_sales_num_stock);
                    TextView tvValue = cell.findViewById(R.id.up_stock_limit_sales_num_value);
                    StockBase relatedStock = item == null ? null : item.relatedStock;
                    String relatedValue = "-";
                    int relatedValueColor = QuoteStyles.getFlatColor(ctx);
                    if (relatedStock != null) {
                        if (!TextUtils.isEmpty(relatedStock.name)) {
                            text = relatedStock.name;
                        }
                        color = colorConfig.getPrimaryTextColorValue(ctx);
                        relatedValue = QuoteFormatter.formatChangeRate(relatedStock.changeRatio, relatedStock.changeRatio);
                        relatedValueColor = QuoteStyles.getColorByValue(ctx, relatedStock.changeRatio);
                    }
                    tvName.setText(text);
                    tvName.setTextColor(color);
                    tvValue.setText(relatedValue);
                    tvValue.setTextColor(relatedValueColor);
                    // The related stock is stored on the tappable area so that onClick can open
                    // it. Storing null clears the stock left by a row this cell showed earlier.
                    cell.findViewById(R.id.up_stock_ll_left).setTag(relatedStock);
                } else if (key == 4003) {
                    if (item != null) {
                        text = String.valueOf(item.correlation);
                        color = colorConfig.getPrimaryTextColorValue(ctx);
                    }
                } else if (key == 5001) {
                    if (item != null) {
                        text = String.valueOf(item.limitDays);
                        color = QuoteStyles.getColorByValue(ctx, item.limitDays);
                    }
                } else if (key == 5002) {
                    if (item != null) {
                        text = String.valueOf(item.orderMoney);
                        color = QuoteStyles.getUpColor(ctx);
                    }
                }
                // Cell layouts without an up_stock_value view, like the limit-sales cell, give
                // null here and are skipped.
                if (tv != null) {
                    tv.setText(text);
                    tv.setTextColor(color);
                }
            }
        }

        @Override
        public View createMaskView(Context ctx) {
            return LayoutInflater.from(ctx).inflate(R.layout.up_market_stock_column_mask_view, null);
        }

        @Override
        public View createItemView(Context ctx, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            TextView tv = (TextView) inflater.inflate(R.layout.up_market_stock_column_header, parent, false);
            tv.setText(getColumnTitle(ctx, columnKeys[0]));
            tv.setLayoutParams(getColumnLayoutParams(columnKeys[0]));
            return tv;
        }

        @Override
        public View createItemLeftView(Context ctx, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(R.layout.up_market_stock_column_name_cell, parent, false);
            // The name cell's extra line is not used in this table.
            view.findViewById(R.id.up_stock_name_extra).setVisibility(View.GONE);
            view.setLayoutParams(getColumnLayoutParams(columnKeys[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context ctx) {
            LinearLayout ll = new LinearLayout(ctx);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (int i = 1; i < columnKeys.length; i++) {
                int col = columnKeys[i];
                TextView tv = (TextView) inflater.inflate(R.layout.up_market_stock_column_single_header, null);
                tv.setText(getColumnTitle(ctx, col));
                ll.addView(tv, getColumnLayoutParams(col));
                // The limit-sales header is not bound for sorting because compareByColumn has no rule
                // for 4002. Icons are refreshed once, after all headers are bound.
                if (col != 4002) {
                    bindHeader(tv, col);
                }
            }
            updateHeaderIcons();
            return ll;
        }

        @Override
        public void onClick(View v) {
            StockBase sd = (StockBase) v.getTag();
            if (sd != null) {
                AppRouter.openStock(StockListFragment2.this.getContext(), sd.market, sd.code);
            }
        }

        @Override
        public View createRightMaskView(Context ctx) {
            LinearLayout ll = new LinearLayout(ctx);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (int i = 1; i < columnKeys.length; i++) {
                int col = columnKeys[i];
                View view;
                if (col == 4002) {
                    view = inflater.inflate(R.layout.up_market_stock_column_limit_sales_num_cell, ll, false);
                    view.findViewById(R.id.up_stock_ll_left).setOnClickListener(this);
                } else {
                    view = inflater.inflate(R.layout.up_market_stock_column_cell, ll, false);
                }
                // onBindItemExtra finds each cell by this Integer tag.
                view.setTag(Integer.valueOf(col));
                ll.addView(view, getColumnLayoutParams(col));
            }
            return ll;
        }
    }

    /**
     * Adapter used for type 0. It has the same behavior as SimpleColumnAdapter, but its columns
     * always include correlation (4003), the column setupAdapter sorts type 0 by.
     */
    private class ExpandedColumnAdapter extends SortableColumnAdapter<StockNotice2> implements View.OnClickListener {
        private int[] columnKeys;

        ExpandedColumnAdapter(boolean s) {
            if (s) {
                columnKeys = new int[]{1, 4, 4001, 4002, 4003, 5001, 5002};
            } else {
                columnKeys = new int[]{1, 4, 4001, 4002, 4003};
            }
        }

        private String getColumnTitle(Context ctx, int col) {
            if (col == 1) return ctx.getString(R.string.up_market_stock_name);
            if (col == 4) return ctx.getString(R.string.up_stock_change_rate);
            if (col == 4001) return ctx.getString(R.string.up_stock_market_cap);
            if (col == 4002) return ctx.getString(R.string.up_stock_limit_sale_num);
            if (col == 4003) return ctx.getString(R.string.up_stock_correlation);
            if (col == 5001) return ctx.getString(R.string.up_stock_limit_days);
            if (col == 5002) return ctx.getString(R.string.up_stock_limit_reason);
            return "";
        }

        @Override
        public float getColumnWeight(int col) {
            if (col == 1) return 0.28F;
            if (col == 4002) return 0.3F;
            if (col == 5001) return 0.25F;
            if (col == 5002) return 0.25F;
            return 0.24F;
        }

        @Override
        public int compareByColumn(StockNotice2 f, StockNotice2 s, int col) {
            int result = 0;
            if (col == 4) {
                result = AppUtils.compareWithEpsilon(f.changeRatio, s.changeRatio);
            } else if (col == 4001) {
                result = AppUtils.compareLong(f.marketCap, s.marketCap);
            } else if (col == 4003) {
                result = AppUtils.compareLong(f.correlation, s.correlation);
            } else if (col == 5001) {
                result = AppUtils.compareLong(f.limitDays, s.limitDays);
            } else if (col == 5002) {
                result = AppUtils.compareLong(f.orderMoney, s.orderMoney);
            }
            // sort order 1 is ascending, anything else descending
            return getSortOrder() == 1 ? result : -result;
        }

        @Override
        public void onBindMaskView(View parent, StockNotice2 item) {
            Context ctx = StockListFragment2.this.getContext();
            TextView leftTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_left);
            TextView centerTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_center);
            TextView rightTv = (TextView) parent.findViewById(R.id.up_market_stock_notice_summary_right);
            PriceChangeViews.bindChangeViews(ctx, item == null ? 0 : item.limitType, item == null ? 0 : item.limitDays,
                    item == null ? 0 : item.orderMoney, item == null ? 0 : item.orderNum, leftTv, centerTv, rightTv);
        }

        @Override
        public void onBindItemView(View parent, StockNotice2 item, int col) {
            Context ctx = parent.getContext();
            UPAutoSizeTextView tv = (UPAutoSizeTextView) parent.findViewById(R.id.up_stock_name);
            if (item != null) {
                boolean gray = ColorRules.isGray(ctx, item.market, item.code);
                tv.setText(!TextUtils.isEmpty(item.name) ? item.name : "--");
                tv.setTextColor(gray ? colorConfig.getSecondaryColor(ctx) : colorConfig.getPrimaryColor(ctx));
            } else {
                tv.setText("--");
                tv.setTextColor(QuoteStyles.getFlatColor(ctx));
            }
        }

        @Override
        public void onBindItemExtra(View parent, StockNotice2 item, int col) {
            Context ctx = parent.getContext();
            // Index 0 is always the fixed name column (key 1), which onBindItemView draws, so only
            // the scrolling value columns are walked here.
            for (int i = 1; i < columnKeys.length; i++) {
                int key = columnKeys[i];
                View cell = parent.findViewWithTag(key);
                UPAutoSizeTextView tv = (UPAutoSizeTextView) cell.findViewById(R.id.up_stock_value);
                int color = QuoteStyles.getFlatColor(ctx);
                String text = "-";
                if (key == 4) {
                    if (item != null) {
                        text = QuoteFormatter.formatChangeRate(item.changeRatio, item.changeRatio);
                        color = QuoteStyles.getColorByValue(ctx, item.changeRatio);
                    }
                } else if (key == 4001) {
                    if (item != null) {
                        text = String.valueOf(item.marketCap);
                        color = colorConfig.getSecondaryTextColor(ctx);
                    }
                } else if (key == 4002) {
                    // As in the simple adapter, this cell shows the related stock's name and
                    // change rate and keeps that stock as the tap target's tag.
                    UPAutoSizeTextView tvName = cell.findViewById(R.id.up_stock_limit_sales_num_stock);
                    TextView tvValue = cell.findViewById(R.id.up_stock_limit_sales_num_value);
                    StockBase relatedStock = item == null ? null : item.relatedStock;
                    String relatedValue = "-";
                    int relatedValueColor = QuoteStyles.getFlatColor(ctx);
                    if (relatedStock != null) {
                        if (!TextUtils.isEmpty(relatedStock.name)) {
                            text = relatedStock.name;
                        }
                        color = colorConfig.getPrimaryTextColorValue(ctx);
                        relatedValue = QuoteFormatter.formatChangeRate(relatedStock.changeRatio, relatedStock.changeRatio);
                        relatedValueColor = QuoteStyles.getColorByValue(ctx, relatedStock.changeRatio);
                    }
                    tvName.setText(text);
                    tvName.setTextColor(color);
                    tvValue.setText(relatedValue);
                    tvValue.setTextColor(relatedValueColor);
                    cell.findViewById(R.id.up_stock_ll_left).setTag(relatedStock);
                } else if (key == 4003) {
                    if (item != null) {
                        text = String.valueOf(item.correlation);
                        color = colorConfig.getPrimaryTextColorValue(ctx);
                    }
                } else if (key == 5001) {
                    if (item != null) {
                        text = String.valueOf(item.limitDays);
                        color = QuoteStyles.getColorByValue(ctx, item.limitDays);
                    }
                } else if (key == 5002) {
                    if (item != null) {
                        text = String.valueOf(item.orderMoney);
                        color = QuoteStyles.getUpColor(ctx);
                    }
                }
                if (tv != null) {
                    tv.setText(text);
                    tv.setTextColor(color);
                }
            }
        }

        @Override
        public View createMaskView(Context ctx) {
            return LayoutInflater.from(ctx).inflate(R.layout.up_market_stock_column_mask_view, null);
        }

        @Override
        public View createItemView(Context ctx, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            TextView tv = (TextView) inflater.inflate(R.layout.up_market_stock_column_header, parent, false);
            tv.setText(getColumnTitle(ctx, columnKeys[0]));
            tv.setLayoutParams(getColumnLayoutParams(columnKeys[0]));
            return tv;
        }

        @Override
        public View createItemLeftView(Context ctx, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(R.layout.up_market_stock_column_name_cell, parent, false);
            view.findViewById(R.id.up_stock_name_extra).setVisibility(View.GONE);
            view.setLayoutParams(getColumnLayoutParams(columnKeys[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context ctx) {
            LinearLayout ll = new LinearLayout(ctx);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (int i = 1; i < columnKeys.length; i++) {
                int col = columnKeys[i];
                TextView tv = (TextView) inflater.inflate(R.layout.up_market_stock_column_single_header, null);
                tv.setText(getColumnTitle(ctx, col));
                ll.addView(tv, getColumnLayoutParams(col));
                // The limit-sales header is not bound for sorting because compareByColumn has no rule
                // for 4002. Icons are refreshed once, after all headers are bound.
                if (col != 4002) {
                    bindHeader(tv, col);
                }
            }
            updateHeaderIcons();
            return ll;
        }

        @Override
        public void onClick(View v) {
            StockBase sd = (StockBase) v.getTag();
            if (sd != null) {
                AppRouter.openStock(StockListFragment2.this.getContext(), sd.market, sd.code);
            }
        }

        @Override
        public View createRightMaskView(Context ctx) {
            LinearLayout ll = new LinearLayout(ctx);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (int i = 1; i < columnKeys.length; i++) {
                int col = columnKeys[i];
                View view;
                if (col == 4002) {
                    view = inflater.inflate(R.layout.up_market_stock_column_limit_sales_num_cell, ll, false);
                    view.findViewById(R.id.up_stock_ll_left).setOnClickListener(this);
                } else {
                    view = inflater.inflate(R.layout.up_market_stock_column_cell, ll, false);
                }
                // onBindItemExtra finds each cell by this Integer tag.
                view.setTag(Integer.valueOf(col));
                ll.addView(view, getColumnLayoutParams(col));
            }
            return ll;
        }
    }

    /**
     * Sort order 0 leaves items in the order the server sent them. A non-zero order sorts in place
     * by the adapter's current column, and the same list is then handed to the column view.
     */
    private void refreshData() {
        if (!items.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(items, adapter);
        }
        columnView.setData(items);
    }

    /**
     * Exactly one of the table, the empty view and the loading view is left visible by each of
     * these four state methods.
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

    private void showError() {
        columnView.setVisibility(View.GONE);
        // The retry button cancels any pending request, shows loading and requests again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.up_error_network_retry_msg), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockListFragment2.this.cancelRequests();
                StockListFragment2.this.showLoading();
                StockListFragment2.this.requestData();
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
     * Sends the tab type as the single id and sortType as the limit. It uses request id 0 so that
     * cancelRequests can stop it.
     */
    private void requestData() {
        QueryParams params = new QueryParams();
        params.setSingleId(type);
        params.setLimit(sortType);
        loader.requestType25(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Responses that arrive after the fragment has left the resumed state are dropped.
                if (!StockListFragment2.this.isResumedState()) return;
                if (response.isFirstPage()) {
                    if (StockListFragment2.this.parentHost != null) {
                        // Passes the response total on to the parent host.
                        StockListFragment2.this.parentHost.setSelectedDate(response.getTotal());
                    }
                    List<StockNotice2> notices = response.getNotices();
                    // The list is replaced, not appended to. A null or empty notice list leaves it
                    // empty, so the empty view is shown.
                    items.clear();
                    if (notices != null && !notices.isEmpty()) {
                        items.addAll(notices);
                    }
                    if (items.isEmpty()) {
                        StockListFragment2.this.showEmpty();
                    } else {
                        StockListFragment2.this.showContent();
                    }
                    StockListFragment2.this.refreshData();
                } else if (items.isEmpty()) {
                    StockListFragment2.this.showError();
                }
            }
        });
    }

    private void cancelRequests() {
        loader.cancelRequest(0);
    }

    @Override
    public void onPauseHook() {
        // Stops the in-flight request when the page pauses. The callback's resumed check covers
        // any response that still arrives.
        cancelRequests();
    }

    @Override
    public void onItemClick(View view, List<StockNotice2> list, int position) {
        if (list == null || list.isEmpty()) return;
        ArrayList<StockData> allStocks = new ArrayList<>();
        for (StockNotice2 item : list) {
            allStocks.add(new StockData(item.market, item.code));
        }
        MarketIntents.startStockList(getContext(), allStocks, position);
    }

    public void setSupportExpand(boolean expand) {
        // When resumed, the adapter is rebuilt with the new column set and the current items are
        // shown again without a new request.
        supportExpand = expand;
        if (isResumedState()) {
            setupAdapter(getContext(), true);
            columnView.setData(items);
        } else {
            pendingExpandUpdate = true;
        }
    }

    public void setSortType(int sort) {
        // The sort type is part of the query, so a change drops the current rows and fetches again
        // instead of re-sorting locally.
        sortType = sort;
        if (isResumedState()) {
            cancelRequests();
            items.clear();
            showLoading();
            requestData();
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // parentHost is only set when this fragment is nested in a ThemeBoardFragment.
        Fragment parent = getParentFragment();
        if (parent instanceof ThemeBoardFragment) {
            parentHost = (ThemeBoardFragment) parent;
        }
    }

    @Override
    public void onDetach() {
        parentHost = null;
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.up_market_stock_notice_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        if (type == 0) return context.getString(R.string.up_track_page_hot_topic6);
        if (type == 1) return context.getString(R.string.up_track_page_hot_topic7);
        if (type == 2) return context.getString(R.string.up_track_page_hot_topic8);
        if (type == 3) return context.getString(R.string.up_track_page_hot_topic9);
        if (type == 4) return context.getString(R.string.up_track_page_hot_topic10);
        return "";
    }

    @Override
    public void initView(View rootView) {
        Context ctx = getContext();
        loader = new QuoteRequestManager(ctx, 10000);
        columnView = (UPFixedColumnView<StockNotice2>) rootView.findViewById(R.id.up_stock_notice_column_view);
        emptyView = (UPEmptyView) rootView.findViewById(R.id.up_market_stock_notice_empty_view);
        loadingView = rootView.findViewById(R.id.up_market_stock_notice_loading_view);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        supportExpand = parentSupportsExpand();
        sortType = readParentSortType();
        setupAdapter(ctx, false);
    }

    @Override
    public void loadData(int type2) {
        if (type2 == 1) {
            if (pendingExpandUpdate) {
                setupAdapter(getContext(), true);
                columnView.setData(items);
                pendingExpandUpdate = false;
            } else {
                // With no pending expand change, the existing rows are just redrawn.
                columnView.refreshData();
            }
            if (pendingReload) {
                // A pending sort change drops the old rows and shows loading before the new
                // request.
                items.clear();
                showLoading();
                pendingReload = false;
            }
            requestData();
        } else if (type2 == 2) {
            cancelRequests();
            requestData();
        }
    }
}
