/*
 * Sets the message, confirm text and listener on an AdvisorMessageDialog, shows it, and checks
 * that a second instance shown through the same manager is not added. Clicking confirm runs the
 * listener and leaves the dialog showing, while clicking cancel removes it.
 */
package advisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import advisor.im.ResourceIds;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The advisor's message dialog: shown once per tag, confirm calls back and stays, cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorMessageDialogTest {

    @Test
    public void showsMessageConfirmsAndCancels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        final int[] confirms = {0};
        AdvisorMessageDialog dialog = new AdvisorMessageDialog();
        dialog.setMessage("risk notice");
        dialog.setConfirmText("OK");
        dialog.setConfirmListener(v -> confirms[0]++);
        dialog.show(fm);
        fm.executePendingTransactions();
        // The second dialog is not added, because the first one already holds the tag.
        AdvisorMessageDialog second = new AdvisorMessageDialog();
        second.show(fm);
        fm.executePendingTransactions();
        assertFalse(second.isAdded());

        View root = dialog.getView();
        // No title was set, so the title row is hidden.
        assertEquals(View.GONE, root.findViewById(ResourceIds.advisor_dialog_message_title).getVisibility());
        assertEquals("risk notice", ((TextView) root.findViewById(ResourceIds.advisor_dialog_message_content)).getText().toString());
        View confirm = root.findViewById(ResourceIds.advisor_dialog_message_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertEquals(1, confirms[0]);
        // The confirm click does not close the dialog.
        assertTrue(dialog.getDialog().isShowing());

        root.findViewById(ResourceIds.advisor_dialog_message_cancel).performClick();
        // Executing pending transactions finishes the removal before the tag lookup.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("AdvisorMessageDialog"));
    }
}
