/*
 * Checks StockListFragment3 for pool 1131 in two ways. First it is hosted without resuming, and
 * only its title and the first five of its twelve header titles are read. Then it is resumed
 * against a TafStandInServer so that its list request is answered. For that test the device is
 * pointed at the server's url, and MarketClients is reset before hosting and again afterwards, so
 * clients built for another address are not reused.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * A stock pool page as the dragon screen starts it (pool 1131): named after its pool, with the
 * name, price, change, theme and label columns first; resumed, it shows the rows the stand-in
 * server answers to its list request (74).
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment3Test {

    @Test
    public void poolPageIsNamedAfterItsPoolAndShowsItsColumns() {
        StockListFragment3 page = StockListFragment3.newInstance(1131, 0);
        // false leaves the page unresumed, so no list request goes out and only the static layout
        // is checked.
        FragmentActivity activity = MlistPages.host(page, false);

        assertEquals(activity.getString(StringRes.poolTitle1131), page.getPageNameFor(activity));
        List<String> titles = MlistPages.headerTitles(page.getView());
        assertEquals(12, titles.size());
        assertEquals(activity.getString(StringRes.nameColumnTitle), titles.get(0));
        assertEquals(activity.getString(StringRes.priceColumnTitle), titles.get(1));
        assertEquals(activity.getString(StringRes.changeRatioColumnTitle), titles.get(2));
        assertEquals(activity.getString(StringRes.nodeColumnTitle), titles.get(3));
        assertEquals(activity.getString(StringRes.labelColumnTitle), titles.get(4));
    }

    @Test
    public void answeredPoolListShowsItsRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            // This must come before MarketClients.reset and hosting, so that the page's client is
            // built against the server's url.
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            StockListFragment3 page = StockListFragment3.newInstance(1131, 0);
            MlistPages.host(page, true);

            UPFixedColumnView<?> table = page.getView().findViewById(IdRes.poolList);
            // The loop polls up to 2000 times at 10 ms each, about 20 seconds in all, idling the
            // main looper each round so that a reply posted back to it reaches the table.
            for (int i = 0; i < 2000 && table.getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(table.getItemCount() > 0);
            assertEquals(View.VISIBLE, table.getVisibility());
            // With rows shown, both the empty and the loading placeholders must be gone.
            assertEquals(View.GONE, page.getView().findViewById(IdRes.poolEmpty).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(IdRes.poolLoading).getVisibility());
        } finally {
            // Cleanup runs even when an assertion fails: the hosted page, the server and the
            // market clients are each released before the next test.
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }
}
