/*
 * Base for the market list pages: it builds a table with a fixed name column and sortable column
 * headers, shows lists of rows in it, and fetches quotes to fill row objects. Subclasses supply
 * the titles, column widths, cell binding and sort. initView must run before any data is set,
 * since it creates the headers and looks up the list view that every later step uses. Rows enter
 * through setDataList, which sorts them (unless the subclass sorts by request), builds a parallel
 * StockItem list for opening a stock by row position, and picks the empty, error or list view.
 * Header clicks change mSortColumnIndex and mSortType and then re-sort or re-request; rows that
 * arrive while the list is scrolling are held and applied once it comes to rest.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketFixedColumnAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.l2.model.MarketL2StockItem;
import com.velrodor.market.view.MarketFixedColumnView;
import com.velrodor.sdk.market.data.MarketCodeData;
import com.velrodor.sdk.market.data.MarketEntryData;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MarketL2BaseFragment<T> extends MarketBaseFragment implements MarketFixedColumnAdapter.BindCallback<T>, MarketFixedColumnView.OnItemClickListener<T> {

    /** The key under which newInstance keeps a page's type in its arguments, which a re-created page gets back. */
    static final String ARG_TYPE = "type";

    /** Arguments holding the type; a page's onCreate reads it back through typeArgument. */
    static Bundle typeArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        return args;
    }

    /** The type kept in the arguments, or fallback when there are none. */
    int typeArgument(int fallback) {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_TYPE, fallback) : fallback;
    }
    /**
     * The table widget, looked up in initView; every method that touches it assumes initView has
     * already run.
     */
    protected MarketFixedColumnView<T> mListView;
    private ProgressBar mProgressBar;
    private UPEmptyView mEmptyView;

    /**
     * Header views indexed by column; each view's tag holds the same index for
     * mTitleOnClickListener.
     */
    private View[] mTitleViews;
    /**
     * Column currently sorted on; mSortType is its direction, 2 descending and 1 ascending, while
     * 0 only selects the neutral icon for a header that is not sorted.
     */
    protected int mSortColumnIndex;
    private TextView mSortColumnView;
    protected int mSortType = 2;
    /**
     * Rows last given to setDataList, kept so header clicks, refreshSort and the deferred update
     * after scrolling can re-sort or re-show them.
     */
    private List<T> mDataList;
    /**
     * One StockItem per row in the same order as the displayed rows, so a clicked position indexes
     * straight into it; rebuilt whenever rows are set or re-sorted.
     */
    private ArrayList<StockItem> mMarketDataList;
    /**
     * Titles from getListTitles; index 0 is the fixed column, and titles from index 1 also serve
     * as tags that locate each cell in a row.
     */
    private String[] mListTitles;
    /**
     * Pixel sizes read in initView for subclasses to use when styling cells.
     */
    protected int mLargerTextSize;
    protected int mMiddleTextSize;
    protected int mSmallerTextSize;
    /**
     * Set by a subclass while its request is in flight so a second refresh is not started on top
     * of it.
     */
    boolean mIsRequesting;
    /**
     * True when rows arrived during a scroll and still have to be shown once scrolling stops.
     */
    private boolean mShouldLayout;
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_l2_common_fragment;
    }

    @Override
    public void initView(View view) {
        // The defaults must be read before the headers are built, because onCreateTitleView checks
        // them to mark the sorted column; getSortType returns the field itself, so mSortType stays
        // 2 unless a subclass overrides it.
        mSortColumnIndex = getDefaultSortColumnIndex();
        mSortType = getSortType();

        mProgressBar = (ProgressBar) view.findViewById(R.id.up_market_progress_bar);
        mEmptyView = (UPEmptyView) view.findViewById(R.id.up_market_empty_view);
        mListView = (MarketFixedColumnView) view.findViewById(R.id.up_market_list_view);

        mListView.setMaskVisible(isMaskEnable());
        mListView.setOnItemClickListener(this, this);
        mListView.getRefreshView().setOnRefreshListener(this);
        if (mEmptyView != null) {
            mListView.getRefreshView().setEmptyView(mEmptyView);
        }
        // Shows whatever rows are already held, which is null on a first creation.
        mListView.setData(mDataList);
        mListTitles = getListTitles();
        initColumnTitleView();
        setEnablePullToRefresh(true);

        Resources res = getResources();
        mLargerTextSize = res.getDimensionPixelSize(R.dimen.up_market_fixed_column_larger_text_size);
        mSmallerTextSize = res.getDimensionPixelSize(R.dimen.up_market_fixed_column_smaller_text_size);
        mMiddleTextSize = res.getDimensionPixelSize(R.dimen.up_market_fixed_column_middle_text_size);
        // Tracking the scroll state lets setDataList defer layout while the user is scrolling.
        mListView.getRefreshView().getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                // Apply data that arrived while the list was scrolling
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mShouldLayout) {
                    setDataList(mDataList);
                }
            }
        });
    }

    public void setEnablePullToRefresh(boolean enable) {
        if (enable) {
            mListView.getRefreshView().setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.getRefreshView().setMode(UPPullToRefreshBase.Mode.DISABLED);
        }
        // Nested scrolling is turned on only when pull-to-refresh is off.
        mListView.getRefreshView().setEnableNestedScroll(!enable);
    }

    public boolean isMaskEnable() {
        return true;
    }

    @Override
    public void stopRefreshData() {}

    /**
     * Builds one header per title; only columns from 1 on get the click listener, so the fixed
     * name column cannot be sorted.
     */
    private void initColumnTitleView() {
        final int length = mListTitles.length;
        mTitleViews = new View[length];
        ViewGroup.LayoutParams[] lps = new ViewGroup.LayoutParams[length];
        for (int i = 0; i < length; i++) {
            View view = onCreateTitleView(i, mListTitles[i]);
            if (i > 0) {
                view.setOnClickListener(mTitleOnClickListener);
            }
            // The tag carries the column index back to mTitleOnClickListener.
            view.setTag(i);
            lps[i] = getTitleLayoutParams(i);
            mTitleViews[i] = view;
        }
        mListView.setTitleViews(mTitleViews, lps, 1);
    }

    /**
     * Column 0 is left aligned with item padding and no icon; the header at mSortColumnIndex gets
     * the icon for mSortType and is remembered so a later click can reset it.
     */
    public View onCreateTitleView(int position, String title) {
        TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.up_market_l2_title_view, null);
        titleView.setText(title);
        if (position == 0) {
            int paddingLeft = getResources().getDimensionPixelSize(R.dimen.up_market_base_item_padding);
            titleView.setPadding(paddingLeft, 0, 0, 0);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (position == mSortColumnIndex) {
            mSortColumnView = titleView;
            Drawable d = getSortDrawable(mSortType);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
        return titleView;
    }

    /**
     * Returns null before initView has built the headers or when index is out of range.
     */
    public View getTitleViewAt(int index) {
        if (mTitleViews != null && index >= 0 && index < mTitleViews.length) {
            return mTitleViews[index];
        }
        return null;
    }

    public abstract ViewGroup.LayoutParams getTitleLayoutParams(int position);

    @Override
    public View onCreateFixedView(Context context) {
        View fixView = LayoutInflater.from(getContext()).inflate(R.layout.up_market_l2_column_name_view, null);
        fixView.setLayoutParams(getTitleLayoutParams(0));
        ((TextView) fixView.findViewById(R.id.up_market_name)).setTag("name");
        ((TextView) fixView.findViewById(R.id.up_market_code)).setTag("code");
        return fixView;
    }

    @Override
    public View onCreateOtherView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        final int length = mListTitles.length;
        for (int i = 1; i < length; i++) {
            View itemView = onCreateView(context, linearLayout, i);
            itemView.setTag(mListTitles[i]);
            linearLayout.addView(itemView, getTitleLayoutParams(i));
        }
        return linearLayout;
    }

    /**
     * Default cell is a single inflated text view; subclasses may restyle it per position.
     */
    public View onCreateView(Context context, ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.up_market_l2_column_text_view, parent, false);
        return view;
    }

    @Override
    public void onBindFixedView(View fixedView, T value) {
        updateFixedView(((TextView) fixedView.findViewWithTag("name")), ((TextView) fixedView.findViewWithTag("code")), value);
    }

    @Override
    public void onBindOtherView(View otherView, T value) {
        // Each cell is found by its title tag, so titles from index 1 must be distinct, as
        // findViewWithTag returns the first match.
        final int length = mListTitles.length;
        for (int i = 1; i < length; i++) {
            updateView(otherView.findViewWithTag(mListTitles[i]), i, value);
        }
    }

    @Override
    public void onItemClick(List<T> list, int position) {
        MarketNavigator.startStockActivity(getContext(), mMarketDataList, position);
    }

    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The new direction is computed before mSortColumnIndex changes, since sortType
            // compares the old column with the clicked one. Sorted on column 2 descending:
            // clicking column 3 gives 2 (descending), clicking it again gives 1, and a third click
            // gives 2 again.
            final int viewId = (Integer) v.getTag();
            TextView oldView = mSortColumnView;
            TextView newView = (TextView) v;
            int oldSortColumnIndex = mSortColumnIndex;
            mSortType = sortType(oldSortColumnIndex, viewId, mSortType);
            // A different column was clicked, so the previous header falls back to the neutral
            // icon.
            if (oldSortColumnIndex != viewId && oldView != null) {
                oldView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortDrawable(0), null);
            }
            newView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortDrawable(mSortType), null);
            mSortColumnView = newView;
            mSortColumnIndex = viewId;
            // Either the subclass re-requests rows sorted by the request, or the held rows are
            // sorted here and the StockItem list is rebuilt to match before they are shown again.
            if (sortDataByRefreshData()) {
                startRefreshData(0);
            } else {
                sortData(mDataList, mSortColumnIndex, mSortType);
                sortMarketData(mDataList);
                mListView.setData(mDataList);
            }
        }
    };

    public int getSortColumnIndex() {
        return mSortColumnIndex;
    }

    public int getSortType() {
        return mSortType;
    }

    protected List<T> getDataList() {
        return mDataList;
    }

    public int getDefaultSortColumnIndex() {
        return 2;
    }

    /**
     * Reapplies the current column and direction to the header icon and the held rows; does
     * nothing until the headers exist.
     */
    protected void refreshSort() {
        if (mSortColumnView != null) {
            mSortColumnView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortDrawable(mSortType), null);
            sortData(mDataList, mSortColumnIndex, mSortType);
            sortMarketData(mDataList);
            mListView.setData(mDataList);
        }
    }

    /**
     * Maps a sort type to its header icon: 2 descending, 1 ascending, any other value the neutral
     * icon.
     */
    private Drawable getSortDrawable(int type) {
        Context context = getContext();
        if (type == 2) {
            return ContextCompat.getDrawable(context, R.drawable.up_market_icon_sort_descend);
        } else if (type == 1) {
            return ContextCompat.getDrawable(context, R.drawable.up_market_icon_sort_ascend);
        }
        return ContextCompat.getDrawable(context, R.drawable.up_market_icon_sort_none);
    }

    // Same column clicked while descending (2) switches to ascending (1); anything else sorts descending
    protected int sortType(int oldSortColumnIndex, int newSortColumnIndex, int oldSortType) {
        return (oldSortColumnIndex == newSortColumnIndex && oldSortType == 2) ? 1 : 2;
    }

    public abstract void updateFixedView(TextView nameView, TextView codeView, T t);

    public abstract void updateView(View view, int position, T t);

    /**
     * Must sort list in place by the column at offset in direction type (2 descending, 1
     * ascending); callers then display that same list object.
     */
    public abstract void sortData(List<T> list, int offset, int type);

    /**
     * Read once in initView; the array length sets the number of columns.
     */
    public abstract String[] getListTitles();

    /**
     * When true, a header click starts a new request and setDataList skips sortData.
     */
    public boolean sortDataByRefreshData() {
        return false;
    }

    /**
     * Copies setCode and code from the three known row types into stockItem; a value of any other
     * type leaves it unchanged.
     */
    public void updateMarketData(T value, StockItem stockItem) {
        if (value instanceof MarketL2StockItem) {
            MarketL2StockItem item = (MarketL2StockItem) value;
            stockItem.setCode = item.setCode;
            stockItem.code = item.code;
        } else if (value instanceof MarketCodeData) {
            MarketCodeData item = (MarketCodeData) value;
            stockItem.setCode = item.setCode;
            stockItem.code = item.code;
        } else if (value instanceof MarketEntryData) {
            MarketEntryData item = (MarketEntryData) value;
            stockItem.setCode = item.setCode;
            stockItem.code = item.code;
        }
    }

    /**
     * A row that already is a StockItem is reused as it is; others get a new StockItem filled by
     * updateMarketData. A null or empty list leaves mMarketDataList as it was.
     */
    private void sortMarketData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mMarketDataList = new ArrayList<>(list.size());
            for (T value: list) {
                StockItem sortItem;

                if (value instanceof StockItem) {
                    sortItem = (StockItem) value;
                } else {
                    StockItem item = new StockItem();
                    updateMarketData(value, item);
                    sortItem = item;
                }
                mMarketDataList.add(sortItem);
            }
        }
    }

    /**
     * Treats list as freshly loaded rows.
     */
    public void setDataList(List<T> list) {
        setDataList(list, true);
    }

    /**
     * With refreshData false the held rows stay, and the error view appears only when there are
     * none. With true, rows arriving mid-scroll are stored and the method returns before
     * onRefreshComplete; the scroll listener calls it again once the list is idle.
     */
    public void setDataList(List<T> list, boolean refreshData) {
        if (refreshData) {
            mDataList = list;
            if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                mShouldLayout = true;
                return;
            }
            mShouldLayout = false;
            // Cleared so an empty list does not leave the previous rows' StockItems for
            // onItemClick.
            mMarketDataList = null;
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                // When sorting is done by the request, rows are shown in the order received.
                if (!sortDataByRefreshData()) {
                    sortData(list, mSortColumnIndex, mSortType);
                }
                sortMarketData(list);
                showRecycleView();
            }
            // The table is updated only while the fragment is attached.
            if (isAdded()) {
                mListView.setData(list);
            }
        } else {
            if (mDataList == null || mDataList.size() == 0) {
                showErrorView();
            }
        }
        // Reached on every path except the deferred one, ending the pull-to-refresh indicator.
        mListView.getRefreshView().onRefreshComplete();
    }

    /**
     * Requests quotes for every entry in stockItemMap, keyed by code together with the item's
     * setCode, and fills each matching item with setStockData. Without a context it returns
     * without calling back; a null or empty map calls back at once with null.
     */
    public <M extends MarketL2StockItem> void requestStockHq(final Map<String, M> stockItemMap, final DataCallback<M> callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (stockItemMap == null || stockItemMap.size() == 0) {
            callback.onDataLoaded(null);
            return;
        }
        QueryRequest request = new QueryRequest();
        Set<Map.Entry<String, M>> entrySet = stockItemMap.entrySet();
        for (Map.Entry<String, M> entry : entrySet) {
            request.addStock(entry.getValue().setCode, entry.getKey());
        }
        MarketService.requestHq(context, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                List<M> dataList = null;
                // Returned items are matched by code; those not in the map are dropped, and the
                // output follows the result's order, not the map's. A null result list calls back
                // with null.
                List<StockItem> itemList = result.getDataList();
                if (itemList != null) {
                    dataList = new ArrayList<>(itemList.size());
                    for (StockItem item : itemList) {
                        MarketL2StockItem stockItem = stockItemMap.get(item.code);
                        if (stockItem != null) {
                            stockItem.setStockData(item);
                            dataList.add((M) stockItem);
                        }
                    }
                }
                callback.onDataLoaded(dataList);
            }
        });
    }

    protected void setListViewVisibility(int visibility) {
        mListView.setVisibility(visibility);
    }

    /**
     * Keeps the list visible but hides its headers while the empty view shows.
     */
    protected void showEmptyView() {
        if (isAdded()) {
            mListView.setVisibility(View.VISIBLE);
            mListView.setTitleViewVisibility(View.GONE);
            mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void showErrorView() {
        if (isAdded()) {
            // The retry button shows the spinner and starts a new refresh at level 0.
            mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    startRefreshData(0);
                }
            });
            mListView.setVisibility(View.VISIBLE);
            mListView.setTitleViewVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view and spinner and shows the table with its headers.
     */
    protected void showRecycleView() {
        if (isAdded()) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setTitleViewVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void showLoadingView() {
        if (isAdded()) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the rows filled by requestStockHq; the list may be null.
     */
    public interface DataCallback<T> {
        void onDataLoaded(List<T> dataList);
    }
}
