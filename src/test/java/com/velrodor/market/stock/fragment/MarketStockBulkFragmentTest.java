/*
 * Shows a bulk-order tab for stock 600000 on a StockPageHost page, with DeviceInfo pointed at a
 * server started for this test, and checks the money-flow figures that come back. The stock and
 * the active state are set before the tab is shown, so the request can go out as the view comes
 * up. The test then pumps the main looper until the content view appears and reads the loaded
 * values.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

/** The bulk-order tab asks for the stock's money flow of the day: its super orders' buys and sells show. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockBulkFragmentTest {

    @Test
    public void dayMoneyFlowShowsTheSuperOrders() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketStockBulkFragment bulk = new MarketStockBulkFragment();
            bulk.setData(new StockItem(1, "600000"));
            bulk.setActiveState(true);
            View root = StockPageHost.show(bulk).getView();
            // Waits at most 1000 rounds of 10 ms, about ten seconds. Each round idles the main
            // looper so that results posted from the network side get applied.
            for (int i = 0; i < 1000 && root.findViewById(R.id.up_market_content_view).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(View.GONE, root.findViewById(R.id.up_market_loading_view).getVisibility());
            assertEquals("5772.85万", ((TextView) root.findViewById(R.id.up_market_buy_value)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
