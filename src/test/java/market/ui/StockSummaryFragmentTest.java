/*
 * Builds a bare FragmentActivity under Robolectric and gives a StockSummaryFragment a stock before
 * attaching it. It then checks the rendered labels against the string array and the values against
 * the stock's fields.
 */
package market.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;
import app.res.R;

/** The basic-info page: once shown with a stock, the labels come from the item table and the first value is the stock's name. */
@RunWith(RobolectricTestRunner.class)
public class StockSummaryFragmentTest {

    @Test
    public void resumedPageShowsLabelsAndStockName() {
        // setup() runs the activity through create, start and resume, so the commitNow below
        // attaches the fragment to an already resumed host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockSummaryFragment page = new StockSummaryFragment();
        StockData stock = new StockData();
        stock.code = "";
        stock.name = "上证指数";
        // The stock is set before the transaction, so it is already in place when commitNow runs
        // the fragment's lifecycle synchronously.
        page.setPageStock(stock);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        String[] labels = activity.getResources().getStringArray(R.array.up_widget_market_stock_base_info_items);
        // Array index 2 is the third entry, which pairs with the 1-based view id tv_label3.
        assertEquals(labels[2], ((TextView) page.getView().findViewById(R.id.tv_label3)).getText().toString());
        assertEquals("上证指数", ((TextView) page.getView().findViewById(R.id.tv_value1)).getText().toString());
        // Only code and name are set on the stock, so the test expects the placeholder "--" here.
        assertEquals("--", ((TextView) page.getView().findViewById(R.id.tv_value2)).getText().toString());
    }
}
