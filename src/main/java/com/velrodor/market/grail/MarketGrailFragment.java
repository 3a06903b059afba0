/*
 * Hosts a market overview screen that combines a DPFX title line, a DPFX quote row, a ZDFB
 * distribution chart, three trend charts (FBQD, ZQXY, RZRQ) and a child ZLZJ fragment. initView
 * creates two QuoteMonitor instances and sets up each chart's render and plot rectangle.
 * startRefreshData then subscribes DPFX to the first monitor and ZDFB, FBQD and ZQXY to the
 * second, each under a TAG constant that stopRefreshData passes back to stop it. RZRQ is polled
 * separately through a main-looper Handler that reschedules itself after each load while the
 * fragment is active. The one-shot DPFX title load records failure in mRequestFailed so that
 * onNetworkAvailable can retry it.
 */
package com.velrodor.market.grail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.FbqdTrendRender;
import com.velrodor.market.view.render.RzrqTrendRender;
import com.velrodor.market.view.render.TrendRender;
import com.velrodor.market.view.render.ZqxyTrendRender;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.data.TrendData;

/**
 * 大盘主视图Fragment
 */
public class MarketGrailFragment extends MarketBaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Each tag names one subscription: a startRefresh method starts it under that tag and
     * stopRefreshData stops it with the same value, while TAG_RZRQ is instead used as the Handler
     * message code for the RZRQ poll.
     */
    private static final int TAG_DPFX = 0;
    private static final int TAG_ZDFB = 1;
    private static final int TAG_FBQD = 2;
    private static final int TAG_ZQXY = 3;
    private static final int TAG_RZRQ = 4;

    /**
     * Built on the main looper with this fragment as its callback, so updateRZRQInfo runs on the
     * UI thread and pending polls can be cancelled by removing TAG_RZRQ messages.
     */
    private Handler mHandler;

    /**
     * mMarketMonitor carries only the DPFX quote subscription; mTrendMonitor carries the ZDFB,
     * FBQD and ZQXY trend subscriptions.
     */
    private QuoteMonitor mMarketMonitor;
    private QuoteMonitor mTrendMonitor;

    private TextView mDPFXContentView;
    private DpfxHolder mDPFXHolder;
    private MarketZDFBView mZDFBView;
    private MarketStockTrendView mFBQDTrendView;
    private MarketStockTrendView mZQXYTrendView;
    private MarketStockTrendView mRZRQTrendView;

    private MarketZLZJFragment mZLZJFragment;

    /**
     * Set only by requestDPFXData's callback, to true after a failed load and false after a
     * success; onNetworkAvailable reads it to decide whether to retry.
     */
    private boolean mRequestFailed;

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.Layouts.up_market_grail_fragment;
    }

    @Override
    public void initView(View rootView) {
        mHandler = new Handler(Looper.getMainLooper(), this);

        mMarketMonitor = new QuoteMonitor(getContext(), 3000);
        mTrendMonitor = new QuoteMonitor(getContext(), 60000);

        mDPFXContentView = (TextView) rootView.findViewById(MarketResources.Ids.up_market_grail_dpfx_title);
        rootView.findViewById(MarketResources.Ids.up_market_grail_dpfx_detail).setOnClickListener(this);
        mDPFXHolder = new DpfxHolder(rootView.findViewById(MarketResources.Ids.up_market_grail_dpfx_content));

        mZDFBView = (MarketZDFBView) rootView.findViewById(MarketResources.Ids.up_market_grail_zdfb_view);

        mFBQDTrendView = (MarketStockTrendView) rootView.findViewById(MarketResources.Ids.up_market_grail_fbqd_trend_view);
        mZQXYTrendView = (MarketStockTrendView) rootView.findViewById(MarketResources.Ids.up_market_grail_zqxy_trend_view);
        mRZRQTrendView = (MarketStockTrendView) rootView.findViewById(MarketResources.Ids.up_market_grail_rzrq_trend_view);

        // The init methods below dereference the chart views looked up above, so they must run
        // after the findViewById calls.
        initZLZJView();
        initFBQDView();
        initZQXYView();
        initRZRQView();
    }

    @Override
    public void startRefreshData(int reason) {
        // Reason 1 is the only case that reactivates the ZLZJ child here; other reasons leave its
        // active state as it was, and stopRefreshData is what deactivates it.
        if (reason == 1) {
            mZLZJFragment.setActiveState(true);
        }
        // requestDPFXData is a single load of the title text, while startRefreshDPFX sets up the
        // repeating quote subscription that fills the same section's holder.
        requestDPFXData();
        startRefreshDPFX();
        startRefreshZDFB();
        startRefreshFBQD();
        startRefreshZQXY();
        startRefreshRZRQ();
    }

    @Override
    public void stopRefreshData() {
        mMarketMonitor.stop(TAG_DPFX);
        mTrendMonitor.stop(TAG_ZDFB);
        mTrendMonitor.stop(TAG_FBQD);
        mTrendMonitor.stop(TAG_ZQXY);

        // The RZRQ poll is not a monitor subscription, so it is stopped by dropping its pending
        // message; a load already in flight still calls back, but updateRZRQInfo reschedules only
        // while isActive() holds.
        mHandler.removeMessages(TAG_RZRQ);
        mZLZJFragment.setActiveState(false);
    }

    @Override
    public void onNetworkAvailable() {
        if (isActive() && mRequestFailed) {
            requestDPFXData();
            // startRefreshRZRQ removes any pending poll message before sending a new one, so this
            // restart does not run a second polling chain alongside an existing one.
            startRefreshRZRQ();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only TAG_RZRQ is acted on; returning true for every message marks it handled, so the
        // Handler's own handleMessage is not called.
        switch (message.what) {
            case TAG_RZRQ:
                updateRZRQInfo();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.Ids.up_market_grail_dpfx_detail) {
            PageLauncher.navigate(getContext(), "https://vane.example/marketvane?channel=srup-v7");
        }
    }

    private void requestDPFXData() {
        GrailDataLoader.load(getContext(), new GrailDataLoader.Callback() {

            @Override
            public void onResult(QueryResult result) {
                // The pull-to-refresh indicator is hidden whatever the outcome, and the flag
                // records the result for onNetworkAvailable.
                if (result.isSuccess()) {
                    updateDPFXTitle(result.getDpfxInfo());
                    mRequestFailed = false;
                } else {
                    mRequestFailed = true;
                }
                hidePullToRefreshView();
            }
        });
    }

    private void startRefreshDPFX() {
        QueryRequest request = new QueryRequest();
        // Three codes are requested in one simple-data query; the callback hands the whole result
        // list to mDPFXHolder in the order returned.
        request.setSimpleData(true);
        request.addStock(1, "000001");
        request.addStock(0, "399001");
        request.addStock(0, "399006");
        mMarketMonitor.start(TAG_DPFX, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                // Results can arrive after the fragment has detached, and bind needs a context, so
                // the result is dropped when getContext() is null.
                if (result.isSuccessful() && getContext() != null) {
                    mDPFXHolder.bind(getContext(), result.getDataList());
                }
            }
        });
    }

    private void startRefreshZDFB() {
        QueryRequest request = new QueryRequest();
        // The three trend subscriptions differ only in the trend type requested and the view fed;
        // a result without trend data is ignored, so the chart keeps showing its previous data.
        request.setTrendType(2);
        mTrendMonitor.startTrend(TAG_ZDFB, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                TrendData data = result.getTrendData();
                if (data != null) {
                    mZDFBView.setData(data);
                }
            }
        });
    }

    private void startRefreshFBQD() {
        QueryRequest request = new QueryRequest();
        // Same pattern as ZDFB, but the FBQD chart takes the data through setTrendData rather than
        // setData.
        request.setTrendType(6);
        mTrendMonitor.startTrend(TAG_FBQD, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                TrendData data = result.getTrendData();
                if (data != null) {
                    mFBQDTrendView.setTrendData(data);
                }
            }
        });
    }

    private void startRefreshZQXY() {
        QueryRequest request = new QueryRequest();
        request.setTrendType(4);
        mTrendMonitor.startTrend(TAG_ZQXY, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                TrendData data = result.getTrendData();
                if (data != null) {
                    mZQXYTrendView.setTrendData(data);
                }
            }
        });
    }

    private void startRefreshRZRQ() {
        // Removing first keeps at most one pending poll message, so repeated calls from
        // startRefreshData and onNetworkAvailable never start parallel chains; the new message is
        // handled at once on the main thread.
        mHandler.removeMessages(TAG_RZRQ);
        mHandler.sendEmptyMessage(TAG_RZRQ);
    }

    private void updateDPFXTitle(DpfxInfo dpfxInfo) {
        Context context = getContext();
        if (context == null || dpfxInfo == null) {
            return;
        }
        int commonColor = ContextCompat.getColor(context, MarketResources.Colors.up_common_selected_color);

        String content = getString(MarketResources.Strings.up_market_grail_dpfx_content, dpfxInfo.indexName, dpfxInfo.indexValue, dpfxInfo.indexChange);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        // Each span is placed at the first occurrence of its field's text in content, found with
        // indexOf; for example an indexName of length 4 found at offset 2 gets a span over offsets
        // 2 to 6, end exclusive.
        int indexNameStart = content.indexOf(dpfxInfo.indexName);
        spanBuilder.setSpan(new ForegroundColorSpan(commonColor), indexNameStart, indexNameStart + dpfxInfo.indexName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexValueStart = content.indexOf(dpfxInfo.indexValue);
        // Name and change use the common selected colour, while the value always takes the rise
        // colour regardless of its sign.
        spanBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getRiseColor(context)), indexValueStart, indexValueStart + dpfxInfo.indexValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexChangeStart = content.indexOf(dpfxInfo.indexChange);
        spanBuilder.setSpan(new ForegroundColorSpan(commonColor), indexChangeStart, indexChangeStart + dpfxInfo.indexChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDPFXContentView.setText(spanBuilder);
    }

    private void updateRZRQInfo() {
        GrailDataLoader.loadRzrq(getContext(), new GrailDataLoader.Callback() {

            @Override
            public void onResult(QueryResult result) {
                // Once the fragment is inactive the callback neither updates the chart nor
                // reschedules, which ends the polling chain until startRefreshRZRQ is called
                // again.
                if (isActive()) {
                    if (result.isSuccess()) {
                        mRZRQTrendView.setRZRQData(result.getRzrqData());
                    }
                    // The reschedule does not depend on isSuccess(), so a failed load is retried
                    // after 60000 ms, the same as a successful one.
                    mHandler.removeMessages(TAG_RZRQ);
                    mHandler.sendEmptyMessageDelayed(TAG_RZRQ, 60000L);
                }
            }
        });
    }

    private void initZLZJView() {
        mZLZJFragment = new MarketZLZJFragment();
        // The child starts with this fragment's current active state; commitAllowingStateLoss lets
        // the replace go through even after state has been saved, at the cost of the transaction
        // not being restored.
        mZLZJFragment.setActiveState(mIsActiveState);
        getChildFragmentManager().beginTransaction().replace(MarketResources.Ids.up_market_grail_zlzj_content, mZLZJFragment).commitAllowingStateLoss();
    }

    private void initFBQDView() {
        FbqdTrendRender trendRender = new FbqdTrendRender(getContext(), mFBQDTrendView);
        mFBQDTrendView.setRenders(trendRender, new TrendRender[0]);

        int textLeftWidth = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_fbqd_trend_view_left_text_width);
        int textRightWidth = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_fbqd_trend_view_right_text_width);
        int textBarHeight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_top_text_height);
        int marginLeftRight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_margin_left);
        // Plot area in view pixels: left after the left text column, top below the top text bar,
        // right at screen width minus both side margins minus the right text column. For example,
        // screen 1080, margin 30 and right text 90 give right = 1080 - 60 - 90 = 930.
        Rect trendRect = new Rect(textLeftWidth, textBarHeight,
                ScreenUtils.getScreenWidth(getContext()) - marginLeftRight * 2 - textRightWidth,
                getResources().getDimensionPixelSize(MarketResources.Dimens.up_market_stock_money_main_trend_view_height) - mFBQDTrendView.getPaddingBottom());
        mFBQDTrendView.setRenderRect(0, trendRect);
    }

    private void initZQXYView() {
        ZqxyTrendRender trendRender = new ZqxyTrendRender(getContext(), mZQXYTrendView);
        mZQXYTrendView.setRenders(trendRender, new TrendRender[0]);

        int textLeftWidth = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_fbqd_trend_view_left_text_width);
        int textBarHeight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_top_text_height);
        int marginLeftRight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_margin_left);
        // Unlike the FBQD and RZRQ charts, no right text column is reserved, so with screen 1080
        // and margin 30 the right edge sits at 1020.
        Rect trendRect = new Rect(textLeftWidth, textBarHeight,
                ScreenUtils.getScreenWidth(getContext()) - marginLeftRight * 2,
                getResources().getDimensionPixelSize(MarketResources.Dimens.up_market_stock_money_main_trend_view_height) - mFBQDTrendView.getPaddingBottom());
        mZQXYTrendView.setRenderRect(0, trendRect);

    }

    private void initRZRQView() {
        RzrqTrendRender trendRender = new RzrqTrendRender(getContext(), mRZRQTrendView);
        mRZRQTrendView.setRenders(trendRender, new TrendRender[0]);

        int textLeftWidth = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_fbqd_trend_view_left_text_width);
        int textRightWidth = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_fbqd_trend_view_right_text_width);
        int textBarHeight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_top_text_height);
        int marginLeftRight = getResources().getDimensionPixelOffset(MarketResources.Dimens.up_market_trend_view_margin_left);
        // Same geometry as the FBQD chart, with both left and right text columns reserved.
        Rect trendRect = new Rect(textLeftWidth, textBarHeight,
                ScreenUtils.getScreenWidth(getContext()) - marginLeftRight * 2 - textRightWidth,
                getResources().getDimensionPixelSize(MarketResources.Dimens.up_market_stock_money_main_trend_view_height) - mFBQDTrendView.getPaddingBottom());
        mRZRQTrendView.setRenderRect(0, trendRect);
    }
}
