package com.velrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.common.webview.UPWebViewActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.configdb.ConfigStore;
import app.group.GroupClients;
import app.home.HomeFragment;
import app.home.TeacherFragment;
import app.home.WebFragment;
import app.home3.HomeGsszView;
import app.home3.HomeNbView;
import app.home3.PreDiskMustReadView;
import app.model.ItemInfo;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.AppConfig2;
import app.ui3.SchemeUrlHandler;
import market.trend.MarketTrendListFragment;
import market.trend.TrendListFragment;
import standin.StockFile;
import standin.TafStandInServer;
import theme.ThemeCache;
import up.config.ConfigManager;
import user.UserManager;

import static com.velrodor.market.activity.StandInScreens.waitFor;

/**
 * The bundled app config (src/main/assets/config/up_app_v_config.xml) as the program reaches it: the stock page's
 * trend footer action (feature stockPool) opens the other version's main screen, whose tabs (menus 5 and 6), home
 * sections (7, 9, 10), market channels (4, 5) and trend groups are the config's, each drawing its rows on a phone-sized
 * screen (the home scrolling down to its last section); the home's pull-down fetches the config from the config
 * service and caches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Application app;
    private TafStandInServer server;
    private ActivityController<? extends Activity> stock;
    private ActivityController<? extends Activity> main;

    /** The pages' requests go to the stand-in server; the config is read afresh from the bundled file. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetClients();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> screen : new ActivityController<?>[]{main, stock}) {
            if (screen != null) {
                screen.get().finish();
                screen.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        UserManager.logout(app, null);
        resetClients();
    }

    /** The config (and its fetcher), market, group, forum, brief and theme clients keep the state and address of the test that made them. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        GroupClients.reset();
        for (Field field : new Field[]{ConfigManager.class.getDeclaredField("instance"),
                up.config.ConfigNetworkManager.class.getDeclaredField("instance"),
                Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredField("sInstance"),
                Class.forName("briefs.PreMarketBriefRepo").getDeclaredField("instance"), ThemeCache.class.getDeclaredField("instance"),
                Class.forName("theme2.ThemeApi$ThemeClient").getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void stockPageFooterActionOpensTheMainScreenWithTheConfiguredTabs() {
        MainTabHost tabs = openMainFromStockPage();
        // menus 1 to 5 (5 the web tab); 6, the advisor tab, needs a signed-in user
        assertEquals("首页|行情|题材宝|自选|资讯|", tabTitles(tabs));
        assertTrue(tabs.getCurrentFragment() instanceof HomeFragment);
        assertEquals(WebFragment.class, tabs.getTabFragment(4).getClass());
    }

    @Test
    public void signedInUserHasTheAdvisorTabShowingTheConfiguredAdvisors() {
        UserManager.login(app, "13800003333", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        MainTabHost tabs = openMainFromStockPage();
        assertEquals("首页|行情|题材宝|自选|资讯|投顾|", tabTitles(tabs));
        tabs.getTabView(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = tabs.getCurrentFragment();
        assertTrue(page instanceof TeacherFragment);
        // the strip of the config's two advisors, whose spaces the advisors' service holds (advisors.csv), the first's
        // fans and tabs
        waitFor(() -> texts(page.getView()).contains("王老师|李老师|王老师|粉丝数 2|未关注|关注|观点|直播|文章|"));
        // a finger on the advisor's avatar, or on 关注, opens the advisor's card
        for (int id : new int[]{R.id.userAvatar, R.id.userFollow}) {
            StandInScreens.tap(page.getActivity(), page.getView().findViewById(id));
            DialogFragment card = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("advisor_teacher_info_dialog");
            card.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // laid out on a phone-sized screen, inside the pull-to-refresh's scroll layout: the strip, the advisor and the tabs
        for (int id : new int[]{R.id.teacher_list_view, R.id.teacher_user_view, R.id.teacher_tab_host}) {
            assertTrue(shownRows(page.getView().findViewById(id)) > 0);
        }
        // the strip's advisors side by side, 李老师 in sight too; a click on it hides the tabs while it loads, then shows its fans
        ViewGroup strip = page.getView().findViewById(R.id.teacher_list_view);
        assertEquals(2, shownRows(strip));
        strip.getChildAt(1).performClick();
        assertFalse(page.getView().findViewById(R.id.teacher_tab_host).isShown());
        waitFor(() -> texts(page.getView()).contains("李老师|粉丝数 1|未关注|关注|直播|文章|"));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void homeListsTheVideoForumAndPreMarketSections() {
        MainTabHost tabs = openMainFromStockPage();
        View home = tabs.getCurrentFragment().getView();
        HomeGsszView videos = find(home, HomeGsszView.class);
        HomeNbView forum = find(home, HomeNbView.class);
        PreDiskMustReadView brief = find(home, PreDiskMustReadView.class);
        // section 7: the course tabs (course_tabs.csv), the first tab's videos of tag 7
        waitFor(() -> videos.isShown() && texts(videos).contains("股市视频|更多|实战视频|精品课程|") && texts(videos).contains("均线实战精讲"));
        // section 9: the forum's classes (bar_classes.csv) and the five posts of the first with their "more" footer
        waitFor(() -> forum.isShown() && texts(forum).contains("股友圈|更多|热门|题材|"));
        RecyclerView posts = forum.findViewById(R.id.home_list_nb_list);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 6);
        // section 10: the newest pre-market brief's titles and its stock's change as a percent
        waitFor(() -> brief.isShown() && texts(brief).contains("消费复苏延续"));
        // On a phone-sized screen the home scrolls down through its sections, each drawing its rows: the clue card, the
        // hot stocks, the videos, the posts, and last the brief's titles and its stock.
        View scroller = (View) home.findViewById(R.id.home_content_view).getParent();
        waitFor(() -> rowsScrolledTo(scroller, home.findViewById(IdRes.marketInfoViewPager)) > 0);
        waitFor(() -> rowsScrolledTo(scroller, home.findViewById(R.id.home_list_zxdt_rg_list)) == 3);
        assertEquals(2, rowsScrolledTo(scroller, videos.findViewById(R.id.home_list_gssz_list)));
        // the five posts fill the screen (two with a teach reply, one with its images), their footer below them
        assertEquals(5, rowsScrolledTo(scroller, posts));
        assertEquals(2, rowsScrolledTo(scroller, brief.findViewById(R.id.home_list_pre_disk_must_read_list)));
        assertEquals(1, rowsScrolledTo(scroller, brief.findViewById(R.id.home_list_pre_disk_must_read_stock_list)));
        waitFor(() -> texts(brief.findViewById(R.id.home_list_pre_disk_must_read_stock_list)).contains("贵州茅台|-1.49%|"));
    }

    /** A tap on a 股市视频 row opens its video's address (queryVideoAndCourse's detailUrl) in the web view. */
    @Test
    public void homeVideoRowOpensItsAddress() {
        HomeGsszView videos = find(openMainFromStockPage().getCurrentFragment().getView(), HomeGsszView.class);
        waitFor(() -> texts(videos).contains("均线实战精讲"));
        ((ViewGroup) videos.findViewById(R.id.home_list_gssz_list)).getChildAt(0).performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("https://teach.example/video/701", resolved(page, UPWebViewActivity.class).getDataString());
    }

    /**
     * The main screen refreshes the new-theme cache: getRecentDayTheme's theme dated after the trade date (固态电池 of
     * theme_list.csv) with its stocks (request 89); back on the home, the popup names it and opens its page.
     */
    @Test
    public void homeShowsTheNewThemePopupOnceTheThemeIsCached() {
        // shown once a day: the day is kept for the process, and an earlier test's home may have shown it
        AppConfig2.setPopupThemeShowTime(app, 0);
        MainTabHost tabs = openMainFromStockPage();
        waitFor(() -> ThemeCache.getCachedTheme(app) != null);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment popup = tabs.getCurrentFragment().getChildFragmentManager().findFragmentByTag("NewThemePopupFragment");
        assertEquals("固态电池", ((TextView) popup.getView().findViewById(R.id.new_theme_popup_name)).getText().toString());
        popup.getView().findViewById(R.id.new_theme_popup_button).performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(resolved(page, com.velrodor.common.miniProgram.UPMiniProgramActivity.class).getDataString().contains("885007"));
    }

    @Test
    public void marketTabHoldsTheHongKongAndUsChannels() {
        MainTabHost tabs = openMainFromStockPage();
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View market = tabs.getCurrentFragment().getView();
        String titles = texts(market.findViewById(IdRes.app_market_tabs));
        // hideBZ is off: the NEEQ channel stays
        assertTrue(titles, titles.startsWith("全球|A股|股转|港股|美股|ETF|期货|其他|"));
        ViewPager pages = market.findViewById(IdRes.app_market_viewpager);
        tap(market.findViewById(IdRes.app_market_tabs), "港股");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hk = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(hk instanceof app.market.SectorListFragment);
        assertRowsStacked(hk.getView().findViewById(IdRes.id_section_list0));
        tap(market.findViewById(IdRes.app_market_tabs), "美股");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment us = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(us instanceof app.market.MarketHomeFragment);
        assertRowsStacked(us.getView().findViewById(IdRes.app_market_qs_lv_us));
        // its sections rank their pool (7 of pools.csv): the rise list biggest riser first, the fall list biggest faller first
        waitFor(() -> texts(us.getView()).contains("|中概股涨幅榜|更多|+2.82%|JD|京东|37.15|-0.50%|PDD|拼多多|105.62|-0.98%|BABA|阿里巴巴|78.91|")
                && texts(us.getView()).contains("|中概股跌幅榜|更多|-0.98%|BABA|阿里巴巴|78.91|-0.50%|PDD|拼多多|105.62|+2.82%|JD|京东|37.15|"));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void etfChannelShowsEachFundsPriceAndChange() {
        MainTabHost tabs = openMainFromStockPage();
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View market = tabs.getCurrentFragment().getView();
        tap(market.findViewById(IdRes.app_market_tabs), "ETF");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = market.findViewById(IdRes.app_market_viewpager);
        Fragment etf = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(etf instanceof app.market.StockListFragment5);
        // the ETF list (type 7, id 132) of pools.csv: 510300 with its quoted name, its price (2) and change (3) to three digits
        StockFile.Stock fund = server.stocks.get(1, "510300");
        String expected = fund.name + "|" + String.format(java.util.Locale.US, "%.3f|%+.3f", fund.price(), fund.price() - fund.preClose());
        RecyclerView rows = ((UPFixedColumnView<?>) etf.getView().findViewById(IdRes.stock_list_column_view)).getListView();
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // One row bound as the list binds it (the list holds each row it makes).
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        waitFor(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.onBindViewHolder(row, i);
                if (expected.equals(((UPAutoSizeTextView) row.itemView.findViewById(IdRes.stock_name)).getText() + "|" + cell(row.itemView, 2) + "|" + cell(row.itemView, 3))) return true;
            }
            return false;
        });
    }

    private static String cell(View row, int column) {
        return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.column_text)).getText();
    }

    @Test
    public void futuresChannelListsEachExchangesFutures() {
        MainTabHost tabs = openMainFromStockPage();
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View market = tabs.getCurrentFragment().getView();
        tap(market.findViewById(IdRes.app_market_tabs), "期货");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = market.findViewById(IdRes.app_market_viewpager);
        Fragment futures = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(futures instanceof app.market.MarketExpandableFragment);
        // the sections' pools 10 to 13 of pools.csv, each future with its last close (history.csv), the biggest riser first
        waitFor(() -> texts(futures.getView()).contains("中金所|更多|-0.65%|IC2612|中证500股指2612|5979.67|-1.37%|IF2612|沪深300股指2612|4058.69|")
                && texts(futures.getView()).contains("郑商所|更多|-1.21%|SR2605|白糖2605|5843.74|"));
    }

    /** Signed in, the leaders group's rows show their themes' count and names (column 88, themes.csv), which open the themes' list. */
    @Test
    public void catchTabsDragonPoolShowsTheConfiguredTrendGroups() {
        UserManager.login(app, "13800003333", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        MainTabHost tabs = openMainFromStockPage();
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View topic = tabs.getCurrentFragment().getView();
        tap(topic, "擒龙池");
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentTabHost pages = topic.findViewById(R.id.up_market_qn_tab);
        assertTrue(pages.getSelectFragment() instanceof market.trend.MainTabFragment);
        View trend = pages.getSelectFragment().getView();
        UPFragmentTabHost groups = trend.findViewById(IdRes.trend_main_tab_host);
        waitFor(() -> texts(groups).startsWith("龙头蓄势|龙头趋势|"));
        assertTrue(groups.getSelectFragment() instanceof TrendListFragment);
        // On a phone-sized screen the pool's rows fill the page under the tabs (the last ones scroll into it).
        UPFixedColumnView<?> pool = groups.getSelectFragment().getView().findViewById(IdRes.fixedColumnView);
        RecyclerView rows = pool.getListView();
        waitFor(() -> pool.getItemCount() > 0);
        assertTrue(shownRows(rows) > rows.getAdapter().getItemCount() / 2);
        Fragment leaders = groups.getSelectFragment();
        waitFor(() -> findText(leaders.getView(), "2(白酒、大消费)") != null);
        findText(leaders.getView(), "2(白酒、大消费)").performClick();
        leaders.getFragmentManager().executePendingTransactions();
        assertTrue(leaders.getFragmentManager().findFragmentByTag("themefsb_dialog") instanceof app.market.theme.ThemeStockDialog);
        tap(groups, "龙头趋势");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(groups.getSelectFragment() instanceof MarketTrendListFragment);
    }

    @Test
    public void homePullDownFetchesTheConfigAndCachesItWithItsMd5() throws Exception {
        MainTabHost tabs = openMainFromStockPage();
        HomeFragment home = (HomeFragment) tabs.getCurrentFragment();
        home.onPullDownToRefresh(home.getView().findViewById(R.id.home_refresh_layout));
        byte[] file = Files.readAllBytes(new File("src/main/assets/config/up_app_v_config.xml").toPath());
        waitFor(() -> ConfigStore.getConfigFile(app, "up_app_v_config_and") != null);
        ItemInfo cached = ConfigStore.getConfigFile(app, "up_app_v_config_and");
        assertEquals(new String(file, StandardCharsets.UTF_8), cached.value);
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))), cached.type);
    }

    /** Opens the stock page by its route, then taps its trend footer action; returns the main screen's tabs. */
    private MainTabHost openMainFromStockPage() {
        SchemeUrlHandler.openUrl(app, "velrodor://market/stock?setcode=1&code=600519");
        stock = Robolectric.buildActivity(MarketStockActivity.class, resolved(shadowOf(app).getNextStartedActivity(), MarketStockActivity.class)).setup();
        View action = stock.get().findViewById(IdRes.trendFooterAction);
        waitFor(action::isShown);
        action.performClick();
        Intent next = shadowOf(stock.get()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        main = Robolectric.buildActivity(MainActivity.class, resolved(next, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().findViewById(R.id.main_tab);
    }

    private Intent resolved(Intent intent, Class<?> screen) {
        assertNotNull(intent);
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** The rows of the list that the main screen, laid out on a phone-sized screen, shows. */
    private int shownRows(View list) {
        return StandInScreens.shownRows(main.get(), (ViewGroup) list);
    }

    /** The rows of the list that show once the scrolling view is scrolled (as far as it goes) to bring the list to its top. */
    private int rowsScrolledTo(View scroller, View list) {
        shownRows(list);
        int top = 0;
        for (View v = list; v != scroller; v = (View) v.getParent()) {
            top += v.getTop();
        }
        scroller.scrollTo(0, top);
        return shownRows(list);
    }

    /** Once the section's stocks came, each is a row of the list's width, one under the other, on a phone-sized screen. */
    private void assertRowsStacked(ViewGroup list) {
        waitFor(() -> list.getChildCount() > 1);
        shownRows(list);
        for (int i = 0, top = 0; i < list.getChildCount(); top = list.getChildAt(i++).getBottom()) {
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
            assertEquals(top, list.getChildAt(i).getTop());
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
    }

    private static String tabTitles(MainTabHost tabs) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(texts(tabs.getTabView(i)));
        }
        return titles.toString();
    }

    /** Taps the shown text as a user does: the clickable view that holds it. */
    private static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown texts of a view tree, each followed by "|". */
    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
