package app.market;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.FieldRegistry;
import app.res.IdRes;

/**
 * The ETF channel of the market pager: its columns are titled from the field labels of list 43 (its
 * rows, from the program's start: AppConfigTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment5Test {

    @Test
    public void etfListHeadsItsColumnsWithTheEtfFieldLabels() {
        StockListFragment5 page = new StockListFragment5();
        FragmentActivity activity = MlistPages.host(page, false);

        List<String> expected = new ArrayList<>();
        for (int field : new int[] {1, 2, 4, 3, 46, 5, 16, 14, 13, 121, 21, 23, 27, 26}) {
            expected.add(FieldRegistry.getFieldLabel(activity, 43, field));
        }
        assertEquals(expected, MlistPages.headerTitles(page.getView().findViewById(IdRes.stock_list_column_view)));
    }

    /** The shared layout's dialog band, 更多 and 关闭 stay hidden on this page, where nothing listens to them. */
    @Test
    public void etfListShowsNoDialogBandOrButtons() {
        StockListFragment5 page = new StockListFragment5();
        MlistPages.host(page, false);
        for (int id : new int[] {IdRes.stock_list_outside, IdRes.stock_list_more, IdRes.stock_list_close}) {
            assertEquals(android.view.View.GONE, page.getView().findViewById(id).getVisibility());
        }
    }
}
