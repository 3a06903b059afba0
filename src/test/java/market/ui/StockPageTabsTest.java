package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import res.R;
import news.service.NewsClients;
import standin.TafStandInServer;
import standin.StockFile;

/**
 * The stock page's lower tab, opened as a list opens the stock page, shows what the stand-in
 * server answers for the stock: the news list of a market-8 quote;
 * a block's stocks; its second chart tab is the five-day chart, its third the day K-line page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageTabsTest {

    private TafStandInServer server;

    @Before
    public void startServer() throws Exception {
        // The bundled indicator lists, as IndexManager reads them when no cached copy parses (an earlier test may leave another).
        app.index.IndexManager.getInstance(RuntimeEnvironment.getApplication()).clearCache();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> indicator.IndexHolder.indexConfig != null);
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        NewsClients.reset();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        MarketClients.reset();
        indicator.IndexHolder.indicatorConfig = null;
        indicator.IndexHolder.indexConfig = null;
    }

    private static Fragment shownTab(int type, int category) {
        return shownTab(1, "600000", type, category);
    }

    /** Opens the stock page of the code with the type and category; returns its lower tab's shown page. */
    private static Fragment shownTab(int market, String code, int type, int category) {
        androidx.fragment.app.FragmentActivity list = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        StockData stock = new StockData(market, code);
        stock.type = type;
        stock.category = category;
        MarketIntents.startSingleStock(list, stock);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getSupportFragmentManager()).getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
    }

    private static Fragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof app.treemap.StockDetailFragment ? fragment : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the list's first row to show the text the server's data gives it. */
    private static String firstRowText(RecyclerView rows, int textId) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            TextView text = rows.getChildCount() > 0 ? rows.getChildAt(0).findViewById(textId) : null;
            if (text != null && text.getText().length() > 0 && !"--".equals(text.getText().toString())) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** The third chart tab of an A share is the day K-line page; its chart draws the stock's day bars and its marker panel at a width. */
    @Test
    public void thirdChartTabOpensTheDayKLinePage() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        com.velrodor.market.view.MarketFragmentTabHost tabs = host.getView().findViewById(IdRes.trendTabHost);
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment kline = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer);
        assertTrue(kline instanceof MarketTrendFragment);
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = kline.getView().findViewById(IdRes.trend_view);
        assertTrue(chart.isShown());
        for (int i = 0; i < 1000 && chart.getDisplayHelper().getEnd() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The day bars of the stand-in's history.
        assertEquals(7, chart.getDisplayHelper().getEnd());
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        // The price chart's marker panel (tapped, it opens sign-in or binding) is wide enough to tap and for its subtitle.
        java.lang.reflect.Field field = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        field.setAccessible(true);
        android.graphics.Rect panel = ((app.chart4.ChartRenderer2) ((java.util.List<?>) field.get(chart)).get(0)).topBounds;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(app.chart4.ResourceCache.getPixelSize38(chart.getContext()));
        assertTrue(panel.width() >= 48 * chart.getResources().getDisplayMetrics().density);
        assertTrue(panel.width() >= paint.measureText(chart.getContext().getString(com.velrodor.sdk.marketui.StringIds.markerSubtitle)));
    }

    /** A drag to the right on the day K-line chart, past its first bar, asks the bars before the 7 it holds; the stand-in holds none older, so the chart keeps its 7. */
    @Test
    public void dayKLinePullRightAsksTheEarlierBars() throws Exception {
        java.util.List<Integer> starts = new java.util.concurrent.CopyOnWriteArrayList<>();
        TafStandInServer.Function kLine = server.function("kLineData");
        server.register("kLineData", (request, response) -> {
            starts.add((int) request.get("stReq", new com.velrodor.taf.protocol.HQSys.HKLineDataReq()).shtStartxh);
            kLine.call(request, response);
        });
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View trend = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = trend.findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() == 7);
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        long t = android.os.SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int x = 150; x <= 900; x += 50) {
            chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 900, 200, 0));
        com.velrodor.market.activity.StandInScreens.waitFor(() -> starts.contains(7) && trend.findViewById(IdRes.loadingView).getVisibility() == View.GONE);
        assertEquals(7, chart.getDisplayHelper().getEnd());
    }

    /** Draws the chart on a 1080 x 600 screen and taps it where hit holds (none found: fails). */
    private static void tapWhere(View chart, java.util.function.BiPredicate<Float, Float> hit) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        for (float y = 0; y < 600; y += 2) {
            for (float x = 0; x < 1080; x += 2) {
                if (hit.test(x, y)) {
                    long t = android.os.SystemClock.uptimeMillis();
                    chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap");
    }

    private static Fragment ofKind(FragmentManager manager, Class<?> kind) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = kind.isInstance(fragment) ? fragment : ofKind(fragment.getChildFragmentManager(), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment withTag(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = tag.equals(fragment.getTag()) ? fragment : withTag(fragment.getChildFragmentManager(), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The day K-line's sub chart offers the theme strength indicator (4031, TCQD) of the bundled lists; picked, its
     * theme tag opens the picker of the stock's themes (stockextapp getIndexTC).
     */
    @Test
    public void dayKLineSubChartOffersTheThemeStrengthWhoseTagOpensThePicker() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        com.velrodor.market.view.MarketFragmentTabHost tabs = host.getView().findViewById(IdRes.trendTabHost);
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment kline = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer);
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = kline.getView().findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() > 0);
        java.lang.reflect.Field field = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        field.setAccessible(true);
        java.util.List<?> renders = (java.util.List<?>) field.get(chart);
        app.chart4.ChartRenderer2 sub = (app.chart4.ChartRenderer2) renders.get(1);
        tapWhere(chart, sub::isInTitleArea);

        Fragment dialog = withTag(host.getActivity().getSupportFragmentManager(), "index_list_dialog");
        android.view.ViewGroup rows = dialog.getView().findViewById(IdRes.index_setting_list);
        View tcqd = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("TCQD".contentEquals(((TextView) rows.getChildAt(i).findViewById(IdRes.indexItemName)).getText())) {
                tcqd = rows.getChildAt(i).findViewById(IdRes.indexItemLayout);
            }
        }
        tcqd.performClick();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> renders.get(1) instanceof chart6.KlineTcqdView);
        chart6.KlineTcqdView strength = (chart6.KlineTcqdView) renders.get(1);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> {
            tapWhere(chart, strength::onPress);
            return withTag(host.getActivity().getSupportFragmentManager(), "tcqd_theme_select_dialog") != null;
        });
        Fragment picker = withTag(host.getActivity().getSupportFragmentManager(), "tcqd_theme_select_dialog");
        // 600000's themes of themes.csv: 股份制银行 and the themes above it.
        RecyclerView themes = ((android.view.ViewGroup) picker.getView()).findViewById(IdRes.picker_list);
        assertEquals(3, themes.getAdapter().getItemCount());
        View first = com.velrodor.market.activity.StandInScreens.bind(themes, 0);
        // 股份制银行, one of two level-3 themes, is on its level's list (the top 3 by change) on each of the six days of change.
        assertEquals("Picker quantity: 6", ((TextView) first.findViewById(IdRes.picker_item_quantity)).getText().toString());
    }

    /**
     * The day K-line's sub chart offers LTGZ; its theme tag opens the picker of the stock's themes, and a picked
     * theme's stocks (stockextapp getIndexTC2Stock: its members of themes.csv) fill the sheet its stock tag opens, with
     * their day's change.
     */
    @Test
    public void dayKLineLtgzPickedThemeListsItsStocks() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        com.velrodor.market.view.MarketFragmentTabHost tabs = host.getView().findViewById(IdRes.trendTabHost);
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment kline = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer);
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = kline.getView().findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() > 0);
        java.lang.reflect.Field field = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        field.setAccessible(true);
        java.util.List<?> renders = (java.util.List<?>) field.get(chart);
        tapWhere(chart, ((app.chart4.ChartRenderer2) renders.get(1))::isInTitleArea);
        Fragment dialog = withTag(host.getActivity().getSupportFragmentManager(), "index_list_dialog");
        android.view.ViewGroup rows = dialog.getView().findViewById(IdRes.index_setting_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("LTGZ".contentEquals(((TextView) rows.getChildAt(i).findViewById(IdRes.indexItemName)).getText())) {
                rows.getChildAt(i).findViewById(IdRes.indexItemLayout).performClick();
            }
        }
        com.velrodor.market.activity.StandInScreens.waitFor(() -> renders.get(1) instanceof chart6.LtgzIndicatorView);
        chart6.LtgzIndicatorView ltgz = (chart6.LtgzIndicatorView) renders.get(1);
        java.lang.reflect.Field first = chart6.LtgzIndicatorView.class.getDeclaredField("firstLabel");
        first.setAccessible(true);
        app.chart4.ChartRenderer2.Tag themeTag = (app.chart4.ChartRenderer2.Tag) first.get(ltgz);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> {
            tapWhere(chart, themeTag::contains);
            return withTag(host.getActivity().getSupportFragmentManager(), "ltgz_theme_select_dialog") != null;
        });
        // 600000's themes of themes.csv (股份制银行 first, whose stocks the sheet holds at first): 银行 picked, then confirmed.
        java.lang.reflect.Field aux = MarketTrendFragment.class.getDeclaredField("auxData");
        aux.setAccessible(true);
        chart6.LtgzIndicatorView.LtgzData data = (chart6.LtgzIndicatorView.LtgzData) aux.get(kline);
        android.view.View picker = withTag(host.getActivity().getSupportFragmentManager(), "ltgz_theme_select_dialog").getView();
        RecyclerView themes = picker.findViewById(IdRes.picker_list);
        themes.measure(View.MeasureSpec.makeMeasureSpec(810, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 810, 1920);
        for (int i = 0; i < data.stockList.size(); i++) {
            if ("银行".equals(data.stockList.get(i).name)) {
                themes.getChildAt(i).performClick();
            }
        }
        picker.findViewById(IdRes.picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 银行's members and its sub-themes': 平安银行, 浦发银行, 招商银行.
        com.velrodor.market.activity.StandInScreens.waitFor(() -> data.themeList.size() == 3);
        tapWhere(chart, (x, y) -> ltgz.onPress(x, y) && !themeTag.contains(x, y));
        Fragment sheet = withTag(host.getActivity().getSupportFragmentManager(), "ltgz_stock_select_dialog");
        RecyclerView stocks = sheet.getView().findViewById(IdRes.search_list);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> stocks.getAdapter().getItemCount() == 3);
        // each with its day's change in percent, as getIndexTC2Stock sends it
        StockFile.Stock pufa = server.stocks.get(1, "600000");
        com.velrodor.market.activity.StandInScreens.waitFor(() -> com.velrodor.market.activity.StandInScreens.row(stocks, "浦发银行")
                .endsWith(String.format(java.util.Locale.US, "|%+.2f|", pufa.chg())));
    }

    /** The texts of a view's tree, each followed by "|". */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The minute chart's mask button opens the mask picker; its second tab lists the stock's themes (stockextapp getStock2TSPath). */
    @Test
    public void minuteChartMaskPickerListsTheStocksThemes() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment minute = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer);
        minute.getView().findViewById(IdRes.mask_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment masks = ofKind(minute.getChildFragmentManager(), app.market.theme.MaskChooseFragment.class);
        masks.getView().findViewById(IdRes.mask_tab_user).performClick();
        android.view.ViewGroup flow = masks.getView().findViewById(IdRes.mask_flow_view);
        // 600000's theme 股份制银行 of themes.csv and the themes above it.
        com.velrodor.market.activity.StandInScreens.waitFor(() -> {
            String names = texts(flow);
            return names.contains("大金融|") && names.contains("银行|") && names.contains("股份制银行|");
        });
    }

    /** The second chart tab is the five-day chart: it draws the stock's earlier days before today's minutes. */
    @Test
    public void secondChartTabDrawsTheEarlierDays() throws Exception {
        Fragment host = find(shownTab(1, "600519", 1, 1).getActivity().getSupportFragmentManager());
        com.velrodor.market.view.MarketFragmentTabHost tabs = host.getView().findViewById(IdRes.trendTabHost);
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fiveDay = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer);
        java.lang.reflect.Field shown = StockTrendFragment.class.getDeclaredField("minuteData");
        shown.setAccessible(true);
        for (int i = 0; i < 1000 && (shown.get(fiveDay) == null || ((java.util.List<?>) shown.get(fiveDay)).size() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // minutes.csv holds two days of the stock: the day before comes first.
        java.util.List<?> days = (java.util.List<?>) shown.get(fiveDay);
        assertEquals(2, days.size());
        assertEquals(20261214, ((model2.Curve) days.get(0)).count);
        assertEquals(4, ((model2.Curve) days.get(0)).points.length);
        // Its main chart is the minute trend of the bundled lists, not a K-line one.
        java.lang.reflect.Field renders = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        renders.setAccessible(true);
        assertTrue(((java.util.List<?>) renders.get(fiveDay.getView().findViewById(IdRes.trend_view))).get(0) instanceof chart7.TrendChart);
    }

    /** A finger held on the chart (laid out on a 1080 x 600 screen) at x past the long-press time: the long-press panel's "label=value|" cells. */
    private static String pressed(View chart, float x) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        long t = android.os.SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        View panel = chart.getRootView().findViewById(IdRes.trendLongClickView);
        java.util.List<View> labels = new java.util.ArrayList<>();
        java.util.List<View> values = new java.util.ArrayList<>();
        collect(panel, IdRes.long_click_item_label, labels);
        collect(panel, IdRes.long_click_item_value, values);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            cells.append(((TextView) labels.get(i)).getText()).append('=').append(((com.velrodor.common.widget.UPAutoSizeTextView) values.get(i)).getText()).append('|');
        }
        return cells.toString();
    }

    private static void collect(View view, int id, java.util.List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The five-day tab's sub chart is the minute volume chart, and a long press on the chart shows the minute panel (last price first). */
    @Test
    public void fiveDayTabHasTheMinuteVolumeChartAndPanel() throws Exception {
        Fragment host = find(shownTab(1, "600519", 1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView().findViewById(IdRes.trend_view);
        java.lang.reflect.Field renders = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        renders.setAccessible(true);
        assertTrue(((java.util.List<?>) renders.get(chart)).get(1) instanceof chart7.TradeVolumeChart);
        String lastPrice = chart.getContext().getString(app.res.StringRes.label_last_price);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> pressed(chart, 300).startsWith(lastPrice + "=1"));
    }

    /** A long press on the day K-line's last bar shows its change from the day before (history.csv's close over the close before). */
    @Test
    public void dayKLineLongPressShowsTheBarsChange() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView().findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() == 7);
        String change = chart.getContext().getString(app.res.StringRes.label_change_percent) + "="
                + String.format(java.util.Locale.US, "%+.2f%%", server.stocks.get(1, "600000").chg()) + "|";
        assertTrue(pressed(chart, 1000).contains(change));
    }

    /** A long press on the day K-line's last bar shows its mean price: history.csv's amount over its volume in shares (lots x 100). */
    @Test
    public void dayKLineLongPressShowsTheBarsMeanPrice() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView().findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() == 7);
        StockFile.Bar bar = server.stocks.get(1, "600000").last();
        String avg = chart.getContext().getString(app.res.StringRes.label_avg) + "="
                + String.format(java.util.Locale.US, "%.2f", bar.amount / bar.volume / 100) + "|";
        assertTrue(pressed(chart, 1000).contains(avg));
    }

    /** The day K-line's 十字线 on the last bar opens its history minutes: minutes.csv's day of 000858 drawn against the close before. */
    @Test
    public void dayKLineCrossOpensTheBarsMinutes() throws Exception {
        Fragment host = find(shownTab(0, "000858", 1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View kline = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView();
        com.velrodor.sdk.marketui.UPMarketUIStockTrendView chart = kline.findViewById(IdRes.trend_view);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() == 7 && chart.getMainRender().getIndicator() != null && chart.getMainRender().getIndicator().precise == 2);
        pressed(chart, 1000);
        kline.findViewById(R.id.klineHangSwitch).performClick();
        View minutes = ((MarketStockActivity) host.getActivity()).getHisMinuteView();
        com.velrodor.market.activity.StandInScreens.waitFor(() -> com.velrodor.market.activity.StandInScreens.drawnTexts(minutes).contains("Price change: 180.62 +16.42 +10.00%"));
    }

    /** The day K-line's 设置 opens the MA settings; MA3 saved there as 7, back on the chart its main chart takes MA3 7. */
    @Test
    public void dayKLineTakesTheMaSavedInItsSettings() throws Exception {
        Fragment host = find(shownTab(1, 1).getActivity().getSupportFragmentManager());
        ((com.velrodor.market.view.MarketFragmentTabHost) host.getView().findViewById(IdRes.trendTabHost)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View kline = host.getChildFragmentManager().findFragmentById(IdRes.trendContainer).getView();
        kline.findViewById(IdRes.indexSetting).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host.getActivity()).getNextStartedActivityForResult();
        android.app.Activity settings = Robolectric.buildActivity(com.velrodor.market.setting.MarketIndexSettingActivity.class, started.intent).setup().get();
        ((TextView) settings.findViewById(R.id.settingItem3).findViewById(R.id.index_setting_value_edit)).setText("7");
        settings.findViewById(IdRes.backButton).performClick();
        shadowOf(host.getActivity()).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field renders = com.velrodor.sdk.marketui.UPMarketUIStockTrendView.class.getDeclaredField("renders");
        renders.setAccessible(true);
        java.lang.reflect.Field config = chart6.KlineMainRender.class.getDeclaredField("config");
        config.setAccessible(true);
        Object main = ((java.util.List<?>) renders.get(kline.findViewById(IdRes.trend_view))).get(0);
        assertEquals(7, ((app.chart4.IndicatorConfigs.MaExtConfig) config.get(main)).ma3Period);
    }

    @Test
    public void marketEightQuoteListsItsNews() throws Exception {
        // A market-8 code the stand-in lacks: its quote answer has no category (0), so the page
        // opens with none and its tabs are not rebuilt under the test; the news are keyed by the code.
        Fragment news = shownTab(8, "113050", 8, 0);
        assertTrue(news instanceof NewsListFragment);
        assertEquals("南银转债：转股价格向下修正公告", firstRowText(news.getView().findViewById(IdRes.stock_news_list), IdRes.stock_news_title));
    }

    /** A block's stock page opened by its route takes its kind from the quote and opens on its stocks, listed as the server lists the block's members, a member's turnover and change as percents. */
    @Test
    public void blockListsItsMemberStocks() throws Exception {
        app.common.AppRouter.openStock(RuntimeEnvironment.getApplication(), 1, "880471");
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketStockActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        Fragment tabs = null;
        for (int i = 0; i < 1000 && !(tabs instanceof TabContainerFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = find(activity.getSupportFragmentManager()).getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
        }
        assertTrue(tabs instanceof TabContainerFragment);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = tabs.getChildFragmentManager().findFragmentById(R.id.oq);
        assertTrue(stocks instanceof StockListFragment2);
        com.velrodor.common.widget.fixedview.UPFixedColumnView<?> table = stocks.getView().findViewById(IdRes.fixed_column_view);
        String first = firstRowText(table.getListView(), IdRes.stock_name);
        assertTrue(java.util.Arrays.asList("浦发银行", "招商银行", "平安银行").contains(first));
        // Its turnover column (10) shows the stock's turnover of stocks.csv as a percent.
        String turnover = String.format(java.util.Locale.US, "%.2f%%", server.stocks.stocks.stream().filter(s -> s.name.equals(first)).findFirst().get().turnover);
        com.velrodor.market.activity.StandInScreens.waitFor(() -> turnover.equals(((com.velrodor.common.widget.UPAutoSizeTextView) table.getListView().getChildAt(0).findViewWithTag(10).findViewById(IdRes.cell_value)).getText()));
        // Its change column (4) shows the stock's last-day change of history.csv as a percent, its price column (2) its last price.
        StockFile.Stock stock = server.stocks.stocks.stream().filter(s -> s.name.equals(first)).findFirst().get();
        String change = String.format(java.util.Locale.US, "%+.2f%%", stock.chg());
        assertEquals(change, ((com.velrodor.common.widget.UPAutoSizeTextView) table.getListView().getChildAt(0).findViewWithTag(4).findViewById(IdRes.change_value)).getText().toString());
        assertEquals(String.format(java.util.Locale.US, "%.2f", stock.price()), ((com.velrodor.common.widget.UPAutoSizeTextView) table.getListView().getChildAt(0).findViewWithTag(2).findViewById(IdRes.cell_value)).getText().toString());
    }

    /** A block's 龙头 tab draws its members of blocks.csv as a tree chart, one box each. */
    @Test
    public void blockDragonTabChartsItsMembers() throws Exception {
        app.common.AppRouter.openStock(RuntimeEnvironment.getApplication(), 1, "880471");
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        Fragment tabs = null;
        for (int i = 0; i < 1000 && !(tabs instanceof TabContainerFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = find(activity.getSupportFragmentManager()).getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
        }
        tabs.getView().findViewById(R.id.sq).performClick();
        com.velrodor.market.view.MarketTreeChartView chart = null;
        for (int i = 0; i < 1000 && (chart == null || chart.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chart = tabs.getView().findViewById(IdRes.market_tree_chart_view);
        }
        assertEquals(3, chart.getChildCount());
        assertTrue(chart.getHeight() > 0);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < chart.getChildCount(); i++) {
            java.lang.reflect.Field data = com.velrodor.market.view.QuoteItemView2.class.getDeclaredField("itemData");
            data.setAccessible(true);
            app.geometry.RankedRect box = (app.geometry.RankedRect) data.get(chart.getChildAt(i));
            names.add(box.text);
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("浦发银行", "招商银行", "平安银行")));
    }
}
