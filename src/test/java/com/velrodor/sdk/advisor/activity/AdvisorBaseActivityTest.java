/*
 * A subclass, Screen, records the action of each intent its onReceiveBroadcast receives. The test
 * registers one action while the screen is resumed and sends that action and an unregistered one
 * from the application. After the looper drains, exactly one entry is expected. After pause, stop
 * and destroy it sends the registered action again and expects the count to stay at one, with
 * isPageResumed false.
 */
package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvisorBaseActivityTest {

    public static class Screen extends AdvisorBaseActivity {
        /**
         * Actions are recorded in delivery order; only the count is checked.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public void onReceiveBroadcast(Context ctx, Intent intent) {
            received.add(intent.getAction());
        }
    }

    /** The registered actions reach the screen while it lives, and nothing after it is destroyed. */
    @Test
    public void registeredBroadcastsReachScreenUntilDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(screen.isPageResumed());
        // Registration happens after setup, while isPageResumed is true.
        screen.registerBroadcastActions("USER_LOGIN_STATE_CHANGE_ACTION");
        Context app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("USER_LOGIN_STATE_CHANGE_ACTION"));
        app.sendBroadcast(new Intent("OTHER_ACTION"));
        // Broadcast delivery is queued on the main looper, so the count is only checked after
        // idling.
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.received.size());

        // The full pause, stop and destroy sequence runs, so broadcasts sent afterwards must not
        // reach the destroyed screen.
        controller.pause().stop().destroy();
        assertFalse(screen.isPageResumed());
        app.sendBroadcast(new Intent("USER_LOGIN_STATE_CHANGE_ACTION"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.received.size());
    }
}
