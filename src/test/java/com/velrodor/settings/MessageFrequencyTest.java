/*
 * Drives the push settings screen the way a user reaches it: a signed-in user, a local TAF server,
 * and the message centre's settings button. Each test opens the screen through
 * openFromMessageCentre. Because the screen's answers arrive asynchronously, each test then polls
 * with waitFor while Robolectric's main looper is idled. One test saves a five-minute time split
 * and reopens the screen to read it back. The other checks the three frequency rows' labels and
 * marks, and that tapping the help image shows a FrequencyPopupWindow.
 */
package com.velrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.activity.StandInScreens;
import com.velrodor.message.activity.MessageTypeActivity;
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

import app.callback2.MessageIds;
import app.popup2.FrequencyPopupWindow;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The message centre's settings button opens the push settings: it lists the user's notice types, and a
 * message frequency (time split) saved there is what the screen reads on its next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFrequencyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the market clients and clears the static PushManager2 instance by reflection.
        // This keeps anything built in an earlier test in the same process out of this one.
        MarketClients.reset();
        java.lang.reflect.Field client = message.PushManager2.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        // The server is started and its URL given to DeviceInfo before the login, so the login
        // already runs with that address set.
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(context, server.url());
        db.AlarmClients.reset();
        UserManager.login(context, "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // Signs out before the server stops, then resets the alarm clients again so none outlives
        // the test.
        UserManager.logout(context, null);
        server.stop();
        db.AlarmClients.reset();
    }

    /**
     * Opens the message centre from its main deep link and taps its settings button. It checks
     * that the started intent resolves to MessageSettingsActivity, then builds that activity from
     * the same intent, so it gets whatever the centre put in.
     */
    private MessageSettingsActivity openFromMessageCentre() {
        MessageTypeActivity centre = Robolectric.buildActivity(MessageTypeActivity.class,
                SchemeUrlHandler.buildMainIntent(context, Uri.parse("velrodor://message/main"))).setup().get();
        centre.findViewById(MessageIds.settingsButton).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageSettingsActivity.class.getName(), context.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        return Robolectric.buildActivity(MessageSettingsActivity.class, settings).setup().get();
    }

    @Test
    public void listsTheNoticeTypesAndASavedTimeSplitIsReadBack() {
        MessageSettingsActivity first = openFromMessageCentre();
        RecyclerView list = first.findViewById(R.id.up_message_settings_list);
        // the frequency choice too has loaded, so its answer does not reset the choice made below
        waitFor(() -> list.getAdapter().getItemCount() > 0
                && first.findViewById(R.id.up_message_settings_push_time_progress_bar).getVisibility() == View.GONE);
        // Lays the window out at a fixed 1080 by 1920, so the child heights checked below are real
        // sizes rather than possibly zero.
        View root = first.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // the rows are laid out below the frequency choice, not squeezed to nothing
        assertTrue(list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);

        EditText minutes = first.findViewById(R.id.up_message_activity_settings_frequency_timesplit_et);
        // The time-split row is selected first and 5 typed after it; the save button must then
        // enable. The two waits bracket the save, so the next opening reads the stored value.
        first.findViewById(R.id.up_message_activity_settings_frequency_timesplit_container).performClick();
        minutes.setText("5");
        waitFor(() -> first.findViewById(R.id.up_message_settings_save).isEnabled());
        first.findViewById(R.id.up_message_settings_save).performClick();
        waitFor(() -> !first.findViewById(R.id.up_message_settings_save).isEnabled());
        // both the alarm servant and the push servant took it: no "set failed"
        assertNull(ShadowToast.getTextOfLatestToast());

        // A fresh activity, so the 5 it shows cannot come from the first activity's views.
        MessageSettingsActivity next = openFromMessageCentre();
        EditText read = next.findViewById(R.id.up_message_activity_settings_frequency_timesplit_et);
        waitFor(() -> "5".equals(read.getText().toString()));
    }

    @Test
    public void theChoicesShowTheirWordsAndMarksAndATouchOnTheHelpOpensItsPopup() {
        MessageSettingsActivity settings = openFromMessageCentre();
        waitFor(() -> settings.findViewById(R.id.up_message_settings_push_time_progress_bar).getVisibility() == View.GONE);
        View root = settings.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Each pair is a frequency row and its check mark. The words array holds, by the same
        // index, the label expected as each row's first child; for example, row 0 (normal) must
        // read 普通.
        int[][] rows = {{R.id.up_message_activity_settings_frequency_normal_container, R.id.up_message_activity_settings_frequency_normal_image},
                {R.id.up_message_activity_settings_frequency_realtime_container, R.id.up_message_activity_settings_frequency_realtime_image},
                {R.id.up_message_activity_settings_frequency_timesplit_container, R.id.up_message_activity_settings_frequency_timesplit_image}};
        String[] words = {"普通", "实时", "定时"};
        for (int i = 0; i < rows.length; i++) {
            View row = settings.findViewById(rows[i][0]);
            View mark = settings.findViewById(rows[i][1]);
            // The mark must sit directly inside its row and have a nonzero size after the layout
            // above.
            assertTrue(row.getHeight() > 0 && mark.getParent() == row && mark.getWidth() > 0 && mark.getHeight() > 0);
            assertEquals(words[i], ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        }
        // a finger on the help image where it is on the screen
        View help = settings.findViewById(R.id.up_message_activity_settings_frequency_help);
        assertTrue(help.getWidth() > 0 && help.getHeight() > 0);
        StandInScreens.tap(settings, help);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof FrequencyPopupWindow && popup.isShowing());
    }

    /**
     * Polls up to 500 rounds, each sleeping 20 ms and then running queued main-looper tasks, so it
     * waits at most about 10 seconds (500 × 20 ms). The final assertion fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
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
