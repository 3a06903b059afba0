/*
 * Shows a paged, sortable table of financial report rows for one report period, with a period
 * switcher, two persisted header filter switches and an expandable analysis line under each row.
 * loadData starts the flow. With no period chosen it calls loadTitleChain, which links the
 * returned periods into a TitleNode chain, picks the current node and then calls loadRankData.
 * loadRankData builds a request from pageStock, the current period, the switches, the adapter's
 * sort and the startIndex/pageSize window, then pads the reply with nulls to the full total so the
 * table keeps its whole length. Scroll state, the title buttons, the popup, sort changes and
 * list-type broadcasts all go through cancelPendingRequest and loadRankData, and sortField and
 * expandAnalysis are static, so they carry over to new instances.
 */
package market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.configdb.ConfigStore;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import drawable.BadgeDrawable;
import rules.ColorRules;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.R;
import app.res.StockColorDrawableCache;
import app.ui3.CallbackBaseActivity;
import app.ui3.SensitiveTextMasker;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.quote2.ExtendData;
import model2.StockBase;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.ScrollPopup;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务排名 Fragment，展示分类对应的排行数据（标题链、开关、表格等）。
 */
public class FinanceRankFragment extends CallbackBaseActivity implements UPFixedColumnView.ItemClickListener<ExtendData.ReportData>, View.OnClickListener {

    /** 排序字段（静态持久化，跨实例保留） */
    private static int sortField = 11001;
    /** 是否展开分析（静态持久化） */
    private static boolean expandAnalysis = true;

    /** 表格适配器 */
    private RankTableAdapter adapter;
    /** 行情数据加载器 */
    private MarketRequester dataLoader;

    /** 标题区控件：前一个/标题/后一个 */
    private TextView prevButton;
    private TextView titleView;
    private TextView nextButton;
    /** 头部筛选开关 */
    private UPImageSwitchView gzSwitch;
    private UPImageSwitchView ylSwitch;
    /** 权限/未开通提示控件 */
    private UPTipsView tipsView;
    private TextView headerText;
    /** 主表格控件（带列） */
    private UPFixedColumnView<ExtendData.ReportData> table;
    /** 空状态视图 */
    private UPEmptyView emptyView;
    /** 加载指示视图 */
    private View loadingView;

    /**
     * Taken from table.getListView() in initView; the scroll listener reads the visible range from
     * layoutManager, so both must be set before any scroll event arrives.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /** 当前分页起始索引 */
    private int startIndex = 0;
    /** 每页数量（动态） */
    private int pageSize = 30;
    /** 上一次加载的起始索引（用于点击下标映射） */
    private int lastStartIndex = 0;

    /** 当前已加载的数据项列表 */
    private List<ExtendData.ReportData> items = new ArrayList<>();
    /** 股票颜色解析工具 */
    private StockColorDrawableCache colorResolver = new StockColorDrawableCache();

    /** 是否重置列表起始位置（下次加载从 0 开始） */
    private boolean resetPending = false;
    /** 列表类型是否变化 */
    private boolean listTypeChanged = false;

    /** 标题节点（双向链表） */
    private static class TitleNode extends ExtendData.PeriodItem {
        /** 上一个节点 */
        public TitleNode prev;
        /** 下一个节点 */
        public TitleNode next;
    }

    /** 当前选中的标题节点 */
    private TitleNode currentNode = null;

    /** 是否正在滚动（滚动时取消请求） */
    private boolean scrolling = false;
    /** 列表滚动监听，停止滚动时触发加载 */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            // On idle the window is rebuilt around the visible rows with five rows of margin
            // before them. Example: first visible 20, last 29 gives startIndex 15 and pageSize
            // (29-20)+10 = 19, so the request covers rows 15 to 33.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int startPosition = layoutManager.findFirstVisibleItemPosition();
                int endPosition = layoutManager.findLastVisibleItemPosition();
                startIndex = Math.max(0, startPosition - 5);
                pageSize = (endPosition - startPosition) + 10;
                loadRankData();
            } else {
                // While the list moves, the scrolling flag makes loadRankData return early, and
                // the in-flight page is cancelled because it would describe rows that are no
                // longer on screen.
                scrolling = true;
                cancelPendingRequest();
            }
        }
    };

    /** 锚点屏幕位置缓冲 */
    private int[] locationBuffer = new int[2];

    /** 分析文本缓存（用于补齐缺失的分析文本） */
    private SparseArray<String> symbolNames = new SparseArray<>();

    /**
     * 加载标题链
     */
    private void loadTitleChain() {
        QueryParams params = new QueryParams();
        MarketApi.requestCwPeriod(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // The reply can arrive after the page has left the resumed state; it is dropped
                // then, so no views are touched and no load starts.
                if (!FinanceRankFragment.this.isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    // 构建双向链表，记录最后一个选中的节点
                    List<ExtendData.PeriodItem> settings = data.getCwReportPeriod();
                    TitleNode prevSelectedNode = null;
                    TitleNode head = null;
                    if (settings != null && !settings.isEmpty()) {
                        // The list is reversed in place before linking. For a server order [A, B,
                        // C], the chain becomes C <-> B <-> A and head ends up as A, the first
                        // server entry. From A, prev leads to B and next is null.
                        Collections.reverse(settings);
                        TitleNode lastNode = null;
                        for (ExtendData.PeriodItem setting : settings) {
                            // Null entries are skipped without breaking the chain, because
                            // lastNode only advances on real nodes.
                            if (setting != null) {
                                TitleNode item = new TitleNode();
                                item.date = setting.date;
                                item.desc = setting.desc;
                                item.isDefault = setting.isDefault;
                                if (lastNode != null) {
                                    lastNode.next = item;
                                    item.prev = lastNode;
                                }
                                lastNode = item;
                                // If several entries are flagged as default, the last one met in
                                // the reversed walk wins, which is the earliest in server order:
                                // [A(default), B(default)] walks B then A, so A is selected.
                                if (item.isDefault) {
                                    prevSelectedNode = item;
                                }
                            }
                        }
                        head = lastNode;
                    }
                    // An empty or null period list leaves both candidates null, so currentNode
                    // becomes null and the following loadRankData shows the empty state.
                    if (prevSelectedNode != null) {
                        currentNode = prevSelectedNode;
                    } else {
                        currentNode = head;
                    }
                    updateTitleNav();
                    // 根据新的标题链重新加载数据
                    cancelPendingRequest();
                    loadRankData();
                }
            }
        });
    }

    /** 显示主内容（表格）并隐藏空状态与加载视图 */
    private void showContent() {
        table.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /** 显示空状态（数据为空） */
    private void showEmpty() {
        table.setVisibility(View.GONE);
        // Unlike the other states, the empty view is shown through its own show call rather than
        // setVisibility.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /** 显示网络错误状态 */
    private void showNetworkError() {
        table.setVisibility(View.GONE);
        // The retry button re-requests the same window, because startIndex and currentNode are
        // left unchanged.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.network_error_tips), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络错误时点击重试
                showLoading();
                cancelPendingRequest();
                // 重新请求当前页
                loadRankData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /** 显示加载中状态（清空内容并显示加载视图） */
    private void showLoading() {
        table.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** 显示标题弹出选择（ScrollPopup） */
    private void showTitlePopup(View anchorView, final TitleNode root) {
        Context context = getContext();

        final List<TitleNode> titleNodes = new ArrayList<>();

        // 构建完整的标题链表，从头开始收集所有标题节点
        TitleNode headNode = root;
        // root can be any node in the chain, so the walk first goes back to the first node and
        // then collects forward; titleNodes is then in chain order, which is the reversed server
        // order.
        while (headNode.prev != null) {
            headNode = headNode.prev;
        }
        titleNodes.add(headNode);
        while (headNode.next != null) {
            titleNodes.add(headNode.next);
            headNode = headNode.next;
        }

        TitleNode currentNode = root;
        // If root is not found, indexOf gives -1, and the popup is opened with index 0 instead.
        int selectedIndex = titleNodes.indexOf(currentNode);

        // 构建 ScrollPopup
        ScrollPopup scrollPopup = new ScrollPopup(context);
        // The model reads titleNodes lazily, so the list must not change while the popup is open.
        scrollPopup.setModel(new ScrollPopup.ScrollPopupModel() {
            @Override
            public int getCount() {
                return titleNodes.size();
            }

            @Override
            public int getMaxHeight() {
                return getResources().getDimensionPixelSize(R.dimen.title_popup_height);
            }

            @Override
            public String getText(int position) {
                return titleNodes.get(position).desc;
            }

            @Override
            public int getSelectedIndex() {
                return getResources().getDimensionPixelSize(R.dimen.title_popup_item_height);
            }

            @Override
            public void setSelectedIndex(int position, boolean selected) {
                // Only selection events act. The picked node becomes the fragment's currentNode,
                // the shadowing local is not used, and the table reloads for that period behind a
                // loading view.
                if (selected) {
                    TitleNode newNode = titleNodes.get(position);
                    if (newNode != null) {
                        // 更新当前标题并重新加载数据
                        FinanceRankFragment.this.currentNode = newNode;
                        updateTitleNav();
                        cancelPendingRequest();
                        showLoading();
                        loadRankData();
                    }
                }
            }
        }, selectedIndex == -1 ? 0 : selectedIndex);

        // 计算偏移（相对于锚点）
        Resources resources = getResources();
        int horizontalOffset = resources.getDimensionPixelSize(R.dimen.title_popup_offset_x);
        int verticalOffset = resources.getDimensionPixelSize(R.dimen.title_popup_offset_y);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        anchorView.getLocationOnScreen(locationBuffer);
        int x = locationBuffer[0] + horizontalOffset;
        // The popup is shown at 0,0 with NO_GRAVITY, so its placement comes only from these
        // margins. Example: anchor top at screen y 300, height 40, status bar 60, offset 8 gives y
        // = 300 + 40 - 60 + 8 = 288.
        int y = locationBuffer[1] + anchorView.getHeight() - statusBarHeight + verticalOffset;
        scrollPopup.setMargins(x, y);
        // 显示弹窗
        scrollPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    /** 加载排名数据（分页请求） */
    private void loadRankData() {
        // pageStock is set through setPageStock. Without a stock or a selected period there is
        // nothing to request, and the empty state is shown.
        final StockBase data = pageStock;
        if (data == null || currentNode == null) {
            showEmpty();
            return;
        }

        // Nothing is shown or cancelled here; the idle branch of the scroll listener calls this
        // method again once scrolling stops.
        if (scrolling) {
            // 如果正在滚动，则不刷新数据
            return;
        }

        // The flag is copied into a local so that the reply callback can still scroll to the top.
        // The field is cleared at once, so only this request resets the position.
        boolean resetPending = this.resetPending;
        if (resetPending) {
            startIndex = 0;
            this.resetPending = false;
        }

        // 构造请求参数
        final int offset = startIndex;
        final QueryParams params = new QueryParams(data.market, data.code);
        params.setLimit(currentNode.date);
        // 处理两个筛选开关
        if (gzSwitch.isChecked() || ylSwitch.isChecked()) {
            HashMap<Integer, Integer> keys = new HashMap<>();
            if (gzSwitch.isChecked()) {
                keys.put(9, 1);
            }
            if (ylSwitch.isChecked()) {
                keys.put(10, 0);
            }
            params.setFieldMap(keys);
        }
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(offset);
        // setEnd is given pageSize, a row count, not startIndex + pageSize.
        params.setEnd(pageSize);
        dataLoader.requestCwReportData(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!FinanceRankFragment.this.isResumedState()) {
                    // 页面已销毁，不处理数据
                    return;
                }
                // Example: a request made at offset 15 while a later idle scroll moved startIndex
                // to 40 is discarded, so an old page is never drawn at the wrong rows.
                if (offset != startIndex) {
                    // 请求过程中起始位置已变化，丢弃应答数据，以免数据不一致
                    return;
                }

                if (data.isSuccess()) {
                    List<ExtendData.ReportData> list = data.getCwReportData();
                    int total = data.getTotal();
                    // items holds only the latest page; earlier pages are not kept, and their rows
                    // become null placeholders below.
                    items.clear();
                    if (list != null) {
                        items.addAll(list);
                    }

                    // buildSymbolMap also fills empty position text in these same objects from the
                    // cache, so it must run before the rows reach the table.
                    Map<String, Map<Integer, Long>> symbolMap = buildSymbolMap(list);
                    if (symbolMap != null) {
                        dataLoader.updateVolumeMap(0, symbolMap);
                    }

                    /*
                     * 如果当前数据加上已经跳过的数据，数量超过了总记录数量，此时就需要将开始位置重新适配到合适的位置上
                     */
                    startIndex = Math.min(startIndex, total - items.size());
                    // Clamps the window to the total. Example: total 100, 20 items, startIndex 90
                    // gives min(90, 80) = 80; when total is smaller than the page size the result
                    // is negative and becomes 0. Padding and lastStartIndex below still use
                    // offset.
                    startIndex = Math.max(startIndex, 0);
                    // The table list has the shape offset nulls, then the page, then nulls up to
                    // total. Example: offset 15, 19 rows, total 100 gives 15 + 19 + 66 = 100
                    // entries. If offset plus the page already exceeds total, no tail is added.
                    List<ExtendData.ReportData> result = new ArrayList<>();

                    // 先填充已跳过的部分（null 占位）
                    for (int i = 0; i < offset; i++) {
                        result.add(null);
                    }

                    // 添加实际数据
                    if (!items.isEmpty()) {
                        result.addAll(items);
                    }

                    // 填充剩余部分以达到总数
                    int remain = total - result.size();
                    if (remain > 0) {
                        for (int j = 0; j < remain; j++) {
                            result.add(null);
                        }
                    }

                    // The full-length list keeps scroll positions stable; null placeholders bind
                    // as "--" and "-" cells until their page is loaded.
                    table.setData(result);
                    // Scrolling to the top only after a reset request, such as a sort change,
                    // moves the view back to the rows that were just loaded from 0.
                    if (resetPending) {
                        recyclerView.scrollToPosition(0);
                    }
                    // Empty is shown only when the padded list has no entries, that is, when total
                    // is zero and no rows came back.
                    if (table.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    // onItemClick subtracts this value to map a table position to an index among
                    // the loaded rows.
                    lastStartIndex = offset;
                } else {
                    // A failed reply keeps any rows already shown; the network error view appears
                    // only when the table is empty.
                    if (table.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /** 取消正在进行的行情请求 */
    private void cancelPendingRequest() {
        // Id 0 is the same id used by requestCwReportData and updateVolumeMap in loadRankData. Clearing
        // it cancels both the page request and the mirrored subscription.
        dataLoader.cancel(0);
    }

    /** 创建标签 Drawable */
    private BadgeDrawable createTagDrawable(Context context, String text) {
        // Texts longer than two characters get the wider badge width; all other sizes come from
        // shared dimens.
        Resources resources = getResources();
        // 宽度根据文本长度选择
        int paddingHorizontal = resources.getDimensionPixelSize(text.length() > 2 ? R.dimen.rank_badge_width_wide : R.dimen.rank_badge_width);
        // 高度和圆角、文本尺寸使用统一 dimen
        int height = resources.getDimensionPixelSize(R.dimen.rank_badge_height);
        int radius = resources.getDimensionPixelSize(R.dimen.rank_badge_radius);
        int textSizePx = resources.getDimensionPixelSize(R.dimen.rank_badge_text_size);

        BadgeDrawable d = BadgeDrawable.newBuilder()
                .rounded()
                .width(paddingHorizontal)
                .height(height)
                .radius(radius)
                .fillColor(0xFFFF353E)
                .stroke(1, 0xFFFF353E)
                .build()
                .textSize(textSizePx)
                .withText(text, 0, radius);
        // Bounds are set to the intrinsic size so that the drawable can be used right after it is
        // returned.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /** 构造订阅映射并缓存分析文本（用于补齐缺失的分析文本） */
    private Map<String, Map<Integer, Long>> buildSymbolMap(List<ExtendData.ReportData> list) {
        // Returns null for an empty page, and the caller then skips updateVolumeMap.
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, Map<Integer, Long>> symbolMap = new HashMap<>();
        for (ExtendData.ReportData rankData : list) {
            if (rankData == null) {
                continue;
            }
            // symbolNames lives as long as the fragment and is keyed by quoteKey(market, code).
            // Non-empty text from a reply is stored; empty text is replaced by what an earlier
            // page supplied, and stays null if the symbol was never seen with text.
            int key = UPMarketDataCache.quoteKey(rankData.market, rankData.code);
            if (!TextUtils.isEmpty(rankData.position)) {
                symbolNames.put(key, rankData.position);
            } else {
                rankData.position = symbolNames.get(key);
            }
            Map<Integer, Long> hashMap = new HashMap<>();
            hashMap.put(13, rankData.positionMd5);
            // The outer key is "market|code"; each inner map holds one entry, key 13, mapped to
            // that row's positionMd5.
            symbolMap.put(rankData.market + "|" + rankData.code, hashMap);
        }
        return symbolMap;
    }

    /** 初始化表格视图（设置适配器、排序监听等） */
    private void setupTable(Context context, boolean reset) {
        // A new adapter is built on every call. It reads the static sortField, so the chosen sort
        // column survives rebuilds and new instances, while the sort order is set to 2 each time.
        adapter = new RankTableAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(sortField);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A sort change stores the column statically and sets resetPending, so the next
                // load starts at row 0 and scrolls to the top.
                sortField = adapter.getSortColumn();
                resetPending = true;
                cancelPendingRequest();
                loadRankData();
            }
        });
        table.setAdapter(adapter);
        // The static expandAnalysis flag decides whether rows show the analysis mask.
        table.setSupportExpand(expandAnalysis);
        table.setMaskEnable(true);
        table.setItemClickListener(this);
        table.rebuildLayout(reset);
    }

    /** 初始化 Header 筛选开关区 */
    private void initHeaderSwitches(Context context, View root) {
        headerText = (TextView) root.findViewById(R.id.rank_header_text);
        headerText.setText(AppUtils.maskOrDefault(getResources().getString(R.string.finance_rank_notice), ""));
        gzSwitch = (UPImageSwitchView) root.findViewById(R.id.rank_header_gz);
        // Switch states are restored from ConfigStore, where "1" means checked and the default is
        // "0". loadRankData reads the views, not the stored values.
        gzSwitch.setChecked("1".equals(ConfigStore.getConfig(context, "cw_report_switch_gz", "0")));
        gzSwitch.setCheckedChangeListener(new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView switchView, boolean checked) {
                // The reload runs before the new state is stored; this order does not matter,
                // because the request reads isChecked from the switch.
                if (switchView == gzSwitch) {
                    showLoading();
                    cancelPendingRequest();
                    loadRankData();
                }
                ConfigStore.putConfig(context, "cw_report_switch_gz", checked ? "1" : "0");
            }
        });
        ylSwitch = (UPImageSwitchView) root.findViewById(R.id.rank_header_yl);
        ylSwitch.setChecked("1".equals(ConfigStore.getConfig(context, "cw_report_switch_yl", "0")));
        ylSwitch.setCheckedChangeListener(new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView switchView, boolean checked) {
                if (switchView == ylSwitch) {
                    showLoading();
                    cancelPendingRequest();
                    loadRankData();
                }
                ConfigStore.putConfig(context, "cw_report_switch_yl", checked ? "1" : "0");
            }
        });
        View gzContainer = root.findViewById(R.id.rank_header_gz_container);
        gzContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the container toggles the switch, which fires the listener above and
                // triggers the reload.
                gzSwitch.setChecked(!gzSwitch.isChecked());
            }
        });
        View ylContainer = root.findViewById(R.id.rank_header_yl_container);
        ylContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ylSwitch.setChecked(!ylSwitch.isChecked());
            }
        });
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action is handled, and a missing list_type (default -1) is ignored.
        if ("ACTION_LIST_TITLE_UPDATE".equals(action)) {
            int listType = intent.getIntExtra("list_type", -1);
            if (listType != -1) {
                onListTypeChanged(listType);
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    /** 更新标题导航按钮状态与文本 */
    public void updateTitleNav() {
        // The title shows "--" when there is no node or its desc is empty; each arrow is enabled
        // only when a neighbour exists in that direction.
        titleView.setText(currentNode != null && !TextUtils.isEmpty(currentNode.desc) ? currentNode.desc : "--");
        prevButton.setEnabled(currentNode != null && currentNode.prev != null);
        nextButton.setEnabled(currentNode != null && currentNode.next != null);
    }

    @Override
    /** 设置股票回调（首次设置会触发加载） */
    public void setPageStock(StockData data) {
        // Computed before super.setPageStock runs, so it reflects whether a stock was already set.
        // Only the first non-null stock triggers a load here.
        boolean firstLoad = pageStock == null && data != null;
        super.setPageStock(data);
        // When the page is not resumed, this method does not load; loading is left to loadData.
        if (firstLoad && isResumedState()) {
            cancelPendingRequest();
            loadRankData();
        }
    }

    @Override
    public void onPauseHook() {
        // Replies that still arrive after the pause are also dropped by the isResumedState checks
        // in the callbacks.
        cancelPendingRequest();
    }

    @Override
    public void onItemClick(View view, List<ExtendData.ReportData> data, int position) {
        // A false result from checkAndHandle stops the click, so no stock list is opened.
        if (!tipsView.checkAndHandle(view)) {
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        // Null placeholders are skipped, so list holds only loaded rows; the tapped position is
        // shifted by lastStartIndex and clamped into range. Example: lastStartIndex 15, position
        // 20 gives index 5.
        ArrayList<StockData> list = new ArrayList<>();
        for (ExtendData.ReportData rankData : data) {
            if (rankData != null) {
                list.add(new StockData(rankData.market, rankData.code));
            }
        }
        if (!list.isEmpty()) {
            int index = Math.max((position - lastStartIndex), 0);
            index = Math.min(index, list.size() - 1);
            MarketIntents.startStockList(getContext(), list, index);
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return "财务排名";
    }

    @Override
    /** 返回当前布局资源 ID */
    public int getLayoutId() {
        return R.layout.finance_rank_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 注册监听列表标题变更
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void initView(View root) {
        final Context context = getContext();
        // dataLoader is used by every load and cancel, so initView must run before loadData or any
        // listener fires.
        dataLoader = new MarketRequester(context, 10000);

        prevButton = (TextView) root.findViewById(R.id.rank_title_prev);
        titleView = (TextView) root.findViewById(R.id.rank_title_text);
        nextButton = (TextView) root.findViewById(R.id.rank_title_next);
        prevButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        tipsView = (UPTipsView) root.findViewById(R.id.rank_tips);
        // The tips view grants access when AppPackages.isAllInstalled(context, 13) is true; a
        // denied user is sent to a custom page.
        tipsView.setSubscribeInfo("财务排名", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 13);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 13, AppRouter.buildSecondTqlqUrl("31"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(FinanceRankFragment.this.getContext(), 13);
            }
        });

        // The switches are set up before the table and before any load, because loadRankData reads
        // gzSwitch and ylSwitch directly.
        initHeaderSwitches(context, root);

        table = (UPFixedColumnView) root.findViewById(R.id.rank_table);
        emptyView = (UPEmptyView) root.findViewById(R.id.rank_empty);
        loadingView = root.findViewById(R.id.rank_loading);
        recyclerView = table.getListView();
        recyclerView.addOnScrollListener(scrollListener);
        // The cast requires the table's list to use a LinearLayoutManager; the scroll listener
        // depends on its visible-position queries.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        setupTable(context, false);
    }

    @Override
    public void loadData(int caller) {
        // caller 1 refreshes the tips state, applies a list-type rebuild deferred while not
        // resumed, and then loads either the period chain or the page. caller 2 acts only while
        // resumed and cancels first; any other caller is ignored.
        if (caller == 1) {
            Context context = getContext();
            // 刷新权限提示状态
            tipsView.refreshState(context);

            // 列表类型发生变更时，刷新列表
            if (listTypeChanged) {
                showLoading();
                setupTable(context, true);
                listTypeChanged = false;
            }

            if (currentNode == null) {
                loadTitleChain();
            } else {
                loadRankData();
            }
        } else if (caller == 2 && isResumedState()) {
            cancelPendingRequest();
            if (currentNode == null) {
                loadTitleChain();
            } else {
                loadRankData();
            }
        }
    }

    public void onListTypeChanged(int type) {
        // Only type 23 is handled, the same type the adapter uses for its columns. When not
        // resumed the rebuild is deferred to loadData, and only if the adapter already exists,
        // meaning initView has run.
        if (23 == type) {
            if (isResumedState()) {
                showLoading();
                setupTable(getContext(), true);
                cancelPendingRequest();
                loadRankData();
            } else if (adapter != null) {
                listTypeChanged = true;
            }
        }
    }

    @Override
    public void onDetach() {
        // Matches the registration made in onAttach.
        unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Prev and next follow the same order: move currentNode, refresh the arrows, cancel the
        // old request, show loading, reload. A tap on the title opens the period popup.
        if (v.getId() == R.id.rank_title_prev) {
            if (currentNode != null) {
                TitleNode prevNode = currentNode.prev;
                if (prevNode != null) {
                    currentNode = prevNode;
                    updateTitleNav();
                    cancelPendingRequest();
                    showLoading();
                    loadRankData();
                }
            }
        } else if (v.getId() == R.id.rank_title_next) {
            if (currentNode != null) {
                TitleNode nextNode = currentNode.next;
                if (nextNode != null) {
                    currentNode = nextNode;
                    updateTitleNav();
                    cancelPendingRequest();
                    showLoading();
                    loadRankData();
                }
            }
        } else if (v.getId() == R.id.rank_title_text) {
            if (currentNode != null) {
                showTitlePopup(v, currentNode);
            }
        }
    }

    /**
     * 表格适配器
     */
    private class RankTableAdapter extends SortableColumnAdapter<ExtendData.ReportData> implements View.OnClickListener {

        /** 当前可见的列 ID 列表 */
        private int[] columnIds;

        RankTableAdapter(Context context) {
            // Uses the visible fields for type 23, falling back to all available fields when none
            // are set. Index 0 sizes the fixed left column; indices 1 and up become value columns.
            columnIds = FieldRegistry.getVisibleFields(context, 23);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 23);
            }
        }

        /** 显示分析详情对话框 */
        private void showDetailDialog(Context context, String title, String text) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle(getString(R.string.finance_rank_analysis_title, TextUtils.isEmpty(title) ? "--" : title));
            messageDialog.setMessage(text);
            messageDialog.setNegativeText("关闭");
            messageDialog.showOnce(getChildFragmentManager());
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Keys are the column ids bound in onBindItemExtra (4 and 11001 to 11010); each value
            // is the number paired with that column for sorting.
            sortMap.put(4, 3);
            sortMap.put(11001, 4);
            sortMap.put(11002, 5);
            sortMap.put(11003, 6);
            sortMap.put(11004, 7);
            sortMap.put(11005, 8);
            sortMap.put(11006, 9);
            sortMap.put(11007, 10);
            sortMap.put(11008, 11);
            sortMap.put(11009, 12);
            sortMap.put(11010, 15);
        }

        @Override
        public void onBindMaskView(View mask, ExtendData.ReportData data) {
            Context context = getContext();
            TextView textView = (TextView) mask.findViewById(R.id.quote_d1);
            String name = null;
            // Runs of newlines collapse to one, then the text is trimmed and masked; the result is
            // stored as the tag read by the click handler, and the mask is hidden when nothing is
            // left.
            if (data != null && !TextUtils.isEmpty(data.position)) {
                name = data.position.replaceAll("\n+", "\n").trim();
            }
            if (!TextUtils.isEmpty(name)) {
                name = AppUtils.replaceSensitiveWords(context, SensitiveTextMasker.getInstance(context).maskText(name));
            }
            textView.setTag(R.id.compose_tag_id_content, name);
            // 记录标题（用于弹窗标题显示）
            textView.setTag(R.id.compose_tag_id_title, data != null ? data.name : null);
            if (!TextUtils.isEmpty(name)) {
                textView.setText(getString(R.string.finance_rank_analysis_text, name));
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemView(View itemView, ExtendData.ReportData data, int position) {
            Context context = getContext();
            UPAutoSizeTextView autoSizeTextView = (UPAutoSizeTextView) itemView.findViewById(R.id.quote_c1);
            TextView textView = (TextView) itemView.findViewById(R.id.statistic_peak_value2);

            // When not ready, no row data is shown: fixed asterisks, primary colour, and the badge
            // cleared.
            if (!tipsView.isReady(context)) {
                autoSizeTextView.setText("****");
                autoSizeTextView.setTextColor(colorResolver.getPrimaryColor(context));
                textView.setText("******");
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                String name = data == null ? null : data.name;
                if (!TextUtils.isEmpty(name)) {
                    name = AppUtils.maskSensitive(name);
                }
                autoSizeTextView.setText(TextUtils.isEmpty(name) ? "--" : name);
                // Highlighted symbols use the secondary colour; null rows and other symbols use
                // the primary colour.
                boolean highlighted = data != null && ColorRules.isHighlighted(context, data.market, data.code);
                autoSizeTextView.setTextColor(highlighted ? colorResolver.getSecondaryColor(context) : colorResolver.getPrimaryColor(context));

                String code = data == null ? null : data.code;
                textView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));

                // 构造 badge
                BadgeDrawable badge = null;
                // A badge is built only for topRank > 0 with a non-empty name; otherwise null is
                // set, which clears any badge left on a recycled view.
                if (data != null && data.topRank > 0) {
                    String text = QuoteFormatter.getDragonName(data.topRank);
                    if (!TextUtils.isEmpty(text)) {
                        badge = createTagDrawable(context, text);
                    }
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
            }
        }

        @Override
        public void onBindItemExtra(View itemView, ExtendData.ReportData data, int position) {
            Context context = getContext();
            // Starts at 1 because column 0 is the fixed left column. Each cell is found by the
            // Integer tag set in createRightMaskView.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View view = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView autoSizeTextView = (UPAutoSizeTextView) view.findViewById(R.id.rank_item_value);

                if (!tipsView.isReady(context)) {
                    if (autoSizeTextView != null) {
                        autoSizeTextView.setText("******");
                        autoSizeTextView.setTextColor(colorResolver.getPrimaryTextColorValue(context));
                    }
                } else {
                    // Defaults: "-" in the flat colour whenever the row is null, status is not 0,
                    // or the value is NaN. Ratio columns go through formatChangeRate and take
                    // their colour from the value's sign; amount columns use NumberFormatter and
                    // the primary text colour.
                    String content = "-";
                    int color = QuoteStyles.getFlatColor(context);

                    if (columnId == 4) {
                        if (data != null && !Double.isNaN(data.changeRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.changeRatio, data.changeRatio);
                            color = QuoteStyles.getColorByValue(context, data.changeRatio);
                        }
                    } else if (columnId == 11001) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.revenue)) {
                            content = NumberFormatter.format(data.revenue);
                            color = colorResolver.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 11010) {
                        // Unlike the other amount columns, 11010 sets the primary colour whenever
                        // status is 0, even if profit is NaN and the text stays "-".
                        if (data != null && data.status == 0.0) {
                            if (!Double.isNaN(data.profit)) {
                                content = NumberFormatter.format(data.profit);
                            }
                            color = colorResolver.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 11002) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.revenueRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.revenueRatio, data.revenueRatio);
                            color = QuoteStyles.getColorByValue(context, data.revenueRatio);
                        }
                    } else if (columnId == 11003) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.deductedNetProfit)) {
                            content = NumberFormatter.format(data.deductedNetProfit);
                            color = colorResolver.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 11004) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.deductedNetProfitRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.deductedNetProfitRatio, data.deductedNetProfitRatio);
                            color = QuoteStyles.getColorByValue(context, data.deductedNetProfitRatio);
                        }
                    } else if (columnId == 11005) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.grossMarginRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.grossMarginRatio, data.grossMarginRatio);
                            color = QuoteStyles.getColorByValue(context, data.grossMarginRatio);
                        }
                    } else if (columnId == 11006) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.netMarginRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.netMarginRatio, data.netMarginRatio);
                            color = QuoteStyles.getColorByValue(context, data.netMarginRatio);
                        }
                    } else if (columnId == 11007) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.debtRatio)) {
                            content = QuoteFormatter.formatChangeRate(data.debtRatio, data.debtRatio);
                            color = QuoteStyles.getColorByValue(context, data.debtRatio);
                        }
                    } else if (columnId == 11008) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.totalAssets)) {
                            content = NumberFormatter.format(data.totalAssets);
                            color = colorResolver.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 11009) {
                        if (data != null && data.status == 0.0 && !Double.isNaN(data.totalLiabilities)) {
                            content = NumberFormatter.format(data.totalLiabilities);
                            color = colorResolver.getPrimaryTextColorValue(context);
                        }
                    }

                    if (autoSizeTextView != null) {
                        autoSizeTextView.setText(content);
                        autoSizeTextView.setTextColor(color);
                    }
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            // The mask's text view reports clicks to this adapter, which opens the analysis
            // dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.finance_rank_mask, null);
            View textView = view.findViewById(R.id.quote_d1);
            textView.setOnClickListener(this);
            return view;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.finance_rank_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.miner_hot_list_state_key);
            // The label reflects the static flag at creation time; after a click, setupTable
            // rebuilds the views so new items pick up the new label.
            if (expandAnalysis) {
                textView.setText("收起分析");
                textView.setTextColor(ResourceUtils.getColor(context, R.color.analysis_collapse_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_analysis_collapse, 0, 0, 0);
            } else {
                textView.setText("展开分析");
                textView.setTextColor(ResourceUtils.getColor(context, R.color.analysis_expand_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_analysis_expand, 0, 0, 0);
            }
            textView.setOnClickListener(this);

            ImageView imageView = (ImageView) view.findViewById(R.id.miner_hot_search_edit);
            // The column-edit icon works only when the tips view is ready; it opens
            // MarketTitleEditActivity with type 23.
            if (tipsView.isReady(context)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), MarketTitleEditActivity.class);
                        intent.putExtra("type", 23);
                        startActivity(intent);
                    }
                });
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Item and left views both take column 0's layout params, so they line up with the
            // fixed column.
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.finance_rank_item_left, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Headers are built for columns 1 and up, in columnIds order, so they line up with
                // the value cells of createRightMaskView.
                TextView headerView = (TextView) inflater.inflate(R.layout.finance_rank_column_header, null);
                headerView.setText(FieldRegistry.getFieldLabel(context, 23, columnId));
                layout.addView(headerView, getColumnLayoutParams(columnId));
                bindHeader(headerView, columnId);
            }
            // Called once every header has been bound.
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
                int columnId = columnIds[i];
                View dataView = inflater.inflate(R.layout.finance_rank_column_value, layout, false);
                // The Integer tag is what findViewWithTag matches in onBindItemExtra, so each
                // column id must appear only once in columnIds.
                dataView.setTag(columnId);
                layout.addView(dataView, getColumnLayoutParams(columnId));
            }

            return layout;
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Column weights fall into three groups: 1, 11002 and 11004 get 0.32; 11003 and 11005
            // to 11007 get 0.28; every other id gets 0.24.
            if (columnId == 1 || columnId == 11002 || columnId == 11004) {
                return 0.32F;
            } else if (columnId == 11003 || columnId == 11005 || columnId == 11006 || columnId == 11007) {
                return 0.28F;
            }

            return 0.24F;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();
            int id = v.getId();
            if (id == R.id.miner_hot_list_state_key) {
                // Flips the static flag, rebuilds the adapter and table layout with it, and
                // rebinds the current data.
                expandAnalysis = !expandAnalysis;
                setupTable(context, false);
                table.refreshData();
            } else if (id == R.id.quote_d1) {
                // The content tag is already masked at bind time. When the tips view is not ready,
                // the title is left null and the dialog shows "--"; otherwise the stored name is
                // masked before it is shown.
                String tag = (String) v.getTag(R.id.compose_tag_id_content);
                if (!TextUtils.isEmpty(tag)) {
                    if (!tipsView.isReady(context)) {
                        showDetailDialog(context, null, tag);
                    } else {
                        String title = (String) v.getTag(R.id.compose_tag_id_title);
                        if (!TextUtils.isEmpty(title)) {
                            title = AppUtils.maskSensitive(title);
                        }
                        showDetailDialog(context, title, tag);
                    }
                }
            }
        }
    }
}
