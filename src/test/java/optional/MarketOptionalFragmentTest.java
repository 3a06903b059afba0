package optional;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.res.ConfigCache;
import app.res.R;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import standin.TafStandInServer;

/** A watchlist group page without stocks shows its empty view (no stocks to offer) in place of the list. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFragmentTest {

    @Test
    public void groupWithoutStocksShowsTheEmptyView() throws Exception {
        MarketClients.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            app.market.optional.MarketOptionalFragment host = new app.market.optional.MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            ShadowLooper.idleMainLooper();

            View page = host.getView().findViewById(R.id.up_market_optional_view_pager);
            assertEquals(View.GONE, page.findViewById(R.id.optionalFixedColumnView).getVisibility());
            View emptyView = page.findViewById(R.id.optionalEmptyView);
            assertEquals(View.VISIBLE, emptyView.getVisibility());
            assertEquals(View.GONE, emptyView.findViewById(R.id.market_optional_empty_content).getVisibility());
            assertEquals(View.VISIBLE, emptyView.findViewById(R.id.market_optional_empty_error_view).getVisibility());
        } finally {
            controller.pause().stop().destroy();
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }
}
