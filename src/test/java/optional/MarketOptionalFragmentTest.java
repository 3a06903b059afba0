/*
 * Hosts MarketOptionalFragment in a bare FragmentActivity against TafStandInServer and checks what
 * the watchlist page shows for a prepared group. The cases are the empty view, an expanded row's
 * theme and tags, the risk icon with its dialog, and the add button's account choice. Each test
 * resets MarketClients, empties the group with GroupManager.deleteStocks and adds the stocks it
 * needs. It then commits the fragment with commitNow and waits on the main looper. Every finally
 * block destroys the activity, clears the sync login check version, stops the server and resets
 * MarketClients. Tests that signed in or added stocks also sign out or empty the group again.
 */
package optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res.ConfigCache;
import app.res.R;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import com.velrodor.market.activity.StandInScreens;
import standin.TafStandInServer;
import user.UserManager;

/** A watchlist group page without stocks shows its empty view (no stocks to offer) in place of the list. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFragmentTest {

    /**
     * No user signs in for this case, and no stock is added after the group is emptied.
     */
    @Test
    public void groupWithoutStocksShowsTheEmptyView() throws Exception {
        MarketClients.reset();
        // A plain FragmentActivity is enough as host, because the fragment is added straight to
        // its android.R.id.content.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            // Deleting the stocks of every account that getAccounts returns leaves the group
            // empty, which the empty view depends on.
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            app.market.optional.MarketOptionalFragment host = new app.market.optional.MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            // A single idle runs the fragment's posted work, and the empty state is then checked
            // without polling.
            ShadowLooper.idleMainLooper();

            View page = host.getView().findViewById(R.id.up_market_optional_view_pager);
            // The fixed column list is hidden while the empty view takes its place.
            assertEquals(View.GONE, page.findViewById(R.id.optionalFixedColumnView).getVisibility());
            View emptyView = page.findViewById(R.id.optionalEmptyView);
            assertEquals(View.VISIBLE, emptyView.getVisibility());
            // Of the empty view's two parts, the error view is the one shown here and the regular
            // empty content stays hidden.
            assertEquals(View.GONE, emptyView.findViewById(R.id.market_optional_empty_content).getVisibility());
            assertEquals(View.VISIBLE, emptyView.findViewById(R.id.market_optional_empty_error_view).getVisibility());
        } finally {
            controller.pause().stop().destroy();
            // Set to null so no version stored during this test carries over into the next one.
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }

    /** With the columns expanded, 五粮液's row shows its limit-up reason and the factors its day hits (stockZNFactorBatch). */
    @Test
    public void expandedRowShowsItsThemeAndTags() throws Exception {
        MarketClients.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            UserManager.login(activity, "13800003333", "secret", null);
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            // Adds one stock under market 0, so the only row on the page is this stock's.
            GroupManager.addOptional(activity, 0, "000858", "五粮液", null);
            app.market.optional.MarketOptionalFragment host = new app.market.optional.MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            ShadowLooper.idleMainLooper();
            // The columns are expanded right after one idle, and the tag list is looked up only
            // after the click.
            host.getView().findViewById(R.id.expandSwitch).performClick();
            View tags = host.getView().findViewById(R.id.tagFlowList);
            // the tags and the limit-up reason come on two answers, in either order
            for (int i = 0; i < 1000 && (tags == null || !tags.isShown() || ((TextView) ((View) tags.getParent()).findViewById(R.id.tagFlowTitle)).length() == 0); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                tags = host.getView().findViewById(R.id.tagFlowList);
            }
            // The title is a child of the tag list's parent, so both views are reached from there.
            View flow = (View) tags.getParent();
            assertEquals("所属题材：白酒龙头放量 提价预期升温", ((TextView) flow.findViewById(R.id.tagFlowTitle)).getText().toString());
            // The first child of the flow list is the first factor tag the day hits.
            assertEquals("2连板", ((TextView) ((ViewGroup) tags).getChildAt(0)).getText().toString());
        } finally {
            // Sign-out and an idle come before destroy, so work posted by the sign-out runs while
            // the activity is still alive.
            UserManager.logout(activity, null);
            ShadowLooper.idleMainLooper();
            controller.pause().stop().destroy();
            // Emptied again after teardown, so the added stock does not remain in the group for
            // the next test.
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }

    /** 万科A's row shows the warning icon (its two risks of risks.csv, on stockExt's answer), and a tap on it names them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void riskyStocksRowShowsTheWarningIconThatNamesItsRisks() throws Exception {
        // This case runs without sign-in, unlike the tests on either side of it.
        MarketClients.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            GroupManager.addOptional(activity, 0, "000002", "万科A", null);
            app.market.optional.MarketOptionalFragment host = new app.market.optional.MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            // Waits until the risk icon both exists and is shown, since it only appears once the
            // stock's risks have come back from the server.
            StandInScreens.waitFor(() -> host.getView().findViewById(R.id.stockRiskIcon) != null && host.getView().findViewById(R.id.stockRiskIcon).isShown());
            StandInScreens.tap(activity, host.getView().findViewById(R.id.stockRiskIcon));
            // The dialog the tap opened is the latest one, and its content text lists the risk
            // names.
            String risks = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.thunder_explosion_content)).getText().toString();
            // The text doubles as the failure message, so a failed check prints what the dialog
            // said. Both risks must appear, in either order.
            assertTrue(risks, risks.contains("前三季度归母净利润亏损") && risks.contains("一年内到期债务规模较大"));
        } finally {
            controller.pause().stop().destroy();
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }

    /** Signed in as 13800000000, the add button offers its account and the linked account it carries (user/accounts.txt). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addButtonListsTheLinkedAccount() throws Exception {
        MarketClients.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            UserManager.login(activity, "13800000000", "secret", null);
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            GroupManager.addOptional(activity, 0, "000858", "五粮液", null);
            app.market.optional.MarketOptionalFragment host = new app.market.optional.MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            StandInScreens.waitFor(() -> host.getView().findViewById(R.id.up_market_optional_add).isShown());
            StandInScreens.tap(activity, host.getView().findViewById(R.id.up_market_optional_add));
            // The tap opens a choice dialog in which child 0 is the signed-in account and child 1
            // the linked account, whose text is checked.
            ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.choice_list_view);
            assertEquals("13800000001", ((TextView) list.getChildAt(1).findViewById(R.id.choice_item_text)).getText().toString());
        } finally {
            // Sign-out and an idle again come before the activity is destroyed, as in the tag
            // test.
            UserManager.logout(activity, null);
            ShadowLooper.idleMainLooper();
            controller.pause().stop().destroy();
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }
}
