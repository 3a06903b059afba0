package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.IdRes;
import app.taf.DeviceInfo;

import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.qinniu.activity.MarketTrendRecordActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.TafStandInServer;

/**
 * The trend pool lists as the trend screen builds them from its config groups (group 1146 a
 * TrendListFragment, group 1196 a MarketTrendListFragment): each shows the pool's ranked rows, and the
 * record strip opens the pool's record board.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendListFragmentTest {

    @Test
    public void poolListsShowTheirRankedRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            TrendListFragment leaders = TrendListFragment.newInstance(1146, "Leaders", null, null);
            assertRowsShown(controller.get(), leaders, IdRes.fixedColumnView);
            // Its record strip opens the record board for this pool.
            leaders.getView().findViewById(IdRes.flipperContainer).performClick();
            Intent record = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(MarketTrendRecordActivity.class.getName(), record.getComponent().getClassName());
            assertEquals(1146, record.getIntExtra("type", -1));
            assertEquals("Leaders", record.getStringExtra("title"));
            assertRowsShown(controller.get(), MarketTrendListFragment.newInstance(1196, "Trend", null, null), IdRes.columnViewId);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    private static void assertRowsShown(FragmentActivity activity, Fragment page, int listId) throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        UPFixedColumnView<?> rows = page.getView().findViewById(listId);
        for (int i = 0; i < 1000 && rows.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(rows.getItemCount() > 0);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}
