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
import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

/**
 * The trade-detail tab (no page of the program names it, so it is hosted on a stock page plainly)
 * lists the stock's latest trades that the stand-in server answers. Its explain link opens the
 * explanation page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTransFragmentTest {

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
    public void tradesAreListedAndTheExplainLinkOpens() throws Exception {
        MarketStockTransFragment trans = new MarketStockTransFragment();
        trans.setData(new StockItem(1, "600519"));
        trans.setActiveState(true);
        View root = StockPageHost.show(trans).getView();
        View loading = root.findViewById(R.id.up_market_loading_view);
        for (int i = 0; i < 500 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.GONE, root.findViewById(R.id.up_market_error_view).getVisibility());
        assertEquals(5, ((ListView) root.findViewById(R.id.up_market_trans_list)).getAdapter().getCount());

        root.findViewById(R.id.up_market_trans_explain).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page), page != null && String.valueOf(page.toUri(0)).contains("list_sd.html"));
    }
}
