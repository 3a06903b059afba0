/*
 * Shows a paged, sortable market ranking list in a fixed-column table and keeps its rows up to
 * date. Data arrives in three chained steps: loadPage fetches one window of ranked rows into
 * stocks, loadExtraData fetches extended records into stockMap, and loadChangeFlags fetches live
 * quotes into quoteMap and marks price moves in changeFlags. StockListAdapter reads those three
 * SparseArrays, keyed by UPMarketDataCache.quoteKey, to bind each column. Scrolling cancels
 * requests and loads a new window when scrolling stops. Changes to trade date, filter or list type
 * either reload at once while resumed or set flags that loadData(1) acts on later.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui3.BaseFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import com.velrodor.base.utils.ViewUtils;
import app.dialog.SelectGroupDialog;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import market.ui.HostFragment;
import model2.DriveItem;
import model2.StockData;
import app.permission3.PermissionUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.market.ui2.SortableColumnAdapter;
import app.tags.TagFilterPopup;
import app.market.theme.ThemeRankDialog;
import app.tradedate.TradeDateManager;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.market.view.StockTipView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the table's row click listener, which opens the stock detail list starting at the
 * tapped row.
 */
public class MarketListFragment2 extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {

    private UPTipsView tipsView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SortableColumnAdapter<StockData> adapter;
    private View footerView;

    /**
     * Index of the first row of the window to request; set from the visible range when scrolling
     * stops and reset to 0 after a sort change or a trade date change.
     */
    private int startOffset = 0;
    /**
     * Row count sent with each list request; starts at 30 and is then set from the visible row
     * count plus 10 whenever scrolling stops.
     */
    private int pageSize = 30;
    /**
     * Start index of the last page that was applied; onItemClick subtracts it to turn a table
     * index into an index within the loaded rows.
     */
    private int loadedStart = 0;
    /**
     * Rows of the currently loaded window only, not the whole ranking; replaced on each successful
     * loadPage.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Extended records from loadExtraData, keyed by quoteKey; saveStockMap drops keys that are not
     * in a newly loaded page.
     */
    private SparseArray<StockData> stockMap = new SparseArray<>();
    /**
     * Latest live quotes from loadChangeFlags, keyed by quoteKey; each new quote batch replaces
     * the whole map after being compared with it.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    /**
     * Up or down marker per stock from the last quote comparison; onBindHeaderView reads it to
     * flash a tinted view.
     */
    private SparseArray<ChangeFlag> changeFlags = new SparseArray<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    private MarketRequester listRequester;
    private MarketRequester detailRequester;

    private int marketType = 0;
    private int subType = 0;
    private int tradeDate = 0;
    private TagFilterPopup.FilterState filterState;
    private boolean customList = false;
    private boolean permissionRequired = false;

    /**
     * Set by a sort change so the next loadPage starts from row 0 and scrolls the list to the top.
     */
    private boolean refreshPending = false;
    /**
     * Set by setTradeDate so the next loadPage starts from row 0 and scrolls the list to the top.
     */
    private boolean dateChanged = false;
    /**
     * Deferred rebuild with a layout reset, run by loadData(1) when the fragment comes back.
     */
    private boolean reloadPending = false;
    /**
     * showFlagA, filterValue, showFlagC and showFlagD mirror the current filter state; filterValue
     * is the bitmask of selected type ids and is sent with each list request when nonzero.
     */
    private boolean showFlagA = false;
    private int filterValue = 0;
    private boolean showFlagC = false;
    private boolean showFlagD = false;
    /**
     * Deferred rebuild without a layout reset, run by loadData(1) when the fragment comes back.
     */
    private boolean pendingUpdate = false;
    /**
     * Field set key for FieldRegistry, derived from marketType by mapType when the fragment is
     * built.
     */
    private int listType;
    private boolean accessGranted;
    /**
     * True while the list is moving; loadPage and loadExtraData return early while it is set, so
     * no request is started mid-scroll.
     */
    private boolean scrolling = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops, the request window is the visible range padded by 5 rows above
            // and 5 below. For example, visible rows 40 to 52 give startOffset 35 and pageSize 22.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                startOffset = Math.max(0, first - 5);
                pageSize = last - first + 10;
                loadPage();
            } else {
                // Any other scroll state drops in-flight list and detail requests, so responses
                // for a window that has gone out of view are not applied.
                scrolling = true;
                cancelListRequests();
                cancelDetailRequests();
            }
        }
    };
    /**
     * Caches of the list, ztReason and logic values keyed by quoteKey; loadExtraData fills empty
     * fields of newer records from them, and clearData empties them.
     */
    private SparseArray<List<DriveItem.TsNode>> extraLists = new SparseArray<>();
    private SparseArray<String> extraTextX = new SparseArray<>();
    private SparseArray<String> extraTextY = new SparseArray<>();

    /**
     * Hides a flashed change view after a delay; the check on resumed state keeps it from touching
     * views after the fragment has paused.
     */
    private class HideViewTask implements Runnable {
        View view;
        HideViewTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (isResumedState()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Price move marker: 1 means the price rose since the previous quote batch, 2 means it fell;
     * stocks with no change have no entry.
     */
    private static class ChangeFlag {
        int value;

        ChangeFlag(int value) {
            this.value = value;
        }
    }

    /**
     * Binds one row as a fixed left column (columnIds[0]) plus the right-hand columns
     * columnIds[1..]. Each right-hand column view is tagged with its column id, so binding can
     * find it again.
     */
    private class StockListAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;
        StockListAdapter(Context context) {
            // Falls back to the fields available for key 8 when the list type has no visible
            // fields configured, so at least one column always exists.
            columnIds = FieldRegistry.getVisibleFields(context, listType);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 8);
            }
        }

        private String getColumnTitle(Context context, int fieldId) {
            return FieldRegistry.getFieldLabel(context, listType, fieldId);
        }

        private static void openQuoteDetail(Context context, int market, String code, View view) {
            app.market.data.StockData stock = new app.market.data.StockData(market, code);
            MarketIntents.startSingleStock(context, stock);
        }

        private void showStockInfoDialog(Context context, String name, String info, String code, int market) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(
                    StringRes.reason_dialog_title,
                    TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)
            ));
            dialog.setMessage(TextUtils.isEmpty(info) ? "--" : info);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.view_detail);
            dialog.setPositiveListener(v -> openQuoteDetail(context, market, code, v));
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Click handler for the column 48 link. It routes to login when there is no user, to the
         * purchase page when access is missing, and otherwise opens the rank dialog for the row.
         */
        private View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    if (UserManager.getUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!hasAccess(context)) {
                        // Non-custom lists use permission id 19 and page "31"; custom lists use
                        // the market's permission id and page "4". The same split is used by
                        // hasAccess.
                        int permission = !customList ? 19 : PermissionUtils.toPermissionId(marketType);
                        String page = !customList ? "31" : "4";
                        SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, permission, AppRouter.buildSecondTqlqUrl(page)));
                    } else {
                        showStockDialog(data);
                    }
                }
            }
        };

        private void showStockDialog(StockData stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData data2 = new app.market.data.StockData(stock.market, stock.code);
            data2.name = stock.name;
            dialog.setStock(data2);
            dialog.showDialog(getChildFragmentManager());
        }

        /**
         * Click handler for the column 47 link; its tag is an app.market.data.StockData built
         * during binding, and a null tag does nothing.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData data = (app.market.data.StockData) v.getTag();
                if (data != null) {
                    new HostFragment().showWithParams(getChildFragmentManager(), data, "GarlaZoList");
                }
            }
        };

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(2, 69);
            map.put(4, 70);
            map.put(48, 86);
            map.put(22, 53);
            map.put(5001, 19);
            map.put(5002, 21);
            map.put(50, 77);
            map.put(5, 62);
            map.put(60, 22);
            map.put(91, 18);
            map.put(61, 23);
            map.put(3, 106);
            map.put(28, 72);
            map.put(51, 76);
            map.put(52, 4);
            map.put(53, 6);
            map.put(54, 29);
            map.put(55, 28);
            map.put(57, 17);
            map.put(56, 5);
            map.put(11, 74);
            map.put(13, 57);
            map.put(14, 58);
        }

        @Override
        public void onBindMaskView(View view, StockData data) {
            Context context = view.getContext();
            StockTipView tipView = (StockTipView) view;
            // Placeholder rows pass a null stock and parent, so the tip view can still show using
            // the current flags and item count.
            if (data == null) {
                tipView.bind(context, colorTheme, null, null,
                        showFlagA, showFlagC, fixedColumnView.getItemCount(),
                        showFlagD, hasFeatureAccess(context), getChildFragmentManager());
            } else {
                int key = UPMarketDataCache.quoteKey(data.market, data.code);
                // The extended record for the row comes from stockMap and may still be null if
                // loadExtraData has not answered yet.
                StockData parent = stockMap.get(key);
                tipView.bind(context, colorTheme, data, parent,
                        showFlagA, showFlagC, fixedColumnView.getItemCount(),
                        showFlagD, hasFeatureAccess(context), getChildFragmentManager());
            }
        }

        @Override
        public void onBindItemView(View view, StockData data, int index) {
            Context context = view.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(IdRes.stock_name);
            TextView codeView = (TextView) view.findViewById(IdRes.stock_code);
            // While the tips view is not ready, name and code are masked and any level icon is
            // removed, so no quote data is shown.
            if (!tipsView.isReady(context)) {
                nameView.setText("********");
                nameView.setTextColor(colorTheme.getPrimaryColor(context));
                codeView.setText("********");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            }

            // Name and code come from the live quote map, not the list row, so they show "--"
            // until loadChangeFlags has returned for this stock.
            app.market.data.StockData quote = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (quote != null) {
                boolean marked = ColorRules.isMarked(context, quote.market, quote.code);
                String name = AppUtils.maskSensitive(quote.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                nameView.setTextColor(marked ? colorTheme.getAccentColor(context) : colorTheme.getPrimaryColor(context));

                String value = !TextUtils.isEmpty(quote.code) ? quote.code : "--";
                codeView.setText(AppUtils.maskOrDefault(value, "******"));
                int[] nodes = quote.icons;
                // The level icon uses the first entry of quote.icons, or level 0 when the array is
                // null or empty.
                int level = nodes != null && nodes.length > 0 ? nodes[0] : 0;
                Drawable icon = QuoteFormatter.getLevelIcon(context, level);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setText("--");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void onBindHeaderView(View view, StockData data) {
            if (view == null) {
                return;
            }
            Context context = getContext();
            // One HideViewTask is kept in the view's tag and reused, so each rebind can cancel the
            // pending hide before deciding again.
            HideViewTask task = (HideViewTask) view.getTag();
            if (task == null) {
                task = new HideViewTask(view);
                view.setTag(task);
            }
            // Removing the old callback restarts the timer. For example, a flag bound at 0 ms and
            // again at 1000 ms hides the view at 2500 ms, not 1500 ms.
            handler.removeCallbacks(task);
            ChangeFlag flag = data == null ? null : changeFlags.get(UPMarketDataCache.quoteKey(data.market, data.code));
            // Flag 1 tints with the up color and any other nonzero flag with the down color; the
            // view stays visible for 1500 ms.
            if (flag != null && flag.value != 0) {
                if (flag.value == 1) {
                    ViewUtils.setBackgroundTint(view, QuoteStyles.getUpColor(context));
                } else {
                    ViewUtils.setBackgroundTint(view, QuoteStyles.getDownColor(context));
                }
                view.setVisibility(View.VISIBLE);
                handler.postDelayed(task, 1500L);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemExtra(View view, StockData data, int index) {
            if (view == null) {
                return;
            }
            Context context = view.getContext();
            StockData parent = data == null ? null : stockMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData quote = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));

            // Starts at 1 because columnIds[0] is the fixed left column; each right-hand view is
            // found by the Integer tag set in createRightMaskView.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View itemView = view.findViewWithTag(columnId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) itemView.findViewById(IdRes.column_value);
                // Default output is "-" in the flat color; each column branch overwrites text and
                // color only when its source data is present.
                int color = QuoteStyles.getFlatColor(context);
                String text = "-";

                if (columnId == 2) {
                    if (quote != null) {
                        text = QuoteStyles.formatValue(quote.nowPrice, quote.precise);
                        color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                    }
                } else if (columnId == 4) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                        color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                    }
                } else if (columnId == 48) {
                    UPAutoSizeTextView countView = (UPAutoSizeTextView) itemView.findViewById(IdRes.column_link);
                    if (countView != null) {
                        // Shows the name of the first entry in the parent's belongTSList. The tag
                        // is also set when access is missing, so a tap still reaches
                        // titleClickListener and its purchase route.
                        DriveItem.TsNode node = parent != null && parent.belongTSList != null && !parent.belongTSList.isEmpty()
                                ? parent.belongTSList.get(0) : null;
                        if (!hasAccess(context)) {
                            countView.setTag(data);
                            countView.setText("****");
                        } else {
                            // A node with an empty code shows "-" even when it has a name.
                            text = node == null || TextUtils.isEmpty(node.code) ? "-" : node.name;
                            if (TextUtils.isEmpty(text)) {
                                countView.setTag(null);
                                countView.setText("-");
                            } else {
                                countView.setTag(data);
                                countView.setText(text);
                            }
                        }
                    }
                } else if (columnId == 47) {
                    UPAutoSizeTextView labelView = (UPAutoSizeTextView) itemView.findViewById(IdRes.column_link);
                    if (labelView != null) {
                        if (tipsView.isReady(context)) {
                            app.market.data.StockData key;
                            String label;
                            // A non-empty remark shows in the accent color and is tagged with a
                            // market/code pair that itemClickListener opens; otherwise the tag is
                            // null, so taps do nothing.
                            if (parent != null && !TextUtils.isEmpty(parent.remark)) {
                                key = new app.market.data.StockData(parent.market, parent.code);
                                label = parent.remark;
                                color = colorTheme.getAccentColor(context);
                            } else {
                                key = null;
                                label = "-";
                            }
                            labelView.setTag(key);
                            if (!TextUtils.isEmpty(label)) {
                                text = label;
                            }
                            labelView.setText(text);
                            labelView.setTextColor(color);
                            // text is set back to the label so the shared valueView update below
                            // shows the same string, if that layout has a value view.
                            text = label;
                        } else {
                            labelView.setTag(null);
                            labelView.setText("******");
                            labelView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                        }
                    }
                } else if (columnId == 22) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.format(quote.stats.middle);
                        color = QuoteStyles.getColorByValue(context, quote.stats.middle);
                    }
                } else if (columnId == 5001) {
                    TextView deviationView = (TextView) itemView.findViewById(IdRes.column_title);
                    if (deviationView != null) {
                        if (tipsView.isReady(context)) {
                            int icon;
                            if (parent != null) {
                                // The rank change is shown as a number with an icon picked by its
                                // sign. For example, 3 gives rank_up, -2 gives rank_down and 0
                                // gives rank_flat.
                                deviationView.setText(String.valueOf(parent.changeRank));
                                deviationView.setTextColor(QuoteStyles.getColorByValue(context, parent.changeRank));
                                icon = parent.changeRank > 0 ? DrawableIds.rank_up : (parent.changeRank < 0 ? DrawableIds.rank_down : DrawableIds.rank_flat);
                            } else {
                                deviationView.setText("--");
                                deviationView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                                icon = 0;
                            }
                            deviationView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                        } else {
                            deviationView.setText("******");
                            deviationView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                            deviationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (columnId == 5002) {
                    if (parent != null) {
                        text = String.valueOf(parent.rank);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 50) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.format(quote.stats.bigSell);
                        color = QuoteStyles.getColorByValue(context, quote.stats.bigSell);
                    }
                } else if (columnId == 5) {
                    if (quote != null) {
                        text = NumberFormatter.format(quote.volumeRatio);
                        color = QuoteStyles.getColorByValue(context, quote.volumeRatio);
                    }
                } else if (columnId == 60) {
                    // Times are shown only when positive; 0 leaves the default "-".
                    if (parent != null && parent.firstFBTime > 0L) {
                        text = AppUtils.formatHhmmss(parent.firstFBTime);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 61) {
                    if (parent != null && parent.lastFBTime > 0L) {
                        text = AppUtils.formatHhmmss(parent.lastFBTime);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 91) {
                    TextView infoView = (TextView) itemView.findViewById(IdRes.column_reason);
                    if (infoView != null) {
                        // The tag carries the parent record only when text is shown, so taps on
                        // masked or empty cells do nothing.
                        if (!hasFeatureAccess(context)) {
                            infoView.setText("******");
                            infoView.setTag(null);
                        } else if (parent != null && parent.ztReason != null) {
                            infoView.setText(parent.ztReason);
                            infoView.setTag(parent);
                        } else {
                            infoView.setText("--");
                            infoView.setTag(null);
                        }
                    }
                } else if (columnId == 3) {
                    if (quote != null) {
                        text = NumberFormatter.formatFixedSigned(quote.changeValue, 2, true);
                        color = QuoteStyles.getColorByValue(context, quote.changeValue);
                    }
                } else if (columnId == 28) {
                    if (quote != null && quote.stats != null) {
                        // The value is divided by 100 before formatting and coloring. For example,
                        // 12345 is shown as 123.45; the sign, and so the color, is unchanged.
                        text = NumberFormatter.format(quote.stats.bigBuy / 100.0);
                        color = QuoteStyles.getColorByValue(context, quote.stats.bigBuy / 100.0);
                    }
                } else if (columnId == 51) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.format(quote.stats.midBuy);
                        color = QuoteStyles.getColorByValue(context, quote.stats.midBuy);
                    }
                } else if (columnId == 52) {
                    if (parent != null) {
                        text = QuoteFormatter.formatChangeRate(parent.changeRatio, parent.changeRatio);
                        color = QuoteStyles.getColorByValue(context, parent.changeRatio);
                    }
                } else if (columnId == 53) {
                    if (parent != null) {
                        text = QuoteFormatter.formatChangeRate(parent.openChg, parent.openChg);
                        color = QuoteStyles.getColorByValue(context, parent.openChg);
                    }
                } else if (columnId == 54) {
                    if (parent != null) {
                        text = QuoteFormatter.formatChangeRate(parent.highChangeRatio, parent.highChangeRatio);
                        color = QuoteStyles.getColorByValue(context, parent.highChangeRatio);
                    }
                } else if (columnId == 55) {
                    if (parent != null) {
                        text = QuoteFormatter.formatChangeRate(parent.lowChangeRatio, parent.lowChangeRatio);
                        color = QuoteStyles.getColorByValue(context, parent.lowChangeRatio);
                    }
                } else if (columnId == 57) {
                    if (parent != null) {
                        int num = parent.limitUpDays;
                        // A count of 1 shows the first_board string, a count above 1 shows the
                        // number, and 0 or a negative count keeps "-", always in the accent color.
                        if (num == 1) {
                            text = context.getString(StringRes.first_board);
                        } else if (num > 1) {
                            text = String.valueOf(num);
                        }
                        color = colorTheme.getAccentColor(context);
                    }
                } else if (columnId == 56) {
                    // the current trade date uses the live quote, earlier dates the list data
                    if (tradeDate == TradeDateManager.getTradeDate(context)) {
                        if (quote != null) {
                            text = NumberFormatter.format(quote.limitUpFund);
                            color = colorTheme.getPrimaryTextColorValue(context);
                        }
                    } else if (parent != null) {
                        text = NumberFormatter.format(parent.fde);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (quote != null) {
                        text = NumberFormatter.formatUnit(quote.amount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (quote != null) {
                        text = NumberFormatter.formatUnit(quote.volume);
                        if (!TextUtils.isEmpty(text)) {
                            // Appends the unit "手" only when formatting produced text.
                            text = text.concat("手");
                        }
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (quote != null) {
                        text = NumberFormatter.formatUnit(quote.circulationMarketValue);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                }

                // Layouts without a column_value view, such as the link and reason layouts, skip
                // this step. For the rest, the result is masked with asterisks while the tips view
                // is not ready.
                if (valueView != null) {
                    if (tipsView.isReady(context)) {
                        valueView.setText(text);
                        valueView.setTextColor(color);
                    } else {
                        valueView.setText("******");
                        valueView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                    }
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            return new StockTipView(context);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Builds the header of the fixed left column; its edit button, shown only when the
            // tips view is ready, opens MarketTitleEditActivity with the current list type.
            View view = LayoutInflater.from(context).inflate(LayoutRes.list_header_title, parent, false);
            TextView titleView = (TextView) view.findViewById(IdRes.column_title);
            titleView.setText(getColumnTitle(context, columnIds[0]));
            ImageView editView = (ImageView) view.findViewById(IdRes.edit_button);
            editView.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MarketTitleEditActivity.class);
                    intent.putExtra("type", listType);
                    startActivity(intent);
                }
            });
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.list_item_title, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createPlaceholderView(Context context) {
            return new View(context);
        }

        /**
         * Builds the scrolling header row for columns 1 onward, in the same order and widths as
         * the row cells from createRightMaskView so headers line up with values.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView headerView = (TextView) inflater.inflate(LayoutRes.list_header_column, null);
                headerView.setText(getColumnTitle(context, columnId));
                layout.addView(headerView, getColumnLayoutParams(columnId));
                // Column 47 gets a title but is not bound through bindHeader.
                if (columnId != 47) {
                    bindHeader(headerView, columnId);
                }
            }
            // Runs after every header view exists so the icons can be set on the full header row.
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            // A single-column layout has no right-hand part, so null is returned.
            if (columnIds.length <= 1) {
                return null;
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View itemView;
                // Columns 48 and 47 share the link layout but get different click handlers; 5001
                // and 91 have their own layouts, and all others use the plain value layout.
                if (columnId == 48) {
                    itemView = inflater.inflate(LayoutRes.list_column_link, layout, false);
                    itemView.findViewById(IdRes.column_link).setOnClickListener(titleClickListener);
                } else if (columnId == 47) {
                    itemView = inflater.inflate(LayoutRes.list_column_link, layout, false);
                    itemView.findViewById(IdRes.column_link).setOnClickListener(itemClickListener);
                } else if (columnId == 5001) {
                    itemView = inflater.inflate(LayoutRes.list_column_rank, layout, false);
                } else if (columnId == 91) {
                    itemView = inflater.inflate(LayoutRes.list_column_reason, layout, false);
                    itemView.findViewById(IdRes.column_reason).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For non-custom lists without package set 33, the tap opens a custom
                            // page; custom lists must first pass the tips view check. Otherwise
                            // the reason dialog opens for the tagged record.
                            if (!customList && !AppPackages.isAllInstalled(context, 33)) {
                                AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
                            } else if (customList && tipsView.checkAndHandle(v)) {
                                StockData data = (StockData) v.getTag();
                                if (data != null) {
                                    showStockInfoDialog(context, data.name, data.ztReason, data.code, data.market);
                                }
                            } else {
                                StockData data = (StockData) v.getTag();
                                if (data != null) {
                                    showStockInfoDialog(context, data.name, data.ztReason, data.code, data.market);
                                }
                            }
                        }
                    });
                } else {
                    itemView = inflater.inflate(LayoutRes.list_column_value, layout, false);
                }
                // The Integer tag is what findViewWithTag(columnId) matches in onBindItemExtra.
                itemView.setTag(Integer.valueOf(columnId));
                layout.addView(itemView, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public float getColumnWeight(int position) {
            if (position == 1) {
                return 0.32f;
            }
            if (position == 52 || position == 53
                    || position == 60 || position == 61
                    || position == 54 || position == 55
                    || position == 57 || position == 56) {
                return 0.3f;
            }
            if (position == 48 || position == 47
                    || position == 91) {
                return 0.32f;
            }
            return 0.24f;
        }
    }

    /**
     * Maps marketType to the list type key for FieldRegistry; unlisted types give -1. For example,
     * type 15 gives 9.
     */
    private int mapType(int type) {
        if (type == 0)
            return 2;
        else if (type == 1)
            return 3;
        else if (type == 7)
            return 4;
        else if (type == 10)
            return 5;
        else if (type == 11)
            return 6;
        else if (type == 13)
            return 7;
        else if (type == 14)
            return 8;
        else if (type == 15)
            return 9;
        else if (type == 17)
            return 10;
        else if (type == 16)
            return 11;
        else if (type == 18)
            return 12;
        else if (type == 24)
            return 13;
        return -1;
    }

    @Override
    public void onUserVisible(boolean first) {
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    /**
     * Non-custom lists depend on package set 33; custom lists depend on the tips view being ready.
     */
    public boolean hasFeatureAccess(Context context) {
        if (!customList) {
            return AppPackages.isAllInstalled(context, 33);
        }
        return tipsView.isReady(context);
    }

    /**
     * Checks in order and returns false at the first failure: no logged-in user, hasPermission
     * false, device not allowed, hasPermissions returning true, support disabled.
     */
    public boolean canAccessPage(Context context) {
        if (UserManager.getUser(context) == null) {
            return false;
        }
        if (!hasPermission(context)) {
            return false;
        }
        if (!DeviceInfoUtils.isAllowed(context)) {
            return false;
        }
        if (DeviceInfoUtils.hasPermissions(context, getPermissionArray(context))) {
            return false;
        }
        if (!SupportChecker.isEnabled(context)) {
            return false;
        }
        return true;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    public int getSubType() {
        return subType;
    }

    public int getMarketType() {
        return marketType;
    }

    public String[] getPermissionArray(Context context) {
        return AppPackages.getPackages(context, PermissionUtils.toPermissionId(marketType));
    }

    public String getPermissionMessage(Context context) {
        return AppPackages.getChannelOrDefault(context,
                PermissionUtils.toPermissionId(marketType),
                AppRouter.buildSecondTqlqUrl("4"));
    }

    /**
     * Copies market, code and name from the loaded window only, so rows outside the current page
     * are not offered to SelectGroupDialog.
     */
    private void addAllToWatchlist() {
        if (stocks.isEmpty()) {
            return;
        }
        List<app.market.data.StockData> list = new ArrayList<>();
        for (StockData stock : stocks) {
            app.market.data.StockData item = new app.market.data.StockData();
            item.market = stock.market;
            item.code = stock.code;
            item.name = stock.name;
            list.add(item);
        }
        SelectGroupDialog.newInstance(getChildFragmentManager(), list, null);
    }

    /**
     * The footer is hidden for an empty list or for a custom list whose tips view is not ready;
     * otherwise one lazily inflated footer is reused.
     */
    private void updateFooter() {
        Context context = getContext();
        if (stocks.isEmpty()) {
            fixedColumnView.setFooterView(null);
        } else if (customList && !tipsView.isReady(context)) {
            fixedColumnView.setFooterView(null);
        } else {
            if (footerView == null) {
                footerView = LayoutInflater.from(context).inflate(LayoutRes.list_footer_add, recyclerView, false);
                footerView.findViewById(IdRes.add_all_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAllToWatchlist();
                    }
                });
            }
            fixedColumnView.setFooterView(footerView);
        }
    }

    public int getSortField() {
        return adapter != null ? adapter.getColumnSortValue() : 0;
    }

    public int getSortOrder() {
        return adapter != null ? adapter.getSortOrder() : 0;
    }

    @Override
    public void onPauseHook() {
        cancelListRequests();
        cancelDetailRequests();
    }

    public int getFirstVisiblePosition() {
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    /**
     * Non-custom lists that do not require permission always pass; every other case needs all
     * packages for the market's permission id.
     */
    public boolean hasPermission(Context context) {
        if (!customList) {
            if (!permissionRequired) {
                return true;
            }
            return AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(marketType));
        } else {
            return AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(marketType));
        }
    }

    /**
     * Acts only when the changed type equals this fragment's listType; it rebuilds with a layout
     * reset now if resumed, or marks reloadPending once an adapter exists.
     */
    public void onListTypeChanged(int type) {
        if (listType == type) {
            if (isResumedState()) {
                clearData();
                showLoading();
                setupAdapter(getContext(), true);
                cancelListRequests();
                cancelDetailRequests();
                loadPage();
            } else if (adapter != null) {
                reloadPending = true;
            }
        }
    }

    /**
     * Passes only the tapped view's data check; null rows are skipped when building the stock list
     * for MarketIntents.startStockList.
     */
    @Override
    public void onItemClick(View view, List<StockData> list, int index) {
        Context context = getContext();
        if (tipsView.checkAndHandle(view)) {
            if (list != null && !list.isEmpty()) {
                ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
                for (StockData data : list) {
                    if (data != null) {
                        stocks.add(new app.market.data.StockData(data.market, data.code));
                    }
                }
                if (!stocks.isEmpty()) {
                    // Converts the table index into an index among loaded rows and clamps it. For
                    // example, index 40 with loadedStart 35 gives 5; index 10 gives 0.
                    int position = Math.min(Math.max(index - loadedStart, 0), stocks.size() - 1);
                    MarketIntents.startStockList(context, stocks, position);
                }
            }
        }
    }

    public void setTradeDate(int date, boolean required) {
        // Setting the same date does nothing. A new date also replaces permissionRequired and,
        // when resumed, reloads from row 0 through dateChanged.
        if (tradeDate != date) {
            tradeDate = date;
            permissionRequired = required;
            if (isResumedState()) {
                clearData();
                dateChanged = true;
                showLoading();
                cancelListRequests();
                cancelDetailRequests();
                loadPage();
            } else if (adapter != null) {
                // Before initView there is no adapter and no flag is needed; the new date is
                // already stored and used on the first load.
                pendingUpdate = true;
            }
        }
    }

    public void applyConfig(TagFilterPopup.FilterState state) {
        if (state != null) {
            filterState = state;
            // Selected type ids are folded into a bitmask. Any change in it or in the three flags
            // rebuilds the adapter without a layout reset, because the expand support depends on
            // the flags.
            int value = AppUtils.toBitmask(AppUtils.toIntArray(state.selectedTypeIds));
            boolean changed = false;
            if (showFlagA != state.ztyzEnabled || filterValue != value) {
                showFlagA = state.ztyzEnabled;
                filterValue = value;
                changed = true;
            }
            if (showFlagC != state.gslybEnabled) {
                showFlagC = state.gslybEnabled;
                changed = true;
            }
            if (showFlagD != state.otherEnabled) {
                showFlagD = state.otherEnabled;
                changed = true;
            }
            if (changed) {
                if (isResumedState()) {
                    clearData();
                    showLoading();
                    setupAdapter(getContext(), false);
                    cancelListRequests();
                    cancelDetailRequests();
                    loadPage();
                } else if (adapter != null) {
                    pendingUpdate = true;
                }
            }
        }
    }

    public static MarketListFragment2.Builder newBuilder() {
        return new MarketListFragment2.Builder();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_market_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        int type = marketType;
        if (type == 0)
            return context.getString(StringRes.title_type_0);
        else if (type == 1)
            return context.getString(StringRes.title_type_1);
        else if (type == 7)
            return context.getString(StringRes.title_type_7);
        else if (type == 10)
            return context.getString(StringRes.title_type_10);
        else if (type == 11)
            return context.getString(StringRes.title_type_11);
        else if (type == 13)
            return context.getString(StringRes.title_type_13);
        else if (type == 14)
            return context.getString(StringRes.title_type_14);
        else if (type == 15) {
            // Type 15 titles depend on subType: 1 uses its own string, and other values are
            // formatted into title_type_15.
            if (subType == 1) {
                return context.getString(StringRes.title_type_15_single);
            }
            return context.getString(StringRes.title_type_15, Integer.valueOf(subType));
        } else if (type == 17)
            return context.getString(StringRes.title_type_17);
        else if (type == 16)
            return context.getString(StringRes.title_type_16);
        else if (type == 18)
            return context.getString(StringRes.title_type_18);
        else if (type == 24)
            return context.getString(StringRes.title_type_24);
        // Unlisted market types have an empty page name.
        return "";
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // Requesters are created before the scroll listener and the adapter, because both can
        // start or cancel requests on them.
        listRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);

        // A filter state given through the Builder is applied here; later changes arrive through
        // applyConfig.
        TagFilterPopup.FilterState state = filterState;
        if (state != null) {
            showFlagA = state.ztyzEnabled;
            filterValue = AppUtils.toBitmask(AppUtils.toIntArray(state.selectedTypeIds));
            showFlagC = filterState.gslybEnabled;
            showFlagD = filterState.otherEnabled;
        }
        tipsView = (UPTipsView) view.findViewById(IdRes.tips_view);
        // The tips view asks back for permission, whether to show (only when rows are loaded),
        // where to send a denied user, and which package types to subscribe to.
        tipsView.setSubscribeInfo(getString(StringRes.tips_text), new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return hasPermission(context);
            }

            @Override
            public boolean shouldShow() {
                return !stocks.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getPermissionMessage(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getPermissionArray(getContext());
            }
        });
        // Snapshot of readiness; loadData compares against it to detect an access change and force
        // a full rebuild.
        accessGranted = tipsView.isReady(context);

        fixedColumnView = (UPFixedColumnView<StockData>) view.findViewById(IdRes.fixed_column_view);
        emptyView = (UPEmptyView) view.findViewById(IdRes.empty_view);
        loadingView = view.findViewById(IdRes.loading_view);
        recyclerView = fixedColumnView.getListView();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        // Must run after fixedColumnView is found, because it installs the adapter on it.
        setupAdapter(context, false);
    }

    @Override
    public void loadData(int loadType) {
        // Type 1 applies deferred state and reloads: an access change or reloadPending rebuilds
        // with a reset, and pendingUpdate rebuilds without one. Type 2 only restarts the page
        // request.
        if (loadType == 1) {
            tipsView.refreshState(getContext());
            if (accessGranted != tipsView.isReady(getContext())) {
                accessGranted = tipsView.isReady(getContext());
                reloadPending = true;
            }
            fixedColumnView.refreshData();
            if (reloadPending) {
                clearData();
                showLoading();
                setupAdapter(getContext(), true);
            } else if (pendingUpdate) {
                clearData();
                showLoading();
                setupAdapter(getContext(), false);
            }
            // Both flags are cleared after one rebuild, so a deferred reset takes priority over a
            // plain update when both were set.
            reloadPending = false;
            pendingUpdate = false;
            loadPage();
        } else if (loadType == 2) {
            cancelListRequests();
            cancelDetailRequests();
            loadPage();
        }
    }

    /**
     * Empties rows, maps, caches and the table; changeFlags is left as is.
     */
    private void clearData() {
        stocks.clear();
        stockMap.clear();
        quoteMap.clear();
        fixedColumnView.setData(null);
        extraLists.clear();
        extraTextX.clear();
        extraTextY.clear();
    }

    /**
     * A new adapter is built each time so the column set is read again from FieldRegistry. Sorting
     * starts on column 4 with order 2, and a sort change reloads from row 0.
     */
    private void setupAdapter(Context context, boolean reset) {
        adapter = new StockListAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                refreshPending = true;
                cancelListRequests();
                cancelDetailRequests();
                loadPage();
            }
        });
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(showFlagA || showFlagC || showFlagD);
        fixedColumnView.rebuildLayout(reset);
    }

    /**
     * Non-custom lists check permission id 19; custom lists check the market's permission id. This
     * decides the masking and routing of column 48.
     */
    private boolean hasAccess(Context context) {
        if (!customList) {
            return AppPackages.isAllInstalled(context, 19);
        } else {
            return AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(marketType));
        }
    }

    /**
     * Requests live quotes for the loaded rows, marks each move against the previous quote, then
     * replaces quoteMap and redraws. Only statuses 6, 2, 7 and 8 are compared.
     */
    private void loadChangeFlags(Context context) {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        int[] fields = new int[] {7, 87, 136, 67, 6, 123, 137, 4, 5, 23, 60};
        params.setFieldIds(fields);
        for (StockData data : stocks) {
            if (data != null) {
                params.addField(data.market, data.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive after the fragment pauses are dropped.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<app.market.data.StockData> data = dataSet.getStocks();
                    changeFlags.clear();
                    if (data != null && !data.isEmpty()) {
                        for (app.market.data.StockData item : data) {
                            if (item != null) {
                                int status = item.status;
                                boolean normal = status == 6 || status == 2
                                        || status == 7 || status == 8;
                                if (normal) {
                                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                    app.market.data.StockData base = quoteMap.get(key);
                                    if (base != null) {
                                        // A stock seen for the first time has no base and gets no
                                        // flag. For example, 10.00 then 10.05 gives flag 1, and
                                        // 10.05 then 10.05 gives none.
                                        if (base.nowPrice < item.nowPrice) {
                                            changeFlags.put(key, new ChangeFlag(1));
                                        } else if (base.nowPrice > item.nowPrice) {
                                            changeFlags.put(key, new ChangeFlag(2));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Replaced only on success, so a failed request keeps the previous quotes and
                    // flags on screen.
                    quoteMap.clear();
                    if (data != null && !data.isEmpty()) {
                        for (app.market.data.StockData item : data) {
                            if (item != null) {
                                quoteMap.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                            }
                        }
                    }
                    fixedColumnView.refreshData();
                }
            }
        });
    }

    /**
     * Rebuilds stockMap with only the entries whose keys are in the new page. For example, moving
     * from rows 0–29 to 20–49 keeps the records for rows 20–29 until loadExtraData refreshes them.
     */
    private void saveStockMap(List<StockData> list) {
        SparseArray<StockData> array = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData data : list) {
                if (data != null) {
                    int key = UPMarketDataCache.quoteKey(data.market, data.code);
                    StockData prev = stockMap.get(key);
                    if (prev != null) {
                        array.put(key, prev);
                    }
                }
            }
        }
        stockMap = array;
    }

    private void showList() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(
                UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getString(StringRes.network_error),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearData();
                        showLoading();
                        cancelListRequests();
                        cancelDetailRequests();
                        loadPage();
                    }
                }
        );
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadExtraData() {
        // Skipped while scrolling or when no rows are loaded; the scroll idle handler starts a new
        // loadPage, which calls this again.
        if (scrolling || stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        // Type 15 is queried as group 0, the same as in loadPage.
        if (marketType == 15) {
            params.setGroup(0);
        } else {
            params.setGroup(marketType);
        }
        params.setBatch(tradeDate);
        for (StockData data : stocks) {
            params.addField(data.market, data.code);
        }
        int[] fields = new int[] {
                2, 69, 70, 86, 63, 53, 19, 21, 77, 62, 22, 23, 91, 106, 72, 76, 4, 6, 29, 28, 17, 5, 38, 33,
                18, 93
        };
        params.setFieldIds(fields);
        detailRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> data = dataSet.getStockDataList();
                    if (data != null && !data.isEmpty()) {
                        // Merges each record into stockMap; empty belongTSList, ztReason and logic
                        // values are filled from the caches, and non-empty ones refresh the
                        // caches.
                        Map colors = new HashMap<>();
                        for (StockData item : data) {
                            if (item == null) {
                                continue;
                            }
                            int key = UPMarketDataCache.quoteKey(item.market, item.code);
                            stockMap.put(key, item);
                            if (item.belongTSList != null && !item.belongTSList.isEmpty()) {
                                extraLists.put(key, item.belongTSList);
                            } else {
                                item.belongTSList = extraLists.get(key);
                            }
                            if (!TextUtils.isEmpty(item.ztReason)) {
                                extraTextX.put(key, item.ztReason);
                            } else {
                                item.ztReason = extraTextX.get(key);
                            }
                            if (!TextUtils.isEmpty(item.logic)) {
                                extraTextY.put(key, item.logic);
                            } else {
                                item.logic = extraTextY.get(key);
                            }
                            // Per-stock digests keyed by "market|code", under keys 86, 18 and 41,
                            // are passed to the requester with updateVolumeMap.
                            Map update = new HashMap<>();
                            update.put(86, item.belongTSMd5);
                            update.put(18, item.ztReasonMd5);
                            update.put(41, item.logicMd5);
                            colors.put(item.market + "|" + item.code, update);
                        }
                        fixedColumnView.refreshData();
                        detailRequester.updateVolumeMap(0, colors);
                    }
                }
                // Runs on success and on failure, so quotes are still requested when the extended
                // data fails.
                loadChangeFlags(getContext());
            }
        });
    }

    /**
     * Requests one window of ranked rows with the current group, filter, trade date and sort. On
     * success it rebuilds a full-length table, with null for unloaded rows, then chains to
     * loadExtraData.
     */
    private void loadPage() {
        if (scrolling) {
            return;
        }
        // Both reset flags are consumed here and kept in locals, so the response can scroll to the
        // top.
        boolean refresh = refreshPending;
        if (refresh) {
            startOffset = 0;
            refreshPending = false;
        }
        boolean dateChange = dateChanged;
        if (dateChange) {
            startOffset = 0;
            dateChanged = false;
        }
        final int start = startOffset;
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        // Type 15 sends group 0 and puts subType under key 1; filterValue goes under key 5 only
        // when nonzero.
        if (marketType == 15) {
            params.setGroup(0);
            HashMap<Integer, Integer> args = new HashMap<>();
            if (filterValue != 0) {
                args.put(5, filterValue);
            }
            args.put(1, subType);
            params.setFieldMap(args);
        } else {
            if (filterValue != 0) {
                HashMap<Integer, Integer> args = new HashMap<>();
                args.put(5, filterValue);
                params.setFieldMap(args);
            }
            params.setGroup(marketType);
        }
        params.setBatch(tradeDate);
        params.setSortField(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // A newer window was requested after this one, so this response is stale and
                // ignored.
                if (start != startOffset) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // Old detail requests are for the previous window, so they are cancelled
                    // before the rows are replaced.
                    cancelDetailRequests();
                    List<StockData> page = dataSet.getStockList();
                    int total = dataSet.getTotal();
                    saveStockMap(page);
                    stocks.clear();
                    if (page != null) {
                        stocks.addAll(page);
                    }
                    tipsView.refreshState(getContext());
                    // Clamps the offset to the total. For example, total 40 with 22 rows and
                    // offset 35 gives min(35, 18) = 18; a negative result becomes 0.
                    startOffset = Math.min(startOffset, total - stocks.size());
                    startOffset = Math.max(startOffset, 0);
                    {
                        // pad with placeholders so the list keeps its full scroll range
                        List<StockData> list = new ArrayList<>();
                        // For example, start 35 with 22 rows and total 100 gives 35 nulls, 22 rows
                        // and 43 nulls, 100 items in all.
                        for (int i = 0; i < start; i++) {
                            list.add(null);
                        }
                        if (!stocks.isEmpty()) {
                            list.addAll(stocks);
                        }
                        int remaining = total - list.size();
                        if (remaining > 0) {
                            for (int i = 0; i < remaining; i++) {
                                list.add(null);
                            }
                        }
                        fixedColumnView.setData(list);
                    }
                    // Only a sort change or a date change jumps to the top; plain scroll loads
                    // keep the position.
                    if (refresh || dateChange) {
                        recyclerView.scrollToPosition(0);
                    }
                    // An empty result shows the empty view; otherwise the list shows and extended
                    // data is fetched for the loaded rows.
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        showList();
                        loadExtraData();
                    }
                    loadedStart = start;
                } else if (fixedColumnView.getItemCount() == 0) {
                    showNetworkError();
                }
                updateFooter();
            }
        });
    }

    private void cancelDetailRequests() {
        detailRequester.cancel(0);
    }

    private void cancelListRequests() {
        listRequester.cancel(0);
    }

    /**
     * Collects options before the fragment exists; build copies them in and derives listType.
     * simpleMode becomes customList, which switches the permission and masking rules throughout.
     */
    public static class Builder {
        TagFilterPopup.FilterState config;
        int marketType = 0;
        int subType = 0;
        int tradeDate = 0;
        boolean simpleMode = false;
        boolean permissionRequiredFlag = false;

        public Builder setSimpleMode(boolean simple) {
            this.simpleMode = simple;
            return this;
        }

        public MarketListFragment2 build() {
            MarketListFragment2 fragment = new MarketListFragment2();
            fragment.marketType = marketType;
            fragment.subType = subType;
            fragment.tradeDate = tradeDate;
            fragment.filterState = config;
            fragment.customList = simpleMode;
            fragment.permissionRequired = permissionRequiredFlag;
            // listType must be set here, because initView builds the adapter from it.
            fragment.listType = fragment.mapType(marketType);
            return fragment;
        }

        public Builder setTradeDate(int date) {
            this.tradeDate = date;
            return this;
        }

        public Builder setSubTypeValue(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder setPermissionRequired(boolean required) {
            this.permissionRequiredFlag = required;
            return this;
        }

        public Builder setConfig(TagFilterPopup.FilterState config) {
            this.config = config;
            return this;
        }

        public Builder setMarketTypeValue(int type) {
            this.marketType = type;
            return this;
        }
    }
}
