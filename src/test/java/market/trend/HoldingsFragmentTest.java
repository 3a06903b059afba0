package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/** The trend holdings list (a tab of the trend page): the stand-in answers its list request (74), and the table shows the rows with the more-records footer. */
@RunWith(RobolectricTestRunner.class)
public class HoldingsFragmentTest {

    @Test
    public void answeredListShowsRowsAndFooter() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            HoldingsFragment page = new HoldingsFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            UPFixedColumnView<?> table = page.getView().findViewById(IdRes.columnView);
            for (int i = 0; i < 2000 && table.getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(table.getItemCount() > 0);
            assertEquals(View.VISIBLE, table.getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(IdRes.emptyView).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(IdRes.loadingView).getVisibility());
            assertNotNull(table.getFooterView());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
