/*
 * Shows a paged, sortable table of stocks for one announcement-driven theme, with a fixed name
 * column, scrolling data columns and a header quote for the theme itself. Only a window of rows
 * around the visible area is fetched: the scroll listener picks the window when scrolling stops,
 * loadPage requests it and pads the rest with null rows, and a successful page then triggers
 * loadExtraInfo and loadQuotes. Those two fill per-stock caches keyed by market and code, which
 * PriceAdapter reads when binding each cell. Every response is dropped once the fragment is no
 * longer resumed, and requests are cancelled by id on pause, on scroll and on sort changes.
 */
package app.market;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import app.res.R;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.ui3.BaseFragment;
import app.ui3.ThemeDetailDialog;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.Announcement2;
import model2.Marker;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the row click listener of the fixed-column view and the click listener for the
 * header views Bw and Cw.
 */
public class PriceListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData>, View.OnClickListener {

    private View loadingView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private SortableColumnAdapter<StockData> priceAdapter;
    private TextView nameView;
    private TextView priceView;
    private UPEmptyView emptyView;
    private View progressView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Carries the ranked page request under id 0, which cancelListRequests cancels.
     */
    private MarketRequester pageRequester;
    /**
     * Shares one requester for three channels: id 0 for the header quote, 1 for market status and
     * 2 for the extra per-stock fields, each cancelled by its own helper.
     */
    private MarketRequester extraRequester;

    /**
     * First row index of the requested window; loadPage may clamp it to the total and onItemClick
     * relies on the value saved in lastStart.
     */
    private int pageStart = 0;
    /**
     * Row count passed to each page request; the scroll listener recomputes it from the visible
     * range.
     */
    private int pageSize = 30;
    /**
     * pageStart of the last page that was applied successfully, used to turn a row position into
     * an index into that page's stocks.
     */
    private int lastStart = 0;
    private List<StockData> stockList = new ArrayList<>();
    /**
     * Extra-field records for the current page only, keyed by UPMarketDataCache.quoteKey;
     * retainCachedStocks drops keys that left the page.
     */
    private SparseArray<StockData> stockInfoCache = new SparseArray<>();
    /**
     * Quote records from loadQuotes, cleared and refilled on every successful quote response.
     */
    private SparseArray<app.market.data.StockData> quoteCache = new SparseArray<>();
    private SparseArray<String> tagCache = new SparseArray<>();
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    private View headerView;

    private boolean isFree = false;
    /**
     * When 0, the request limit comes from defaultSortField; any other value is sent as the limit
     * directly.
     */
    private int sourceType = 0;

    /**
     * Date key taken from the market status marker; it starts at 0 until loadMarketStatus
     * succeeds.
     */
    private int defaultSortField = 0;
    private Announcement2 stock;
    /**
     * Set by a sort change so the next loadPage restarts at row 0 and scrolls back to the top.
     */
    private boolean needReset = false;
    private UPTipsView.TipsClickHandler tipsHelper;

    /**
     * Tracks whether the list is being dragged or flung; it is written here and not read in the
     * code shown.
     */
    private boolean scrolling = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fetches only once the list settles, so a fling does not start a request per frame.
            // With first visible 40 and last visible 52, pageStart becomes 35 and pageSize 22,
            // covering five rows above and about five below.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int startPosition = layoutManager.findFirstVisibleItemPosition();
                int endPosition = layoutManager.findLastVisibleItemPosition();
                pageStart = Math.max(0, startPosition - 5);
                pageSize = endPosition - startPosition + 10;
                loadPage();
            } else {
                // Pending page and extra-field requests are cancelled on any movement, since their
                // window is about to change.
                scrolling = true;
                cancelListRequests();
                cancelExtraRequests();
            }
        }
    };

    /**
     * The four caches below keep the last non-empty text, hash-keyed field and tag list per stock,
     * so a later response missing a field can reuse the earlier value. They are never pruned.
     */
    private SparseArray<String> codeNameCache = new SparseArray<>();
    private SparseArray<String> industryCache = new SparseArray<>();
    private SparseArray<String> sectorCache = new SparseArray<>();
    private SparseArray<List<model2.DriveItem.TsNode>> tagListCache = new SparseArray<>();

    /**
     * Rebuilds the adapter from scratch, so each call resets the sort to column 57 with order 2.
     * The onClick handler for the expand toggle depends on this to relayout with new column
     * widths.
     */
    private void setupList(Context context) {
        priceAdapter = new PriceAdapter();
        priceAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        priceAdapter.setSortColumn(57);
        priceAdapter.setSortOrder(2);
        priceAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Any sort change restarts from the top; in-flight requests are cancelled so a
                // response in the old order cannot overwrite the new one.
                needReset = true;
                cancelListRequests();
                cancelExtraRequests();
                loadPage();
            }
        });
        fixedColumnView.setAdapter(priceAdapter);
        fixedColumnView.setSupportExpand(supportExpand);
        fixedColumnView.rebuildLayout(false);
    }

    public static PriceListFragment newInstance(Announcement2 announcementInfo,int sourceType) {
        return newInstance(announcementInfo, false, sourceType);
    }

    /**
     * The fragment relies on these fields rather than arguments, so they are set only when it is
     * created through these factories.
     */
    public static PriceListFragment newInstance(Announcement2 announcementInfo, boolean isFree, int sourceType) {
        PriceListFragment fragment = new PriceListFragment();
        fragment.stock = announcementInfo;
        fragment.isFree = isFree;
        fragment.sourceType = sourceType;
        return fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Appends the total in parentheses only when it is positive, e.g. a name with total 12
        // gives "name(12)"; without a stock the title is "--".
        if (stock != null) {
            if (stock.total > 0) {
                return stock.driveName + "(" + stock.total + ")";
            }
            return stock.driveName;
        }
        return "--";
    }

    @Override
    public int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        pageRequester = new MarketRequester(context, 15000);
        extraRequester = new MarketRequester(context, 5000);
        // Gates locked content on whether every package of type 33 is present; a denied click
        // opens the custom page built by AppRouter.buildSecondTqlqUrl.
        tipsHelper = new UPTipsView.TipsClickHandler(new UPTipsView.PermissionChecker() {
            @Override
            public boolean canProceed(Context context) {
                return AppPackages.isAllInstalled(context, 33);
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 33);
            }
        });
        loadingView = rootView.findViewById(R.id.gw);
        fixedColumnView = rootView.findViewById(R.id.pw);
        emptyView = rootView.findViewById(R.id.hw);
        progressView = rootView.findViewById(R.id.uw);

        nameView = (headerView = rootView.findViewById(R.id.Bw)).findViewById(R.id.Dw);
        priceView = headerView.findViewById(R.id.Ew);
        TextView markView = headerView.findViewById(R.id.Cw);
        // The theme header is shown only for a non-free page whose stock has driveType 1;
        // loadHeaderQuote checks this visibility before fetching.
        if (!isFree && stock != null && stock.driveType == 1) {
            String text = stock.driveContent;
            // Empty content shows "--" and gets no tag or listener, so tapping it opens no tip
            // dialog.
            if (TextUtils.isEmpty(text)) {
                text = "--";
            } else {
                markView.setTag(text);
                markView.setOnClickListener(this);
            }
            SpannableString ss = new SpannableString(getString(R.string.sk, text));
            // Colours the first five characters of the formatted string; the string resource must
            // produce at least five characters or setSpan throws.
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.i)), 0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            markView.setText(ss);
            headerView.setOnClickListener(this);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }

        // Takes the layout manager from the fixed-column view's inner list so the scroll listener
        // can read the visible positions.
        layoutManager = (LinearLayoutManager) (recyclerView = fixedColumnView.getListView()).getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        setupList(context);
    }

    @Override
    public void onPauseHook() {
        cancelHeaderRequests();
        cancelStatusRequests();
        cancelListRequests();
        cancelExtraRequests();
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            // 刷新整个列表
            fixedColumnView.refreshData();
            loadHeaderQuote();
            loadMarketStatus();
            loadPage();
        } else if (type == 2) {
            cancelListRequests();
            cancelExtraRequests();
            loadPage();
        }
    }

    private void loadPage() {
        if (stock == null)
            return;
        // Captures the reset flag before clearing it so the callback still knows to scroll to the
        // top.
        boolean forceRefresh = needReset;
        if (needReset) {
            pageStart = 0;
            needReset = false;
        }

        // Copied into a final local so the callback can tell whether a newer window replaced this
        // one.
        int start = pageStart;

        // 请求参数
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setFlags(22);
        // The request is limited to the drive's uniqueId only when the page is not free.
        if (!isFree) {
            HashMap<Integer, Integer> fieldMap = new HashMap<>();
            fieldMap.put(2, stock.uniqueId);
            params.setFieldMap(fieldMap);
        }
        params.setLimit(sourceType == 0 ? defaultSortField : sourceType);
        params.setSortField(priceAdapter.getColumnSortValue());
        int sortOrder = priceAdapter.getSortOrder();
        // Maps adapter sort order 1 to mode 1 and 2 to mode 2; any other order, including no sort,
        // becomes mode 0.
        if (sortOrder == 1) {
            params.setMode(1);
        } else if (sortOrder == 2) {
            params.setMode(2);
        } else {
            params.setMode(0);
        }
        params.setStart(start);
        // pageSize is passed as the end value of the request.
        params.setEnd(pageSize);
        pageRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // A response for a window that is no longer current is dropped; only the latest
                // scroll position updates the rows.
                if (start != pageStart) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // Cancels any extra-field request for the previous page before loadExtraInfo
                    // starts one for this page.
                    cancelExtraRequests();

                    List<StockData> list = dataSet.getStockList();
                    int total = dataSet.getTotalCount();

                    // Runs before stockList is replaced so the info cache keeps only stocks
                    // present in the new page.
                    retainCachedStocks(list);
                    stockList.clear();
                    if (list != null) {
                        stockList.addAll(list);
                    }
                    // Pulls pageStart back so the window ends at total, then floors it at 0. With
                    // total 100, 22 stocks and pageStart 90, it becomes 78. With total 10 and 22
                    // stocks, it becomes 0. The padding below uses this adjusted value, not the
                    // captured start.
                    pageStart = Math.min(pageStart, total - stockList.size());
                    pageStart = Math.max(pageStart, 0);

                    // Builds a row list as long as the total, with the page placed at its real
                    // offset. With total 100, pageStart 35 and 22 stocks, it holds 35 nulls, 22
                    // stocks and 43 nulls, so the scroll range stays true to the full list.
                    List rowList = new ArrayList<>();
                    for (int i = 0; i < pageStart; ++ i) {
                        rowList.add(null);
                    }
                    if (!stockList.isEmpty()) {
                        rowList.addAll(stockList);
                    }

                    int diff = total - rowList.size();
                    if (diff > 0) {
                        for (int i = 0; i < diff; ++i) {
                            rowList.add(null);
                        }
                    }

                    fixedColumnView.setData(rowList);
                    // After a sort change the list scrolls to row 0 to match the reset window.
                    if (forceRefresh) {
                        recyclerView.scrollToPosition(0);
                    }
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        // Extra fields and quotes are fetched only for a non-empty page, using the
                        // new stockList.
                        loadExtraInfo();
                        loadQuotes(getContext());
                    }
                    lastStart = pageStart;
                } else {
                    // A failed request shows the network error only when nothing is displayed yet;
                    // otherwise the existing rows stay.
                    if (0 == fixedColumnView.getItemCount()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Requests the extra columns for every stock of the current page on channel 2, and merges the
     * results into the caches the adapter reads.
     */
    private void loadExtraInfo() {
        if (stockList.isEmpty())
            return;

        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setFlags(22);
        params.setLimit(sourceType == 0 ? defaultSortField : sourceType);
        for (StockData stock : stockList) {
            params.addField(stock.market, stock.code);
        }
        // The same numbers appear as field keys 18, 49, 91, 93 and 131 in the hash map built
        // below.
        int[] fieldIds = {2, 17, 23, 86, 4, 34, 18, 49, 91, 131, 93};
        params.setFieldIds(fieldIds);
        extraRequester.requestStockExt(2, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> dataList = dataSet.getStockDataList();
                    if (dataList != null && !dataList.isEmpty()) {
                        Map<String, Map<Integer, Long>> map = new HashMap<>();
                        for (StockData data : dataList) {
                            if (data != null) {
                                // Both this cache and the adapter key stocks by
                                // UPMarketDataCache.quoteKey, so lookups line up with the row
                                // data.
                                int stockKey = UPMarketDataCache.quoteKey(data.market, data.code);
                                stockInfoCache.put(stockKey, data);
                                // Each text field is either stored, when present, or filled from
                                // the last stored value, so a response that omits unchanged text
                                // still renders it.
                                if (!TextUtils.isEmpty(data.ztReason)) {
                                    codeNameCache.put(stockKey, data.ztReason);
                                } else {
                                    data.ztReason = codeNameCache.get(stockKey);
                                }
                                if (!TextUtils.isEmpty(data.position)) {
                                    industryCache.put(stockKey, data.position);
                                } else {
                                    data.position = industryCache.get(stockKey);
                                }
                                // tagCache is only written here; nothing shown reads it back.
                                if (data.drive != null && !TextUtils.isEmpty(data.drive.name)) {
                                    tagCache.put(stockKey, data.drive.name);
                                }
                                if (!TextUtils.isEmpty(data.tsybUrl)) {
                                    sectorCache.put(stockKey, data.tsybUrl);
                                } else {
                                    data.tsybUrl = sectorCache.get(stockKey);
                                }
                                if (data.latestDriveList != null) {
                                    tagListCache.put(stockKey, data.latestDriveList);
                                } else {
                                    data.latestDriveList = tagListCache.get(stockKey);
                                }

                                // Collects the hash fields by field id under the key "market|code"
                                // for this stock.
                                Map<Integer, Long> dataMap = new HashMap<>();
                                dataMap.put(18, data.ztReasonMd5);
                                dataMap.put(49, data.positionMd5);
                                if (data.drive != null) {
                                    dataMap.put(91, data.drive.contentMd5);
                                }
                                dataMap.put(93, data.tsybUrlMd5);
                                dataMap.put(131, data.latestDriveMd5);
                                map.put(data.market + "|" + data.code, dataMap);
                            }
                        }
                        fixedColumnView.refreshData();

                        // Hands the collected hashes to the requester under the same id 2 used for
                        // this request.
                        extraRequester.updateVolumeMap(2, map);
                    }

                }
            }
        });
    }

    private void loadMarketStatus() {
        // Runs on channel 1; when the marker's timestamp gives a new date key, the page is
        // reloaded, but only when the limit depends on that key.
        extraRequester.requestRegStatus(1, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    Marker marker = dataSet.getMarker();
                    if (marker != null) {
                        // Converts the marker's yyyyMMddHHmmss timestamp to milliseconds and then
                        // to a date key used as the request limit.
                        long timeInMill = AppUtils.yyyyMMddHHmmssToMillis(marker.timestamp);
                        int sortField = AppUtils.timeMillisToDateKey(timeInMill);
                        if (defaultSortField != sortField) {
                            defaultSortField = sortField;
                            if (sourceType == 0) {
                                cancelListRequests();
                                cancelExtraRequests();
                                loadPage();
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadHeaderQuote() {
        if (stock == null)
            return;
        // The header is hidden for free pages and for other drive types, so no quote is requested
        // for it.
        if (headerView.getVisibility() == View.GONE)
            return;

        QueryParams params = new QueryParams();
        int[] fieldIds = {7};
        params.setFieldIds(fieldIds);
        // Requests one quote for stock.driveId in market 1. Only the first returned quote is bound.
        params.addField(1, stock.driveId);
        extraRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<app.market.data.StockData> stockDataList = dataSet.getQuoteList();
                    if (stockDataList != null && !stockDataList.isEmpty()) {
                        bindHeader(getContext(), stockDataList.get(0));
                    }
                }
            }
        });
    }

    /**
     * Fetches prices for the current page through MarketApi; the whole quote cache is replaced on
     * each success so stale entries from earlier pages vanish.
     */
    private void loadQuotes(Context context) {
        if (stockList.isEmpty())
            return;

        QueryParams params = new QueryParams();
        // Columns 2, 4, 10, 12 and 28 in onBindItemExtra read fields from these quotes.
        int[] fieldIds = {123, 7, 61, 23};
        params.setFieldIds(fieldIds);

        for (StockData stockData : stockList) {
            if (stockData != null) {
                params.addField(stockData.market, stockData.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    quoteCache.clear();
                    List<app.market.data.StockData> list = dataSet.getQuoteList();
                    if (list != null && !list.isEmpty()) {
                        for (app.market.data.StockData quote : list) {
                            if (quote != null) {
                                int stockKey = UPMarketDataCache.quoteKey(quote.market, quote.code);
                                quoteCache.put(stockKey, quote);
                            }
                        }
                        fixedColumnView.refreshData();
                    }
                }
            }
        });
    }

    private void bindHeader(Context context, app.market.data.StockData quote) {
        if (quote == null)
            return;
        nameView.setText(TextUtils.isEmpty(quote.name) ? "--" : quote.name);
        // Formats the change rate and picks its colour from the same value, so rises and falls
        // read consistently with the table cells.
        priceView.setText(QuoteFormatter.formatChangeRate(quote.changeRate, quote.changeRate));
        priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRate));
    }

    /**
     * Builds a fresh cache holding only the stored entries whose stocks appear in list; a null or
     * empty list empties the cache.
     */
    private void retainCachedStocks(List<StockData> list) {
        SparseArray<StockData> cache = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData stockData : list) {
                if (stockData != null) {
                    int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                    StockData storedStockData = stockInfoCache.get(key);
                    if(storedStockData != null) {
                        cache.put(key, storedStockData);
                    }
                }
            }
        }
        stockInfoCache = cache;
    }

    private void showContent() {
        // Shows the view found as gw and hides the empty and progress views.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        progressView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.m), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                cancelListRequests();
                loadPage();
            }
        });
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void cancelHeaderRequests() {
        extraRequester.cancel(0);
    }

    private void cancelStatusRequests() {
        extraRequester.cancel(1);
    }

    private void cancelListRequests() {
        pageRequester.cancel(0);
    }

    private void cancelExtraRequests() {
        extraRequester.cancel(2);
    }

    private void showTipDialog(Context context, String tip) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleRes(R.string.tk);
        dialog.setMessage(tip);
        dialog.showOnce(getChildFragmentManager());
    }

    /**
     * Falls back to "000000" when there is no stock or its driveId is empty.
     */
    public String getStockCode() {
        return stock != null && !TextUtils.isEmpty(stock.driveId) ? stock.driveId : "000000";
    }

    /**
     * Payload stored as the tag of the mask title view and read back by showDetailDialog when it
     * is tapped.
     */
    private static class ColumnTag {
        public int kind;
        public String title;
        public String value;
        public String subtitle;
        public String code;
        public int market;
        public int category;

        public ColumnTag(int kind, String title, String value, String subtitle, String code, int market, int category) {
            this.kind = kind;
            this.title = title;
            this.value = value;
            this.subtitle = subtitle;
            this.code = code;
            this.market = market;
            this.category = category;
        }
    }

    /**
     * Column 1 is the fixed name column and the rest scroll; each scrolling cell container is
     * tagged with its column id so onBindItemExtra can find it with findViewWithTag.
     */
    private class PriceAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds = {1, 57, 65, 66, 48, 52, 28, 2, 4, 10, 67, 12};

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(57, 17);
            sortMap.put(65, 23);
            sortMap.put(48, 86);
            sortMap.put(52, 4);
            sortMap.put(28, 72);
            sortMap.put(2, 69);
            sortMap.put(4, 70);
            sortMap.put(10, 73);
            sortMap.put(67, 34);
            sortMap.put(12, 71);
        }

        private void showF10Dialog(app.market.data.StockData stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(stock);
            dialog.showDialog(getChildFragmentManager());
        }

        /**
         * The dialog's title uses tag.value and its message tag.title; the detail button appears
         * only when a subtitle exists and all packages of type 23 are present.
         */
        private void showDetailDialog(Context context, ColumnTag tag) {
            MessageDialog dialog = new MessageDialog(context);
            boolean canJump = tipsHelper.canProceed(context);
            String title = TextUtils.isEmpty(tag.value) ? "--" : tag.value;
            // Without access the title comes from the generic R8 resource instead of the tag
            // value.
            if (canJump) {
                dialog.setTitle(context.getString(R.string.Q8, title));
            } else {
                dialog.setTitleRes(R.string.R8);
            }
            dialog.setMessage(tag.title);

            if (!TextUtils.isEmpty(tag.subtitle) && AppPackages.isAllInstalled(context, 23)) {
                dialog.setPositiveText(R.string.ac);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(title, tag.market, tag.code, tag.category), getChildFragmentManager(), "dzjd-tsyb");
                    }
                });
            }
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Shows the mask row only when the cached record has non-empty ztReason text. The tag is
         * built with ztReason in its title field and the stock name in its value field, the order
         * showDetailDialog and onClick read them in.
         */
        @Override
        public void onBindMaskView(View convertView, StockData data) {
            TextView titleView = convertView.findViewById(R.id.Tf);
            if (data != null) {
                int stockKey = UPMarketDataCache.quoteKey(data.market, data.code);
                StockData storedStockData = stockInfoCache.get(stockKey);
                String subtitle = storedStockData == null ? null : storedStockData.tsybUrl;
                int kind = 0;
                String title = null;
                if (storedStockData != null) {
                    if (storedStockData.drive != null) {
                        kind = storedStockData.drive.type;
                    }
                    title = storedStockData.name;
                }

                String value = null;
                if (storedStockData != null) {
                    value = storedStockData.ztReason;
                }
                if (TextUtils.isEmpty(value)) {
                    convertView.setVisibility(View.GONE);
                } else {
                    titleView.setTag(new ColumnTag(kind, value, title, subtitle, data.code, data.market, data.category));
                    titleView.setText(getString(R.string.P8, value));
                    convertView.setVisibility(View.VISIBLE);
                }
            } else {
                convertView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemView(View convertView, StockData data, int pos) {
            Context context = convertView.getContext();
            UPAutoSizeTextView textView = convertView.findViewById(R.id.qh);
            TextView markView = convertView.findViewById(R.id.B7);
            // Free pages always show data; otherwise rows without access show "***" in place of
            // name and code.
            boolean canJump = isFree || tipsHelper.canProceed(context);
            if (!canJump) {
                textView.setText("***");
                textView.setTextColor(colorTheme.getPrimaryColor(context));
                markView.setText("***");
            } else {
                // Rows that are null padding, or whose extra info has not arrived, show "--" in
                // the flat colour.
                StockData stockData = data == null ? null : stockInfoCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
                if (stockData != null) {
                    // The name colour depends on ColorRules.isMarked for this market and code,
                    // choosing the secondary over the primary colour.
                    boolean isRise = ColorRules.isMarked(context, stockData.market, stockData.code);
                    String name = AppUtils.maskSensitive(stockData.name);
                    textView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    textView.setTextColor(isRise ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));
                    markView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(stockData.code) ? "--" : stockData.code, "******"));
                } else {
                    textView.setText("--");
                    textView.setTextColor(QuoteStyles.getFlatColor(context));
                    markView.setText("--");
                }
            }
        }

        @Override
        public void onBindItemExtra(View convertView, StockData data, int pos) {
            Context context = convertView.getContext();
            StockData stockData = data == null ? null : stockInfoCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData quoteData = data == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
            // Starts at 1 to skip the fixed name column; every cell begins as "-" in the flat
            // colour and each branch may replace it.
            for (int i = 1; i < columnIds.length; ++i) {
                int columnId = columnIds[i];
                View itemView = convertView.findViewWithTag(columnId);
                UPAutoSizeTextView textView = itemView.findViewById(R.id.W3);
                String text = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                // Column 57 writes to its own tips view; it leaves text as is or sets it to lb,
                // and the shared text view below also receives that text.
                if (columnId == 57) {
                    TextView tipsView = itemView.findViewById(R.id.Tf);
                    if (tipsView != null) {
                        boolean canJump = isFree || tipsHelper.canProceed(context);
                        if (!canJump) {
                            tipsView.setText("***");
                            tipsView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                        } else {
                            text = "-";
                            if (stockData != null) {
                                text = String.valueOf(stockData.lb);
                                textColor = colorTheme.getSecondaryTextColor(context);
                            }
                            if (TextUtils.isEmpty(text)) {
                                text = "-";
                            }
                            tipsView.setText(text);
                            tipsView.setTextColor(textColor);
                        }
                    }
                } else if (columnId == 65) {
                    // A last time of zero or less counts as missing and shows "-".
                    if (stockData != null && stockData.lastFBTime > 0) {
                        text = AppUtils.formatHhmmss(stockData.lastFBTime);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 66) {
                    TextView tagView = itemView.findViewById(R.id.L8);
                    if (tagView != null) {
                        // Unlike most cells this check leaves out isFree, so it depends on
                        // tipsHelper alone.
                        boolean canJump = tipsHelper.canProceed(context);
                        List<app.market.data.StockData> tags = null;
                        if (!canJump) {
                            tagView.setText("***");
                        } else if (stockData != null && stockData.latestDriveList != null && !stockData.latestDriveList.isEmpty()) {
                            tags = new ArrayList<>();
                            String tagText = "";
                            // Joins the node names with commas and no trailing comma, e.g. nodes A
                            // and B give "A,B", and keeps each node as a quote for the click
                            // dialog.
                            for (int j = 0; j < stockData.latestDriveList.size(); ++j) {
                                model2.DriveItem.TsNode node = stockData.latestDriveList.get(j);
                                app.market.data.StockData quote = new app.market.data.StockData();
                                quote.market = node.market;
                                quote.code = node.code;
                                quote.name = node.name;
                                tagText += quote.name + (j == stockData.latestDriveList.size() - 1 ? "" : ",");
                                tags.add(quote);
                            }
                            text = TextUtils.isEmpty(tagText) ? "--" : tagText;
                            tagView.setText(text);
                        } else {
                            tagView.setText("--");
                        }
                        // The tag is null when access is denied or there are no nodes, which
                        // onClick treats as nothing to show.
                        tagView.setTag(tags);
                    }
                    // The shared text view of this column always shows "-"; its content lives in
                    // the tag view.
                    text = "-";
                } else if (columnId == 48) {
                    UPAutoSizeTextView notceView = itemView.findViewById(R.id.xn);
                    if (notceView != null) {
                        boolean canJump = tipsHelper.canProceed(context);
                        app.market.data.StockData dataTag = null;
                        if (!canJump) {
                            notceView.setText("***");
                        } else {
                            // Uses only the first node of belongTSList; the tag then holds the
                            // row's own market and code for the dialog.
                            model2.DriveItem.TsNode node = stockData != null && stockData.belongTSList != null && !stockData.belongTSList.isEmpty() ? stockData.belongTSList.get(0) : null;
                            if (node != null && !TextUtils.isEmpty(node.name)) {
                                dataTag = new app.market.data.StockData(data.market, data.code);
                                notceView.setText(node.name);
                            } else {
                                notceView.setText("--");
                            }
                        }
                        notceView.setTag(dataTag);
                    }
                    text = "-";
                } else if (columnId == 52) {
                    if (stockData != null) {
                        text = QuoteFormatter.formatChangeRate(stockData.changeRate, stockData.changeRate);
                        textColor = QuoteStyles.getColorByValue(context, stockData.changeRate);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 28) {
                    if (quoteData != null && quoteData.stats != null) {
                        // openChange is divided by 100 before formatting and colouring, so 250
                        // shows as 2.5.
                        text = NumberFormatter.formatNumber(quoteData.stats.openChange / 100.0);
                        textColor = QuoteStyles.getColorByValue(context, quoteData.stats.openChange / 100.0);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 2) {
                    if (quoteData != null) {
                        text = QuoteStyles.formatValue(quoteData.nowPrice, quoteData.precise);
                        textColor = QuoteStyles.getColorByValue(context, quoteData.changeRate);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 4) {
                    if (quoteData != null) {
                        text = QuoteFormatter.formatChangeRate(quoteData.changeRate, quoteData.changeRate);
                        textColor = QuoteStyles.getColorByValue(context, quoteData.changeRate);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 10) {
                    if (quoteData != null) {
                        text = NumberFormatter.formatAmount(quoteData.circulationMarketValue);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 67) {
                    if (stockData != null) {
                        text = NumberFormatter.formatAmount(stockData.fdl);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    } else {
                        text = "-";
                    }
                } else if (columnId == 12) {
                    if (quoteData != null) {
                        text = NumberFormatter.formatNumber(quoteData.totalValue);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    } else {
                        text = "-";
                    }
                }
                if (textView != null) {
                    // A second access check covers all columns, so without access every shared
                    // text view shows "***" whatever the branch computed.
                    boolean canJump = isFree || tipsHelper.canProceed(context);
                    if (!canJump) {
                        textView.setText("***");
                        textView.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                    } else {
                        textView.setText(text);
                        textView.setTextColor(textColor);
                    }
                }
            }
        }

        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.32F;
            }
            if (column == 65 || column == 52 || column == 67) {
                return 0.30F;
            }
            if (column == 66 || column == 48) {
                return 0.32F;
            }
            return 0.24F;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView nameView = (TextView) inflater.inflate(R.layout.x2, parent, false);
            nameView.setText(columnTitle(context, columnIds[0]));
            nameView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            // The label, colour and icon reflect the static supportExpand flag, overriding the
            // column title set above.
            if (supportExpand) {
                nameView.setText(R.string.Yl);
                nameView.setTextColor(ResourceUtils.getColor(context, R.color.C1));
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.M4, 0, 0, 0);
            } else {
                nameView.setText(R.string.bm);
                nameView.setTextColor(ResourceUtils.getColor(context, R.color.q));
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.N4, 0, 0, 0);
            }
            nameView.setOnClickListener(this);
            return nameView;
        }

        @Override
        public View createMaskView(Context context) {
            // The title view Tf gets the adapter as click listener so tapping it opens
            // showDetailDialog.
            View maskView = LayoutInflater.from(context).inflate(R.layout.n1, null);
            maskView.findViewById(R.id.Tf).setOnClickListener(this);
            return maskView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.s2, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Builds one header cell per scrolling column in the same order as the row cells, so
            // headers stay aligned with their data.
            for (int i = 1; i < columnIds.length; ++i) {
                View columnView;
                TextView titleView;
                int columnId = columnIds[i];
                if (columnId == 57) {
                    columnView = inflater.inflate(R.layout.F1, null);
                    titleView = columnView.findViewById(R.id.ID);
                } else {
                    columnView = inflater.inflate(R.layout.K1, null);
                    titleView = (TextView) columnView;
                }
                titleView.setText(columnTitle(context, columnId));
                container.addView(columnView, getColumnLayoutParams(columnId));
                // Column 66 has no sort entry, so its header is not bound.
                if (columnId != 66) {
                    bindHeader(titleView, columnId);
                }
            }
            // Refreshes the header icons after every bindable header is in place.
            updateHeaderIcons();
            return container;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                View columnView;
                int columnId = columnIds[i];
                // Columns 66 and 48 register the adapter as listener on their inner views so taps
                // reach onClick with the tag set during binding.
                if (columnId == 57) {
                    columnView = inflater.inflate(R.layout.j1, container, false);
                } else if (columnId == 66) {
                    columnView = inflater.inflate(R.layout.m1, container, false);
                    columnView.findViewById(R.id.L8).setOnClickListener(this);
                } else if (columnId == 48) {
                    columnView = inflater.inflate(R.layout.x1, container, false);
                    columnView.findViewById(R.id.xn).setOnClickListener(this);
                } else {
                    columnView = inflater.inflate(R.layout.B1, container, false);
                }
                // This tag is what onBindItemExtra looks up with findViewWithTag; it must match
                // the ids in columnIds.
                columnView.setTag(columnId);
                container.addView(columnView, getColumnLayoutParams(columnId));
            }

            return container;
        }

        private String columnTitle(Context context, int columnId) {
            String name = "";
            if (columnId == 1) {
                name = context.getString(R.string.c6);
            } else if (columnId == 57) {
                name = context.getString(R.string.A3);
            } else if (columnId == 65) {
                name = context.getString(R.string.w3);
            } else if (columnId == 66) {
                name = context.getString(R.string.y6);
            } else if (columnId == 48) {
                name = context.getString(R.string.U3);
            } else if (columnId == 52) {
                name = context.getString(R.string.v3);
            } else if (columnId == 28) {
                name = context.getString(R.string.r6);
            } else if (columnId == 2) {
                name = context.getString(R.string.n6);
            } else if (columnId == 4) {
                name = context.getString(R.string.b4);
            } else if (columnId == 10) {
                name = context.getString(R.string.X4);
            } else if (columnId == 67) {
                name = context.getString(R.string.x3);
            } else if (columnId == 12) {
                name = context.getString(R.string.s7);
            }
            return name;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == R.id.wa) {
                // Toggling the static flag and rebuilding through setupList resets the sort and
                // relayouts, so the page is refetched afterwards.
                supportExpand = !supportExpand;
                setupList(context);
                cancelListRequests();
                cancelExtraRequests();
                loadPage();
            } else if (id == R.id.L8) {
                // tipsHelper.handleClick decides whether the click may proceed; only then is the
                // tag list shown.
                if (tipsHelper.handleClick(v)) {
                    List<app.market.data.StockData> list = (List<app.market.data.StockData>) v.getTag();
                    if (list != null && !list.isEmpty()) {
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(list);
                        dialog.showDialog(getChildFragmentManager());
                    }
                }
            } else if (id == R.id.xn) {
                if (tipsHelper.handleClick(v)) {
                    app.market.data.StockData data = (app.market.data.StockData) v.getTag();
                    if (data != null) {
                        showF10Dialog(data);
                    }
                }
            } else if (id == R.id.Tf) {
                ColumnTag tag = (ColumnTag) v.getTag();
                // Opens the dialog only when the tag's title field, the ztReason text, is
                // non-empty.
                if (tag != null && !TextUtils.isEmpty(tag.title)) {
                    showDetailDialog(context, tag);
                }
            }
        }
    }

    /**
     * Static, so the expand choice is shared by every instance of this fragment and lasts for the
     * life of the process.
     */
    private static boolean supportExpand = true;

    @Override
    public void onItemClick(View anchor, List<StockData> dataSet, int position) {
        // Free pages skip the access check; otherwise handleClick decides whether the click may
        // proceed.
        boolean canJump = isFree || tipsHelper.handleClick(anchor);
        if (canJump) {
            if (dataSet != null && !dataSet.isEmpty()) {
                ArrayList<app.market.data.StockData> paramList = new ArrayList<>();
                // Null padding rows are skipped, so paramList holds only the loaded page's stocks.
                for (StockData data : dataSet) {
                    if (data != null) {
                        paramList.add(new app.market.data.StockData(data.market, data.code));
                    }
                }
                if (!paramList.isEmpty()) {
                    // Subtracting lastStart turns a row position into an index within the loaded
                    // stocks when the rows before lastStart are null padding: with lastStart 35,
                    // row 40 gives index 5. The clamp keeps taps outside the window in range.
                    int index = position - lastStart;
                    index = Math.max(0, index);
                    index = Math.min(index, paramList.size() - 1);
                    MarketIntents.startStockList(anchor.getContext(), paramList, index);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        // The header opens the theme's own stock in market 1, while its content view opens the tip
        // text stored in its tag.
        if (id == R.id.Bw) {
            if (stock != null) {
                AppRouter.openStock(context, 1, stock.driveId);
            }
        } else if (id == R.id.Cw) {
            String tip = (String) v.getTag();
            if (!TextUtils.isEmpty(tip)) {
                showTipDialog(context, tip);
            }
        }
    }

}
