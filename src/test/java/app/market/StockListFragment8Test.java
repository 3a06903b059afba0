package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
 * A rise/fall list of the market home (list type 1, column group 24): its columns come from the
 * group's visible fields, the header's edit button opens the column editor for that group, and
 * the rows the stand-in server ranks are shown under the names its quotes give.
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

    @Test
    public void rankedRowsShowTheQuotedNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            StockListFragment8 page = StockListFragment8.newInstance(1, 1);
            MlistPages.host(page, true);

            UPFixedColumnView<?> table = page.getView().findViewById(IdRes.Bn);
            RecyclerView rows = table.getListView();
            UPAutoSizeTextView firstName = null;
            for (int i = 0; i < 1000; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                View row = rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
                firstName = row == null ? null : row.findViewById(IdRes.qh);
                if (firstName != null && !"--".equals(firstName.getText()) && !firstName.getText().isEmpty()) {
                    break;
                }
            }
            assertEquals(14, table.getItemCount());
            List<String> names = new java.util.ArrayList<>();
            for (standin.StockFile.Stock stock : server.stocks.stocks) {
                names.add(stock.name);
            }
            assertTrue(firstName.getText(), names.contains(firstName.getText()));
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }
}
