/*
 * Shows a table of related stocks for the page's current stock, with a trade-date picker and a
 * switch that adds two extra columns. loadData, setPageStock, the date picker and the error retry
 * all lead to loadStockList, whose first-page response fills stockList and calls refreshTable.
 * refreshTable sorts the rows, binds them and then fetches per-row details into stockDetailMap. A
 * separate indicator request fills indicatorMap, which drives the name badges and lifts ranked
 * rows when sorting by change ratio. Pending requests are grouped by tag (apiClient 0 and 1,
 * requester 0), so each group can be cancelled on reload, on scroll and on pause.
 */
package market.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import drawable.BadgeDrawable;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.topic.PriceChangeViews;
import app.market.ui2.SortableColumnAdapter;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;
import app.ui3.CallbackBaseActivity;
import app.ui3.SupportChecker;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.StockBase;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockListFragment2 extends CallbackBaseActivity implements UPFixedColumnView.ItemClickListener<StockQuote>,
        View.OnClickListener, DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so the expand choice is shared by every instance and outlives this page for the life
     * of the process; setupTable reads it to pick the column set.
     */
    private static boolean supportExpand = false;

    private TextView dateText;
    private View switchRow;
    private SwitchCompat supportSwitch;

    private UPFixedColumnView<StockQuote> stockTable;
    private UPEmptyView emptyView;
    private View loadingView;

    private RecyclerView tableListView;
    private LinearLayoutManager layoutManager;

    private SortableColumnAdapter<StockQuote> tableAdapter;

    private QuoteRequestManager apiClient;

    /**
     * Sends the detail (requestStockHq) and updateCodes requests, all under tag 0, so
     * cancelQuoteRequests drops every one of them at once.
     */
    private MarketRequester requester;

    /**
     * Indicator values keyed by "market_code", replaced wholesale by each first-page indicator
     * response. Values of 20 or less also change the sort order of the change-ratio column.
     */
    private Map<String, Integer> indicatorMap = new HashMap<>();
    /**
     * Rows in display order; refreshTable sorts this list in place and hands it to the table.
     */
    private List<StockQuote> stockList = new ArrayList<>();

    /**
     * Per-row details keyed by "market_code". Entries are only added or replaced, so a row keeps
     * its last details across list reloads until a newer response overwrites them.
     */
    private Map<String, StockData> stockDetailMap = new HashMap<>();

    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();


    /**
     * Passed to the list request as its limit. onDateSet stores the chosen date key here, so
     * changing the date reloads the list.
     */
    private int sortType = 0;
    /**
     * Trade date as a yyyyMMdd key, 0 until the first valid date is set; calendar holds the same
     * day so the picker opens on it.
     */
    private int tradeDate = 0;
    private Calendar calendar = Calendar.getInstance();

    /**
     * True while the list is being scrolled. loadStockDetails returns early in that state, so no
     * detail request is sent mid-scroll.
     */
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_list_fragment;
    }

    @Override
    public void initView(View root) {
        Context context = getContext();
        requester = new MarketRequester(context);
        // Tag 0 on this client is used by the indicator request and tag 1 by the list request; the
        // cancel helpers below rely on that split.
        apiClient = new QuoteRequestManager(context, 10000);

        root.findViewById(IdRes.date_select_layout).setOnClickListener(this);
        dateText = (TextView) root.findViewById(IdRes.date_text);
        switchRow = root.findViewById(IdRes.switch_row);
        supportSwitch = (SwitchCompat) root.findViewById(IdRes.expand_switch);
        // The switch is offered only when AppPackages.isAllInstalled passes; refreshSupportState
        // turns expansion off again if that check later fails.
        if (AppPackages.isAllInstalled(context, 12)) {
            switchRow.setVisibility(View.VISIBLE);
            supportSwitch.setVisibility(View.VISIBLE);
        } else {
            switchRow.setVisibility(View.GONE);
            supportSwitch.setVisibility(View.GONE);
        }
        // The checked state is restored before the listener is attached, so restoring it does not
        // run onCheckedChanged.
        supportSwitch.setChecked(supportExpand);
        supportSwitch.setOnCheckedChangeListener(this);
        stockTable = (UPFixedColumnView<StockQuote>) root.findViewById(IdRes.fixed_column_view);
        emptyView = (UPEmptyView) root.findViewById(IdRes.empty_view);
        loadingView = root.findViewById(IdRes.loading_view);

        tableListView = stockTable.getListView();
        tableListView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) tableListView.getLayoutManager();

        setupTable(context);
    }

    /**
     * A from value of 1 keeps in-flight requests, redraws the current rows and rechecks the switch
     * requirement. A value of 2 cancels every pending request first. Any other value does nothing.
     */
    @Override
    public void loadData(int from) {
        if (from == 1) {
            stockTable.refreshData();
            refreshSupportState();
            loadIndicatorValues();
            loadStockList();
        } else if (from == 2) {
            cancelDetailRequests();
            cancelListRequests();
            cancelQuoteRequests();
            loadIndicatorValues();
            loadStockList();
        }
    }

    private void cancelDetailRequests() {
        apiClient.cancelRequest(0);
    }

    private void cancelQuoteRequests() {
        // Tag 0 on requester covers both requestStockHq and updateCodes.
        requester.cancel(0);
    }

    private void cancelListRequests() {
        apiClient.cancelRequest(1);
    }

    /**
     * Ignores a repeated value. Otherwise it drops pending list and quote requests, clears the
     * rows and shows the spinner while loadStockList queries with the new limit.
     */
    private void setSortType(int sortType) {
        if (this.sortType == sortType) {
            return;
        }
        this.sortType = sortType;
        cancelListRequests();
        cancelQuoteRequests();
        stockList.clear();
        showLoadingState();
        loadStockList();
    }

    /**
     * Ignores a repeated key and any key AppUtils cannot turn into a time (a result of 0).
     * Otherwise it keeps the field, the calendar and the date label in step.
     */
    private void setTradeDate(int tradeDate) {
        if (this.tradeDate == tradeDate) {
            return;
        }
        long time = AppUtils.yyyyMMddToMillis(tradeDate);
        if (time == 0) {
            return;
        }
        this.tradeDate = tradeDate;
        calendar.setTimeInMillis(time);
        dateText.setText(AppUtils.formatDateMinute(time));
    }

    /**
     * Called on reload and on page show. It only ever switches expansion off. The programmatic
     * setChecked(false) is ignored by onCheckedChanged because the switch is not pressed.
     */
    private void refreshSupportState() {
        if (supportExpand && !AppPackages.isAllInstalled(getContext(), 12)) {
            setSupportExpandState(false);
            supportSwitch.setChecked(false);
        }
    }


    /**
     * Builds the red outlined badge drawn after a stock name. Labels longer than two characters
     * get the smaller text size, so a three-character label uses badge_text_size_small.
     */
    private BadgeDrawable buildBadgeDrawable(Context context, String text) {
        Resources r = getResources();

        int textSize = r.getDimensionPixelSize(text.length() > 2 ? DimenRes.badge_text_size_small : DimenRes.badge_text_size);
        int paddingLeft = r.getDimensionPixelSize(DimenRes.badge_padding);
        int cornerRadius = r.getDimensionPixelSize(DimenRes.badge_corner_radius);
        int gravityY = r.getDimensionPixelSize(DimenRes.badge_gravity_y);

        BadgeDrawable badge = BadgeDrawable.builder()
                .beginConfig().textSize(textSize).paddingLeft(paddingLeft).cornerRadius(cornerRadius)
                .textColor(0xFFFF353E).border(1, 0xFFFF353E).endConfig()
                .build(text, 0, gravityY);
        badge.setBounds(0, 0, badge.getIntrinsicWidth(), badge.getIntrinsicHeight());

        return badge;
    }

    /**
     * With forAuth true this returns the live stockList itself, not a copy, so every row is
     * requested. Otherwise it collects only the rows between the first and last visible positions.
     */
    private List<StockQuote> getVisibleStocks(boolean forAuth) {
        if (forAuth) {
            return stockList;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        List<StockQuote> result = new ArrayList<>();
        // The layout manager reports -1 when no item is laid out, for example before the first
        // layout pass, so an empty list is returned.
        if (first == -1 || last == -1) {
            return result;
        }

        while (first <= last) {
            // Positions are checked against stockList because the layout can briefly hold more
            // items than the list after a clear.
            if (first >= 0 && first < stockList.size()) {
                result.add(stockList.get(first));
            }
            first++;
        }
        return result;
    }

    /**
     * Scrolling cancels pending detail requests. When the list settles, details are requested only
     * for the rows now on screen.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loading = false;
                loadStockDetails(false);
            } else {
                loading = true;
                cancelQuoteRequests();
            }
        }
    };

    /**
     * Column ids drive every part of the table: titles, weights, sort rules and cell binding. The
     * first id (1, the name column) is the fixed left column, and the rest are the scrollable
     * cells, which is why the loops below start at index 1.
     */
    private class StockTableAdapter extends SortableColumnAdapter<StockQuote> {

        private int[] columnIds;

        StockTableAdapter(boolean showExpand) {
            if (showExpand) {
                // The expanded set is the base set plus 5001 and 5002, appended at the end so the
                // other columns keep their positions.
                columnIds = new int[]{1, 2, 4, 5, 7, 8, 14, 10, 12, 5001, 5002};
            } else {
                columnIds = new int[]{1, 2, 4, 5, 7, 8, 14, 10, 12};
            }
        }

        private String getColumnTitle(Context context, int column) {
            if (column == 1) {
                return context.getString(StringRes.column_name);
            }
            if (column == 2) {
                return context.getString(StringRes.column_price);
            }
            if (column == 4) {
                return context.getString(StringRes.column_change_ratio);
            }
            if (column == 5) {
                return context.getString(StringRes.column_change_speed);
            }
            if (column == 7) {
                return context.getString(StringRes.column_bid1);
            }
            if (column == 8) {
                return context.getString(StringRes.column_bid2);
            }
            if (column == 14) {
                return context.getString(StringRes.column_trade_value);
            }
            if (column == 10) {
                return context.getString(StringRes.column_turnover);
            }
            if (column == 12) {
                return context.getString(StringRes.column_amplitude);
            }
            if (column == 5001) {
                return context.getString(StringRes.column_mode_c);
            }
            if (column == 5002) {
                return context.getString(StringRes.column_mode_a);
            }
            return "";
        }

        /**
         * Sort order 1 keeps the raw comparison and any other order negates it. A row without
         * details gets MAX_VALUE under order 1 and MIN_VALUE otherwise, so after the negation it
         * sorts last either way. Example: under order 2 a missing row holds Integer.MIN_VALUE,
         * compares as smallest and, once negated, lands at the bottom.
         */
        @Override
        public int compareByColumn(StockQuote left, StockQuote right, int column) {
            int result;

            int sortOrder = getSortOrder();


            if (column == 2) {
                result = AppUtils.compareWithEpsilon(left.price, right.price);
            } else if (column == 4) {
                double leftValue = left.changeRatio;
                double rightValue = right.changeRatio;
                // Rows ranked 20 or better in indicatorMap are shifted by 80 to 99 so they lead in
                // either direction, lower rank first. Example: under order 2, rank 1 adds 99 and
                // rank 20 adds 80. Under ascending order the shift is -99 to -80, and the plain
                // comparison still puts rank 1 first. The shift outweighs the change ratios only
                // while they differ by less than the offset.
                if (indicatorMap != null) {
                    Integer leftNumber = indicatorMap.get(left.market + "_" + left.code);
                    Integer rightNumber = indicatorMap.get(right.market + "_" + right.code);

                    if (leftNumber != null && leftNumber <= 20) {
                        if (sortOrder == 2) {
                            leftValue += 100 - leftNumber;
                        } else {
                            leftValue += leftNumber - 100;
                        }
                    }
                    if (rightNumber != null && rightNumber <= 20) {
                        if (sortOrder == 2) {
                            rightValue += 100 - rightNumber;
                        } else {
                            rightValue += rightNumber - 100;
                        }
                    }
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 5) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    leftValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    leftValue = leftData.upSpeed;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    rightValue = rightData.upSpeed;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 7) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    leftValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    // Details without a price block count as 0 rather than as missing, so such
                    // rows sort among real values.
                    leftValue = leftData.prices == null ? 0 : leftData.prices.bid1;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    rightValue = rightData.prices == null ? 0 : rightData.prices.bid1;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 8) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    leftValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    leftValue = leftData.prices == null ? 0 : leftData.prices.bid2;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    rightValue = rightData.prices == null ? 0 : rightData.prices.bid2;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 14) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    // This column uses the double range for missing rows instead of the int range
                    // used by the other detail columns.
                    leftValue = sortOrder == 1 ? Double.MAX_VALUE : -Double.MAX_VALUE;
                } else {
                    leftValue = leftData.tradeValue;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Double.MAX_VALUE : -Double.MAX_VALUE;
                } else {
                    rightValue = rightData.tradeValue;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 10) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    leftValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    leftValue = leftData.turnoverRate;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    rightValue = rightData.turnoverRate;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 12) {
                StockData leftData = stockDetailMap.get(left.market + "_" + left.code);
                StockData rightData = stockDetailMap.get(right.market + "_" + right.code);

                double leftValue;
                if (leftData == null) {
                    leftValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    leftValue = leftData.amplitude;
                }

                double rightValue;
                if (rightData == null) {
                    rightValue = sortOrder == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                } else {
                    rightValue = rightData.amplitude;
                }

                result = AppUtils.compareWithEpsilon(leftValue, rightValue);
            } else if (column == 5001) {
                result = AppUtils.compareLong(left.modeC, right.modeC);
            } else if (column == 5002) {
                result = AppUtils.compareLong(left.modeA, right.modeA);
            } else {
                result = 0;
            }

            return sortOrder == 1 ? result : -result;
        }

        @Override
        public void onBindMaskView(View view, StockQuote data) {
            Context context = StockListFragment2.this.getContext();

            TextView valueView = (TextView) view.findViewById(IdRes.fixed_cell_value);
            TextView subValueView = (TextView) view.findViewById(IdRes.fixed_cell_sub_value);
            TextView rateView = (TextView) view.findViewById(IdRes.fixed_cell_rate);
            PriceChangeViews.bindChangeViews(context, data == null ? 0 : data.modeD, data == null ? 0 : data.modeC,
                    data == null ? 0 : data.modeA, data == null ? 0 : data.modeB, valueView, subValueView, rateView);

        }

        @Override
        public void onBindItemView(View view, StockQuote data, int column) {

            Context context = StockListFragment2.this.getContext();
            TextView nameText = (TextView) view.findViewById(IdRes.stock_name);
            TextView codeText = (TextView) view.findViewById(IdRes.stock_code);

            // Empty names and codes show placeholder dashes so the cell never keeps text from a
            // recycled row.
            String name = data == null ? null : data.name;
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);
            String code = data == null ? null : data.code;
            codeText.setText(TextUtils.isEmpty(code) ? "-" : code);


            BadgeDrawable badge = null;
            if (data != null) {
                Integer indicator = indicatorMap.get(data.market + "_" + data.code);

                if (indicator != null) { //如果指定了对应的指标值，才更新对应的值
                    String rateText = QuoteFormatter.getDragonName(indicator);

                    if (!TextUtils.isEmpty(rateText)) {
                        badge = buildBadgeDrawable(context, rateText);
                    }
                }
            }
            // The badge is set to null when there is no indicator label, which clears a badge left
            // by a recycled row.
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);

            StockData detailData = data == null ? null : stockDetailMap.get(data.market + "_" + data.code);
            // Only the first tag in the detail's tags chooses the level icon; a row with no
            // details or no tags uses 0.
            int[] marks = detailData == null ? null : detailData.tags;
            int mark = marks == null || marks.length <= 0 ? 0 : marks[0];
            Drawable drawable = QuoteFormatter.getLevelIcon(context, mark);
            codeText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        }


        @Override
        public void onBindItemExtra(View view, StockQuote data, int position) {
            Context context = StockListFragment2.this.getContext();
            // Columns 7, 8, 14, 10 and 12 need both flags, and price and speed need only isOpen.
            // Status 3 and 100 count as not open; the change column shows them as suspended and
            // unlisted.
            boolean isType10 = data != null && QuoteStyles.isType0Or1(data.market);
            boolean isOpen = data != null && data.status != 100 && data.status != 3;


            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];

                // Cells are found by the column id that createRightMaskView stored as their tag;
                // the int is boxed, and the tag lookup compares with equals, so it matches.
                View cell = view.findViewWithTag(column);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) cell.findViewById(IdRes.cell_value);

                // Each cell starts with the flat color and "-" and keeps them unless its column's
                // data conditions pass.
                int color = QuoteStyles.getFlatColor(context);
                StockData detailData = data == null ? null : stockDetailMap.get(data.market + "_" + data.code);
                String text = "-";

                if (column == 2) {
                    if (isOpen && data != null) {
                        text = NumberFormatter.formatDecimal(data.price, 2);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (column == 4) {
                    UPAutoSizeTextView modeText = (UPAutoSizeTextView) cell.findViewById(IdRes.change_value);
                    TextView actualTypeText = (TextView) cell.findViewById(IdRes.cell_extra_text);

                    if (data != null) {
                        int status = data.status;

                        if (status == 3) {
                            text = StockListFragment2.this.getString(StringRes.status_suspended);
                        } else if (status == 100) {
                            text = StockListFragment2.this.getString(StringRes.status_unlisted);
                        } else {
                            double ratio = data.changeRatio;
                            text = QuoteFormatter.formatChangeRate(ratio, ratio);
                            color = QuoteStyles.getColorByValue(context, ratio);
                        }
                    }
                    modeText.setText(text);
                    modeText.setTextColor(color);


                    // Extra text comes only from key 100 of the detail's extraTexts; without it
                    // the line is hidden so a recycled cell does not keep old text.
                    String actualText = null;
                    SparseArray<String> marketTexts = detailData == null ? null : detailData.extraTexts;
                    if (marketTexts != null) {
                        actualText = marketTexts.get(100);
                    }
                    if (!TextUtils.isEmpty(actualText)) {//有结果
                        actualTypeText.setText(actualText);
                        actualTypeText.setTextColor(QuoteStyles.getUpColor(context));
                        actualTypeText.setVisibility(View.VISIBLE);
                    } else {
                        actualTypeText.setVisibility(View.GONE);
                    }
                } else if (column == 5) {
                    if (isOpen && detailData != null) {
                        text = NumberFormatter.formatPercent(detailData.upSpeed, true);
                        color = QuoteStyles.getColorByValue(context, detailData.upSpeed);
                    }
                } else if (column == 7) {
                    if (isType10 && isOpen && detailData != null && detailData.prices != null) {
                        text = NumberFormatter.formatNumber(detailData.prices.bid1);
                        color = QuoteStyles.getColorByValue(context, detailData.prices.bid1);
                    }
                } else if (column == 8) {
                    if (isType10 && isOpen && detailData != null && detailData.prices != null) {
                        text = NumberFormatter.formatNumberCompact(detailData.prices.bid2, true);
                        color = QuoteStyles.getColorByValue(context, detailData.prices.bid2);
                    }
                } else if (column == 14) {
                    if (isType10 && isOpen && detailData != null) {
                        text = NumberFormatter.formatNumber(detailData.tradeValue);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (column == 10) {
                    if (isType10 && isOpen && detailData != null) {
                        text = NumberFormatter.formatPercent(detailData.turnoverRate);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (column == 12) {
                    if (isType10 && isOpen && detailData != null) {
                        text = NumberFormatter.formatPercent(detailData.amplitude, false);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (column == 5001) {
                    if (data != null) {
                        text = String.valueOf(data.modeC);
                        color = QuoteStyles.getColorByValue(context, data.modeC);
                    }
                } else if (column == 5002) {
                    if (data != null) {
                        text = String.valueOf(data.modeA);
                        color = QuoteStyles.getUpColor(context);
                    }
                }
                // The change cell comes from a different layout than the value cells, so its
                // cell_value view may be absent; the null check skips it while its own views have
                // already been set.
                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
            }

        }

        @Override
        public View createMaskView(Context context) {
            return LayoutInflater.from(context).inflate(LayoutRes.stock_list_mask_view, null);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // The title item and the left item take the first column's id and weight, so they line
            // up with the fixed name column.
            TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.stock_list_title_item, parent, false);
            textView.setText(getColumnTitle(context, columnIds[0]));
            ViewGroup.LayoutParams data = getColumnLayoutParams(columnIds[0]);
            textView.setLayoutParams(data);
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_left_item, parent, false);
            ViewGroup.LayoutParams data = getColumnLayoutParams(columnIds[0]);
            view.setLayoutParams(data);
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Header titles are built in columnIds order and the value cells in
            // createRightMaskView use the same order, so headers and cells line up. bindHeader
            // ties each header to its column for sorting.
            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];

                TextView textView = (TextView) inflater.inflate(LayoutRes.stock_list_header_item, layout, false);
                textView.setText(getColumnTitle(context, column));
                ViewGroup.LayoutParams data = getColumnLayoutParams(column);
                layout.addView(textView, data);

                bindHeader(textView, column);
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
                int column = columnIds[i];
                View cell;
                if (column == 4) {
                    cell = inflater.inflate(LayoutRes.stock_list_change_cell, layout, false);
                } else {
                    cell = inflater.inflate(LayoutRes.stock_list_value_cell, layout, false);
                }
                // The column id set as tag here is what onBindItemExtra uses to find each cell.
                cell.setTag(column);
                ViewGroup.LayoutParams data = getColumnLayoutParams(column);

                layout.addView(cell, data);
            }
            return layout;
        }

        /**
         * Relative widths of the columns; ids not listed fall back to 0.3.
         */
        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.36f;
            }
            if (column == 2) {
                return 0.22f;
            }
            if (column == 4) {
                return 0.25f;
            }
            if (column == 5) {
                return 0.22f;
            }
            if (column == 7) {
                return 0.30f;
            }
            if (column == 8) {
                return 0.25f;
            }
            if (column == 14) {
                return 0.30f;
            }
            if (column == 10) {
                return 0.30f;
            }
            if (column == 12) {
                return 0.24f;
            }
            if (column == 5001) {
                return 0.25f;
            }
            if (column == 5002) {
                return 0.30f;
            }
            return 0.3f;
        }
    }

    /**
     * A new adapter is built on each call, so toggling the expand switch resets sorting to column
     * 4 with order 2. Any change of sort from the header re-sorts and rebinds through
     * refreshTable.
     */
    private void setupTable(Context context) {
        stockTable.setSupportExpand(supportExpand);

        tableAdapter = new StockTableAdapter(supportExpand);
        tableAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        tableAdapter.setSortColumn(4);
        tableAdapter.setSortOrder(2);
        tableAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                refreshTable();
            }
        });
        stockTable.setAdapter(tableAdapter);
        stockTable.setMaskEnable(true);
        stockTable.setItemClickListener(this);
        stockTable.rebuildLayout(false);
    }


    /**
     * Sorting happens only when a sort order is set and there are rows; order 0 keeps the server's
     * order.
     */
    private void refreshTable() {
        if (!stockList.isEmpty() && tableAdapter.getSortOrder() != 0) {
            Collections.sort(stockList, tableAdapter);
        }

        stockTable.setData(stockList);

        // Posted so the detail request runs after the table has laid out the new data, when
        // visible positions are valid. The resumed check drops it if the page was paused in
        // between.
        tableListView.post(new Runnable() {
            @Override
            public void run() {
                if (isResumedState()) {
                    loadStockDetails(true);
                }
            }
        });
    }

    @Override
    public void onPageShow() {
        if (isResumedState()) {
            refreshSupportState();
        }
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // The reload runs only when no stock was set before and a non-null one arrives now. It
        // has to be computed before super.setPageStock replaces the field, and any later change of
        // stock does not reload here.
        boolean sameType = this.pageStock != null || pageStock == null;
        super.setPageStock(pageStock);
        if (!sameType) {
            if (isResumedState()) {
                cancelDetailRequests();
                cancelListRequests();
                cancelQuoteRequests();

                loadIndicatorValues();
                loadStockList();
            }
        }

    }

    @Override
    public void onPauseHook() {
        cancelDetailRequests();
        cancelListRequests();
        cancelQuoteRequests();
    }

    /**
     * The whole displayed list is passed on as market and code pairs, with the clicked position,
     * so the next screen can page through the same rows.
     */
    @Override
    public void onItemClick(View itemView, List<StockQuote> data, int position) {
        if (data == null || data.isEmpty()) {
            return;
        }

        ArrayList<StockData> dataList = new ArrayList<>();
        for (StockQuote item : data) {
            dataList.add(new StockData(item.market, item.code));
        }

        MarketIntents.startStockList(getContext(), dataList, position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean open) {
        // Only a press by the user counts. The programmatic setChecked calls below and in
        // refreshSupportState return here without side effects.
        if (!buttonView.isPressed()) {
            return;
        }
        // Turning expansion on needs both checks to pass. On a failure the switch is put back to
        // off and the user is sent to the matching page or dialog instead.
        if (open) {
            Context context = getContext();
            if (!AppPackages.isAllInstalled(context, 12)) {
                AppRouter.openCustomPage(context, 12, AppRouter.buildSecondTqlqUrl("7"));
                buttonView.setChecked(false);
                return;
            }
            if (!SupportChecker.isEnabled(context)) {
                showPermissionDialog(context);
                buttonView.setChecked(false);
                return;
            }
        }
        setSupportExpandState(open);
        TeachStatManager.trackPageView("bkxqy026");
    }

    /**
     * Repeated values are ignored. A real change rebuilds the adapter with the new column set and
     * rebinds the current rows.
     */
    private void setSupportExpandState(boolean supportExpand) {
        if (this.supportExpand == supportExpand) {
            return;
        }
        this.supportExpand = supportExpand;
        setupTable(getContext());
        refreshTable();
    }

    private void showPermissionDialog(Context context) {
        AlertDialogWrapper ad = new AlertDialogWrapper(context);
        ad.setTitleRes(StringRes.dialog_title);
        ad.setMessage(getString(StringRes.dialog_message_format, "个股琅琊榜"));
        ad.setPositiveButtonRes(StringRes.dialog_positive_text, null);
        // Only the negative button has an action, opening the account binding page; the positive
        // button is passed no listener.
        ad.setNegativeButtonRes(StringRes.dialog_negative_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openBindAccount(v.getContext());
            }
        });
        ad.show();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v.getId() == IdRes.date_select_layout) {
            showDatePicker(context);
        }
    }

    private void showTable() {
        stockTable.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    /**
     * DatePicker and Calendar both number months from 0, so the values compare directly. Picking
     * the day already shown does nothing.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (mYear == year && mMonth == month && mDay == dayOfMonth) {
            return;
        }


        // The new calendar keeps the current time of day; only year, month and day are replaced
        // before the date key is made.
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.YEAR, year);
        newCalendar.set(Calendar.MONTH, month);
        newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        int date = AppUtils.timeMillisToDateKey(newCalendar.getTimeInMillis());
        // setSortType runs first so the list reload starts with the new key; setTradeDate then
        // updates the label and calendar.
        setSortType(date);
        setTradeDate(date);
    }

    private void showDatePicker(Context context) {
        DatePickerDialog ep = new DatePickerDialog(context, this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable date is the present moment, so future days cannot be picked.
        long maxDate = System.currentTimeMillis();
        AppUtils.setMaxDateCompat(ep.getDatePicker(), maxDate);
        ep.show();
    }

    private void showEmptyState() {
        stockTable.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        stockTable.setVisibility(View.GONE);
        // The retry action cancels any list request still pending before showing the spinner and
        // reloading, so an old response cannot race the new one.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelListRequests();
                showLoadingState();
                loadStockList();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        stockTable.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The indicator request uses apiClient tag 0, so cancelDetailRequests also drops it. Only
     * first-page responses are applied.
     */
    private void loadIndicatorValues() {
        StockBase pageStock = this.pageStock;
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);


        apiClient.requestType7(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()){
                    return;
                }
                if (response.isFirstPage()) {
                    // The map is replaced rather than merged, so stocks missing from the new
                    // response lose their badges and their sort shift; the redraw updates badges
                    // without re-sorting.
                    indicatorMap.clear();
                    Map<String, Integer> result = response.getCodeIndex();
                    if (result != null && !result.isEmpty()) {
                        indicatorMap.putAll(result);
                    }
                    stockTable.refreshData();
                }
            }
        });
    }


    /**
     * The pending quote request is cancelled even when the call goes on to return early, so a
     * stale response never overwrites newer details. With authenticate true every row is
     * requested; otherwise only the visible rows.
     */
    private void loadStockDetails(final boolean authenticate) {
        cancelQuoteRequests();

        if (loading || stockList.isEmpty()) {
            return;
        }
        List<StockQuote> visibleStocks = getVisibleStocks(authenticate);
        if (visibleStocks.isEmpty()) {
            return;
        }

        //1.获取详情列表，然后缓存数据
        QueryParams params = new QueryParams();
        for (StockQuote item : visibleStocks) {
            params.addField(item.market, item.code);
        }

        requester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A response after the page is paused is ignored, and onPauseHook also cancels
                // requester tag 0.
                if (!isResumedState()){
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> stockList = dataSet.getStockList();
                    if (stockList != null && !stockList.isEmpty()) {
                        for (StockData item : stockList) {
                            stockDetailMap.put(item.market + "_" + item.code, item);
                        }
                        stockTable.refreshData();
                    }
                    // Only the authenticate path goes on to send the currently visible rows
                    // through updateCodes, and only after a successful detail response.
                    if (!authenticate) {
                        return;
                    }

                    // The visible rows are read again here, at response time, since scrolling may
                    // have moved the list while the details loaded.
                    List<StockQuote> authStocks = getVisibleStocks(false);
                    if (authStocks == null || authStocks.isEmpty()) {
                        return;
                    }

                    List<Integer> marketIds = new ArrayList<>();
                    List<String> stockCodes = new ArrayList<>();
                    for (StockQuote stock : authStocks) {
                        marketIds.add(stock.market);
                        stockCodes.add(stock.code);
                    }

                    requester.updateCodes(0, marketIds, stockCodes);
                }
            }
        });

    }

    /**
     * Uses apiClient tag 1, so cancelListRequests drops it. The list is queried for the page stock
     * with sortType as its limit.
     */
    private void loadStockList() {
        StockBase pageStock = this.pageStock;
        // With no stock there is nothing to query, so the empty state is shown instead of a
        // spinner that would never end.
        if (pageStock == null) {
            showEmptyState();
            return;
        }

        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setLimit(sortType);

        apiClient.requestType26(1, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()){
                    return;
                }

                if (response.isFirstPage()) {
                    // The response's total field is taken as the trade date key, so the label
                    // follows the date the server answered with; an unusable key is ignored by
                    // setTradeDate.
                    setTradeDate(response.getTotal());
                    // Quote requests for the old rows are cancelled before the rows are replaced,
                    // since their results would belong to rows no longer shown.
                    cancelQuoteRequests();

                    stockList.clear();
                    List<StockQuote> result = response.getStockLybList();
                    if (result != null && !result.isEmpty()) {
                        stockList.addAll(result);
                    }


                    if (stockList.isEmpty()) {
                        showEmptyState();
                    } else {
                        showTable();
                    }
                    refreshTable();
                } else if (stockList.isEmpty()) {
                    showErrorState();
                }


            }
        });
    }
}
