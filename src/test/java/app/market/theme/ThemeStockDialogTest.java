/*
 * Points the market clients at a server started for this test and shows ThemeStockDialog with one
 * HStockID. It then checks the single row: the name comes straight from the stock, while the
 * change text arrives later from a quote request. The test polls for that text and dismisses the
 * dialog, and the finally block stops the server and resets the clients so later tests do not
 * reuse the address.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import res.R;
import standin.TafStandInServer;

/**
 * A theme's fundamentals stocks dialog, as the theme legend screen's cell opens it (behind its tips
 * check, so it is shown here with the cell's call): one row per stock, whose change comes from the
 * quote the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStockDialogTest {

    @Test
    public void listsTheStocksWithTheirQuotedChange() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HStockID stock = new HStockID();
            stock.market = 1;
            stock.code = "600000";
            stock.name = "浦发银行";
            ThemeStockDialog dialog = new ThemeStockDialog();
            dialog.setStocks(Collections.singletonList(stock));
            dialog.showDialog(activity.getSupportFragmentManager());
            shadowOf(Looper.getMainLooper()).idle();

            ViewGroup rows = dialog.getView().findViewById(R.id.theme_stock_dialog_list);
            assertEquals(1, rows.getChildCount());
            View row = rows.getChildAt(0);
            assertEquals("浦发银行", ((TextView) row.findViewById(R.id.theme_stock_item_name)).getText().toString());
            TextView change = row.findViewById(R.id.theme_stock_item_change);
            // Polls up to 1000 times, 10 ms apart (about ten seconds), idling the main looper each
            // round so the quote reply can reach the view. The row is looked up again each time in
            // case the list replaced its child.
            for (int i = 0; i < 1000 && change.getText().length() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                change = rows.getChildAt(0).findViewById(R.id.theme_stock_item_change);
            }
            assertFalse(change.getText().toString().isEmpty());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
            // Reset again after stopping the server, so no client keeps the address of the server
            // that is now closed.
            MarketClients.reset();
        }
    }
}
