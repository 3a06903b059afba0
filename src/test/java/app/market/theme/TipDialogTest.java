/*
 * Checks TipDialog.maybeShow for a signed-out user who has a saved stock. The first call shows the
 * dialog and returns true, and the login button closes it and starts an activity. A second call
 * returns false because the shown version was recorded. The end clears that version and the saved
 * stocks so later tests start empty.
 */
package app.market.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.res.ConfigCache;
import app.res.R;
import app.user.GroupManager;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void signedOutWithSavedStocksShowsOncePerVersionAndLoginOpensSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.logout(activity, null);
        // The tip's shown version is kept in a static (ConfigCache): start as a new install would.
        ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
        GroupManager.addOptional(activity, 1, "600000", "Test Stock", null);

        assertTrue(TipDialog.maybeShow(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.upc_quote_tip_dialog_btn_login).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // This false relies on the first show having stored the version through ConfigCache; the
        // null reset at the start is what lets the first call return true.
        assertFalse(TipDialog.maybeShow(activity));
        ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
    }
}
