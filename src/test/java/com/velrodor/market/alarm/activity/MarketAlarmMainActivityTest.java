/*
 * Covers the alarm list screen in three states. Signed out, it starts a login activity and its
 * back view closes it; signed out, it also shows its no-alarms text; signed in with two saved
 * alarms, it lists one row each. The last test saves the alarms through AlarmApi against a local
 * TAF server and opens the screen through AppRouter.openMarketAlarm. Its finally block destroys
 * the screen, logs out, stops the server and resets the clients, so a failed assertion leaves
 * nothing running for later tests.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.common.AppRouter;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.taf.protocol.HQSys.HSubAlarmValue;
import db.AlarmApi;
import db.AlarmRequest;
import standin.TafStandInServer;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketAlarmMainActivityTest {

    @Test
    public void signedOutOpensLoginAndBackCloses() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(MarketAlarmMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketAlarmMainActivity.class)).setup().get();
        // The login screen is recognised only by "login" appearing in the started intent's URI,
        // and that URI is also the failure message.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(started.toUri(0), started.toUri(0).contains("login"));

        activity.findViewById(app.res.IdRes.alarm_main_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Signed out there are no alarms: the list shows its "no alarms" message. */
    @Test
    public void signedOutShowsTheNoAlarmsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        Activity activity = Robolectric.buildActivity(MarketAlarmMainActivity.class,
                new Intent(app, MarketAlarmMainActivity.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the text ignoring case and fills found; exactly one match must
        // exist and it must be on screen.
        activity.getWindow().getDecorView().findViewsWithText(found, "Alarm empty", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    /** A signed-in user with two stocks' alarms saved: the alarm list, opened by its link, shows a row each. */
    @Test
    public void linkShowsARowForEachSavedAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        // Stays null until the screen is built, so the finally block only tears down a screen that
        // exists.
        ActivityController<MarketAlarmMainActivity> screen = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            db.AlarmClients.reset();
            MarketClients.reset();
            UserManager.login(app, "13800000000", "secret", null);
            StandInScreens.waitFor(() -> UserManager.getUser(app) != null);
            for (String code : new String[]{"600519", "600036"}) {
                // Each request is for market 1 and one code, so the two codes make two separate
                // alarms.
                AlarmRequest request = new AlarmRequest(UserManager.getUser(app).uid, 1, code);
                HSubAlarmValue rise = new HSubAlarmValue();
                rise.eSub = 1;
                rise.dValue = 10;
                // One value, eSub 1 at 10, is put under key 2 so that each request carries an
                // alarm to save.
                request.putAlarmValue(2, rise);
                // A one-element array lets the lambda set the flag, since a captured local must be
                // effectively final; each save is waited for before the next one starts.
                boolean[] saved = {false};
                AlarmApi.addSubscription(app, request, result -> saved[0] = true);
                StandInScreens.waitFor(() -> saved[0]);
            }

            AppRouter.openMarketAlarm(app);
            // openMarketAlarm is given the application, so the started intent is read from the
            // application's shadow.
            Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(MarketAlarmMainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            screen = Robolectric.buildActivity(MarketAlarmMainActivity.class, intent).setup();
            RecyclerView list = ((UPPullToRefreshRecyclerView) screen.get().findViewById(IdRes.alarm_main_list)).getRefreshableView();
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(2, StandInScreens.shownRows(screen.get(), list));
        } finally {
            // Pause, stop and destroy run the rest of the lifecycle before the user logs out and
            // the server goes away.
            if (screen != null) screen.pause().stop().destroy();
            UserManager.logout(app, null);
            server.stop();
            db.AlarmClients.reset();
            MarketClients.reset();
        }
    }
}
