/*
 * Shows a FilterPopup below a button in a bare activity and clicks one of its rows. The listener
 * must see exactly three events in this order: show, then the picked row as type and label, then
 * dismiss. The popup must no longer be showing after the single click.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest {

    @Test
    public void pickingAnOptionReportsItThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Running queued main-looper work here lets the anchor's content be set up before the
        // popup is placed below it.
        ShadowLooper.idleMainLooper();

        final List<String> events = new ArrayList<>();
        FilterPopup popup = new FilterPopup(activity, 0);
        popup.setMode(1);
        popup.showBelow(anchor, new FilterPopup.FilterListener() {
            @Override
            public void onSelected(int type, String label) {
                events.add(type + ":" + label);
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());

        ViewGroup list = popup.getContentView().findViewById(R.id.upc_quote_filter_list_view);
        // With mode 1 there are seven rows. The second row's text must equal the quote_category_gn
        // string, and the listener must receive type 6 with that same label.
        assertEquals(7, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1);
        String label = activity.getString(R.string.quote_category_gn);
        assertEquals(label, second.getText().toString());
        second.performClick();

        assertFalse(popup.isShowing());
        assertEquals("[show, 6:" + label + ", dismiss]", events.toString());
    }
}
