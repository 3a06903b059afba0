package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.taf.DeviceInfo;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

/**
 * The tick and trade-detail tabs (no page of the program names them, so each is hosted on a stock
 * page plainly) list the stock's ticks and latest trades that the stand-in server answers; the
 * trade tab's explain link opens the explanation page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTradeTabsTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ticksOfTheStockAreListed() throws Exception {
        View root = showLoaded(new MarketStockTickFragment());

        ListView list = root.findViewById(R.id.up_market_tick_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void tradesAreListedAndTheExplainLinkOpens() throws Exception {
        View root = showLoaded(new MarketStockTransFragment());

        assertEquals(5, ((ListView) root.findViewById(R.id.up_market_trans_list)).getAdapter().getCount());
        root.findViewById(R.id.up_market_trans_explain).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page), page != null && String.valueOf(page.toUri(0)).contains("list_sd.html"));
    }

    /** Shows the tab for 600519, waits until it stops loading and checks it shows no error. */
    private static View showLoaded(MarketBaseFragment tab) throws InterruptedException {
        tab.setData(new StockItem(1, "600519"));
        tab.setActiveState(true);
        View root = StockPageHost.show(tab).getView();
        View loading = root.findViewById(R.id.up_market_loading_view);
        for (int i = 0; i < 1000 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, root.findViewById(R.id.up_market_error_view).getVisibility());
        return root;
    }
}
