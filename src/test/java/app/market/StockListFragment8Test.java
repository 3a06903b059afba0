package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.fields.FieldRegistry;
import app.res.IdRes;
import com.velrodor.sdk.market.internal.MarketClients;

/**
 * A rise/fall list of the market home (list type 1, column group 24): its columns come from the
 * group's visible fields and the header's edit button opens the column editor for that group.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment8Test {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void columnsFollowTheGroupAndTheEditButtonOpensItsEditor() {
        StockListFragment8 page = StockListFragment8.newInstance(1, 1);
        FragmentActivity activity = MlistPages.host(page, false);

        int[] fields = FieldRegistry.getVisibleFields(activity, 24);
        List<String> titles = MlistPages.headerTitles(page.getView());
        assertEquals(fields.length, titles.size());
        assertEquals(FieldRegistry.getFieldLabel(activity, 24, fields[0]), titles.get(0));

        page.getView().findViewById(IdRes.va).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketTitleEditActivity", intent.getComponent().getClassName());
        assertEquals(24, intent.getIntExtra("type", 0));
    }
}
