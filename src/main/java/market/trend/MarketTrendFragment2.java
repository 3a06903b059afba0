/*
 * Shows a ranked, sortable stock list under a video banner and a scrolling marquee, loading list
 * rows only for the window around what is on screen. loadData starts the banner, marquee and list
 * loads. Each list response is padded with null rows so the list length matches the server total,
 * and then loadQuotes and loadExtraQuotes run in turn to fill quoteCache and extraQuoteCache,
 * which TrendAdapter reads when binding rows. Scrolling cancels in-flight requests; going idle
 * recomputes the window and reloads it. A sort change makes the next load restart at row 0. Every
 * callback ignores results once the fragment is no longer resumed.
 */
package market.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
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

import app.market.ui2.SortableColumnAdapter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.group.GroupApi;
import market.ui.HostFragment;
import app.imageload.ImageRequestBuilder;
import app.live2.VideoInfo;
import model2.Profile2;
import model2.DriveItem;
import model2.StockData;
import app.res.DrawableIds;
import res.R;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.stat.TeachStatManager;
import app.tags.TagFlowView;
import app.market.theme.ThemeRankDialog;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPMarqueeView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.qinniu.activity.MarketTrendRecordActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment handles taps on the banner, the marquee and the footer history link, and also row
 * taps from the fixed-column view.
 */
public class MarketTrendFragment2 extends BaseFragment implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockData> {

    /* Data */
    private MarketRequester listClient;
    /**
     * Fetches the per-row quote fields for the loaded window. It is kept apart from listClient so
     * quote requests can be cancelled without dropping a list request, and the reverse.
     */
    private MarketRequester quoteClient;

    /* UI */
    private View headerView;
    private TextView headerText;
    /**
     * Hidden when the marquee request returns no entries. It is left unchanged when the request
     * fails.
     */
    private UPMarqueeView marqueeView;

    /**
     * Holds the padded row list, the sortable header and the footer. Its inner RecyclerView drives
     * the scroll-window logic.
     */
    private UPFixedColumnView<StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Inflated once, on the first successful list load that has rows, and reused afterwards.
     */
    private View footerView;

    /* Other */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TrendAdapter adapter;

    /**
     * Index of the first row in the requested window. It is moved by the idle-scroll handler,
     * reset to 0 by a sort refresh, and clamped after each list response so the window fits inside
     * the total.
     */
    private int pageStart = 0;
    /**
     * Row count of each list request: 30 at first, then the visible row count plus a margin once
     * scrolling stops.
     */
    private int pageSize = 30;
    /**
     * pageStart of the last successful list response. onItemClick subtracts it to turn an adapter
     * position into an index within the loaded rows.
     */
    private int lastPageStart = 0;
    /**
     * Only the rows of the current window, without the null padding. Quote requests and the footer
     * check are built from this list.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Latest per-row quote from loadQuotes, keyed by UPMarketDataCache.quoteKey(market, code).
     * retainCachedQuotes prunes it to the current window on every list response.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();
    /**
     * Rows from the last successful loadExtraQuotes response only, because each success clears it
     * before refilling. It supplies name, price, change and amount values.
     */
    private SparseArray<app.market.data.StockData> extraQuoteCache = new SparseArray<>();
    private StockColorDrawableCache colorPalette = new StockColorDrawableCache();

    /**
     * Set by a sort change and consumed by the next loadStockPage that actually runs. If that call
     * is skipped while scrolling, the flag stays set for the idle reload.
     */
    private boolean refreshRequested = false;
    /**
     * True while the list is dragging or settling. loadStockPage and loadQuotes return at once
     * while it is set.
     */
    private boolean scrolling = false;
    // 停止滚动时按可见区域重新请求，滚动中取消请求
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // Example: first visible row 40 and last visible row 52 give pageStart 35 and
                // pageSize 22, so rows 35 to 56 are requested: five rows above the screen and four
                // below.
                int startIndex = layoutManager.findFirstVisibleItemPosition();
                int endVisibleIndex = layoutManager.findLastVisibleItemPosition();
                pageStart = Math.max(0, startIndex - 5);
                pageSize = endVisibleIndex - startIndex + 10;
                loadStockPage();
            } else {
                scrolling = true;
                // Both kinds of request are cancelled so that a response for an old window does
                // not land while the visible rows are still moving.
                cancelListRequests();
                cancelQuoteRequests();
            }
        }
    };

    /**
     * Last non-empty belongTSList seen for each stock key. When a later quote response omits the
     * list, the cached one is copied back into that response.
     */
    private SparseArray<List<DriveItem.TsNode>> tagsCache = new SparseArray<>();
    /**
     * Same fallback as tagsCache, applied to the factors array.
     */
    private SparseArray<String[]> stringArrayCache = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.um_layout_market_trend_fragment2;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.um_market_trend_title);
    }

    @Override
    public void initView(View view) {
        // Must run before loadData, since loading uses listClient, quoteClient, columnView and
        // adapter created here.
        Context context = getContext();

        /* Data */
        listClient = new MarketRequester(context, 15 * 1000);
        quoteClient = new MarketRequester(context, 5 * 1000);

        /* UI */
        headerView = view.findViewById(R.id.um_layout_header_view);
        headerView.setOnClickListener(this);
        ImageView headerImage = view.findViewById(R.id.um_header_image_view);
        ImageRequestBuilder.loadResource(context, DrawableIds.um_trend_header_icon)
                .into(headerImage);
        headerText = view.findViewById(R.id.um_header_text_view);

        marqueeView = view.findViewById(R.id.um_marquee_view);
        marqueeView.setOnClickListener(this);

        // 数据列表
        columnView = view.findViewById(R.id.um_column_view);
        emptyView = view.findViewById(R.id.um_empty_view);
        loadingView = view.findViewById(R.id.um_layout_loading_view);

        /* Other */
        recyclerView = columnView.getListView();
        // The scroll listener reads layoutManager, so this cast assumes the column view uses a
        // LinearLayoutManager.
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);

        // 适配器
        initAdapter(context);

        UPPullToRefreshBase pullToRefreshBase = view.findViewById(R.id.um_pull_to_refresh_base);
        // Only pull-down refresh is enabled; nothing loads from the bottom edge.
        pullToRefreshBase.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(pullToRefreshBase);
    }

    @Override
    public void loadData(int action) {
        // Action 1 resets the column view before the first load. Action 2 cancels in-flight
        // requests before reloading and ends the pull-to-refresh at once, without waiting for
        // data. Any other action does nothing.
        if (action == 1) {
            loadHeaderNotice();
            loadTopNews();
            columnView.refreshData();
            loadStockPage();
            TeachStatManager.reportPageView("qnqsqn01");
        } else if (action == 2) {
            loadHeaderNotice();
            loadTopNews();
            cancelListRequests();
            cancelQuoteRequests();
            loadStockPage();
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels pending requests. Requests sent through GroupApi and MarketApi are not cancelled
        // here and rely on their isResumedState checks.
        cancelListRequests();
        cancelQuoteRequests();
    }

    @Override
    public void onItemClick(View view, List<StockData> datas, int position) {
        // datas holds null padding outside the loaded window. Skipping nulls leaves only the
        // loaded rows, so an adapter position minus lastPageStart indexes into that list.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
        for (StockData stockData : datas) {
            if (stockData != null) {
                stocks.add(new app.market.data.StockData(stockData.market, stockData.code));
            }
        }

        if (!stocks.isEmpty()) {
            // Example: lastPageStart 35 and a tap on row 40 give index 5. A tap on a padding row
            // past the window, such as row 80 with 20 loaded rows, gives 45, which is clamped to
            // 19.
            position = Math.max(position - lastPageStart, 0);
            position = Math.min(position, stocks.size() - 1);
            MarketIntents.startStockList(getContext(), stocks, position);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.um_layout_header_view) {
            // The tag is set in loadHeaderNotice and is null when no video was chosen, so the tap
            // is then ignored.
            VideoInfo videoInfo = (VideoInfo) v.getTag();
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.detailUrl)) {
                SchemeUrlHandler.openUrl(context, videoInfo.detailUrl);
            }
        } else if (id == R.id.um_marquee_view) {
            Intent intent = new Intent(context, MarketTrendRecordActivity.class);
            // 58 is the same single id that loadTopNews requests for the marquee.
            intent.putExtra("type", 58);
            startActivity(intent);
            TeachStatManager.reportClick("qnqsqn06");
        } else if (id == R.id.um_layout_footer_history) {
            AppRouter.openMarketRecord(context, "qsqdhis");
        }
    }

    /**
     * 加载头部视频信息
     */
    private void loadHeaderNotice() {
        // Picks the status-3 video with the latest startTime. Only when there is none does it pick
        // the status-4 video with the latest startTime; videos with any other status are ignored.
        // On a failed result the banner is left as it was.
        GroupApi.queryVideos(getContext(), new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<VideoInfo> liveVideos = new ArrayList<>();
                    List<VideoInfo> pastVideos = new ArrayList<>();

                    List<VideoInfo> videos = result.getVideos();
                    if (videos != null && !videos.isEmpty()) {
                        for (VideoInfo video : videos) {
                            if (video.status == 3) {
                                liveVideos.add(video);
                            } else if (video.status == 4) {
                                pastVideos.add(video);
                            }
                        }
                    }

                    VideoInfo targetVideo = null;
                    if (!liveVideos.isEmpty()) {
                        targetVideo = liveVideos.get(0);
                        for (VideoInfo videoInfo : liveVideos) {
                            // A strict comparison keeps the earliest video in list order when
                            // start times are equal.
                            if (videoInfo.startTime > targetVideo.startTime) {
                                targetVideo = videoInfo;
                            }
                        }
                    }
                    if (targetVideo == null && !pastVideos.isEmpty()) {
                        targetVideo = pastVideos.get(0);
                        for (VideoInfo videoInfo : pastVideos) {
                            if (videoInfo.startTime > targetVideo.startTime) {
                                targetVideo = videoInfo;
                            }
                        }
                    }
                    // The tag is set even when it is null, so a banner tap cannot open a video
                    // from an earlier response.
                    headerView.setTag(targetVideo);
                    if (targetVideo != null) {
                        headerText.setText(TextUtils.isEmpty(targetVideo.title) ? "--" : targetVideo.title);
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds quoteCache with only the keys of the new window, so entries for rows that left the
     * window are dropped. New rows stay absent until loadQuotes answers. A null or empty list
     * empties the cache, while tagsCache and stringArrayCache are left as they are.
     */
    private void retainCachedQuotes(List<StockData> stocks) {
        SparseArray<StockData> newCache = new SparseArray<>();
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData stockData : stocks) {
                if (stockData == null) {
                    continue;
                }
                int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                StockData data = quoteCache.get(key);
                if (data != null) {
                    newCache.put(key, data);
                }
            }
        }
        quoteCache = newCache;
    }

    /**
     * 加载头部滚动数据
     */
    private void loadTopNews() {
        // Requests the first seven pool entries for the marquee. Start and count are set below, as
        // the existing comments note.
        QueryParams p = new QueryParams();
        p.setSingleId(58);
        p.setSortField(1003);
        p.setMode(2);
        // 起始位置
        p.setStart(0);
        // 数量
        p.setEnd(7);

        MarketApi.requestRegPoolByType(getContext(), p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!isResumedState()) {
                    return;
                }
                if (ds.isSuccessful()) {
                    List<Profile2> profiles = ds.getProfile2List();
                    if (profiles != null && !profiles.isEmpty()) {
                        // Caps the number of marquee views at seven, even if the response holds
                        // more entries.
                        int n = Math.min(7, profiles.size());
                        ArrayList<View> views = new ArrayList<>(n);
                        Context context = getContext();
                        for (int i = 0; i < n; i++) {
                            View v = LayoutInflater.from(context).inflate(R.layout.um_layout_trend_marquee_notice, null);
                            TextView textView = v.findViewById(R.id.um_marquee_notice_text_view);

                            String name = "--";
                            String accuracy = "--";
                            String summary = "--";

                            // A null entry keeps the "--" placeholders for all three values.
                            Profile2 data = profiles.get(i);
                            if (data != null) {
                                name = data.summary;
                                Profile2.Block block = data.frame;
                                if (block != null) {
                                    accuracy = String.valueOf(block.holdDays);
                                }

                                block = data.frame;
                                if (block != null && block.holdZdf != null) {
                                    summary = NumberFormatter.formatNumber(block.holdZdf);
                                }
                            }

                            int color = Color.parseColor("#EF7F21");
                            String html = getString(R.string.um_trend_record_marquee_text,
                                    name,
                                    "<font color=" + color + ">" + accuracy + "</font>",
                                    "<font color=" + color + ">" + summary + "</font>");
                            // The localized template receives the name plus two values wrapped in
                            // font tags, so the text must be parsed as HTML.
                            textView.setText(Html.fromHtml(html));
                            views.add(v);
                        }
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.setViews(views);
                    } else {
                        marqueeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void loadStockPage() {
        // While scrolling nothing is requested, because the idle handler calls this method again
        // with a fresh window.
        if (scrolling) {
            return;
        }
        // The flag is read and cleared here, so a sort change restarts from row 0 exactly once.
        // Only that response calls scrollToPosition(0) on the list.
        final boolean refresh = refreshRequested;
        if (refreshRequested) {
            pageStart = 0;
            refreshRequested = false;
        }
        // Captured so the callback can tell whether the window moved while the request was in
        // flight.
        final int startIndex = pageStart;
        QueryParams p = new QueryParams();
        p.setSingleId(2);
        // The sort column value and sort order both come from the adapter, so a header sort change
        // is reflected in the next request.
        p.setFlags(adapter.getColumnSortValue());
        p.setMode(adapter.getSortOrder());
        p.setStart(startIndex);
        p.setEnd(pageSize);
        // Request id 0 is the one cancelListRequests cancels.
        listClient.requestStockExtRank(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!isResumedState()) {
                    return;
                }
                // A response for an older window is dropped; otherwise it would overwrite the rows
                // of a newer window.
                if (startIndex != pageStart) {
                    return;
                }
                if (ds.isSuccessful()) {
                    // Quote requests for the previous window are cancelled before the rows change.
                    cancelQuoteRequests();

                    List<StockData> stocks = ds.getStockList();
                    int total = ds.getTotal();

                    // Pruning runs before the window is replaced, so cached quotes survive only
                    // for rows that are still present.
                    retainCachedQuotes(stocks);
                    MarketTrendFragment2.this.stocks.clear();
                    if (stocks != null) {
                        MarketTrendFragment2.this.stocks.addAll(stocks);
                    }
                    // Clamps the window to fit the total. Example: total 100, 20 rows returned and
                    // pageStart 95 give min(95, 80) = 80, so the rows occupy 80 to 99. If total is
                    // smaller than the returned size, the result is negative and the next line
                    // raises it to 0.
                    pageStart = Math.min(pageStart, total - MarketTrendFragment2.this.stocks.size());
                    pageStart = Math.max(pageStart, 0);
                    // 用空项占位，使列表长度与总数一致
                    List<StockData> newStocks = new ArrayList<>();
                    for (int i = 0; i < pageStart; i++) {
                        newStocks.add(null);
                    }
                    if (!MarketTrendFragment2.this.stocks.isEmpty()) {
                        newStocks.addAll(MarketTrendFragment2.this.stocks);
                    }

                    // Trailing padding. Example: pageStart 35, 22 rows and total 100 give a list
                    // of 57 entries, so 43 nulls are appended to reach 100.
                    int m = total - newStocks.size();
                    if (m > 0) {
                        for (int i = 0; i < m; i++) {
                            newStocks.add(null);
                        }
                    }

                    columnView.setData(newStocks);
                    // recyclerView.scrollToPosition(0) runs only for responses that began from
                    // refreshRequested.
                    if (refresh) {
                        recyclerView.scrollToPosition(0);
                    }
                    // The empty view appears only when the padded list has no entries at all,
                    // meaning total is 0 and no rows came back.
                    if (columnView.getItemCount() == 0) {
                        showEmptyData();
                    } else {
                        showList();
                        loadQuotes();
                    }
                    // Recorded only on success, so onItemClick always maps positions against the
                    // window actually shown.
                    lastPageStart = pageStart;
                } else {
                    // A failure shows the network error only when nothing is displayed yet.
                    // Otherwise the previous rows stay on screen.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // Runs after both success and failure, so the footer follows whether stocks
                // currently holds rows.
                updateFooter();
            }
        });
    }

    private void loadQuotes() {
        // Stops while scrolling or when the window is empty. In that case the extra-quote step is
        // not reached either.
        if (scrolling || stocks.isEmpty()) {
            return;
        }
        QueryParams p = new QueryParams();
        p.setSingleId(2);
        for (StockData stock : stocks) {
            p.addField(stock.market, stock.code);
        }
        // Most of these ids are also the server sort fields that TrendAdapter.initSortMap maps its
        // columns to, so each sortable column has its value in this response.
        p.setFieldIds(new int[]{2, 8, 69, 70, 86, 63, 12, 110, 52, 53, 54, 5, 62, 73, 74, 7});
        // Uses id 0 on quoteClient, which cancelQuoteRequests cancels.
        quoteClient.requestStockExt(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!isResumedState()) {
                    return;
                }
                if (ds.isSuccessful()) {
                    List<StockData> stocks = ds.getStockDataList();
                    if (stocks != null && !stocks.isEmpty()) {
                        Map<String, Map<Integer, Long>> dataMap = new HashMap<>();
                        for (StockData stockData : stocks) {
                            if (stockData != null) {
                                int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                                // Each successful response replaces the cached entry for its stock
                                // with the new object.
                                quoteCache.put(key, stockData);

                                List<DriveItem.TsNode> nodes = stockData.belongTSList;
                                if (nodes != null && !nodes.isEmpty()) {
                                    tagsCache.put(key, stockData.belongTSList);
                                } else {
                                    stockData.belongTSList = tagsCache.get(key);
                                }

                                String[] stringArray = stockData.factors;
                                if (stringArray != null && stringArray.length > 0) {
                                    stringArrayCache.put(key, stockData.factors);
                                } else {
                                    stockData.factors = stringArrayCache.get(key);
                                }

                                // Builds a map from "market|code" to the MD5 values of fields 86
                                // and 7, both requested above, and hands it to
                                // quoteClient.updateVolumeMap after the redraw.
                                Map<Integer, Long> dataItemMap = new HashMap<>();
                                dataItemMap.put(86, stockData.belongTSMd5);
                                dataItemMap.put(7, stockData.factorMd5);
                                dataMap.put(stockData.market + "|" + stockData.code, dataItemMap);
                            }
                        }
                        // Redraws the rows from the updated caches without replacing the padded
                        // list.
                        columnView.refreshData();
                        quoteClient.updateVolumeMap(0, dataMap);
                    }
                }
                // Runs after every resumed quote response, successful or not, so names and prices
                // still load when the quote request fails.
                loadExtraQuotes(getContext());
            }
        });
    }

    private void cancelQuoteRequests() {
        // Both requesters use id 0 for their single request, so cancelling 0 stops whatever that
        // requester has in flight.
        quoteClient.cancel(0);
    }

    private void cancelListRequests() {
        listClient.cancel(0);
    }

    private void showEmptyData() {
        columnView.setVisibility(View.GONE);
        // Hides the list and the loading view so that only the empty-data prompt remains.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry action shows the loading view and reloads the current window from scratch.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.um_network_error_prompt), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelListRequests();
                cancelQuoteRequests();
                loadStockPage();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showList() {
        // Clears both the empty view and the loading view, which may remain from an earlier error
        // or retry.
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateFooter() {
        // The footer is attached only while the current window has rows and is removed otherwise.
        if (!stocks.isEmpty()) {
            if (footerView == null) {
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.um_layout_trend_footer, recyclerView, false);
                // The history link uses the fragment's onClick, which opens the market record
                // page.
                footerView.findViewById(R.id.um_layout_footer_history).setOnClickListener(this);
                TextView t1 = footerView.findViewById(R.id.um_footer_text_1);
                TextView t2 = footerView.findViewById(R.id.um_footer_text_2);
                t1.setText(R.string.um_trend_record_stats);
                t2.setText(R.string.um_trend_record_update_prompt);
            }
            columnView.setFooterView(footerView);
        } else {
            columnView.setFooterView(null);
        }
    }

    /**
     * Restores the saved sort column under key 42, falling back to 8001, and sets order 2. A
     * header sort change then saves the new column, marks a refresh, and reloads from row 0.
     */
    private void initAdapter(Context context) {
        adapter = new TrendAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        int sortColumn = FieldRegistry.getSortField(getContext(), 42, 8001);
        adapter.setSortColumn(sortColumn);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Must be set before loadStockPage so that load resets pageStart to 0 and scrolls
                // the list to the top.
                refreshRequested = true;
                // 保存排序列
                FieldRegistry.saveSortField(context, 42, adapter.getSortColumn());
                cancelListRequests();
                cancelQuoteRequests();
                loadStockPage();
            }
        });
        // The adapter is attached only after its sort state and listener are in place, so the
        // first layout already shows the saved sort column.
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(true);
        columnView.rebuildLayout(false);
    }

    /**
     * Fetches four fields for the loaded rows through MarketApi, not quoteClient, so
     * cancelQuoteRequests does not stop it. A failed response keeps the previous extraQuoteCache.
     */
    private void loadExtraQuotes(Context context) {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams p = new QueryParams();
        p.setFieldIds(new int[]{7, 67, 61, 60});
        for (StockData stockData : stocks) {
            if (stockData != null) {
                p.addField(stockData.market, stockData.code);
            }
        }
        MarketApi.requestStockHq(context, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!isResumedState()) {
                    return;
                }
                if (ds.isSuccessful()) {
                    List<app.market.data.StockData> stocks = ds.getStocks();
                    // Cleared only after a successful response, so rows missing from this response
                    // show placeholders until a later load.
                    extraQuoteCache.clear();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (app.market.data.StockData stockData : stocks) {
                            if (stockData != null) {
                                int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                                extraQuoteCache.put(key, stockData);
                            }
                        }
                    }

                    columnView.refreshData();
                }
            }
        });
    }

    /**
     * columnCodes[0] is the fixed left column that shows name and code. The others scroll, and
     * each scrolling cell is tagged with its field id in createRightMaskView so onBindItemExtra
     * can find it with findViewWithTag.
     */
    private class TrendAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnCodes;

        /**
         * Tap handler for the column-48 cell, whose tag is the row set in onBindItemExtra. Without
         * a user it opens login. If the check on AppPackages id 19 fails it opens the channel URL;
         * otherwise it shows the stock dialog.
         */
        private View.OnClickListener headerClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                StockData stockData = (StockData) v.getTag();
                if (stockData != null) {
                    if (UserManager.getUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, 19, AppRouter.buildSecondTqlqUrl("31")));
                        } else {
                            openStockDetail(stockData);
                        }
                    }
                }
            }
        };

        /**
         * Tap handler for the column-47 cell. It opens HostFragment with the stock stored in the
         * cell tag, and does nothing when the tag is null.
         */
        private View.OnClickListener quoteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    HostFragment fragment = new HostFragment();
                    fragment.showWithParams(getChildFragmentManager(), stock, "TrendStart");
                }
            }
        };

        TrendAdapter() {
            // Order here sets both the header order and the cell order. Index 0 must stay the
            // fixed left column, since every loop over scrolling columns starts at 1.
            columnCodes = new int[]{1, 2, 4, 48, 47, 8001, 29, 21, 22, 23, 12, 5, 10, 11};
        }

        /**
         * Returns an empty string for any id without a title resource.
         */
        private String columnTitle(Context context, int fieldId) {
            if (fieldId == 1) {
                return context.getString(R.string.um_trend_column_1);
            }
            if (fieldId == 2) {
                return context.getString(R.string.um_trend_column_2);
            }
            if (fieldId == 4) {
                return context.getString(R.string.um_trend_column_4);
            }
            if (fieldId == 48) {
                return context.getString(R.string.um_trend_column_48);
            }
            if (fieldId == 47) {
                return context.getString(R.string.um_trend_column_47);
            }
            if (fieldId == 8001) {
                return context.getString(R.string.um_trend_column_8001);
            }
            if (fieldId == 29) {
                return context.getString(R.string.um_trend_column_29);
            }
            if (fieldId == 21) {
                return context.getString(R.string.um_trend_column_21);
            }
            if (fieldId == 22) {
                return context.getString(R.string.um_trend_column_22);
            }
            if (fieldId == 23) {
                return context.getString(R.string.um_trend_column_23);
            }
            if (fieldId == 12) {
                return context.getString(R.string.um_trend_column_12);
            }
            if (fieldId == 5) {
                return context.getString(R.string.um_trend_column_5);
            }
            if (fieldId == 10) {
                return context.getString(R.string.um_trend_column_10);
            }
            if (fieldId == 11) {
                return context.getString(R.string.um_trend_column_11);
            }
            return "";
        }

        /**
         * Maps each column id to the server field sorted on. Columns 1 and 47 have no entry here.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortFieldMap) {
            sortFieldMap.put(2, 69);
            sortFieldMap.put(4, 70);
            sortFieldMap.put(48, 86);
            sortFieldMap.put(8001, 12);
            sortFieldMap.put(29, 110);
            sortFieldMap.put(21, 52);
            sortFieldMap.put(22, 53);
            sortFieldMap.put(23, 54);
            sortFieldMap.put(12, 5);
            sortFieldMap.put(5, 62);
            sortFieldMap.put(10, 73);
            sortFieldMap.put(11, 74);
        }

        /**
         * Passes the cached quote of the row, or null for padding rows and rows not yet quoted, to
         * the TagFlowView built in createMaskView.
         */
        @Override
        public void onBindMaskView(View view, StockData headerData) {
            StockData stockData = null;
            if (headerData != null) {
                stockData = quoteCache.get(UPMarketDataCache.quoteKey(headerData.market, headerData.code));
            }
            ((TagFlowView) view).setData(stockData);
        }

        @Override
        public void onBindItemView(View rowView, StockData rowData, int position) {
            // The name comes from extraQuoteCache and the status icon from quoteCache, so each may
            // appear at a different time after a list load.
            Context context = MarketTrendFragment2.this.getContext();

            TextView nameView = rowView.findViewById(R.id.um_stock_name_view);
            TextView codeView = rowView.findViewById(R.id.um_stock_code_view);

            StockData stockData = null;
            if (rowData != null) {
                stockData = quoteCache.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            }
            app.market.data.StockData quoteStock = null;
            if (rowData != null) {
                quoteStock = extraQuoteCache.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            }

            String name = AppUtils.maskSensitive(quoteStock == null ? null : quoteStock.name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Padding rows are never highlighted and use the primary color.
            boolean isHighlighted = rowData != null && ColorRules.isHighlighted(context, rowData.market, rowData.code);
            nameView.setTextColor(isHighlighted ? colorPalette.getSecondaryColor(context) : colorPalette.getPrimaryColor(context));

            // Without a cached quote no icon is shown, because resource 0 clears the drawable.
            // chooseStatus 2 and 0 each have their own icon, and any other value shares a third.
            int resId = 0;
            if (stockData != null) {
                if (stockData.chooseStatus == 2) {
                    resId = DrawableIds.um_trend_status_two;
                } else if (stockData.chooseStatus == 0) {
                    resId = DrawableIds.um_trend_status_zero;
                } else {
                    resId = DrawableIds.um_trend_status_other;
                }
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

            String code = rowData == null ? null : rowData.code;
            // An empty code becomes "-" before it is passed on with the masking default.
            codeView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));
        }

        @Override
        public void onBindItemExtra(View rowView, StockData rowData, int position) {
            Context context = MarketTrendFragment2.this.getContext();

            StockData stockData = null;
            if (rowData != null) {
                stockData = quoteCache.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            }
            app.market.data.StockData quoteStock = null;
            if (rowData != null) {
                quoteStock = extraQuoteCache.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            }

            // Each cell starts as "-" in the flat color and keeps that when its source cache has
            // no entry for the row.
            for (int i = 1, n = columnCodes.length; i < n; i++) {
                int fieldId = columnCodes[i];

                // The int is boxed to an Integer, which matches by equals the Integer tag set in
                // createRightMaskView.
                View cell = rowView.findViewWithTag(fieldId);
                UPAutoSizeTextView autoSizeTextView = cell.findViewById(R.id.um_column_text_view);

                String value = "-";
                int color = QuoteStyles.getFlatColor(context);

                if (fieldId == 2) {
                    if (quoteStock != null) {
                        value = NumberFormatter.formatDecimal(quoteStock.nowPrice, 2);
                        color = QuoteStyles.getColorByValue(context, quoteStock.changeRatio);
                    }
                } else if (fieldId == 4) {
                    if (quoteStock != null) {
                        value = NumberFormatter.formatPercent(quoteStock.changeRatio, true);
                        color = QuoteStyles.getColorByValue(context, quoteStock.changeRatio);
                    }
                } else if (fieldId == 48) {
                    UPAutoSizeTextView typeText = cell.findViewById(R.id.um_column_title_text_view);
                    if (typeText != null) {
                        DriveItem.TsNode tag = null;
                        if (stockData != null && stockData.belongTSList != null && !stockData.belongTSList.isEmpty()) {
                            tag = stockData.belongTSList.get(0);
                        }
                        // When the check on AppPackages id 19 fails, the tag name is masked, but
                        // the row stays as the tag so a tap can still reach the channel URL
                        // branch.
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            typeText.setTag(rowData);
                            typeText.setText("****");
                        } else {
                            if (tag != null && !TextUtils.isEmpty(tag.code)) {
                                value = tag.name;
                            } else {
                                value = "-";
                            }
                            // A tag whose name is empty clears the cell tag, so tapping it does
                            // nothing.
                            if (TextUtils.isEmpty(value)) {
                                typeText.setTag(null);
                                typeText.setText("-");
                            } else {
                                typeText.setTag(rowData);
                                typeText.setText(value);
                            }
                        }
                    }
                } else if (fieldId == 47) {
                    UPAutoSizeTextView typeText = cell.findViewById(R.id.um_column_title_text_view);
                    if (typeText != null) {
                        // The color used here is the one set on typeText below. The accent color
                        // applies only when an industry name is present.
                        if (stockData != null && !TextUtils.isEmpty(stockData.hyBlockName)) {
                            value = stockData.hyBlockName;
                            // The quote tag is what quoteClickListener opens. A null tag makes
                            // that tap do nothing.
                            typeText.setTag(new app.market.data.StockData(stockData.market, stockData.code));
                            color = colorPalette.getAccentColor(context);
                        } else {
                            typeText.setTag(null);
                        }
                        typeText.setText(value);
                        typeText.setTextColor(color);
                    }
                } else if (fieldId == 8001) {
                    if (stockData != null) {
                        // The date is shown only when it formats to a non-empty string; otherwise
                        // "-" stays.
                        String value2 = AppUtils.formatDateSlash(stockData.chooseDate);
                        if (!TextUtils.isEmpty(value2)) {
                            value = value2;
                            color = colorPalette.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (fieldId == 29) {
                    if (stockData != null) {
                        value = NumberFormatter.formatPercent(stockData.riseAfterPick, true);
                        color = QuoteStyles.getColorByValue(context, stockData.riseAfterPick);
                    }
                } else if (fieldId == 21) {
                    if (stockData != null) {
                        value = NumberFormatter.formatPercent(stockData.d5DayChg, true);
                        color = QuoteStyles.getColorByValue(context, stockData.d5DayChg);
                    }
                } else if (fieldId == 22) {
                    if (stockData != null) {
                        value = NumberFormatter.formatPercent(stockData.d10DayChg, true);
                        color = QuoteStyles.getColorByValue(context, stockData.d10DayChg);
                    }
                } else if (fieldId == 23) {
                    if (stockData != null) {
                        value = NumberFormatter.formatPercent(stockData.d20DayChg, true);
                        color = QuoteStyles.getColorByValue(context, stockData.d20DayChg);
                    }
                } else if (fieldId == 12) {
                    if (stockData != null) {
                        value = NumberFormatter.formatNumber(stockData.seriesCount);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 5) {
                    if (quoteStock != null) {
                        value = NumberFormatter.formatPercent(quoteStock.rate, true);
                        color = QuoteStyles.getColorByValue(context, quoteStock.rate);
                    }
                } else if (fieldId == 10) {
                    if (quoteStock != null) {
                        value = NumberFormatter.formatAmount(quoteStock.amount);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 11) {
                    if (quoteStock != null) {
                        value = NumberFormatter.formatAmount(quoteStock.volume);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                }

                // Text and color are applied only when the cell has this view.
                if (autoSizeTextView != null) {
                    autoSizeTextView.setText(value);
                    autoSizeTextView.setTextColor(color);
                }
            }
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * 从遮罩view中开始行情股票详情
         */
        private void openStockDetail(StockData stockData) {
            // Builds a fresh stock object from market and code and copies the row name, so the
            // dialog does not hold the list row itself.
            ThemeRankDialog dlg = new ThemeRankDialog();
            app.market.data.StockData sd = new app.market.data.StockData(stockData.market, stockData.code);
            sd.name = stockData.name;
            dlg.setStock(sd);
            dlg.showDialog(getChildFragmentManager());
        }

        @Override
        public View createMaskView(Context context) {
            // One TagFlowView per mask, later filled by onBindMaskView.
            return new TagFlowView(context);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView itemViewText = (TextView) LayoutInflater.from(context).inflate(R.layout.um_fixed_column_item_cell_layout, parent, false);
            // Header cell of the fixed left column, titled and sized for columnCodes[0].
            itemViewText.setText(columnTitle(context, columnCodes[0]));
            itemViewText.setLayoutParams(getColumnLayoutParams(columnCodes[0]));
            return itemViewText;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.um_fixed_column_item_layout, parent, false);
            // Row cell of the fixed left column, sized like its header so the two line up.
            itemView.setLayoutParams(getColumnLayoutParams(columnCodes[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Header row for the scrolling columns, with titles right-aligned in the order of
            // columnCodes.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, n = columnCodes.length; i < n; i++) {
                int fieldId = columnCodes[i];
                TextView headerView = (TextView) inflater.inflate(R.layout.um_mask_left_column, null);
                headerView.setText(columnTitle(context, fieldId));
                layout.addView(headerView, getColumnLayoutParams(fieldId));
                // Column 47 gets a title without bindHeader, matching its absence from the sort
                // map. updateHeaderIcons runs once, after every header has been added.
                if (fieldId != 47) {
                    bindHeader(headerView, fieldId);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Builds one row's scrolling cells. Columns 47 and 48 use a tappable title layout
            // wired to their listeners; the rest use the plain item layout.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, n = columnCodes.length; i < n; i++) {
                int fieldId = columnCodes[i];
                View headerView = null;
                if (fieldId == 47) {
                    headerView = inflater.inflate(R.layout.um_mask_second_left_column, layout, false);
                    headerView.findViewById(R.id.um_column_title_text_view).setOnClickListener(quoteClickListener);
                } else if (fieldId == 48) {
                    headerView = inflater.inflate(R.layout.um_mask_second_left_column, layout, false);
                    headerView.findViewById(R.id.um_column_title_text_view).setOnClickListener(headerClickListener2);
                } else {
                    headerView = inflater.inflate(R.layout.um_mask_right_item, layout, false);
                }
                // The Integer field id tag is the key onBindItemExtra uses to find this cell.
                headerView.setTag(fieldId);
                layout.addView(headerView, getColumnLayoutParams(fieldId));
            }

            return layout;
        }

        @Override
        public float getColumnWeight(int position) {
            // Callers pass field ids here, not positions. Column 1 gets 0.36, columns 47 and 48
            // get 0.35, and every other column gets 0.24.
            if (position == 1) {
                return 0.36f;
            } else if (position == 48 || position == 47) {
                return 0.35f;
            }
            return 0.24f;
        }
    }
}
