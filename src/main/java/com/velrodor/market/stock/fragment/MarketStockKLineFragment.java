/*
 * Shows a candlestick chart for one stock inside a MarketStockTrendView, with a main index and
 * several vice indexes, optional DDE data and an optional second "mask" stock drawn over it. Each
 * data stream is a QuoteMonitor subscription under its own integer tag, so it can be started,
 * resized and stopped on its own. Responses are kept in fields and pushed into the trend view, and
 * initRender replays the stored lists whenever the renders are rebuilt. Index, adjust and
 * vice-count settings come from MarketPrefs. The mask stock is shared with the host through the
 * TrendViewCallback.
 */
package com.velrodor.market.stock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.CommonConfig;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.activity.MarketSearchActivity;
import com.velrodor.market.dialog.MarketMaskChooseDialog;
import com.velrodor.market.settings.MarketPrefs;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.IndexUtils;
import com.velrodor.market.view.MarketKLineExpandView;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.TrendRender;
import com.velrodor.sdk.market.MarketApi;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.DDEData;
import com.velrodor.sdk.market.data.IndexData;
import com.velrodor.sdk.market.data.KLineData;

import java.util.List;

public class MarketStockKLineFragment extends MarketBaseFragment implements View.OnClickListener, MarketMaskChooseDialog.MaskChooseListener, MarketKLineExpandView.OnItemClickListener, MarketStockTrendView.OnMainGraphChangedListener {
    /**
     * Monitor tags. Each stream needs a distinct tag because stopMonitor and updateWantNum address
     * a subscription only by its tag.
     */
    private static final int TAG_KLINE = 0;
    private static final int TAG_DDE = 1;
    private static final int TAG_MAIN_INDEX = 2;
    /**
     * One tag per vice page, looked up by page position, so it lines up with the four slots of
     * mViceIndexIds.
     */
    private static final int[] TAG_VICE_INDEX = {3, 4, 5, 6};
    private static final int TAG_MASK_KLINE = 7;

    /**
     * Index ids handed to IndexUtils; setMainIndex and setViceIndex overwrite these defaults.
     */
    private int mMainIndexId = 3;
    private final int[] mViceIndexIds = {101, 102, 103, 104};
    /**
     * Number of vice panes actually rendered and refreshed, re-read from MarketPrefs in
     * initWithData and doIndexSettingChange; loops use only the first mViceNum slots.
     */
    private int mViceNum = 2;

    private QuoteMonitor mMonitor;
    private MarketStockTrendView mTrendView;
    /**
     * Fetched index series keyed by index id rather than monitor tag, so initRender can re-apply
     * them after renders are rebuilt without a new request.
     */
    private SparseArray<List<IndexData>> mIndexDataMap = new SparseArray<>();
    private List<KLineData> mKLineDataList;
    private List<KLineData> mMaskKLineDataList;
    private List<DDEData> mDDEDataList;
    private int mKLineType = 1;
    /**
     * elapsedRealtime of the last successful response for each K-line stream; getWantNum uses it
     * to size the next incremental request.
     */
    private long mLastKLineDataTime;
    private long mLastMaskKLineDataTime;
    private MarketStockTrendView.TrendViewCallback mCallback;
    private boolean mIs_XRXD = false;
    private MarketKLineExpandView mOperateExpandView;
    private Bundle mDisplayArguments;
    private boolean mIndexSettingChanged;
    private View mWxgpcGuideView;
    private View mMaskAddView;
    private TextView mMaskStockView;
    private MarketMaskChooseDialog mChooseDialog;
    private StockItem mMaskData;
    /**
     * Set when DDE data arrives before any K-line list exists; the next K-line success then pushes
     * the DDE list, sized to the K-line count.
     */
    private boolean mIsInitDDEFailed;

    /**
     * The type and callback go straight into fields rather than into fragment arguments.
     */
    public static MarketStockKLineFragment newInstance(int kType, MarketStockTrendView.TrendViewCallback callback) {
        final MarketStockKLineFragment fragment = new MarketStockKLineFragment();
        fragment.mKLineType = kType;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void setData(StockItem data) {
        super.setData(data);
        if (data != null && mTrendView != null) {
            mTrendView.setData(data);
        }
    }

    @Override
    public Bundle getDisplayArguments() {
        Bundle bundle = new Bundle();
        if (mTrendView != null) {
            bundle.putAll(mTrendView.getDisplayArguments());
            bundle.putBoolean("display_operate_expand", mOperateExpandView.isExpand());
        }
        return bundle;
    }

    @Override
    public void setDisplayArguments(Bundle bundle) {
        // Before initView the bundle is only stored, and initView then applies it to the trend
        // view and the expand view.
        if (mTrendView != null) {
            mTrendView.setDisplayArguments(bundle);
        } else {
            mDisplayArguments = bundle;
        }
        setOperateViewExpand(bundle);
    }

    /**
     * K线类型
     */
    public void setType(int type) {
        // Only a real change drops both cached lists; with null lists getWantNum asks for a full
        // 500 bars instead of an increment.
        final boolean dataChanged = mKLineType != type;
        mKLineType = type;
        if (dataChanged) {
            mKLineDataList = null;
            mMaskKLineDataList = null;
            startRefreshData(TAG_KLINE);
        }
    }

    public void setMainIndex(final int indexId) {
        final boolean dataChanged = mMainIndexId != indexId;
        mMainIndexId = indexId;
        if (dataChanged) {
            // Renders are rebuilt first so the new index id has a render before its data arrives
            // through setTickData.
            initRender();
            startRefreshIndexData(TAG_MAIN_INDEX, indexId);
        }
    }

    public void setViceIndex(final int page, final int indexId) {
        // Pages past the four id slots are ignored.
        if (page < mViceIndexIds.length) {
            final boolean dataChanged = mViceIndexIds[page] != indexId;
            mViceIndexIds[page] = indexId;
            if (dataChanged) {
                initRender();
                // DDE is re-evaluated because the new vice id may add or remove the only DDE
                // index, which starts or stops that stream.
                startRefreshDDEData();
                startRefreshIndexData(TAG_VICE_INDEX[page], indexId);
            }
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_kline_fragment;
    }

    @Override
    public void initView(View rootView) {
        // The monitor is created here, so the start and stop helpers that use it depend on
        // initView having run.
        mMonitor = new QuoteMonitor(getContext());
        mTrendView = rootView.findViewById(R.id.up_market_stock_kline_view);
        mTrendView.setCallback(mCallback);
        mTrendView.setSizeCallback(this);
        mTrendView.setInteractive(true);
        mTrendView.setDisplayArguments(mDisplayArguments);
        mOperateExpandView = rootView.findViewById(R.id.up_market_kline_operate_view);
        mOperateExpandView.setOnItemClickListener(this);
        setOperateViewExpand(mDisplayArguments);
        setWxgpcGuideVisible(rootView);
        mIs_XRXD = MarketPrefs.isBeforeRights(getContext());
        mMaskAddView = rootView.findViewById(R.id.up_market_stock_kline_mask_add_btn);
        mMaskAddView.setOnClickListener(this);
        mMaskStockView =  rootView.findViewById(R.id.up_market_stock_kline_mask_stock);
        mMaskStockView.setOnClickListener(this);
        mChooseDialog = new MarketMaskChooseDialog(getContext(), this);
        mChooseDialog.setSelectedItem(mMaskData);
    }

    @Override
    public void initWithData(View rootView, @NonNull StockItem data) {
        // Runs after initView once stock data exists; reads the vice count before building renders
        // so the arrays are sized right.
        mViceNum = MarketPrefs.getViceNum(getContext(), true);
        initRender();
        initBlockData(data);
    }

    private void setOperateViewExpand(Bundle bundle) {
        if (mOperateExpandView != null) {
            mOperateExpandView.setIsExpand(bundle != null && bundle.getBoolean("display_operate_expand", false));
        }
    }

    private void setWxgpcGuideVisible(View rootView) {
        // The guide shows only for type 1 stock charts when guides are enabled and it has not been
        // shown before. The flag is saved at once, so it appears at most once even if the user
        // never taps it.
        if (mKLineType == 1 && mData != null && ChangeColors.isStock(mData.category) && !CommonConfig.isGuideDisabled(getContext()) && !MarketPrefs.isWxgpcGuideShown(getContext())) {
            mWxgpcGuideView = rootView.findViewById(R.id.up_market_stock_wxgpc_guide);
            mWxgpcGuideView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.up_market_stock_view_wxgpc).setOnClickListener(this);
            rootView.findViewById(R.id.up_market_stock_close_guide).setOnClickListener(this);
            MarketPrefs.setWxgpcGuideShown(getContext(), true);
        }
    }

    private void initRender() {
        if (mTrendView != null && getContext() != null) {
            // The main render uses position 0; vice renders use their loop index as the position
            // argument.
            TrendRender mainRender = IndexUtils.createRender(getContext(), mTrendView, 0, mMainIndexId, true);
            TrendRender[] viceRenders = new TrendRender[mViceNum];
            for (int i = 0; i < mViceNum; i++) {
                viceRenders[i] = IndexUtils.createRender(getContext(), mTrendView, i, mViceIndexIds[i], true);
                if (IndexUtils.isOverlayIndex(mViceIndexIds[i])) {
                    // Overlay indexes are drawn at alpha 128, about half of the 255 maximum, so
                    // the series beneath stays visible.
                    viceRenders[i].setAlphaValue(128);
                }
            }
            mTrendView.setRenders(mainRender, viceRenders);
            mTrendView.setData(mData);

            // Replays every cached list into the fresh renders so a rebuild does not blank the
            // chart while new data loads.
            mTrendView.setKLineData(mData, mKLineType, mKLineDataList);
            mTrendView.setMaskKLineData(mMaskKLineDataList);
            if (IndexUtils.hasDDEIndex(mViceIndexIds, mViceNum)) {
                mTrendView.setStockListData(mDDEDataList, getDDESize());
            }

            // Only remote indexes carry fetched series; the map may still hold null for an id
            // whose request has not answered.
            if (IndexUtils.isRemoteIndex(mMainIndexId)) {
                mTrendView.setTickData(mData, mMainIndexId, mIndexDataMap.get(mMainIndexId));
            }
            for (int i = 0; i < mViceNum; i++) {
                if (IndexUtils.isRemoteIndex(mViceIndexIds[i])) {
                    mTrendView.setTickData(mData, mViceIndexIds[i], mIndexDataMap.get(mViceIndexIds[i]));
                }
            }
            // New renders lose the title setting made in setMaskViewVisible, so it is applied
            // again while the mask button is visible.
            if (mMaskAddView.getVisibility() == View.VISIBLE) {
                mainRender.setTitleDisableLength(getResources().getDimensionPixelSize(R.dimen.up_market_stock_minute_title_disable_length));
            }
        }
    }

    @Override
    public void onMainGraphChanged(Rect rect) {
        if (mOperateExpandView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mOperateExpandView.getLayoutParams();
            // Sets the expand view's top edge so its bottom sits the margin dimension above the
            // main graph's bottom. For example, rect.bottom 800, margin 20 and height 40 give
            // topMargin 740.
            params.topMargin = rect.bottom - getResources().getDimensionPixelSize(R.dimen.up_market_kline_expand_view_margin_bottom) - getResources().getDimensionPixelSize(R.dimen.up_market_kline_expand_view_height);
            mOperateExpandView.requestLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any crosshair left from before the fragment was stopped.
        mTrendView.setCrossState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the trend view's bitmap while not visible.
        mTrendView.releaseBitmap();
    }

    @Override
    public void startRefreshData(int tag) {
        // The tag argument is ignored: every stream is restarted, and each helper decides for
        // itself whether it applies.
        startRefreshKLineData();
        startRefreshMaskKLineData();
        startRefreshDDEData();
        startRefreshIndexData(TAG_MAIN_INDEX, mMainIndexId);
        for (int i = 0; i < mViceNum; i++) {
            startRefreshIndexData(TAG_VICE_INDEX[i], mViceIndexIds[i]);
        }
    }

    @Override
    public void stopRefreshData() {
        stopRefreshKLineData();
        // false keeps the chosen mask stock and its cached bars, so a later start resumes it.
        stopRefreshMaskKLineData(false);
        stopRefreshDDEData();
        stopRefreshIndexData(TAG_MAIN_INDEX);
        for (int i = 0; i < mViceNum; i++) {
            stopRefreshIndexData(TAG_VICE_INDEX[i]);
        }
    }

    private void startRefreshKLineData() {
        if (mMonitor != null && mData != null) {
            // Price adjustment is requested only for stocks, and only when the isBeforeRights
            // preference is on.
            final boolean isAdjust = ChangeColors.isStock(mData.category) && mIs_XRXD;
            QueryRequest request = new QueryRequest(mData.setCode, mData.code);
            request.setType(mKLineType);
            request.setWantNum(getWantNum(mKLineDataList, mLastKLineDataTime));
            request.setAdjust(isAdjust);
            mMonitor.startMonitorKLine(TAG_KLINE, request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult result) {
                    if (result.isSuccessful()) {
                        mLastKLineDataTime = SystemClock.elapsedRealtime();
                        // New bars are merged into the cached list with a cap of 500, so short
                        // incremental replies extend the history.
                        mKLineDataList = IndexListBuilder.merge(mKLineDataList, result.getKLineList(), 500);
                        mTrendView.setKLineData(mData, mKLineType, mKLineDataList);
                        if (mIsInitDDEFailed) {
                            mTrendView.setStockListData(mDDEDataList, getDDESize());
                            mIsInitDDEFailed = false;
                        }
                    }
                    // Runs on failure too, so the monitor's next poll asks for a count based on
                    // the current list age.
                    mMonitor.updateWantNum(TAG_KLINE, getWantNum(mKLineDataList, mLastKLineDataTime));
                }
            });
        }
    }

    private void stopRefreshKLineData() {
        mMonitor.stopMonitor(TAG_KLINE);
    }

    private void startRefreshDDEData() {
        if (mMonitor != null && mData != null) {
            // Without a DDE index among the active vice panes the stream is stopped, not started.
            if (!IndexUtils.hasDDEIndex(mViceIndexIds, mViceNum)) {
                stopRefreshDDEData();
                return;
            }
            QueryRequest request = new QueryRequest(mData.setCode, mData.code);
            request.setType(mKLineType);
            // Always asks for 500 entries, matching the K-line cap.
            request.setWantNum(500);
            mMonitor.startMonitorDDE(TAG_DDE, request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult result) {
                    if (result.isSuccessful()) {
                        mDDEDataList = result.getDDEList();
                        // setStockListData is sized by the K-line count, so it waits until K-lines
                        // exist.
                        if (mKLineDataList == null) {
                            mIsInitDDEFailed = true;
                        } else {
                            mTrendView.setStockListData(mDDEDataList, getDDESize());
                        }
                    }
                }
            });
        }
    }

    private void stopRefreshDDEData() {
        mMonitor.stopMonitor(TAG_DDE);
    }

    private void startRefreshIndexData(final int tag, final int indexId) {
        if (mMonitor != null && mData != null) {
            final int type = IndexUtils.getRequestType(indexId);
            // A request type of 0 means the index needs no server data, and any previous
            // subscription under that tag is stopped.
            if (type == 0) {
                stopRefreshIndexData(tag);
                return;
            }
            QueryRequest request = new QueryRequest(mData.setCode, mData.code);
            request.setType(type);
            request.setKLineType(mKLineType);
            request.setWantNum(500);
            request.setAdjust(mIs_XRXD);
            mMonitor.startMonitorIndex(tag, request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult result) {
                    if (result.isSuccessful()) {
                        mIndexDataMap.put(indexId, result.getIndexList());
                        mTrendView.setTickData(mData, indexId, result.getIndexList());
                        // The index series is fetched once; after the first success the
                        // subscription is dropped rather than kept polling.
                        stopRefreshIndexData(tag);
                    }
                }
            });
        }
    }

    private void stopRefreshIndexData(int tag) {
        mMonitor.stopMonitor(tag);
    }

    /**
     * Returns how many bars to ask for: 500 with no data, 1 within a minute of the last success,
     * otherwise the elapsed time in bar periods rounded up, capped at 500. Unknown types return 1.
     */
    private int getWantNum(List list, long lastDataTime) {
        if (list == null || list.isEmpty()) {
            return 500;
        }

        long elapsedRealtime = SystemClock.elapsedRealtime() - lastDataTime;
        // A reply within the last minute means only the current bar can have changed.
        if (elapsedRealtime < 60 * 1000) {
            return 1;
        }
        long minute = 60 * 1000;
        if (mKLineType == 4) {
            minute = 60 * 1000;
        } else if (mKLineType == 5) {
            minute = 5 * 60 * 1000;
        } else if (mKLineType == 6) {
            minute = 15 * 60 * 1000;
        } else if (mKLineType == 7) {
            minute = 30 * 60 * 1000;
        } else if(mKLineType == 8){
            minute = 60 * 60 * 1000;
        } else if (mKLineType == 1) {
            // Type 1 uses a one-day period. Example: 2 hours elapsed gives (7,200,000 +
            // 86,399,999) / 86,400,000 = 1 bar.
            minute = 24 * 60 * 60 * 1000;
        } else {
            return 1;
        }
        // Ceiling division. Type 5, 12 minutes elapsed: (720,000 + 299,999) / 300,000 = 3, so a
        // partly filled period still counts.
        int wantNum = (int) ((elapsedRealtime + minute - 1) / minute);
        return Math.min(wantNum, 500);
    }

    private int getDDESize() {
        // The DDE pane is sized to the K-line count, 0 before any K-lines arrive.
        return mKLineDataList != null ? mKLineDataList.size() : 0;
    }

    @Override
    public void onActive() {
        // Applies a settings change that arrived while inactive, then clears the pending flag.
        if (mIndexSettingChanged) {
            doIndexSettingChange();
            mIndexSettingChanged = false;
        }
    }

    public void onIndexSettingChanged() {
        // Settings changes take effect at once only when active; otherwise they wait for onActive.
        if (mIsActiveState) {
            doIndexSettingChange();
        } else {
            mIndexSettingChanged = true;
        }
    }

    private void doIndexSettingChange() {
        mViceNum = MarketPrefs.getViceNum(getContext(), true);
        initRender();
        boolean is_xrxd = MarketPrefs.isBeforeRights(getContext());
        // Cached bars were fetched with the old adjust flag, so they are dropped and fully
        // re-requested when it flips.
        if (mIs_XRXD != is_xrxd) {
            mIs_XRXD = is_xrxd;
            mKLineDataList = null;
            mMaskKLineDataList = null;
        }
        startRefreshData(TAG_KLINE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_stock_view_wxgpc) {
            PageLauncher.navigate(getContext(), "https://stockpick.example/fivestarpool");
            EventTracker.onEvent("1016048");
            // Either guide button hides the guide; it is not shown again because initView already
            // saved the shown flag.
            mWxgpcGuideView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.up_market_stock_close_guide) {
            mWxgpcGuideView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.up_market_stock_kline_mask_add_btn) {
            mChooseDialog.show();
            EventTracker.onEvent("1016085");
        } else if (v.getId() == R.id.up_market_stock_kline_mask_stock) {
            // Tapping the mask stock label passes null, which clears the mask through
            // onItemSelected.
            onItemSelected(null);
        }
    }

    @Override
    public void onItemClick(long itemId) {
        if (itemId == R.id.up_market_kline_scale_large) {
            mTrendView.zoomOut();
        } else if (itemId == R.id.up_market_kline_scale_small) {
            mTrendView.zoomIn();
        } else if (itemId == R.id.up_market_kline_move_left) {
            // Steps the chart one position left or right.
            mTrendView.scrollToIndex(-1);
        } else if (itemId == R.id.up_market_kline_move_right) {
            mTrendView.scrollToIndex(1);
        } else if (itemId == R.id.up_market_kline_orientation && mCallback != null) {
            mCallback.onOrientationChange();
        }
    }

    private void startRefreshMaskKLineData() {
        // Mask data is fetched only while started and active; the host callback holds the current
        // mask stock.
        if (mIsStarted && mIsActiveState) {
            StockItem data = mCallback.getMaskStock();
            if (data == null) {
                stopRefreshMaskKLineData(true);
            } else {
                // A different stock drops the cached bars so the request asks for a full 500. The
                // same stock keeps them for an incremental fetch.
                if (!isSame(data, mMaskData)) {
                    mMaskData = data;
                    mMaskKLineDataList = null;
                    mChooseDialog.setSelectedItem(data);
                }
                mMaskStockView.setVisibility(View.VISIBLE);
                mMaskStockView.setText(mMaskData.name);

                final boolean isAdjust = ChangeColors.isStock(mMaskData.category) && mIs_XRXD;
                QueryRequest request = new QueryRequest(mMaskData.setCode, mMaskData.code);
                request.setType(mKLineType);
                request.setWantNum(getWantNum(mMaskKLineDataList, mLastMaskKLineDataTime));
                request.setAdjust(isAdjust);
                // Uses its own tag so the mask stream does not replace the main K-line
                // subscription under TAG_KLINE.
                mMonitor.startMonitorKLine(TAG_MASK_KLINE, request, new ResultCallback() {
                    @Override
                    public void onResponse(QueryResult result) {
                        if (result.isSuccessful()) {
                            mLastMaskKLineDataTime = SystemClock.elapsedRealtime();
                            mMaskKLineDataList = IndexListBuilder.merge(mMaskKLineDataList, result.getKLineList(), 500);
                            mTrendView.setMaskKLineData(mMaskKLineDataList);
                        }
                        mMonitor.updateWantNum(TAG_MASK_KLINE, getWantNum(mMaskKLineDataList, mLastMaskKLineDataTime));
                    }
                });
            }
        }
    }

    private void stopRefreshMaskKLineData(boolean clearData) {
        mMonitor.stopMonitor(TAG_MASK_KLINE);
        // true also forgets the selection, hides the label and clears the overlay and the dialog
        // choice; false only stops polling.
        if (clearData) {
            mMaskData = null;
            mMaskStockView.setVisibility(View.GONE);
            mMaskKLineDataList = null;
            mTrendView.setMaskKLineData(null);
            mChooseDialog.setSelectedItem((StockItem) null);
        }
    }

    private boolean isSame(StockItem data1, StockItem data2){
        // Either argument being null gives false, so null is never equal to anything, not even to
        // null.
        return data1 != null && data2 != null && data1.setCode == data2.setCode && data1.code.equals(data2.code);
    }

    @Override
    public void onItemSelected(StockItem data) {
        // Re-picking the same stock does nothing. Any null input still runs, and clearing an
        // already empty mask repeats the clear.
        if (!isSame(mMaskData, data)) {
            mMaskData = data;
            mMaskKLineDataList = null;
            mCallback.setMaskStock(data);
            if (data != null) {
                // Clears the old overlay at once so the previous stock's bars are not shown while
                // the new ones load.
                mTrendView.setMaskKLineData(null);
                startRefreshMaskKLineData();
            } else {
                stopRefreshMaskKLineData(true);
            }
        }
    }

    @Override
    public void onSearchClicked() {
        final Context context = getContext();
        if (context != null) {
            final Intent intent = new Intent(context, MarketSearchActivity.class);
            intent.putExtra("is_landscape", mTrendView.isLandscape());
            intent.putExtra("custom_where", "setcode=0 or setcode=1");
            // Request code 100 is what onActivityResult checks to take the chosen stock.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picked stock is read from the "data" extra. The dialog is dismissed whether or
            // not an item came back.
            StockItem item = data.getParcelableExtra("data");
            if (item != null) {
                mChooseDialog.setSelectedItem(item);
                onItemSelected(item);
            }
            mChooseDialog.dismiss();
        }
    }

    private void initBlockData(StockItem data) {
        setMaskViewVisible(data);
        // Block subjects for the choose dialog load only when the mask button shows and the dialog
        // has none yet.
        if (mMaskAddView.getVisibility() == View.VISIBLE && mChooseDialog.isSubjectUnloaded()) {
            QueryRequest request = new QueryRequest();
            request.setBlockOnly(true);
            request.addStock(data.setCode, data.code);
            MarketApi.requestStockBlocks(getContext(), request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult result) {
                    if (result.isSuccessful()) {
                        mChooseDialog.setSubjectList(result.getBlockList());
                    }
                }
            });
        }
    }

    private void setMaskViewVisible(StockItem data) {
        // The mask button appears only for A-share markets as judged by
        // ChangeColors.isAShareMarket.
        if (ChangeColors.isAShareMarket(data.setCode)) {
            mMaskAddView.setVisibility(View.VISIBLE);
            TrendRender render = mTrendView.getMainRender();
            // The main render may not exist yet; initRender applies the same length when it builds
            // one.
            if (render != null) {
                render.setTitleDisableLength(getResources().getDimensionPixelSize(R.dimen.up_market_stock_minute_title_disable_length));
            }
        } else {
            mMaskAddView.setVisibility(View.GONE);
        }
    }
}
