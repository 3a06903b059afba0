package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.res.R;
import app.ui3.SchemeUrlHandler;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketSurgeDecodeActivity;
import com.velrodor.market.activity.StandInScreens;
import model2.Announcement2;

/**
 * A drive tab of the surge-decode screen: named after its drive with the count of its stocks; a
 * drive of type 1 heads its list with the drive's logic, while the free "all" tab has no header
 * (a drive tab's rows: MarketSurgeDecodeActivityTest); the "all" tab's rows follow its sort header.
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

    /** The surge screen's "all" tab (its link as the home's icon opens it) orders its rows by the tapped header: the change, then the theme, each descending, then the circulating market value both ways. */
    @Test
    public void allTabRowsFollowTheSortHeader() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://surgedecode/main");
            MarketSurgeDecodeActivity activity = screens.start(MarketSurgeDecodeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            screens.assertShows(activity, "|全部|");
            MarketTab.tap(activity.getWindow().getDecorView(), "全部");
            View page = ((UPFragmentTabHost) activity.findViewById(IdRes.surgeDecodeTabHost)).getSelectFragment().getView();
            UPFixedColumnView<?> table = page.findViewById(R.id.pw);
            MlistPages.tapHeader(page, 4);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.qh).equals("|五粮液|平安银行|"));
            MlistPages.tapHeader(page, 48);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.qh).equals("|平安银行|五粮液|"));
            // The circulating market value (五粮液 2.30万亿, 平安银行 281.09亿), descending, then ascending.
            MlistPages.tapHeader(page, 10);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.qh).equals("|五粮液|平安银行|"));
            MlistPages.tapHeader(page, 10);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.qh).equals("|平安银行|五粮液|"));
        }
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
}
