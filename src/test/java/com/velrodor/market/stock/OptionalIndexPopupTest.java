package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.chart4.ChartRenderer2;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import res.R;

/**
 * The index popup of the stock page: its index button opens it over the page, its chart draws the
 * index's minutes (the stand-in's 上证指数, 3401.36 to 3409.80) on a price axis around them, its
 * info draws the index quote's high and close (its last price, not the close before) to the quote's
 * two decimals, and its close button shuts it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalIndexPopupTest {

    @Test
    public void indexButtonOpensThePopupAndCloseShutsIt() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketIntents.startSingleStock(list, new StockData(1, "600000"));
            MarketStockActivity activity = screens.start(MarketStockActivity.class, shadowOf(list).getNextStartedActivity());

            activity.findViewById(R.id.market_stock_index_button_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup instanceof OptionalIndexPopup);
            assertTrue(popup.isShowing());
            assertNotNull(popup.getContentView().findViewById(IdRes.optionalIndexExpandView));

            UPMarketUIStockTrendView chart = popup.getContentView().findViewById(IdRes.trend_view);
            Field renders = UPMarketUIStockTrendView.class.getDeclaredField("renders");
            renders.setAccessible(true);
            ChartRenderer2 prices = (ChartRenderer2) ((List<?>) renders.get(chart)).get(0);
            StandInScreens.waitFor(() -> prices.maxValue >= 3409.79 && prices.minValue > 0 && prices.minValue <= 3401.37);
            // The high of history.csv's last 上证指数 bar.
            View expand = popup.getContentView().findViewById(IdRes.optionalIndexExpandView);
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(expand).contains("3421.67"));
            String close = String.format("%.2f", screens.server().stocks.get(1, "000001").price());
            List<String> drawn = StandInScreens.drawnTexts(expand);
            assertTrue(drawn.contains(close));
            // The range's ends read as changes from the previous close (3398.42), and the chart is as tall as its
            // plot, so the index tabs below it stay on the screen.
            assertTrue(drawn.toString(), drawn.contains("+0.33%") && drawn.contains("-0.33%"));
            assertTrue(prices.plotBounds.height() > 100);
            assertEquals(prices.plotBounds.height(), chart.getHeight());
            assertTrue(expand.findViewById(IdRes.index_tab_third).getBottom() <= 1920);

            popup.getContentView().findViewById(IdRes.optionalIndexClose).performClick();
            assertFalse(popup.isShowing());
        }
    }

    /**
     * Opened over a routed stock page, the popup counts the index's market's stocks of stocks.csv that rose, stayed and
     * fell (上证指数: 2, 0, 5); its 深证成指 tab draws that index's minutes (10738.52 to 10724.66) and counts (3, 0, 4).
     */
    @Test
    public void indexTabsCountTheirMarketsStocksAndDrawTheirMinutes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            app.ui3.SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://market/stock?setcode=1&code=600519");
            MarketStockActivity activity = screens.start(MarketStockActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            activity.findViewById(R.id.market_stock_index_button_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View expand = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes.optionalIndexExpandView);
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(expand).contains("3421.67"));
            List<String> drawn = StandInScreens.drawnTexts(expand);
            assertEquals(java.util.Arrays.asList("2", "0", "5"), drawn.subList(drawn.size() - 3, drawn.size()));

            expand.findViewById(IdRes.index_tab_second).performClick();
            UPMarketUIStockTrendView chart = expand.findViewById(IdRes.trend_view);
            Field renders = UPMarketUIStockTrendView.class.getDeclaredField("renders");
            renders.setAccessible(true);
            ChartRenderer2 prices = (ChartRenderer2) ((List<?>) renders.get(chart)).get(0);
            StandInScreens.waitFor(() -> prices.minValue > 0 && prices.minValue <= 10724.67 && prices.maxValue >= 10738.51);
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(expand).contains("10752.90"));
            drawn = StandInScreens.drawnTexts(expand);
            assertEquals(java.util.Arrays.asList("3", "0", "4"), drawn.subList(drawn.size() - 3, drawn.size()));
        }
    }
}
