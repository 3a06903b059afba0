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
import app.taf.DeviceInfo;
import app.ui3.ResourceIds;
import standin.TafStandInServer;
import user.UserManager;

/** The investment-clue page: a failed clue load shows the network empty view, and a tap on it reloads. */
@RunWith(RobolectricTestRunner.class)
public class ClueFragmentTest {

    @Test
    public void failedLoadShowsNetworkErrorAndTapReloads() throws Exception {
        // The stand-in server does not serve the clue list, so the page's request fails.
        TafStandInServer server = TafStandInServer.start();
        try {
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ClueFragment page = new ClueFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            View empty = page.getView().findViewById(IdRes.empty_view);
            View loading = page.getView().findViewById(IdRes.loading_view);
            waitFor(empty, View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, loading.getVisibility());
            // With no clues the sign-in hint stays hidden.
            assertEquals(View.GONE, page.getView().findViewById(IdRes.hint_layout).getVisibility());

            empty.findViewById(ResourceIds.CLICK_OVERLAY).performClick();
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The reload fails the same way; waiting for it leaves no request open on the stopped server.
            waitFor(loading, View.GONE);
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 500 && view.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
