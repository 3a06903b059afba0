/*
 * Builds a row through QuoteAdapter.getView for one freshly constructed Profile2, with no recycled
 * view and a plain FrameLayout parent. It checks that a row comes back and that its quote_value
 * text reads "-".
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;
import app.res.IdRes;
import java.util.Collections;
import model2.Profile2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteAdapterTest {
    @Test
    public void bindsRowWithoutFrame() {
        QuoteAdapter adapter = new QuoteAdapter(true);
        adapter.setItems(Collections.singletonList(new Profile2()));
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertNotNull(row);
        // A new Profile2 has nothing set, so the value label falls back to "-".
        assertEquals("-", ((TextView) row.findViewById(IdRes.quote_value)).getText().toString());
    }
}
