/*
 * Drives MarketStockFragment under Robolectric against a TafStandInServer. Each test hosts the
 * page through open, which builds a StockItem, hands it over as the "data" argument, attaches the
 * page to a bare FragmentActivity and marks it active. Checks that depend on the server poll with
 * waitFor, which sleeps and drains the main looper so callbacks can land. setUp resets
 * MarketClients and points DeviceInfo at the new server's URL, so each test talks to its own
 * server, and tearDown stops that server.
 */
package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketConstituentAdapter;
import com.velrodor.market.stock.fragment.MarketStockConstituentFragment;
import com.velrodor.market.stock.fragment.MarketStockFiveFragment;
import com.velrodor.market.stock.fragment.MarketStockKLineFragment;
import com.velrodor.market.stock.fragment.MarketStockMinuteFragment;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The stock page with its trend tabs (minute with the trade panel, day K-line) and its factor tab
 * (a block's constituents). Nothing in this version hosts MarketStockFragment, so it is hosted the
 * plainest way: a FragmentActivity adds it with the "data" argument it reads, and makes it active.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockFragmentTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown; its URL is the
     * address DeviceInfo is given.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the clients left by an earlier test before the new server's address is set.
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the arguments before the add transaction so the page holds its stock when it is
     * attached. commitNow attaches the page synchronously, so its views exist on return, and the
     * final idle lets posted work run before the caller inspects the tabs.
     */
    private static MarketStockFragment open(int setCode, String code, int category) {
        StockItem stock = new StockItem(setCode, code);
        stock.category = category;
        MarketStockFragment page = new MarketStockFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", stock);
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Activated only after commitNow, once the page and its child fragments exist.
        page.setActiveState(true);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about ten seconds), draining the main looper after each
     * sleep. It returns quietly on timeout, so each caller re-asserts the condition or relies on a
     * later assertion to fail.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the child fragment the page currently holds in the given container, such as the
     * trend slot or the factor slot.
     */
    private static Fragment shown(MarketStockFragment page, int container) {
        return page.getChildFragmentManager().findFragmentById(container);
    }

    @Test
    public void minuteTabShowsTheTradePanelWhichTheExpandButtonHides() {
        // Setcode 1, code 600000, category 1: the page opens on its minute tab, whose trade
        // content holds the five-level panel.
        MarketStockFragment page = open(1, "600000", 1);
        Fragment minute = shown(page, R.id.up_market_stock_trend_container);
        assertTrue(minute instanceof MarketStockMinuteFragment);
        assertTrue(minute.getChildFragmentManager().findFragmentById(R.id.up_market_stock_trade_content) instanceof MarketStockFiveFragment);
        View trade = minute.getView().findViewById(R.id.up_market_stock_trade_content);
        assertEquals(View.VISIBLE, trade.getVisibility());

        // Each click on the expand view toggles the trade content, first from VISIBLE to GONE and
        // then back to VISIBLE.
        minute.getView().findViewById(R.id.up_market_stock_trade_expand_content).performClick();
        assertEquals(View.GONE, trade.getVisibility());
        minute.getView().findViewById(R.id.up_market_stock_trade_expand_content).performClick();
        assertEquals(View.VISIBLE, trade.getVisibility());
    }

    @Test
    public void minuteTabOfAnIndexHidesTheTradeExpandButton() {
        MarketStockFragment page = open(1, "600000", 1);
        MarketStockMinuteFragment minute = (MarketStockMinuteFragment) shown(page, R.id.up_market_stock_trend_container);
        // The test's name marks category 5 as an index. setData on the already shown minute
        // fragment must hide the expand view without reopening the page.
        StockItem index = new StockItem(1, "000001");
        index.category = 5;
        minute.setData(index);
        assertEquals(View.GONE, minute.getView().findViewById(R.id.up_market_stock_trade_expand_content).getVisibility());
    }

    @Test
    public void dayTabDrawsTheStocksDayBars() throws Exception {
        MarketStockFragment page = open(1, "600000", 1);
        MarketFragmentTabHost tabs = page.getView().findViewById(R.id.up_market_stock_trend_tab_host);
        // Tab index 2 of the trend tab host must bring up the K-line fragment; the idle lets the
        // tab switch's fragment transaction run.
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment kline = shown(page, R.id.up_market_stock_trend_container);
        assertTrue(kline instanceof MarketStockKLineFragment);
        final MarketStockTrendView chart = kline.getView().findViewById(R.id.up_market_stock_kline_view);
        // Waits until getCrossOffset(100) is non-negative, which the test takes as the sign that
        // day bars reached the main render.
        waitFor(() -> chart.getMainRender().getCrossOffset(100) >= 0);
        assertTrue(chart.getMainRender().getCrossOffset(100) >= 0);
    }

    @Test
    public void blockPageListsTheBlocksMemberStocks() throws Exception {
        // Code 880471 with category 8 must put a constituents fragment in the factor slot, not
        // only a trend tab.
        MarketStockFragment page = open(1, "880471", 8);
        final Fragment constituents = shown(page, R.id.up_market_stock_factor_container);
        assertTrue(constituents instanceof MarketStockConstituentFragment);
        final View loading = constituents.getView().findViewById(R.id.up_market_loading_view);
        // The loading view turning GONE ends the wait; after it, the list must be visible and its
        // adapter must hold exactly 3 rows.
        waitFor(() -> loading.getVisibility() == View.GONE);

        RecyclerView list = constituents.getView().findViewById(R.id.up_market_stock_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, ((MarketConstituentAdapter) list.getAdapter()).getDataCount());
    }
}
