package com.velrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.taf.DeviceInfo;
import standin.TafStandInServer;
import user.UserManager;

/** The push settings screen's message frequency: a time split saved there is what the screen reads on its next opening. */
@RunWith(RobolectricTestRunner.class)
public class MessageFrequencyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(context, server.url());
        db.AlarmClients.reset();
        UserManager.login(context, "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        UserManager.logout(context, null);
        server.stop();
        db.AlarmClients.reset();
    }

    @Test
    public void savedTimeSplitIsReadBack() {
        MessageSettingsActivity first = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        EditText minutes = first.findViewById(R.id.up_message_activity_settings_frequency_timesplit_et);
        first.findViewById(R.id.up_message_activity_settings_frequency_timesplit_container).performClick();
        minutes.setText("5");
        waitFor(() -> first.findViewById(R.id.up_message_settings_save).isEnabled());
        first.findViewById(R.id.up_message_settings_save).performClick();
        // saved, or told that the push servant's copy failed: the alarm servant has answered either way
        waitFor(() -> !first.findViewById(R.id.up_message_settings_save).isEnabled() || ShadowToast.getLatestToast() != null);

        MessageSettingsActivity next = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        EditText read = next.findViewById(R.id.up_message_activity_settings_frequency_timesplit_et);
        waitFor(() -> "5".equals(read.getText().toString()));
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
