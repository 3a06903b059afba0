/*
 * Shows a chart of fund-flow points and three text lines (summary, balance and quota) for one
 * point. start() sets active and sends two requests. The history request's callback merges five
 * metric lists, keyed by rank, into TrendPoints and passes them to trendView. The quote request's
 * callback builds a single latestItem for the current trade date. Both callbacks return early once
 * stop() has cleared active, and each success ends in refreshDisplay, which reads trendView's list
 * and selectedIndex. The period spinner re-sends both requests when a different month count is
 * picked.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.PointF;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.common.AppUtils;
import app.common.DateUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.Metrics;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.market.cyrenex.MarketCyreNexTrendView;
import com.velrodor.market.cyrenex.MarketCyreNexTrendView.TrendPoint;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场北向资金界面
 */
public class MarketCyreNexView extends LinearLayoutCompat implements ControlListener {

    /**
     * refreshDisplay and loadTrendData read the point list back from trendView through
     * getDataList, so the chart's list is the only copy of the merged history.
     */
    private MarketCyreNexTrendView trendView;
    private TextView summaryText;
    private TextView balanceText;
    private TextView quotaText;

    /**
     * Months back passed to DateUtils.getYearMonthBefore for the history range; it starts at 1 and
     * PeriodAdapter changes it to 1, 3, 6 or 12.
     */
    private int period = 1;

    /**
     * Point built by the quote callback; refreshDisplay uses it only for balance and quota, and
     * only when the chart list is empty.
     */
    private TrendPoint latestItem;
    /**
     * Index into trendView's list set by touch; -1 or an out-of-range value makes refreshDisplay
     * fall back to the last point.
     */
    private int selectedIndex = -1;

    private MarketRequester requester;

    /**
     * Read by both request callbacks so that responses arriving after stop() change nothing.
     */
    private boolean active = false;

    public MarketCyreNexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketCyreNexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.VERTICAL);
        // Only the quote request goes through requester, under id 0, which clearCache cancels; the
        // history request uses MarketApi directly.
        requester = new MarketRequester(context);

        LayoutInflater.from(context).inflate(LayoutRes.layoutCyreNex, this);

        summaryText = findViewById(IdRes.summaryTextId);
        trendView = findViewById(IdRes.trendViewId);
        balanceText = findViewById(IdRes.balanceTextId);
        quotaText = findViewById(IdRes.quotaTextId);

        // A selection callback with a null point is ignored, so the previous selectedIndex stays
        // in effect.
        trendView.setTouchEventListener(new MarketCyreNexTrendView.TouchEventListener() {
            @Override
            public void onSelectionChanged(PointF center, TrendPoint point, int index) {
                if (point != null) {
                    selectedIndex = index;
                    refreshDisplay();
                }
            }
        });
        // Only mode 2 clears the selection back to the latest point; any other mode keeps
        // selectedIndex.
        trendView.setModeChangeListener(new MarketCyreNexTrendView.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (mode == 2) {
                    selectedIndex = -1;
                    refreshDisplay();
                }
            }
        });

        UPSpinnerView periodSpinner = findViewById(IdRes.periodSpinnerId);
        periodSpinner.setAlign(3);
        periodSpinner.setShowAn(false);
        // Picking a different entry in this adapter resets the chart and reloads both requests.
        periodSpinner.setAdapter(new PeriodAdapter());
    }

    /**
     * Sets active before sending requests, because either callback discards its result while
     * active is false.
     */
    @Override
    public void start() {
        active = true;
        loadTrendData();
        loadFlowData();
    }

    /**
     * Cancels only the requester's id 0 request; a pending history response still arrives but
     * returns at its active check.
     */
    @Override
    public void stop() {
        this.active = false;
        clearCache();
    }

    /**
     * Builds one TrendPoint per distinct rank: shSecureks points carry rightValue, both buy lists
     * add into leftValue and both sell lists add into leftMax. Points stay in pointList in
     * first-seen order, and tradeDateArray is used only to find an existing point by rank. A null
     * or empty list and null items are skipped.
     */
    private void mergeFundLists(List<Metrics> nseBuyFlows, List<Metrics> hgtBuyFlows, List<Metrics> nseSellFlows, List<Metrics> hgtSellFlows, List<Metrics> shSecureks) {
        List<TrendPoint> pointList = new ArrayList<>();
        SparseArray<TrendPoint> tradeDateArray = new SparseArray<>();
        if (shSecureks != null && !shSecureks.isEmpty()) {
            for (Metrics item : shSecureks) {
                if (item == null) {
                    continue;
                }
                TrendPoint point = new TrendPoint();
                point.index = item.rank;
                point.rightValue = item.ratioW;
                pointList.add(point);
                tradeDateArray.put(point.index, point);
            }
        }
        if (nseBuyFlows != null && !nseBuyFlows.isEmpty()) {
            for (Metrics item : nseBuyFlows) {
                if (item == null) {
                    continue;
                }
                // A rank already created by an earlier list is reused, so a rank with 5 from
                // nseBuyFlows and 3 from hgtBuyFlows ends with leftValue 8.
                TrendPoint point = tradeDateArray.get(item.rank);
                if (point != null) {
                    point.leftValue += item.ratioW;
                } else {
                    point = new TrendPoint();
                    point.index = item.rank;
                    point.leftValue = item.ratioW;
                    pointList.add(point);
                    tradeDateArray.put(point.index, point);
                }
            }
        }
        if (hgtBuyFlows != null && !hgtBuyFlows.isEmpty()) {
            for (Metrics item : hgtBuyFlows) {
                if (item == null) {
                    continue;
                }
                TrendPoint point = tradeDateArray.get(item.rank);
                if (point != null) {
                    point.leftValue += item.ratioW;
                } else {
                    point = new TrendPoint();
                    point.index = item.rank;
                    point.leftValue = item.ratioW;
                    pointList.add(point);
                    tradeDateArray.put(point.index, point);
                }
            }
        }
        if (nseSellFlows != null && !nseSellFlows.isEmpty()) {
            for (Metrics item : nseSellFlows) {
                if (item == null) {
                    continue;
                }
                TrendPoint point = tradeDateArray.get(item.rank);
                if (point != null) {
                    point.leftMax += item.ratioW;
                } else {
                    point = new TrendPoint();
                    point.index = item.rank;
                    point.leftMax = item.ratioW;
                    pointList.add(point);
                    tradeDateArray.put(point.index, point);
                }
            }
        }
        if (hgtSellFlows != null && !hgtSellFlows.isEmpty()) {
            for (Metrics item : hgtSellFlows) {
                if (item == null) {
                    continue;
                }
                TrendPoint point = tradeDateArray.get(item.rank);
                if (point != null) {
                    point.leftMax += item.ratioW;
                } else {
                    point = new TrendPoint();
                    point.index = item.rank;
                    point.leftMax = item.ratioW;
                    pointList.add(point);
                    tradeDateArray.put(point.index, point);
                }
            }
        }
        // Runs in list order. leftMin is set only when leftValue is non-zero; otherwise it keeps
        // its default. Each point after the first gets rightMin as the change in leftValue from
        // the previous point and rightMax as the growth of rightValue. Example: leftValue 8 and
        // leftMax 2 give leftMin 6, and a previous leftValue of 5 gives rightMin 3.
        if (!pointList.isEmpty()) {
            TrendPoint latestPoint = null;
            for (int i = 0; i < pointList.size(); i++) {
                TrendPoint item = pointList.get(i);
                if (!AppUtils.isZero(item.leftValue)) {
                    item.leftMin = item.leftValue - item.leftMax;
                }
                if (latestPoint != null) {
                    item.rightMin = item.leftValue - latestPoint.leftValue;
                    item.rightMax = AppUtils.growthRate(item.rightValue, latestPoint.rightValue);
                }
                latestPoint = item;
            }
            // Scaling follows the differences; rightValue and rightMax are left unscaled.
            for (TrendPoint item : pointList) {
                item.leftValue = toMillions(item.leftValue);
                item.leftMax = toMillions(item.leftMax);
                item.leftMin = toMillions(item.leftMin);
                item.rightMin = toMillions(item.rightMin);
            }
        }
        // Called on every successful response, including with an empty list when no data came
        // back.
        trendView.setData(pointList);
    }

    /**
     * Multiplies by 1,000,000, so 2.5 becomes 2,500,000; the bind methods later divide by
     * 100,000,000 for display.
     */
    private double toMillions(double value) {
        return value * 1000000.0d;
    }

    /**
     * Requests the history from period months back up to the current trade date for the same five
     * code pairs that loadTrendData uses. The callback looks each list up with
     * UPMarketDataCache.quoteKey on the same number and code pair that was added here.
     */
    private void loadFlowData() {
        Context context = getContext();

        QueryParams queryParams = new QueryParams();
        queryParams.addField(62, "nsgtsum");
        queryParams.addField(62, "nhgtsum");
        queryParams.addField(62, "nsstbalace");
        queryParams.addField(62, "nbstbalance");
        queryParams.addField(1, "000001");
        queryParams.setRank(DateUtils.getYearMonthBefore(period));
        queryParams.setBatch(TradeDateManager.getTradeDate(context));
        MarketApi.requestKLineDataByPeriod(context, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (!active) {
                    return;
                }
                if (marketDataSet.isSuccess()) {
                    SparseArray<List<Metrics>> metricsMap = marketDataSet.getMetricsByKey();
                    List<Metrics> nseBuyFlows = null;
                    List<Metrics> hgtBuyFlows = null;
                    List<Metrics> nseSellFlows = null;
                    List<Metrics> hgtSellFlows = null;
                    List<Metrics> shSecureks = null;
                    // A null or empty map leaves all five lists null, so mergeFundLists passes an
                    // empty list to the chart.
                    if (metricsMap != null && metricsMap.size() > 0) {
                        nseBuyFlows = metricsMap.get(UPMarketDataCache.quoteKey(62, "nsgtsum"));
                        hgtBuyFlows = metricsMap.get(UPMarketDataCache.quoteKey(62, "nhgtsum"));
                        nseSellFlows = metricsMap.get(UPMarketDataCache.quoteKey(62, "nsstbalace"));
                        hgtSellFlows = metricsMap.get(UPMarketDataCache.quoteKey(62, "nbstbalance"));
                        shSecureks = metricsMap.get(UPMarketDataCache.quoteKey(1, "000001"));
                    }
                    mergeFundLists(nseBuyFlows, hgtBuyFlows, nseSellFlows, hgtSellFlows, shSecureks);
                    // A failed response skips this whole block, leaving the chart and the text
                    // unchanged.
                    refreshDisplay();
                }
            }
        });
    }

    /**
     * Requests a quote snapshot of the five codes with field ids 20 and 3 under requester id 0,
     * and folds it into one point for the current trade date.
     */
    private void loadTrendData() {
        QueryParams queryParams = new QueryParams();
        queryParams.addField(62, "nsgtsum");
        queryParams.addField(62, "nhgtsum");
        queryParams.addField(62, "nsstbalace");
        queryParams.addField(62, "nbstbalance");
        queryParams.addField(1, "000001");
        queryParams.setFieldIds(new int[] {20, 3});
        requester.requestStockHq(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (!active) {
                    return;
                }
                if (marketDataSet.isSuccess()) {
                    TrendPoint latestPoint = new TrendPoint();
                    // The trade date is stored as the index so it can be compared with the last
                    // chart point's index further down.
                    latestPoint.index = TradeDateManager.getTradeDate(getContext());
                    List<StockData> stockDataList = marketDataSet.getStockList();
                    double leftMax = 0;
                    if (stockDataList != null && !stockDataList.isEmpty()) {
                        for (StockData dataItem : stockDataList) {
                            if (dataItem == null) {
                                continue;
                            }
                            // Both buy codes add avgPrice into leftValue.
                            if ("nsgtsum".equals(dataItem.code)
                                    || "nhgtsum".equals(dataItem.code)) {
                                latestPoint.leftValue += dataItem.avgPrice;
                            } else if ("nsstbalace".equals(dataItem.code)
                                    || "nbstbalance".equals(dataItem.code)) {
                                // For sell codes, leftMax sums price (the quote's net value) and
                                // the local total sums avgPrice. leftMin is recomputed after each
                                // item, so the last one covers both codes. For example, avgPrice
                                // 100 and 50 with price 30 and 20 give leftMin 150 - 50 = 100.
                                latestPoint.leftMax += dataItem.price;
                                leftMax += dataItem.avgPrice;
                                latestPoint.leftMin = leftMax - latestPoint.leftMax;
                            } else if ("000001".equals(dataItem.code)) {
                                latestPoint.rightMax = AppUtils.growthRate(dataItem.price, dataItem.preClose);
                                latestPoint.rightValue = dataItem.price;
                            }
                        }
                    }
                    // Same scaling as mergeFundLists, so the snapshot and the chart points use the
                    // same units.
                    latestPoint.leftValue = toMillions(latestPoint.leftValue);
                    latestPoint.leftMax = toMillions(latestPoint.leftMax);
                    latestPoint.leftMin = toMillions(latestPoint.leftMin);
                    latestPoint.rightMin = toMillions(latestPoint.rightMin);
                    // rightMin becomes the change from the chart's last point. When that point
                    // already has today's index, the one before it is used instead. With an empty
                    // chart, rightMin stays 0. Example: leftValue 800 against a previous 500 gives
                    // 300.
                    List<TrendPoint> dataList = trendView.getDataList();
                    if (!dataList.isEmpty()) {
                        TrendPoint prevPoint = dataList.get(dataList.size() - 1);
                        if (latestPoint.index == prevPoint.index && dataList.size() > 1) {
                            prevPoint = dataList.get(dataList.size() - 2);
                        }
                        latestPoint.rightMin = latestPoint.leftValue - prevPoint.leftValue;
                    }
                    latestItem = latestPoint;
                    refreshDisplay();
                }
            }
        });
    }

    private void clearCache() {
        requester.cancel(0);
    }

    /**
     * The colour follows the sign of rightMax through QuoteStyles; zero shows "--", and anything
     * else is shown with two decimals.
     */
    private void bindQuota(Context context, TrendPoint data) {
        quotaText.setTextColor(QuoteStyles.getColorByValue(context, data.rightMax));

        if (AppUtils.isZero(data.rightMax)) {
            quotaText.setText("--");
        } else {
            quotaText.setText(NumberFormatter.formatDecimal(data.rightMax, 2, true));
        }
    }

    /**
     * Shows leftValue divided by 100,000,000 with the 亿 suffix, so 250,000,000 shows "2.50亿"; zero
     * shows "待披露".
     */
    private void bindBalance(Context context, TrendPoint data) {
        balanceText.setTextColor(QuoteStyles.getColorByValue(context, data.leftValue));

        if (AppUtils.isZero(data.leftValue)) {
            balanceText.setText("待披露");
        } else {
            balanceText.setText(NumberFormatter.formatFixed(data.leftValue / 100000000, 2) + "亿");
        }
    }

    /**
     * Builds leftMin, leftValue and the signed rightMin in 亿 units. rightMin uses its absolute
     * value with 增加 only when above zero, so zero reads 减少. The rightMin text is wrapped in a font
     * tag that Html.fromHtml parses at the end.
     */
    private void bindSummary(Context context, TrendPoint data) {
        String data1 = NumberFormatter.formatFixed(data.leftMin / 100000000, 2) + "亿";
        String data2 = NumberFormatter.formatFixed(data.leftValue / 100000000, 2) + "亿";
        String data3 = (data.rightMin > 0 ? "增加" : "减少") + NumberFormatter.formatFixed(Math.abs(data.rightMin) / 100000000, 2) + "亿";
        data3 = "<font color=" + QuoteStyles.getColorByValue(context, data.rightMin) + ">" + data3 + "</font>";

        String summaryHtmlStr;

        // A non-zero leftMax uses the full template. Otherwise, the change-only template needs
        // both rightMin and leftValue to be non-zero, and anything less falls to the undisclosed
        // text.
        if (AppUtils.isZero(data.leftMax)) {
            if (!AppUtils.isZero(data.rightMin) && !AppUtils.isZero(data.leftValue)) {
                summaryHtmlStr = context.getString(StringRes.summaryChangeOnly, data2, data3);
            } else {
                summaryHtmlStr = context.getString(StringRes.summaryUndisclosed);
            }
        } else {
            summaryHtmlStr = context.getString(StringRes.summaryFull, data1, data2, data3);
        }

        summaryText.setText(Html.fromHtml(summaryHtmlStr));
    }

    /**
     * Prefers the touched point when selectedIndex is within the list, then the last point. With
     * an empty chart, the summary shows "--" and balance and quota come from latestItem, or show
     * "--" when it is null.
     */
    private void refreshDisplay() {
        Context context = getContext();
        List<TrendPoint> dataList = trendView.getDataList();

        TrendPoint selectedData = null;
        if (selectedIndex >= 0 && selectedIndex < dataList.size()) {
            selectedData = dataList.get(selectedIndex);
        }
        if (selectedData == null && !dataList.isEmpty()) {
            selectedData = dataList.get(dataList.size() - 1);
        }

        if (selectedData == null) {
            summaryText.setText("--");
            if (latestItem == null) {
                balanceText.setText("--");
            } else {
                bindBalance(context, latestItem);
            }
            if (latestItem == null) {
                quotaText.setText("--");
            } else {
                bindQuota(context, latestItem);
            }
        } else {
            bindSummary(context, selectedData);
            bindBalance(context, selectedData);
            bindQuota(context, selectedData);
        }
    }

    /**
     * periodValues and periodLabels are parallel arrays, so an index picks both a month count and
     * its label; getCount uses the values' length.
     */
    private class PeriodAdapter extends UPSpinnerView.SpinnerDataSource {
        private int[] periodValues = {1, 3, 6, 12};
        private String[] periodLabels = {"近一月", "近三月", "近半年", "近一年"};

        @Override
        public int getCount() {
            return this.periodValues.length;
        }

        @Override
        public String getLabel(int index) {
            return this.periodLabels[index];
        }

        /**
         * The dropdown width comes from a dimension resource on the outer view's resources.
         */
        @Override
        public int getDropdownWidth() {
            return getResources().getDimensionPixelSize(DimenRes.dropdownWidth);
        }

        /**
         * Reselecting the current period does nothing. A change clears the chart, cancels the
         * quote request and re-sends both requests. active is not checked, so picking a period
         * while stopped still sends requests, whose callbacks then return early.
         */
        @Override
        public void setSelection(int index) {
            int period = this.periodValues[index];
            if (MarketCyreNexView.this.period != period) {
                MarketCyreNexView.this.period = period;
                MarketCyreNexView.this.trendView.clearData();
                clearCache();

                loadTrendData();
                loadFlowData();
            }
        }
    }
}
