package app.market;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.res.StringRes;

/**
 * A stock pool page as the dragon screen starts it (pool 1131): named after its pool, with the
 * name, price, change, theme and label columns first. The host is started but not resumed, so no
 * pool is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment3Test {

    @Test
    public void poolPageIsNamedAfterItsPoolAndShowsItsColumns() {
        StockListFragment3 page = StockListFragment3.newInstance(1131, 0);
        FragmentActivity activity = MlistPages.host(page, false);

        assertEquals(activity.getString(StringRes.poolTitle1131), page.getPageNameFor(activity));
        List<String> titles = MlistPages.headerTitles(page.getView());
        assertEquals(12, titles.size());
        assertEquals(activity.getString(StringRes.nameColumnTitle), titles.get(0));
        assertEquals(activity.getString(StringRes.priceColumnTitle), titles.get(1));
        assertEquals(activity.getString(StringRes.changeRatioColumnTitle), titles.get(2));
        assertEquals(activity.getString(StringRes.nodeColumnTitle), titles.get(3));
        assertEquals(activity.getString(StringRes.labelColumnTitle), titles.get(4));
    }
}
