/*
 * Shows the send check dialog through showOnce with only a confirm listener set and checks the
 * defaults it falls back to. It then clicks confirm and expects the listener to run once and the
 * dialog to be gone.
 */
package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import advisor.im.ResourceIds;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The send check before a message goes out: defaults for empty texts, confirm runs and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorSendCheckDialogTest {

    @Test
    public void confirmRunsListenerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        final int[] confirms = {0};
        AdvisorSendCheckDialog dialog = new AdvisorSendCheckDialog();
        // A null button text leaves the confirm label at its default, asserted below as 好的.
        dialog.setConfirmButton(null, v -> confirms[0]++);
        dialog.showOnce(fm);
        fm.executePendingTransactions();

        View root = dialog.getView();
        // No title or secondary text is set, so both rows are hidden, and the content that was
        // never set reads --.
        assertEquals(View.GONE, root.findViewById(ResourceIds.sendCheckTitle).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.sendCheckSecondary).getVisibility());
        assertEquals("--", ((TextView) root.findViewById(ResourceIds.sendCheckContent)).getText().toString());
        TextView confirm = root.findViewById(ResourceIds.sendCheckConfirm);
        assertEquals("好的", confirm.getText().toString());

        confirm.performClick();
        // Executing pending transactions lets the dismiss finish, so the tag lookup returns null.
        fm.executePendingTransactions();
        assertEquals(1, confirms[0]);
        assertNull(fm.findFragmentByTag("AdvisorSendMessageCheckDialog"));
    }
}
