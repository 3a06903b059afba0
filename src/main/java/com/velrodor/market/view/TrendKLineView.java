/*
 * Chart view that loads K-line bars for a stock and then two index series that depend on them.
 * Each request uses a numbered MarketRequester slot: 0 for K-line, 1 for the series of id 55 and 2
 * for the indicator chosen by type. loadStock clears cached bars when the stock changes and
 * rebuilds the renderer when needed. It then cancels all slots and asks only for the days elapsed
 * since the last successful fetch, merging the new bars into the old ones with a cap of 500. When
 * bars arrive, both index requests use the ranks of the first and last bar as their range.
 * Detaching from the window cancels all slots.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import app.chart4.ChartRenderer2;
import app.fields.IndicatorFactory;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import model2.GameState;
import model2.Metrics;

import java.util.List;

public class TrendKLineView extends UPMarketUIStockTrendView {

    private MarketRequester dataLoader;
    private StockData currentStock;
    private List<GameState> indexData;
    private List<GameState> secondaryIndexData;
    private List<Metrics> klineData;
    private long lastFetchTime;

    public TrendKLineView(Context context) {
        this(context, null);
    }

    public TrendKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(null);
        setSupportDragAndScale(true);
        dataLoader = new MarketRequester(context);
    }

    /**
     * No cached bars means a full fetch of 500. A fetch within 60 s asks for 1. Otherwise the
     * elapsed days are rounded up, e.g. 25 hours gives (25h + 24h - 1ms) / 24h = 2, capped at 500.
     */
    private int calcDayCount(List list, long lastFetchTime) {
        int dayCount = 500;
        if (list != null && !list.isEmpty()) {
            long diff = SystemClock.elapsedRealtime() - lastFetchTime;
            if (diff < 60 * 1000) {
                dayCount = 1;
            } else {
                final long ONE_DAY = 24 * 60 * 60 * 1000;
                dayCount = (int) ((diff + ONE_DAY - 1) / ONE_DAY);
                dayCount = Math.min(dayCount, 500);
            }
        }
        return dayCount;
    }

    /**
     * The renderer starts hidden and replaces any renderers already set.
     */
    private void initRender(int indicatorType) {
        final ChartRenderer2 render = IndicatorFactory.createChartRenderer(getContext(), this, 0, indicatorType, 3);
        render.addFeature(65536L);
        render.setVisible(false);
        setRenders(render);
    }

    public void loadStock(final StockData stock, final int indicatorType) {
        boolean changed = false;
        // stock must be non-null. Stocks are compared by market and code; the first load, with no
        // current stock, keeps klineData.
        if (currentStock != null && (stock.market != currentStock.market || !stock.code.equals(currentStock.code))) {
            changed = true;
            klineData = null;
            // The next stock's window starts afresh, not at the last stock's spread.
            getDisplayHelper().reset();
        }
        ChartRenderer2 main = getMainRender();
        // The renderer is rebuilt when it is missing or its item count differs from indicatorType.
        if (main == null || (main != null && main.getItemCount() != indicatorType)) {
            changed = true;
        }
        if (changed) {
            initRender(indicatorType);
        }

        setData(stock);
        // All three slots are cancelled before the new K-line request goes out.
        stopAllLoads();

        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(1);
        params.setEnd(calcDayCount(klineData, lastFetchTime));

        dataLoader.requestKLineData(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (data.isSuccess()) {
                    // Only a successful fetch moves lastFetchTime, so after a failure the next
                    // request covers the full elapsed span.
                    lastFetchTime = SystemClock.elapsedRealtime();
                    klineData = QuoteListUtils.mergeIntradayPoints(klineData, data.getMetrics(), 500);
                    setKLineData(klineData);
                    // A series shorter than one screen (60 bars at scale 1) is spread across the
                    // width, as its dates are, e.g. 7 bars at scale 60/7.
                    if (klineData != null && !klineData.isEmpty() && klineData.size() < 60) {
                        getDisplayHelper().setRange(0, klineData.size(), 60f / klineData.size());
                    }

                    if (klineData != null) {
                        loadIndexData(stock);
                    }
                    if (klineData != null) {
                        loadIndex(stock, indicatorType);
                    }
                }
                // Runs after success and failure alike; right after a success the recomputed count
                // is 1.
                dataLoader.updateEnd(0, calcDayCount(klineData, lastFetchTime));
            }
        });
    }

    private void loadIndexData(StockData stock) {
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(55);
        // Without bars there is no rank range, so no index request is sent.
        if (klineData != null && klineData.size() > 0) {
            params.setRank(klineData.get(0).rank);
            params.setBatch(klineData.get(klineData.size() - 1).rank);

            // Slot 1 is cancelled before it is reused, so only the latest index request stays
            // active.
            stopMinuteLoader();
            dataLoader.requestRegStockIndex(1, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (data.isSuccess()) {
                        indexData = data.getStates();
                        setKLineIndexData(indexData);
                    }
                }
            });
        }
    }

    private void loadIndex(StockData stock, final int indicatorType) {
        int code = IndicatorFactory.getActionId(indicatorType);
        // When getActionId returns 0, slot 2 is cleared and nothing is requested.
        if (code == 0) {
            stopIndexLoader();
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(code);
        if (klineData != null && klineData.size() > 0) {
            params.setRank(klineData.get(0).rank);
            params.setBatch(klineData.get(klineData.size() - 1).rank);

            stopIndexLoader();
            dataLoader.requestRegStockIndex(2, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (data.isSuccess()) {
                        secondaryIndexData = data.getStates();
                        setIndicatorItems(indicatorType, secondaryIndexData);
                    }
                }
            });
        }
    }

    private void stopMinuteLoader() {
        dataLoader.cancel(1);
    }

    private void stopIndexLoader() {
        dataLoader.cancel(2);
    }

    public void stopAllLoads() {
        dataLoader.cancel(0);
        stopMinuteLoader();
        stopIndexLoader();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAllLoads();
    }

    @Override
    public void setData(StockData stock) {
        super.setData(stock);
        currentStock = stock;
    }
}
