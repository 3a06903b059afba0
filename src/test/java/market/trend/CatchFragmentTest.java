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

/**
 * The catch pool page (type 0): its pool list (request 47) fails when the server is gone and shows
 * the network empty view in the list's footer, and a tap on it asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchFragmentTest {

    @Test
    public void failedPoolShowsNetworkErrorAndTapReloads() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The server is gone (the stand-in serves the pool), so the pool request fails.
            server.stop();
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            CatchFragment page = new CatchFragment();
            page.setType(0);
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            page.onEnabledChanged(true);

            // The list's header and footer (where the empty view sits) are rows: lay the page out so they exist.
            View root = page.getView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            View empty = root.findViewById(IdRes.empty_view);
            waitFor(empty, View.VISIBLE);
            assertEquals(View.VISIBLE, root.findViewById(IdRes.empty_container).getVisibility());
            assertEquals(View.GONE, root.findViewById(IdRes.progress_bar).getVisibility());
            // No package is set for the pool's right, so the right holds: the count prompt shows, the sign-up actions do not.
            assertEquals(View.GONE, root.findViewById(IdRes.action_text1).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(IdRes.right_layout).getVisibility());

            empty.findViewById(ResourceIds.CLICK_OVERLAY).performClick();
            assertEquals(View.VISIBLE, root.findViewById(IdRes.progress_bar).getVisibility());
            waitFor(root.findViewById(IdRes.progress_bar), View.GONE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
