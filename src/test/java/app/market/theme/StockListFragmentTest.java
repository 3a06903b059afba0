/*
 * Points DeviceInfo and fresh MarketClients at a local server, launches MarketRegionActivity and
 * selects tab 1. It polls until findCount finds a filled stock-count cell, reads the region name
 * from that cell's row, clicks the cell and waits for the region_stock_dialog child fragment to
 * fill its column view. The dialog title must be that name plus " 个股", with fourteen rows, and
 * both the list and the close button must be on screen. In finally, a null controller means setup
 * never finished, so there is nothing to tear down.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.market.RegionIndicatorFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketRegionActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The region screen's second tab lists the regions of the range chosen on the index K-line; a
 * row's stock count opens the dialog that lists that row's stocks under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragmentTest {

    @Test
    public void stockCountOpensTheRowsStockList() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MarketRegionActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(MarketRegionActivity.class).setup();
            UPFragmentTabHost tabs = controller.get().findViewById(IdRes.up_chart_market_region_tab_host);
            tabs.setSelectTabIndex(1);
            RegionIndicatorFragment page = (RegionIndicatorFragment) tabs.getSelectFragment();
            View count = null;
            // Each pass sleeps 10 ms of real time so the server can answer, then advances the
            // paused main looper by 10 ms so posted and delayed work runs. At most 1000 passes,
            // about 10 s in all.
            for (int i = 0; i < 1000 && count == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                count = findCount(page.getView());
            }
            // The view four parents above the count cell is the row that also holds the stock_name
            // cell. This lookup breaks if the row's nesting changes.
            String rowName = ((UPAutoSizeTextView) ((View) count.getParent().getParent().getParent().getParent())
                    .findViewById(IdRes.stock_name)).getText().toString();
            count.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            StockListFragment dialog = (StockListFragment) page.getChildFragmentManager().findFragmentByTag("region_stock_dialog");
            UPFixedColumnView<?> list = null;
            // getView can still be null while the dialog is being created, so the column view is
            // looked up again on each pass until it reports items.
            for (int i = 0; i < 1000 && (list == null || list.getItemCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                list = dialog.getView() == null ? null : (UPFixedColumnView<?>) dialog.getView().findViewById(IdRes.stock_list_column_view);
            }
            assertEquals(rowName + " 个股", ((UPAutoSizeTextView) dialog.getView().findViewById(IdRes.stock_list_title)).getText().toString());
            assertEquals(14, list.getItemCount());
            assertTrue(list.isShown());
            assertTrue(dialog.getView().findViewById(IdRes.stock_list_close).isShown());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /** A row's stock-count cell once the row holds its region (the cell's tag). */
    private static View findCount(View v) {
        // Integer.valueOf(73).equals makes a parent with no tag, or a tag that is not an Integer,
        // simply fail the check. The first match in depth-first order is returned.
        if (v.getId() == IdRes.action_text && v.getTag() != null
                && Integer.valueOf(73).equals(((View) v.getParent()).getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findCount(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
