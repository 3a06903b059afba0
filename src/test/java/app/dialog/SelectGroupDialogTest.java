/*
 * Drives SelectGroupDialog, the picker that puts stocks into groups. Signed out, the create row
 * must start an activity and cancel must remove the dialog's tag. The other two tests first start
 * a TafStandInServer, point DeviceInfo at it, clear the watchlist and wait for MarketCodeService
 * to finish loading. They then tick the second row and confirm. One checks that the stock is
 * stored with its market and code. The other stops the activity during the add and checks that the
 * callback still runs and the dialog closes.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.market.data.MarketApi;
import app.market.data.StockData;
import app.market.service.MarketCodeService;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import standin.TafStandInServer;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class SelectGroupDialogTest {

    @Test
    public void createGroupSignedOutOpensLoginAndCancelCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Logging out first sends the create row down its signed-out branch; otherwise the outcome
        // would depend on whatever user state is left over.
        UserManager.logout(activity, null);
        FragmentManager manager = activity.getSupportFragmentManager();
        SelectGroupDialog dialog = SelectGroupDialog.newInstance(manager, Collections.singletonList(new StockData(1, "600000")), null);
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        RecyclerView list = root.findViewById(ResourceIds.selectGroupList);
        // Measuring and laying out the list by hand gives it a size, so its rows exist as child
        // views that can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewById(ResourceIds.selectGroupCreate).performClick();
        // Any started activity passes; the test does not check which screen was opened.
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());

        root.findViewById(ResourceIds.selectGroupCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("UPSelectGroupDialog"));
    }

    /** Confirmed with the watchlist's group checked, the stock (as the stock page passes it: market and code) joins that group. */
    @Test
    public void confirmAddsTheStockToTheCheckedGroup() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TafStandInServer server = TafStandInServer.start();
        try {
            // Set before any request, so the dialog's later network calls go to the server started
            // above.
            DeviceInfo.setManualAddress(activity, server.url());
            // Clearing every stored stock first means get(0) at the end can only be the stock this
            // test added.
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            // The code table the market services download at start, which adds look stocks up in.
            MarketCodeService codes = new MarketCodeService(activity);
            codes.start();
            // Once the service no longer loads, the code table is whole and its thread is done with the database.
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                Thread.sleep(10);
            }
            SelectGroupDialog dialog = SelectGroupDialog.newInstance(activity.getSupportFragmentManager(), Collections.singletonList(new StockData(1, "600519")), null);
            ShadowLooper.idleMainLooper();
            RecyclerView list = dialog.getView().findViewById(ResourceIds.selectGroupList);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Clicking child 1 ticks the row this test relies on being the watchlist's group.
            list.getChildAt(1).performClick();
            dialog.getView().findViewById(ResourceIds.selectGroupConfirm).performClick();
            ShadowLooper.idleMainLooper();

            assertEquals("600519", GroupManager.getAccounts(activity).get(0).getCode());
            assertEquals(1, GroupManager.getAccounts(activity).get(0).getMarket());
        } finally {
            // Runs even when an assert fails, so later tests start with an empty watchlist and the
            // server is stopped.
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            server.stop();
        }
    }

    /** The user leaves the screen while the add is under way: on its result the listener still hears of it and the dialog closes. */
    @Test
    public void resultWhileLeftStillReportsAndCloses() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            MarketCodeService codes = new MarketCodeService(activity);
            codes.start();
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                Thread.sleep(10);
            }
            final boolean[] imported = {false};
            // The last argument runs when the import completes. The one-element array lets the
            // lambda set a flag the test can read afterwards.
            SelectGroupDialog dialog = SelectGroupDialog.newInstance(activity.getSupportFragmentManager(), Collections.singletonList(new StockData(1, "600519")), () -> imported[0] = true);
            ShadowLooper.idleMainLooper();
            RecyclerView list = dialog.getView().findViewById(ResourceIds.selectGroupList);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.getChildAt(1).performClick();
            dialog.getView().findViewById(ResourceIds.selectGroupConfirm).performClick();
            // Stopping right after confirm and then idling lets the result arrive while the
            // activity is stopped. Starting and resuming afterwards runs anything held back until
            // the screen is back.
            controller.pause().stop();
            ShadowLooper.idleMainLooper();
            controller.start().resume();
            ShadowLooper.idleMainLooper();

            assertTrue(imported[0]);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("UPSelectGroupDialog"));
        } finally {
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            server.stop();
        }
    }
}
