package app.market;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.FieldRegistry;
import app.res.StringRes;

/**
 * The "all" tab of the risk-warning screen (sort type Integer.MAX_VALUE): named as such, with its
 * columns titled from the field labels of list 36 (its rows: MarketThunderExplosionActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment7Test {

    @Test
    public void allTabShowsTheRiskListColumns() {
        StockListFragment7 page = StockListFragment7.newInstance(Integer.MAX_VALUE, false);
        FragmentActivity activity = MlistPages.host(page, false);

        assertEquals(activity.getString(StringRes.thunderTitleAll), page.getPageNameFor(activity));
        List<String> expected = new ArrayList<>();
        for (int field : FieldRegistry.getVisibleFields(activity, 36)) {
            expected.add(FieldRegistry.getFieldLabel(activity, 36, field));
        }
        assertEquals(expected, MlistPages.headerTitles(page.getView()));
    }
}
