package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fields.FieldRegistry;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The ETF channel of the market pager: its columns are titled from the field labels of list 43.
 * Resumed, it asks the stand-in server for the ranked list (request 74) and the rows' quotes.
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

    @Test
    public void rankedRowsShowTheirCodesAndQuotedNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            StockListFragment5 page = new StockListFragment5();
            MlistPages.host(page, true);

            UPFixedColumnView<?> table = page.getView().findViewById(IdRes.stock_list_column_view);
            RecyclerView rows = table.getListView();
            UPAutoSizeTextView firstName = null;
            TextView firstCode = null;
            for (int i = 0; i < 1000; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                View row = rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
                firstName = row == null ? null : row.findViewById(IdRes.stock_name);
                firstCode = row == null ? null : row.findViewById(IdRes.stock_code);
                if (firstName != null && !"--".equals(String.valueOf(firstName.getText())) && firstName.getText().length() > 0) {
                    break;
                }
            }
            assertTrue(table.getItemCount() > 0);
            assertTrue(firstCode.getText().toString().matches("\\d{6}"));
            // The ETF page's list (type 7, id 132) of pools.csv.
            List<String> names = Arrays.asList(server.stocks.get(1, "510300").name, server.stocks.get(0, "159915").name);
            assertTrue(String.valueOf(firstName.getText()), names.contains(String.valueOf(firstName.getText())));
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }
}
