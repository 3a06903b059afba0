package app.advisor.popup;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.live2.EnterGroupInfo;
import app.message3.ImMessageStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message's long-press menu places its bubble once and then stops laying itself out. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorMessagePopupTest {

    @Test
    public void menuSettlesAfterPlacingItsBubble() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        anchor.setText("message");
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        AdvisorMessagePopup.show(activity, anchor, new ImMessageStatus(), "g100", "u1", new ArrayList<>(), new EnterGroupInfo(), 1, null);
        // Bounded: a menu that re-lays itself out after every layout never lets the looper idle.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(menu.isLayoutRequested());
    }
}
