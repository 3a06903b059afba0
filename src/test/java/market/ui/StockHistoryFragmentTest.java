/*
 * Adds the block-change history page to a bare activity while DeviceInfo points the app at a newly
 * started TafStandInServer. It then polls until the list's MarketPanelAdapter reports its footer.
 * The failed request must leave the adapter with no items but with the footer showing. The date
 * view found on the page must also be the same view as the one inside the adapter's header, which
 * shows that the header is placed into the list.
 */
package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ui2.MarketPanelAdapter;
import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The block-change history page: a failed list load leaves the list empty with its retry footer shown. */
@RunWith(RobolectricTestRunner.class)
public class StockHistoryFragmentTest {

    @Test
    public void failedLoadShowsRetryFooter() throws Exception {
        // The stand-in server does not serve the block-change history, so the page's request fails.
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            StockHistoryFragment page = new StockHistoryFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            UPPullToRefreshRecyclerView list = page.getView().findViewById(IdRes.historyList);
            RecyclerView recycler = list.getRefreshableView();
            MarketPanelAdapter adapter = (MarketPanelAdapter) recycler.getAdapter();
            // Polls for up to about 10 s (1000 rounds of 10 ms), because the failed answer arrives
            // in real time. Each idle runs whatever main-looper work that answer posted.
            for (int i = 0; i < 1000 && !adapter.isShowFooter(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(adapter.isShowFooter());
            assertTrue(adapter.hasNoItems());
            // assertEquals compares the two views found, so the page's date view must be the same
            // object as the header's.
            assertEquals(page.getView().findViewById(IdRes.historyDate), adapter.getHeaderView().findViewById(IdRes.historyDate));
        } finally {
            // The server is stopped even when an assertion fails, so the tests that follow can
            // start their own.
            server.stop();
        }
    }
}
