/*
 * Robolectric tests of the watchlist edit screen, opened from an explicit intent whose "type"
 * extra is "edit". The first checks that a ManageTabsFragment fills the content area, that one of
 * its child pages is a GroupPositionFragment with a created view, and that the select-all button
 * shows its string. The second points the app at a local TafStandInServer, loads the code table
 * through MarketCodeService, adds one A-share and reloads the groups before opening the page, then
 * checks that the alarm icon is visible. It deletes the stocks of GroupManager.getAccounts both
 * before and after its run.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.market.data.MarketApi;
import app.market.service.MarketCodeService;
import app.market.ui.ManageTabsFragment;
import app.optional.OptionalManager;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import standin.TafStandInServer;
import app.res.IdRes;
import app.res.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import androidx.fragment.app.Fragment;
import app.market.ui.GroupPositionFragment;

@RunWith(RobolectricTestRunner.class)
public class MarketOptionalEditActivityTest {

    @Test
    public void showsTheWatchlistEditorFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketOptionalEditActivity.class);
        intent.putExtra("type", "edit");
        MarketOptionalEditActivity activity = Robolectric.buildActivity(MarketOptionalEditActivity.class, intent).setup().get();
        // Runs work posted during setup, such as fragment commits, so that findFragmentById and
        // the child pages can be read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ManageTabsFragment);
        // Becomes true once any child page is a GroupPositionFragment whose view exists; with |=
        // the order of the pages does not matter.
        boolean positions = false;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getFragments()) {
            positions |= page instanceof GroupPositionFragment && page.getView() != null;
        }
        assertTrue(positions);
        // The expected text comes from the string resource, so the check follows whatever locale
        // the test runs in.
        assertEquals(activity.getString(StringRes.select_all), ((TextView) activity.findViewById(IdRes.select_all_button)).getText().toString());
    }

    /** A stock added as the stock page adds it keeps its category, so its row on the edit page shows the alarm icon. */
    @Test
    public void anAddedAShareShowsItsAlarmIcon() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // Started first because its url is only known once it runs; it is stopped in the finally
        // block even when an assertion fails.
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(context, server.url());
            // Earlier tests' stocks are removed so that they cannot supply the row whose alarm
            // icon is checked.
            GroupManager.deleteStocks(context, GroupManager.getAccounts(context), null);
            MarketCodeService codes = new MarketCodeService(context);
            codes.start();
            // Once the service no longer loads, the code table is whole and its thread is done with the database.
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                // Waits at most 1000 × 10 ms, about ten seconds; if the service is still loading
                // by then, the test goes on anyway.
                Thread.sleep(10);
            }
            OptionalManager.addOptional(context, 1, "600519", "贵州茅台", null);
            // Reloads the groups so that GroupManager reads them again, now with the stock just
            // added, before the edit page is built.
            GroupManager.reloadGroups(context);

            Intent intent = new Intent(context, MarketOptionalEditActivity.class);
            intent.putExtra("type", "edit");
            MarketOptionalEditActivity activity = Robolectric.buildActivity(MarketOptionalEditActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // findViewById returns the first view with this id in the page.
            assertEquals(View.VISIBLE, activity.findViewById(IdRes.alarmIcon).getVisibility());
        } finally {
            GroupManager.deleteStocks(context, GroupManager.getAccounts(context), null);
            server.stop();
        }
    }
}
