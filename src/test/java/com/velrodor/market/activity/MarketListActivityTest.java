/*
 * Opens MarketListActivity through AppRouter.openMarketList in two tests. The first checks that a
 * market key and a list key select the matching tab and list type. The second starts
 * TafStandInServer, points the device address at it, resets MarketClients, and waits for the
 * default list to draw a row whose name, price and change match one stock in the server's data.
 * Its finally block stops the server and resets MarketClients again, so later tests do not reuse
 * the client state set up here.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import com.velrodor.common.widget.UPFragmentGridTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.market.StockListFragment8;
import app.res.IdRes;

/** The ranking lists, opened by the app's market-list link on the market and list the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketListActivityTest {

    @Test
    public void linkOpensTheNamedList() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openMarketList(from, "kc", "upspeed");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketListActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketListActivity activity = Robolectric.buildActivity(MarketListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentGridTabHost tabHost = activity.findViewById(IdRes.tab_host);
        // The STAR market gets seven lists; "upspeed" is the second.
        assertEquals(1, tabHost.getSelectTabIndex());
        // The tab index and the list type are numbered separately: tab 1 holds list type 2.
        assertEquals(2, ((StockListFragment8) tabHost.getSelectFragment()).getListType());

        activity.findViewById(IdRes.tv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The list the link opens shows each ranked stock's price and change rate as the server quotes it. */
    @Test
    public void linkedListShowsEachStocksPriceAndChange() throws Exception {
        standin.TafStandInServer server = standin.TafStandInServer.start();
        try {
            app.taf.DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            // With both keys null, the router still starts MarketListActivity, as the resolve
            // check below confirms.
            AppRouter.openMarketList(RuntimeEnvironment.getApplication(), null, null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketListActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketListActivity activity = Robolectric.buildActivity(MarketListActivity.class, intent).setup().get();
            standin.StockFile.Stock stock = server.stocks.get(1, "600519");
            // Formatting with NumberFormatter at two places gives the exact text that the row's
            // price cell is compared against.
            String price = com.velrodor.base.utils.NumberFormatter.formatPrice(stock.price(), 2);
            View row = null;
            // Polls up to 1000 times, 10 ms apart, for about ten seconds. Each pass idles the main
            // looper, then measures and lays out the RecyclerView at 1080 by 1920 so that it
            // creates child rows that can be read.
            for (int i = 0; i < 1000 && row == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(IdRes.Bn)).getListView();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    View each = rows.getChildAt(r);
                    // A row matches when its name view equals the stock's name and column 2 equals
                    // the formatted price.
                    if (stock.name.equals(String.valueOf(((UPAutoSizeTextView) each.findViewById(IdRes.qh)).getText()))
                            && price.equals(cell(each, 2))) {
                        row = each;
                    }
                }
            }
            assertTrue(row != null);
            // chg is divided by 100 before formatPercent, and column 4 of the matched row must
            // equal that text.
            assertEquals(com.velrodor.base.utils.NumberFormatter.formatPercent(stock.chg() / 100, true), cell(row, 4));
        } finally {
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
        }
    }

    /**
     * Finds the view tagged with the column number and returns the text of the UPAutoSizeTextView
     * under it as a String.
     */
    private static String cell(View row, int column) {
        return String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.W3)).getText());
    }
}
