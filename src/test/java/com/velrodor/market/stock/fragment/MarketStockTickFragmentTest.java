package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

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
import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

/**
 * The tick tab (no page of the program names it, so it is hosted on a stock page plainly) asks for
 * the stock's ticks and lists the ones the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTickFragmentTest {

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
        MarketStockTickFragment tick = new MarketStockTickFragment();
        tick.setData(new StockItem(1, "600519"));
        tick.setActiveState(true);
        View root = StockPageHost.show(tick).getView();
        ListView list = root.findViewById(R.id.up_market_tick_list);
        View loading = root.findViewById(R.id.up_market_loading_view);
        for (int i = 0; i < 500 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_error_view).getVisibility());
    }
}
