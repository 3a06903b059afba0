/*
 * Each test hosts the list fragment in a bare Robolectric FragmentActivity and reads its views'
 * visibility. The first points the app at a server that it then stops, so the list request fails,
 * and it checks the empty, column and loading views before and after a tap on the empty view's
 * overlay. The second recreates the activity and reads the page name back. waitFor is the only
 * bridge from background responses to the views: it runs the main looper between short sleeps.
 */
package market.trend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.ResourceIds;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/** The record-history rank list (type 44): a list request that fails shows the network empty view, and a tap on it asks again. */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment2Test {

    @Test
    public void failedListShowsNetworkErrorAndTapReloads() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            // The address is set while the server still runs; stopping it next leaves that address
            // with nothing answering.
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The server is gone (the stand-in serves the list), so the list request fails.
            server.stop();
            // The reset comes after the address change and before the page exists, the order this
            // test relies on for its request to reach the stopped server.
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            StockListFragment2 page = StockListFragment2.newInstance(44);
            // commitNow runs the transaction at once, so getView() below is already non-null.
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            View empty = page.getView().findViewById(IdRes.emptyView);
            // The failure reaches the views only through the main looper, so the check has to poll
            // rather than read the view right away.
            waitFor(empty, View.VISIBLE);
            assertEquals(View.GONE, page.getView().findViewById(IdRes.columnView).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(IdRes.loadingView).getVisibility());

            // The assertion right after the click runs with no looper idle, so the reload must
            // show the loading view inside the click itself.
            empty.findViewById(ResourceIds.CLICK_OVERLAY).performClick();
            assertEquals(View.VISIBLE, page.getView().findViewById(IdRes.loadingView).getVisibility());
            // If the empty view stayed visible through the tap, this wait returns at once.
            waitFor(empty, View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            if (controller != null) {
                // The null check covers a failure before setup; the lifecycle calls must run in
                // this order.
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /** Recreated by the system (rotation), the list keeps its type: its title stays that of type 44. */
    @Test
    public void recreatedListKeepsItsType() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, StockListFragment2.newInstance(44)).commitNow();
        // recreate rebuilds the activity and its fragments from saved state, so the page found
        // next is a new instance that carries only what was saved.
        controller.recreate();
        StockListFragment2 page = (StockListFragment2) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(controller.get().getString(app.res.StringRes.hsTitle), page.getPageNameFor(controller.get()));
        controller.pause().stop().destroy();
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about 10 s, and never fails by itself; the
     * callers' assertions report a timeout.
     */
    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
