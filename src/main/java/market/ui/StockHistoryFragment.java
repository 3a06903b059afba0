/*
 * Combines an intraday trend chart in a list header with a paged list of item lists, plus a date
 * picker and a filter popup. loadData with flag 1 loads the trend and fetches the first page only
 * if the list is empty, while flag 2 cancels the trend requests and reloads both. List pages are
 * requested with the filter type, an offset and the picked date key. The first page replaces the
 * list and later pages are appended. When the list changes or scrolling stops, quotes for the
 * visible rows are requested under the indicator id and cached in the adapter, and any scroll
 * movement cancels that request. Every callback returns early unless the fragment is resumed.
 */
package market.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.FilterPopup;
import app.market.ui2.MarketPanelAdapter;
import app.fields.QuoteListUtils;
import app.res.DimenRes;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.ScreenUtils;
import chart.PriceChart2;
import model2.Curve;
import model2.ItemList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StockHistoryFragment extends BaseFragment implements View.OnClickListener, FilterPopup.FilterListener, DatePickerDialog.OnDateSetListener {
    private MarketRequester loader;

    private MarketPanelAdapter adapter;
    private LinearLayoutManager layoutManager;
    private UPMarketUIStockTrendView trendView;
    private TextView dateText;
    private TextView filterText;

    private FilterPopup filterPopup;
    /**
     * initView fixes these values to market 1, code "000001" and dataType 2; the chart and both
     * trend requests read them.
     */
    private StockData requestParams = new StockData();
    /**
     * Curves merged across trend responses; the point count of the last curve sets the start of
     * the next trend request.
     */
    private List<Curve> items;
    private int filterType = 0;
    /**
     * Used by updateRefreshMode to decide whether pull-from-start is offered.
     */
    private boolean refreshEnabled = true;
    /**
     * While true, refreshIndicators sends nothing.
     */
    private boolean scrolling = false;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Quotes are requested once, when the list comes to rest; any other scroll state
            // cancels a pending quote request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                refreshIndicators();
            } else {
                scrolling = true;
                cancelIndicatorRequests();
            }
        }
    };

    /**
     * Stays 0 until a date is picked. loadHistoryPage sends it as the limit, so list requests
     * before any pick carry 0.
     */
    private int tradeDate = 0;
	private int pickedDate = 0;
    /**
     * Starts as the current time and then holds the last picked date; it seeds the picker and lets
     * onDateSet ignore a pick that changes nothing.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Passing false turns off pull-down refresh, but pull-up paging stays available once the list
     * has items.
     */
    public static StockHistoryFragment newInstance(boolean refreshEnabled) {
        StockHistoryFragment f = new StockHistoryFragment();
        f.refreshEnabled = refreshEnabled;
        return f;
    }

    @Override
    public int getLayoutId() {
        return app.res.LayoutRes.stockHistoryFragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(app.res.StringRes.stockHistoryTitle);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        Resources resources = getResources();
        UPPullToRefreshRecyclerView refreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(app.res.IdRes.historyList);
        setRefreshView(refreshView);
        RecyclerView recyclerView = refreshView.getRefreshableView();

        adapter = new MarketPanelAdapter();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mScrollListener);
        // The adapter is still empty here, so the mode set is PULL_FROM_START or DISABLED.
        updateRefreshMode();

        View headerView = LayoutInflater.from(context).inflate(app.res.LayoutRes.stockHistoryHeader, recyclerView, false);
        // The header takes adapter position 0, which getVisibleItems skips when it maps positions
        // to data items.
        adapter.setHeaderView(headerView);
        trendView = (UPMarketUIStockTrendView) headerView.findViewById(app.res.IdRes.historyTrend);
        dateText = (TextView) headerView.findViewById(app.res.IdRes.historyDate);
        dateText.setOnClickListener(this);
        filterText = (TextView) headerView.findViewById(app.res.IdRes.historyFilter);
        filterText.setOnClickListener(this);

        requestParams.market = 1;
        requestParams.code = "000001";
        requestParams.dataType = 2;
        trendView.setRenders(new PriceChart2(context, trendView));
        trendView.setData(requestParams);

        // The chart area spans the full screen width, and its height is the header height minus
        // the header offset.
        Rect r = new Rect(0, 0, ScreenUtils.getScreenWidth(context), resources.getDimensionPixelSize(DimenRes.trendHeaderHeight) - resources.getDimensionPixelSize(DimenRes.trendHeaderOffset));
        trendView.setRects(0, r, null, null);
        loader = new MarketRequester(context, 5000);
    }

    @Override
    public void loadData(int flag) {
        // Flag 1 keeps an existing list and fetches page 0 only when there is none; flag 2 cancels
        // the trend requests and reloads the list from offset 0.
        if(flag== 1){
            loadTrendData();
            if(adapter.hasNoItems()) {
                loadHistoryPage(0);
            }
        } else if(flag==2){
            cancelAllRequests();
            loadTrendData();
            loadHistoryPage(0);
        }
    }

    @Override
    public void onPauseHook() {
        cancelAllRequests();
        cancelIndicatorRequests();
        dismissPopup();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int vid = v.getId();
        if (vid == app.res.IdRes.historyDate) {
            showDatePicker(context);
        }  else if (vid == app.res.IdRes.historyFilter) {
            showFilterPopup(v);
        }
    }

    /**
     * The number of data items held is used as the offset of the next page.
     */
    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // For example, with 40 items held, the next page is requested from offset 40.
        loadHistoryPage(adapter.getItems().size());
    }

    public void onRetry() {
        // The first page is reloaded only while resumed and only when the footer is showing, which
        // happens after a failed list request.
        if (isResumedState()) {
            if (adapter.isShowFooter()) {
                loadHistoryPage(0);
            }
        }
    }

    /**
     * The start moves with offset while the end is always 20; offset 0 replaces the list, and any
     * other offset appends to it.
     */
    private void loadHistoryPage(int offset){
        QueryParams params = new QueryParams();
        params.setSingleId(filterType);
        params.setStart(offset);
        params.setEnd(20);
        params.setLimit(tradeDate);
        MarketApi.requestBlockChanges(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    adapter.setShowFooter(false);
                    // The rows about to change make any pending quote request outdated, so it is
                    // cancelled; refreshIndicators re-requests quotes after the update.
                    cancelIndicatorRequests();
                    List<ItemList> items = dataSet.getItemLists();
                    if (offset == 0) {
                        adapter.setItems(items);
                    } else {
                        adapter.appendItems(items);
                    }
                    updateRefreshMode();
                    refreshIndicators();
                } else {
                    // On failure the current items are kept and the footer appears, which enables
                    // onRetry; finishRefresh ends the pull gesture in both cases.
                    adapter.setShowFooter(true);
                    adapter.notifyDataSetChanged();
                }
                finishRefresh();
            }
        });
    }

    @Override
    public void onSelected(int type, String text) {
        // A new filter makes the old pages invalid, so the list restarts from offset 0.
        filterType = type;
        filterText.setText(text);
        loadHistoryPage(0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Picking the date already stored in calendar does nothing; before the first pick that
        // date is today, so picking today leaves tradeDate at 0.
        if (calendar.get(Calendar.YEAR) != year
                || calendar.get(Calendar.MONTH) != monthOfYear
                || calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            // Only year, month and day are set on a fresh instance, so the stored time keeps the
            // current time of day, and formatDateMinute shows it.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            long time = c.getTimeInMillis();
            // The date key becomes the limit sent by every later list request.
            tradeDate=pickedDate = AppUtils.timeMillisToDateKey(time);
            setDate(time);
            cancelIndicatorRequests();
            loadHistoryPage(0);
        }
    }

    @Override
    public void onShow() {
        filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, app.res.DrawableIds.filterArrowOpen, 0);
    }

    @Override
    public void onDismiss() {
        filterText.setCompoundDrawablesWithIntrinsicBounds(0,0,app.res.DrawableIds.filterArrowClosed,0);
    }

    /**
     * Builds one field per visible row plus one per non-null entry of that row, and sends nothing
     * while scrolling or when no field was added.
     */
    private void refreshIndicators() {
        cancelIndicatorRequests();
        if (scrolling) {
            return;
        }
        List<ItemList> items = getVisibleItems();
        if (items == null) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (ItemList item : items) {
            params.addField(item.count, item.label);
            ItemList.ListEntry[] childItems = item.entries;
            if (childItems != null && childItems.length > 0) {
                for (ItemList.ListEntry childItem : childItems) {
                    if (childItem != null) {
                        params.addField(childItem.market, childItem.code);
                    }
                }
            }
        }
        if (params.getFieldCount() == 0) {
            return;
        }
        loader.requestOptStockHqEx(LOAD_INDICATOR_REQUEST_ID, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // Only successful quote responses reach the adapter's cache; failures leave
                    // the cached quotes as they were.
                    adapter.cacheQuotes(dataSet.getStocks());
                }
            }
        });
    }

    private void loadTrendData() {
        QueryParams params = new QueryParams(requestParams.market, requestParams.code);
        // The start is the index of the last point already held, or 0 when no curves have been
        // received yet.
        params.setStart(getLastItemIndex(items));
        params.setLimit(0);
        loader.requestMinuteData(LOAD_TREND_REQUEST_ID, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
				if (dataSet.isSuccess()) {
					// After merging, the start stored for this request id moves to the new last
					// index.
					items = QuoteListUtils.mergeTradingDays(items, dataSet.getCurves(), 1);
					trendView.setMarkerList(1, items);
					loader.updateStart(LOAD_TREND_REQUEST_ID, getLastItemIndex(items));
				}
            }
        });
        QueryParams historyParams = new QueryParams();
        historyParams.setLimit(0);
        // A second request runs under the history id; cancelAllRequests cancels it together with
        // the trend request.
        loader.requestLeadBlock(LOAD_HISTORY_REQUEST_ID, historyParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
				if (dataSet.isSuccess()) {
					trendView.setValueAt(0, dataSet.getPairs());
				}
            }
        });
    }

    private List<ItemList> getVisibleItems() {
        List<ItemList> dataItems = adapter.getItems();
        if (dataItems.isEmpty()) {
            return null;
        }
        List<ItemList> items = new ArrayList<>();
        // Layout positions include the header; for example, first 0 and last 5 skip the header and
        // collect data items 0 to 4.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition != RecyclerView.NO_POSITION && lastPosition != RecyclerView.NO_POSITION) {
            for (int position = firstPosition; position <= lastPosition; ++position) {
                if (!adapter.isHeaderPosition(position)) {
                    // the header view occupies adapter position 0
                    int dataPosition = position - 1;
                    // The bounds check drops positions that have no matching data item in the
                    // list.
                    if (dataPosition >= 0 && dataPosition < dataItems.size()) {
                        items.add(dataItems.get(dataPosition));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Returns the last point index of the last curve; for example, 241 points give 240, and a
     * missing or empty list gives 0.
     */
    private int getLastItemIndex(List<Curve> items) {
        if (items != null && !items.isEmpty()) {
            Curve item = items.get(items.size() - 1);
            if (item.points != null && item.points.length > 0) {
                return item.points.length - 1;
            }
        }
        return 0;
    }

    private void showDatePicker(Context context) {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final long currentTimeMillis = System.currentTimeMillis();
        // Capping at the current time keeps future days out of the picker.
        AppUtils.setMaxDateCompat(datePickerDialog.getDatePicker(), currentTimeMillis);
        datePickerDialog.show();
    }

    private void showFilterPopup(View popupView) {
        // The popup is created once with the filter type current at that time; later choices
        // arrive through onSelected.
        if (filterPopup == null) {
            filterPopup = new FilterPopup(getContext(), filterType);
            filterPopup.setMode(0);
        }
        if (!filterPopup.isShowing()) {
            filterPopup.showBelow(popupView, this);
        }
    }

    private void dismissPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    private void cancelIndicatorRequests() {
        loader.cancel(LOAD_INDICATOR_REQUEST_ID);
    }

    private void cancelAllRequests() {
        loader.cancel(LOAD_TREND_REQUEST_ID);
        loader.cancel(LOAD_HISTORY_REQUEST_ID);
    }

    private void setDate(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        dateText.setText(AppUtils.formatDateMinute(timeMillis));
    }

    private void updateRefreshMode() {
        // An empty list allows only pull-from-start, or nothing when refresh is off; a filled list
        // also allows pull-from-end, so paging works even with refresh turned off.
        if (adapter.hasNoItems()) {
            refreshView.setMode(refreshEnabled ? UPPullToRefreshBase.Mode.PULL_FROM_START : UPPullToRefreshBase.Mode.DISABLED);
        } else {
            refreshView.setMode(refreshEnabled ? UPPullToRefreshBase.Mode.BOTH : UPPullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * Ids must stay distinct because each cancel call targets exactly one of them.
     */
    private static final int LOAD_TREND_REQUEST_ID = 0;
    private static final int LOAD_HISTORY_REQUEST_ID = 1;
    private static final int LOAD_INDICATOR_REQUEST_ID = 2;
}
