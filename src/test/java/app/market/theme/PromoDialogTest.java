package app.market.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.ConfigCache;
import app.res.IdRes;

/** With notifications off, the prompt shows, then waits out its six-day window; the close button closes it. */
@RunWith(RobolectricTestRunner.class)
public class PromoDialogTest {

    @Test
    public void promptsOnceThenWaitsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // A cached timestamp from another test in this JVM would block the prompt.
        ConfigCache.setStockOptionalCheckTime(activity, 0);

        PromoDialog.showWithCooldown(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof PromoDialog);
        assertTrue(shown.isShowing());

        PromoDialog.showWithCooldown(activity);
        assertSame(shown, ShadowDialog.getLatestDialog());

        shown.findViewById(IdRes.notification_close_button).performClick();
        assertFalse(shown.isShowing());
    }
}
