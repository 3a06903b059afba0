package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The trend page: a tab code routed to it ("qsql") opens on the holdings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

    @Test
    public void routedTabCodeOpensHoldingsTab() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The market clients live for the process, so they are reset to pick up this test's
            // address.
            MarketClients.reset();
            // The code is accepted before the page is added, so the page can find it when it
            // builds its tabs.
            assertTrue(MainTabFragment.acceptTabCode("qsql"));
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            MainTabFragment page = new MainTabFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // Runs work the page posted while being added, such as the tab selection, before the
            // assertion reads it.
            shadowOf(Looper.getMainLooper()).idle();

            UPFragmentTabHost tabs = page.getView().findViewById(IdRes.trend_main_tab_host);
            assertTrue(tabs.getSelectFragment() instanceof HoldingsFragment);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            // Resetting again keeps later tests from reusing clients bound to this stopped server.
            MarketClients.reset();
        }
    }
}
