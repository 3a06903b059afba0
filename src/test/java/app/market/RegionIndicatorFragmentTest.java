/*
 * Checks the region indicator list under Robolectric. Each test hosts a RegionIndicatorFragment
 * through MlistPages.host without resuming it, builds a StockData region by hand, and shows a
 * RegionStockFragment as a child dialog of that page. The first test compares each mode's page
 * name and header count, then the dialog's title and its single row. The second sorts a two-row
 * dialog before any quote has come. The main looper is idled after each show so that the dialog's
 * view exists before it is read.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.market.theme.RegionStockFragment;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import model2.StockData;

/**
 * The region indicator list (nothing in the program opens it, so it is hosted plainly) is titled by
 * its mode, with seven columns. Its theme cell opens the region's stock dialog, shown here as the
 * cell shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionIndicatorFragmentTest {

    @Test
    public void modesTitleTheTableAndTheRegionDialogListsItsStocks() {
        // Mode 2 must give the labelled title, and both modes must keep the same seven headers.
        RegionIndicatorFragment labelled = RegionIndicatorFragment.newInstance(2);
        FragmentActivity other = MlistPages.host(labelled, false);
        assertEquals(other.getString(StringRes.region_indicator_title_labeled), labelled.getPageNameFor(other));
        assertEquals(7, MlistPages.headerTitles(labelled.getView()).size());

        RegionIndicatorFragment page = RegionIndicatorFragment.newInstance(1);
        FragmentActivity activity = MlistPages.host(page, false);
        assertEquals(activity.getString(StringRes.region_indicator_title), page.getPageNameFor(activity));
        assertEquals(7, MlistPages.headerTitles(page.getView()).size());

        StockData region = new StockData();
        region.name = "华东";
        StockData.Node stock = new StockData.Node();
        stock.market = 1;
        stock.code = "600000";
        region.rankings = Collections.singletonList(stock);
        // The dialog's title comes from the region's name through the format string, so "华东" must
        // reach the title text.
        RegionStockFragment dialog = RegionStockFragment.newInstance(region, 1, 2);
        dialog.show(page.getChildFragmentManager(), "region_theme_dialog");
        // show only schedules the transaction, so without this idle getView would still return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertEquals(activity.getString(StringRes.region_stock_title_format, "华东"), ((UPAutoSizeTextView) root.findViewById(IdRes.region_stock_title)).getText().toString());
        UPFixedColumnView<?> list = root.findViewById(IdRes.region_stock_list);
        // One ranking node must give exactly one item, even before any quote arrives.
        assertEquals(1, list.getItemCount());
        assertTrue(list.isShown());
    }

    /** Tapping a sort header of the region's stock dialog before any quote has come keeps the rows. */
    @Test
    public void sortingTheRegionDialogBeforeItsQuotesKeepsTheRows() {
        RegionIndicatorFragment page = RegionIndicatorFragment.newInstance(1);
        MlistPages.host(page, false);
        StockData region = new StockData();
        region.name = "华东";
        StockData.Node first = new StockData.Node();
        first.market = 1;
        first.code = "600000";
        StockData.Node second = new StockData.Node();
        second.market = 0;
        second.code = "000001";
        region.rankings = java.util.Arrays.asList(first, second);
        RegionStockFragment dialog = RegionStockFragment.newInstance(region, 1, 2);
        dialog.show(page.getChildFragmentManager(), "region_theme_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        UPFixedColumnView<?> list = dialog.getView().findViewById(IdRes.region_stock_list);
        // Header tag 73 is tapped on the list itself rather than the page root. The count must
        // stay 2, so sorting rows that have no quote data must neither drop nor repeat them.
        MlistPages.tapHeader(list, 73);
        assertEquals(2, list.getItemCount());
    }
}
