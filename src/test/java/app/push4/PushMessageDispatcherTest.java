/*
 * Robolectric test of PushMessageDispatcher's static state. With inForeground set, dispatchMessage
 * keeps the alert instead of starting an activity. restoreAndShow then starts
 * NotificationDialogActivity with the alert in the "data" extra. A second restoreAndShow starts
 * nothing, so showing the kept alert clears it.
 */
package app.push4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodor.notification.NotificationDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An alert that arrives while a dialog may not open is kept and shown once by restoreAndShow. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDispatcherTest {

    @Test
    public void keptAlertIsShownOnceLater() {
        Application app = RuntimeEnvironment.getApplication();
        AlertMessage msg = new AlertMessage();
        msg.id = 42;
        msg.type = 5;
        msg.subType = "notice";
        msg.showType = 2;
        msg.title = "停牌提醒";
        msg.content = "明日停牌";
        // inForeground is static and outlives this test, so it is set back to false at the end.
        PushMessageDispatcher.inForeground = true;
        PushMessageDispatcher.dispatchMessage(app, msg);
        assertNull(shadowOf(app).getNextStartedActivity());

        PushMessageDispatcher.restoreAndShow(app);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDialogActivity.class.getName(), shown.getComponent().getClassName());
        // The alert comes back through Parcelable, so its fields are compared rather than its
        // identity.
        AlertMessage got = shown.getParcelableExtra("data");
        assertEquals(42, got.id);
        assertEquals("停牌提醒", got.title);
        assertEquals("明日停牌", got.content);

        // Calling again right after showing proves the alert is shown once, not kept for every
        // restore.
        PushMessageDispatcher.restoreAndShow(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        PushMessageDispatcher.inForeground = false;
    }
}
