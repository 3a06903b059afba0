/*
 * Shows a stock's intraday trend chart with an optional overlay stock, DDE and index sub-charts,
 * and a collapsible trade panel. startRefreshData opens polling subscriptions on two
 * QuoteMonitors, each keyed by a tag constant. Each callback merges or stores its result in a
 * field and pushes it into mTrendView. initRender rebuilds the main and sub-chart renders from the
 * current index ids and replays the cached lists into them. initView must run before initWithData
 * or setData because those use its views, and setData touches the views only once the fragment is
 * started; the trade panel's shown state is a static flag shared by every instance.
 */
package com.velrodor.market.stock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.analytics.EventTracker;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.settings.MarketPrefs;
import com.velrodor.market.activity.MarketSearchActivity;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.IndexUtils;
import com.velrodor.market.dialog.MarketMaskChooseDialog;
import com.velrodor.market.stock.trade.StockTradeHost;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.TrendRender;
import com.velrodor.sdk.market.data.DDEData;
import com.velrodor.sdk.market.data.IndexData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.MarketApi;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;

import java.util.List;

/**
 * 股票分时页面
 */
public class MarketStockMinuteFragment extends MarketBaseFragment implements View.OnClickListener, MarketMaskChooseDialog.MaskChooseListener, MarketStockTrendView.OnMainGraphChangedListener {

    /**
     * Each tag names one subscription so it can be stopped alone; minute, DDE and overlay tags
     * live on mMonitor, while the main index tag and the four vice tags live on mSlowMonitor. The
     * four vice tags match the four slots of mViceIndexIds.
     */
    private static final int TAG_MINUTE = 0;
    private static final int TAG_DDE = 1;
    private static final int TAG_MAIN_INDEX = 2;
    private static final int[] TAG_VICE_INDEX = new int[]{3, 4, 5, 6};
    private static final int TAG_MASK_MINUTE = 7;

    private MarketStockTrendView mTrendView;
    private View mExpandContentView;
    private ImageView mExpandView;
    private View mOperateView;
    private View mMaskAddView;
    private TextView mMaskStockView;
    private MarketMaskChooseDialog mChooseDialog;

    private MarketStockTrendView.TrendViewCallback mCallback;

    private StockTradeHost mTradeHost;

    /**
     * mMonitor carries the minute, overlay and DDE requests; mSlowMonitor, created with an extra
     * 30000 argument, carries only index requests.
     */
    private QuoteMonitor mMonitor;
    private QuoteMonitor mSlowMonitor;

    /**
     * Kept across render rebuilds so that initRender can hand the new renders the data already
     * fetched instead of waiting for the next poll.
     */
    private List<MinuteData> mMinuteDataList;
    private List<DDEData> mDDEDataList;

    /**
     * Static, so toggling the panel in one instance reaches the others when their onActive
     * reapplies it.
     */
    private static boolean sGlobalTradeShow = true;

    /**
     * Only the first mViceNum slots are rendered and refreshed; the later slots keep their ids for
     * when the sub-chart count grows.
     */
    private int mMainIndexId = 1;
    private final int[] mViceIndexIds = new int[]{101, 115, 101, 101};
    private int mViceNum = 2;
    /**
     * Set when index settings change while the fragment is inactive; onActive consumes it.
     */
    private boolean mIndexSettingChanged;

    /**
     * Keyed by index id, not by tag, so two slots showing the same id read one shared entry.
     */
    private SparseArray<List<IndexData>> mIndexDataMap = new SparseArray<>();
    /**
     * Values above 1 turn off the trade host, index refreshes and the overlay button.
     */
    private int mDayNum = 1;

    /**
     * Set when DDE data arrives before any minute data, because getDDESize needs the minute list;
     * the minute callback then draws the pending DDE data and clears the flag.
     */
    private boolean mIsInitDDEFailed;

    private List<MinuteData> mMaskMinuteDataList;
    private StockItem mMaskData;

    /**
     * Assigns the day count and chart callback straight to the fields of the new fragment.
     */
    public static MarketStockMinuteFragment newInstance(int dayNum, MarketStockTrendView.TrendViewCallback callback) {
        MarketStockMinuteFragment fragment = new MarketStockMinuteFragment();
        fragment.mDayNum = dayNum;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void setData(StockItem data) {
        // The old category is read before super replaces mData; with no previous data it is 0, so
        // any other category forces a rebuild.
        int curType = mData != null ? mData.category : 0;
        super.setData(data);
        // Before the fragment is started only super stores the item and the views are left alone.
        if (data == null || !mIsStarted) {
            return;
        }
        // The axis, flags and trade host all depend on the category. The old host is hidden,
        // deactivated and dropped, the expand button and right padding are reset, and
        // initTradeHost brings them back only if the new category qualifies.
        if (data.category != curType) {
            initRender(data);

            if (mTradeHost != null) {
                mTradeHost.setTradeVisible(false);
                mTradeHost.setActiveState(false);
            }
            mTradeHost = null;
            mExpandContentView.setVisibility(View.GONE);
            mTrendView.setPaddingRight(0);
            initTradeHost(mRootView, data);
        }
        mTrendView.setData(data);
        if (mTradeHost != null) {
            mTradeHost.setData(data);
        }
    }

    /**
     * The id is stored even without data so that a later initRender uses it; the rebuild and
     * refresh run only when the id actually changed.
     */
    public void setMainIndex(int mainIndex) {
        boolean needRefresh = mMainIndexId != mainIndex;
        mMainIndexId = mainIndex;
        if (needRefresh && mData != null) {
            initRender(mData);
            startRefreshIndexData(TAG_MAIN_INDEX, mainIndex);
        }
    }

    /**
     * Slots at index 4 or above are ignored. The DDE subscription is re-evaluated too, because
     * changing a slot can add or remove the only DDE index.
     */
    public void setViceIndex(int num, int viceIndex) {
        if (num < mViceIndexIds.length) {
            boolean needRefresh = mViceIndexIds[num] != viceIndex;
            mViceIndexIds[num] = viceIndex;
            if (needRefresh && mData != null) {
                initRender(mData);
                startRefreshDDEData();
                startRefreshIndexData(TAG_VICE_INDEX[num], viceIndex);
            }
        }
    }

    /**
     * The change is applied now if active, or deferred to onActive.
     */
    public void onIndexSettingChanged() {
        if (mIsActiveState) {
            doIndexSettingChange();
        } else {
            mIndexSettingChanged = true;
        }
    }

    /**
     * Only the overlay stock is saved, and the bundle is empty when there is none.
     */
    @Override
    public Bundle getDisplayArguments() {
        Bundle bundle = new Bundle();
        if (mMaskData != null) {
            bundle.putParcelable("mask_data", mMaskData);
        }
        return bundle;
    }

    /**
     * Once initView has created the dialog, the restored item is applied at once; a missing key
     * yields null and onItemSelected(null) clears the overlay. Before that, the item is only
     * stored and initView passes it to the dialog.
     */
    @Override
    public void setDisplayArguments(Bundle bundle) {
        if (bundle != null) {
            final StockItem data = bundle.getParcelable("mask_data");
            if (mChooseDialog != null) {
                mChooseDialog.setSelectedItem(data);
                onItemSelected(data);
            } else {
                mMaskData = data;
            }
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_minute_fragment;
    }

    @Override
    public void initView(View rootView) {
        // The monitors are created before any refresh can start, since every start method returns
        // early while they are null.
        mMonitor = new QuoteMonitor(getContext());
        mSlowMonitor = new QuoteMonitor(getContext(), 30000);

        mTrendView = (MarketStockTrendView) rootView.findViewById(R.id.up_market_stock_minute_view);
        mTrendView.setCallback(mCallback);
        mTrendView.setSizeCallback(this);

        mExpandContentView = rootView.findViewById(R.id.up_market_stock_trade_expand_content);
        mExpandContentView.setOnClickListener(this);

        mExpandView = (ImageView) rootView.findViewById(R.id.up_market_stock_trade_expand_view);

        mOperateView = rootView.findViewById(R.id.up_market_minute_operate_view);
        // The background uses the drawable named for the orientation opposite to the current one.
        mOperateView.setBackgroundResource(mTrendView.isLandscape() ? R.drawable.up_market_kline_portrait : R.drawable.up_market_kline_landscape);
        mOperateView.setOnClickListener(this);

        mMaskAddView = rootView.findViewById(R.id.up_market_stock_minute_mask_add_btn);
        mMaskAddView.setOnClickListener(this);

        mMaskStockView = (TextView) rootView.findViewById(R.id.up_market_stock_minute_superposition_stock);
        mMaskStockView.setOnClickListener(this);

        mChooseDialog = new MarketMaskChooseDialog(getContext(), this);
        // Hands the dialog any overlay stock restored earlier by setDisplayArguments.
        mChooseDialog.setSelectedItem(mMaskData);
    }

    @Override
    public void initWithData(View rootView, @NonNull StockItem data) {
        // Renders come first, then the trade host, then the overlay button and block list, which
        // need the main render to exist.
        initRender(data);
        initTradeHost(rootView, data);

        initBlockData(data);
    }

    /**
     * Returns quietly when the view or context is gone, which leaves the previous renders in
     * place.
     */
    private void initRender(@NonNull StockItem data) {
        if (mTrendView == null || getContext() == null) {
            return;
        }

        // The sub-chart count is re-read from preferences on every rebuild; for example, with 2 in
        // the preferences, mDayNum 5 and category 18, only one sub-chart is built.
        mViceNum = MarketPrefs.getViceIndexNum(getContext(), false);
        if (mDayNum > 1 && data.category == 18) {
            mViceNum = 1;
        }

        TrendRender mainRender = IndexUtils.createRender(getContext(), mTrendView, 0, mMainIndexId, false);
        // Main index 2 or 7 sets a flag value, and only the remaining ids can get axis type 2 for
        // percent-axis categories or category 18.
        if (mMainIndexId == 2) {
            mainRender.setFlags(256);
        } else if (mMainIndexId == 7) {
            mainRender.setFlags(272);
        } else if (ChangeColors.isPercentAxisCategory(data.category) || data.category == 18) {
            mainRender.setAxisType(2);
        }
        final TrendRender[] viceRenders = new TrendRender[mViceNum];
        // One render per shown slot; slot indices come from IndexUtils.isCenterIndex and
        // center-type indices get flag 128.
        for (int i = 0; i < mViceNum; i++) {
            viceRenders[i] = IndexUtils.createRender(getContext(), mTrendView, i, mViceIndexIds[i], false);
            if (IndexUtils.isCenterIndex(mViceIndexIds[i])) {
                viceRenders[i].setFlags(128);
            }
        }
        mTrendView.setRenders(mainRender, viceRenders);
        // The new renders start empty, so the cached minute, overlay, DDE and index data are
        // replayed into them here.
        mTrendView.setData(data);
        mTrendView.setMinuteData(mDayNum, mMinuteDataList);
        mTrendView.setMaskMinuteData(mMaskMinuteDataList);
        if (IndexUtils.hasDDEIndex(mViceIndexIds, mViceNum)) {
            mTrendView.setStockListData(mDDEDataList, getDDESize());
        }
        if (IndexUtils.needIndexData(mMainIndexId)) {
            mTrendView.setTickData(mData, mMainIndexId, mIndexDataMap.get(mMainIndexId));
        }
        for (int i = 0; i < mViceNum; i++) {
            if (IndexUtils.needIndexData(mViceIndexIds[i])) {
                mTrendView.setTickData(mData, mViceIndexIds[i], mIndexDataMap.get(mViceIndexIds[i]));
            }
        }

        // The main render is new on every rebuild, so the title reserve that setMaskViewVisible
        // applied must be set again.
        if (mMaskAddView.getVisibility() == View.VISIBLE) {
            mainRender.setTitleDisableLength(getResources().getDimensionPixelSize(R.dimen.up_market_stock_minute_title_disable_length));
        }
    }

    private void initTradeHost(View rootView, @NonNull StockItem data) {
        // At most one host exists, and only for single-day charts of the listed categories.
        if (mTradeHost == null && mDayNum <= 1 && (ChangeColors.isTradeCategory(data.category) || data.category == 17 ||
                data.category == 9 || data.category == 13 ||
                data.category == 14 || data.category == 16)) {
            mTradeHost = new StockTradeHost(this);
            mTradeHost.init(rootView, data.setCode);
            mTradeHost.setActiveState(mIsActiveState);
            mTradeHost.setData(data);

            mExpandContentView.setVisibility(View.VISIBLE);
            // A new host follows the shared flag, so it opens collapsed if another instance last
            // collapsed the panel.
            setTradeVisible(sGlobalTradeShow);
        }
    }

    private void initBlockData(StockItem data) {
        setMaskViewVisible(data);

        // Blocks are only needed when the overlay button is shown.
        if (mMaskAddView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The request is made only while the dialog has no subject list; a failed result sets
        // nothing, so the next initBlockData tries again.
        if (mChooseDialog.isSubjectUnloaded()) {
            final QueryRequest request = new QueryRequest();
            request.setRelated(true);
            request.addStock(data.setCode, data.code);
            MarketApi.requestStockBlocks(getContext(), request, new ResultCallback() {
                @Override
                public void onResult(QueryResult result) {
                    if (result.isSuccessful()) {
                        mChooseDialog.setSubjectList(result.getBlockList());
                    }
                }
            });
        }
    }

    @Override
    public void onMainGraphChanged(Rect rect) {
        if (mExpandContentView != null) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mExpandContentView.getLayoutParams();
            // This centers the expand button on the graph: with top 100, bottom 500 and a 60 px
            // button, the margin is 500 − 200 − 30 = 270, so the button spans 270 to 330 around
            // the middle at 300.
            mlp.topMargin = rect.bottom - (rect.height() / 2) - getResources().getDimensionPixelSize(R.dimen.up_market_stock_trade_expand_view_height) / 2;
            mExpandContentView.requestLayout();
        }
        if (mOperateView != null) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mOperateView.getLayoutParams();
            // The operate button sits above the graph's bottom edge by its own height plus a
            // margin.
            mlp.topMargin = rect.bottom - getResources().getDimensionPixelSize(R.dimen.up_market_kline_expand_view_margin_bottom)
                    - getResources().getDimensionPixelSize(R.dimen.up_market_kline_expand_view_height);
            mOperateView.requestLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The crosshair is cleared on each start.
        mTrendView.setCrossState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The chart bitmap is released while the fragment is stopped.
        mTrendView.releaseBitmap();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_stock_trade_expand_content) {
            // The new state comes from the host's real visibility and is stored in the static flag
            // so other instances follow it.
            sGlobalTradeShow = !mTradeHost.isTradeVisible();
            setTradeVisible(sGlobalTradeShow);
            mTrendView.setCrossState(false);
        } else if (v.getId() == R.id.up_market_stock_minute_mask_add_btn) {
            mChooseDialog.show();
            EventTracker.reportEvent("1016055");
        } else if (v.getId() == R.id.up_market_stock_minute_superposition_stock) {
            // Tapping the overlay name removes the overlay completely, including the dialog's
            // selection.
            stopRefreshMaskMinuteData(true);
        } else if (v.getId() == R.id.up_market_minute_operate_view && mCallback != null) {
            mCallback.onLoadMore();
        }
    }

    @Override
    public void startRefreshData(int count) {
        // Each start method returns early when its monitor or mData is missing. Index
        // subscriptions start only for the shown vice slots.
        startRefreshMinuteData();
        startRefreshMaskMinuteData();
        startRefreshDDEData();
        startRefreshIndexData(TAG_MAIN_INDEX, mMainIndexId);
        for (int i = 0; i < mViceNum; i++) {
            startRefreshIndexData(TAG_VICE_INDEX[i], mViceIndexIds[i]);
        }
    }

    @Override
    public void stopRefreshData() {
        stopRefreshMinuteData();
        // The overlay is stopped without discarding it, so a later start resumes polling the same
        // stock.
        stopRefreshMaskMinuteData(false);
        stopRefreshDDEData();
        stopRefreshIndexData(TAG_MAIN_INDEX);
        // Only the shown slots are stopped here; doIndexSettingChange stops the slots that fall
        // out of view.
        for (int i = 0; i < mViceNum; i++) {
            stopRefreshIndexData(TAG_VICE_INDEX[i]);
        }
    }

    /**
     * Returns the index of the last point in the newest day, used as the start of the next
     * request; a newest day with 120 points gives 119, and an empty list or empty day gives 0.
     */
    private int getStartNo(List<MinuteData> list) {
        int startNo = 0;
        if (list != null && !list.isEmpty()) {
            MinuteData item = list.get(list.size() - 1);
            startNo = item.points != null && item.points.length != 0 ? item.points.length - 1 : 0;
        }
        return startNo;
    }

    /**
     * The first fetch asks for every shown day and later fetches ask only for the current one;
     * with mDayNum 5 that is 5, then 1.
     */
    private int getWantNum(List<MinuteData> list) {
        return list == null || list.isEmpty() ? mDayNum : 1;
    }

    private void startRefreshMaskMinuteData() {
        if (mMonitor == null || mMaskData == null) {
            return;
        }
        // The overlay's name label appears whenever its refresh starts.
        mMaskStockView.setVisibility(View.VISIBLE);
        mMaskStockView.setText(mMaskData.name);

        QueryRequest request = new QueryRequest(mMaskData.setCode, mMaskData.code);
        request.setStartNo(getStartNo(mMaskMinuteDataList));
        request.setWantNum(getWantNum(mMaskMinuteDataList));
        mMonitor.startMinuteData(TAG_MASK_MINUTE, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    // After each merge, the monitor's start and count are updated from the merged
                    // list so the next poll asks only for new points.
                    mMaskMinuteDataList = IndexListBuilder.mergeMinuteData(mMaskMinuteDataList, result.getMinuteList(), mDayNum);
                    mTrendView.setMaskMinuteData(mMaskMinuteDataList);
                    mMonitor.setStartNo(TAG_MASK_MINUTE, getStartNo(mMaskMinuteDataList));
                    mMonitor.setWantNum(TAG_MASK_MINUTE, getWantNum(mMaskMinuteDataList));
                }
            }
        });
    }

    /**
     * With removeData false, the stock and its points are kept for resuming; with true, the stock,
     * list, chart overlay and dialog selection are all cleared.
     */
    private void stopRefreshMaskMinuteData(boolean removeData) {
        mMonitor.stop(TAG_MASK_MINUTE);
        if (removeData) {
            mMaskData = null;
            mMaskStockView.setVisibility(View.GONE);
            mMaskMinuteDataList = null;
            mTrendView.setMaskMinuteData(null);
            mChooseDialog.setSelectedItem((StockItem) null);
        }
    }

    private void startRefreshMinuteData() {
        if (mMonitor == null || mData == null) {
            return;
        }

        // This uses the same incremental scheme as the overlay request, built on the main stock's
        // codes.
        QueryRequest request = new QueryRequest(mData.setCode, mData.code);
        request.setStartNo(getStartNo(mMinuteDataList));
        request.setWantNum(getWantNum(mMinuteDataList));
        mMonitor.startMinuteData(TAG_MINUTE, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    mMinuteDataList = IndexListBuilder.mergeMinuteData(mMinuteDataList, result.getMinuteList(), mDayNum);
                    mTrendView.setMinuteData(mDayNum, mMinuteDataList);

                    // The DDE bar count comes from the minute points, so DDE data that arrived
                    // first can be drawn only now.
                    if (mIsInitDDEFailed) {
                        mTrendView.setStockListData(mDDEDataList, getDDESize());
                        mIsInitDDEFailed = false;
                    }
                    mMonitor.setStartNo(TAG_MINUTE, getStartNo(mMinuteDataList));
                    mMonitor.setWantNum(TAG_MINUTE, getWantNum(mMinuteDataList));
                }
            }
        });
    }

    private void stopRefreshMinuteData() {
        mMonitor.stop(TAG_MINUTE);
    }

    private void startRefreshDDEData() {
        if (mMonitor == null || mData == null) {
            return;
        }
        // When no shown slot is a DDE index, any running DDE subscription is stopped instead.
        if (!IndexUtils.hasDDEIndex(mViceIndexIds, mViceNum)) {
            stopRefreshDDEData();
            return;
        }

        QueryRequest request = new QueryRequest(mData.setCode, mData.code);
        request.setType(100);
        mMonitor.startDDEData(TAG_DDE, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    // Each result replaces the whole DDE list rather than merging into it.
                    mDDEDataList = result.getDDEList();
                    if (mMinuteDataList == null) {
                        mIsInitDDEFailed = true;
                    } else {
                        mTrendView.setStockListData(mDDEDataList, getDDESize());
                    }
                }
            }
        });
    }

    private void stopRefreshDDEData() {
        mMonitor.stop(TAG_DDE);
    }

    private void startRefreshIndexData(final int tag, final int indexId) {
        // Index data is fetched only for single-day charts.
        if (mSlowMonitor == null || mData == null || mDayNum > 1) {
            return;
        }
        final int specType = IndexUtils.getIndexType(indexId);
        // An id whose type is 0 has no feed, so that slot's subscription is stopped.
        if (specType == 0) {
            stopRefreshIndexData(tag);
            return;
        }

        QueryRequest request = new QueryRequest(mData.setCode, mData.code);
        request.setType(specType);
        request.setMaxCount(100);
        mSlowMonitor.startIndexData(tag, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    // The result is cached under the index id that was captured when the request
                    // started, for initRender to replay.
                    mIndexDataMap.put(indexId, result.getIndexList());
                    mTrendView.setTickData(mData, indexId, result.getIndexList());
                }
            }
        });
    }

    private void stopRefreshIndexData(int tag) {
        mSlowMonitor.stop(tag);
    }

    /**
     * Returns the point count of the newest day, so 120 points give 120, unlike getStartNo; it is
     * 0 when there are no minute data.
     */
    private int getDDESize() {
        int size = 0;
        if (mMinuteDataList != null && !mMinuteDataList.isEmpty()) {
            final MinuteData item = mMinuteDataList.get(mMinuteDataList.size() - 1);
            size = item.points != null ? item.points.length : 0;
        }
        return size;
    }

    @Override
    public void setActiveState(boolean isActive) {
        // The trade host's active state follows the fragment's.
        super.setActiveState(isActive);
        if (mTradeHost != null) {
            mTradeHost.setActiveState(isActive);
        }
    }

    @Override
    public void onActive() {
        if (mTradeHost != null) {
            mTradeHost.onActive();
            // Another instance may have toggled the shared flag while this one was inactive.
            if (sGlobalTradeShow != mTradeHost.isTradeVisible()) {
                setTradeVisible(sGlobalTradeShow);
            }
        }
        // Applies an index-setting change that arrived while inactive.
        if (mIndexSettingChanged) {
            doIndexSettingChange();
            mIndexSettingChanged = false;
        }
    }

    /**
     * Expects mTradeHost to be set. The host is active only when it is both visible and the
     * fragment is active, and the chart's right padding reserves the panel's tab width while it is
     * shown.
     */
    private void setTradeVisible(boolean visible) {
        mTradeHost.setTradeVisible(visible);
        mTradeHost.setActiveState(visible && mIsActiveState);
        mExpandView.setImageResource(visible ? R.drawable.up_market_stock_trade_expand_icon : R.drawable.up_market_stock_trade_collapse_icon);
        mTrendView.setPaddingRight(visible ? getResources().getDimensionPixelSize(R.dimen.up_market_stock_trade_tab_width) : 0);
    }

    private void setMaskViewVisible(StockItem data) {
        // The overlay button is offered only for supported set codes on single-day charts, and the
        // main render reserves title space for it.
        boolean isVisible = ChangeColors.isMaskSupported(data.setCode) && mDayNum == 1;
        if (isVisible) {
            mMaskAddView.setVisibility(View.VISIBLE);
            TrendRender mainRender = mTrendView.getMainRender();
            if (mainRender != null) {
                mainRender.setTitleDisableLength(getResources().getDimensionPixelSize(R.dimen.up_market_stock_minute_title_disable_length));
            }
        } else {
            mMaskAddView.setVisibility(View.GONE);
        }
    }

    private void doIndexSettingChange() {
        if (mData != null) {
            // initRender re-reads the sub-chart count, and the DDE subscription is re-evaluated
            // against it.
            initRender(mData);
            startRefreshDDEData();
            if (mSlowMonitor != null) {
                // This stops index subscriptions for slots at or beyond the new count; for
                // example, going from 4 to 2 stops the tags of slots 2 and 3.
                for (int i = mViceNum; i < TAG_VICE_INDEX.length; i++) {
                    stopRefreshIndexData(TAG_VICE_INDEX[i]);
                }
            }
        }
    }

    @Override
    public void onItemSelected(StockItem data) {
        // Reselecting the same stock, with equal set code and code, does nothing. A different
        // stock drops the cached points, so its refresh begins from start 0 and asks for every
        // shown day.
        if (mMaskData == null || data == null || mMaskData.setCode != data.setCode || !mMaskData.code.equals(data.code)) {
            mMaskData = data;
            mMaskMinuteDataList = null;

            if (data != null) {
                mTrendView.setMaskMinuteData(null);
                startRefreshMaskMinuteData();
            } else {
                // A null selection removes the overlay completely.
                stopRefreshMaskMinuteData(true);
            }
        }
    }

    @Override
    public void onSearchClicked() {
        final Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, MarketSearchActivity.class);
            intent.putExtra("is_landscape", mTrendView.isLandscape());
            intent.putExtra("custom_where", "setcode=0 or setcode=1");
            // Opens the search screen under request code 100, which onActivityResult checks; the
            // event is reported even without a context.
            startActivityForResult(intent, 100);
        }
        EventTracker.reportEvent("1016056");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 is handled. A returned item becomes the
        // overlay, and the dialog is dismissed whether or not an item came back.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                StockItem itemData = data.getParcelableExtra("data");
                if (itemData != null) {
                    mChooseDialog.setSelectedItem(itemData);
                    onItemSelected(itemData);
                }
                mChooseDialog.dismiss();
            }
        }
    }
}
