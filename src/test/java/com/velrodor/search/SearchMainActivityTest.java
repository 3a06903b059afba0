package com.velrodor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppRouter;
import app.market.ui3.ViewIds;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import com.velrodor.common.widget.UPAdapterListView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.market.ui3.TopStockFragment;
import app.ui3.SecretConfig;
import com.velrodor.taf.protocol.FCS.HitKeywordInfo;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.TextInfo;
import search.result.SearchItem;
import ui.input.StockNameMasker;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Test
    public void emptyQueryShowsTheHomePageAndTypingTheResults() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("empty") instanceof SearchHomeFragment);
        assertTrue(activity.findViewById(app.market.ui3.R.id.up_search_theme_stock_list_view) instanceof UPAdapterListView);
        assertTrue(activity.findViewById(app.market.ui3.R.id.up_search_top_stock_list_view) instanceof UPAdapterListView);
        assertTrue(hasPage(activity.getSupportFragmentManager().findFragmentByTag("empty"), TopStockFragment.class));
        ((EditText) activity.findViewById(ViewIds.searchInput)).setText("600");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("result") instanceof SearchTabsFragment);
        assertTrue(hasPage(activity.getSupportFragmentManager().findFragmentByTag("result"), SearchHomeFragment2.class));
    }

    /** The host's shown child page of the type, or null. */
    private static Fragment page(Fragment host, Class<?> type) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    /** Whether the host shows a child page of the type. */
    private static boolean hasPage(Fragment host, Class<?> type) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachResultTabGetsItsListPage() {
        assertTrue(SearchListBaseFragment.createFragment(1, null, null) instanceof StockSearchFragment);
        assertTrue(SearchListBaseFragment.createFragment(7, null, null) instanceof AllSearchFragment);
        assertTrue(SearchListBaseFragment.createFragment(5, null, null) instanceof SearchListFragment);
    }

    /** The search link opens the home, whose theme stock tab lists the stand-in's themes ranked by the day's change (getTSRank, as the rank cards ask it), the top one first, one row under another. */
    @Test
    public void searchLinkShowsTheTopRisersInRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            SearchMainActivity activity = openSearch(server);
            UPAdapterListView list = activity.findViewById(app.market.ui3.R.id.up_search_theme_stock_list_view);
            View name = null;
            for (int i = 0; i < 1000 && name == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                name = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(app.market.ui3.R.id.up_search_theme_stock_name) : null;
            }
            assertEquals("大消费", String.valueOf(((com.velrodor.common.widget.UPAutoSizeTextView) name).getText()));
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertTrue(list.getChildCount() > 1);
            assertEquals(list.getWidth(), list.getChildAt(1).getWidth());
            assertTrue(list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** The search link's home has a top-stock tab: it lists the stand-in's hot stocks, hottest first, with the day's change as a percent (as the theme-stock tab's rows show it), over a footer that opens the hot stock page. */
    @Test
    public void searchLinkTopStockTabListsTheHotStocks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            SearchMainActivity activity = openSearch(server);
            ViewPager pager = activity.findViewById(ViewIds.searchViewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            // The tab's own list: the theme tab's footer row holds views of the same ids.
            UPAdapterListView list = page(activity.getSupportFragmentManager().findFragmentByTag("empty"), TopStockFragment.class)
                    .getView().findViewById(app.market.ui3.R.id.up_search_top_stock_list_view);
            TextView price = null;
            for (int i = 0; i < 1000 && (price == null || "--".contentEquals(price.getText())); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                price = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(app.market.ui3.R.id.up_search_top_stock_price) : null;
            }
            View first = list.getChildAt(0);
            assertEquals("贵州茅台", ((com.velrodor.common.widget.UPAutoSizeTextView) first.findViewById(app.market.ui3.R.id.up_search_top_stock_name)).getText());
            assertEquals("-1.49%", price.getText().toString());
            // The theme-stock tab's rows, quoted with them, show the day's change as a percent too.
            UPAdapterListView themes = activity.findViewById(app.market.ui3.R.id.up_search_theme_stock_list_view);
            // The theme tab asks on its own: its first row may not have come yet.
            TextView themePrice = null;
            for (int i = 0; i < 1000 && (themePrice == null || "--".contentEquals(themePrice.getText())); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                themePrice = themes.getChildCount() > 0 ? themes.getChildAt(0).findViewById(app.market.ui3.R.id.up_search_theme_stock_price) : null;
            }
            assertEquals("+4.25%", themePrice.getText().toString());
            // The top-stock tab's footer, scrolled into a phone's window, opens the hot stock page at a finger's tap.
            View footer = list.getChildAt(list.getChildCount() - 1);
            com.velrodor.market.activity.StandInScreens.shownRows(activity, list);
            footer.requestRectangleOnScreen(new android.graphics.Rect(0, 0, footer.getWidth(), footer.getHeight()), true);
            com.velrodor.market.activity.StandInScreens.tap(activity, footer);
            Intent hot = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.velrodor.market.activity.MarketHotStockActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(hot, 0).activityInfo.name);
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** Typed keys replace the search home with the results: the first (all) tab and the stock tab beside it list the stocks the code matches (6005: 贵州茅台), a block's name its block first, and a word nothing matches shows the stock tab's empty view. */
    @Test
    public void typedKeysListTheMatchingStocksAndAnUnknownWordTheEmptyView() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            // The code table the app downloads at its start, which the stock search looks codes up in.
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
            codes.start();
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                Thread.sleep(10);
            }
            SearchMainActivity activity = openSearch(server);
            EditText input = activity.findViewById(ViewIds.searchInput);
            input.setText("6005");
            ShadowLooper.idleMainLooper();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("empty").isDetached());
            Fragment result = activity.getSupportFragmentManager().findFragmentByTag("result");
            View page = null;
            View all = null;
            for (Fragment f : result.getChildFragmentManager().getFragments()) {
                if (f instanceof StockSearchFragment) {
                    page = f.getView();
                } else if (f instanceof SearchHomeFragment2) {
                    all = f.getView();
                }
            }
            androidx.recyclerview.widget.RecyclerView list = ((com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView) page.findViewById(ViewIds.listView)).getRefreshableView();
            // The search runs 200 ms after the last key (the looper's clock): each wait lets 10 ms pass.
            for (int i = 0; i < 1000 && (list.getAdapter().getItemCount() == 0 || all.findViewById(ViewIds.resultContent).getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertEquals(1, list.getAdapter().getItemCount());
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertTrue(((TextView) list.getChildAt(0).findViewById(ViewIds.fundName)).getText().toString().startsWith("贵州茅台"));
            // The first (all) tab, asking at the same time, shows the stock in its stock section.
            assertEquals(View.VISIBLE, all.findViewById(ViewIds.resultContent).getVisibility());
            assertTrue(((TextView) all.findViewById(ViewIds.stockSection).findViewById(ViewIds.fundName)).getText().toString().startsWith("贵州茅台"));

            // A block's name finds the block (880471 of blocks.csv) above its member stocks.
            input.setText("银行");
            for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 4; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertEquals("880471", ((TextView) list.getChildAt(0).findViewById(ViewIds.fundCode)).getText().toString());

            input.setText("zzzqqq");
            View empty = page.findViewById(ViewIds.emptyView);
            for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** In the pick list (the PICK action, where clearing keeps the list on screen), a code typed, cleared and typed again lists its stock again. */
    @Test
    public void pickListFindsACodeTypedAgainAfterClearing() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(RuntimeEnvironment.getApplication());
            codes.start();
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                Thread.sleep(10);
            }
            SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class, new Intent(Intent.ACTION_PICK)).setup().get();
            EditText input = activity.findViewById(ViewIds.searchInput);
            View page = activity.getSupportFragmentManager().findFragmentByTag("result").getView();
            androidx.recyclerview.widget.RecyclerView list = ((com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView) page.findViewById(ViewIds.listView)).getRefreshableView();
            String[] keys = {"6005", "", "6005"};
            for (String key : keys) {
                input.setText(key);
                for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0 && !key.isEmpty(); i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** The code table holds the stand-in's other quotes too: a search for 204001 finds GC001 with its category (28, a bond repo). */
    @Test
    public void codeTableFindsAnotherMarketsQuoteWithItsCategory() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            DeviceInfo.setManualAddress(context, server.url());
            app.market.service.MarketCodeService codes = new app.market.service.MarketCodeService(context);
            codes.start();
            // Once the service no longer loads, the code table is whole and its thread is done with the database.
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                Thread.sleep(10);
            }
            app.market.data.StockData found = app.market.data.MarketApi.searchStocks(context, "204001", false, null).get(0);
            assertEquals("GC001", found.name);
            assertEquals(28, found.category);
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /**
     * Typed 银行, the theme tab lists the themes of themes.csv whose name or members hold it, newest listed first, each with
     * its drive; a theme opens its quote page. The announcement tab's rows open their page (the web screen).
     */
    @Test
    public void themeAndAnnouncementTabsListTheirHitsAndOpenThem() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            SearchMainActivity activity = openSearch(server);
            ((EditText) activity.findViewById(ViewIds.searchInput)).setText("银行");
            Fragment result = activity.getSupportFragmentManager().findFragmentByTag("result");
            String[] pages = {"题材", "公告"};
            Class<?>[] kinds = {AllSearchFragment.class, SearchListFragment.class};
            String[] opened = {com.velrodor.market.stock.MarketStockActivity.class.getName(), com.velrodor.common.webview.UPWebViewActivity.class.getName()};
            String[] first = {"财富管理：代销收入回升 财富管理受关注", "招商银行：董事会决议公告"};
            for (int p = 0; p < pages.length; p++) {
                tapTab(result.getView(), pages[p]);
                Fragment page = page(result, kinds[p]);
                androidx.recyclerview.widget.RecyclerView list = ((com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView) page.getView().findViewById(ViewIds.listView)).getRefreshableView();
                for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                    View screen = activity.getWindow().getDecorView();
                    screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    screen.layout(0, 0, 1080, 1920);
                }
                if (p == 0) {
                    // 大金融 through its members (平安银行...), 银行 and 股份制银行 by name, 财富管理 through 招商银行.
                    assertEquals(4, list.getAdapter().getItemCount());
                }
                assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains(first[p]));
                list.getChildAt(0).performClick();
                Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
                if (intent == null) intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(opened[p], RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            }
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** In secret mode a hit that ends the text (平安银行 in 买入平安银行) is looked up for masking too. */
    @Test
    public void hitEndingTheTextIsLookedUpForMasking() {
        HitKeywordInfo hit = new HitKeywordInfo();
        hit.startPos = 2;
        hit.length = 4;
        Report report = new Report();
        report.title = new TextInfo();
        report.content = new TextInfo("买入平安银行", new HitKeywordInfo[]{hit}, null);
        SecretConfig.secretConfigEnabled = true;
        try {
            StockNameMasker.cacheStockNames(RuntimeEnvironment.getApplication(), java.util.Collections.singletonList(new SearchItem(report)));
            assertTrue(StockNameMasker.stockNameCache.containsKey("平安银行"));
        } finally {
            SecretConfig.secretConfigEnabled = false;
            StockNameMasker.stockNameCache.clear();
        }
    }

    /**
     * Two keys typed in a row, the second while the first's searches still wait at the server: the theme, announcement and
     * report tabs, all open, each end with their own rows of the second key (茅台), not the first's (白酒) or an earlier one's (银行).
     */
    @Test
    public void typedKeysInARowLeaveEachTabItsOwnRowsOfTheLastKey() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        try {
            SearchMainActivity activity = openSearch(server);
            EditText input = activity.findViewById(ViewIds.searchInput);
            input.setText("银行");
            Fragment result = activity.getSupportFragmentManager().findFragmentByTag("result");
            tapTab(result.getView(), "公告");
            SearchListBaseFragment<?>[] tabs = new SearchListBaseFragment<?>[3];
            for (Fragment f : result.getChildFragmentManager().getFragments()) {
                tabs[f instanceof AllSearchFragment ? 0 : ((SearchListBaseFragment<?>) f).searchType - 4] = (SearchListBaseFragment<?>) f;
            }
            awaitFirstRows(activity, tabs, "财富管理：代销收入回升", "招商银行：董事会决议公告", "浦发银行：资产质量稳中向好");
            // The first key's searches are held at the server (which answers one at a time); the second key's queue behind them.
            java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
            TafStandInServer.Function getData = server.function("getData");
            server.register("getData", (request, response) -> {
                asked.incrementAndGet();
                held.await();
                getData.call(request, response);
            });
            java.lang.reflect.Field work = com.velrodor.search.manager.SearchManager.class.getDeclaredField("workHandler");
            work.setAccessible(true);
            android.os.Looper workLooper = ((android.os.Handler) work.get(activity.getSearchManager())).getLooper();
            input.setText("白酒");
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            Shadows.shadowOf(workLooper).idle();
            for (int i = 0; i < 1000 && asked.get() < 1; i++) {
                Thread.sleep(10);
            }
            input.setText("茅台");
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            Shadows.shadowOf(workLooper).idle();
            held.countDown();
            awaitFirstRows(activity, tabs, "大消费：消费复苏延续", "贵州茅台：关于召开临时股东大会的通知", "贵州茅台：直营渠道放量，上调盈利预测");
        } finally {
            held.countDown();
            server.stop();
            MarketClients.reset();
        }
    }

    /** A search answered with an adviser, a viewpoint and an article shows each in its section of the all tab (板块, 资讯, 文章). */
    @Test
    public void allTabShowsAdvisersViewpointsAndArticles() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            // The stand-in answers announcements, reports and themes; these kinds are added to its answer.
            TafStandInServer.Function getData = server.function("getData");
            server.register("getData", (request, response) -> {
                getData.call(request, response);
                com.velrodor.taf.protocol.FCS.SearchResponse rsp = response.get("rsp", new com.velrodor.taf.protocol.FCS.SearchResponse());
                com.velrodor.taf.protocol.FCS.InvestAdviser adviser = new com.velrodor.taf.protocol.FCS.InvestAdviser();
                adviser.name = text("银行老师");
                rsp.adviser = new com.velrodor.taf.protocol.FCS.InvestAdviserRlt();
                rsp.adviser.count = 1;
                rsp.adviser.vResults = new com.velrodor.taf.protocol.FCS.InvestAdviser[]{adviser};
                com.velrodor.taf.protocol.FCS.Viewpoint viewpoint = new com.velrodor.taf.protocol.FCS.Viewpoint();
                viewpoint.title = text("银行观点");
                rsp.viewpoint = new com.velrodor.taf.protocol.FCS.ViewpointRlt();
                rsp.viewpoint.count = 1;
                rsp.viewpoint.vResults = new com.velrodor.taf.protocol.FCS.Viewpoint[]{viewpoint};
                com.velrodor.taf.protocol.FCS.XGBReport article = new com.velrodor.taf.protocol.FCS.XGBReport();
                article.title = text("银行文章");
                rsp.xgbReport = new com.velrodor.taf.protocol.FCS.XGBReportRlt();
                rsp.xgbReport.count = 1;
                rsp.xgbReport.vResults = new com.velrodor.taf.protocol.FCS.XGBReport[]{article};
                response.put("rsp", rsp);
            });
            SearchMainActivity activity = openSearch(server);
            ((EditText) activity.findViewById(ViewIds.searchInput)).setText("银行");
            int[] sections = {ViewIds.blockSection, ViewIds.infoSection, ViewIds.articleSection};
            String[] rows = {"银行老师", "银行观点", "银行文章"};
            for (int t = 0; t < sections.length; t++) {
                // The all tab's page comes with the first key.
                for (int i = 0; i < 1000 && !texts(activity.findViewById(sections[t])).contains(rows[t]); i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                assertTrue(texts(activity.findViewById(sections[t])), texts(activity.findViewById(sections[t])).contains(rows[t]));
            }
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    private static TextInfo text(String s) {
        TextInfo t = new TextInfo();
        t.text = s;
        return t;
    }

    /** Waits until each tab's list shows its first row with the text, laid out on a phone screen, and asserts it. */
    private static void awaitFirstRows(SearchMainActivity activity, SearchListBaseFragment<?>[] tabs, String... first) throws InterruptedException {
        String[] shown = new String[tabs.length];
        for (int i = 0; i < 1000; i++) {
            boolean all = true;
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            for (int t = 0; t < tabs.length; t++) {
                androidx.recyclerview.widget.RecyclerView list = ((com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView) tabs[t].getView().findViewById(ViewIds.listView)).getRefreshableView();
                shown[t] = list.getChildCount() == 0 ? "" : texts(list.getChildAt(0));
                all &= shown[t].contains(first[t]);
            }
            if (all) break;
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        for (int t = 0; t < tabs.length; t++) {
            assertTrue(first[t] + " <> " + shown[t], shown[t].contains(first[t]));
        }
    }

    /** Taps the tab strip's tab of the title. */
    private static void tapTab(View v, String title) {
        View tab = find(v, title);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Points the app at the stand-in and opens the search through its link, as the program does. */
    /** With more than ten themes ranked (themes.csv's 11), the theme-stock tab shows ten and a footer that opens the theme list page. */
    @Test
    public void themeStockTabsFooterOpensTheThemeList() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            SearchMainActivity activity = openSearch(server);
            UPAdapterListView list = activity.findViewById(app.market.ui3.R.id.up_search_theme_stock_list_view);
            for (int i = 0; i < 1000 && list.getChildCount() <= 10; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(11, list.getChildCount());
            list.getChildAt(10).performClick();
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.velrodor.market.activity.MarketThemeListWrapActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    private static SearchMainActivity openSearch(TafStandInServer server) throws Exception {
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        // The theme client keeps the first test application's context; each test starts it anew.
        java.lang.reflect.Field instance = Class.forName("theme2.ThemeApi$ThemeClient").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppRouter.openSearch(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
    }
}
