/*
 * Checks that a new TagFlowView is gone, becomes visible once given a StockData with at least one
 * named factor, and is gone again for null data.
 */
package app.tags;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import model2.StockData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagFlowViewTest {
    @Test
    public void showsOnlyWithNamedTags() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TagFlowView view = new TagFlowView(activity);
        activity.setContentView(view);
        assertEquals(View.GONE, view.getVisibility());
        StockData data = new StockData();
        // The empty string and the null entry sit beside one real name, and the view must still
        // show.
        data.factors = new String[]{"AI", "", null};
        view.setData(data);
        assertEquals(View.VISIBLE, view.getVisibility());
        // null data must hide the view again rather than keep the earlier tags.
        view.setData(null);
        assertEquals(View.GONE, view.getVisibility());
    }
}
