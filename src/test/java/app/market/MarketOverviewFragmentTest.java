package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import app.home.CatchMainFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import com.velrodor.teach.R;
import standin.TafStandInServer;

/**
 * A "market" link opens the catch tab on its overview (tab id 1), whose theme-move block plots
 * the Shanghai index's minutes as the stand-in server serves them, and so keeps its blocks shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOverviewFragmentTest {

    @Test
    public void marketLinkOpensTheOverviewWithTheIndexTrend() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            assertTrue(CatchMainFragment.resolveTarget("market", null, null));
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            CatchMainFragment page = new CatchMainFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            UPFragmentTabHost tabs = page.getView().findViewById(R.id.up_market_qn_tab);
            View overview = ((MarketOverviewFragment) tabs.getSelectFragment()).getView();
            assertTrue(overview.isShown());

            UPMarketUIStockTrendView trend = overview.findViewById(IdRes.tcyd_trend_view);
            for (int i = 0; i < 1000 && trend.getMainRender().data.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, trend.getMainRender().data.size());
            assertTrue(overview.findViewById(IdRes.market_tstc_content).isShown());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
