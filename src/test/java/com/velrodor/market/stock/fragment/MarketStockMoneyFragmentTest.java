/*
 * Exercises the money tab on a StockPageHost page in three ways: the day-tab selection together
 * with the "type" argument of the day page in its child container, a stock given after the tab is
 * shown, and a history trend fragment rebuilt by activity recreation. The second and third tests
 * point DeviceInfo at a server started for the test. The third wraps the server's stockDDZ
 * function so that it records the eType of each request before passing the request on. dayPage
 * looks up the current day page by container id in the money tab's child fragment manager, so it
 * returns whichever page the last tab click put there.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import app.taf.DeviceInfo;
import com.velrodor.taf.protocol.HQSys.HStockDDZReq;
import com.velrodor.sdk.market.StockItem;
import standin.TafStandInServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The money tab opens on today's trend and the one-day flow; a day tab switches the flow page to its period. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockMoneyFragmentTest {

    @Test
    public void dayTabShowsThatPeriodsFlow() {
        MarketStockMoneyFragment money = new MarketStockMoneyFragment();
        money.setData(new StockItem(1, "600000"));
        View root = StockPageHost.show(money).getView();

        assertTrue(root.findViewById(R.id.up_market_money_trend_tab_today).isSelected());
        assertTrue(root.findViewById(R.id.up_market_tab_day1).isSelected());
        // The one-day tab gives the page type 1, and clicking the five-day tab swaps in a page
        // with type 3.
        assertEquals(1, dayPage(money).getArguments().getInt("type"));

        root.findViewById(R.id.up_market_tab_day5).performClick();
        // Idles the main looper so that the fragment change from the tab click is done before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(root.findViewById(R.id.up_market_tab_day1).isSelected());
        assertTrue(root.findViewById(R.id.up_market_tab_day5).isSelected());
        assertEquals(3, dayPage(money).getArguments().getInt("type"));
    }

    @Test
    public void stockSetAfterShowReachesTheDayPage() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketStockMoneyFragment money = new MarketStockMoneyFragment();
            money.setActiveState(true);
            StockPageHost.show(money);
            // setData comes after show here, so the stock must travel from the money tab to a day
            // page that already exists.
            money.setData(new StockItem(1, "600000"));
            View day = dayPage(money).getView();
            for (int i = 0; i < 1000 && day.findViewById(R.id.up_market_loading_view).getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(View.VISIBLE, day.findViewById(R.id.up_market_content_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void recreatedHistoryTrendStillAsksForDays() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // A CopyOnWriteArrayList is used because the handler may add from another thread while
            // the test thread polls isEmpty.
            List<Integer> types = new CopyOnWriteArrayList<>();
            TafStandInServer.Function ddz = server.function("stockDDZ");
            server.register("stockDDZ", (request, response) -> {
                types.add(request.get("stReq", new HStockDDZReq()).eType);
                // Passing the call on to the original function keeps the answer unchanged, so the
                // wrapper only observes the eType.
                ddz.call(request, response);
            });
            org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                    Robolectric.buildActivity(FragmentActivity.class).setup();
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MarketStockMoneyTrendFragment.instance(101)).commitNow();
            controller.recreate();
            ShadowLooper.idleMainLooper();
            MarketStockMoneyTrendFragment history =
                    (MarketStockMoneyTrendFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
            history.setActiveState(true);
            history.setData(new StockItem(1, "600000"));
            for (int i = 0; i < 1000 && types.isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(1, (int) types.get(0));
        } finally {
            server.stop();
        }
    }

    private static Fragment dayPage(MarketStockMoneyFragment money) {
        return money.getChildFragmentManager().findFragmentById(R.id.up_market_fragment_container);
    }
}
