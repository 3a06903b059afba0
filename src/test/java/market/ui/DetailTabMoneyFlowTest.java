package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.chart4.ChartRenderer2;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.util.DateFormats;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import chart7.BaseChart;
import news.service.NewsClients;
import res.R;
import standin.TafStandInServer;

/**
 * An A share's stock page opened as a list opens it, then its detail tab (the market tabs): the money-flow page shows
 * the stand-in's flows of money_flow.csv, and the day's and 30 days' flow charts above it draw them; its minute
 * chart's capital-flow tab shows the day's super-large orders.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTabMoneyFlowTest {

    private TafStandInServer server;
    private ActivityController<MarketStockActivity> page;

    @Before
    public void startServer() throws Exception {
        resetSavedTabs();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        NewsClients.reset();
    }

    @After
    public void stopServer() throws Exception {
        if (page != null) page.pause().stop().destroy();
        server.stop();
        MarketClients.reset();
        resetSavedTabs();
    }

    /** The stock pages, and their minute charts' trade tabs, keep the tab last opened per kind of page for the process. */
    private static void resetSavedTabs() throws Exception {
        for (Class<?> keeper : new Class<?>[]{app.market.detail.FactorTabController.class, com.velrodor.market.view.MarketStockMinuteTradeView.class}) {
            java.lang.reflect.Field saved = keeper.getDeclaredField("savedTabIndexes");
            saved.setAccessible(true);
            saved.set(null, new int[((int[]) saved.get(null)).length]);
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens 600000's stock page as a list opens a stock (with its kind). */
    private void openStock() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.type = 1;
        stock.category = 1;
        MarketIntents.startSingleStock(list, stock);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MarketStockActivity.class.getName(), list.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        page = Robolectric.buildActivity(MarketStockActivity.class, intent).setup();
    }

    /**
     * Opens 600000's stock page and taps its detail tab, again until it shows (up to 10 s); returns the market tabs
     * the detail tab shows.
     */
    private MarketTabsFragment openDetailTab() throws InterruptedException {
        openStock();
        String title = new DetailTabFragment().getPageNameFor(page.get());
        for (int i = 0; i < 1000; i++) {
            idle();
            Fragment detail = find(page.get().getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
            MarketFragmentTabHost tabs = detail == null || detail.getView() == null ? null : detail.getView().findViewById(R.id.detail_fragment_tab_host);
            if (tabs == null) {
                continue;
            }
            Fragment tab = detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
            if (tab instanceof DetailTabFragment) {
                Fragment market = tab.getChildFragmentManager().findFragmentById(IdRes.detail_tab_container);
                if (market instanceof MarketTabsFragment && market.getView() != null) {
                    return (MarketTabsFragment) market;
                }
                continue;
            }
            for (int t = 0; t < tabs.getTabCount(); t++) {
                if (texts(tabs.getTabView(t)).contains(title)) {
                    tabs.getTabView(t).performClick();
                }
            }
        }
        return null;
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 600000's last day in money_flow.csv: super and big orders in 57728493 + 58307024, out 42481256 + 52602915,
     * all eight 426431731; the day's chart above sums the stretches' main flows from 9:30, its top the day's main
     * inflow; the 30 days' chart starts at the first day of the file.
     */
    @Test
    public void detailTabShowsTheDaysMainFlows() throws Exception {
        MarketTabsFragment market = openDetailTab();
        Fragment flow = market.getChildFragmentManager().findFragmentById(IdRes.bottomContainer);
        TextView net = flow.getView().findViewById(IdRes.money_flow_main_net_text);
        for (int i = 0; i < 1000 && net.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("1.16亿", ((TextView) flow.getView().findViewById(IdRes.money_flow_main_in_text)).getText().toString());
        assertEquals("9508.42万", ((TextView) flow.getView().findViewById(IdRes.money_flow_main_out_text)).getText().toString());
        assertEquals("2095.13万", net.getText().toString());
        assertEquals("9.83%", ((TextView) flow.getView().findViewById(IdRes.money_flow_main_ratio_text)).getText().toString());
        assertTrue(flow.getView().findViewById(IdRes.money_flow_bar_view).isShown());

        Fragment trend = market.getChildFragmentManager().findFragmentById(IdRes.topContainer);
        UPMarketUIStockTrendView view = trend.getView().findViewById(IdRes.money_flow_trend_view);
        BaseChart<?> chart = (BaseChart<?>) view.getMainRender();
        // Without the flows the chart keeps its empty range, 0 to 30000.
        for (int i = 0; i < 1000 && chart.getMaxValue() <= 30000; i++) {
            idle();
        }
        assertEquals(116035517.0, chart.getMaxValue(), 1);
        assertEquals("09:30", firstLabel(chart));

        ((android.view.ViewGroup) market.getView().findViewById(IdRes.topTabLayout)).getChildAt(1).performClick();
        idle();
        trend = market.getChildFragmentManager().findFragmentById(IdRes.topContainer);
        BaseChart<?> days = (BaseChart<?>) ((UPMarketUIStockTrendView) trend.getView().findViewById(IdRes.money_flow_trend_view)).getMainRender();
        for (int i = 0; i < 1000 && days.data.isEmpty(); i++) {
            idle();
        }
        long close = java.time.LocalDate.of(2026, 12, 7).atTime(15, 0).toEpochSecond(java.time.ZoneOffset.ofHours(8));
        assertEquals(DateFormats.formatDate(close * 1000L), firstLabel(days));
    }

    /**
     * The day's chart has a slot a trading minute: the stand-in's day (four stretches) comes minute by minute, 9:30 to
     * 15:00, so its line reaches the plot's right edge; the time labels under the plot and the value labels left of it
     * (a digit about half the text size wide) have room inside the view.
     */
    @Test
    public void todayLineSpansTheDayWithItsLabelsInTheView() throws Exception {
        MarketTabsFragment market = openDetailTab();
        Fragment trend = market.getChildFragmentManager().findFragmentById(IdRes.topContainer);
        UPMarketUIStockTrendView view = trend.getView().findViewById(IdRes.money_flow_trend_view);
        BaseChart<?> chart = (BaseChart<?>) view.getMainRender();
        for (int i = 0; i < 1000 && chart.getMaxValue() <= 30000; i++) {
            idle();
        }
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(241, chart.data.size());
        assertEquals(chart.plotBounds.width() - 2, chart.positions.get(240), 2);
        int text = app.chart4.ResourceCache.getAxisTextSize(page.get());
        assertTrue(view.getHeight() - chart.plotBounds.bottom >= text + page.get().getResources().getDimensionPixelSize(app.res.DimenRes.trendLabelPadding));
        String value = com.velrodor.base.utils.NumberFormatter.format(chart.getMaxValue(), 0);
        assertTrue(chart.plotBounds.left >= value.length() * text / 2);
    }

    /**
     * The day's chart, as the 30 days' one, draws its deltas right of the plot: they have room inside the view (a
     * minute's delta is at most the day's main inflow, its digits and sign about half the text size wide).
     */
    @Test
    public void todayDeltaLabelsHaveRoomRightOfThePlot() throws Exception {
        MarketTabsFragment market = openDetailTab();
        Fragment trend = market.getChildFragmentManager().findFragmentById(IdRes.topContainer);
        UPMarketUIStockTrendView view = trend.getView().findViewById(IdRes.money_flow_trend_view);
        BaseChart<?> chart = (BaseChart<?>) view.getMainRender();
        for (int i = 0; i < 1000 && chart.getMaxValue() <= 30000; i++) {
            idle();
        }
        int text = app.chart4.ResourceCache.getAxisTextSize(page.get());
        String value = com.velrodor.base.utils.NumberFormatter.format(chart.getMaxValue(), 0);
        assertTrue(view.getWidth() - chart.plotBounds.right >= app.chart4.ResourceCache.getAxisLabelMargin(page.get()) + (value.length() + 1) * text / 2);
    }

    /** The money-flow page's second kind (Flow 2) is the last 3 days' flows of money_flow.csv, not the day's. */
    @Test
    public void flowKindsShowTheirDays() throws Exception {
        MarketTabsFragment market = openDetailTab();
        ((android.view.ViewGroup) market.getView().findViewById(IdRes.bottomTabLayout)).getChildAt(1).performClick();
        idle();
        Fragment flow = market.getChildFragmentManager().findFragmentById(IdRes.bottomContainer);
        TextView net = flow.getView().findViewById(IdRes.money_flow_main_net_text);
        for (int i = 0; i < 1000 && net.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("2.46亿", ((TextView) flow.getView().findViewById(IdRes.money_flow_main_in_text)).getText().toString());
        assertEquals("-4406.85万", net.getText().toString());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String firstLabel(ChartRenderer2 chart) {
        return chart.formatItem(chart.data.get(0));
    }

    /** The minute chart's capital-flow tab: the day's super-large orders in and out (its pie and their amounts). */
    @Test
    public void capitalFlowTabShowsTheDaysSuperLargeOrders() throws Exception {
        openStock();
        StockTrendFragment trend = null;
        for (int i = 0; i < 1000 && (trend == null || trend.getView() == null); i++) {
            idle();
            trend = find(page.get().getSupportFragmentManager(), StockTrendFragment.class);
        }
        // the trade tabs come with the quote: tap the third until it shows
        UPFragmentTabHost trade = trend.getView().findViewById(IdRes.minute_trade_tab_host);
        for (int i = 0; i < 1000 && !(trade.getSelectFragment() instanceof CapitalFlowFragment && trade.getSelectFragment().getView() != null); i++) {
            trade.setSelectTabIndex(2);
            idle();
        }
        android.view.View flow = trade.getSelectFragment().getView();
        TextView in = flow.findViewById(IdRes.bulkBuyText);
        for (int i = 0; i < 1000 && in.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("5772.85万", in.getText().toString());
        assertEquals("4248.13万", ((TextView) flow.findViewById(IdRes.bulkSellText)).getText().toString());
        assertTrue(flow.findViewById(IdRes.moneyBarView).isShown());
    }
}
