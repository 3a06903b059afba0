package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fields.FieldRegistry;
import app.res.IdRes;

/**
 * A rise/fall list of the market home (list type 1, column group 24): its columns come from the
 * group's visible fields, and the header's edit button opens the column editor for that group.
 * The host is started but not resumed, so no list is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment8Test {

    @Test
    public void columnsFollowTheGroupAndTheEditButtonOpensItsEditor() {
        StockListFragment8 page = StockListFragment8.newInstance(1, 1);
        FragmentActivity activity = MlistPages.host(page, false);

        int[] fields = FieldRegistry.getVisibleFields(activity, 24);
        assertEquals(fields.length, MlistPages.headerTitles(page.getView()).size());
        assertEquals(FieldRegistry.getFieldLabel(activity, 24, fields[0]), MlistPages.headerTitles(page.getView()).get(0));

        page.getView().findViewById(IdRes.va).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketTitleEditActivity", intent.getComponent().getClassName());
        assertEquals(24, intent.getIntExtra("type", 0));
    }
}
