package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.fields.MarketIntents;
import app.market.data.StockData;
import com.velrodor.market.activity.MarketMultiStockActivity;
import res.R;

/** The day K-line tab of a watchlist page, chosen in its tab row: one chart row per handed stock. */
@RunWith(RobolectricTestRunner.class)
public class KLineChartFragmentTest {

    @Test
    public void dayTabShowsAChartRowPerStock() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startOptionalStocks(from, 0, Arrays.asList(new StockData(1, "600000"), new StockData(0, "000001")));
        MarketMultiStockActivity activity = Robolectric.buildActivity(MarketMultiStockActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content);
        ((ViewGroup) tab.getView().findViewById(R.id.more_tab_host)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.more_tab_content);
        assertTrue(page instanceof KLineChartFragment);
        assertEquals("日K", ((KLineChartFragment) page).getPageNameFor(activity));
        assertTrue(page.getView().findViewById(R.id.kline_content).isShown());
        assertEquals(2, ((RecyclerView) page.getView().findViewById(R.id.kline_list)).getAdapter().getItemCount());
        // The chosen tab is kept for every watchlist page of the process: back to the first one.
        ((ViewGroup) tab.getView().findViewById(R.id.more_tab_host)).getChildAt(0).performClick();
    }
}
