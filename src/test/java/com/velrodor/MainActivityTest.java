package com.velrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.qinniu.activity.MarketCatchQNGCDetailActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.sdk.market.internal.StockSearchHelper;
import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.AppRouter;
import app.group.GroupClients;
import app.home.CatchMainFragment;
import app.home.HomeFragment;
import app.home2.HomeListFragment;
import app.market.MainTabFragment;
import app.market.MarketHomeFragment2;
import app.market.MarketHomeFragment3;
import app.market.MarketPagerFragment;
import app.market.optional.MarketOptionalFragment;
import app.optional.OptionalManager;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.ThemeDetailDialog;
import app.ui3.UrlConstants;
import app.market.theme.PromoDialog;
import app.res.ConfigCache;
import app.ui3.AppConfig2;
import app.market.theme.TipDialog;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The other version's main screen takes its routes: a catch pool link goes on to the pool it names, a dialog link
 * shows its page, and a tab link leaves its tab selected (after the default tab that the screen selects first).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private TafStandInServer server;
    private ActivityController<MainActivity> main;

    /** The tabs' requests go to the stand-in server. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.get().finish();
            main.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // The trade date manager the application makes at start keeps that application (and its server address) for the process.
        java.lang.reflect.Field tradeDates = app.tradedate.TradeDateManager.class.getDeclaredField("instance");
        tradeDates.setAccessible(true);
        tradeDates.set(null, null);
        MarketClients.reset();
        GroupClients.reset();
    }

    @Test
    public void catchPoolRouteOpensThePoolAndDialogRouteShowsItsPage() {
        AppRouter.openCatchMain(app, "pool", "smcd");
        open(shadowOf(app).getNextStartedActivity());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketCatchQNGCDetailActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("smcd", next.getData().getQueryParameter("type"));

        Intent dialog = SchemeUrlHandler.buildIntent(app, UrlConstants.ownAppDialogUrl);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(dialog, 0).activityInfo.name);
        main.newIntent(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ThemeDetailDialog) main.get().getSupportFragmentManager().findFragmentByTag("main-dialog")).isShowing());
    }

    @Test
    public void marketLinkOpensTheMarketTabOnTheBidPage() {
        Fragment tab = route("velrodor://catch/main?tab=period&type=bid");
        assertTrue(tab instanceof MarketPagerFragment);
        MainTabFragment mainTab = find(tab.getChildFragmentManager(), MainTabFragment.class);
        assertTrue(mainTab.getView().isShown());
        assertTrue(find(mainTab.getChildFragmentManager(), MarketHomeFragment2.class).getView().isShown());
        assertNull(find(mainTab.getChildFragmentManager(), MarketHomeFragment3.class));
    }

    /** The market link's hs page: its status card's first item is the two indexes' main net inflow, their markets' stocks' last day in money_flow.csv. */
    @Test
    public void marketLinkStatusCardShowsTheIndexesMainInflow() throws Exception {
        java.util.Set<String> stocks = new java.util.HashSet<>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/stocks.csv"))) {
            if (!line.startsWith("#")) stocks.add(line.split(",")[0] + ":" + line.split(",")[1]);
        }
        java.util.TreeMap<String, Double> days = new java.util.TreeMap<>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/money_flow.csv"))) {
            String[] r = line.split(",");
            if (!line.startsWith("#") && stocks.contains(r[0] + ":" + r[1])) {
                days.merge(r[0] + ":" + r[2], Double.parseDouble(r[4]) - Double.parseDouble(r[5]) + Double.parseDouble(r[6]) - Double.parseDouble(r[7]), Double::sum);
            }
        }
        String expected = com.velrodor.base.utils.NumberFormatter.formatNumber(days.floorEntry("0:9").getValue() + days.floorEntry("1:9").getValue());
        Fragment tab = route("velrodor://catch/main?tab=period&type=hs");
        MarketHomeFragment3 home = find(find(tab.getChildFragmentManager(), MainTabFragment.class).getChildFragmentManager(), MarketHomeFragment3.class);
        android.widget.AdapterViewFlipper flipper = home.getView().findViewById(IdRes.jpxh_layout).findViewById(IdRes.hs_status_flipper);
        TextView value = flipper.getAdapter().getView(0, null, flipper).findViewById(IdRes.hs_status_item_value);
        for (int i = 0; i < 1000 && !expected.contentEquals(value.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            value = flipper.getAdapter().getView(0, null, flipper).findViewById(IdRes.hs_status_item_value);
        }
        assertEquals(expected, value.getText().toString());
    }

    @Test
    public void trendLinkOpensTheCatchTabOnItsTrendPage() {
        Fragment tab = route("velrodor://catch/main?tab=trend&subTab=qsql");
        assertTrue(tab instanceof CatchMainFragment);
        UPFragmentTabHost pages = tab.getView().findViewById(R.id.up_market_qn_tab);
        assertTrue(pages.getSelectFragment() instanceof market.trend.MainTabFragment);
    }

    @Test
    public void homeLinkHoldsTheHomeListAndSearchOpensSearch() {
        Fragment tab = route("velrodor://main/page");
        assertTrue(tab instanceof HomeFragment);
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.home_content_view) instanceof HomeListFragment);
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the screen started on its own (the upgrade offer) is not this test's
        }
        tab.getView().findViewById(R.id.home_search_view).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("velrodor", started.getData().getScheme());
        assertEquals("/search", started.getData().getPath());
    }

    /** Back on the home tab after another tab, the home page shows again, its list below its title bar (no banner came). */
    @Test
    public void homeTabShowsAgainAfterAnotherTab() {
        Fragment home = route("velrodor://main/page");
        MainTabHost tabs = main.get().findViewById(R.id.main_tab);
        tabs.getTabView(tabs.indexOfTab(MarketPagerFragment.class)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabView(tabs.indexOfTab(HomeFragment.class)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isResumed());
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) home.getView().findViewById(R.id.home_refresh_layout).getLayoutParams();
        assertEquals(R.id.home_title_contanier, params.getRule(android.widget.RelativeLayout.BELOW));
    }

    /** Signed out, with notifications off and a stock on the watchlist, just updated (the version of the last sign-in check is an older one), the watchlist tab prompts to turn notifications on and to sign in: each prompt's labels read, and its sign-in label opens the sign-in page. */
    @Test
    public void watchlistTabPromptsForNotificationsAndSignIn() throws Exception {
        shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ConfigCache.setSyncOptionalLoginCheckVersion(app, "0");
        // No notification prompt shown before.
        ConfigCache.setStockOptionalCheckTime(app, 0);
        AppConfig2.setNotificationCheckTimes(app, 0);
        GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
        try {
            route("velrodor://main/page");
            MainTabHost tabs = main.get().findViewById(R.id.main_tab);
            tabs.getTabView(tabs.indexOfTab(MarketOptionalFragment.class)).performClick();
            android.app.Dialog promo = null;
            android.app.Dialog tip = null;
            for (int i = 0; i < 1000 && (promo == null || tip == null); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof PromoDialog) {
                        promo = d;
                    } else if (d instanceof TipDialog) {
                        tip = d;
                    }
                }
            }
            assertEquals("关闭", ((TextView) promo.findViewById(IdRes.notification_close_button)).getText().toString());
            assertEquals("开启通知", ((TextView) promo.findViewById(IdRes.notification_open_button)).getText().toString());
            assertEquals("关闭", ((TextView) tip.findViewById(R.id.upc_quote_tip_dialog_close)).getText().toString());
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the screen started on its own is not this test's
            }
            tip.findViewById(R.id.upc_quote_tip_dialog_btn_login).performClick();
            assertFalse(tip.isShowing());
            assertEquals("/login", shadowOf(app).getNextStartedActivity().getData().getPath());
        } finally {
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
        }
    }

    /**
     * A signed-in user's watchlist tab shows its filter, which opens the filter popup; a confirmed kind marks the filter
     * and keeps the stocks of that kind (the code table's kind of each quoted stock): the index added beside a stock
     * goes.
     */
    @Test
    public void watchlistFilterKeepsTheConfirmedKind() throws Exception {
        UserManager.login(app, "13800005555", "secret", null);
        try {
            route("velrodor://main/page");
            // The stocks are added as the lists' add buttons add them, once the code table the start downloads has them.
            for (int i = 0; i < 1000 && StockSearchHelper.findStock(app, 1, "000001") == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            OptionalManager.addOptional(app, 1, "600519", "贵州茅台", null);
            OptionalManager.addOptional(app, 1, "000001", "上证指数", null);
            MainTabHost tabs = main.get().findViewById(R.id.main_tab);
            tabs.getTabView(tabs.indexOfTab(MarketOptionalFragment.class)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView filter = main.get().findViewById(IdRes.up_market_optional_filter);
            UPFixedColumnView<?> rows = main.get().findViewById(IdRes.optionalFixedColumnView);
            // Both rows listed and quoted (each quote brings its stock's kind) before a kind is chosen.
            for (int i = 0; i < 1000 && !(filter.isShown() && rows.getItemCount() == 2 && quoted(rows) == 2); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, quoted(rows));
            filter.performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            View content = popup.getContentView();
            assertEquals("重置", ((TextView) content.findViewById(IdRes.optional_filter_reset)).getText().toString());
            assertFalse(content.findViewById(IdRes.optional_filter_confirm).isEnabled());

            // Laid out on a phone screen: the eight kinds fill two rows of four.
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, 1080, content.getMeasuredHeight());
            ViewGroup types = content.findViewById(IdRes.type_grid);
            assertEquals(8, types.getChildCount());
            assertTrue(types.getChildAt(4).getTop() > types.getChildAt(3).getTop());

            // The second kind, the stocks: the index goes.
            types.getChildAt(1).performClick();
            TextView confirm = content.findViewById(IdRes.optional_filter_confirm);
            assertEquals("确定", confirm.getText().toString());
            confirm.performClick();
            assertFalse(popup.isShowing());
            assertTrue(filter.isSelected());
            for (int i = 0; i < 1000 && rows.getItemCount() != 1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, rows.getItemCount());
        } finally {
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
        }
    }

    /**
     * A watchlist row's long-press 置顶 puts it first, on the list and in the stored order, the other rows keeping
     * theirs (each added stock goes first, so the list reads 600519, 600036, 000858 before).
     */
    @Test
    public void watchlistTopPutsTheRowFirst() throws Exception {
        UserManager.login(app, "13800005555", "secret", null);
        // The watchlist lives for the process: earlier tests' stocks go.
        GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
        try {
            UPFixedColumnView<?> rows = watchlist("0:000858:五粮液", "1:600036:招商银行", "1:600519:贵州茅台");
            rows.getListView().getChildAt(1).performLongClick();
            View top = null;
            ViewGroup actions = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(IdRes.moreActionsList);
            for (int i = 0; i < actions.getChildCount(); i++) {
                top = "置顶".contentEquals(((TextView) actions.getChildAt(i)).getText()) ? actions.getChildAt(i) : top;
            }
            top.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<String> stored = new java.util.ArrayList<>();
            for (app.optional.model.AccountInfo stock : GroupManager.getAccounts(app)) {
                stored.add(stock.getCode());
            }
            assertEquals(java.util.Arrays.asList("600036", "600519", "000858"), stored);
            quoted(rows); // lays the rows out
            java.util.ArrayList<View> codes = new java.util.ArrayList<>();
            collect(rows, IdRes.stockCode, codes);
            assertEquals("600036", ((TextView) codes.get(0)).getText().toString());
            assertEquals("600519", ((TextView) codes.get(1)).getText().toString());
        } finally {
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
        }
    }

    /**
     * On a phone, the long-press menu of the third of four watchlist rows stands above the row, whole: its last item,
     * 预警, ends on the screen (each added stock goes first, so the third row is 600036).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void watchlistLowerRowMenuStaysOnTheScreen() throws Exception {
        UserManager.login(app, "13800005555", "secret", null);
        GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
        try {
            UPFixedColumnView<?> rows = watchlist("0:000858:五粮液", "1:600036:招商银行", "1:600519:贵州茅台", "1:600000:浦发银行");
            rows.getListView().getChildAt(2).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup actions = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(IdRes.moreActionsList);
            View alarm = actions.getChildAt(actions.getChildCount() - 1);
            assertEquals("预警", ((TextView) alarm).getText().toString());
            int[] at = new int[2];
            alarm.getLocationOnScreen(at);
            assertTrue(at[1] + alarm.getHeight() + " px", at[1] + alarm.getHeight() <= 1920);
        } finally {
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
        }
    }

    /** A long press on a watchlist row's middle, its scrolling columns, opens the row's menu and not the stock page. */
    @Test
    public void watchlistRowMiddleLongPressOpensTheMenu() throws Exception {
        UserManager.login(app, "13800005555", "secret", null);
        GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
        try {
            View row = watchlist("1:600519:贵州茅台").getListView().getChildAt(0);
            shadowOf(app).clearNextStartedActivities();
            long t = android.os.SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, row.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 540, row.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu != null && menu.getContentView().findViewById(IdRes.moreActionsList) != null);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
        }
    }

    /** The other main's watchlist tab with the stocks ("market:code:name") added in turn, once each row shows its price. */
    private UPFixedColumnView<?> watchlist(String... stocks) throws InterruptedException {
        route("velrodor://main/page");
        for (int i = 0; i < 1000 && StockSearchHelper.findStock(app, 0, "000858") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String stock : stocks) {
            String[] s = stock.split(":");
            OptionalManager.addOptional(app, Integer.parseInt(s[0]), s[1], s[2], null);
        }
        MainTabHost tabs = main.get().findViewById(R.id.main_tab);
        tabs.getTabView(tabs.indexOfTab(MarketOptionalFragment.class)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UPFixedColumnView<?> rows = main.get().findViewById(IdRes.optionalFixedColumnView);
        // Quoted rows: their states are saved back to the watchlist with the rows' positions.
        for (int i = 0; i < 1000 && quoted(rows) != stocks.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    /** The rows, laid out on a phone screen, that show a price. */
    private static int quoted(View rows) {
        rows.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.getRootView().layout(0, 0, 1080, 1920);
        java.util.ArrayList<View> prices = new java.util.ArrayList<>();
        collect(rows, IdRes.priceText, prices);
        int quoted = 0;
        for (View price : prices) {
            CharSequence text = price instanceof TextView ? ((TextView) price).getText() : ((UPAutoSizeTextView) price).getText();
            quoted += price.isShown() && String.valueOf(text).matches(".*[1-9].*") ? 1 : 0;
        }
        return quoted;
    }

    private static void collect(View view, int id, java.util.List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Opens the link as the app's links open it; returns the selected tab of the screen it reaches. */
    private Fragment route(String url) {
        SchemeUrlHandler.openUrl(app, url);
        open(shadowOf(app).getNextStartedActivity());
        return ((MainTabHost) main.get().findViewById(R.id.main_tab)).getCurrentFragment();
    }

    private void open(Intent intent) {
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
