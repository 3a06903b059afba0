package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart4.ChartRenderer2;
import app.market.MoreTabFragment;
import app.market.data.StockData;
import app.market.optional.MarketOptionalFragment;
import app.ui3.SchemeUrlHandler;
import app.user.GroupManager;
import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import user.UserManager;
import app.fields.MarketIntents;
import app.market.MinuteTrendFragment;
import androidx.fragment.app.Fragment;
import res.R;

/** The multi-stock list pages, opened the way the market pages open them. */
@RunWith(RobolectricTestRunner.class)
public class MarketMultiStockActivityTest {

    private static Intent next(FragmentActivity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void collectTitles(View view, List<String> out) {
        if (view.getId() == R.id.market_tab_title) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static MarketMultiStockActivity exportWatchlist(StandInScreens screens) {
        return exportWatchlist(screens, false);
    }

    /** Signed in, the other main screen's watchlist (贵州茅台, 五粮液, then 平安银行 when three: it holds no other, the last added listed first) exports its stocks to this page. */
    public static MarketMultiStockActivity exportWatchlist(StandInScreens screens, boolean three) {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "user1", "pass1", null);
        GroupManager.deleteStocks(app, GroupManager.getAllStocks(app), null);
        GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
        GroupManager.addOptional(app, 0, "000858", "五粮液", null);
        if (three) GroupManager.addOptional(app, 0, "000001", "平安银行", null);
        SchemeUrlHandler.openUrl(app, "velrodor://main/page");
        MainActivity main = screens.start(MainActivity.class, shadowOf(app).getNextStartedActivity());
        MainTabHost tabs = main.findViewById(com.velrodor.teach.R.id.main_tab);
        tabs.getTabView(tabs.indexOfTab(MarketOptionalFragment.class)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.up_market_optional_to_stocks).performClick();
        UserManager.logout(app, null);
        return screens.start(MarketMultiStockActivity.class, next(main));
    }

    /** The list's row whose chart shows the quote of that code (the page keeps the watchlist's sort), or null. */
    public static View rowOf(RecyclerView list, int chartId, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StockData quote = ((UPMarketUIStockTrendView) list.getChildAt(i).findViewById(chartId)).getMainRender().indicator;
            if (quote != null && code.equals(quote.code)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Each exported stock gets a minute row a user can read, whose chart plots the stand-in's minutes: 贵州茅台's
     * run 1701.92 to 1686.55 (high 1713.75), its last -0.16% from the close before (1689.23).
     */
    @Test
    public void watchlistExportDrawsEachStocksMinutes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketMultiStockActivity activity = exportWatchlist(screens);
            View decor = activity.getWindow().getDecorView();
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(decor).contains("-0.16%")
                    && rowOf(activity.findViewById(R.id.trend_list), R.id.trend_chart, "600519") != null);
            assertTrue(StandInScreens.drawnTexts(decor).contains("1686.55"));
            View row = rowOf(activity.findViewById(R.id.trend_list), R.id.trend_chart, "600519");
            ChartRenderer2 prices = ((UPMarketUIStockTrendView) row.findViewById(R.id.trend_chart)).getMainRender();
            assertEquals(1713.75, prices.maxValue, 0.005);
            assertEquals(1686.55, prices.minValue, 0.005);
            assertTrue(prices.plotBounds.height() > 100);
            assertTrue(row.getHeight() > prices.plotBounds.height());
        }
    }

    /**
     * With three stocks the window first holds two minute rows (one day row); when it grows to a phone's 1080x1920,
     * the third row (贵州茅台), laid out then, gets its quote and chart too: on the day tab its -1.49%, on the minute
     * tab its last -0.16% and its minutes' high 1713.75.
     */
    @Test
    public void aRowLaidOutLaterGetsItsQuoteAndChart() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketMultiStockActivity activity = exportWatchlist(screens, true);
            View decor = activity.getWindow().getDecorView();
            Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content);
            ViewGroup tabs = tab.getView().findViewById(R.id.more_tab_host);
            StandInScreens.waitFor(() -> rowOf(activity.findViewById(R.id.trend_list), R.id.trend_chart, "000858") != null);
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                StandInScreens.waitFor(() -> rowOf(activity.findViewById(R.id.kline_list), R.id.kline_trend_view, "000001") != null);
                ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w1080dp-h1920dp");
                activity.getWindow().setAttributes(activity.getWindow().getAttributes());
                StandInScreens.waitFor(() -> StandInScreens.drawnTexts(decor).contains("-1.49%"));
            } finally {
                // The chosen tab is kept for every watchlist page of the process: back to the first one.
                tabs.getChildAt(0).performClick();
            }
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(decor).containsAll(Arrays.asList("-0.16%", "1713.75")));
        }
    }

    @Test
    public void eachIdGetsATabTitledFromTheListAndAMissingListCloses() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startJcdpStocks(from, 2, 20240105, 4, 1, 0, 20, new int[]{11, 12}, new String[]{"题材一", "题材二"}, new String[]{null, null});
        MarketMultiStockActivity activity = Robolectric.buildActivity(MarketMultiStockActivity.class, next(from)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        List<String> titles = new ArrayList<>();
        collectTitles(activity.findViewById(R.id.market_multi_stock_tab_host), titles);
        assertEquals(2, titles.size());
        assertEquals("题材一", titles.get(0));
        assertEquals("题材二", titles.get(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content) instanceof MoreTabFragment);
        assertTrue(((Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content)).getChildFragmentManager().findFragmentById(R.id.more_tab_content) instanceof MinuteTrendFragment);

        MarketIntents.startGjdpStocks(from, 0, 0, 0, 0, 0, 20, new int[0], new String[0], new String[0]);
        assertTrue(Robolectric.buildActivity(MarketMultiStockActivity.class, next(from)).setup().get().isFinishing());
    }

    /** Made anew (a turned screen), the page shows its first tab again with its title, and its list asks its source. */
    @Test
    public void aRecreatedPageKeepsItsTabsTitleAndSource() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startJcdpStocks(from, 2, 20240105, 4, 1, 0, 20, new int[]{11, 12}, new String[]{"题材一", "题材二"}, new String[]{null, null});
        org.robolectric.android.controller.ActivityController<MarketMultiStockActivity> controller = Robolectric.buildActivity(MarketMultiStockActivity.class, next(from)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MoreTabFragment page = (MoreTabFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content);
        assertEquals("题材一", page.getPageNameFor(controller.get()));
    }
}
