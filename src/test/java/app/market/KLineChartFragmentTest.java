package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.chart4.ChartRenderer2;
import com.velrodor.market.activity.MarketMultiStockActivity;
import com.velrodor.market.activity.MarketMultiStockActivityTest;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import res.R;

/** The day K-line tab of the watchlist's export page, chosen in its tab row: one chart row per exported stock. */
@RunWith(RobolectricTestRunner.class)
public class KLineChartFragmentTest {

    /**
     * On a 1080x1920 phone both rows are in sight (the page asks quotes for the rows in sight): each is tall enough
     * to read and its chart plots the stock's day bars of the stand-in (贵州茅台's).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dayTabDrawsAChartRowPerStock() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketMultiStockActivity activity = MarketMultiStockActivityTest.exportWatchlist(screens);
            Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content);
            ((ViewGroup) tab.getView().findViewById(R.id.more_tab_host)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.more_tab_content);
                assertEquals("日K", ((KLineChartFragment) page).getPageNameFor(activity));
                RecyclerView list = page.getView().findViewById(R.id.kline_list);
                assertEquals(2, list.getAdapter().getItemCount());
                View decor = activity.getWindow().getDecorView();
                StandInScreens.waitFor(() -> StandInScreens.drawnTexts(decor).contains("-1.49%")
                        && MarketMultiStockActivityTest.rowOf(list, R.id.kline_trend_view, "600519") != null);
                View row = MarketMultiStockActivityTest.rowOf(list, R.id.kline_trend_view, "600519");
                ChartRenderer2 bars = ((UPMarketUIStockTrendView) row.findViewById(R.id.kline_trend_view)).getMainRender();
                assertEquals(screens.server().stocks.get(1, "600519").bars.size(), bars.data.size());
                assertTrue(bars.plotBounds.height() > 100);
                assertTrue(row.getHeight() > bars.plotBounds.height());
            } finally {
                // The chosen tab is kept for every watchlist page of the process: back to the first one.
                ((ViewGroup) tab.getView().findViewById(R.id.more_tab_host)).getChildAt(0).performClick();
            }
        }
    }
}
