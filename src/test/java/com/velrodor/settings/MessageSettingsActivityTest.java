/*
 * Checks the push settings screen against a local TAF server in both sign-in states. A signed-in
 * user with no notice types ends on the no-data view with saving disabled. A signed-out user gets
 * a started intent whose data mentions login.
 */
package com.velrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.taf.DeviceInfo;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The push settings screen: for a signed-in user it syncs the notice types and reads the user's
 * switches from the push servant (with no notice type synced it shows the no-data view); a signed-out
 * user is sent to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Client state is reset and the server address set before each test; signing in is left to
        // the tests themselves.
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(context, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the main progress bar is no longer VISIBLE, at most 200 rounds of 50 ms (about
     * 10 seconds). It asserts nothing itself, so a screen that never settles fails on the checks
     * that follow.
     */
    private static void settle(MessageSettingsActivity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.up_message_settings_progress_bar);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void signedInLoadsSwitchesAndShowsNoDataWithoutNoticeTypes() throws Exception {
        UserManager.login(context, "13800000000", "secret", null);
        // Lets work queued by the login run before the activity is built.
        ShadowLooper.idleMainLooper();
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        settle(activity);
        UPEmptyView empty = activity.findViewById(R.id.up_message_settings_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.up_message_settings_list).getVisibility());
        // the no-data view, not the network error that a failed switch read would show
        assertEquals(context.getString(res.StringRes.EMPTY_DATA_TITLE), empty.getTitleView().getText().toString());
        // Saving stays disabled while the no-data view is shown.
        assertFalse(activity.findViewById(R.id.up_message_settings_save).isEnabled());
    }

    @Test
    public void signedOutOpensSignIn() throws Exception {
        UserManager.logout(context, null);
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        Intent next = null;
        // The sign-in intent may only be started after setup, so the loop polls the activity's
        // shadow with the same 10-second bound as settle.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        // The intent itself is the failure message, so a wrong target is shown in full.
        assertTrue(String.valueOf(next), String.valueOf(next.getData()).contains("login"));
    }
}
