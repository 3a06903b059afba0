/*
 * Shows a ranked list of stocks tied to the page's stock in a fixed-column table, loading one
 * window of rows at a time and filling each row in three chained stages. loadList fetches the
 * window, ranked by the chosen sort column. It pads the rows outside that window with nulls so the
 * table spans the server's total count. loadQuoteDetails then fills quoteMap, and loadStockStats
 * fills stockInfoMap; each ends with a table refresh in which ColumnAdapter binds cells from both
 * maps by a market-and-code key. Scrolling cancels pending requests, and the idle state picks a
 * new window around the visible rows.
 */
package market.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.ui2.SortableColumnAdapter;
import app.res.R;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.theme.ThemeTreeUtil;
import app.toast.ToastUtil;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.StockData;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hosts the table, its adapter and the three chained requests, overriding lifecycle hooks of the
 * base class such as initView, loadData, setPageStock and onPauseHook.
 */
public class MarketListFragment extends CallbackBaseActivity
        implements UPFixedColumnView.ItemClickListener<StockData>, View.OnClickListener {

    /**
     * Static, so the chosen sort column outlives this instance and is restored by every
     * setupColumns call; it starts at column 4 and is rewritten by the sort listener.
     */
    private static int sortColumn = 4;
    /**
     * Static flag flipped by tapping the name-column title; it picks the title text, colour and
     * drawable in createItemView and is passed to setSupportExpand.
     */
    private static boolean expanded = true;

    /**
     * The table, the empty view and the loading view are shown one at a time by showLoading,
     * showEmpty, showList and showNetworkError.
     */
    private View loadingView;
    private UPEmptyView emptyView;
    private UPFixedColumnView<StockData> fixedView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * First table position of the requested window. The idle-scroll handler moves it, a sort
     * change resets it to 0, and a successful response clamps it into the total.
     */
    private int startIndex = 0;
    /**
     * Number of rows asked for; the idle-scroll handler sets it to the visible row count plus 10.
     */
    private int pageSize = 30;
    /**
     * Start of the window that was last loaded; onItemClick subtracts it to turn a table position
     * into an index within the loaded page.
     */
    private int listOffset = 0;

    private ColumnAdapter adapter;
    /**
     * Only the rows of the loaded window, without null placeholders; both follow-up requests ask
     * for exactly these stocks.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Detail quotes keyed by UPMarketDataCache.quoteKey(market, code). Detail responses merge into
     * it, and retainQuoteMap prunes it to the current page whenever a new page arrives.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();
    /**
     * Figures from the stats request, under the same key as quoteMap; each successful stats
     * response rebuilds it from scratch.
     */
    private SparseArray<app.market.data.StockData> stockInfoMap = new SparseArray<>();
    private StockColorDrawableCache colorCache = new StockColorDrawableCache();
    /**
     * listRequester carries the rank request under tag 0 and detailRequester the quote request
     * under tag 1; clearListCache and clearDetailCache cancel by those same tags.
     */
    private MarketRequester listRequester;
    private MarketRequester detailRequester;
    /**
     * Copy of the first non-null page stock; its market and code form the label of every request,
     * and while it is null loadList only shows the empty view.
     */
    private app.market.data.StockData currentStock;

    /**
     * Set by the sort listener and consumed by the next loadList, which restarts at row 0 and
     * scrolls the table to the top once the response lands.
     */
    private boolean sortChanged = false;
    /**
     * Set when refreshList runs while the page is not resumed, so that the next loadData with
     * reason 1 rebuilds the columns first.
     */
    private boolean pendingReload = false;
    /**
     * True from the moment a scroll starts until it settles; loadList and loadQuoteDetails return
     * early while it is set.
     */
    private boolean scrolling = false;

    /**
     * Binds table cells from quoteMap and stockInfoMap and also handles clicks on its own views.
     * Index 0 of columnIds is the name column and every later index is an extra column.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;

        ColumnAdapter(Context context) {
            // Reads the user's saved column list for list type 45; a null or empty result falls
            // back to the default fields for the same type.
            this.columnIds = FieldRegistry.loadFields(context, 45);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getDefaultFields(context, 45);
            }
        }

        private void showMessageDialog(Context context, int titleRes, String msg) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(titleRes);
            dialog.setMessage(msg);
            // Shown through the fragment's child fragment manager.
            dialog.showOnce(getChildFragmentManager());
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(4, 70);
            sortMap.put(120, 191);
            sortMap.put(4002, 45);
            sortMap.put(90, 114);
            sortMap.put(4004, 79);
            sortMap.put(89, 78);
            sortMap.put(22, 53);
            sortMap.put(23, 54);
            sortMap.put(4001, 42);
            sortMap.put(43, 81);
            sortMap.put(44, 80);
            sortMap.put(46, 9);
            sortMap.put(7, 59);
            sortMap.put(99, 136);
            sortMap.put(100, 137);
            sortMap.put(101, 138);
            sortMap.put(102, 139);
            sortMap.put(103, 140);
            sortMap.put(8, 60);
            sortMap.put(5, 62);
            sortMap.put(37, 82);
            sortMap.put(4006, 83);
            sortMap.put(4007, 84);
            sortMap.put(4008, 85);
            sortMap.put(13, 57);
            sortMap.put(14, 58);
            sortMap.put(12, 71);
            sortMap.put(11, 74);
            sortMap.put(10, 73);
        }

        @Override
        public void onBindMaskView(View maskView, StockData item) {
            TextView tv = maskView.findViewById(R.id.text);
            String tag = null;
            StockData quote = null;
            if (item != null) {
                quote = quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }
            if (quote != null) {
                tag = quote.remark;
            }
            tv.setTag(tag);
            if (TextUtils.isEmpty(tag)) {
                maskView.setVisibility(View.GONE);
            } else {
                tv.setText(getString(R.string.market_list_mask_format, tag));
                maskView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindItemView(View itemView, StockData item, int rowIndex) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = itemView.findViewById(R.id.name_text_view);
            TextView codeView = itemView.findViewById(R.id.stock_code);
            ImageView imageView = itemView.findViewById(R.id.login_status);
            StockData quote = null;
            if (item != null) {
                quote = quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }
            if (quote != null) {
                boolean marked = ColorRules.isMarked(context, quote.market, quote.code);
                String name = AppUtils.replaceSensitiveWords(context, quote.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                nameView.setTextColor(marked ? colorCache.getSecondaryColor(context)
                        : colorCache.getPrimaryColor(context));
                codeView.setText(TextUtils.isEmpty(quote.code) ? "--" : quote.code);
            } else {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setText("--");
            }
            // Stays -1 for placeholders or an empty code, which falls to the hidden branch. Only
            // flags 0 and 2 show an icon, and the flag is stored as the tag so the click handler
            // can pick the matching toast.
            int status = -1;
            if (item != null && !TextUtils.isEmpty(item.code)) {
                status = ThemeTreeUtil.getEntryFlag(context, item.code);
            }
            if (status == 0) {
                imageView.setImageResource(R.drawable.market_topic_upgrade_selector);
                imageView.setTag(status);
                imageView.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                imageView.setImageResource(R.drawable.market_stock_account_unexist_selector);
                imageView.setTag(status);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemExtra(View itemView, StockData item, int rowIndex) {
            Context context = itemView.getContext();
            StockData quote = null;
            if (item != null) {
                quote = quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }
            app.market.data.StockData info = null;
            if (item != null) {
                info = stockInfoMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }
            for (int i = 1; i < columnIds.length; i++) {
                int fieldId = columnIds[i];
                // findViewWithTag compares tags with equals, so the boxed field id matches the
                // Integer tag set when the cell was created.
                View extra = itemView.findViewWithTag(Integer.valueOf(fieldId));
                UPAutoSizeTextView textView = extra.findViewById(R.id.list_text);
                String textValue = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                if (fieldId == 4) {
                    if (info != null) {
                        textValue = QuoteFormatter.formatChangeRate(info.changeRatio, info.changeRatio);
                        textColor = QuoteStyles.getColorByValue(context, info.changeRatio);
                    }
                } else if (fieldId == 120) {
                    if (quote != null && quote.report != null) {
                        textValue = NumberFormatter.formatDecimal(quote.report.amount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 4002) {
                    // This column has its own layout holding the lead stock's name and change
                    // rate. The quote is stored on the arrow as its tag, so a click can open the
                    // lead stock; that only happens when leadCode is not empty.
                    UPAutoSizeTextView stockName = extra.findViewById(R.id.stock_name);
                    TextView relatedChangeView = extra.findViewById(R.id.related_change);
                    String codeText = "-";
                    int codeColor = QuoteStyles.getFlatColor(context);
                    if (quote != null && !TextUtils.isEmpty(quote.leadCode)) {
                        textValue = AppUtils.maskSensitive(quote.leadName);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                        codeText = QuoteFormatter.formatChangeRate(quote.leadChg, quote.leadChg);
                        codeColor = QuoteStyles.getColorByValue(context, quote.leadChg);
                    }
                    stockName.setText(TextUtils.isEmpty(textValue) ? "--" : textValue);
                    stockName.setTextColor(textColor);
                    relatedChangeView.setText(codeText);
                    relatedChangeView.setTextColor(codeColor);
                    View arrow = extra.findViewById(R.id.guide_arrow);
                    arrow.setTag(quote);
                } else if (fieldId == 90) {
                    // Value is masked unless the user holds right 15
                    if (!AppPackages.isAllInstalled(context, 15)) {
                        textValue = "******";
                    } else if (quote != null && quote.premiumValue != 0) {
                        textValue = getString(R.string.market_premium_value_format, quote.premiumValue);
                    }
                    textColor = colorCache.getPrimaryTextColorValue(context);
                } else if (fieldId == 4004) {
                    if (quote != null) {
                        textValue = NumberFormatter.formatDecimal(quote.score);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 89) {
                    if (quote != null) {
                        textValue = AppUtils.formatDateSlash(quote.date);
                        // An empty formatted date becomes "--" rather than keeping the "-"
                        // default.
                        if (TextUtils.isEmpty(textValue)) {
                            textValue = "--";
                        }
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 22) {
                    if (info != null && info.stats != null) {
                        textValue = NumberFormatter.formatSigned(info.stats.netBuy, true);
                        textColor = QuoteStyles.getColorByValue(context, info.stats.netBuy);
                    }
                } else if (fieldId == 23) {
                    if (info != null && info.stats != null) {
                        textValue = NumberFormatter.formatSigned(info.stats.netSell, true);
                        textColor = QuoteStyles.getColorByValue(context, info.stats.netSell);
                    }
                } else if (fieldId == 4001) {
                    if (quote != null) {
                        textValue = context.getString(R.string.market_count_ratio_format, quote.ztCount,
                                quote.totalNum);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 43) {
                    // Requiring totalNum above 0 keeps the ratio from dividing by zero. For
                    // example, upCount 6 with totalNum 24 gives 0.25 before formatting.
                    if (quote != null && quote.totalNum > 0) {
                        textValue = NumberFormatter.formatDecimal(quote.upCount * 1f / quote.totalNum);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 44) {
                    if (quote != null) {
                        textValue = context.getString(R.string.market_count_ratio_format, quote.upCount,
                                quote.totalNum);
                        textColor = QuoteStyles.getUpColor(context);
                    }
                } else if (fieldId == 46) {
                    if (quote != null) {
                        textValue = getString(R.string.market_signal_none);
                        textColor = QuoteStyles.getFlatColor(context);
                        if (quote.cells != null && !quote.cells.isEmpty()) {
                            Iterator<StockData.Cell> it = quote.cells.iterator();
                            // Only the first cell of type 1255 is shown
                            while (it.hasNext()) {
                                StockData.Cell cell = it.next();
                                if (cell != null && cell.type == 1255) {
                                    // An up count takes precedence over a down count. If neither
                                    // is positive the "none" text stays, and the break still stops
                                    // the search at this first matching cell.
                                    if (cell.upCount > 0) {
                                        textValue = getString(R.string.market_signal_up, cell.days);
                                        textColor = QuoteStyles.getUpColor(context);
                                    } else if (cell.downCount > 0) {
                                        textValue = getString(R.string.market_signal_down, cell.days);
                                        textColor = QuoteStyles.getDownColor(context);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (fieldId == 7) {
                    if (info != null && info.prices != null) {
                        textValue = NumberFormatter.formatLarge(info.prices.mainNetInflow);
                        textColor = QuoteStyles.getColorByValue(context, info.prices.mainNetInflow);
                    }
                } else if (fieldId == 99) {
                    if (info != null && info.prices != null) {
                        textValue = NumberFormatter.formatLarge(info.prices.netInflow3Day);
                        textColor = QuoteStyles.getColorByValue(context, info.prices.netInflow3Day);
                    }
                } else if (fieldId == 100) {
                    if (info != null && info.prices != null) {
                        textValue = NumberFormatter.formatLarge(info.prices.netInflow5Day);
                        textColor = QuoteStyles.getColorByValue(context, info.prices.netInflow5Day);
                    }
                } else if (fieldId == 101) {
                    if (quote != null && quote.boardCount > 0) {
                        // Only a positive count is shown, followed by a fixed text suffix; 0
                        // leaves "-".
                        textValue = quote.boardCount + "连板";
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 102) {
                    if (quote != null) {
                        // The ratio is scaled by 10000 before formatting, so 0.0123 becomes 123.0,
                        // and the colour follows the scaled value's sign.
                        double value = quote.riseRatio * 10000d;
                        textValue = NumberFormatter.formatLarge(value);
                        textColor = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (fieldId == 103) {
                    if (quote != null) {
                        textValue = String.valueOf(quote.eventCount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 8) {
                    if (info != null && info.prices != null) {
                        textValue = NumberFormatter.formatSigned(info.prices.mainNetRatio, true);
                        textColor = QuoteStyles.getColorByValue(context, info.prices.mainNetRatio);
                    }
                } else if (fieldId == 5) {
                    if (info != null) {
                        textValue = NumberFormatter.formatDecimal(info.closePrice);
                        textColor = QuoteStyles.getColorByValue(context, info.closePrice);
                    }
                } else if (fieldId == 37) {
                    if (info != null) {
                        textValue = String.valueOf(info.priceUpdateCount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 4006) {
                    if (info != null) {
                        textValue = String.valueOf(info.upNum);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 4007) {
                    if (info != null) {
                        textValue = String.valueOf(info.limitUpNum);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 4008) {
                    if (info != null) {
                        textValue = String.valueOf(info.limitDownCount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 13) {
                    if (info != null) {
                        textValue = NumberFormatter.formatLarge(info.totalBuyAmount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 14) {
                    if (info != null) {
                        textValue = NumberFormatter.formatLarge(info.totalSellAmount);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 12) {
                    if (info != null) {
                        textValue = NumberFormatter.formatDecimal(info.avgPrice);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 11) {
                    if (info != null) {
                        textValue = NumberFormatter.formatLarge(info.totalHoldings);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 10) {
                    if (info != null) {
                        textValue = NumberFormatter.formatLarge(info.underlyingHoldings);
                        textColor = colorCache.getPrimaryTextColorValue(context);
                    }
                }
                // Skips the final write when the cell's layout has no list_text view, leaving
                // whatever its own branch set.
                if (textView != null) {
                    textView.setText(textValue);
                    textView.setTextColor(textColor);
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            // The adapter is the click listener, so taps on the remark text reach onClick with id
            // R.id.text.
            View maskView = LayoutInflater.from(context).inflate(R.layout.market_item_list2_mask, null);
            View textView = maskView.findViewById(R.id.text);
            textView.setOnClickListener(this);
            return maskView;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.market_item_list2_name, null, false);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            TextView tv = itemView.findViewById(R.id.list_title);
            tv.setText(FieldRegistry.getFieldLabel(context, 45, columnIds[0]));
            if (expanded) {
                tv.setText(R.string.market_list_expanded_title);
                tv.setTextColor(ResourceUtils.getColor(context, R.color.C1_top_value));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_market_trend_up, 0, 0, 0);
            } else {
                tv.setText(R.string.market_list_collapsed_title);
                tv.setTextColor(ResourceUtils.getColor(context, R.color.C0_top_value));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_market_trend_flat, 0, 0, 0);
            }
            tv.setOnClickListener(this);
            View arrow = itemView.findViewById(R.id.title_arrow);
            arrow.setOnClickListener(this);
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // Only the flag icon is clickable here; its tag, set during binding, decides which
            // toast onClick shows.
            View itemView = LayoutInflater.from(context).inflate(R.layout.market_item_list2_left, parent, false);
            itemView.findViewById(R.id.login_status).setOnClickListener(this);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int fieldId = columnIds[i];
                TextView textView = (TextView) inflater.inflate(R.layout.market_item_list_head, null);
                textView.setText(FieldRegistry.getFieldLabel(context, 45, fieldId));
                layout.addView(textView, getColumnLayoutParams(fieldId));
                if (fieldId != 4002) {
                    bindHeader(textView, fieldId);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();
            int id = v.getId();
            if (id == R.id.list_title) {
                expanded = !expanded;
                setupColumns(context, false);
                clearListCache();
                clearDetailCache();
                loadList();
            } else if (id == R.id.title_arrow) {
                Intent intent = new Intent(context, MarketTitleEditActivity.class);
                intent.putExtra("type", 45);
                startActivity(intent);
            } else if (id == R.id.login_status) {
                Integer status = (Integer) v.getTag();
                if (status != null) {
                    if (status == 0) {
                        ToastUtil.makeText(context, R.string.market_flag_upgrade_tip, Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        ToastUtil.makeText(context, R.string.market_flag_unexist_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == R.id.guide_arrow) {
                StockData item = (StockData) v.getTag();
                if (item != null && !TextUtils.isEmpty(item.leadCode)) {
                    AppRouter.openStock(context, item.leadMarket, item.leadCode);
                }
            } else if (id == R.id.text) {
                String text = (String) v.getTag();
                if (!TextUtils.isEmpty(text)) {
                    showMessageDialog(context, R.string.market_mask_dialog_title, text);
                }
            } else if (id == R.id.list_text) {
                if (!AppPackages.isAllInstalled(context, 15)) {
                    AppRouter.openCustomPage(context, 15, AppRouter.buildSecondTqlqUrl("35"));
                }
            }
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                View itemView;
                int fieldId = columnIds[i];
                if (fieldId == 4002) {
                    itemView = inflater.inflate(R.layout.market_item_list1_item_stock_code, layout, false);
                    itemView.findViewById(R.id.guide_arrow).setOnClickListener(this);
                } else if (fieldId == 90) {
                    itemView = inflater.inflate(R.layout.market_item_list1_item, layout, false);
                    itemView.findViewById(R.id.list_text).setOnClickListener(this);
                } else {
                    itemView = inflater.inflate(R.layout.market_item_list1_item, layout, false);
                }
                itemView.setTag(Integer.valueOf(fieldId));
                layout.addView(itemView, getColumnLayoutParams(fieldId));
            }
            return layout;
        }

        @Override
        public float getColumnWeight(int fieldId) {
            if (fieldId == 1) {
                return 0.35f;
            } else if (fieldId == 46 || fieldId == 4001
                    || fieldId == 90 || fieldId == 4004
                    || fieldId == 89 || fieldId == 4002
                    || fieldId == 43 || fieldId == 44
                    || fieldId == 99 || fieldId == 100
                    || fieldId == 102) {
                return 0.28f;
            }
            return 0.24f;
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling settles, the window starts 5 rows above the first visible row and
            // spans the visible rows plus 10. For example, rows 20 to 28 visible give startIndex
            // 15 and pageSize 18. Any other state marks scrolling and cancels both requests, so
            // nothing loads mid-scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                startIndex = Math.max(0, firstVisible - 5);
                pageSize = (lastVisible - firstVisible) + 10;
                loadList();
            } else {
                scrolling = true;
                clearListCache();
                clearDetailCache();
            }
        }
    };

    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        if (list != null && !list.isEmpty()) {
            ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
            for (StockData item : list) {
                if (item != null) {
                    stocks.add(new app.market.data.StockData(item.market, item.code));
                }
            }
            if (!stocks.isEmpty()) {
                int offset = position - listOffset;
                int index = Math.min(Math.max(offset, 0), stocks.size() - 1);
                MarketIntents.startStockList(getContext(), stocks, index);
            }
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.market_list_page_name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.market_fragment_list2;
    }

    public void refreshList() {
        // When resumed, it shows loading, rebuilds the columns with force, cancels both requests
        // and reloads. Otherwise it only marks a pending reload, and only once setupColumns has
        // created an adapter.
        if (isResumedState()) {
            showLoading();
            setupColumns(getContext(), true);
            clearListCache();
            clearDetailCache();
            loadList();
        } else if (adapter != null) {
            pendingReload = true;
        }
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
            // no-op
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // Any list_type other than the -1 default triggers refreshList.
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            int listType = intent.getIntExtra("list_type", -1);
            if (listType != -1) {
                refreshList();
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {}

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        listRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);
        fixedView = rootView.findViewById(R.id.column_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingView = rootView.findViewById(R.id.loading);
        recyclerView = fixedView.getListView();
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        setupColumns(context, false);
    }

    @Override
    public void loadData(int reason) {
        if (reason == 1) {
            if (pendingReload) {
                showLoading();
                setupColumns(getContext(), true);
            }
            pendingReload = false;
            loadList();
        } else if (reason == 2 && isResumedState()) {
            reloadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerGlobalReceiver("USER_INFO_CHANGE_ACTION");
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onDetach() {
        unregisterGlobalReceiver();
        unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setPageStock(app.market.data.StockData data) {
        // Computed before super.setPageStock runs. Only when pageStock was null and data is
        // non-null is the stock copied and a load started.
        boolean firstSet = pageStock == null && data != null;
        super.setPageStock(data);
        if (firstSet) {
            currentStock = new app.market.data.StockData(data);
            if (isResumedState()) {
                reloadData();
            }
        }
    }

    @Override
    public void onPauseHook() {
        clearListCache();
        clearDetailCache();
    }

    private void clearListCache() {
        // Tag 0 matches the requestStockExtRank call in loadList.
        listRequester.cancel(0);
    }

    private void clearDetailCache() {
        // Tag 1 matches the requestStockExt call in loadQuoteDetails.
        detailRequester.cancel(1);
    }

    private void showLoading() {
        fixedView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        fixedView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showList() {
        fixedView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        // The retry action shows the loading view and reruns the full cancel-and-reload.
        fixedView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getString(R.string.market_network_error), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        reloadData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void setupColumns(Context context, boolean force) {
        // Creates a fresh adapter each time, so columnIds are read again from the registry and the
        // static sort column is restored. For that column, 45 gets order 1 and every other column
        // gets order 2. The sort listener saves the new column statically, flags sortChanged and
        // reloads. force is passed on to rebuildLayout.
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(sortColumn);
        adapter.setSortOrder(sortColumn == 45 ? 1 : 2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortColumn = adapter.getSortColumn();
                sortChanged = true;
                reloadData();
            }
        });
        fixedView.setAdapter(adapter);
        fixedView.setSupportExpand(expanded);
        fixedView.setMaskEnable(true);
        fixedView.setItemClickListener(this);
        fixedView.rebuildLayout(force);
    }

    private void reloadData() {
        // Cancelling before loading keeps older responses from racing the new request.
        clearListCache();
        clearDetailCache();
        loadList();
    }

    private void loadList() {
        if (currentStock == null) {
            showEmpty();
            return;
        }
        if (scrolling) {
            return;
        }
        // Captured locally so that only the response to this request scrolls to the top, even if
        // another load starts in the meantime.
        final boolean resetPosition = sortChanged;
        if (resetPosition) {
            startIndex = 0;
            sortChanged = false;
        }
        // start is kept for the callback; a response whose start no longer equals startIndex
        // belongs to an abandoned window and is dropped.
        final int start = startIndex;
        QueryParams params = new QueryParams();
        params.setSingleId(10);
        params.setLabel(currentStock.market + "_" + currentStock.code);
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                // Ignore responses for a page that is no longer requested
                if (start != startIndex) {
                    return;
                }
                if (data.isSuccessful()) {
                    // Cancels a detail request still running for the previous page before
                    // loadQuoteDetails asks for this one.
                    clearDetailCache();
                    List<StockData> pageList = data.getStockList();
                    int total = data.getTotalCount();
                    // Pruning runs before stocks is replaced, so rows still on the page keep their
                    // names until fresh details arrive.
                    retainQuoteMap(pageList);
                    stocks.clear();
                    if (pageList != null) {
                        stocks.addAll(pageList);
                    }
                    // Pulls the window back inside the total. With total 100, 30 loaded rows and
                    // startIndex 90, it becomes 70; a negative result is raised to 0.
                    startIndex = Math.min(startIndex, total - stocks.size());
                    startIndex = Math.max(startIndex, 0);

                    // Rows outside the loaded page are filled with null placeholders
                    List<StockData> displayList = new ArrayList<>();
                    // Builds start leading nulls, then the loaded rows, then trailing nulls up to
                    // the total. For example, start 15, 18 rows and total 100 give 15 + 18 + 67 =
                    // 100 positions.
                    for (int i = 0; i < start; i++) {
                        displayList.add(null);
                    }
                    if (!stocks.isEmpty()) {
                        displayList.addAll(stocks);
                    }
                    int remaining = total - displayList.size();
                    if (remaining > 0) {
                        for (int i = 0; i < remaining; i++) {
                            displayList.add(null);
                        }
                    }
                    fixedView.setData(displayList);
                    if (resetPosition) {
                        recyclerView.scrollToPosition(0);
                    }
                    if (fixedView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        loadQuoteDetails();
                    }
                    // Recorded only on success, so onItemClick maps positions against the window
                    // actually shown.
                    listOffset = start;
                } else if (fixedView.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    private void loadQuoteDetails() {
        // Asks for a fixed set of field ids for every loaded row. Results merge into quoteMap, and
        // retainQuoteMap handles the pruning, so the map is never cleared here. The stats request
        // is started whether or not this one succeeded, as long as the page is resumed.
        if (currentStock == null) {
            return;
        }
        if (scrolling || stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(10);
        params.setLabel(currentStock.market + "_" + currentStock.code);
        for (StockData item : stocks) {
            params.addField(item.market, item.code);
        }
        params.setFieldIds(new int[]{
                2, 4, 191, 43, 44, 45, 79, 42, 81, 80, 9, 138, 139, 140, 50, 78, 82, 114
        });
        detailRequester.requestStockExt(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> list = data.getQuoteList();
                    if (list != null && !list.isEmpty()) {
                        for (StockData item : list) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                quoteMap.put(key, item);
                            }
                        }
                        fixedView.refreshData();
                    }
                }
                loadStockStats(getContext());
            }
        });
    }

    private void loadStockStats(Context context) {
        // Goes through MarketApi rather than either requester, so the cancel helpers do not stop
        // it. stockInfoMap is cleared only on success, so a failed response keeps the previous
        // figures.
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{
                7, 62, 58, 59, 56, 87, 88, 41, 81, 82, 67, 4, 5, 23, 60, 61
        });
        for (StockData item : stocks) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    stockInfoMap.clear();
                    List<app.market.data.StockData> list = data.getStockList();
                    if (list != null && !list.isEmpty()) {
                        for (app.market.data.StockData item : list) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                stockInfoMap.put(key, item);
                            }
                        }
                    }
                    fixedView.refreshData();
                }
            }
        });
    }

    private void retainQuoteMap(List<StockData> list) {
        // Keeps only the existing quotes whose key appears in list and replaces the map with that
        // subset. A null or empty list leaves the map empty, and new rows get no entry until
        // details arrive.
        SparseArray<StockData> retained = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData item : list) {
                if (item != null) {
                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    StockData existing = quoteMap.get(key);
                    if (existing != null) {
                        retained.put(key, existing);
                    }
                }
            }
        }
        quoteMap = retained;
    }
}
