package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.ui3.ResourceIds;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import app.taf.DeviceInfo;

/**
 * The first tab of the surge-decode screen, the day's drive pool: the stand-in server does not
 * serve the pool, so the page shows the network empty view, and a tap on it asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeShareFragmentTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void failedPoolShowsNetworkErrorAndTapReloads() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            FakeShareFragment page = FakeShareFragment.newInstance(0);
            FragmentActivity activity = MlistPages.host(page, true);

            View empty = page.getView().findViewById(IdRes.fake_share_empty_view);
            waitForVisible(empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(IdRes.fake_share_list).getVisibility());

            empty.findViewById(ResourceIds.CLICK_OVERLAY).performClick();
            assertEquals(View.VISIBLE, page.getView().findViewById(IdRes.fake_share_loading_view).getVisibility());
            waitForVisible(empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }

    private static void waitForVisible(View view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
