package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.res.R;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import model2.Announcement2;
import standin.TafStandInServer;

/**
 * A drive tab of the surge-decode screen: named after its drive with the count of its stocks; a
 * drive of type 1 heads its list with the drive's logic, while the free "all" tab has no header.
 * The free tab lists the pool the stand-in server ranks, each row under the name the pool's
 * detail reply gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListFragmentTest {

    @Test
    public void driveTabIsNamedWithItsCountAndHeadsTheListWithItsLogic() {
        Announcement2 drive = new Announcement2();
        drive.driveId = "BK0001";
        drive.driveName = "算力";
        drive.total = 12;
        drive.driveType = 1;
        drive.driveContent = "订单落地";
        PriceListFragment page = PriceListFragment.newInstance(drive, 0);
        FragmentActivity activity = MlistPages.host(page, false);

        assertEquals("算力(12)", page.getPageNameFor(activity));
        assertEquals("BK0001", page.getStockCode());
        View header = page.getView().findViewById(R.id.Bw);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(activity.getString(R.string.sk, "订单落地"), ((TextView) header.findViewById(R.id.Cw)).getText().toString());
    }

    @Test
    public void freeAllTabHasNoHeader() {
        Announcement2 all = new Announcement2();
        all.driveName = "全部";
        PriceListFragment page = PriceListFragment.newInstance(all, true, 0);
        FragmentActivity activity = MlistPages.host(page, false);

        assertEquals("全部", page.getPageNameFor(activity));
        assertEquals("000000", page.getStockCode());
        assertEquals(View.GONE, page.getView().findViewById(R.id.Bw).getVisibility());
    }

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void freeTabListsThePoolUnderTheDetailNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            Announcement2 all = new Announcement2();
            all.driveName = "全部";
            PriceListFragment page = PriceListFragment.newInstance(all, true, 0);
            MlistPages.host(page, true);

            UPFixedColumnView<?> table = page.getView().findViewById(R.id.pw);
            RecyclerView rows = table.getListView();
            UPAutoSizeTextView firstName = null;
            for (int i = 0; i < 1000; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                View row = rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
                firstName = row == null ? null : row.findViewById(R.id.qh);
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
