/*
 * Shows one paged, sortable ranking of stocks for a given list type, with a filter bar on top, a
 * rotating banner of recent records and a grid whose first column stays fixed while the others
 * scroll. Data arrives in three chained stages: loadList fetches one window of the ranking using
 * the top view's filters and the adapter's sort, loadDetails then fetches extended fields for
 * those rows into itemsByKey and several per-field caches, and loadQuotes finally fills
 * quoteCache. Each stage refreshes the grid, and TrendAdapter reads those caches while binding,
 * masking values with asterisks whenever tipsView.isReady is false. When scrolling stops, the
 * window is recomputed and the chain restarts, while active scrolling cancels list and detail
 * requests. initView must run before any loader, because it creates the requesters, views and
 * adapter they all use.
 */
package market.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuoteAdapter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.config.AppConfig2;
import app.dialog.SelectGroupDialog;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import market.ui.HostFragment;
import app.listener.InitCallback;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.Profile2;
import model2.StockBase;
import model2.DriveItem;
import model2.StockData;
import app.permission3.PermissionUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.stat.TeachStatManager;
import app.market.ui2.SortableColumnAdapter;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.theme.ThemeStockDialog;
import app.toast.ToastUtil;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.ThemeDetailDialog;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.UPRiskEvalDialogAgent;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPMultipleSpinnerView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.market.qinniu.activity.MarketTrendRecordActivity;
import com.velrodor.market.qinniu.view.MarketTrendListTopUseView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HStockID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment serves as the row-click, banner-click, multi-spinner and top-filter listener, so
 * all user input funnels into the same loaders. The static spinner selections and the expandable
 * flag belong to the class, not the instance, so every fragment of this type reads and writes the
 * same values and they outlive any single fragment.
 */
public class TrendListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData>, View.OnClickListener, UPMultipleSpinnerView.OnSelectionListener, MarketTrendListTopUseView.TrendListener {
    // 各列表多选下拉框所选的数据
    public static String trendSpinnerSelection = "";
    /**
     * Each of these holds a string built in onSelected as "up_multiple_spinner_selected_" + the
     * list's error code + "," + the selected codes joined by "|". getSelectionValue picks the one
     * that matches listType.
     */
    public static String shortSpinnerSelection = "";
    public static String spinnerSelection50008 = "";
    public static String spinnerSelection50006 = "";
    public static String spinnerSelection1159 = "";
    /**
     * Passed to fixedColumnView.setSupportExpand by setupAdapter and read by createItemView to
     * choose the expanded or collapsed label. The expand button in TrendAdapter.onClick flips it,
     * so the setting carries over to every list of this class.
     */
    private static boolean expandable = true; //列表是否展开显示

    /**
     * Copied from the static selection once in newInstance and handed to topUseView.setData in
     * initView. Later selections in onSelected update only the static fields, so this value
     * reflects the state when the fragment was created.
     */
    public String spinnerKey = ""; //记录当前列表中因为UI需要展示的spinner选中数据
    private String title;
    /**
     * The tipsView.isReady result last seen. loadData(1) compares it with the current value and,
     * on a change, schedules an adapter rebuild through pendingPrivilegeRefresh so masked and
     * unmasked layouts switch.
     */
    private boolean privilegeWasGranted;
    private MarketTrendListTopUseView topUseView;

    private LinearLayout flipperContainer;
    private AdapterViewFlipper flipper;
    private QuoteAdapter flipperAdapter;

    private UPRiskEvalDialogAgent riskDialogAgent;
    /**
     * These two are assigned only by newInstance and read only by initView. A fragment created any
     * other way has them null when they reach topUseView.setListeners and setData.
     */
    private List<AppConfig2.Filter> switchOptions;
    private InitCallback callback;

    private UPTipsView tipsView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private SortableColumnAdapter<StockData> adapter;
    private UPEmptyView emptyView;
    private View placeholderView;

    private RecyclerView recyclerView;

    private View footerView;
    private LinearLayoutManager layoutManager;

    /**
     * Drives most type-specific choices: the FieldRegistry type code, which static spinner
     * selection is used, the risk-evaluation level, the default sort field and the mask text
     * field. The default applies only if newInstance is not used.
     */
    private int listType = 1146;
    /**
     * Written by the scroll listener and reset to 0 by the sort or reset flags. loadList captures
     * it at request time, and the response is dropped if it has changed by then.
     */
    private int pageOffset = 0; //当前滚到哪个位置住，需要拉取数据的偏移量
    /**
     * Starts at 30 for the first page. After each scroll it becomes the visible row count plus 9
     * (end - start + 10), and it is sent as the request's end value.
     */
    private int pageSize = 30; //每页数据的条数
    /**
     * Set only after a successful list response, to the offset that response was requested with.
     * onItemClick subtracts it from the tapped row position to find the stock's index among the
     * loaded rows.
     */
    private int loadedOffset = 0; //已经成功加载的偏移量
    /**
     * True while the RecyclerView is in any non-idle scroll state. loadList and loadDetails return
     * immediately while it is set, so no data is requested mid-scroll.
     */
    private boolean scrolling = false; //标记用户是否正在滑动

    /**
     * Each requester is built in initView (timeouts 15000, 5000 and 15000) and always used with
     * request id 0. The matching cancel helpers cancel id 0, which stops that stream's pending
     * request.
     */
    private MarketRequester listRequester;
    private MarketRequester detailRequester;
    private MarketRequester flipRequester;

    // 以下3个字段用于标记是否需要刷新界面
    private boolean pendingRefresh = false; // 排序变化后需要从头加载
    /**
     * Also set by refreshFromSettings when the fragment is not resumed. loadData(1) consumes it by
     * rebuilding the adapter with rebuild=true and then clears it.
     */
    private boolean pendingPrivilegeRefresh = false; // 权限变化后需要重建列表
    private boolean pendingReset = false; // 清空列表后需要从头加载

    /**
     * Holds only the real rows of the most recent successful page, with no null placeholders. The
     * padded list lives in the grid. loadDetails, loadQuotes, the footer and the tips callback all
     * work from this list.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Remembered as soon as loadList builds a query, before any reply. reloadWithFilter copies its
     * filters and sort to fetch the whole filtered list for the watchlist dialog.
     */
    private QueryParams lastRequest;
    /**
     * Maps quoteKey(market, code) to the detail record from loadDetails. onBindMaskView and
     * onBindItemExtra read rows from here rather than from the list row. pruneItemCache replaces
     * it with only the current page's keys on each list response.
     */
    private SparseArray<StockData> itemsByKey = new SparseArray<>();
    /**
     * Keyed the same way as itemsByKey, but holds quote records. Each successful loadQuotes clears
     * it and refills it from the reply, so a stock missing from a reply shows "--" until the next
     * quote load.
     */
    private SparseArray<app.market.data.StockData> quoteCache = new SparseArray<>();
    private StockColorDrawableCache colorPalette = new StockColorDrawableCache();

    // 滚动监听，用户停止滚动，就开始拉取列表数据
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // The window starts five rows above the first visible row and is ten rows longer
                // than the visible span. Example: visible rows 12 to 21 give pageOffset 7 and
                // pageSize 19, so rows 7 to 25 are requested. Near the top, rows 2 to 11 give
                // offset max(0, -3) = 0 and size 19.
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                pageOffset = Math.max(0, start - 5);
                pageSize = end - start + 10;
                loadList();
            } else {
                // Cancelling here prevents a reply for the old window from arriving mid-scroll.
                // Quote requests go through MarketApi and are not cancelled.
                scrolling = true;
                cancelListRequests();
                cancelDetailRequests();
            }
        }
    };

    // 以下字段用于缓存股票的一些字段值
    private SparseArray<String> nameCache = new SparseArray<>();
    private SparseArray<List<DriveItem.TsNode>> levelCache = new SparseArray<>();
    private SparseArray<String> tagTextCache = new SparseArray<>();
    private SparseArray<List<DriveItem.TsNode>> listCache = new SparseArray<>();
    private SparseArray<String> textCache = new SparseArray<>();

    /**
     * 按最近一次的列表条件拉取全部股票后加自选
     */
    private void reloadWithFilter(Context context) {
        // No list query has been made yet, so the rows already on screen are offered instead.
        if (lastRequest == null) {
            showAddToWatchlistDialog(context, items);
            return;
        }
        showLoading(context);
        // Every filter and sort setting of the last list query is copied, but the range is
        // replaced with start 0 and end 10000. This way the dialog receives the whole filtered
        // ranking, not just the visible window.
        QueryParams request = new QueryParams();
        request.setSingleId(lastRequest.getFirstId());
        request.setLimit(lastRequest.getLimit());
        request.setGroup(lastRequest.getGroup());
        request.setFieldMap(lastRequest.getFieldMap());
        request.setValueMap(lastRequest.getValueMap());
        request.setIndexMap(lastRequest.getIndexMap());
        request.setFlags(lastRequest.getFlags());
        request.setMode(lastRequest.getMode());
        request.setStart(0);
        request.setEnd(10000);

        // This goes through MarketApi directly rather than a requester, so cancelListRequests and
        // cancelDetailRequests do not affect it.
        MarketApi.requestStockExtRank(context, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                dismissLoading();
                if (response.isSuccessful()) {
                    // 数据拉取成功，则使用最新的列表数据来加自选股
                    showAddToWatchlistDialog(context, response.getStockList());
                } else {
                    // 否则使用当前缓存的列表数据来加自选股
                    showAddToWatchlistDialog(context, items);
                }
            }
        });
    }

    /**
     * Copies market, code and name of each non-null stock into a new app.market.data.StockData. With no usable stock a
     * toast is shown instead of the group dialog.
     */
    private void showAddToWatchlistDialog(Context context, List<StockData> stocks) {
        List<app.market.data.StockData> data = new ArrayList<>();
        // Null rows are skipped. Only market, code and name are carried into the new records.
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData stock : stocks) {
                if (stock != null) {
                    app.market.data.StockData data1 = new app.market.data.StockData();
                    data1.market = stock.market;
                    data1.code = stock.code;
                    data1.name = stock.name;
                    data.add(data1);
                }
            }
        }
        if (data.isEmpty()) {
            ToastUtil.makeText(context, "添加自选的股票列表不能为空", Toast.LENGTH_SHORT).show();
        } else {
            SelectGroupDialog.newInstance(getChildFragmentManager(), data, null);
        }
    }

    // 有权限且列表不为空时显示底部的加自选入口
    private void updateFooter() {
        Context context = getContext();
        if (tipsView.isReady(context) && !items.isEmpty()) {
            // Inflated once and then reused. Its button runs reloadWithFilter, so it adds the
            // whole filtered list rather than only the loaded page.
            if (footerView == null) {
                footerView = LayoutInflater.from(context).inflate(LayoutRes.listFooter, recyclerView, false);
                footerView.findViewById(IdRes.footerButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadWithFilter(v.getContext());
                    }
                });
            }
            fixedColumnView.setFooterView(footerView);
        } else {
            // Without readiness or rows the footer is removed, so the add-to-watchlist entry never
            // shows over an empty or masked list.
            fixedColumnView.setFooterView(null);
        }
    }

    /**
     * Reads the sort field stored for this type code through FieldRegistry. It passes 5004 for
     * list types 50007, 50006 and 1159 and 4 for the rest. setupAdapter uses the result as the
     * adapter's sort column, and onSortChanged writes the chosen column back under the same type
     * code.
     */
    private int getHeaderWidth() {
        if (getListType() == 50007 || getListType() == 50006 || getListType() == 1159) {
            return FieldRegistry.getSortField(getContext(), getTypeCode(), 5004);
        }
        return FieldRegistry.getSortField(getContext(), getTypeCode(), 4);
    }

    /**
     * setupAdapter hands this value to adapter.setSortOrder, and loadList sends
     * adapter.getSortOrder() as the request mode. So it sets the initial mode: 1 for list types
     * 50007, 50006 and 1159, and 2 otherwise.
     */
    private int getSpanCount() {
        if (getListType() == 50007 || getListType() == 50006 || getListType() == 1159) {
            return 1;
        }
        return 2;
    }

    /**
     * Converts listType to its code with PermissionUtils.toErrorCode and asks AppPackages for the
     * matching tags. tipsView, the risk agent, the share view and isAvailable all use this same
     * set.
     */
    private String[] getPrivilegeTags(Context context) {
        return AppPackages.getPackages(context, PermissionUtils.toErrorCode(listType));
    }

    /**
     * Picks the static selection that belongs to this list type. For example, 50007 reads
     * shortSpinnerSelection. Any unlisted type, such as 50005, gets "", which matches onSelected
     * storing nothing for it.
     */
    private String getSelectionValue() {
        if (listType == 1146) {
            return trendSpinnerSelection;
        } else if (listType == 50008) {
            return spinnerSelection50008;
        } else if (listType == 50006) {
            return spinnerSelection50006;
        } else if (listType == 50007) {
            return shortSpinnerSelection;
        } else if (listType == 1159) {
            return spinnerSelection1159;
        }
        return "";
    }

    private void setupAdapter(Context context, boolean rebuild) {
        // A new adapter is created on every call, so its constructor re-reads the visible columns
        // from FieldRegistry. This is how column edits and privilege changes take effect.
        adapter = new TrendAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(getHeaderWidth());
        adapter.setSortOrder(getSpanCount());
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // The flag is set before refreshAll so that loadList sees it. It then restarts
                // from offset 0 and scrolls the grid back to the top under the new sort.
                pendingRefresh = true;
                FieldRegistry.saveSortField(context, getTypeCode(), adapter.getSortColumn());
                refreshAll();
            }
        });

        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(expandable);
        // initView and the expand toggle pass false. refreshFromSettings and the privilege-change
        // path in loadData pass true.
        fixedColumnView.rebuildLayout(rebuild);
    }

    public static TrendListFragment newInstance(int type, String title, List<AppConfig2.Filter> switchOptions, InitCallback listener) {
        // Arguments are stored in plain fields rather than a Bundle. spinnerKey is read from the
        // static selection at this moment.
        TrendListFragment f = new TrendListFragment();
        f.listType = type;
        f.title = title;
        f.switchOptions = switchOptions;
        f.callback = listener;
        f.spinnerKey = f.getSelectionValue(); //获取启动页面时对应spinner下保存的缓存
        return f;
    }

    /**
     * True for every list type except 50008 and 50005, and any other unknown type. Its only use is
     * choosing the QuoteAdapter mode for the banner.
     */
    private boolean isSpecialType() {
        return getListType() == 50007 || getListType() == 50006 || getListType() == 1159 || getListType() == 1146;
    }

    private void refreshAll() {
        // Pending list and detail requests are cancelled before the new load, so replies tied to
        // older filters or sorts do not compete with it. A quote request already sent is not
        // cancelled.
        cancelListRequests();
        cancelDetailRequests();
        loadList();
    }

    // 加载最新行情数据
    private void loadQuotes(Context context) {
        if (items.isEmpty()) {
            return;
        }
        QueryParams request = new QueryParams();
        // These quote field ids are requested for every non-null row of the current page in a
        // single call.
        request.setFieldIds(new int[] {6, 7, 67, 86, 9, 87, 88, 4, 5, 61, 23, 60, 137, 136, 123, 124, 125, 126, 149});

        for (StockData s : items) {
            if (s != null) {
                request.addField(s.market, s.code);
            }
        }
        MarketApi.requestStockHq(context, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                // On failure the old quoteCache is kept and the grid is not refreshed, so previous
                // quotes stay visible.
                if (response.isSuccessful()) {
                    List<app.market.data.StockData> quotes = response.getStocks();
                    quoteCache.clear();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (app.market.data.StockData qt : quotes) {
                            if (qt != null) {
                                // The same quoteKey is used by onBindItemView and onBindItemExtra
                                // to find each row's quote.
                                quoteCache.put(UPMarketDataCache.quoteKey(qt.market, qt.code), qt);
                            }
                        }
                    }
                    fixedColumnView.refreshData();
                }
            }
        });
    }

    // 只保留当前列表中股票的详情缓存
    private void pruneItemCache(List<StockData> items) {
        // Only keys present in the new page survive, carrying their old detail records over.
        // Example: old keys A, B, C and a new page B, C, D keep B and C; D has no entry until
        // loadDetails adds it. The five per-field caches are not pruned here; only resetList and
        // onMarketDateChanged clear them.
        SparseArray<StockData> itemsCreeper = new SparseArray<>();
        if (items != null && !items.isEmpty()) {
            for (StockData item : items) {
                if (item != null) {
                    int cacheType = UPMarketDataCache.quoteKey(item.market, item.code);
                    StockData oldItem = itemsByKey.get(cacheType);
                    if (oldItem != null) {
                        itemsCreeper.put(cacheType, oldItem);
                    }
                }
            }
        }
        itemsByKey = itemsCreeper;
    }

    /**
     * These four helpers switch between the grid, the empty or error view and the loading
     * placeholder, hiding the other two each time.
     */
    private void showList() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        placeholderView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        // The retry action shows the placeholder and reruns the whole load chain from loadList.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkErrorHint), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refreshAll();
            }
        });
        placeholderView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    private void loadDetails() {
        // Not reached while scrolling or with no rows. The scroll-idle path calls loadList, which
        // calls this again once the new page is in.
        if (scrolling || items.isEmpty()) {
            return;
        }
        QueryParams request = new QueryParams();
        // Id, date and group match the list query, so the extended fields are computed for the
        // same trading date and list type as the ranking.
        request.setSingleId(2);
        request.setLimit(getDateValue());
        request.setGroup(getListType());

        for (StockData s : items) {
            request.addField(s.market, s.code);
        }

        request.setFieldIds(new int[] {2, 3, 4, 69, 70, 53, 157, 158, 19, 21, 8, 115, 116, 117, 119, 122, 123, 124, 126, 129, 12,
                15, 13, 75, 86, 63, 22, 23, 131, 106, 6, 17, 5, 46, 18, 93, 59, 60, 134, 87, 88, 135, 89, 90, 34,
                159, 161, 163, 36, 141, 185, 190});
        detailRequester.requestStockExt(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                if (response.isSuccessful()) {
                    List<StockData> details = response.getStockDataList();
                    if (details != null && !details.isEmpty()) {
                        // Collects, per "market|code", the four md5 values of the long text fields
                        // keyed by their field ids (18, 46, 131, 36). It is handed to
                        // detailRequester.updateVolumeMap for request id 0 after the loop.
                        Map fieldMirror = new HashMap<>();
                        for (StockData item : details) {
                            if (item != null) {
                                int cacheKey = UPMarketDataCache.quoteKey(item.market, item.code);
                                itemsByKey.put(cacheKey, item);

                                // 新数据缺少的字段使用之前缓存的值
                                if (item.belongTSList != null && !item.belongTSList.isEmpty()) {
                                    levelCache.put(cacheKey, item.belongTSList);
                                } else {
                                    item.belongTSList = levelCache.get(cacheKey);
                                }

                                if (!TextUtils.isEmpty(item.ztReason)) {
                                    nameCache.put(cacheKey, item.ztReason);
                                } else {
                                    item.ztReason = nameCache.get(cacheKey);
                                }

                                if (!TextUtils.isEmpty(item.recommendReason)) {
                                    tagTextCache.put(cacheKey, item.recommendReason);
                                } else {
                                    item.recommendReason = tagTextCache.get(cacheKey);
                                }

                                // Unlike the other fields, only null counts as missing here. An
                                // empty list is stored and replaces the cached one.
                                if (item.latestDriveList != null) {
                                    listCache.put(cacheKey, item.latestDriveList);
                                } else {
                                    item.latestDriveList = listCache.get(cacheKey);
                                }
                                if (!TextUtils.isEmpty(item.belongGN)) {
                                    textCache.put(cacheKey, item.belongGN);
                                } else {
                                    item.belongGN = textCache.get(cacheKey);
                                }

                                HashMap mirror = new HashMap<>();
                                mirror.put(18, item.ztReasonMd5);
                                mirror.put(46, item.recommendReasonMd5);
                                mirror.put(131, item.latestDriveMd5);
                                mirror.put(36, item.belongGNMd5);
                                fieldMirror.put(item.market + "|" + item.code, mirror);
                            }
                        }
                        // One refresh after the whole reply is merged, rather than once per row.
                        fixedColumnView.refreshData();
                        detailRequester.updateVolumeMap(0, fieldMirror);
                    }
                }
                // Quotes are loaded after every detail reply that arrives while resumed, whether
                // it succeeded or not, so the name and code column still fills in when details
                // fail.
                loadQuotes(getContext());
            }
        });
    }

    // 加载列表数据
    private void loadList() {
        if (scrolling) {
            return;
        }
        // Either flag resets the window to the top. Both are captured as locals so the callback
        // can scroll to position 0 for exactly the request they triggered.
        final boolean sortChanged = pendingRefresh;
        if (sortChanged) {
            pageOffset = 0;
            pendingRefresh = false;
        }
        final boolean reset = pendingReset;
        if (reset) {
            pageOffset = 0;
            pendingReset = false;
        }

        // Captured so the callback can tell whether pageOffset moved while the request was in
        // flight.
        final int offset = pageOffset;

        QueryParams request = new QueryParams();
        request.setSingleId(2);
        request.setLimit(getDateValue());
        request.setGroup(getListType());
        // With no status and no checked switch, only list 1146 sends a filter, {7: 2}.
        if (topUseView.getStatus() == -1 && !topUseView.hasChecked()) {
            if (listType == 1146) {
                HashMap<Integer, Integer> fieldMap = new HashMap<>();
                fieldMap.put(7, 2);
                request.setFieldMap(fieldMap);
            }
        } else {
            // A status other than -1 overrides field 7, and otherwise list 1146 keeps its default
            // of 2. Checked switches with a title then add key/value pairs, except keys -1 and 17
            // or values of -1. Because they are put afterwards, a switch keyed 7 would replace the
            // status entry.
            HashMap<Integer, Integer> fieldMap = new HashMap<>();

            if (topUseView.getStatus() != -1) {
                fieldMap.put(7, topUseView.getStatus());
            } else if (listType == 1146) {
                fieldMap.put(7, 2);
            }
            for (MarketTrendListTopUseView.SwitchItem selectedItem : topUseView.getSwitchData()) {
                if (selectedItem == null) {
                    continue;
                }
                if (!selectedItem.checked) {
                    continue;
                }
                if (selectedItem.filter == null) {
                    continue;
                }
                if (TextUtils.isEmpty(selectedItem.filter.title)) {
                    continue;
                }
                if (selectedItem.filter.key == -1 || selectedItem.filter.key == 17 || selectedItem.filter.value == -1) {
                    continue;
                }
                fieldMap.put(selectedItem.filter.key, selectedItem.filter.value);
            }
            if (!fieldMap.isEmpty()) {
                request.setFieldMap(fieldMap);
            }
            // Key 17 switches go to the index map instead. Example: status -1 on list 1146 with
            // checked switches {5: 1} and {17: 3} gives fieldMap {7: 2, 5: 1} and indexMap {17:
            // 3}.
            HashMap<Integer, Integer> indexMap = new HashMap<>();
            for (MarketTrendListTopUseView.SwitchItem selectedItem : topUseView.getSwitchData()) {
                if (selectedItem == null) {
                    continue;
                }
                if (!selectedItem.checked) {
                    continue;
                }
                if (selectedItem.filter == null) {
                    continue;
                }
                if (TextUtils.isEmpty(selectedItem.filter.title)) {
                    continue;
                }
                if (selectedItem.filter.key == 17 && selectedItem.filter.value != -1) {
                    indexMap.put(selectedItem.filter.key, selectedItem.filter.value);
                }
            }
            if (!indexMap.isEmpty()) {
                request.setIndexMap(indexMap);
            }
        }
        // The extra of each selected spinner item is sent as a string array under key 15 of the
        // value map. With nothing selected, no value map is set.
        if (!topUseView.getMultipleSpinnerSelectedData().isEmpty()) {
            HashMap<Integer, String[]> valueMap = new HashMap<>();
            List<String> selectedData = new ArrayList<>();
            for (int i = 0; i < topUseView.getMultipleSpinnerSelectedData().size(); i++) {
                selectedData.add(String.valueOf(topUseView.getMultipleSpinnerSelectedData().get(i).extra));
            }
            valueMap.put(15, selectedData.toArray(new String[0]));
            request.setValueMap(valueMap);
        }

        request.setFlags(adapter.getColumnSortValue());
        request.setMode(adapter.getSortOrder());
        // Start is the captured offset, and end receives pageSize, a row count such as 19, not
        // offset plus size.
        request.setStart(offset);
        request.setEnd(pageSize);

        // Stored before the reply, so reloadWithFilter uses the latest filters even if this
        // request later fails or is dropped.
        lastRequest = request;

        listRequester.requestStockExtRank(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                // A newer scroll changed the window after this request was sent, so this reply is
                // discarded. The newer request will fill the grid.
                if (offset != pageOffset) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Detail requests for the previous page are cancelled before the row list is
                    // replaced.
                    cancelDetailRequests();

                    // This local list shadows the field, which is why the field is reached through
                    // TrendListFragment.this below.
                    List<StockData> items = response.getStockList();
                    int total = response.getTotal();

                    pruneItemCache(items);
                    TrendListFragment.this.items.clear();
                    if (items != null) {
                        TrendListFragment.this.items.addAll(items);
                    }

                    tipsView.refreshState(getContext());
                    updateMultiView();

                    // Clamps the stored offset so that the page cannot start beyond the total.
                    // Example: total 25, 19 rows and pageOffset 10 give min(10, 6) = 6. The
                    // padding below still uses the captured offset.
                    pageOffset = Math.min(pageOffset, total - TrendListFragment.this.items.size());
                    pageOffset = Math.max(pageOffset, 0);

                    // 偏移之前和之后的位置用空项占位，使列表长度与总数一致
                    List<StockData> values = new ArrayList<>();
                    // Example: offset 7, 19 rows and a total of 100 give 7 leading nulls, the 19
                    // rows and 74 trailing nulls, so the grid length equals 100 and scroll
                    // position matches rank. If offset plus rows already exceeds the total, no
                    // trailing nulls are added.
                    for (int i = 0; i < offset; i++) {
                        values.add(null);
                    }
                    if (!TrendListFragment.this.items.isEmpty()) {
                        values.addAll(TrendListFragment.this.items);
                    }

                    int paddingSize = total - values.size();
                    if (paddingSize > 0) {
                        for (int i = 0; i < paddingSize; i++) {
                            values.add(null);
                        }
                    }

                    fixedColumnView.setData(values);
                    if (sortChanged || reset) {
                        recyclerView.scrollToPosition(0);
                    }
                    // Details are requested only when the grid has rows. The detail callback then
                    // chains to loadQuotes.
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        // 加载详情数据
                        loadDetails();
                    }
                    loadedOffset = offset;
                } else {
                    // On failure the error view appears only if the grid has nothing. Otherwise
                    // the previous data stays on screen.
                    if (fixedColumnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // These run after both success and failure, so the footer reflects the current
                // rows and the pull-to-refresh indicator always stops.
                updateFooter();
                finishRefresh();
            }
        });
    }

    // 加载轮播信息
    private void loadBuyDateFlipper() {
        // Asks the pool query for this list type with the listed key, end, count and ordering
        // settings.
        QueryParams request = new QueryParams();
        request.setSingleId(getListType());
        request.setKey("buyDate");
        request.setEnd(-1);
        request.setMaxCount(3);
        request.setMode(0);
        request.setSortOrder(1);

        flipRequester.requestRegPoolByType(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet response) {
                if (!isResumedState()) {
                    return;
                }
                // Flipping stops before the adapter changes. The banner is hidden when the reply
                // fails or is empty, and restarted only when items arrive.
                flipper.stopFlipping();
                if (response.isSuccessful()) {
                    List<Profile2> items = response.getProfile2List();
                    if (items == null || items.isEmpty()) {
                        flipperContainer.setVisibility(View.GONE);
                    } else {
                        flipperContainer.setVisibility(View.VISIBLE);
                        flipperAdapter.setItems(items);
                        flipper.startFlipping();
                    }
                } else {
                    flipperContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void cancelDetailRequests() {
        // Request id 0 is the only id these requesters are given, so this cancels whatever the
        // stream has pending.
        detailRequester.cancel(0);
    }

    private void cancelListRequests() {
        listRequester.cancel(0);
    }

    private void cancelFlipRequests() {
        flipRequester.cancel(0);
    }

    /**
     * Clears the page, detail, quote and all five field caches so no value from the old date is
     * merged into new replies by loadDetails. The grid is emptied, and pendingReset makes the next
     * loadList start at offset 0 and scroll to the top.
     */
    private void resetList() {
        items.clear();
        itemsByKey.clear();
        quoteCache.clear();
        nameCache.clear();
        tagTextCache.clear();
        listCache.clear();
        levelCache.clear();
        textCache.clear();
        fixedColumnView.setData(null);
        pendingReset = true;
        showLoading();
        refreshAll();
    }

    /**
     * Tells the top view whether tipsView is ready, so its multi-select control follows the same
     * gate as the grid.
     */
    private void updateMultiView() {
        topUseView.setMultiView(tipsView.isReady(getContext()));
    }

    @Override
    public void onDateChanged() {
        // A date change from the top view discards every cached page and starts over.
        resetList();
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // Only the action and a present list_type extra are checked, not whether the extra equals
        // this listType. Every attached fragment of this class rebuilds on such a broadcast.
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction()) && intent.getIntExtra("list_type", -1) != -1) {
            refreshFromSettings();
        }
    }

    @Override
    public void onUserVisible(boolean isVisible) {
        if (isResumedState()) {
            // Readiness is rechecked whenever visibility changes while resumed, and the
            // risk-evaluation agent, if any, is told about the focus change.
            tipsView.refreshState(getContext());
            updateMultiView();
            if (riskDialogAgent != null) {
                riskDialogAgent.onFocusChanged(isVisible);
            }
        }
    }

    @Override
    public void onStatusChanged(boolean isToggleOn) {
        showLoading();
        // Turning the toggle on also reloads the banner. The list reloads in both cases.
        if (isToggleOn) {
            cancelFlipRequests();
            loadBuyDateFlipper();
        }
        refreshAll();
    }

    // 多选下拉框点击后更新缓存的选中数据并刷新页面
    @Override
    public void onSelected(List<UPMultipleSpinnerView.SpinnerItem> selectedItems) {
        // Joins the selected codes with "|". Example: A, B, C become "A|B|C", and an empty
        // selection gives "".
        String multiplePopupSelectionData = "";
        for (int i = 0; i < selectedItems.size(); i++) {
            if (i != selectedItems.size() - 1) {
                multiplePopupSelectionData = multiplePopupSelectionData.concat(selectedItems.get(i).code) + "|";
            } else {
                multiplePopupSelectionData = multiplePopupSelectionData.concat(selectedItems.get(i).code);
            }
        }

        // Only the static field for this list type is updated, not spinnerKey. It is read again by
        // getSelectionValue when a new fragment of the same type is created.
        int errorCode = PermissionUtils.toErrorCode(listType);
        if (listType == 1146) {
            trendSpinnerSelection = "up_multiple_spinner_selected_" + errorCode + "," + multiplePopupSelectionData;
        } else if (listType == 50008) {
            spinnerSelection50008 = "up_multiple_spinner_selected_" + errorCode + "," + multiplePopupSelectionData;
        } else if (listType == 50006) {
            spinnerSelection50006 = "up_multiple_spinner_selected_" + errorCode + "," + multiplePopupSelectionData;
        } else if (listType == 50007) {
            shortSpinnerSelection = "up_multiple_spinner_selected_" + errorCode + "," + multiplePopupSelectionData;
        } else if (listType == 1159) {
            spinnerSelection1159 = "up_multiple_spinner_selected_" + errorCode + "," + multiplePopupSelectionData;
        }
        refreshAll();
    }

    /**
     * Checks run in order and the first failing one returns false. The result is true only when a
     * user exists, hasPrivilege holds, the device is allowed, DeviceInfoUtils.hasPermissions is
     * false for the privilege tags, and SupportChecker is enabled.
     */
    public boolean isAvailable(Context context) {
        if (UserManager.getCurrentUser(context) == null) {
            return false;
        }

        if (!hasPrivilege(context)) {
            return false;
        }

        if (!DeviceInfoUtils.isAllowed(context)) {
            return false;
        }

        if (DeviceInfoUtils.hasPermissions(context, getPrivilegeTags(context))) {
            return false;
        }

        if (!SupportChecker.isEnabled(context)) {
            return false;
        }
        return true;
    }

    // 获取当前列表的日期
    public int getDateValue() {
        // Returns 0 before initView has found the top view. loadList, loadDetails and several
        // column bindings compare this date with the trade-date manager.
        return topUseView != null ? topUseView.getDate() : 0;
    }

    public int getListType() {
        return listType;
    }

    // 获取页面的引流的URL
    public String getHintText(Context context) {
        // The third argument, built from AppRouter.buildSecondTqlqUrl("19"), is given to
        // getChannelOrDefault together with this list type's code. tipsView opens the result when
        // access is denied.
        return AppPackages.getChannelOrDefault(context, PermissionUtils.toErrorCode(listType), AppRouter.buildSecondTqlqUrl("19"));
    }

    // 清空缓存并重新加载
    @Override
    public void onMarketDateChanged() {
        // Repeats resetList's steps inline: every cache cleared, the grid emptied, and a reload
        // from offset 0.
        items.clear();
        itemsByKey.clear();
        quoteCache.clear();
        nameCache.clear();
        tagTextCache.clear();
        listCache.clear();
        levelCache.clear();
        textCache.clear();
        fixedColumnView.setData(null);
        pendingReset = true;
        showLoading();
        refreshAll();
    }

    public int getTotalCount() {
        // Exposes the adapter's column sort value (sent as request flags). It returns 0 before
        // setupAdapter has run.
        return adapter != null ? adapter.getColumnSortValue() : 0;
    }

    public int getPageCount() {
        // Exposes the adapter's sort order (sent as request mode). It returns 0 before
        // setupAdapter has run.
        return adapter != null ? adapter.getSortOrder() : 0;
    }

    public int getFirstVisiblePosition() {
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    public boolean hasPrivilege(Context context) {
        // True when AppPackages reports every package for this list type's code as installed. The
        // tips callback and the risk agent both rely on it.
        return AppPackages.isAllInstalled(context, PermissionUtils.toErrorCode(listType));
    }

    @Override
    public void onPauseHook() {
        // All three request streams stop while paused. loadData(1) restarts the banner and list
        // and resumes the top view.
        cancelFlipRequests();
        cancelListRequests();
        cancelDetailRequests();
        topUseView.pause();
    }

    public void refreshFromSettings() {
        // When resumed, the adapter is rebuilt with fresh columns and reloaded at once.
        if (isResumedState()) {
            showLoading();
            setupAdapter(getContext(), true);
            refreshAll();
        } else {
            // When not resumed, the rebuild is deferred to loadData(1). The flag is set only once
            // setupAdapter has run, so a fragment that was never shown has nothing to defer.
            if (adapter != null) {
                pendingPrivilegeRefresh = true;
            }
        }
    }

    @Override
    public void onItemClick(View view, List<StockData> data, int index) {
        // Taps are routed through tipsView first, and if it does not allow them, nothing opens.
        if (!tipsView.checkAndHandle(view)) {
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }

        ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
        // Null placeholders are dropped, so only loaded rows are passed to the stock pager.
        for (StockData stock : data) {
            if (stock != null) {
                stocks.add(new app.market.data.StockData(stock.market, stock.code));
            }
        }
        if (!stocks.isEmpty()) {
            // If data is the padded list set in loadList, a row position is shifted by the leading
            // placeholders. Example: loadedOffset 7 and a tap on row 9 give index 2. The result is
            // clamped to 0 and size - 1.
            index = Math.max(index - loadedOffset, 0);
            index = Math.min(index, stocks.size() - 1);
            MarketIntents.startStockList(getContext(), stocks, index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregisterLocalReceiver in onDetach. While attached, onLocalReceive gets the
        // title update broadcasts.
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        final int viewId = v.getId();
        // Only the banner container is registered with this listener. It opens the record activity
        // with this list's type and title.
        if (viewId == IdRes.flipperContainer) {
            Intent intent = new Intent(context, MarketTrendRecordActivity.class);
            intent.putExtra("type", getListType());
            intent.putExtra("title", getPageNameFor(context));
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        // The receiver is removed before the base detach runs, mirroring the order of registration
        // in onAttach.
        unregisterLocalReceiver();
        super.onDetach();
    }

    public int getTypeCode() {
        // Maps the list type to the code used for FieldRegistry columns, sort fields and the title
        // edit screen. Unknown types fall back to 18, the same as 1146.
        if (listType == 1146) {
            return 18;
        } else if (listType == 50008) {
            return 19;
        } else if (listType == 50005) {
            return 20;
        } else if (listType == 50006) {
            return 21;
        } else if (listType == 50007) {
            return 17;
        } else if (listType == 1159) {
            return 35;
        }
        return 18;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmentTrendList;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Also used for the tips subscribe text and the record activity title, so an untitled list
        // shows "--" there.
        return TextUtils.isEmpty(title) ? "--" : title;
    }

    @Override
    public void initView(View layout) {
        Context context = getContext();
        // The requesters are created first, because every loader and cancel helper dereferences
        // them.
        listRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);
        flipRequester = new MarketRequester(context, 15000);

        topUseView = layout.findViewById(IdRes.topUseView); //获取顶部布局
        topUseView.setListeners(callback, this, this);
        // setData needs listType, spinnerKey, switchOptions and the hint URL before initSpinners
        // builds the spinners.
        topUseView.setData(listType, spinnerKey, switchOptions, PermissionUtils.toErrorCode(listType), getHintText(context));

        topUseView.initSpinners();

        flipperContainer = layout.findViewById(IdRes.flipperContainer);
        flipperContainer.setOnClickListener(this);
        flipper = layout.findViewById(IdRes.flipper);
        // Runs the flipper's upward animation with the configured height and a duration of 300 ms.
        AppUtils.animateFlipperUp(flipper, getResources().getDimensionPixelSize(DimenRes.flipperHeight), 300L);

        flipperAdapter = new QuoteAdapter(isSpecialType());
        flipper.setAdapter(flipperAdapter);

        tipsView = layout.findViewById(IdRes.tipsView);
        tipsView.setUseSubscribeText(true);
        // The tips callbacks tie readiness to this fragment. Access is checked with hasPrivilege,
        // the tips show only when rows exist, and a denial opens getHintText.
        tipsView.setSubscribeInfo(getPageNameFor(context) + "股池", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return TrendListFragment.this.hasPrivilege(context);
            }

            @Override
            public boolean shouldShow() {
                return !items.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getHintText(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getPrivilegeTags(getContext());
            }
        });

        // Each known list type gets its own risk-evaluation level. Other types, such as 50005, get
        // no agent, which later null checks allow for.
        if (listType == 50008) {
            riskDialogAgent = new UPRiskEvalDialogAgent(context, 5);
        } else if (listType == 1146) {
            riskDialogAgent = new UPRiskEvalDialogAgent(context, 4);
        } else if (listType == 50006) {
            riskDialogAgent = new UPRiskEvalDialogAgent(context, 2);
        } else if (listType == 50007) {
            riskDialogAgent = new UPRiskEvalDialogAgent(context, 3);
        } else if (listType == 1159) {
            riskDialogAgent = new UPRiskEvalDialogAgent(context, 6);
        }
        if (riskDialogAgent != null) {
            riskDialogAgent.setCallback(new UPRiskEvalDialogAgent.RiskEvalCallback() {
                @Override
                public boolean isRiskEvalRequired(Context context) {
                    return TrendListFragment.this.hasPrivilege(context);
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public String[] getPermissions(Context context) {
                    return getPrivilegeTags(context);
                }
            });
            // Registered on the lifecycle so the agent follows the fragment's lifecycle events on
            // its own.
            getLifecycle().addObserver(riskDialogAgent);
        }

        // Baseline for loadData(1) to detect a change in readiness later.
        privilegeWasGranted = tipsView.isReady(context);

        UPNoPrivilegeShareView shareView = layout.findViewById(IdRes.noPrivilegeShareView);
        shareView.setPrivilege(getPrivilegeTags(context));
        getLifecycle().addObserver(shareView);

        fixedColumnView = layout.findViewById(IdRes.fixedColumnView);
        emptyView = layout.findViewById(IdRes.emptyView);
        placeholderView = layout.findViewById(IdRes.loadingView);

        recyclerView = fixedColumnView.getListView();
        // The cast requires the grid's list to use a LinearLayoutManager. The scroll listener
        // reads visible positions from it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);

        // Needs fixedColumnView and tipsView already assigned, because the adapter and its views
        // use both.
        setupAdapter(getContext(), false);

        UPPullToRefreshBase pullToRefreshBase = layout.findViewById(IdRes.refreshView);
        pullToRefreshBase.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(pullToRefreshBase);

        // Called last, once the grid, adapter, requesters and top view that the loaders and
        // resetList use are all in place.
        topUseView.initDate();
    }

    @Override
    public void loadData(int type) {
        // Type 1 rechecks readiness and permissions, rebuilds the adapter if readiness changed or
        // a settings refresh was deferred, then loads banner and list. It continues from the
        // current window rather than the top.
        if (type == 1) {
            tipsView.refreshState(getContext());
            updateMultiView();

            topUseView.refreshPermission();

            if (privilegeWasGranted != tipsView.isReady(getContext())) {
                privilegeWasGranted = tipsView.isReady(getContext());
                pendingPrivilegeRefresh = true;
            }

            fixedColumnView.refreshData();

            if (pendingPrivilegeRefresh) {
                showLoading();
                setupAdapter(getContext(), true);
            }
            pendingPrivilegeRefresh = false;
            loadBuyDateFlipper();
            loadList();
            topUseView.resume();
        } else if (type == 2) {
            cancelFlipRequests();
            loadBuyDateFlipper();
            refreshAll();
        }
    }

    /**
     * Set as the tag of a column 66 text view. conceptTagListener reads it to open the stock list
     * dialog with the drive stocks and related concepts.
     */
    public static class TagData {
        public List<app.market.data.StockData> stocks;
        public List<DriveItem.Option> concepts;
    }

    /**
     * Set as the tag of the mask label in onBindMaskView. The adapter's onClick reads it to show
     * either the notice dialog or the reason dialog.
     */
    private static class ItemInfo {
        public String text;
        public String stockName;
        public String articleId;
        public String code;
        public int market;
        public int category;

        public ItemInfo(String text, String stockName, String articleId, String code, int market, int category) {
            this.text = text;
            this.stockName = stockName;
            this.articleId = articleId;
            this.code = code;
            this.market = market;
            this.category = category;
        }
    }

    /**
     * Binds rows from the fragment's itemsByKey and quoteCache. columnIds[0] is the fixed left
     * column, and entries 1 onward are the scrolling columns. Each scrolling column view is tagged
     * with its Integer id so onBindItemExtra can find it.
     */
    private class TrendAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private View.OnClickListener conceptTagListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener here first passes through tipsView.checkAndHandle, so a masked
                // list cannot open detail dialogs.
                if (tipsView.checkAndHandle(v)) {
                    TagData data = (TagData) v.getTag();
                    if (data != null) {
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(data.stocks);
                        dialog.setFilterItems(data.concepts);
                        dialog.showDialog(getChildFragmentManager());
                    }
                }
            }
        };

        private View.OnClickListener stockInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsView.checkAndHandle(v)) {
                    StockData tag = (StockData) v.getTag();
                    if (tag != null) {
                        openRankDialog(tag);
                    }
                }
            }
        };

        private View.OnClickListener conceptListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsView.checkAndHandle(v)) {
                    // The tag is the parsed stock list set by column 114. It stays unset when
                    // nothing was parsed, in which case no dialog opens.
                    List tags = (List) v.getTag();
                    if (tags != null && tags.size() > 0) {
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(tags);
                        dialog.setTitle("所属概念");
                        dialog.showDialog(getChildFragmentManager());
                    }
                }
            }
        };

        private View.OnClickListener quoteNoteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsView.checkAndHandle(v)) {
                    // Column 47 sets this tag only when the row has a note, so rows without one
                    // open nothing.
                    app.market.data.StockData tag = (app.market.data.StockData) v.getTag();
                    if (tag != null) {
                        new HostFragment().showWithParams(getChildFragmentManager(), tag, "TrendList");
                    }
                }
            }
        };

        /**
         * The three news and detail columns use these lambdas, which pass the tapped view on for
         * its tag.
         */
        public View.OnClickListener detailDialogListener = view -> openDetailDialog(view);
        public View.OnClickListener topNewsListener = view -> openTopNewsDialog(view);
        public View.OnClickListener bottomNewsListener = view -> openBottomNewsDialog(view);
        private int[] columnIds; //需要展示的列

        TrendAdapter(Context context) {
            // Falls back to every available field when no visible set is stored. Entry 0 is used
            // for the fixed column's width, so the array must not be empty.
            columnIds = FieldRegistry.getVisibleFields(context, getTypeCode());
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, getTypeCode());
            }
        }

        private void openDetailDialog(View anchor) {
            if (tipsView.checkAndHandle(anchor)) {
                DriveItem.MainTC value = (DriveItem.MainTC) anchor.getTag();
                // The tag is the MainTC set by column 88. No dialog opens when its match count is
                // 0.
                if (value != null && value.matchCount != 0) {
                    ThemeStockDialog dialog = new ThemeStockDialog();
                    dialog.setStocks(value.matchList);
                    dialog.showDialog(getFragmentManager());
                }
            }
        }

        private void openTopNewsDialog(View anchor) {
            if (tipsView.checkAndHandle(anchor)) {
                StockData value = (StockData) anchor.getTag();
                if (value != null && value.mainTC != null) {
                    DriveItem.MainTC info = value.mainTC;
                    // The top-news column uses the first slot of mainTC (name1, position1, code1,
                    // market1), and the bottom one below uses the second.
                    showNewsDialog(anchor.getContext(), value.name, info.name1, info.position1, info.code1, info.market1);
                }
            }
        }

        private void openBottomNewsDialog(View anchor) {
            if (tipsView.checkAndHandle(anchor)) {
                StockData value = (StockData) anchor.getTag();
                if (value != null && value.mainTC != null) {
                    DriveItem.MainTC info = value.mainTC;
                    showNewsDialog(anchor.getContext(), value.name, info.name2, info.position2, info.code2, info.market2);
                }
            }
        }

        private void openStockPage(int market, String code, String name, Context context, View v) {
            app.market.data.StockData info = new app.market.data.StockData(market, code);
            info.name = name;
            MarketIntents.startSingleStock(context, info);
        }

        private void openFsbPage(String name, ItemInfo info, View v) {
            String title = TextUtils.isEmpty(name) ? "--" : name;
            // The title falls back to "--", and market, code and category come from the ItemInfo
            // built in onBindMaskView.
            ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(title, info.market, info.code, info.category), getFragmentManager(), "fsb-tsyb");
        }

        private void openQuotePage(Context context, int market, String code, View v) {
            MarketIntents.startSingleStock(context, new app.market.data.StockData(market, code));
        }

        private void showNewsDialog(Context context, String stockName, String title, String content, String code, int market) {
            MessageDialog dialog = new MessageDialog(context);
            // Both the title and the bold first line pass through replaceSensitiveWords, while the
            // body text is appended unchanged. The bold span covers only the first line.
            dialog.setTitle(context.getString(StringRes.newsDialogTitle, TextUtils.isEmpty(title) ? "--" : AppUtils.replaceSensitiveWords(context, title)));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String firstLine = context.getString(StringRes.newsDialogHeader, stockName, title);
            firstLine = AppUtils.replaceSensitiveWords(context, firstLine);
            SpannableString sp = new SpannableString(firstLine);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(sp);
            builder.append(TextUtils.isEmpty(content) ? "--" : content);
            dialog.setMessage(builder);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.viewStock);
            // The positive button opens the stock named by the news item's own code and market,
            // passing the news title as its name.
            dialog.setPositiveListener(v -> openStockPage(market, code, title, context, v));
            dialog.showOnce(getChildFragmentManager());
        }

        private void showTextDialog(Context context, int titleRes, String content) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(titleRes);
            dialog.setMessage(content);
            dialog.showOnce(getChildFragmentManager());
        }

        private void showStockDialog(Context context, String name, String content, String code, int market) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(StringRes.stockDialogTitle, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
            dialog.setMessage(TextUtils.isEmpty(content) ? "--" : content);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.viewQuote);
            dialog.setPositiveListener(v -> openQuotePage(context, market, code, v));
            dialog.showOnce(getChildFragmentManager());
        }

        private void showNoticeDialog(Context context, String stockName, String text, String articleId, ItemInfo info) {
            MessageDialog dialog = new MessageDialog(context);
            // When tipsView is not ready, the title is the no-privilege string instead of the
            // stock name.
            if (tipsView.isReady(context)) {
                dialog.setTitle(context.getString(StringRes.stockDialogTitle, TextUtils.isEmpty(stockName) ? "--" : AppUtils.replaceSensitiveWords(context, stockName)));
            } else {
                dialog.setTitle(context.getString(StringRes.noPrivilegeTitle));
            }
            dialog.setMessage(TextUtils.isEmpty(text) ? "--" : text);
            dialog.setNegativeTextRes(StringRes.cancel);
            // The detail button appears only when an article id exists and every package for code
            // 24 is installed.
            if (!TextUtils.isEmpty(articleId) && AppPackages.isAllInstalled(context, 24)) {
                dialog.setPositiveText(StringRes.viewDetail);
                dialog.setPositiveListener(v -> openFsbPage(stockName, info, v));
            }
            dialog.showOnce(getChildFragmentManager());
        }

        private void openRankDialog(StockData s) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData stock = new app.market.data.StockData(s.market, s.code);
            stock.name = s.name;
            dialog.setStock(stock);
            // Concept tags are attached only when the record has a non-empty related concept list.
            if (s.extData != null && s.extData.relateTCList != null && s.extData.relateTCList.size() > 0) {
                dialog.setConceptTags(s.extData.relateTCList);
            }
            dialog.showDialog(getChildFragmentManager());
        }

        // 列与请求排序字段的对应关系
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Keys are column ids and values are the request sort fields. Columns 47, 66 and 114
            // have no entry, matching createLeftMaskView, which leaves them without a sort
            // binding.
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(93, 69);
            sortMap.put(94, 70);
            sortMap.put(22, 53);
            sortMap.put(105, 157);
            sortMap.put(106, 158);
            sortMap.put(5001, 19);
            sortMap.put(5002, 21);
            sortMap.put(5003, 161);
            sortMap.put(5004, 163);
            sortMap.put(8003, 8);
            sortMap.put(88, 115);
            sortMap.put(9001, 116);
            sortMap.put(9002, 117);
            sortMap.put(9004, 119);
            sortMap.put(10001, 123);
            sortMap.put(10002, 124);
            sortMap.put(10004, 126);
            sortMap.put(8001, 141);
            sortMap.put(8004, 15);
            sortMap.put(8007, 185);
            sortMap.put(8002, 13);
            sortMap.put(74, 75);
            sortMap.put(48, 86);
            sortMap.put(5, 62);
            sortMap.put(119, 190);
            sortMap.put(21, 52);
            sortMap.put(23, 54);
            sortMap.put(60, 22);
            sortMap.put(91, 18);
            sortMap.put(61, 23);
            sortMap.put(3, 106);
            sortMap.put(53, 6);
            sortMap.put(57, 17);
            sortMap.put(56, 5);
            sortMap.put(13, 57);
            sortMap.put(14, 58);
            sortMap.put(10, 73);
            sortMap.put(11, 74);
            sortMap.put(12, 71);
            sortMap.put(67, 34);
            sortMap.put(95, 134);
            sortMap.put(3001, 87);
            sortMap.put(3003, 89);
            sortMap.put(3011, 135);
            sortMap.put(3004, 88);
            sortMap.put(3008, 90);
            sortMap.put(51, 76);
            sortMap.put(50, 77);
            sortMap.put(7, 59);
            sortMap.put(8, 60);
        }

        @Override
        public void onBindMaskView(View maskView, StockData s) {
            TextView textView = maskView.findViewById(IdRes.labelText);
            if (s != null) {
                int cacheKey = UPMarketDataCache.quoteKey(s.market, s.code);
                // The mask text comes from the detail record, not the row itself, so it appears
                // only after loadDetails has stored the stock.
                StockData item = itemsByKey.get(cacheKey);
                String filterString = null;
                String articleId = item == null ? null : item.tsybUrl;
                String name = item == null ? null : item.name;
                // List 1146 shows recommendReason and every other list shows ztReason. An empty
                // reason or a placeholder row hides the mask.
                if (listType == 1146) {
                    if (item != null) {
                        filterString = item.recommendReason;
                    }
                } else if (item != null) {
                    filterString = item.ztReason;
                }
                if (TextUtils.isEmpty(filterString)) {
                    maskView.setVisibility(View.GONE);
                } else {
                    textView.setTag(new ItemInfo(filterString, name, articleId, s.code, s.market, s.category));
                    if (listType == 1146) {
                        // The long format strips newlines so the reason stays on one line in the
                        // mask.
                        textView.setText(getString(StringRes.maskFormatLong, filterString).replaceAll("\\n", ""));
                    } else {
                        textView.setText(getString(StringRes.maskFormat, filterString));
                    }
                    maskView.setVisibility(View.VISIBLE);
                }
            } else {
                maskView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemView(View itemView, StockData s, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = itemView.findViewById(IdRes.nameText);
            TextView codeView = itemView.findViewById(IdRes.codeText);

            // Without readiness, name and code are replaced by asterisks and the level icon is
            // cleared, so nothing about the stock is shown.
            if (!tipsView.isReady(context)) {
                nameView.setText("****");
                nameView.setTextColor(colorPalette.getPrimaryColor(context));
                codeView.setText("******");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                app.market.data.StockData quote = s == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(s.market, s.code));

                // Rows whose quote has not arrived, including placeholders, show "--" in the
                // default colour.
                if (quote == null) {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    codeView.setText("--");
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    boolean special = ColorRules.isSpecial(context, quote.market, quote.code);
                    String stockName = AppUtils.maskSensitive(quote.name);
                    nameView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);
                    nameView.setTextColor(special ? colorPalette.getSecondaryColor(context) : colorPalette.getPrimaryColor(context));
                    String displayCode = TextUtils.isEmpty(quote.code) ? "--" : quote.code;
                    codeView.setText(AppUtils.maskOrDefault(displayCode, "******"));
                    // The level icon is chosen from the first entry of the icons array, or from 0
                    // when there is none.
                    int flag = (quote.icons != null && quote.icons.length > 0) ? quote.icons[0] : 0;
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, flag), null);
                }
            }
        }

        @Override
        public void onBindItemExtra(View itemView, StockData s, int position) {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            // data is the detail record and quote the quote record for this row. Either may be
            // null, and each column below reads only the one it needs.
            StockData data = s == null ? null : itemsByKey.get(UPMarketDataCache.quoteKey(s.market, s.code));
            app.market.data.StockData quote = s == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(s.market, s.code));
            // Starts at 1 because entry 0 is the fixed left column bound in onBindItemView.
            for (int i = 1; i < columnIds.length; i++) {
                final int columnId = columnIds[i];
                // findViewWithTag compares with equals, so the autoboxed id matches the Integer
                // tag set in createRightMaskView.
                final View columnView = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView fieldView = columnView.findViewById(IdRes.valueText);

                // Every column starts as "-" in the flat colour, and only branches with data
                // override the value. Columns whose layout has no valueText view leave fieldView
                // null and are drawn only by their branch.
                String fieldValue = "-";
                int fieldColor = QuoteStyles.getFlatColor(context);

                if (columnId == 2) {
                    if (data != null) {
                        fieldValue = NumberFormatter.formatDecimal(data.price, 2);
                        fieldColor = QuoteStyles.getColorByValue(context, data.chg);
                    }
                } else if (columnId == 4) {
                    if (data != null) {
                        fieldValue = NumberFormatter.formatPercent(data.chg, true);
                        fieldColor = QuoteStyles.getColorByValue(context, data.chg);
                    }
                } else if (columnId == 93) {
                    if (quote != null) {
                        fieldValue = QuoteStyles.formatValue(quote.price, quote.precision);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.change);
                    }
                } else if (columnId == 94) {
                    if (quote != null) {
                        double change = quote.change;
                        fieldValue = QuoteFormatter.formatChangeRate(change, change);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.change);
                    }
                } else if (columnId == 22) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatPercent(quote.stats.middle, true);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.middle);
                    }
                } else if (columnId == 105) {
                    if (data != null) {
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                        // Both day-2 columns show a value only when day2ProfitValid is non-zero.
                        // Otherwise they show "-" in the primary text colour.
                        if (data.day2ProfitValid != 0) {
                            fieldValue = NumberFormatter.formatPercent(data.day2MaxProfit, true);
                            fieldColor = QuoteStyles.getColorByValue(context, data.day2MaxProfit);
                        }
                    }
                } else if (columnId == 106) {
                    if (data != null) {
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                        if (data.day2ProfitValid != 0) {
                            fieldValue = NumberFormatter.formatPercent(data.day2Profit, true);
                            fieldColor = QuoteStyles.getColorByValue(context, data.day2Profit);
                        }
                    }
                } else if (columnId == 5001) {
                    TextView rankView = columnView.findViewById(IdRes.labelText);
                    if (rankView != null) {
                        if (tipsView.isReady(context)) {
                            // On the current trading date the rank change is shown as "-" with no
                            // icon. On other dates the sign picks an up, down or flat arrow, for
                            // example 3 gives an up arrow and -2 a down arrow.
                            if (getDateValue() == TradeDateManager.getCurrentDate(context)) {
                                rankView.setText("-");
                                rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                                rankView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else {
                                int icon;
                                if (data != null) {
                                    rankView.setText(String.valueOf(data.lybBsRank));
                                    rankView.setTextColor(QuoteStyles.getColorByValue(context, data.lybBsRank));
                                    if (data.lybBsRank > 0) {
                                        icon = DrawableIds.arrowUp;
                                    } else if (data.lybBsRank < 0) {
                                        icon = DrawableIds.arrowDown;
                                    } else {
                                        icon = DrawableIds.arrowFlat;
                                    }
                                } else {
                                    rankView.setText("--");
                                    rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                                    icon = 0;
                                }
                                rankView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                            }
                        } else {
                            rankView.setText("******");
                            rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                            rankView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (columnId == 5002) {
                    if (data != null) {
                        // The next rank is filled in only for past dates, and the current date
                        // leaves "-".
                        if (getDateValue() != TradeDateManager.getCurrentDate(context)) {
                            fieldValue = String.valueOf(data.lybNextRank);
                        }
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 5003) {
                    TextView rankView = columnView.findViewById(IdRes.labelText);
                    if (rankView != null) {
                        if (tipsView.isReady(context)) {
                            if (getDateValue() == TradeDateManager.getCurrentDate(context)) {
                                rankView.setText("-");
                                rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                                rankView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else {
                                int icon;
                                if (data != null && data.extData != null) {
                                    rankView.setText(String.valueOf(data.extData.aucLybBsRank));
                                    rankView.setTextColor(QuoteStyles.getColorByValue(context, data.extData.aucLybBsRank));
                                    int rankChange = data.extData.aucLybBsRank;
                                    if (rankChange > 0) {
                                        icon = DrawableIds.arrowUp;
                                    } else if (rankChange < 0) {
                                        icon = DrawableIds.arrowDown;
                                    } else {
                                        icon = DrawableIds.arrowFlat;
                                    }
                                } else {
                                    rankView.setText("--");
                                    rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                                    icon = 0;
                                }
                                rankView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                            }
                        } else {
                            rankView.setText("******");
                            rankView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                            rankView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (columnId == 5004) {
                    if (data != null && data.extData != null) {
                        if (getDateValue() != TradeDateManager.getCurrentDate(context)) {
                            fieldValue = String.valueOf(data.extData.aucLybNextRank);
                        }
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 8003) {
                    if (data != null) {
                        // Status 2 shows the finished text in the up colour, status 0 the pending
                        // text in the down colour, and any other status the running text.
                        if (data.chooseStatus == 2) {
                            fieldValue = getString(StringRes.statusFinished);
                            fieldColor = QuoteStyles.getUpColor(context);
                        } else if (data.chooseStatus == 0) {
                            fieldValue = getString(StringRes.statusPending);
                            fieldColor = QuoteStyles.getDownColor(context);
                        } else {
                            fieldValue = getString(StringRes.statusRunning);
                            fieldColor = colorPalette.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 114) {
                    TextView filterText = columnView.findViewById(IdRes.tagsText);
                    if (filterText != null) {
                        if (!tipsView.isReady(context)) {
                            filterText.setText("***");
                        } else if (data != null && !TextUtils.isEmpty(data.belongGN)) {
                            // 数据格式：市场##代码##名称，多只股票以@@分隔
                            String names = "";
                            // Example: "1##600000##A@@0##000001##B" gives the names "A、B" and two
                            // stocks in the tag. Entries without exactly three parts or with a
                            // non-numeric market are skipped.
                            String[] resConceptStocks = data.belongGN.split("@@");
                            if (resConceptStocks.length > 0) {
                                List<app.market.data.StockData> mTopConceptExteriors = new ArrayList<>();
                                for (int j = 0; j < resConceptStocks.length; j++) {
                                    if (TextUtils.isEmpty(resConceptStocks[j])) {
                                        continue;
                                    }
                                    String[] resConceptStock = resConceptStocks[j].split("##");
                                    if (resConceptStock.length == 3 && !TextUtils.isEmpty(resConceptStock[0])
                                            && TextUtils.isDigitsOnly(resConceptStock[0])) {
                                        app.market.data.StockData stock = new app.market.data.StockData();
                                        stock.market = Integer.parseInt(resConceptStock[0]);
                                        stock.code = resConceptStock[1];
                                        stock.name = resConceptStock[2];
                                        mTopConceptExteriors.add(stock);
                                        names = names.concat(names.isEmpty() ? "" : "、").concat(stock.name);
                                    }
                                }
                                if (!mTopConceptExteriors.isEmpty()) {
                                    filterText.setTag(mTopConceptExteriors);
                                }
                            }
                            filterText.setText(TextUtils.isEmpty(names) ? "--" : names);
                        } else {
                            filterText.setText("--");
                        }
                    }
                } else if (columnId == 88) {
                    TextView detailView = columnView.findViewById(IdRes.detailText);
                    if (detailView != null) {
                        if (!tipsView.isReady(context)) {
                            detailView.setTag(null);
                            detailView.setText("******");
                        } else if (data != null && data.mainTC != null) {
                            List<HStockID> stocks = data.mainTC.matchList;
                            String names = "";
                            if (stocks != null && stocks.size() > 0) {
                                for (int j = 0; j < stocks.size(); j++) {
                                    if (stocks.get(j) != null) {
                                        names = names.concat(stocks.get(j).name + (j == stocks.size() - 1 ? "" : "、"));
                                    }
                                }
                            }
                            // Example: three matches named A, B, C give "3(A、B、C)". With no names
                            // only the count is shown. The MainTC tag lets detailDialogListener
                            // open the match list.
                            fieldValue = TextUtils.isEmpty(names) ? "" + data.mainTC.matchCount
                                    : data.mainTC.matchCount + "(" + names + ")";
                            detailView.setTag(data.mainTC);
                            detailView.setText(fieldValue);
                        } else {
                            detailView.setTag(null);
                            detailView.setText("--");
                            fieldValue = "";
                        }
                    }
                } else if (columnId == 9001) {
                    UPStateAutoTextView newsView = columnView.findViewById(IdRes.clickableText);
                    if (newsView != null) {
                        if (!tipsView.isReady(context)) {
                            newsView.setTag(null);
                            newsView.setText("******");
                        } else {
                            if (data != null && data.mainTC != null) {
                                fieldValue = data.mainTC.name1;
                            }

                            if (TextUtils.isEmpty(fieldValue)) {
                                newsView.setTag(null);
                                newsView.setText("--");
                            } else {
                                // The whole detail record is the tag, so openTopNewsDialog can
                                // read both the stock name and the mainTC news fields.
                                newsView.setTag(data);
                                newsView.setText(fieldValue);
                            }
                        }
                    }
                } else if (columnId == 9002) {
                    if (data != null && data.mainTC != null && !TextUtils.isEmpty(data.mainTC.code1)) {
                        fieldValue = getString(StringRes.dayCountFormat, data.mainTC.upNDay1);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 9004) {
                    TextView countView = columnView.findViewById(IdRes.countText);
                    TextView totalView = columnView.findViewById(IdRes.totalText);
                    if (countView != null && totalView != null) {
                        if (!tipsView.isReady(context)) {
                            countView.setText(null);
                            totalView.setText("******");
                        } else if (data != null && data.mainTC != null && !TextUtils.isEmpty(data.mainTC.code1)) {
                            // Shown as the count plus "/total", for example "2" and "/5". This
                            // appears only when the first slot has a code.
                            countView.setText(String.valueOf(data.mainTC.ztCount1));
                            totalView.setText("/" + data.mainTC.total1);
                        } else {
                            countView.setText("-");
                            totalView.setText("-");
                        }
                    }
                } else if (columnId == 10001) {
                    UPStateAutoTextView newsView = columnView.findViewById(IdRes.clickableText);
                    if (newsView != null) {
                        if (!tipsView.isReady(context)) {
                            newsView.setTag(null);
                            newsView.setText("******");
                        } else {
                            if (data != null && data.mainTC != null) {
                                fieldValue = data.mainTC.name2;
                            }

                            if (TextUtils.isEmpty(fieldValue)) {
                                newsView.setTag(null);
                                newsView.setText("--");
                            } else {
                                newsView.setTag(data);
                                newsView.setText(fieldValue);
                            }
                        }
                    }
                } else if (columnId == 10002) {
                    if (data != null && data.mainTC != null && !TextUtils.isEmpty(data.mainTC.code2)) {
                        fieldValue = getString(StringRes.dayCountFormat, data.mainTC.upNDay2);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10004) {
                    TextView countView = columnView.findViewById(IdRes.countText);
                    TextView totalView = columnView.findViewById(IdRes.totalText);
                    if (countView != null && totalView != null) {
                        if (!tipsView.isReady(context)) {
                            countView.setText(null);
                            totalView.setText("******");
                        } else if (data != null && data.mainTC != null && !TextUtils.isEmpty(data.mainTC.code2)) {
                            countView.setText(String.valueOf(data.mainTC.ztCount2));
                            totalView.setText("/" + data.mainTC.total2);
                        } else {
                            countView.setText("-");
                            totalView.setText("-");
                        }
                    }
                } else if (columnId == 8001) {
                    TextView dateText = columnView.findViewById(IdRes.dateText);
                    if (dateText != null) {
                        if (data != null) {
                            if (!tipsView.isReady(context)) {
                                dateText.setText("******");
                            } else {
                                String dateStr;
                                // List 1146 shows the choose time with a line break, and other
                                // lists show the choose date.
                                if (listType == 1146) {
                                    dateStr = AppUtils.formatDateTimeWithLineBreak(data.chooseTime);
                                } else {
                                    dateStr = AppUtils.formatDateSlash(data.chooseDate);
                                }
                                dateText.setText(TextUtils.isEmpty(dateStr) ? "--" : dateStr);
                            }
                        } else {
                            dateText.setText("--");
                        }
                    }
                } else if (columnId == 8004) {
                    // The maximum change is shown for every status except 2.
                    if (data != null && data.chooseStatus != 2) {
                        fieldValue = NumberFormatter.formatPercent(data.chooseMaxChg, true);
                        fieldColor = QuoteStyles.getColorByValue(context, data.chooseMaxChg);
                    }
                } else if (columnId == 8007) {
                    if (data != null && data.extData != null) {
                        fieldValue = NumberFormatter.formatPercent(data.extData.holdChg, true);
                        fieldColor = QuoteStyles.getColorByValue(context, data.extData.holdChg);
                    }
                } else if (columnId == 8002) {
                    if (data != null) {
                        fieldValue = getString(StringRes.dayFormat, data.holdDays);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 74) {
                    if (quote != null && quote.extraTexts != null) {
                        String extraText = quote.extraTexts.get(100);
                        if (!TextUtils.isEmpty(extraText)) {
                            fieldColor = colorPalette.getPrimaryTextColorValue(context);
                            fieldValue = extraText;
                        }
                    }
                } else if (columnId == 48) {
                    UPAutoSizeTextView blockView = columnView.findViewById(IdRes.clickableText);
                    if (blockView != null) {
                        if (!tipsView.isReady(context)) {
                            blockView.setTag(null);
                            blockView.setText("****");
                        } else {
                            DriveItem.TsNode block;
                            if (data != null && data.belongTSList != null && !data.belongTSList.isEmpty()) {
                                block = data.belongTSList.get(0);
                            } else {
                                block = null;
                            }
                            // Shows the first belonging node's name when it has a code, coloured
                            // as an accent.
                            if (block != null && !TextUtils.isEmpty(block.code)) {
                                fieldValue = block.name;
                            } else {
                                fieldValue = "-";
                            }
                            if (!TextUtils.isEmpty(fieldValue)) {
                                fieldColor = colorPalette.getAccentColor(context);
                                if (data != null && data.extData != null && data.extData.relateTCList != null
                                        && data.extData.relateTCList.size() > 0) {
                                    // 按第一个同名概念标注强、新
                                    for (DriveItem.Option option : data.extData.relateTCList) {
                                        // The first related concept with the same name adds a
                                        // mark: new and strong gives "(强、新)", new alone "(新)", and
                                        // strong alone "(强)", each with its own colour. This
                                        // column reads the option's strong flag, while column 66
                                        // reads mainTC.
                                        if (option != null && option.name.equals(fieldValue)) {
                                            if (option.isNew && option.strong) {
                                                fieldValue = fieldValue.concat("(强、新)");
                                                fieldColor = ResourceUtils.getColor(context, ResourceIds.strongNewColor);
                                            } else if (option.isNew) {
                                                fieldValue = fieldValue.concat("(新)");
                                                fieldColor = ResourceUtils.getColor(context, ResourceIds.newColor);
                                            } else if (option.strong) {
                                                fieldValue = fieldValue.concat("(强)");
                                                fieldColor = ResourceUtils.getColor(context, ResourceIds.strongColor);
                                            }
                                            break;
                                        }
                                    }
                                }
                                blockView.setTag(data);
                                blockView.setText(fieldValue);
                                blockView.setTextColor(fieldColor);
                            } else {
                                blockView.setTag(null);
                                blockView.setText("-");
                            }
                        }
                    }
                } else if (columnId == 47) {
                    UPAutoSizeTextView noteView = columnView.findViewById(IdRes.clickableText);
                    if (noteView != null) {
                        if (tipsView.isReady(context)) {
                            app.market.data.StockData noteStock;
                            String note;
                            // The app.market.data.StockData tag lets the note click open HostFragment for this stock;
                            // without a note the tag is null.
                            if (data != null && !TextUtils.isEmpty(data.hyBlockName)) {
                                noteStock = new app.market.data.StockData(data.market, data.code);
                                note = data.hyBlockName;
                                fieldColor = colorPalette.getAccentColor(context);
                            } else {
                                note = "-";
                                noteStock = null;
                            }
                            // The tag is cleared when there is no note, so an old stock from a
                            // recycled view cannot be opened.
                            noteView.setTag(noteStock);
                            if (!TextUtils.isEmpty(note)) {
                                fieldValue = note;
                            }
                            noteView.setText(fieldValue);
                            noteView.setTextColor(fieldColor);
                            fieldValue = note;
                        } else {
                            noteView.setTag(null);
                            noteView.setText("******");
                            noteView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                        }
                    }
                } else if (columnId == 5) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatPercent(quote.upSpeed);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.upSpeed);
                    }
                } else if (columnId == 119) {
                    if (data != null && data.extData != null) {
                        fieldValue = NumberFormatter.formatValue(data.extData.nextDNFBL);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 21) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatPercent(quote.stats.upper, true);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.upper);
                    }
                } else if (columnId == 23) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatPercent(quote.stats.lower, true);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.lower);
                    }
                } else if (columnId == 60) {
                    if (data != null && data.firstFBTime > 0L) {
                        fieldValue = AppUtils.formatHhmmss(data.firstFBTime);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 61) {
                    if (data != null && data.lastFBTime > 0L) {
                        fieldValue = AppUtils.formatHhmmss(data.lastFBTime);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 91) {
                    TextView stockTag = columnView.findViewById(IdRes.tagsText);
                    if (stockTag != null) {
                        if (tipsView.isReady(context)) {
                            if (data != null && data.recommendReason != null) {
                                stockTag.setText(data.recommendReason);
                                stockTag.setTag(data);
                            } else {
                                stockTag.setText("--");
                                stockTag.setTag(null);
                            }
                        } else {
                            stockTag.setText("******");
                            stockTag.setTag(null);
                        }
                    }
                } else if (columnId == 3) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatChange(quote.changeRatio, 2, true);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.changeRatio);
                    }
                } else if (columnId == 53) {
                    if (data != null) {
                        double value = data.openChg;
                        fieldValue = QuoteFormatter.formatChangeRate(value, value);
                        fieldColor = QuoteStyles.getColorByValue(context, data.openChg);
                    }
                } else if (columnId == 57) {
                    if (data != null) {
                        int boardCount = data.boardCount;
                        // A board count of 1 shows the first-board string, higher counts show the
                        // number, and 0 or less keep "-".
                        if (boardCount == 1) {
                            fieldValue = context.getString(StringRes.firstBoard);
                        } else if (boardCount > 1) {
                            fieldValue = String.valueOf(boardCount);
                        }
                        fieldColor = colorPalette.getAccentColor(context);
                    }
                } else if (columnId == 56) {
                    // For the current trade date the live quote's turnover rate is used. For other
                    // dates the detail record's value is used.
                    if (getDateValue() == TradeDateManager.getTradeDate(context)) {
                        if (quote != null) {
                            fieldValue = NumberFormatter.formatPercent(quote.turnoverRate);
                            fieldColor = colorPalette.getPrimaryTextColorValue(context);
                        }
                    } else if (data != null) {
                        fieldValue = NumberFormatter.formatValue(data.turnoverRate);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.volume);
                        if (!TextUtils.isEmpty(fieldValue)) {
                            fieldValue = fieldValue.concat("手");
                        }
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.amount);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.insideVolume);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.outsideVolume);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 67) {
                    if (data != null) {
                        fieldValue = NumberFormatter.formatBigNumber(data.circulationValue);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 95) {
                    if (data != null) {
                        fieldValue = NumberFormatter.formatBigNumber(data.totalValue);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 66) {
                    TextView filterText = columnView.findViewById(IdRes.tagsText);
                    if (filterText != null) {
                        TagData option;
                        if (!tipsView.isReady(context)) {
                            filterText.setText("***");
                            option = null;
                        } else {
                            SpannableStringBuilder strPrivilegeSpan = new SpannableStringBuilder();
                            // Each drive node becomes a stock and a comma-separated span. A
                            // related concept of the same name adds "(强、新)", "(新)" or "(强)" with
                            // matching colours, decided by its isNew and mainTC flags.
                            if (data != null && data.latestDriveList != null && !data.latestDriveList.isEmpty()) {
                                option = new TagData();
                                List<app.market.data.StockData> stocks = new ArrayList<>();
                                for (int j = 0; j < data.latestDriveList.size(); j++) {
                                    DriveItem.TsNode node = data.latestDriveList.get(j);
                                    app.market.data.StockData stock = new app.market.data.StockData();
                                    stock.market = node.market;
                                    stock.code = node.code;
                                    stock.name = node.name;

                                    SpannableString spTopNewConcepts = new SpannableString(stock.name);
                                    if (data.extData != null && data.extData.relateTCList != null && data.extData.relateTCList.size() > 0) {
                                        for (DriveItem.Option option1 : data.extData.relateTCList) {
                                            if (option1 != null && option1.name.equals(stock.name)) {
                                                if (option1.isNew && option1.mainTC) {
                                                    spTopNewConcepts = new SpannableString(stock.name.concat("(强、新)"));
                                                    spTopNewConcepts.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,
                                                            ResourceIds.strongNewColor)), 0, spTopNewConcepts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    break;
                                                }
                                                if (option1.isNew) {
                                                    spTopNewConcepts = new SpannableString(stock.name.concat("(新)"));
                                                    spTopNewConcepts.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,
                                                            ResourceIds.newColor)), 0, spTopNewConcepts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    break;
                                                }
                                                if (option1.mainTC) {
                                                    spTopNewConcepts = new SpannableString(stock.name.concat("(强)"));
                                                    spTopNewConcepts.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,
                                                            ResourceIds.strongColor)), 0, spTopNewConcepts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    strPrivilegeSpan.append(spTopNewConcepts);
                                    strPrivilegeSpan.append(j == data.latestDriveList.size() - 1 ? "" : ",");
                                    stocks.add(stock);
                                }
                                option.stocks = stocks;
                                option.concepts = data.extData != null ? data.extData.relateTCList : null;
                                CharSequence text = "--";
                                if (!TextUtils.isEmpty(strPrivilegeSpan)) {
                                    text = strPrivilegeSpan;
                                }
                                filterText.setText(text);
                            } else {
                                filterText.setText("--");
                                option = null;
                            }
                        }
                        // Set on every bind, null when masked or empty, so conceptTagListener
                        // never reads a stale TagData.
                        filterText.setTag(option);
                    }
                } else if (columnId == 12) {
                    if (quote != null) {
                        fieldValue = NumberFormatter.formatPercent(quote.turnoverRate);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3001) {
                    if (quote != null && quote.stats != null) {
                        // The shown value is divided by 100, while the colour follows the sign of
                        // the raw value.
                        fieldValue = NumberFormatter.formatValue(quote.stats.bigBuy / 100.0);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.bigBuy);
                    }
                } else if (columnId == 3003) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.stats.profitRatio);
                        if (!TextUtils.isEmpty(fieldValue)) {
                            fieldValue = fieldValue.concat("手");
                        }
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3011) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatBigNumber(quote.stats.pbRatio);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3004) {
                    if (quote != null && quote.stats != null) {
                        // Values that are infinite or NaN after the division by 100 keep "-".
                        double value = quote.stats.avgCost / 100.0;
                        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                            fieldValue = NumberFormatter.formatPercent(value, false);
                            fieldColor = ResourceUtils.getColor(context, ResourceIds.ratioColor);
                        }
                    }
                } else if (columnId == 3008) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatValue(quote.stats.turnoverRate / 100.0);
                        fieldColor = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 51) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatValue(quote.stats.midBuy);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.midBuy);
                    }
                } else if (columnId == 50) {
                    if (quote != null && quote.stats != null) {
                        fieldValue = NumberFormatter.formatValue(quote.stats.bigSell);
                        fieldColor = QuoteStyles.getColorByValue(context, quote.stats.bigSell);
                    }
                } else if (columnId == 7) {
                    if (data != null) {
                        fieldValue = NumberFormatter.formatBigNumber(data.mainBuy);
                        fieldColor = QuoteStyles.getColorByValue(context, data.mainBuy);
                    }
                } else if (columnId == 8) {
                    if (data != null) {
                        // The ratio is divided by 100 before percent formatting, and the colour
                        // follows the raw sign.
                        fieldValue = NumberFormatter.formatPercent(data.mainRatio / 100.0, true);
                        fieldColor = QuoteStyles.getColorByValue(context, data.mainRatio);
                    }
                }
                if (fieldView != null) {
                    // The final gate: when not ready, every plain value column shows asterisks
                    // whatever its branch computed.
                    if (tipsView.isReady(context)) {
                        fieldView.setText(fieldValue);
                        fieldView.setTextColor(fieldColor);
                    } else {
                        fieldView.setText("******");
                        fieldView.setTextColor(colorPalette.getPrimaryTextColorValue(context));
                    }
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            View maskView = LayoutInflater.from(context).inflate(LayoutRes.listMask, null);
            // Mask label taps go to this adapter's onClick, which reads the ItemInfo tag.
            maskView.findViewById(IdRes.labelText).setOnClickListener(this);
            return maskView;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.trend_fixed_header, parent, false);
            // The fixed column's width comes from the weight of columnIds[0].
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));

            TextView labelView = itemView.findViewById(IdRes.expandButton);
            ImageView imgView = itemView.findViewById(IdRes.editButton);

            if (expandable) {
                labelView.setText(StringRes.expandedLabel);
                labelView.setTextColor(ResourceUtils.getColor(context, ResourceIds.expandedTextColor));
                labelView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.expandedIcon, 0, 0, 0);
            } else {
                labelView.setText(StringRes.collapsedLabel);
                labelView.setTextColor(ResourceUtils.getColor(context, ResourceIds.collapsedTextColor));
                labelView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.collapsedIcon, 0, 0, 0);
            }

            labelView.setOnClickListener(this);
            // The column edit button shows only when tipsView is ready.
            imgView.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            imgView.setOnClickListener(this);
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.fixedItem, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Adds a header for each scrolling column, labelled for this type code. Columns 47, 66
            // and 114 are not bound for sorting.
            for (int i = 1; i < columnIds.length; i++) {
                final int columnId = columnIds[i];
                TextView header = (TextView) inflater.inflate(LayoutRes.headerTitle, null);
                header.setText(FieldRegistry.getFieldLabel(context, getTypeCode(), columnId));
                layout.addView(header, getColumnLayoutParams(columnId));
                // 这几列不支持排序
                if (columnId != 47 && columnId != 66 && columnId != 114) {
                    bindHeader(header, columnId);
                }
            }
            // Called once every header is bound, so the sort icons reflect the current column and
            // order.
            updateHeaderIcons();
            return layout;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();

            final int viewId = v.getId();
            if (viewId == IdRes.expandButton) {
                // Flipping the static flag and rebuilding the adapter without a layout rebuild
                // changes the expand state for this and later lists. One of two page-view ids is
                // then tracked.
                expandable = !expandable;
                setupAdapter(context, false);
                fixedColumnView.refreshData();

                if (expandable) {
                    TeachStatManager.trackPageView("qnqs10");
                } else {
                    TeachStatManager.trackPageView("qnqs09");
                }
            } else if (viewId == IdRes.labelText) {
                ItemInfo info = (ItemInfo) v.getTag();
                if (info != null) {
                    // List 1146 opens the notice dialog with an optional detail link, and other
                    // lists show the reason text in a plain dialog.
                    if (listType == 1146) {
                        showNoticeDialog(context, info.stockName, info.text, info.articleId, info);
                    } else if (!TextUtils.isEmpty(info.text)) {
                        showTextDialog(context, StringRes.reasonDialogTitle, info.text);
                    }
                }
            } else if (viewId == IdRes.editButton) {
                // Opens the column editor for this type code. onLocalReceive handles the title
                // update broadcast by rebuilding the adapter.
                Intent intent = new Intent(context, MarketTitleEditActivity.class);
                intent.putExtra("type", getTypeCode());
                startActivity(intent);
            }
        }

        @Override
        public View createRightMaskView(Context context) {
            // With only the fixed column there is nothing to scroll, so no right view is built.
            if (columnIds.length <= 1) {
                return null;
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                final int columnId = columnIds[i];
                View columnView;
                // Clickable columns get layouts with their own listeners, and count, rank and date
                // columns get dedicated layouts. Every other column uses the plain value layout
                // whose valueText onBindItemExtra fills.
                if (columnId == 66) {
                    columnView = inflater.inflate(LayoutRes.tagsColumn, layout, false);
                    columnView.findViewById(IdRes.tagsText).setOnClickListener(conceptTagListener);
                } else if (columnId == 48) {
                    columnView = inflater.inflate(LayoutRes.clickableColumn, layout, false);
                    columnView.findViewById(IdRes.clickableText).setOnClickListener(stockInfoListener);
                } else if (columnId == 114) {
                    columnView = inflater.inflate(LayoutRes.tagsColumn, layout, false);
                    columnView.findViewById(IdRes.tagsText).setOnClickListener(conceptListListener);
                } else if (columnId == 47) {
                    columnView = inflater.inflate(LayoutRes.clickableColumn, layout, false);
                    columnView.findViewById(IdRes.clickableText).setOnClickListener(quoteNoteListener);
                } else if (columnId == 9001) {
                    columnView = inflater.inflate(LayoutRes.clickableColumn, layout, false);
                    columnView.findViewById(IdRes.clickableText).setOnClickListener(topNewsListener);
                } else if (columnId == 10001) {
                    columnView = inflater.inflate(LayoutRes.clickableColumn, layout, false);
                    columnView.findViewById(IdRes.clickableText).setOnClickListener(bottomNewsListener);
                } else if (columnId == 88) {
                    columnView = inflater.inflate(LayoutRes.detailColumn, layout, false);
                    columnView.findViewById(IdRes.detailText).setOnClickListener(detailDialogListener);
                } else if (columnId == 9004 || columnId == 10004) {
                    columnView = inflater.inflate(LayoutRes.countColumn, layout, false);
                } else if (columnId == 91) {
                    columnView = inflater.inflate(LayoutRes.tagsColumn, layout, false);
                    columnView.findViewById(IdRes.tagsText).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tipsView.checkAndHandle(v)) {
                                StockData stock = (StockData) v.getTag();
                                if (stock != null) {
                                    showStockDialog(context, stock.name, stock.recommendReason, stock.code, stock.market);
                                }
                            }
                        }
                    });
                } else if (columnId == 5001 || columnId == 5003) {
                    columnView = inflater.inflate(LayoutRes.rankColumn, layout, false);
                } else if (columnId == 8001) {
                    columnView = inflater.inflate(LayoutRes.dateColumn, layout, false);
                } else {
                    columnView = inflater.inflate(LayoutRes.valueColumn, layout, false);
                }
                // This Integer tag is what onBindItemExtra looks up with findViewWithTag.
                columnView.setTag(Integer.valueOf(columnId));
                layout.addView(columnView, getColumnLayoutParams(columnId));
            }

            return layout;
        }

        @Override
        public float getColumnWeight(int index) {
            // The argument is compared with column ids. 1 gives 0.32, the listed wide columns
            // 0.35, the middle group 0.32, 5004 0.50, and every other id 0.24.
            if (index == 1) {
                return 0.32f;
            } else if (index == 48 || index == 47 || index == 9001 || index == 10001 || index == 88 || index == 9002
                    || index == 9004 || index == 10002 || index == 105 || index == 106 || index == 10004
                    || index == 5002 || index == 5003 || index == 119) {
                return 0.35f;
            } else if (index == 8004 || index == 8007 || index == 60 || index == 61 || index == 53 || index == 66
                    || index == 91 || index == 114) {
                return 0.32f;
            } else if (index == 5004) {
                return 0.50f;
            }
            return 0.24f;
        }
    }
}
