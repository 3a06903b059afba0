package app.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.chart4.ChartRenderer2;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.view.MarketStockTrendLongClickView;
import com.velrodor.sdk.market.internal.MarketClients;
import model2.Balance;
import model2.Curve;
import standin.TafStandInServer;

/**
 * The market requests the screens send through MarketRequester reach the stand-in server and come
 * back converted: the minute trend, the K-line's periods, the order book, the block lists, the index data, the trade ticks and the trades.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRequesterTest {

    private Application app;
    private TafStandInServer server;
    private MarketRequester requester;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
        requester = new MarketRequester(app);
    }

    @After
    public void tearDown() {
        requester.cancelAll();
        server.stop();
    }

    private MarketDataSet await(MarketDataSet[] box) throws InterruptedException {
        for (int i = 0; i < 1000 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", box[0]);
        return box[0];
    }

    /** As the trend list polls a stock's minutes (MinuteTrendFragment): the day's points from the start asked. */
    @Test
    public void minuteTrendIsTheLatestDaysMinutes() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(1, "600519");
        params.setStart(2);
        params.setEnd(1);
        requester.requestMinuteData(0, params, data -> box[0] = data);

        MarketDataSet data = await(box);
        assertTrue(data.isSuccessful());
        List<Curve> curves = data.getCurves();
        Curve day = curves.get(0);
        assertEquals(20261215, day.count);
        assertEquals(1689.23, day.scale, 1e-6);
        assertEquals(4, day.points.length);
        assertEquals(572, day.points[0].minute);
        assertEquals(1713.75, day.points[0].price, 1e-6);
        assertEquals(9100, day.points[0].volume);
        double avg = (1701.92 * 18400 + 1705.30 * 7600 + 1713.75 * 9100) / (18400 + 7600 + 9100);
        assertEquals(avg, day.points[0].average, 1e-6);
    }

    /** As the K-line's history minute view asks for one past day (MarketStockHisMinuteView). */
    @Test
    public void historyMinuteIsTheAskedDay() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(1, "600519");
        params.setLimit(20261214);
        params.setEnd(1);
        requester.requestHisMinute(1, params, data -> box[0] = data);

        Curve day = await(box).getCurves().get(0);
        assertEquals(20261214, day.count);
        assertEquals(4, day.points.length);
        assertEquals(1642.10, day.points[3].price, 1e-6);
    }

    /** As the K-line's week and 5-minute tabs ask (MarketTrendFragment, K-line types 2 and 5): the days merged by week, the minutes in fives. */
    @Test
    public void weekAndMinuteKLinesMergeTheirBars() throws Exception {
        final MarketDataSet[] week = new MarketDataSet[1];
        QueryParams params = new QueryParams(1, "600519");
        params.setSingleId(2);
        params.setEnd(500);
        requester.requestKLineData(0, params, data -> week[0] = data);
        final MarketDataSet[] fives = new MarketDataSet[1];
        QueryParams minutes = new QueryParams(1, "600519");
        minutes.setSingleId(5);
        minutes.setEnd(500);
        requester.requestKLineData(1, minutes, data -> fives[0] = data);

        List<model2.Metrics> bars = await(week).getMetrics();
        assertEquals(2, bars.size());
        assertEquals(20261211, bars.get(0).rank);
        assertEquals(1657.0, bars.get(0).ratioX, 1e-6);
        assertEquals(1668.77, bars.get(0).ratioY, 1e-6);
        assertEquals(1588.19, bars.get(0).ratioZ, 1e-6);
        assertEquals(1629.02, bars.get(0).ratioW, 1e-6);
        assertEquals(2026181, bars.get(0).stampA);
        assertEquals(20261215, bars.get(1).rank);
        List<model2.Metrics> five = await(fives).getMetrics();
        assertEquals(3, five.size());
        assertEquals(574, five.get(1).flag);
        assertEquals(1713.75, five.get(1).ratioY, 1e-6);
        assertEquals(1690.12, five.get(1).ratioW, 1e-6);
    }

    /** As the thousand-level order book asks (MarketThousandActivity): the buy and sell levels, best first. */
    @Test
    public void orderBookIsTheStocksPriceLevels() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        requester.requestPriceOrder(0, new QueryParams(1, "600519"), data -> box[0] = data);

        Balance book = await(box).getBalance();
        assertEquals(4, book.buyOrders.length);
        assertEquals(3, book.sellOrders.length);
        assertEquals(1664.05, book.buyOrders[0].price, 1e-6);
        assertEquals(3500, book.buyOrders[1].sumVol);
        assertEquals(2000, book.buyOrders[1].bigVol);
        assertEquals(1664.10, book.sellOrders[0].price, 1e-6);
    }

    /** As a market section lists a stock category's first rows (SectorListFragment): a page and the whole count. */
    @Test
    public void categoryListsAPageOfItsStocks() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(2, null);
        params.setSingleId(2);
        params.setEnd(2);
        requester.requestType2Stock(0, params, data -> box[0] = data);

        MarketDataSet data = await(box);
        assertEquals(2, data.getStocks().size());
        assertEquals("600519", data.getStocks().get(1).code);
        assertEquals(6, data.getTotal());
    }

    /** As the trend screen asks for its K-line's overlay (MarketTrendFragment): the indicator values of the shown days. */
    @Test
    public void indexDataIsTheShownDaysValues() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(1, "600519");
        params.setRank(20261214);
        params.setBatch(20261215);
        params.setFieldIds(new int[]{17, 18, 20, 15, 19, 21});
        MarketApi.requestIndexData(app, params, data -> box[0] = data);

        List<model2.StockData> days = await(box).getTcqdIndexData();
        assertEquals(2, days.size());
        assertEquals(20261214, days.get(0).date);
        assertEquals(57, days.get(0).ztCount);
        assertEquals(24, days.get(1).key4Value);
    }

    /** As the trade list asks for a stock's latest trades (TradeListFragment): the ticks as the list reads them. */
    @Test
    public void ticksAreTheStocksTrades() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(0, "000001");
        params.setEnd(100);
        requester.requestTickData(0, params, data -> box[0] = data);

        List<model2.Dimensions> ticks = await(box).getDimensions();
        assertEquals(3, ticks.size());
        assertEquals(570, ticks.get(0).shortA);
        assertEquals(11.65, ticks.get(0).ratio, 1e-9);
        assertEquals(2100, ticks.get(0).stamp);
        assertEquals(1, ticks.get(2).shortB);
    }

    /** As the K-line changes its count before its request went out (KLineChartFragment's updateEnd): the changed request is sent and answered. */
    @Test
    public void aChangedLimitIsSentAndAnswered() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(0, "000001");
        params.setEnd(100);
        requester.requestTickData(0, params, data -> box[0] = data);
        requester.updateEnd(0, 2);

        assertEquals(2, await(box).getDimensions().size());
    }

    /** As the level-2 trade page asks for the latest trades (Level2TradeFragment): the last ones, oldest first. */
    @Test
    public void tradesAreTheLatestOnes() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        QueryParams params = new QueryParams(1, "600519");
        params.setEnd(3);
        requester.requestTransData(0, params, data -> box[0] = data);

        List<model2.Counters> trades = await(box).getCounters();
        assertEquals(3, trades.size());
        assertEquals(3, trades.get(0).stampA);
        assertEquals(93003, trades.get(0).count);
        assertEquals(1701.80, trades.get(1).amount, 1e-9);
        assertEquals(0, trades.get(1).mode);
        assertEquals(800, trades.get(2).stampB);
    }

    /** As the market services poll the trade status (MarketHSStatusView): the market time is the last trade day's. */
    @Test
    public void tradeStatusIsTheLastTradeDays() throws Exception {
        final MarketDataSet[] box = new MarketDataSet[1];
        requester.requestRegStatus(0, 0, data -> box[0] = data);

        assertEquals(20261215, await(box).getMarker().timestamp / 1000000);
    }

    /** As an index section asks its index category (customType2Stock) and the theme lists a block's stocks (stockExtDetail), risers first. */
    @Test
    public void indexCategoryAndBlockListTheirMembers() throws Exception {
        final MarketDataSet[] indexes = new MarketDataSet[1];
        QueryParams category = new QueryParams(1, null);
        category.setSingleId(1);
        requester.requestType2Stock(0, category, data -> indexes[0] = data);
        final MarketDataSet[] block = new MarketDataSet[1];
        QueryParams members = new QueryParams();
        members.setLabel("880471");
        members.setFlags(4);
        members.setMode(2);
        requester.requestStockExtDetail(1, members, data -> block[0] = data);

        assertEquals("上证指数", await(indexes).getStocks().get(0).name);
        List<model2.StockData> stocks = await(block).getThemeStockRankExtList();
        assertEquals(3, stocks.size());
        assertEquals("000001", stocks.get(0).code);
    }

    /** The stock page's quote (StockDetailFragment asks it) with its share counts from the stock's base info. */
    private StockData quote600519() throws InterruptedException {
        final MarketDataSet[] box = new MarketDataSet[1];
        requester.requestStockHq(1, new QueryParams(1, "600519"), data -> box[0] = data);
        return await(box).firstStock();
    }

    /** As the K-line's long-press panel reads a day bar and the page's quote (MarketStockTrendLongClickView): 换手 is the bar's volume over the share count. */
    @Test
    public void longPressTurnoverIsTheBarsVolumeOverTheShareCount() throws Exception {
        StockData stock = quote600519();
        ChartRenderer2.QuoteItem bar = new ChartRenderer2.QuoteItem(indicator.Capability.KLINE_DAY);
        bar.price = bar.close = bar.high = 1664.06;
        bar.holdShares = 658064;
        MarketStockTrendLongClickView view = new MarketStockTrendLongClickView(app, null);
        view.setQuote(bar, stock);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());

        View cell = view.findViewById(IdRes.long_click_grid);
        String turnover = null;
        for (int i = 0; i < ((ViewGroup) cell).getChildCount(); i++) {
            View item = ((ViewGroup) cell).getChildAt(i);
            if (app.getString(StringRes.label_turnover).contentEquals(((TextView) item.findViewById(IdRes.long_click_item_label)).getText())) {
                turnover = ((UPAutoSizeTextView) item.findViewById(IdRes.long_click_item_value)).getText();
            }
        }
        assertEquals("0.31%", turnover);
    }

    /** The long-press panel's bars come before the page's quote: the trade rows appear once the stock does. */
    @Test
    public void longPressAddsTheTradeRowsWhenTheStockArrives() throws Exception {
        StockData stock = quote600519();
        ChartRenderer2.QuoteItem bar = new ChartRenderer2.QuoteItem(indicator.Capability.KLINE_DAY);
        bar.price = bar.close = bar.high = 1664.06;
        MarketStockTrendLongClickView view = new MarketStockTrendLongClickView(app, null);
        view.setQuote(bar, null);
        view.setQuote(bar, stock);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());

        ViewGroup grid = view.findViewById(IdRes.long_click_grid);
        boolean tradeCount = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            tradeCount |= app.getString(StringRes.label_trade_count).contentEquals(((TextView) grid.getChildAt(i).findViewById(IdRes.long_click_item_label)).getText());
        }
        assertTrue(tradeCount);
    }
}
