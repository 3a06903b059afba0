/*
 * Builds two stocks and one DriveItem.Option that has the first stock's name with isNew and strong
 * set, then shows StockListDialog with them. Rows follow the order of the items. The option is
 * tied to a stock by name, so only the first row gets the suffix, with the strong mark written
 * before the new mark. The stock with no option shows its bare name.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.market.data.StockData;
import app.res.IdRes;
import model2.DriveItem;

/**
 * The stock list dialog, as a drive list row's stocks open it (behind package 33, so it is shown
 * here with the row's call): one row per stock, a stock the drive marks new and strong gets both
 * marks after its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListDialogTest {

    @Test
    public void listsTheStocksWithTheDrivesMarks() throws Exception {
        // Reset first so the dialog does not pick up client state left behind by another test in
        // the same JVM.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData first = new StockData(1, "600000");
        first.name = "浦发银行";
        StockData second = new StockData(0, "000001");
        second.name = "平安银行";
        DriveItem.Option mark = new DriveItem.Option();
        mark.name = "浦发银行";
        mark.isNew = true;
        mark.strong = true;
        StockListDialog dialog = new StockListDialog();
        dialog.setTitle("算力");
        dialog.setItems(Arrays.asList(first, second));
        dialog.setFilterItems(Collections.singletonList(mark));
        dialog.showDialog(activity.getSupportFragmentManager());
        // Runs the queued fragment transaction so that getView returns the created view.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("算力", ((TextView) root.findViewById(IdRes.stock_list_title)).getText().toString());
        ViewGroup rows = root.findViewById(IdRes.stock_list_view);
        assertEquals(2, rows.getChildCount());
        String marked = ((TextView) rows.getChildAt(0).findViewById(IdRes.stock_item_name)).getText().toString();
        assertEquals("浦发银行(强、新)", marked);
        assertEquals("平安银行", ((TextView) rows.getChildAt(1).findViewById(IdRes.stock_item_name)).getText().toString());
    }
}
