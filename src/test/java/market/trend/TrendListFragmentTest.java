/*
 * The tests run the trend pool list fragments against a running local server and wait until their
 * fixed-column lists hold rows. The first shows the two list kinds one after the other in the same
 * container. It also taps the record strip and reads the activity intent Robolectric captured
 * instead of starting it. The second counts the rows, unticks two markets in the market picker's
 * popup and waits for a smaller but non-empty count. assertRowsShown is shared: it swaps the
 * fragment in, runs the main looper until rows appear and asserts that the list is visible.
 */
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

import com.velrodor.market.activity.StandInScreens;

import java.util.ArrayList;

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
            // The clients are reset after the address is set, so this test's requests go to its
            // own server.
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            // The two trailing nulls are passed as they stand; only the id and title are checked
            // later.
            TrendListFragment leaders = TrendListFragment.newInstance(1146, "Leaders", null, null);
            assertRowsShown(controller.get(), leaders, IdRes.fixedColumnView);
            // Its record strip opens the record board for this pool.
            leaders.getView().findViewById(IdRes.flipperContainer).performClick();
            // Robolectric records started activities rather than launching them, so the intent can
            // be read back here.
            Intent record = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(MarketTrendRecordActivity.class.getName(), record.getComponent().getClassName());
            // A missing extra reads as -1, which makes the check fail.
            assertEquals(1146, record.getIntExtra("type", -1));
            assertEquals("Leaders", record.getStringExtra("title"));
            // The id is given because this list kind keeps its rows under a different view id.
            assertRowsShown(controller.get(), MarketTrendListFragment.newInstance(1196, "Trend", null, null), IdRes.columnViewId);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    @Test
    public void untickedMarketsLeaveTheList() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            TrendListFragment leaders = TrendListFragment.newInstance(1146, "Leaders", null, null);
            assertRowsShown(controller.get(), leaders, IdRes.fixedColumnView);
            View page = leaders.getView();
            UPFixedColumnView<?> rows = page.findViewById(IdRes.fixedColumnView);
            // Taken before the markets change; the final wait needs a count strictly below it.
            int all = rows.getItemCount();
            // 请选择市场: untick 沪市主板 and 科创板, then close the list.
            View spinner = page.findViewById(IdRes.market_trend_top_market_spinner);
            // The first tap opens the popup, whose content view is the latest popup window.
            StandInScreens.tap(controller.get(), spinner);
            View picks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (String market : new String[] {"沪市主板", "科创板"}) {
                ArrayList<View> found = new ArrayList<>();
                // The lookup matches text exactly and takes the first match; its parent row is
                // what takes the click.
                picks.findViewsWithText(found, market, View.FIND_VIEWS_WITH_TEXT);
                ((View) found.get(0).getParent()).performClick();
            }
            // The second tap on the spinner closes the popup, which is what makes the list change.
            StandInScreens.tap(controller.get(), spinner);
            // Shanghai's stocks (中芯国际 688981, 浦发银行 600000 among them) leave the list.
            StandInScreens.waitFor(() -> rows.getItemCount() > 0 && rows.getItemCount() < all);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /**
     * replace rather than add, so a second call puts the new page in place of the one shown
     * before.
     */
    private static void assertRowsShown(FragmentActivity activity, Fragment page, int listId) throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        UPFixedColumnView<?> rows = page.getView().findViewById(listId);
        // This polls for up to about 10 s, running the main looper so that responses reach the
        // list.
        for (int i = 0; i < 1000 && rows.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no row ever came, this fails here after the timeout.
        assertTrue(rows.getItemCount() > 0);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}
