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

import app.res.IdRes;
import app.ui3.ResourceIds;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The pick-history list page: a list request that fails shows the network empty view, and a tap on it reloads. */
@RunWith(RobolectricTestRunner.class)
public class StockListFragmentTest {

    @Test
    public void failedLoadShowsNetworkErrorAndTapReloads() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The server is gone (the stand-in serves the list), so the page's request fails.
            server.stop();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            StockListFragment page = StockListFragment.newInstance(0);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            View empty = page.getView().findViewById(IdRes.stock_list_empty);
            View loading = page.getView().findViewById(IdRes.stock_list_loading);
            waitForHidden(loading);
            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(View.VISIBLE, empty.getVisibility());

            empty.findViewById(ResourceIds.CLICK_OVERLAY).performClick();
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(View.GONE, empty.getVisibility());
            // The reload fails the same way; waiting for it leaves no request open on the stopped server.
            waitForHidden(loading);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void waitForHidden(View view) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
