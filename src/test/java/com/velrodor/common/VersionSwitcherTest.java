/*
 * Checks that confirming the channel-switch alert for a signed-in user records the new channel and
 * passes it to VersionSwitcher's static messageShower hook. The user is logged in through
 * UserManager first. The alert is then opened with type 2 and platform channel "ch9", and its
 * right button is clicked.
 */
package com.velrodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class VersionSwitcherTest {

    /**
     * messageShower is static, so it is cleared after each test to stop the recording lambda from
     * reaching later tests.
     */
    @After
    public void tearDown() {
        VersionSwitcher.messageShower = null;
    }

    @Test
    public void alertSwitchesSignedInUserToMessageChannelAndTellsShower() {
        Context app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "13800000001", "pw", null);
        // Idling lets the login finish its main-thread work before the alert opens.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> shown = new ArrayList<>();
        VersionSwitcher.messageShower = (context, message) -> shown.add(message);

        Intent intent = new Intent(app, UPAlertActivity.class)
                .putExtra("type", 2).putExtra("platformChannel", "ch9").putExtra("platformName", "Nine");
        UPAlertActivity activity = Robolectric.buildActivity(UPAlertActivity.class, intent).setup().get();
        activity.findViewById(R.id.right).performClick();
        // Moving the main looper clock forward one second runs any delayed work posted by the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(1, shown.size());
        assertEquals("ch9", shown.get(0));
        assertTrue(activity.isFinishing());
        // The channel is stored in "up_user_login" under "reg_channel_" followed by the phone
        // number.
        assertEquals("ch9", app.getSharedPreferences("up_user_login", Context.MODE_PRIVATE)
                .getString("reg_channel_13800000001", null));
    }
}
