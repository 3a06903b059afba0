/*
 * Shows a pull-to-refresh list of alarm messages for one category, optionally limited to one
 * stock, and adds live price and change figures for the stocks in rows on screen. loadNotices asks
 * AlarmApi for the signed-in user's messages, either from the start (time 0) or from the time of
 * the last loaded row, and passes the result to NoticeAdapter, which recomputes day flags and the
 * header before redrawing. After each successful load, and whenever scrolling stops,
 * loadVisibleStockInfo requests quotes only for visible rows, and the adapter caches them by
 * market and code for NoticeViewHolder to read while binding. Every quote request uses request id
 * 0 of one MarketRequester, so a new request, a pause, a pull or the start of a scroll first
 * cancels the pending one. The show methods switch between the list, the empty or error view and
 * the loading view.
 */
package notice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.fields.SettingItemFactory;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import db.AlarmApi;
import db.AlarmResult;

import model.TrendItem;

import model2.StockBase;

import app.compat.ResourceUtils;

import user.UserManager;

import account.UserInfo2;

import app.toast.ToastUtil;

import app.util.DateFormats;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that hosts the list and handles clicks on the footer's settings button.
 */
public class NoticeListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Category passed to every AlarmApi query. Value 4 also turns off pull-up loading and shows
     * the footer. It is set only by newInstance, so a fragment created through its no-argument
     * constructor keeps 0.
     */
    private int category;
    /**
     * Optional stock passed as the query filter. When it is non-null, the per-row alarm-history
     * action is hidden.
     */
    private StockData filter;

    /**
     * Sends the quote requests. All of them use id 0, so cancel(0) stops whichever one is pending.
     */
    private MarketRequester dataManager;
    private UPPullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View footerView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Set by refreshList while the fragment is not resumed. loadData(1) uses it to run the
     * deferred refresh once.
     */
    private boolean pendingRefresh;

    /**
     * True while the list is dragged or flinging. loadVisibleStockInfo does nothing then, and the
     * idle callback requests quotes again.
     */
    private boolean scrolling;

    /**
     * The fields are assigned directly. Every later query and binding reads this category and
     * filter.
     */
    public static NoticeListFragment newInstance(int category, StockData filter) {
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.category = category;
        fragment.filter = filter;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.notice_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Gives the page name for each known category. Any other value gives an empty string.
        if (category == 0) {
            return "所有";
        } else if (category == 2) {
            return "公告提醒";
        } else if (category == 3) {
            return "智能信号";
        } else if (category == 1) {
            return "股价异动";
        } else if (category == 4) {
            return "监管信息";
        }
        return "";
    }

    @Override
    public void initView(View contentView) {
        Context context = getContext();
        dataManager = new MarketRequester(context);

        refreshLayout = (UPPullToRefreshRecyclerView) contentView.findViewById(IdRes.notice_list_view);

        footerView = contentView.findViewById(IdRes.notice_footer_view);
        emptyView = (UPEmptyView) contentView.findViewById(IdRes.notice_empty_view);
        loadingView = contentView.findViewById(IdRes.notice_loading_view);

        footerView.findViewById(IdRes.notice_footer_setting).setOnClickListener(this);

        // Category 4 only pulls from the top, so it never loads older items. Other categories also
        // load older items by pulling up.
        if (category == 4) {
            refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshLayout.setMode(UPPullToRefreshBase.Mode.BOTH);
        }
        refreshLayout.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
                // Reload from the start
                cancelRequest();
                // false sends time 0 and replaces the whole list.
                loadNotices(false);
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
                // Load older items
                cancelRequest();
                // true sends the last row's time as the cursor and appends the result.
                loadNotices(true);
            }
        });
        recyclerView = refreshLayout.getRefreshableView();
        // The layout manager is kept so that loadVisibleStockInfo can find the visible positions.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new NoticeAdapter(context, recyclerView));
        recyclerView.addItemDecoration(new DividerDecoration(context));
        // The listener stops quote loading during scrolling and resumes it when scrolling ends.
        recyclerView.addOnScrollListener(scrollListener);
    }

    public int getCategory() {
        return category;
    }

    @Override
    public void loadData(int loadMode) {
        // Only load mode 1 does anything; other modes are ignored.
        if (loadMode == 1) {
            // Carries out a refresh that refreshList asked for while the fragment was not resumed.
            // The flag is cleared so the refresh runs only once.
            if (pendingRefresh) {
                if (adapter.getRealItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                refreshLayout.setRefreshing();
                pendingRefresh = false;
            } else {
                // An empty list is loaded from the start. A filled list keeps its rows and only
                // refreshes quotes for the rows on screen.
                if (adapter.getRealItemCount() == 0) {
                    loadNotices(false);
                } else {
                    loadVisibleStockInfo();
                }
            }
        }
    }

    /**
     * When resumed, scrolls to the top and starts refreshing at once. Otherwise it defers the
     * refresh to the next loadData(1) through pendingRefresh.
     */
    public void refreshList() {
        if (isResumedState()) {
            if (adapter.getRealItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.setRefreshing();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onPauseHook() {
        // Stops any pending quote request. Notice queries are not cancelled, but their callbacks
        // return early once the fragment is not resumed.
        cancelRequest();
    }

    private void stopRefresh() {
        refreshLayout.onRefreshComplete();
    }

    /**
     * pullHeader true loads older items: the query uses the last row's time and the results are
     * appended. false sends 0 and replaces the list. With no signed-in user, it ends the refresh
     * and shows the login prompt without querying.
     */
    private void loadNotices(final boolean pullHeader) {
        Context context = getContext();
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        if (userInfo == null) {
            stopRefresh();
            showNoData();
        } else {
            AlarmApi.queryMessages(context, userInfo.uid, filter, category, pullHeader ? adapter.getLastTime() : 0L, new AlarmApi.Callback() {
                @Override
                public void onResult(AlarmResult result) {
                    // Results that arrive when the fragment is not resumed are dropped without
                    // touching the views.
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // Drops any quote request made for the old rows, because their positions
                        // may no longer match the new list.
                        cancelRequest();
                        List<TrendItem> items = result.getMessages();
                        if (pullHeader) {
                            // An empty page of older items keeps the current rows and only shows a
                            // no-more-data toast.
                            if (items == null || items.isEmpty()) {
                                ToastUtil.makeText(getContext(), StringRes.notice_no_more_data, Toast.LENGTH_SHORT).show();
                            } else {
                                adapter.appendItems(items);
                            }
                        } else {
                            // setItems also clears cached quotes, so a null or empty result leaves
                            // an empty list and the empty view.
                            adapter.setItems(items);
                        }
                        if (adapter.getRealItemCount() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                            // Only a full reload jumps to the top. Appending older items keeps the
                            // scroll position.
                            if (!pullHeader) {
                                recyclerView.scrollToPosition(0);
                            }
                            // Deferred with post so that the visible positions are read after the
                            // new rows have been laid out.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isResumedState()) {
                                        return;
                                    }
                                    loadVisibleStockInfo();
                                }
                            });
                        }
                    } else {
                        // A failed query keeps any rows already shown. The network error appears
                        // only when nothing is loaded.
                        if (adapter.getRealItemCount() == 0) {
                            showNetworkError();
                        }
                    }
                    // Runs after success and failure alike, so the pull indicator always ends
                    // here.
                    stopRefresh();
                }
            });
        }
    }

    /**
     * 仅更新当前可见的item中立即数据
     */
    private void loadVisibleStockInfo() {
        // Cancels the earlier quote request first, even when this call then returns early.
        cancelRequest();

        if (scrolling) {
            return;
        }

        List<TrendItem> items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // With a header, layout positions run one ahead of the item list. Example: header shown,
        // visible positions 0 to 5 become items 0 to 4. Position 0 is the header itself, so the
        // first index is clamped to 0.
        if (adapter.getHeaderView() != null) {
            firstPosition = Math.max(firstPosition - 1, 0);
            lastPosition --;
        }
        // Returns when no row is visible, that is -1 positions, or first above last after the
        // header shift. It also returns when the last position lies past the items, such as a
        // footer row.
        if (firstPosition < 0 || firstPosition > lastPosition || lastPosition >= items.size()) {
            return;
        }

        QueryParams params = new QueryParams();
        while (firstPosition <= lastPosition) {
            // 添加股票
            StockBase stockBase = items.get(firstPosition).stock;
            // Rows without a stock add no field, so a screen of such rows sends no request.
            if (stockBase != null) {
                params.addField(stockBase.market, stockBase.code);
            }
            firstPosition++;
        }
        params.setIds(new int[]{7, 6});

        if (params.getFieldCount() == 0) {
            return;
        }
        dataManager.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // A failed quote response leaves the earlier cached quotes in place.
                if (dataSet.isSuccess()) {
                    // 更新到列表中
                    adapter.updateStockInfo(dataSet.getStocks());
                }
            }
        });
    }

    /**
     * All quote requests share id 0, so this stops whichever one is pending.
     */
    private void cancelRequest() {
        dataManager.cancel(0);
    }

    /**
     * 清空列表并重新加载
     */
    @Override
    public void onPageShow() {
        // adapter is null before initView. Clearing it also drops the quote cache. When not
        // resumed, the empty list is reloaded later by onResume2 or loadData(1).
        if (adapter != null) {
            adapter.setItems(null);
        }
        if (isResumedState()) {
            loadNotices(false);
        }
    }

    /**
     * 列表为空时重新加载
     */
    public void onResume2() {
        // Only reloads when no rows are loaded, so a filled list keeps its scroll position and
        // data.
        if (isResumedState() && adapter.getRealItemCount() == 0) {
            loadNotices(false);
        }
    }


    /**
     * 显示列表
     */
    protected void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        // Only category 4 shows the footer. Its settings button opens the regulatory info page
        // through onClick.
        if (category == 4) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示空内容
     */
    protected void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.notice_empty_text));
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误
     */
    protected void showNetworkError() {
        refreshLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        // The retry button switches to the loading view and reloads from the start.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequest();
                showLoading();
                loadNotices(false);
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示载入等待
     */
    protected void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空内容(需要登录)
     */
    protected void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.showWithDescription(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.notice_login_title), getString(StringRes.notice_login_button));
        // The button opens the login page. This method shows the prompt but does not reload after
        // sign-in.
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLogin(getContext());
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.notice_footer_setting) {
            AppRouter.openRegulatoryInfo(getContext(), null);
        }
    }

    /**
     * One list row. The item and stock from the last bind are kept so that clicks act on the row's
     * current data after recycling.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewGroup container;
        private TextView timeText;
        private ImageView timeIcon;
        private ImageView typeIcon;
        private View divider;
        private ViewGroup titleContainer;
        private TextView nameText;
        private TextView titleText;
        private TextView contentText;

        private TextView stockNameText;
        private TextView priceText;
        private TextView changeText;
        private View actionView;
        private TextView tagText;

        private TrendItem item;

        private StockBase stock;

        /**
         * Standard View Holder pattern the constructor is called
         * when need to create a new row
         */
        public NoticeViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(IdRes.notice_date_layout);
            timeText = (TextView) itemView.findViewById(IdRes.notice_date_text);
            timeIcon = (ImageView) itemView.findViewById(IdRes.notice_today_icon);
            typeIcon = (ImageView) itemView.findViewById(IdRes.notice_type_icon);
            divider = itemView.findViewById(IdRes.notice_line);
            titleContainer = (ViewGroup) itemView.findViewById(IdRes.notice_content_layout);
            nameText = (TextView) itemView.findViewById(IdRes.notice_time_text);
            titleText = (TextView) itemView.findViewById(IdRes.notice_title_text);
            contentText = (TextView) itemView.findViewById(IdRes.notice_label_text);
            stockNameText = (TextView) itemView.findViewById(IdRes.notice_stock_name);
            priceText = (TextView) itemView.findViewById(IdRes.notice_stock_price);
            changeText = (TextView) itemView.findViewById(IdRes.notice_stock_change);
            actionView = itemView.findViewById(IdRes.notice_stock_action);
            tagText = (TextView) itemView.findViewById(IdRes.notice_content_text);

            actionView.setOnClickListener(this);
        }

        /**
         * The first row's time gets its own color. The quote is looked up in stockMap by the same
         * market-and-code key that updateStockInfo stores. Until a quote is cached, price and
         * change stay hidden.
         */
        private void bindContent(Context context, TrendItem item, int position, SparseArray<StockData> stockMap) {
            nameText.setText(item == null || item.time == 0 ? "-" : DateFormats.formatTime(item.time));
            if (position == 0) {
                nameText.setTextColor(ResourceUtils.getColor(context, ResourceIds.notice_time_first_color));
            } else {
                nameText.setTextColor(ResourceUtils.getColor(context, ResourceIds.notice_time_color));
            }
            titleText.setText(item == null || TextUtils.isEmpty(item.appTitle) ? "-" : item.appTitle);
            SettingItemFactory.bindLabel(context, contentText, item);
            
            StockData stockData = null;
            // Uses the stock field that bind set, not the item parameter, so the stock name click
            // and the quote lookup follow the same stock.
            if (stock == null) {
                stockNameText.setText("-");
                stockNameText.setOnClickListener(null);
            } else {
                stockNameText.setText(TextUtils.isEmpty(stock.name) ? "-" : stock.name);
                stockNameText.setOnClickListener(this);
                stockData = stockMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            }
            if (stockData == null) {
                priceText.setVisibility(View.GONE);
                changeText.setVisibility(View.GONE);
            } else {
                priceText.setText(QuoteStyles.formatValue(stockData.nowPrice, stockData.precision));
                changeText.setText(QuoteFormatter.formatChangeRate(stockData.changeRatio, stockData.change));
                int color = QuoteStyles.getColorByValue(context, stockData.change);
                priceText.setTextColor(color);
                changeText.setTextColor(color);
                priceText.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
            }

            // The alarm-history action appears only in the unfiltered list, and only on rows that
            // have a stock.
            if (filter == null && stock != null) {
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.GONE);
            }
            tagText.setText(item == null || TextUtils.isEmpty(item.msg) ? "-" : item.msg);
            // Rows without a url lose their click listener and are also marked non-clickable.
            // setOnClickListener leaves a recycled view clickable even when passed null.
            if (item != null && !TextUtils.isEmpty(item.url)) {
                titleContainer.setOnClickListener(this);
            } else {
                titleContainer.setOnClickListener(null);
                titleContainer.setClickable(false);
            }
        }

        /**
         * Shows the date bar only on an item marked firstOfDay. It reads today (with the icon),
         * yesterday, or a formatted date.
         */
        private void bindTime(TrendItem item) {
            if (item == null || !item.firstOfDay) {
                container.setVisibility(View.GONE);
            } else {
                long now = System.currentTimeMillis();
                // 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int. Yesterday is
                // tested as the same day as now minus that span.
                long oneDay = 24 * 3600 * 1000;
                if (DateFormats.isSameDay(item.time, now)) {
                    timeText.setText(StringRes.notice_today);
                    timeIcon.setVisibility(View.VISIBLE);
                } else if (DateFormats.isSameDay(item.time, now - oneDay)) {
                    timeText.setText(StringRes.notice_yesterday);
                    timeIcon.setVisibility(View.GONE);
                } else {
                    timeText.setText(DateFormats.formatDate(item.time));
                    timeIcon.setVisibility(View.GONE);
                }
                container.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The top row uses the highlighted icon and line color; every other row uses the normal
         * ones.
         */
        private void bindType(Context context, int position) {
            if (position == 0) {
                typeIcon.setImageResource(DrawableIds.notice_type_icon_first);
                divider.setBackgroundColor(ResourceUtils.getColor(context, ResourceIds.notice_line_first_color));
            } else {
                typeIcon.setImageResource(DrawableIds.notice_type_icon);
                divider.setBackgroundColor(ResourceUtils.getColor(context, ResourceIds.notice_line_color));
            }
        }

        /**
         * item and stock are stored before binding, because bindContent and onClick read the stock
         * field rather than a parameter.
         */
        public void bind(TrendItem item, int position, SparseArray<StockData> stockMap) {
            this.item = item;
            this.stock = item == null ? null : item.stock;

            Context context = itemView.getContext();
            bindTime(item);
            bindType(context, position);
            bindContent(context, item, position, stockMap);
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            int vId = v.getId();
            // Each clickable view is told apart by id. The url, stock name and action clicks all
            // use the values stored by the last bind.
            if (vId == IdRes.notice_content_layout) {
                if (item != null) {
                    SchemeUrlHandler.openUrl(context, item.url);
                }
            } else if (vId == IdRes.notice_stock_name) {
                if (stock != null) {
                    AppRouter.openStock(context, stock.market, stock.code);
                }
            } else if (vId == IdRes.notice_stock_action) {
                if (stock != null) {
                    AppRouter.openStockAlarmHistory(context, stock.market, stock.code, stock.name, null);
                }
            }
        }
    }

    /**
     * Holds the rows, a quote cache keyed by market and code, and a header inflated once. setItems
     * clears the cache but appends keep it. The header is attached only when the newest row is not
     * from today.
     */
    private class NoticeAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        private List<TrendItem> items = new ArrayList<>();
        private SparseArray<StockData> stockMap = new SparseArray<>();
        private View headerView2;

        public NoticeAdapter(Context context, RecyclerView recyclerView) {
            headerView2 = LayoutInflater.from(context).inflate(LayoutRes.notice_list_header, recyclerView, false);
        }

        /**
         * Removes the header, then adds it back only when the first row exists and its time is not
         * today. An empty list or a null first row gets no header.
         */
        private void updateHeader() {
            setHeaderView(null);
            // 更新Header View
            if (!items.isEmpty()) {
                TrendItem item = items.get(0);
                if (item != null) {
                    if (!DateFormats.isSameDay(System.currentTimeMillis(), item.time)) {
                        setHeaderView(headerView2);
                    }
                }
            }
        }

        /**
         * Marks each row whose day differs from the previous non-null row. Example: times today
         * 10:00, today 09:00, yesterday 20:00 give true, false, true. lastDay starts at 0 for the
         * first row.
         */
        private void updateRiseFlags() {
            long lastDay = 0;
            for (TrendItem item : items) {
                if (item == null) {
                    continue;
                }

                item.firstOfDay = !DateFormats.isSameDay(lastDay, item.time);
                lastDay = item.time;
            }
        }

        @Override
        public int getRealItemCount() {
            return items.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NoticeViewHolder) holder).bind(items.get(position), position, stockMap);
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            return new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.notice_list_item, parent, false));
        }

        public List<TrendItem> getItems() {
            return items;
        }

        /**
         * Time of the last row, which is the cursor for loading older items. It is 0 when the list
         * is empty, the same value a full reload sends, but the result is still appended.
         */
        public long getLastTime() {
            if (items.isEmpty()) {
                return 0;
            }
            return items.get(items.size() - 1).time;
        }

        /**
         * Cached quotes are kept when appending. Day flags and the header are recomputed over the
         * whole list.
         */
        public void appendItems(List<TrendItem> newItems) {
            if (newItems != null) {
                items.addAll(newItems);
            }
            updateRiseFlags();
            updateHeader();
            notifyDataSetChanged();
        }

        /**
         * Replaces all rows and clears the quote cache, so stale prices never show on new rows.
         * null gives an empty list.
         */
        public void setItems(List<TrendItem> newItems) {
            items.clear();
            stockMap.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            updateRiseFlags();
            updateHeader();
            notifyDataSetChanged();
        }

        /**
         * Merges quotes into the cache, replacing entries with the same key, then redraws. A null
         * list changes nothing and skips the redraw.
         */
        public void updateStockInfo(List<StockData> datas) {
            if (datas != null) {
                for (StockData data : datas) {
                    // 股票信息
                    if (data != null) {
                        stockMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reserves and paints a divider of fixed height only under the last item row, not under the
     * header.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;
        private int dividerHeight;

        DividerDecoration(Context context) {
            Resources resources = context.getResources();
            dividerHeight = resources.getDimensionPixelSize(DimenRes.notice_divider_height);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ResourceUtils.getColor(context, ResourceIds.notice_divider_color));
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter.getRealItemCount() == 0) {
                return;
            }
            if (view.getVisibility() == View.GONE)
                return;
            int position = parent.getChildAdapterPosition(view);
            // With a header, adapter positions shift by one, so the last item sits at realCount -
            // 1 + 1. Example: 10 items with a header puts it at position 10.
            int offset = adapter.getHeaderView() == null ? 0 : 1;
            outRect.set(0, 0, 0, position == adapter.getRealItemCount() - 1 + offset ? dividerHeight : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (adapter.getRealItemCount() == 0) {
                return;
            }
            int leftPadding = parent.getPaddingLeft();
            // This is the x of the right edge inside the padding, used as the divider's right
            // bound.
            int rightPadding = parent.getMeasuredWidth() - parent.getPaddingRight();
            int count = parent.getChildCount();
            int offset = adapter.getHeaderView() == null ? 0 : 1;
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.GONE)
                    continue;
                int position = parent.getChildAdapterPosition(child);
                // Only the last item row gets a divider, matching the offset reserved in
                // getItemOffsets.
                if (position != adapter.getRealItemCount() - 1 + offset) {
                    continue;
                }
                // Paints into the space that getItemOffsets reserved below the child.
                int top = child.getBottom();
                int bottom = top + dividerHeight;
                c.drawRect(leftPadding, top, rightPadding, bottom, dividerPaint);
            }
        }
    }

    /**
     * Any non-idle state sets scrolling and cancels the pending quote request. Idle clears the
     * flag before loading, because loadVisibleStockInfo returns while scrolling is true.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Scroller finished
                scrolling = false;
                loadVisibleStockInfo();
            } else {
                // Touch scrolling / Fling
                scrolling = true;
                cancelRequest();
            }
        }

    };
}
