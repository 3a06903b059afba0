package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.taf.DeviceInfo;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.MarketClients;
import res.R;
import standin.StockFile;
import standin.TafStandInServer;
import app.common.AppRouter;
import java.util.Arrays;

/** The stock detail page, opened the way the lists open one stock, shows the server's quote. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        server = TafStandInServer.start(dir);
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        // The market service, its HTTP client and the quote subscriptions outlive a test's
        // application (and the server address it holds); start from none.
        MarketClients.reset();
        app.quote.QuoteClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The stock pages keep the tab last opened per kind of page for the process.
        java.lang.reflect.Field saved = app.market.detail.FactorTabController.class.getDeclaredField("savedTabIndexes");
        saved.setAccessible(true);
        saved.set(null, new int[((int[]) saved.get(null)).length]);
    }

    @Test
    public void opensTheStockThatTheListHandsOnAndShowsItsQuote() throws Exception {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.name = "浦发银行";
        MarketIntents.startSingleStock(list, stock);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MarketStockActivity.class.getName(), intent.getComponent().getClassName());

        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        StockFile.Stock quote = server.stocks.get(1, "600000");
        String expected = NumberFormatter.formatPrice(quote.price(), 2);
        View header = activity.findViewById(R.id.headerFragmentContainer);
        UPAutoSizeTextView price = header.findViewById(R.id.up_stock_price);
        for (int i = 0; i < 300 && !expected.equals(price.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        assertEquals("浦发银行", ((UPAutoSizeTextView) header.findViewById(R.id.up_stock_name)).getText());
        assertEquals(expected, price.getText());
    }

    /** A list's tap opens the stock route with the list's stocks; the page shows the one at the tapped index with its category's tabs. */
    @Test
    public void routeOpensTheTappedStockOfTheList() throws Exception {
        AppRouter.openStocks(RuntimeEnvironment.getApplication(), Arrays.asList(1, 1), Arrays.asList("600000", "600519"), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketStockActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        UPAutoSizeTextView name = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_stock_name);
        for (int i = 0; i < 300 && !"贵州茅台".equals(String.valueOf(name.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("贵州茅台", String.valueOf(name.getText()));
        // The route hands on no category: the quote brings it from the stock's base info, and the
        // page rebuilds its lower tabs as an A share's eight.
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        for (int i = 0; i < 300 && tabs.getTabCount() != 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, tabs.getTabCount());
    }

    /** A list opens the Shanghai index with its quote's category: its lower tabs are an index's (theme stocks, overview), the code table's type for an index notwithstanding. */
    @Test
    public void indexFromAListOpensWithItsOverviewTabs() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        // The code table the market services download at start, which the page looks the index up in.
        app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(application);
        codes.start();
        // Once the service no longer loads, the code table is whole and its thread is done with the database.
        for (int i = 0; i < 1000 && codes.isLoading(); i++) {
            Thread.sleep(10);
        }
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData index = new StockData(1, "000001");
        index.category = 5;
        MarketIntents.startSingleStock(list, index);
        Intent intent = shadowOf(list).getNextStartedActivity();
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertIndexTabs(activity);
        // Still so once the quote has come.
        String expected = NumberFormatter.formatPrice(server.stocks.get(1, "000001").price(), 2);
        UPAutoSizeTextView price = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_stock_price);
        for (int i = 0; i < 300 && !expected.equals(String.valueOf(price.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, String.valueOf(price.getText()));
        assertIndexTabs(activity);
    }

    /** On a phone the quote header's grid shows each value whole at the end of its cell, and its label takes the room left. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void headerValuesTakeTheRoomTheirLabelsLeave() throws Exception {
        MarketStockActivity activity = openMoutai();
        View grid = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_market_detail_grid_view);
        android.view.ViewGroup cell = (android.view.ViewGroup) ((android.view.ViewGroup) grid).getChildAt(0);
        View label = cell.findViewById(R.id.up_market_detail_table_label_view);
        UPAutoSizeTextView value = cell.findViewById(R.id.up_market_detail_table_value_view);
        // The high of 600519.
        for (int i = 0; i < 300 && !"1713.75".equals(value.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1713.75", value.getText());
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(label.getRight(), value.getLeft());
        assertEquals(cell.getWidth(), value.getRight());
        // Wide enough for the value at its 14sp.
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(14 * value.getResources().getDisplayMetrics().scaledDensity);
        org.junit.Assert.assertTrue(value.getWidth() >= paint.measureText(value.getText()));
    }

    /** The quote header of a routed share shows its current volume (the last minute of minutes.csv), circulation value (stockBaseInfo's circulating shares at the price) and rise speed (its last five minutes). */
    @Test
    public void headerShowsCurrentVolumeCirculationValueAndRiseSpeed() throws Exception {
        MarketStockActivity activity = openMoutai();
        StockFile.Stock quote = server.stocks.get(1, "600519");
        String riseSpeed = NumberFormatter.formatPercent(quote.upSpeed / 100, 2);
        android.view.ViewGroup grid = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_market_detail_grid_view);
        java.util.Map<String, String> cells = new java.util.HashMap<>();
        for (int i = 0; i < 300 && !riseSpeed.equals(cells.get(activity.getString(R.string.up_stock_detail_rise_speed))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < grid.getChildCount(); c++) {
                View cell = grid.getChildAt(c);
                cells.put(String.valueOf(((android.widget.TextView) cell.findViewById(R.id.up_market_detail_table_label_view)).getText()),
                        ((UPAutoSizeTextView) cell.findViewById(R.id.up_market_detail_table_value_view)).getText());
            }
        }
        assertEquals(riseSpeed, cells.get(activity.getString(R.string.up_stock_detail_rise_speed)));
        assertEquals(NumberFormatter.formatVolume(quote.nowVol), cells.get(activity.getString(R.string.up_stock_detail_current_volume)));
        double shares = quote.last().volume * 100 / (quote.turnover / 100);
        assertEquals(NumberFormatter.formatValue(shares * quote.price()), cells.get(activity.getString(R.string.up_stock_detail_circulation_value)));
    }

    /** A routed share's minute chart draws its day's minutes (rtMinData of minutes.csv): 五粮液's price axis tops at the 180.62 limit-up it sealed at, 10% above its 164.20 previous close. */
    @Test
    public void minuteChartSpansTheDaysMinutes() throws Exception {
        AppRouter.openStocks(RuntimeEnvironment.getApplication(), Arrays.asList(0), Arrays.asList("000858"), 0);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = activity.findViewById(R.id.trend_view);
        // The trend renderer is built once the quote has come, and the bounds settle once the quote and the minutes have both
        // answered (either may come first): wait for both ends.
        for (int i = 0; i < 200 && !(chart.getMainRender() instanceof chart7.TrendChart && ((chart7.TrendChart) chart.getMainRender()).getMaxValue() == 180.62
                && Math.abs(((chart7.TrendChart) chart.getMainRender()).getMinValue() - 147.78) < 0.001); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(180.62, ((chart7.TrendChart) chart.getMainRender()).getMaxValue(), 0.001);
        assertEquals(147.78, ((chart7.TrendChart) chart.getMainRender()).getMinValue(), 0.001);
    }

    /**
     * The minute chart's DDX sub chart (as the sub-chart dialog sets it) looks the day's flows up by the trend's minutes, though
     * the stand-in's flows run to 15:00 and 600519's trend to 9:35: its low, the DDX average at 9:35, is the super and big
     * orders' net volume of 9:30 (-1571918334 yuan) and 5 of the 10:30 stretch's 60 minutes (-1091964496) at the day's
     * average price (110751513136 yuan over 658064 lots), in percent of the float shares (that volume over its 0.31% turnover).
     */
    @Test
    public void minuteDdxSubChartReadsTheFlowsOfTheTrendsMinutes() throws Exception {
        MarketStockActivity activity = openMoutai();
        // As the minute sub chart's dialog saves a pick (IndexSettingDialog.notifyIndexChanged): DDX in the first slot.
        app.index.IndexPrefs.setIndexId(activity, 1, false, 0, 2008);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_INDEX_SETTING_CHANGED"));
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = activity.findViewById(R.id.trend_view);
        for (int i = 0; i < 300 && !(chart.getLastRender() instanceof chart7.DdxChart && chart.getLastRender().minValue < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        double price = 110751513136.0 / 65806400;
        assertEquals(-(1571918334 + 5 * 1091964496.0 / 60) / price * 100 / (65806400 / 0.0031), chart.getLastRender().minValue, 1e-12);
    }

    /**
     * The minute chart's MACD sub chart (as the sub-chart dialog sets it) smooths the trend's minute prices: 600519's six
     * stand-in minutes (1701.92, 1705.30, 1713.75, 1698.40, 1690.12, 1686.55) end at M -2.8823 (DIF -1.6275, DEA -0.1864),
     * the chart's low.
     */
    @Test
    public void minuteMacdSubChartSmoothsTheTrendsPrices() throws Exception {
        MarketStockActivity activity = openMoutai();
        app.index.IndexPrefs.setIndexId(activity, 1, false, 0, 2003);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_INDEX_SETTING_CHANGED"));
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = activity.findViewById(R.id.trend_view);
        for (int i = 0; i < 300 && !(chart.getLastRender() instanceof chart7.MacdChart && chart.getLastRender().minValue < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-2.88234, chart.getLastRender().minValue, 1e-5);
    }

    /** A signed-out user's add button adds the stock and prompts to sign in: the prompt's sign-in label opens the sign-in page. */
    @Test
    public void addingSignedOutPromptsToSignIn() throws Exception {
        // The prompt shows once a day: no earlier prompt today.
        app.res.ConfigCache.setAddOptionalLoginCheckTime(RuntimeEnvironment.getApplication(), 0);
        MarketStockActivity activity = openMoutai();
        try {
            activity.findViewById(R.id.btn_add).performClick();
            android.app.Dialog prompt = null;
            for (int i = 0; i < 300 && prompt == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof app.market.theme.DailyPromptDialog) {
                        prompt = d;
                    }
                }
            }
            assertEquals("取消", ((android.widget.TextView) prompt.findViewById(R.id.daily_prompt_cancel)).getText().toString());
            android.widget.TextView login = prompt.findViewById(R.id.daily_prompt_login);
            assertEquals("去登录", login.getText().toString());
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // what the page started before the tap is not this test's
            }
            login.performClick();
            assertFalse(prompt.isShowing());
            assertEquals("/login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
        } finally {
            app.user.GroupManager.deleteStocks(activity, app.user.GroupManager.getAccounts(activity), null);
        }
    }

    /** The index's overview tab draws the day's rise/fall distribution: its bars from the top rise level to the top fall level, and the rising against the falling count. */
    @Test
    public void indexOverviewBarsShowTheDistribution() throws Exception {
        app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
        codes.start();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> !codes.isLoading());
        MarketStockActivity activity = openRoute("000001");
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabView(1).performClick();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> activity.findViewById(app.res.IdRes.market_overview_zdfb) != null);
        View zdfb = activity.findViewById(app.res.IdRes.market_overview_zdfb);
        java.lang.reflect.Field left = zdfb.getClass().getDeclaredField("leftValue");
        left.setAccessible(true);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> {
            try {
                return left.getInt(zdfb) >= 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        java.lang.reflect.Field barsField = zdfb.getClass().getDeclaredField("bars");
        barsField.setAccessible(true);
        android.util.SparseArray<?> bars = (android.util.SparseArray<?>) barsField.get(zdfb);
        StringBuilder values = new StringBuilder().append(left.getInt(zdfb));
        for (int i = 0; i < bars.size(); i++) {
            java.lang.reflect.Field value = bars.valueAt(i).getClass().getDeclaredField("value");
            value.setAccessible(true);
            values.append(' ').append(value.getInt(bars.valueAt(i)));
        }
        // 5 rising (one at the limit, two each up 2-4% and 0-2%), 9 falling (four down 0-2%, five 2-4%).
        assertEquals("5 1 0 0 0 2 2 4 5 0 0 0 0", values.toString());
        // the first bar, the limit-up count, and the last, the limit-down count, carry those labels
        java.lang.reflect.Field label = bars.valueAt(0).getClass().getDeclaredField("label");
        label.setAccessible(true);
        assertEquals(activity.getString(R.string.up_market_zt), label.get(bars.valueAt(0)));
        assertEquals(activity.getString(R.string.up_market_dt), label.get(bars.valueAt(11)));
    }

    /** The index's overview tab draws its three trends (the limit-up boards, the profit of the day before's limit-ups, the northbound net flow) at each trade minute of the day, 09:30 to 11:30 and 13:01 to 15:00. */
    @Test
    public void indexOverviewTrendsRunThroughTheDay() throws Exception {
        app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
        codes.start();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> !codes.isLoading());
        MarketStockActivity activity = openRoute("000001");
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabView(1).performClick();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> activity.findViewById(app.res.IdRes.market_overview_third_trend) != null);
        java.util.List<java.util.List<?>> trends = new java.util.ArrayList<>();
        for (int id : new int[]{app.res.IdRes.market_overview_first_trend, app.res.IdRes.market_overview_second_trend, app.res.IdRes.market_overview_third_trend}) {
            trends.add(((com.velrodor.sdk.marketui.UPMarketUIStockTrendView) activity.findViewById(id)).getMainRender().data);
        }
        com.velrodor.market.activity.StandInScreens.waitFor(() -> trends.stream().allMatch(d -> d.size() == 241));
        assertEquals(900, ((app.stock.model.TrendData.OpenBoardPoint) trends.get(0).get(240)).time);
    }

    /** On a phone the index overview's second and third trends draw their value labels, left of the plot, whole on the screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void indexOverviewTrendLabelsStartOnTheScreen() throws Exception {
        app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
        codes.start();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> !codes.isLoading());
        MarketStockActivity activity = openRoute("000001");
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabView(1).performClick();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> activity.findViewById(app.res.IdRes.market_overview_third_trend) != null);
        for (int id : new int[]{app.res.IdRes.market_overview_second_trend, app.res.IdRes.market_overview_third_trend}) {
            com.velrodor.sdk.marketui.UPMarketUIStockTrendView trend = activity.findViewById(id);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> trend.getMainRender().data.size() == 241);
            trend.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(390, View.MeasureSpec.EXACTLY));
            trend.layout(0, 0, 1080, 390);
            float[] left = {Float.MAX_VALUE};
            trend.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 390, android.graphics.Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    float width = paint.measureText(text);
                    left[0] = Math.min(left[0], paint.getTextAlign() == android.graphics.Paint.Align.RIGHT ? x - width : x);
                }
            });
            org.junit.Assert.assertTrue("leftmost label at " + left[0], left[0] >= 0);
        }
    }

    /** An ETF's page shows, under its related stocks, the index it tracks (its base info's relation of type 8). */
    @Test
    public void etfPageShowsTheIndexItTracks() throws Exception {
        MarketStockActivity activity = openRoute("510300");
        View track = activity.findViewById(R.id.secondDataView);
        android.widget.TextView name = track.findViewById(R.id.market_etf_track_name);
        for (int i = 0; i < 200 && !String.valueOf(name.getText()).contains("沪深300"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, track.getVisibility());
        assertEquals(activity.getString(R.string.market_etf_track_name_format, "沪深300"), String.valueOf(name.getText()));
    }

    /** The tracked index, found in the code table by its code alone (fetchStockDefault), shows its quote: 沪深300's price. */
    @Test
    public void etfTrackShowsTheTrackedIndexQuote() throws Exception {
        app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
        codes.start();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> !codes.isLoading());
        MarketStockActivity activity = openRoute("510300");
        android.widget.TextView price = activity.findViewById(R.id.secondDataView).findViewById(R.id.market_etf_track_price);
        String expected = NumberFormatter.format(server.stocks.get(1, "000300").price(), 2);
        for (int i = 0; i < 200 && !expected.equals(String.valueOf(price.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(expected, String.valueOf(price.getText()));
    }

    /** Opens 贵州茅台 by the stock route, as a list's tap does, and waits for its quote. */
    private static MarketStockActivity openMoutai() throws Exception {
        AppRouter.openStocks(RuntimeEnvironment.getApplication(), Arrays.asList(1), Arrays.asList("600519"), 0);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        UPAutoSizeTextView name = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_stock_name);
        for (int i = 0; i < 300 && !"贵州茅台".equals(String.valueOf(name.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A share's page opened by its route takes its kind from the quote: the menu, theme image button and minute trade strip of a share show. */
    @Test
    public void routedShareShowsItsKindsButtonsAndTradeStrip() throws Exception {
        MarketStockActivity activity = openRoute("600036");
        View menu = activity.findViewById(R.id.av_menu);
        View strip = activity.findViewById(R.id.minute_trade_view);
        View themeImage = activity.findViewById(R.id.btn_theme_image);
        // each shows once its own answer has come, in any order
        for (int i = 0; i < 200 && (menu.getVisibility() != View.VISIBLE || themeImage.getVisibility() != View.VISIBLE || strip.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, themeImage.getVisibility());
        // The strip lists its trade tabs (order book, trades, capital flow).
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    /** 贵州茅台's minute chart has its trade strip beside it, the chart leaving it its width; the strip's trades tab lists the day's ticks of ticks.csv, a row each. */
    @Test
    public void routedShareTradeStripListsTheDaysTicks() throws Exception {
        MarketStockActivity activity = openRoute("600519");
        View strip = activity.findViewById(R.id.minute_trade_view);
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) strip.findViewById(R.id.minute_trade_tab_host)).getChildAt(0);
        for (int i = 0; i < 200 && tabs.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        java.util.List<String[]> ticks = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/server/ticks.csv").toPath())) {
            if (line.startsWith("1,600519,")) {
                ticks.add(line.split(","));
            }
        }
        androidx.recyclerview.widget.RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < ticks.size()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = strip.findViewById(R.id.trade_list);
        }
        View chart = activity.findViewById(R.id.trend_view);
        int[] at = new int[2], chartAt = new int[2];
        strip.getLocationInWindow(at);
        chart.getLocationInWindow(chartAt);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.minute_trade_graph_padding_right), strip.getWidth());
        assertEquals(chartAt[0] + chart.getWidth(), at[0] + strip.getWidth());
        org.junit.Assert.assertTrue(strip.getHeight() > chart.getHeight() / 2);
        assertEquals(ticks.size(), list.getChildCount());
        android.widget.TextView price = list.getChildAt(0).findViewById(R.id.trade_item_price);
        assertEquals(ticks.get(0)[4], String.valueOf(price.getText()));
        assertEquals(1, price.getLineCount());
        org.junit.Assert.assertTrue(list.getHeight() >= ticks.size() * price.getHeight());
    }

    /** A share's summary tab lays out a share's indicators with its quote: latest price, amplitude and volume from the server's last bar. */
    @Test
    public void routedShareSummaryTabShowsItsQuote() throws Exception {
        MarketStockActivity activity = openRoute("600519");
        StockFile.Stock quote = server.stocks.get(1, "600519");
        String price = NumberFormatter.formatPrice(quote.price(), 2);
        UPAutoSizeTextView header = activity.findViewById(R.id.headerFragmentContainer).findViewById(R.id.up_stock_price);
        for (int i = 0; i < 300 && !price.equals(String.valueOf(header.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup grid = activity.findViewById(app.res.IdRes.detail_indicator_grid);
        java.util.Map<String, String> cells = new java.util.HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            cells.put(String.valueOf(((android.widget.TextView) cell.findViewById(app.res.IdRes.itemTitle)).getText()),
                    String.valueOf(((android.widget.TextView) cell.findViewById(app.res.IdRes.itemValue)).getText()));
        }
        assertEquals(price, cells.get(activity.getString(app.res.StringRes.latestPriceLabel)));
        StockFile.Bar bar = quote.last();
        assertEquals(NumberFormatter.formatPercent((bar.high - bar.low) / quote.preClose()), cells.get(activity.getString(app.res.StringRes.amplitudeLabel)));
        assertEquals(NumberFormatter.formatLargeNumber(bar.volume), cells.get(activity.getString(app.res.StringRes.tradeVolumeLabel)));
        // None of an index's or a block's counts.
        assertFalse(cells.containsKey(activity.getString(app.res.StringRes.colIndexLabel)));
        // Its theme 白酒 lists the day's limit-ups of its members (五粮液 of 600519 and 000858).
        View row = activity.findViewById(app.res.IdRes.rank_list);
        for (int i = 0; i < 200 && (row.findViewById(app.res.IdRes.rank_volume) == null
                || !"1".equals(String.valueOf(((android.widget.TextView) row.findViewById(app.res.IdRes.rank_volume)).getText()))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("白酒", String.valueOf(((android.widget.TextView) row.findViewById(app.res.IdRes.rank_name)).getText()));
        assertEquals("1", String.valueOf(((android.widget.TextView) row.findViewById(app.res.IdRes.rank_volume)).getText()));
    }

    private static MarketStockActivity openRoute(String code) {
        AppRouter.openStocks(RuntimeEnvironment.getApplication(), Arrays.asList(1), Arrays.asList(code), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketStockActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
    }

    private static void assertIndexTabs(MarketStockActivity activity) {
        com.velrodor.market.view.MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
        assertEquals(2, tabs.getTabCount());
        android.widget.TextView second = tabs.getTabView(1).findViewById(R.id.indicator_text_view);
        assertEquals(new market.ui.MarketOverviewFragment().getPageNameFor(activity), String.valueOf(second.getText()));
    }
}
