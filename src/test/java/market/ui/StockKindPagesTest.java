package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.market.theme.ThunderExplosionDialog;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import news.service.NewsClients;
import res.R;
import standin.StockFile;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The stock page opened by the stock route for each kind the stand-in's data holds: its lower tab
 * is the one the category of the server's base info opens (9 a fund's lists of its holdings, 18 a
 * coin's, 19 money flow, 28 the theme tabs with the finance rank and the ETFs and a handicap dialog with the stock
 * grid; market 8 a summary, under a header with its pre-settlement; a coin's and market 8's first tab their news),
 * and a stock with risk warnings shows the risk icon, whose dialog lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockKindPagesTest {

    private TafStandInServer server;
    private ActivityController<MarketStockActivity> page;
    private Fragment detail;
    private com.velrodor.market.view.MarketFragmentTabHost tabs;

    @Before
    public void startServer() throws Exception {
        resetSavedTabs();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        NewsClients.reset();
    }

    @After
    public void stopServer() throws Exception {
        if (page != null) page.pause().stop().destroy();
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        MarketClients.reset();
        resetSavedTabs();
        // the indicator settings and the clients of the process, made for this test's server
        indicator.IndexHolder.indicatorConfig = null;
        indicator.IndexHolder.indexConfig = null;
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "app.tradedate.TradeDateManager", "app.theme.ThemeTreeCache", "app.theme.ThemeManager", "app.quote.DataCenterManager"}) {
            java.lang.reflect.Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The stock pages keep the tab last opened per kind of page for the process. */
    private static void resetSavedTabs() throws Exception {
        java.lang.reflect.Field saved = app.market.detail.FactorTabController.class.getDeclaredField("savedTabIndexes");
        saved.setAccessible(true);
        saved.set(null, new int[((int[]) saved.get(null)).length]);
    }

    /** Opens the stock route as the app's links do; fails unless it reaches the stock page. */
    private MarketStockActivity open(int market, String code) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = SchemeUrlHandler.buildIntent(context, "velrodor://market/stock?setcode=" + market + "&code=" + code + "&current=0");
        assertEquals(MarketStockActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        page = Robolectric.buildActivity(MarketStockActivity.class, intent).setup();
        return page.get();
    }

    /** Waits up to 10 s for the page's lower tab to be of the kind; returns it. */
    private Fragment lowerTab(int market, String code, Class<?> kind) throws InterruptedException {
        MarketStockActivity activity = open(market, code);
        Fragment tab = null;
        for (int i = 0; i < 1000 && !kind.isInstance(tab); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment detail = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
            tab = detail == null ? null : detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
        }
        return tab;
    }

    private static Fragment find(FragmentManager manager, Class<?> kind) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = kind.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fundOpensOnItsHoldings() throws Exception {
        Fragment list = lowerTab(1, "510300", StockListFragment.class);
        assertTrue(list instanceof StockListFragment);
        // the fund's holdings of fund_holdings.csv, the first and the last
        assertShows(list, "贵州茅台|600519|");
        assertShows(list, "五粮液|000858|");
    }

    @Test
    public void fundsMarketListShowsItsHoldings() throws Exception {
        Fragment list = tab(1, "510300", 3, 1);
        assertTrue(list instanceof MarketListFragment);
        assertShows(list, "贵州茅台|600519|");
    }

    /** Waits up to 10 s for the page's lower tabs, as many as given; opens the one at the index and returns it. */
    private Fragment tab(int market, String code, int count, int index) throws InterruptedException {
        MarketStockActivity activity = open(market, code);
        for (int i = 0; i < 1000 && (tabs == null || tabs.getTabCount() != count
                || detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            detail = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
            tabs = detail == null || detail.getView() == null ? null : detail.getView().findViewById(R.id.detail_fragment_tab_host);
        }
        return show(index);
    }

    private Fragment show(int index) {
        tabs.getTabView(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
    }

    /** Fails unless the tab's shown texts, each followed by "|", come to hold the expected text within 10 s. */
    private static void assertShows(Fragment tab, String expected) throws InterruptedException {
        assertShows(() -> tab, expected);
    }

    /** The same for the tab the supplier gives at each look (the page builds its tabs again when its base info comes). */
    private static void assertShows(java.util.function.Supplier<Fragment> shown, String expected) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 1000 && !texts.contains(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = shown.get();
            if (tab == null || tab.getActivity() == null) continue;
            View root = tab.getActivity().getWindow().getDecorView();
            // Laid out on a phone-sized screen, so the list rows are bound.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts = texts(tab.getView());
        }
        assertTrue(texts, texts.contains(expected));
    }

    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof com.velrodor.common.widget.UPAutoSizeTextView && !TextUtils.isEmpty(((com.velrodor.common.widget.UPAutoSizeTextView) v).getText())) {
            sb.append(((com.velrodor.common.widget.UPAutoSizeTextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void coinsListItsNewsThenItsIntroduction() throws Exception {
        // the coin's news of brief.csv: list 83, keyed by its code
        tab(18, "BTC", 2, 0);
        assertShows(() -> detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout), "比特币：现货ETF资金连续净流入|");
        assertTrue(show(1) instanceof CoinIntroFragment);
    }

    @Test
    public void issueOpensOnItsMoneyFlow() throws Exception {
        Fragment flows = lowerTab(1, "732001", MoneyFlowTabsFragment.class);
        assertTrue(flows instanceof MoneyFlowTabsFragment);
        // the last day's flows of money_flow.csv: super and big orders in, out, their net and its share
        assertShows(flows, "3349.06万|3224.24万|124.81万|1.84%|");
    }

    @Test
    public void repoOpensOnItsThemeTabs() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = lowerTab(1, "204001", ThemeStockFragment.class);
        assertTrue(stocks instanceof ThemeStockFragment);
        // GC001 names no block or theme: its theme stock list (request 89) holds no member, and the tab says it has no data
        assertShows(stocks, RuntimeEnvironment.getApplication().getString(res.StringRes.EMPTY_DATA_TITLE) + "|");
    }

    /** At a phone's size, the repo's market spinner, scrolled up to the page's end at the window's foot, opens its list above it inside the window. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void repoMarketSpinnerOpensInsideTheWindow() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = lowerTab(1, "204001", ThemeStockFragment.class);
        View window = stocks.getActivity().getWindow().getDecorView();
        for (int i = 0; i < 12; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 1500, 0));
            for (int j = 1; j <= 10; j++) window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + j * 16, android.view.MotionEvent.ACTION_MOVE, 540, 1500 - 80 * j, 0));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 540, 700, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        com.velrodor.market.activity.StandInScreens.tap(stocks.getActivity(), window.findViewById(IdRes.marketSpinner));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(app.ui3.ResourceIds.popupListContainerId);
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) list.getLayoutParams();
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(list.getMeasuredHeight() > 0 && lp.topMargin >= 0 && lp.topMargin + list.getMeasuredHeight() <= 1920);
    }

    /** A theme of themes.csv (白酒, as the theme rows open it): its price, its members' index on their mean previous close, and its members. */
    @Test
    public void themeShowsItsPriceAndItsMembers() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = lowerTab(1, "9999920003", ThemeStockFragment.class);
        assertTrue(stocks instanceof ThemeStockFragment);
        assertShows(stocks, "贵州茅台|");
        StockFile.Stock a = server.stocks.get(1, "600519"), b = server.stocks.get(0, "000858");
        double base = (a.preClose() + b.preClose()) / 2, chg = (a.chg() + b.chg()) / 2;
        assertShows(() -> find(stocks.getActivity().getSupportFragmentManager(), app.treemap.StockDetailFragment.class),
                String.format(java.util.Locale.US, "%.2f|%+.2f|%+.2f%%|", base * (1 + chg / 100), base * chg / 100, chg));
    }

    /** A theme's 高增 switch flipped while the server is gone: the failed reload ends its loading view and keeps the members shown. */
    @Test
    public void themeSwitchFailingKeepsItsMembers() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = lowerTab(1, "9999920003", ThemeStockFragment.class);
        assertShows(stocks, "贵州茅台|");
        server.stop();
        MarketClients.reset();
        stocks.getView().findViewById(IdRes.switchGzLabel).performClick();
        View loading = stocks.getView().findViewById(IdRes.loadingView);
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, stocks.getView().findViewById(IdRes.stockTable).getVisibility());
        // switched back: the app's config store keeps the switch for the process
        stocks.getView().findViewById(IdRes.switchGzLabel).performClick();
    }

    /** A theme's investment logic (its line of themes.csv, stockExt's field 50): a tap on the line opens it in a dialog, whose 分享 opens the share page of type 2. */
    @Test
    public void themeInvestLogicOpensItsDialogAndItsShare() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        MarketStockActivity activity = (MarketStockActivity) lowerTab(1, "9999910002", ThemeStockFragment.class).getActivity();
        Fragment detailPage = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
        java.util.ArrayList<View> tab = new java.util.ArrayList<>();
        activity.findViewById(R.id.tabHost).findViewsWithText(tab, activity.getString(R.string.investLogicTabText), View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).requestRectangleOnScreen(new android.graphics.Rect(0, 0, tab.get(0).getWidth(), tab.get(0).getHeight()), true);
        com.velrodor.market.activity.StandInScreens.tap(activity, tab.get(0));
        View line = activity.findViewById(R.id.investLogicAnchor);
        com.velrodor.common.widget.MessageDialog[] dialog = new com.velrodor.common.widget.MessageDialog[1];
        com.velrodor.market.activity.StandInScreens.waitFor(() -> {
            com.velrodor.market.activity.StandInScreens.tap(activity, line);
            dialog[0] = (com.velrodor.common.widget.MessageDialog) detailPage.getChildFragmentManager().findFragmentByTag("UPMessageDialog");
            return dialog[0] != null;
        });
        assertEquals("促消费政策持续加码 居民收入预期改善带动可选消费复苏 龙头企业盈利确定性高",
                ((TextView) dialog[0].getView().findViewById(app.ui3.ResourceIds.messageDialogMessage)).getText().toString());
        com.velrodor.market.activity.StandInScreens.tap(dialog[0].getDialog().getWindow(), dialog[0].getView().findViewById(app.ui3.ResourceIds.messageDialogPositive));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.velrodor.market.activity.MarketFakeShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("type", 0));
    }

    @Test
    public void financeRankListsTheMembersReportFigures() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment rank = tab(1, "204001", 3, 1);
        assertTrue(rank instanceof FinanceRankFragment);
        // the last quarter end's figures of finance.csv: a stock's change, revenue, net profit and revenue growth
        assertShows(rank, "2026三季报|");
        assertShows(rank, "中国平安|601318|-1.78%|865000000000.00|119000000000.00|+3.20%|");
        // the top riser by day change of them wears the 龙一 badge by its code
        StockFile.Stock top = java.util.Collections.max(server.stocks.stocks, java.util.Comparator.comparingDouble(StockFile.Stock::chg));
        java.util.ArrayList<View> codes = new java.util.ArrayList<>();
        rank.getView().findViewsWithText(codes, top.code, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(top.code, ((TextView) codes.get(0)).getCompoundDrawables()[2] != null);
    }

    /** On a phone the 龙一 badge's word is drawn at the badge's text size (rank_badge_text_size), in its 20dp pill. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void financeRankBadgeWordTakesTheBadgeTextSize() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment rank = tab(1, "204001", 3, 1);
        StockFile.Stock top = java.util.Collections.max(server.stocks.stocks, java.util.Comparator.comparingDouble(StockFile.Stock::chg));
        assertShows(rank, top.code + "|");
        java.util.ArrayList<View> codes = new java.util.ArrayList<>();
        rank.getView().findViewsWithText(codes, top.code, View.FIND_VIEWS_WITH_TEXT);
        android.graphics.drawable.Drawable badge = ((TextView) codes.get(0)).getCompoundDrawables()[2];
        float[] size = new float[1];
        badge.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(badge.getIntrinsicWidth(), badge.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                size[0] = paint.getTextSize();
            }
        });
        assertEquals(rank.getResources().getDimensionPixelSize(R.dimen.rank_badge_text_size), size[0], 0f);
    }

    @Test
    public void etfTabListsTheFundsHoldingTheMembers() throws Exception {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment etfs = tab(1, "204001", 3, 2);
        assertTrue(etfs instanceof EtfFragment);
        // the funds of fund_holdings.csv
        assertShows(etfs, "510300|");
        assertShows(etfs, "161725|");
        // 510300's net inflow: its last day's ins less outs of money_flow.csv; its 5-day, 20-day, year's and this year's
        // changes: from its first bar of history.csv, which holds fewer
        assertShows(etfs, "|5708.93万|");
        StockFile.Stock fund = server.stocks.get(1, "510300");
        String chg = String.format(java.util.Locale.US, "%+.2f%%", (fund.price() - fund.bars.get(0).close) / fund.bars.get(0).close * 100);
        assertShows(etfs, "|" + chg + "|" + chg + "|" + chg + "|" + chg + "|");
    }

    /** A type-28 quote's handicap title opens its two-page dialog; the second, the stock grid, draws its plate rows (its data names none). */
    @Test
    public void repoHandicapTitleOpensItsStockGrid() throws Exception {
        // Its page once its base info (type 28) has built its tabs and header.
        MarketStockActivity activity = (MarketStockActivity) lowerTab(1, "204001", ThemeStockFragment.class).getActivity();
        activity.findViewById(R.id.up_market_detail_dynamic_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StockTabsFragment dialog = (StockTabsFragment) find(activity.getSupportFragmentManager(), StockTabsFragment.class);
        androidx.viewpager.widget.ViewPager pages = dialog.getView().findViewById(IdRes.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Fragment grid = find(dialog.getChildFragmentManager(), StockGridFragment.class);
        assertShows(grid, "--|--|--|--|");
        View top = grid.getView().findViewById(IdRes.stock_grid_top);
        grid.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.getView().layout(0, 0, 1080, 1920);
        assertTrue(top.getHeight() > 0);
    }

    @Test
    public void goldsSecondTabIsItsSummary() throws Exception {
        // the gold's news of brief.csv: list 22, keyed by its code
        tab(8, "AUTD", 2, 0);
        assertShows(() -> detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout), "黄金T+D：夜盘成交放量，金价震荡上行|");
        Fragment summary = show(1);
        assertTrue(summary instanceof StockSummaryFragment);
        // the header's pre-settlement: the previous day's mean price of history.csv (amount over volume)
        assertShows(find(summary.getActivity().getSupportFragmentManager(), StockDetailFragment.class), "Up stock detail pre settle|600.72|");
    }

    @Test
    public void riskIconListsTheStocksWarnings() throws Exception {
        MarketStockActivity activity = open(0, "000002");
        // The header is built anew when the base info's category comes: the icon is looked up each
        // time, until it holds the warnings its click shows.
        View icon = activity.findViewById(R.id.up_icon_tag);
        for (int i = 0; i < 1000 && (icon == null || !icon.isShown() || icon.getTag() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            icon = activity.findViewById(R.id.up_icon_tag);
        }
        assertTrue(icon.isShown());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ThunderExplosionDialog dialog = (ThunderExplosionDialog) find(activity.getSupportFragmentManager(), ThunderExplosionDialog.class);
        String text = ((TextView) dialog.getView().findViewById(IdRes.thunder_explosion_content)).getText().toString();
        // risks.csv's two warnings of 000002, numbered.
        assertTrue(text, text.contains("1、") && text.contains("前三季度归母净利润亏损") && text.contains("2、") && text.contains("一年内到期债务规模较大"));
    }
}
