package app.home;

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

import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;
import market.trend.MainTabFragment;
import standin.TafStandInServer;

/** The catch tab's shell: a link to its trend tab ("trend", code "qsql") opens on the trend page (its default third tab). */
@RunWith(RobolectricTestRunner.class)
public class CatchMainFragmentTest {

    @Test
    public void trendLinkOpensTrendTab() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            assertTrue(CatchMainFragment.resolveTarget(null, "trend", "qsql"));
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            CatchMainFragment page = new CatchMainFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            UPFragmentTabHost tabs = page.getView().findViewById(R.id.up_market_qn_tab);
            assertTrue(tabs.getSelectFragment() instanceof MainTabFragment);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
