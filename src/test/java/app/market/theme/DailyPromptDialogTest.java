package app.market.theme;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.ConfigCache;
import user.UserManager;

/** A logged-out user gets the login prompt at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyPromptDialogTest {

    @Test
    public void promptsLoggedOutUserOncePerDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Other tests in this JVM may leave a signed-in user or a cached check time behind.
        UserManager.logout(activity, null);
        ConfigCache.setAddOptionalLoginCheckTime(activity, 0);
        DailyPromptDialog.showIfDue(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof DailyPromptDialog);
        assertTrue(first.isShowing());

        DailyPromptDialog.showIfDue(activity);
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
