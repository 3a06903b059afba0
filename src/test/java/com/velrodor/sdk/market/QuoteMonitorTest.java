/*
 * Runs QuoteMonitor queries against a local TafStandInServer whose address is set on DeviceInfo
 * before each test. It compares the stock, K-line, minute, order queue, tick, money flow, inflow
 * and trend results with the server's StockFile data or with fixed values. Each start call takes a
 * tag, a QueryRequest and a ResultCallback. Results arrive through the main looper, so await
 * sleeps and idles it until the expected count is reached or about ten seconds pass. The server is
 * stopped after every test, and one test also stops it partway through to get a failed result.
 */
package com.velrodor.sdk.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.MoneyFlowItem;
import com.velrodor.sdk.market.data.MoneyTrendData;
import com.velrodor.sdk.market.data.OrderQueueItem;
import com.velrodor.sdk.market.data.TickItem;
import com.velrodor.sdk.market.data.TrendData;
import com.velrodor.sdk.quote.data.InflowItem;
import standin.StockFile;
import standin.TafStandInServer;

/** A screen's quote and rank queries go to the stand-in server and come back as stock items. */
@RunWith(RobolectricTestRunner.class)
public class QuoteMonitorTest {

    private Context context;
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TafStandInServer.start();
        // The manual address sends the monitor's requests to this test's server; it is set after
        // start because the URL is known only then.
        DeviceInfo.setManualAddress(context, server.url());
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each one is stopped here.
        server.stop();
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the main looper each
     * round so posted callbacks can run. On timeout it returns quietly and leaves a short list for
     * the asserts to catch.
     */
    private static void await(List<QueryResult> results, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Wraps a list as a callback that appends each result in arrival order, so a test can wait on
     * the list's size.
     */
    private static ResultCallback collect(final List<QueryResult> results) {
        return new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                results.add(result);
            }
        };
    }

    @Test
    public void quoteOfTheNamedStocksReachesTheCallbackConverted() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        // The first stock goes into the constructor as market 1, code 600519, and addStock appends
        // 000001 in market 0; the items come back in that same order.
        QueryRequest request = new QueryRequest(1, "600519");
        request.addStock(0, "000001");
        new QuoteMonitor(context).startQuote(7, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                results.add(result);
            }
        });
        await(results, 1);

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccessful());
        List<StockItem> items = results.get(0).getStockList();
        assertEquals(2, items.size());
        // Expected values are read from the server's own stock data, so the test holds for
        // whatever prices that file contains.
        StockFile.Stock s = server.stocks.get(1, "600519");
        StockItem item = items.get(0);
        assertEquals("600519", item.code);
        assertEquals(1, item.setCode);
        assertEquals(s.name, item.name);
        assertEquals(s.price(), item.price, 1e-9);
        assertEquals(s.preClose(), item.preClose, 1e-6);
        // change is price minus previous close: a price of 11 on a close of 10 gives 1.
        assertEquals(s.price() - s.preClose(), item.change, 1e-6);
        // The servant's percents become the fractions the formatters take: +10% is 0.10.
        assertEquals(s.chg() / 100, item.changeRatio, 1e-9);
        assertEquals(s.turnover / 100, item.turnoverRate, 1e-9);
        assertEquals(s.last().amount, item.amount, 1e-6);
        assertEquals("000001", items.get(1).code);
    }

    @Test
    public void rankPageComesSortedAndAStoppedTagHearsNothing() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest(0, null);
        // The rise/fall pages' column 1 is the change, not the protocol's code column.
        request.setSortColumn(1);
        // Sort order 2 with a count of 3 is expected to give three items in descending change
        // ratio, as the asserts below check.
        request.setSortOrder(2);
        request.setCount(3);
        QuoteMonitor monitor = new QuoteMonitor(context);
        monitor.startRank(1, request, collect(results));
        // Tag 2 sends the same request and is stopped at once; waiting for two results and getting
        // only one shows that a stopped tag's answer never reaches its callback, while tag 1's
        // still does.
        monitor.startRank(2, request, collect(results));
        monitor.stop(2);
        // Waiting for two gives the stopped tag's answer time to arrive if it were delivered, so
        // here the loop runs its full ten seconds.
        await(results, 2);

        assertEquals(1, results.size());
        List<StockItem> items = results.get(0).getItems();
        assertEquals(3, items.size());
        assertTrue(items.get(0).changeRatio >= items.get(1).changeRatio);
        assertTrue(items.get(1).changeRatio >= items.get(2).changeRatio);
    }

    /** As a rank list pages on (updateStartNo): the next page starts at the start number. */
    @Test
    public void rankPageStartsAtTheStartNumber() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest(0, null);
        request.setSortColumn(1);
        request.setSortOrder(2);
        request.setCount(3);
        // The first page is awaited before the second request is sent, so that page one is at
        // index 0 of results.
        new QuoteMonitor(context).startRank(1, request, collect(results));
        await(results, 1);
        QueryRequest next = new QueryRequest(0, null);
        next.setSortColumn(1);
        next.setSortOrder(2);
        next.setCount(1);
        // Start number 2 with a count of 1 must return page one's item at index 2, so start
        // numbers count from 0.
        next.setStartNo(2);
        new QuoteMonitor(context).startRank(2, next, collect(results));
        await(results, 2);

        assertEquals(results.get(0).getItems().get(2).code, results.get(1).getItems().get(0).code);
    }

    @Test
    public void kLineBarsComeFromTheHistoryOldestFirst() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest(1, "600519");
        // wantNum 3 asks for the three latest bars, oldest first: the last bar matches the file's
        // last bar, and the first matches the third from the end.
        request.setWantNum(3);
        new QuoteMonitor(context).startMonitorKLine(3, request, collect(results));
        await(results, 1);

        assertTrue(results.get(0).isSuccessful());
        List<KLineData> bars = results.get(0).getKLineList();
        List<StockFile.Bar> history = server.stocks.get(1, "600519").bars;
        assertEquals(3, bars.size());
        StockFile.Bar last = history.get(history.size() - 1);
        assertEquals(last.date, bars.get(2).date);
        assertEquals(last.close, bars.get(2).close, 1e-9);
        assertEquals(history.get(history.size() - 3).date, bars.get(0).date);
    }

    @Test
    public void stocklessStockQueryAndDeadServerFail() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QuoteMonitor monitor = new QuoteMonitor(context);
        // DDE is started with an empty request, which names no stock, while the server is still
        // running, so its failure comes from the request itself.
        monitor.startMonitorDDE(1, new QueryRequest(), collect(results));
        // Stopping the server before the quote is sent makes the second query fail, and it is
        // reported with CODE_FAILED.
        server.stop();
        monitor.startQuote(2, new QueryRequest(1, "600519"), collect(results));
        await(results, 2);

        assertEquals(2, results.size());
        assertFalse(results.get(0).isSuccessful());
        assertFalse(results.get(1).isSuccessful());
        assertEquals(QuoteMonitor.CODE_FAILED, results.get(1).getCode());
    }

    /** As the subject page polls its minutes (MarketSubjectFragment): the day's points from the start number, at HHmm times. */
    @Test
    public void minuteTrendComesFromTheStartNumber() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest(0, "000001");
        // Points are returned from start number 4 on; the asserts expect two of them, the first at
        // time 934, read as 09:34 in HHmm.
        request.setStartNo(4);
        new QuoteMonitor(context).startMinute(1, request, collect(results));
        await(results, 1);

        assertTrue(results.get(0).isSuccessful());
        MinuteData day = results.get(0).getMinuteList().get(0);
        assertEquals(20261215, day.date);
        assertEquals(2, day.points.length);
        assertEquals(934, day.points[0].time);
        assertEquals(11.83, day.points[0].price, 1e-9);
        assertEquals(2200, day.points[1].volume);
    }

    /** As the order-queue tab asks (MarketStockOrderQueueFragment): the best buy and sell levels with their orders. */
    @Test
    public void orderQueueHoldsTheBestLevelsOrders() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        new QuoteMonitor(context).startOrderQueue(0, new QueryRequest(1, "600519"), collect(results));
        await(results, 1);

        assertTrue(results.get(0).isSuccessful());
        List<OrderQueueItem> queue = results.get(0).getOrderQueueList();
        assertEquals(2, queue.size());
        assertEquals(1, queue.get(0).type);
        assertEquals(1664.05, queue.get(0).price, 1e-9);
        assertEquals(3, queue.get(0).num);
        assertEquals(800, queue.get(0).orders[0]);
        assertEquals(2, queue.get(1).type);
        assertEquals(4, queue.get(1).orders.length);
    }

    /** As the tick tab asks (MarketStockTickFragment): the day's trades with their direction. */
    @Test
    public void ticksComeWithTheirDirection() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        new QuoteMonitor(context).startMonitorTick(0, new QueryRequest(1, "600519"), collect(results));
        await(results, 1);

        List<TickItem> ticks = results.get(0).getTickList();
        assertEquals(4, ticks.size());
        assertEquals(93000, ticks.get(0).time);
        assertEquals(1, ticks.get(0).direction);
        assertEquals(2, ticks.get(2).direction);
        assertEquals(85, ticks.get(3).volume);
    }

    /**
     * As the money trend tabs, the day tabs and the watchlist money page ask: one stock with a type
     * is its trend (type 1 with days by day; type 100 the day's flows stretch by stretch) or, without days, its
     * flows of a period (type 2: 3 days) summed; named stocks their list, whose ratios come as fractions.
     */
    @Test
    public void moneyFlowOfOneStockIsItsTrendOfNamedStocksTheirList() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QuoteMonitor monitor = new QuoteMonitor(context);
        QueryRequest days = new QueryRequest(1, "600519");
        days.setType(1);
        days.setDays(3);
        // Four requests share one monitor under tags 0 to 3 and are awaited together; since their
        // results may come in any order, the loop below sorts them by shape.
        monitor.startMoneyFlow(0, days, collect(results));
        QueryRequest today = new QueryRequest(1, "600519");
        today.setType(100);
        monitor.startMoneyFlow(1, today, collect(results));
        QueryRequest list = new QueryRequest(1, "600519");
        list.addStock(0, "000858");
        list.setType(-1);
        list.setSortColumn(100);
        list.setSortType(2);
        monitor.startMoneyFlow(2, list, collect(results));
        QueryRequest threeDays = new QueryRequest(1, "600519");
        threeDays.setType(2);
        monitor.startMoneyFlow(3, threeDays, collect(results));
        await(results, 4);

        List<MoneyTrendData> byDay = null;
        List<MoneyTrendData> stretches = null;
        List<MoneyFlowItem> stocks = null;
        model2.Blank period = null;
        // A result with getMoneyFlow set is the summed period, and a list whose first element is a
        // MoneyFlowItem is the named stocks. Of the remaining trend lists, one whose first time is
        // above 10000 holds the by-day epoch seconds, and the other holds the day's stretches,
        // whose times are small.
        for (QueryResult result : results) {
            assertTrue(result.isSuccessful());
            if (result.getMoneyFlow() != null) {
                period = result.getMoneyFlow();
            } else if (result.getMoneyFlowList().get(0) instanceof MoneyFlowItem) {
                stocks = result.getMoneyFlowList();
            } else if (((MoneyTrendData) result.getMoneyFlowList().get(0)).time > 10000) {
                byDay = result.getMoneyFlowList();
            } else {
                stretches = result.getMoneyFlowList();
            }
        }
        assertEquals(3, byDay.size());
        // the days at their 15:00 close (GMT+8) in epoch seconds
        assertEquals(1796972400, byDay.get(0).time);
        assertEquals(1797318000, byDay.get(2).time);
        assertEquals(900, stretches.get(stretches.size() - 1).time);
        double superIn = 0;
        for (MoneyTrendData stretch : stretches) {
            superIn += stretch.flow.superIn;
        }
        // Summing superIn over every stretch of today must match the last by-day point to within
        // 1, so the stretches split that day's figure.
        assertEquals(byDay.get(2).flow.superIn, superIn, 1);
        // The type 2 period covers the same three days, so its largeOut must equal the three daily
        // bigOut values added together, to within 1.
        assertEquals(byDay.get(0).flow.bigOut + byDay.get(1).flow.bigOut + byDay.get(2).flow.bigOut, period.largeOut, 1);
        assertEquals("000858", stocks.get(0).code);
        // netIn is an amount, about 2.792e9 to within 1e7, while netRatio is a fraction: 0.2904 is
        // 29.04 percent.
        assertEquals(2.792e9, stocks.get(0).todayFlow.netIn, 1e7);
        assertEquals(0.2904, stocks.get(0).todayFlow.netRatio, 1e-4);
    }

    /** As the inflow list sorts by its big order column (102): the servant's big order column, not another. */
    @Test
    public void inflowListSortsByTheAskedOrderSize() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest();
        request.setSortColumn(102);
        request.setSortOrder(2);
        request.setCount(3);
        new QuoteMonitor(context).startMonitorInflowList(0, request, collect(results));
        await(results, 1);

        List<InflowItem> items = results.get(0).getInflowDataList();
        assertEquals(3, items.size());
        assertTrue(items.get(0).bigFlow.netIn >= items.get(1).bigFlow.netIn);
        assertTrue(items.get(1).bigFlow.netIn >= items.get(2).bigFlow.netIn);
        // Under column 102, 000858 has the largest big order net inflow in the server's data, so
        // it leads the list.
        assertEquals("000858", items.get(0).code);
    }

    /** As the grail's distribution asks: the counts of the stocks that rose and fell, and the levels they fell in. */
    @Test
    public void trendIsTheMarketsRiseAndFallDistribution() throws Exception {
        final List<QueryResult> results = new ArrayList<>();
        QueryRequest request = new QueryRequest();
        request.setTrendType(2);
        new QuoteMonitor(context).startTrend(0, request, collect(results));
        await(results, 1);

        TrendData.Item item = results.get(0).getTrendData().items.get(0);
        assertEquals(5, item.riseCount);
        assertEquals(9, item.fallCount);
        assertEquals(1, item.riseLevel6);
        // Each of rise and fall is split over six levels, so the levels must add up to the count:
        // 5 rises with 1 in level 6 leaves 4 spread over levels 1 to 5.
        assertEquals(item.riseCount, item.riseLevel1 + item.riseLevel2 + item.riseLevel3 + item.riseLevel4 + item.riseLevel5 + item.riseLevel6);
        assertEquals(item.fallCount, item.fallLevel1 + item.fallLevel2 + item.fallLevel3 + item.fallLevel4 + item.fallLevel5 + item.fallLevel6);
    }
}
