package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
import app.res.StringRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The "all" tab of the risk-warning screen (sort type Integer.MAX_VALUE): named as such, with its
 * columns titled from the field labels of list 36; resumed, it shows the rows the stand-in server
 * ranks (request 74) under the names its quotes give.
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

    @Test
    public void rankedRowsShowTheQuotedNames() throws Exception {
        MarketClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            StockListFragment7 page = StockListFragment7.newInstance(Integer.MAX_VALUE, false);
            MlistPages.host(page, true);

            UPFixedColumnView<?> table = page.getView().findViewById(IdRes.listFixedColumn);
            RecyclerView rows = table.getListView();
            UPAutoSizeTextView firstName = null;
            for (int i = 0; i < 1000; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                View row = rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
                firstName = row == null ? null : row.findViewById(IdRes.stockNameView);
                if (firstName != null && !"--".equals(firstName.getText()) && !firstName.getText().isEmpty()) {
                    break;
                }
            }
            assertTrue(table.getItemCount() > 0);
            // The risk page asks every risk flag: the stocks with warnings in risks.csv.
            List<String> names = Arrays.asList("万科A", "恒瑞医药");
            assertTrue(String.valueOf(firstName == null ? null : firstName.getText()), firstName != null && names.contains(firstName.getText().toString()));
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }
}
