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

/** A logged-out user gets the login prompt at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyPromptDialogTest {

    @Test
    public void promptsLoggedOutUserOncePerDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyPromptDialog.showIfDue(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof DailyPromptDialog);
        assertTrue(first.isShowing());

        DailyPromptDialog.showIfDue(activity);
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
