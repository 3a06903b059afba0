/*
 * Builds a market overview page with a headline, a summary text and heat gauge, three trend charts
 * and a ZDFB view. initView finds the views, creates the handler and the request manager, and
 * gives each chart a renderer and a drawing rectangle sized from the screen width. loadData with
 * flag 1 requests the summary and the first two charts (ids 1 and 2), starts the third chart's
 * poll loop and starts the ZDFB view; flag 2 restarts these while resumed. The third chart is
 * refreshed by a Handler message that re-posts itself 60 seconds after each result. onPauseHook
 * cancels ids 1 and 2, removes the pending poll and stops the ZDFB view, and every callback
 * ignores results unless the fragment is resumed.
 */
package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockDetail;
import app.stock.model.TrendData;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.ScreenUtils;
import chart.DualLineChart;
import chart.TripleLineChartRenderer;
import chart.TripleLineChartView;
import com.velrodor.market.view.MarketGrailHotView;
import com.velrodor.market.view.MarketZDFBView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情速览
 */

public class MarketOverviewFragment extends BaseFragment implements Handler.Callback {
    // 消息段，用以标识走势数据定时拉取请求
    private static final int MSG_LOOP_GET_TREND = 3;
    private TextView nameView;
    private MarketGrailHotView grailHotView;
    private TextView summaryView;
    private UPMarketUIStockTrendView firstTrendView;
    private UPMarketUIStockTrendView secondTrendView;
    private UPMarketUIStockTrendView thirdTrendView;
    private MarketZDFBView zdfbView;
    private QuoteRequestManager marketDataLoader;
    /**
     * The handler is bound to the looper of the thread that runs initView, so handleMessage and
     * its re-posting happen on that thread.
     */
    private Handler refreshHandler;

    @Override
    public int getLayoutId() {
        return LayoutRes.market_overview_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_overview_title);
    }

    @Override
    public void initView(View rootView) {
//        直接将根视图中的子视图对象赋值给成员变量
        nameView = (TextView) rootView.findViewById(IdRes.market_overview_name);
        grailHotView = (MarketGrailHotView) rootView.findViewById(IdRes.market_overview_hot);
        summaryView = (TextView) rootView.findViewById(IdRes.market_overview_summary);
        firstTrendView = (UPMarketUIStockTrendView) rootView.findViewById(IdRes.market_overview_first_trend);
        secondTrendView = (UPMarketUIStockTrendView) rootView.findViewById(IdRes.market_overview_second_trend);
        thirdTrendView = (UPMarketUIStockTrendView) rootView.findViewById(IdRes.market_overview_third_trend);
        zdfbView = (MarketZDFBView) rootView.findViewById(IdRes.market_overview_zdfb);

//      创建了一个新的 Handler 对象，并将当前的 MarketOverviewFragment 实例作为该 Handler 的 Callback。用来处理消息队列的消息
        refreshHandler = new Handler(this);
//        创建了一个 QuoteRequestManager 实例，用来管理相关报价的请求
        Context context = getContext();
        marketDataLoader = new QuoteRequestManager(context);

        // One width is read and passed to all three layouts, so every chart's right edge is
        // measured from the same screen width.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        layoutFirstTrend(context, screenWidth);
        layoutSecondTrend(context, screenWidth);
        layoutThirdTrend(context, screenWidth);
    }

    /**
     * 第一个走势图的布局排版与初始化
     */
    private void layoutFirstTrend(Context context, int screenWidth) {
//        创建一个走势图渲染器TripleLineChartRenderer
        TripleLineChartRenderer renderer = new TripleLineChartRenderer(context, firstTrendView);
//        将走势图渲染器向其与firstTrendView进行关联，负责图形的显示
        firstTrendView.setRenders(renderer);

//        获取资源
        Resources resource = getResources();
//        获取走势图的水平边距
        int xMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_margin);
//        获取走势图的顶部外边距
        int topMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_top);
//        获取右侧的边距
        int rightMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_right);
//        调整图表的位置（左侧和上侧）和大小（高度）
        Rect rect = new Rect(
                xMargin,
                topMargin,
                screenWidth - xMargin - rightMargin,
                topMargin + resource.getDimensionPixelSize(DimenRes.market_overview_first_trend_height));
//        firstTrendView的窗口大小随之根据屏幕进行调整
        firstTrendView.setRects(0, rect, null, null);
    }

    /**
     * 第二个走势图的布局排版与初始化
     */
    private void layoutSecondTrend(Context context, int screenWidth) {
        // Laid out like the first chart, with its own renderer and height, but without the extra
        // right margin.
        TripleLineChartView chart = new TripleLineChartView(context, secondTrendView);
        secondTrendView.setRenders(chart);
        Resources resource = getResources();
        int xMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_margin);
        int topMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_top);
        // Example: a 1080 px screen and a 30 px margin give a right edge of 1050. The first chart
        // also subtracts its right margin, so with 40 px it ends at 1010. The bottom is the top
        // margin plus this chart's height.
        Rect rect = new Rect(
                xMargin,
                topMargin,
                screenWidth - xMargin,
                topMargin + resource.getDimensionPixelSize(DimenRes.market_overview_second_trend_height));
        secondTrendView.setRects(0, rect, null, null);
    }

    /**
     * 第三个走势图的布局排版与初始化
     */
    private void layoutThirdTrend(Context context, int screenWidth) {
        // The third chart's data comes from the poll in handleMessage, not from marketDataLoader.
        DualLineChart chart = new DualLineChart(context, thirdTrendView);
        thirdTrendView.setRenders(chart);
        Resources resource = getResources();
        int xMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_margin);
        int topMargin = resource.getDimensionPixelOffset(DimenRes.market_overview_trend_top);
        Rect rect = new Rect(
                xMargin,
                topMargin,
                screenWidth - xMargin,
                topMargin + resource.getDimensionPixelSize(DimenRes.market_overview_third_trend_height));
        thirdTrendView.setRects(0, rect, null, null);
    }

    @Override
    public void loadData(int requestFlag) {
        // Flag 1 starts everything. Flag 2 acts only while resumed, and it first stops requests 1
        // and 2 and the pending poll so that the reissued ones do not run beside the old ones.
        if (requestFlag == 1) {
            loadTopStock(getContext());
            loadFirstTrend();
            loadSecondTrend();
            scheduleRefresh();
            // Paired with zdfbView.stop in onPauseHook.
            zdfbView.start();
        } else if (requestFlag == 2) {
            if (isResumedState()) {
                loadTopStock(getContext());
                stopFirstTrend();
                stopSecondTrend();
                cancelRefresh();
                loadFirstTrend();
                loadSecondTrend();
                scheduleRefresh();
            }
            // ZDFB
            if (zdfbView != null) {
                // The ZDFB view is refreshed on flag 2 even when the page is not resumed.
                zdfbView.refresh();
            }
        }
    }

    @Override
    public void onPauseHook() {
        // Undoes what flag 1 started: requests 1 and 2, the poll message and the ZDFB view. The
        // summary callback drops late results through its own resumed check.
        stopFirstTrend();
        stopSecondTrend();
        cancelRefresh();
        zdfbView.stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
//        若请求的是定时请求则进行后续处理
        if (msg.what == MSG_LOOP_GET_TREND) {
//            获取上下文并入参，请求数据入参
            Context context = getContext();
            QueryParams request = new QueryParams(62, null);
//            请求入参，根据请求的返回数据更新第三块图表的相关显示
            MarketApi.requestSnNetData(context, request, new DataCallback() {
                @Override
                public void onData(MarketDataSet resultSet) {
                    // Returning here also ends the poll loop, because the next message is posted
                    // only further down. A later flag-1 or flag-2 load restarts the loop through
                    // scheduleRefresh.
                    if (!isResumedState()) {
                        return;
                    }
                    // A failed result leaves the chart as it was, but the next poll is still
                    // scheduled. A new poll starts only after the previous result has come back.
                    if (resultSet.isSuccessful()) {
//                        绑定 thirdTrendView 的走势数据，0 表示索引，resultSet.getTrendData() 返回的是走势数据对象
                        thirdTrendView.setValueAt(0, resultSet.getTrendData());
                    }
//                    60秒后再次请求
                    refreshHandler.sendEmptyMessageDelayed(MSG_LOOP_GET_TREND, 60000L);
                }
            });
        }
        return true;
    }

    /**
     * 取消 refreshHandler 中的所有 MSG_LOOP_GET_TREND 消息，防止消息队列中的重复消息造成的影响
     */
    private void cancelRefresh() {
        refreshHandler.removeMessages(MSG_LOOP_GET_TREND);
    }

    /**
     * 停止请求下方的第一个走势图的走势数据
     */
    private void stopFirstTrend() {
        // Id 1 matches the requestType1 call in loadFirstTrend.
        marketDataLoader.cancelRequest(1);
    }

    /**
     * 停止请求下方的第二个走势图的走势数据
     */
    private void stopSecondTrend() {
        // Id 2 matches the requestType1 call in loadSecondTrend.
        marketDataLoader.cancelRequest(2);
    }

    /**
     * 加载第一个走势图的数据
     */
    private void loadFirstTrend() {
        QueryParams request = new QueryParams(0, null);
        request.setSingleId(6);
//        marketDataLoader请求第一个走势图的数据
        marketDataLoader.requestType1(1, request, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()) {
                    return;
                }
//                获取对应的走势数据，绑定数据
                TrendData header = response.getHeader();
                // A response without a header keeps the chart's previous data.
                if (header != null) {
                    firstTrendView.setValueAt(0, header);
                }
            }
        });
    }

    /**
     * 加载第二个走势图的数据
     */
    private void loadSecondTrend() {
        QueryParams request = new QueryParams(0, null);
        request.setSingleId(4);
        marketDataLoader.requestType1(2, request, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()) {
                    return;
                }
                TrendData header = response.getHeader();
                if (header != null) {
                    // As with the first chart, a missing header leaves the second chart unchanged.
                    secondTrendView.setValueAt(0, header);
                }
            }
        });
    }

    private void scheduleRefresh() {
        // Removing first drops any delayed poll still waiting. The new message then runs as soon
        // as the looper reaches it, instead of after 60 seconds.
        refreshHandler.removeMessages(MSG_LOOP_GET_TREND);
        refreshHandler.sendEmptyMessage(MSG_LOOP_GET_TREND);
    }

    private void loadTopStock(Context context) {
        QueryParams request = new QueryParams(0, null);
        request.setSingleId(7);
        request.setMaxCount(1);
        QuoteRequests.requestType5(context, request, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()) {
                    return;
                }
                // Only the first page of the response updates the headline and summary. A null
                // category leaves them unchanged.
                if (response.isFirstPage()) {
                    // 填充数据
                    StockDetail category = response.getCategory();
                    if (category != null) {
                        bindTopStock(category.summary);
                    }
                }
            }
        });
    }

    /**
     * 绑定概要数据
     * @param summary 概要信息
     */
    private void bindTopStock(StockDetail.Summary summary) {
        // A null summary leaves all three views as they are.
        if (summary != null) {
            // An empty level shows a single "-"; otherwise the level goes into the name format
            // string.
            String title = summary.level;
//            显示标题
            nameView.setText(TextUtils.isEmpty(title) ? "-" : getString(StringRes.market_overview_name_format, title));
//            获取进度条并设置进度，round(summary.ratio) 四舍五入获取比例
            grailHotView.setProgress(Math.round(summary.marketHot));
            summaryView.setText(getString(StringRes.market_overview_summary_format, buildSummaryText(summary)));
        }
    }

    /**
     * Non-empty parts are joined with "，" and end with "。". Trend "A" and fund "B" give
     * "A，B。". With no parts the result is "--".
     */
    private String buildSummaryText(StockDetail.Summary summary) {
        // Parts are collected in the order trend, fund, makeMoney, shortTerm, positionRate.
        // positionRate goes through formatChange and is left out when that returns null or empty,
        // as it does without a context.
        List<String> array = new ArrayList<>();
        if (!TextUtils.isEmpty(summary.trend)) {
            array.add(summary.trend);
        }
        if (!TextUtils.isEmpty(summary.fund)) {
            array.add(summary.fund);
        }
        if (!TextUtils.isEmpty(summary.makeMoney)) {
            array.add(summary.makeMoney);
        }
        if (!TextUtils.isEmpty(summary.shortTerm)) {
            array.add(summary.shortTerm);
        }
        String source = summary.positionRate;
        if (!TextUtils.isEmpty(source)) {
            source = formatChange(source);
            if (!TextUtils.isEmpty(source)) {
                array.add(source);
            }
        }
        int count = array.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(array.get(i));
            // The last part gets "。" and every earlier one gets "，", so a single part "A" gives
            // "A。".
            if (i == count - 1) {
                builder.append("。");
            } else {
                builder.append("，");
            }
        }
        String content = builder.toString();
        return TextUtils.isEmpty(content) ? "--" : content;
    }

    private String formatChange(String change) {
        Context context = getContext();
        // A null context gives null, which buildSummaryText treats as a missing part.
        if (context == null) {
            return null;
        }
        // Only a match at index 0 counts. When it matches, the first five characters of the value
        // are dropped.
        if (change.indexOf(context.getString(StringRes.market_overview_change_prefix)) == 0) {
            change = change.substring(5, change.length());
        }
        // Only these three exact spellings are replaced by the zero string; any other value passes
        // through unchanged.
        if ("0%".equals(change) || "0.0%".equals(change) || "0.00%".equals(change)) {
            change = context.getString(StringRes.market_overview_change_zero);
        }
        // Zero and non-zero values are both wrapped in the same change format string.
        return context.getString(StringRes.market_overview_change_format, change);
    }
}
