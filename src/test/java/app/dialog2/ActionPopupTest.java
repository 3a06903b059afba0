/*
 * Shows ActionPopup over an activity's decor view with three texts and a callback that records
 * each option number it is given. Tapping the second option must report 2 exactly once and close
 * the popup. The same popup is then shown again, and its dismiss target must close it with no new
 * report.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ui3.R;

/** The two-option popup: a pick is reported once and closes it; the dismiss targets report nothing. */
@RunWith(RobolectricTestRunner.class)
public class ActionPopupTest {

    @Test
    public void secondOptionReportedOnceThenDismissReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View parent = activity.getWindow().getDecorView();
        ActionPopup popup = new ActionPopup(activity);
        popup.setTexts("保存图片", "分享给好友", "分享");
        final List<Integer> picked = new ArrayList<>();
        ActionPopup.Callback callback = new ActionPopup.Callback() {
            @Override
            public void onSelected(int option) {
                picked.add(option);
            }
        };
        popup.show(parent, callback);
        View content = popup.getContentView();
        assertTrue(popup.isShowing());
        // The second text given to setTexts is the one shown in the second option's label.
        assertEquals("分享给好友", ((TextView) content.findViewById(R.id.share_action_popup_second)).getText().toString());

        // The tap goes to the option's _select container, not to its label.
        content.findViewById(R.id.share_action_popup_second_select).performClick();
        assertEquals(1, picked.size());
        // Options are numbered from 1, so the second option reports 2.
        assertEquals(2, (int) picked.get(0));
        assertFalse(popup.isShowing());

        // The instance and callback are reused, and the content view taken after the first show is
        // still the one searched.
        popup.show(parent, callback);
        content.findViewById(R.id.share_action_popup_dismiss).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, picked.size());
    }
}
