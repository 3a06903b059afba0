/*
 * Shows a paged, sortable table of stock holdings with a fixed name column, plus a scrolling news
 * marquee, a tip line and a login prompt. loadHoldings fetches one ranked page through listClient,
 * and its callback calls refreshQuotes. refreshQuotes fetches extension fields through quoteClient
 * and then calls loadExtraQuotes for a quote snapshot, so every reload runs in that order. The
 * results are kept in SparseArrays keyed by UPMarketDataCache.quoteKey(market, code), and
 * HoldingsAdapter reads them in its bind methods. Scroll state and the resumed state decide
 * whether requests are sent and whether their replies are applied.
 */
package market.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rules.ColorRules;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.dialog2.ActionPopup;
import share.ShareContent;
import share.ShareManager;
import app.stat.TeachStatManager;
import app.tags.TagFlowView;
import app.taf.DeviceInfo;
import app.ui3.BaseFragment;
import app.ui3.UrlConstants;
import app.ui3.UserRelationManager;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.toast.ToastUtil;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPMarqueeView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.qinniu.activity.MarketTrendRecordActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;

import model2.DriveItem;
import model2.Profile2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides showing the table, the fragment handles clicks on the tip, marquee, banner, prompt
 * button and footer, receives the chosen share type through ActionPopup.Callback, and opens the
 * stock list when a row is tapped.
 */
public class HoldingsFragment extends BaseFragment implements OnClickListener, ActionPopup.Callback, UPFixedColumnView.ItemClickListener<model2.StockData> {
    private MarketRequester listClient;
    private MarketRequester quoteClient;
    /**
     * First row of the window that was last requested. Callbacks compare it against the start they
     * captured, so a reply for an outdated window is ignored.
     */
    private int startIndex = 0;
    /**
     * Number of rows requested per page. The scroll listener resizes it to the visible row count
     * plus ten.
     */
    private int pageSize = 30;
    /**
     * Start of the last page that was actually applied. onItemClick uses it to turn a table
     * position into an index within the loaded stocks.
     */
    private int lastStart = 0;
    /**
     * Only the real rows of the current page, never the null placeholders that fill the rest of
     * the table.
     */
    private List<model2.StockData> holdings = new ArrayList<>();
    /**
     * Extension data from refreshQuotes keyed by quoteKey. retainHoldings prunes it whenever a new
     * page arrives.
     */
    private SparseArray<model2.StockData> holdingsById = new SparseArray<>();
    /**
     * Quote snapshot from loadExtraQuotes keyed by quoteKey. It is the only source of the
     * displayed name, price, change rate, ask price and volumes.
     */
    private SparseArray<StockData> trendsById = new SparseArray<>();
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    private HoldingsAdapter adapter;
    private TextView tipView;
    private UPMarqueeView marqueeView;
    private UPFixedColumnView<model2.StockData> columnView;
    private UPEmptyView emptyView;
    private View loginPromptView;
    private View loadingView;
    private ImageView bannerImage;
    private View footerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int memberLevel;
    /**
     * Set when the sort changes. The next loadHoldings consumes it, restarts from row 0 and
     * scrolls the list back to the top.
     */
    private boolean refreshRequested = false;
    /**
     * While true, loadHoldings and refreshQuotes return without sending anything.
     */
    private boolean scrolling = false;
    /**
     * Scroll state drives paging: an idle list reloads around the first and last visible rows, and
     * any other state cancels pending requests.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // reload the visible window with a margin around it
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // If rows 20 to 32 are visible, the request starts at 15 and asks for 32 - 20 + 10
                // = 22 rows. Near the top the start is clamped to 0.
                startIndex = Math.max(0, firstVisible - 5);
                pageSize = lastVisible - firstVisible + 10;
                loadHoldings();
            } else {
                scrolling = true;
                cancelHoldings();
                cancelQuotes();
            }
        }
    };
    /**
     * Last non-empty belongTSList and factors seen for each key. refreshQuotes puts them back into
     * items whose reply leaves those fields empty. Entries are only ever added in the shown code,
     * so they last as long as the fragment.
     */
    private SparseArray<List<DriveItem.TsNode>> cachedDetails = new SparseArray<>();
    private SparseArray<String[]> cachedLabels = new SparseArray<>();

    /**
     * Maps a column id from columnIds to its header text. An id with no branch gives an empty
     * string.
     */
    private String getColumnTitle(Context context, int id) {
        String s = "";
        if (id == 1) {
            s = context.getString(StringRes.titleName);
        } else if (id == 2) {
            s = context.getString(StringRes.titlePrice);
        } else if (id == 4) {
            s = context.getString(StringRes.titleChangeRate);
        } else if (id == 48) {
            s = context.getString(StringRes.titleOperation);
        } else if (id == 47) {
            s = context.getString(StringRes.titleRemark);
        } else if (id == 8001) {
            s = context.getString(StringRes.titleTradeDate);
        } else if (id == 29) {
            s = context.getString(StringRes.titleChangeRatio);
        } else if (id == 21) {
            s = context.getString(StringRes.titleRatio1);
        } else if (id == 22) {
            s = context.getString(StringRes.titleRatio2);
        } else if (id == 23) {
            s = context.getString(StringRes.titleRatio3);
        } else if (id == 12) {
            s = context.getString(StringRes.titleHoldingVolume);
        } else if (id == 5) {
            s = context.getString(StringRes.titleAskPrice);
        } else if (id == 10) {
            s = context.getString(StringRes.titleSellVolume);
        } else if (id == 11) {
            s = context.getString(StringRes.titleBuyVolume);
        }
        return s;
    }

    /**
     * columnIds[0] is the fixed name column and the remaining ids are the scrolling columns.
     * createRightMaskView tags every cell with its column id, and onBindItemExtra finds each cell
     * again by that tag.
     */
    private class HoldingsAdapter extends SortableColumnAdapter<model2.StockData> implements OnClickListener {
        /**
         * The order here sets both the header order in createLeftMaskView and the cell order in
         * createRightMaskView. Both loops skip index 0.
         */
        private int[] columnIds = {1, 2, 4, 48, 47, 8001, 29, 21, 22, 23, 12, 5, 10, 11};
        /**
         * Handles taps on the operation cell, whose tag onBindItemExtra sets to the row item or
         * null. A user who is not logged in is sent to login. If the package check for 19 fails, a
         * custom page opens instead. Only when both checks pass does the dialog appear.
         */
        private OnClickListener tradeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                model2.StockData item = (model2.StockData) v.getTag();
                if (item != null) {
                    if (UserManager.getCurrentUser(context) == null) {
                        AppRouter.openLogin(context);
                        return;
                    }
                    if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                        return;
                    }
                    showTradeDialog(item);
                }
            }
        };
        /**
         * The tag is the StockData built while binding column 47. It is null when the row has no
         * block name, so tapping such a cell does nothing.
         */
        private OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    new HostFragment().showWithParams(getChildFragmentManager(), stock, "TrendConfirm");
                }
            }
        };

        HoldingsAdapter() {
        }

        /**
         * Copies market, code and name into a new StockData for the dialog and shows it on the
         * child fragment manager so it is tied to this fragment.
         */
        private void showTradeDialog(model2.StockData item) {
            ThemeRankDialog fragment = new ThemeRankDialog();
            StockData stock = new StockData(item.market, item.code);
            stock.name = item.name;
            fragment.setStock(stock);
            fragment.showDialog(getChildFragmentManager());
        }

        @Override
        public float getColumnWeight(int col) {
            float weight;
            if (col == 1) {
                weight = 0.36f;
            } else if (col == 48 || col == 47) {
                weight = 0.35f;
            } else {
                weight = 0.24f;
            }
            return weight;
        }

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(2, 69);
            map.put(4, 70);
            map.put(48, 86);
            map.put(8001, 12);
            map.put(29, 110);
            map.put(21, 52);
            map.put(22, 53);
            map.put(23, 54);
            map.put(12, 5);
            map.put(5, 62);
            map.put(10, 73);
            map.put(11, 74);
        }

        @Override
        public void onBindMaskView(View maskView, model2.StockData item) {
            model2.StockData detail = item == null ? null : holdingsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            TagFlowView labels = (TagFlowView) maskView;
            labels.setData(detail);
        }

        @Override
        public void onBindItemView(View itemView, model2.StockData item, int pos) {
            Context context = getContext();
            TextView nameView = itemView.findViewById(IdRes.nameText);
            TextView codeView = itemView.findViewById(IdRes.codeText);
            model2.StockData detail = item == null ? null : holdingsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            StockData stock = item == null ? null : trendsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            String name = stock == null ? null : stock.name;
            name = AppUtils.maskSensitive(name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            boolean highlighted = item != null && ColorRules.isHighlighted(context, item.market, item.code);
            int colorId = highlighted ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context);
            nameView.setTextColor(colorId);
            int resId = 0;
            if (detail != null) {
                int trend = detail.chooseStatus;
                if (trend == 2) {
                    resId = DrawableIds.trendIconTwo;
                } else if (trend == 0) {
                    resId = DrawableIds.trendIconZero;
                } else {
                    resId = DrawableIds.trendIconOther;
                }
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            String code = item == null ? null : item.code;
            // An empty code becomes "-" before it is passed to maskOrDefault.
            code = AppUtils.maskOrDefault(!TextUtils.isEmpty(code) ? code : "-", "******");
            codeView.setText(code);
        }

        @Override
        public void onBindItemExtra(View itemView, model2.StockData item, int pos) {
            Context context = getContext();
            model2.StockData detail = item == null ? null : holdingsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            StockData stock = item == null ? null : trendsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            for (int i = 1; i < columnIds.length; ++i) {
                int col = columnIds[i];
                // The lookup matches the boxed Integer tag that createRightMaskView set on the
                // cell, so the two must use the same ids.
                View colView = itemView.findViewWithTag(col);
                UPAutoSizeTextView valueView = colView.findViewById(IdRes.valueText);
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (col == 2) {
                    if (stock != null) {
                        text = NumberFormatter.formatPrice(stock.price, 2);
                        color = QuoteStyles.getColorByValue(context, stock.changeRate);
                    }
                } else if (col == 4) {
                    if (stock != null) {
                        text = NumberFormatter.formatPercent(stock.changeRate, true);
                        color = QuoteStyles.getColorByValue(context, stock.changeRate);
                    }
                } else if (col == 48) {
                    // The operation cell shows the name of the first entry in belongTSList. An
                    // entry with an empty code shows "-".
                    UPAutoSizeTextView operateText = (UPAutoSizeTextView) colView.findViewById(IdRes.actionText);
                    DriveItem.TsNode node = null;
                    if (operateText != null) {
                        if (detail != null && detail.belongTSList != null && !detail.belongTSList.isEmpty()) {
                            node = detail.belongTSList.get(0);
                        }
                        if (AppPackages.isAllInstalled(context, 19)) {
                            if (node == null || TextUtils.isEmpty(node.code)) {
                                text = "-";
                            } else {
                                text = node.name;
                            }
                            // A node can have a code but an empty name. The tag is cleared in that
                            // case so tradeListener ignores the tap.
                            if (TextUtils.isEmpty(text)) {
                                operateText.setTag(null);
                                operateText.setText("-");
                            } else {
                                operateText.setTag(item);
                                operateText.setText(text);
                            }
                        } else {
                            // When the package check fails, the cell shows "****" but keeps the
                            // item as its tag. A tap then reaches the same check in tradeListener,
                            // which opens the custom page.
                            operateText.setTag(item);
                            operateText.setText("****");
                        }
                    }
                } else if (col == 47) {
                    UPAutoSizeTextView remarkView = colView.findViewById(IdRes.actionText);
                    if (remarkView != null) {
                        StockData stockData = null;
                        // A block name shows in the secondary text color. The cell's tag gets a
                        // StockData built from the detail's market and code for confirmListener.
                        if (detail != null && !TextUtils.isEmpty(detail.hyBlockName)) {
                            stockData = new StockData(detail.market, detail.code);
                            text = detail.hyBlockName;
                            color = colorTheme.getSecondaryTextColor(context);
                        } else {
                            text = "-";
                        }
                        remarkView.setTag(stockData);
                        remarkView.setText(TextUtils.isEmpty(text) ? "-" : text);
                        remarkView.setTextColor(color);
                    }
                } else if (col == 8001) {
                    if (detail != null) {
                        // The slash-formatted choose date is shown only when the formatter returns
                        // a non-empty string. Otherwise the cell stays "-".
                        String date = AppUtils.formatDateSlash(detail.chooseDate);
                        if (!TextUtils.isEmpty(date)) {
                            color = colorTheme.getPrimaryTextColorValue(context);
                            text = date;
                        }
                    }
                } else if (col == 29) {
                    if (detail != null) {
                        text = NumberFormatter.formatPercent(detail.riseAfterPick, true);
                        color = QuoteStyles.getColorByValue(context, detail.riseAfterPick);
                    }
                } else if (col == 21) {
                    if (detail != null) {
                        text = NumberFormatter.formatPercent(detail.d5DayChg, true);
                        color = QuoteStyles.getColorByValue(context, detail.d5DayChg);
                    }
                } else if (col == 22) {
                    if (detail != null) {
                        text = NumberFormatter.formatPercent(detail.d10DayChg, true);
                        color = QuoteStyles.getColorByValue(context, detail.d10DayChg);
                    }
                } else if (col == 23) {
                    if (detail != null) {
                        text = NumberFormatter.formatPercent(detail.d20DayChg, true);
                        color = QuoteStyles.getColorByValue(context, detail.d20DayChg);
                    }
                } else if (col == 12) {
                    if (detail != null) {
                        text = NumberFormatter.formatAmount(detail.holdingVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (col == 5) {
                    if (stock != null) {
                        text = NumberFormatter.formatPercent(stock.askPrice, true);
                        color = QuoteStyles.getColorByValue(context, stock.askPrice);
                    }
                } else if (col == 10) {
                    if (stock != null) {
                        text = NumberFormatter.formatRatio(stock.sellVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (col == 11) {
                    if (stock != null) {
                        text = NumberFormatter.formatRatio(stock.buyVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                }
                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            TagFlowView view = new TagFlowView(context);
            return view;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Header cell for the fixed column, titled and sized from columnIds[0] so it lines up
            // with createItemLeftView.
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.headerTitle, parent, false);
            itemView.setText(getColumnTitle(context, columnIds[0]));
            ViewGroup.LayoutParams lp = getColumnLayoutParams(columnIds[0]);
            itemView.setLayoutParams(lp);
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutRes.itemLeft, parent, false);
            ViewGroup.LayoutParams lp = getColumnLayoutParams(columnIds[0]);
            itemView.setLayoutParams(lp);
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int col = columnIds[i];
                TextView headerView = (TextView) inflater.inflate(LayoutRes.headerColumn, null);
                headerView.setText(getColumnTitle(context, col));
                ViewGroup.LayoutParams lp = getColumnLayoutParams(col);
                maskView.addView(headerView, lp);
                // the remark column is not sortable
                if (col != 47) {
                    bindHeader(headerView, col);
                }
            }
            updateHeaderIcons();
            return maskView;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Builds the cell row. The operation and remark columns use the action layout with
            // their click listeners, and the rest use the plain value layout. child.setTag(col) is
            // what onBindItemExtra looks up.
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int col = columnIds[i];
                View child;
                if (col == 48) {
                    child = inflater.inflate(LayoutRes.cellAction, maskView, false);
                    View operateView = child.findViewById(IdRes.actionText);
                    operateView.setOnClickListener(tradeListener);
                } else if (col == 47) {
                    child = inflater.inflate(LayoutRes.cellAction, maskView, false);
                    View remarkView = child.findViewById(IdRes.actionText);
                    remarkView.setOnClickListener(confirmListener);
                } else {
                    child = inflater.inflate(LayoutRes.cellValue, maskView, false);
                }
                child.setTag(col);
                ViewGroup.LayoutParams lp = getColumnLayoutParams(col);
                maskView.addView(child, lp);
            }
            return maskView;
        }

        /**
         * The adapter's own click handler does nothing. Cell taps go to tradeListener and
         * confirmListener instead.
         */
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Rebuilds holdingsById so it keeps only the stocks in the new page. For example, if the old
     * page A, B, C had details and the new page is B, C, D, only B and C are kept, and D waits for
     * refreshQuotes. A null or empty list leaves the map empty.
     */
    private void retainHoldings(List<model2.StockData> items) {
        SparseArray<model2.StockData> map = new SparseArray<>();
        if (items != null && !items.isEmpty()) {
            for (model2.StockData item : items) {
                if (item != null) {
                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    model2.StockData detail = holdingsById.get(key);
                    if (detail != null) {
                        map.put(key, detail);
                    }
                }
            }
        }
        holdingsById = map;
    }

    /**
     * Each of the five show methods displays one of columnView, emptyView, loginPromptView and
     * loadingView and hides the other three.
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loginPromptView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // Retry shows the loading view, cancels both clients and reloads the current window.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.emptyNetworkError), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelHoldings();
                cancelQuotes();
                loadHoldings();
            }
        });
        loginPromptView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showLoginPrompt() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Asks quoteClient for extension fields for every stock on the current page. It sends nothing
     * while scrolling or when the page is empty. The reply fills holdingsById and redraws the
     * table. Every resumed reply, even a failed one, then triggers loadExtraQuotes.
     */
    private void refreshQuotes() {
        if (scrolling) {
            return;
        }
        if (holdings.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(361);
        for (model2.StockData item : holdings) {
            params.addField(item.market, item.code);
        }
        params.setFieldIds(new int[]{2, 8, 69, 70, 86, 63, 12, 110, 52, 53, 54, 5, 62, 73, 74, 7});
        quoteClient.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                // A reply that arrives after the fragment has left the resumed state is dropped,
                // and the chain to loadExtraQuotes stops there.
                if (!isResumedState()) {
                    return;
                }
                if (response.isSuccess()) {
                    List<model2.StockData> items = response.getStockDataList();
                    if (items != null && !items.isEmpty()) {
                        // Key is market and code joined by "|", so market 1 with code 000001 gives
                        // "1|000001". The value maps fields 86 and 7 to the digests of
                        // belongTSList and factors, and it is handed to updateVolumeMap.
                        Map<String, Map<Integer, Long>> changes = new HashMap<>();
                        for (model2.StockData item : items) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                holdingsById.put(key, item);
                                // keep the last known details when a push omits them
                                if (item.belongTSList != null && !item.belongTSList.isEmpty()) {
                                    cachedDetails.put(key, item.belongTSList);
                                } else {
                                    item.belongTSList = cachedDetails.get(key);
                                }
                                if (item.factors != null && item.factors.length > 0) {
                                    cachedLabels.put(key, item.factors);
                                } else {
                                    item.factors = cachedLabels.get(key);
                                }
                                Map<Integer, Long> map = new HashMap<>();
                                map.put(86, item.belongTSMd5);
                                map.put(7, item.factorMd5);
                                changes.put(item.market + "|" + item.code, map);
                            }
                        }
                        // The table is redrawn with the new details before the digest map goes to
                        // quoteClient.
                        columnView.refreshData();
                        quoteClient.updateVolumeMap(0, changes);
                    }
                }
                loadExtraQuotes(getContext());
            }
        });
    }

    /**
     * Requests one ranked page using the adapter's current sort column and order. When
     * refreshRequested is set, the request starts from row 0. If the package check for 1100 fails,
     * the login prompt is shown and nothing is sent. The reply replaces the page, rebuilds the
     * table to totalCount rows and starts refreshQuotes.
     */
    private void loadHoldings() {
        if (scrolling) {
            return;
        }
        final boolean refresh = refreshRequested;
        if (refresh) {
            startIndex = 0;
            refreshRequested = false;
        }
        Context context = getContext();
        if (!AppPackages.isAllInstalled(context, 1100)) {
            showLoginPrompt();
            return;
        }
        // The start is captured here so the callback can tell whether startIndex has moved since
        // this request was sent.
        final int start = startIndex;

        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(361);
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        // The end parameter receives pageSize, which is a row count.
        params.setEnd(pageSize);

        listClient.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                // For example, a request for start 15 is sent, then the list is scrolled so
                // startIndex becomes 40. The reply for 15 is then discarded.
                if (start != startIndex) {
                    return;
                }
                if (response.isSuccess()) {
                    // Any quote request still running belongs to the previous page, so it is
                    // cancelled before the page is replaced.
                    cancelQuotes();
                    List<model2.StockData> items = response.getStockList();
                    int totalCount = response.getTotalCount();
                    retainHoldings(items);
                    holdings.clear();
                    if (items != null) {
                        holdings.addAll(items);
                    }
                    // Keeps the window inside the total. With 100 rows in total and 22 loaded, a
                    // startIndex of 90 becomes 78. If the total is smaller than the loaded count,
                    // the next line clamps the negative result to 0.
                    startIndex = Math.min(startIndex, totalCount - holdings.size());
                    startIndex = Math.max(startIndex, 0);
                    // null placeholders stand for the rows outside the loaded page
                    List<model2.StockData> list = new ArrayList<>();
                    for (int i = 0; i < start; ++i) {
                        list.add(null);
                    }
                    if (!holdings.isEmpty()) {
                        list.addAll(holdings);
                    }
                    // With start 15, 22 loaded rows and a total of 100, the list gets 15 leading
                    // nulls, then 22 rows, then 63 trailing nulls, for 100 in all. When the list
                    // is already as long as the total, no trailing nulls are added.
                    int count = totalCount - list.size();
                    if (count > 0) {
                        for (int i = 0; i < count; ++i) {
                            list.add(null);
                        }
                    }
                    columnView.setData(list);
                    // Only a sort change jumps back to the top. Scroll-driven reloads keep the
                    // current position.
                    if (refresh) {
                        recyclerView.scrollToPosition(0);
                    }
                    // The item count includes placeholders, so the empty state appears only when
                    // the total is zero.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        refreshQuotes();
                    }
                    // Set only when a successful page has been applied, so onItemClick always maps
                    // against the data actually shown.
                    lastStart = start;
                } else if (columnView.getItemCount() == 0) {
                    showNetworkError();
                }
                // Runs for every reply that is resumed and current, whether or not it succeeded.
                updateFooter();
            }
        });
    }

    /**
     * Every request in this fragment uses tag 0, so this cancels whatever quote request is
     * pending.
     */
    private void cancelQuotes() {
        quoteClient.cancel(0);
    }

    private void cancelHoldings() {
        listClient.cancel(0);
    }

    /**
     * When the package check passes, the tip shows the highest version number inside a font tag
     * using the up color. Otherwise the tip is hidden and the banner image depends on whether a
     * package is running.
     */
    private void refreshTip() {
        Context context = getContext();
        if (AppPackages.isAllInstalled(context, 1100)) {
            Spanned spanned = Html.fromHtml(getString(StringRes.headerTipFormat, "<font color=" + QuoteStyles.getUpColor(context) + ">" + AppPackages.getMaxVersion(context, 1100) + "</font>"));
            tipView.setText(spanned);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
            if (AppPackages.isAnyRunning(context, 1100)) {
                bannerImage.setImageResource(DrawableIds.bannerRunning);
            } else {
                bannerImage.setImageResource(DrawableIds.bannerDefault);
            }
        }
    }

    /**
     * The footer is inflated once and reused. It is attached only while the current page has rows,
     * and a tap on its more button reaches this fragment's onClick.
     */
    private void updateFooter() {
        if (!holdings.isEmpty()) {
            if (footerView == null) {
                footerView = LayoutInflater.from(getContext()).inflate(LayoutRes.listFooter, recyclerView, false);
                footerView.findViewById(IdRes.footerMore).setOnClickListener(this);
                TextView firstText = (TextView) footerView.findViewById(IdRes.footerTitle);
                TextView secondText = (TextView) footerView.findViewById(IdRes.footerSubtitle);
                firstText.setText(StringRes.footerTitle);
                secondText.setText(StringRes.footerSubtitle);
            }
            columnView.setFooterView(footerView);
        } else {
            columnView.setFooterView(null);
        }
    }

    /**
     * Restores the saved sort column under key 41, defaulting to column 8001, with sort order 2.
     * On a sort change it flags a refresh, saves the column, cancels both clients and reloads from
     * the top.
     */
    private void setupAdapter(final Context context) {
        adapter = new HoldingsAdapter();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        adapter.setColumnWidth(screenWidth);
        adapter.setSortColumn(FieldRegistry.getSortField(getContext(), 41, 8001));
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                refreshRequested = true;
                FieldRegistry.saveSortField(context, 41, adapter.getSortColumn());
                cancelHoldings();
                cancelQuotes();
                loadHoldings();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(true);
        columnView.rebuildLayout(false);
    }

    /**
     * Stores the count from the result in memberLevel, but only on success while the fragment is
     * resumed.
     */
    private void loadMemberLevel() {
        UserRelationManager.queryInviteCount(getContext(), "gnn_huiyuan", new UserRelationManager.ResultCallback() {
            @Override
            public void onResult(UserRelationManager.InviteResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    memberLevel = result.getCount();
                }
            }
        });
    }

    /**
     * Requests a quote snapshot for the current page. A successful reply replaces trendsById
     * completely and redraws the table. A failed reply leaves the previous snapshot in place.
     */
    private void loadExtraQuotes(Context context) {
        if (holdings.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 67, 61, 60});
        for (model2.StockData item : holdings) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                if (response.isSuccess()) {
                    List<StockData> items = response.getStocks();
                    // Cleared on every success, so rows no longer on the page drop out. An empty
                    // success leaves all names showing "--".
                    trendsById.clear();
                    if (items != null && !items.isEmpty()) {
                        for (StockData item : items) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                trendsById.put(key, item);
                            }
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    /**
     * Loads up to seven items for the marquee. Each item shows a summary with two values
     * highlighted in one color. A successful but empty reply hides the marquee, while a failed
     * reply leaves it as it was.
     */
    private void loadMarqueeNews() {
        QueryParams params = new QueryParams();
        params.setSingleId(60);
        params.setFlags(1003);
        params.setMode(2);
        params.setStart(0);
        params.setEnd(7);

        MarketApi.requestIndexByDate(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                if (response.isSuccess()) {
                    List<Profile2> items = response.getProfile2List();
                    if (items != null && !items.isEmpty()) {
                        int size = Math.min(7, items.size());
                        List<View> itemViews = new ArrayList<>(size);
                        Context context = getContext();
                        for (int i = 0; i < size; ++i) {
                            View itemView = LayoutInflater.from(context).inflate(LayoutRes.marqueeItem, null);
                            TextView textView = itemView.findViewById(IdRes.marqueeText);
                            String message = "--";
                            String volume = "--";
                            String amount = "--";
                            Profile2 profile = items.get(i);
                            if (profile != null) {
                                message = profile.summary;
                                Profile2.Block frame = profile.frame;
                                // Each value falls back to "--" when the frame, or holdZdf, is
                                // missing.
                                volume = frame == null ? "--" : String.valueOf(frame.holdDays);
                                frame = profile.frame;
                                amount = frame == null || frame.holdZdf == null ? "--" : NumberFormatter.formatAmount(frame.holdZdf);
                            }
                            // The font color is written as the decimal string of the int that
                            // parseColor returns, the same form refreshTip uses for the up color.
                            String color = Color.parseColor("#EF7F21") + "";
                            String html = getString(StringRes.marqueeItemFormat,
                                    message,
                                    "<font color=" + color + ">" + volume + "</font>",
                                    "<font color=" + color + ">" + amount + "</font>");
                            Spanned spanned = Html.fromHtml(html);
                            textView.setText(spanned);
                            itemViews.add(itemView);
                        }
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.setViews(itemViews);
                    } else {
                        marqueeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onSelected(int shareType) {
        try {
            final Context context = getContext();
            String platform;
            if (shareType == 0) {
                platform = "qq";
            } else {
                platform = "weChat";
            }
            String title = getString(StringRes.shareTitle);
            String summary = getString(StringRes.shareSummary);
            String url = UrlConstants.shareUrl +
                    "?source=" + DeviceInfo.getDeviceId(context) +
                    "&authornickname=stock" +
                    "&summary=" + URLEncoder.encode(summary, "UTF-8") +
                    "&id=1" +
                    "&platform=" + platform +
                    "&title=" + URLEncoder.encode(title, "UTF-8") +
                    "&authorname=stock" +
                    "&business=" + "gnn_gnfxshy" +
                    "&url=" + URLEncoder.encode(UrlConstants.poolShareHomeUrl + "qsql", "UTF-8");
            ShareContent content = new ShareContent(1);
            content.title = title;
            content.description = summary;
            content.url = url;
            // A missing thumbnail is filled with the app's default thumbnail bytes.
            if (content.thumb == null) {
                content.thumb = AppUtils.thumbnailBytes(context);
            }
            ShareManager.share(context, shareType, content, new ShareManager.ShareListener() {
                @Override
                public void onStart(int type) {
                }

                @Override
                public void onComplete(int type) {
                }

                @Override
                public void onError(int errorCode) {
                    if (errorCode != 1 && errorCode != 2) {
                        if (errorCode == 0 && !ShareManager.isQqInstalled(context)) {
                            ToastUtil.makeText(context, StringRes.qqNotInstalled, Toast.LENGTH_SHORT).show();
                        }
                    } else if (!ShareManager.isWeChatInstalled(context)) {
                        ToastUtil.makeText(context, StringRes.weChatNotInstalled, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPauseHook() {
        cancelHoldings();
        cancelQuotes();
    }

    @Override
    public void onItemClick(View itemView, List<model2.StockData> items, int position) {
        if (items != null && !items.isEmpty()) {
            ArrayList<StockData> stocks = new ArrayList<>();
            for (model2.StockData item : items) {
                if (item != null) {
                    stocks.add(new StockData(item.market, item.code));
                }
            }
            if (!stocks.isEmpty()) {
                int index = Math.max(position - lastStart, 0);
                index = Math.min(index, stocks.size() - 1);
                MarketIntents.startStockList(getContext(), stocks, index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.tipText) {
            String url = AppRouter.buildSecondTqlqUrl("19");
            AppRouter.openCustomPage(context, 1100, url);
        } else if (id == IdRes.marqueeView) {
            Intent intent = new Intent(context, MarketTrendRecordActivity.class);
            intent.putExtra("type", 60);
            startActivity(intent);
            TeachStatManager.trackPageView("qnqsqn06");
        } else if (id == IdRes.bannerImage) {
            // The banner first requires a logged-in user. After that, the running state chooses
            // which page opens.
            if (UserManager.getCurrentUser(context) == null) {
                AppRouter.openLogin(context);
            } else {
                if (AppPackages.isAnyRunning(context, 1100)) {
                    String url = AppRouter.buildSecondTqlqUrl("19");
                    AppRouter.openCustomPage(context, 1100, url);
                } else {
                    String url = "https://pay.example/unifiedpay/1af8b238517b51fc6f9e323462b44b36?ch=56006";
                    AppRouter.openCustomPage(context, 1100, url);
                }
            }
        } else if (id == IdRes.promptButton || id == IdRes.footerMore) {
            AppRouter.openMarketRecord(context, "qsqrhis");
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmentHoldings;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.pageName);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        listClient = new MarketRequester(context, 15000);
        quoteClient = new MarketRequester(context, 5000);

        tipView = (TextView) rootView.findViewById(IdRes.tipText);
        tipView.setOnClickListener(this);
        marqueeView = (UPMarqueeView) rootView.findViewById(IdRes.marqueeView);
        marqueeView.setOnClickListener(this);

        columnView = (UPFixedColumnView) rootView.findViewById(IdRes.columnView);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.emptyView);
        loginPromptView = rootView.findViewById(IdRes.promptLayout);
        loadingView = rootView.findViewById(IdRes.loadingView);
        bannerImage = (ImageView) loginPromptView.findViewById(IdRes.bannerImage);
        bannerImage.setOnClickListener(this);
        View hintView = loginPromptView.findViewById(IdRes.promptHint);
        hintView.setVisibility(View.GONE);
        View openButton = loginPromptView.findViewById(IdRes.promptButton);
        openButton.setVisibility(View.GONE);
        openButton.setOnClickListener(this);

        recyclerView = columnView.getListView();
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        setupAdapter(context);

        UPPullToRefreshBase refreshView = (UPPullToRefreshBase) rootView.findViewById(IdRes.refreshView);
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshView);
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            refreshTip();
            loadMarqueeNews();
            loadMemberLevel();
            // Redraws the table from the current maps before the new page arrives.
            columnView.refreshData();
            loadHoldings();
            TeachStatManager.trackEnd("qnqsqn02");
        } else if (type == 2) {
            loadMarqueeNews();
            loadMemberLevel();
            cancelHoldings();
            cancelQuotes();
            loadHoldings();
            finishRefresh();
        }
    }
}
