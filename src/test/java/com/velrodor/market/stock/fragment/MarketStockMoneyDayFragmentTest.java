/*
 * Runs a day money-flow page on a StockPageHost page twice: once against an address where nothing
 * answers, and once against a running server. Each test sets the stock and the active state before
 * showing the page. It then pumps the main looper while the loading view is visible and checks
 * which of the error, content and empty views is left shown.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

/** A day's money-flow page asks for the flow once; answered, it shows the flow; unanswered (no server there), it shows the retry view in place of the content. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockMoneyDayFragmentTest {

    @Test
    public void unansweredFlowShowsRetry() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        // The server is stopped at once, so its url still names an address but nothing answers
        // there and the request fails.
        server.stop();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketStockMoneyDayFragment day = new MarketStockMoneyDayFragment();
        Bundle args = new Bundle();
        // This test gives the page a "type" argument of 2, while the answered test sets no
        // arguments.
        args.putInt("type", 2);
        day.setArguments(args);
        day.setData(new StockItem(1, "600000"));
        day.setActiveState(true);
        View root = StockPageHost.show(day).getView();
        // Loops while the loading view shows, for at most 1000 rounds of 10 ms each, about ten
        // seconds; if loading never stops, the asserts that follow fail.
        for (int i = 0; i < 1000 && root.findViewById(R.id.up_market_loading_view).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        UPEmptyView error = root.findViewById(R.id.up_market_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_loading_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_content_view).getVisibility());
    }

    @Test
    public void answeredFlowShowsTheContent() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        // The finally block stops the server even when an assertion fails.
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketStockMoneyDayFragment day = new MarketStockMoneyDayFragment();
            day.setData(new StockItem(1, "600000"));
            day.setActiveState(true);
            View root = StockPageHost.show(day).getView();
            for (int i = 0; i < 1000 && root.findViewById(R.id.up_market_loading_view).getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_content_view).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.up_market_empty_view).getVisibility());
        } finally {
            server.stop();
        }
    }
}
