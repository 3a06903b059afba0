/*
 * Opens MarketOptionalNewsActivity the way the app does, through AppRouter or the main screen's
 * notice badge, under Robolectric. All tests but the first point DeviceInfo at a local
 * TafStandInServer, sign in and seed the watchlist through GroupManager. They then read the notice
 * list of the pager's first fragment, polling the main looper until the expected rows appear. Some
 * tests swap server functions with register, either to count calls or to make them fail. Each
 * server test cleans up in finally: it destroys its controllers, empties the watchlist, signs out,
 * stops the server and resets MarketClients and NewsClients.
 */
package com.velrodor.market.optional.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.QuoteStyles;
import app.market.ui.MarketListFragment;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.common.widget.FragmentTabAdapter;
import res.R;
import user.UserManager;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import app.common.AppRouter;
import app.market.optional.MarketOptionalFragment;
import app.ui3.SchemeUrlHandler;

/** The optional news/notice/report page opens on the tab that its link's type names; signed out, the page asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalNewsActivityTest {

    @Test
    public void opensOnTheTabThatTheLinkNamesAndAsksASignedOutUserToSignIn() {
        // Signing out first keeps this check of the sign-in prompt independent of whatever an
        // earlier test left behind.
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        AppRouter.openMarketNews(RuntimeEnvironment.getApplication(), "news");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving through the package manager checks where the router's intent lands, whatever
        // form it takes.
        assertEquals(MarketOptionalNewsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MarketOptionalNewsActivity> controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, intent).setup();
        MarketOptionalNewsActivity activity = controller.get();

        ViewPager pager = activity.findViewById(R.id.market_optional_news_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The link type "news" must select the third of the three tabs, index 2.
        assertEquals(2, pager.getCurrentItem());
        // Idling lets the fragment create its view before getFragment(2).getView() is read.
        shadowOf(Looper.getMainLooper()).idle();
        MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(2);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.login_view).getVisibility());
        // Unregisters the screen's account listener, which would otherwise outlive the test.
        controller.pause().stop().destroy();
    }

    /** Signed in with 贵州茅台 alone in the watchlist, the notice page lists its notice and none of another stock (浦发银行's of news.csv). */
    @Test
    public void theNoticesAreThoseOfTheWatchlistsStocks() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MarketOptionalNewsActivity> controller = null;
        try {
            // The address is set before the client resets, so no client built for an earlier
            // address is meant to stay in use.
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            UserManager.login(app, "13800005555", "secret", null);
            GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
            // Idling lets the work posted by sign-in and the watchlist add finish before the page
            // opens.
            shadowOf(Looper.getMainLooper()).idle();
            AppRouter.openMarketNews(app, "notice");
            controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ViewPager pager = controller.get().findViewById(R.id.market_optional_news_view_pager);
            shadowOf(Looper.getMainLooper()).idle();
            // With "notice", the page's notice list is the fragment at index 0.
            MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(0);
            RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
            // waitFor only waits for the first row; the exact count of 1 is checked after it, so a
            // notice of a stock outside the watchlist would fail.
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("贵州茅台", ((TextView) StandInScreens.bind(list, 0).findViewById(R.id.stockName)).getText().toString());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            // Deleting the stocks of every account's groups empties the watchlist, so the next
            // test seeds it from nothing.
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /** The notices themselves failing after their list came, the error page's tap asks again and shows them. */
    @Test
    public void aTapOnTheErrorPageAfterTheNoticesFailedLoadsThemAgain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        // The original handler is kept so it can be put back after the failure has been seen.
        TafStandInServer.Function newsList = server.function("getNewsList");
        java.util.concurrent.atomic.AtomicInteger failed = new java.util.concurrent.atomic.AtomicInteger();
        // Each call is counted and then throws IOException, so every notice-list request fails
        // while this handler is registered.
        server.register("getNewsList", (request, response) -> {
            failed.incrementAndGet();
            throw new java.io.IOException("down");
        });
        ActivityController<MarketOptionalNewsActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            UserManager.login(app, "13800005555", "secret", null);
            GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
            shadowOf(Looper.getMainLooper()).idle();
            AppRouter.openMarketNews(app, "notice");
            controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ViewPager pager = controller.get().findViewById(R.id.market_optional_news_view_pager);
            shadowOf(Looper.getMainLooper()).idle();
            MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(0);
            UPPullToRefreshRecyclerView refresh = page.getView().findViewById(R.id.refresh_view);
            // Exactly one failed call, with the loading view gone, means the error page is showing
            // and no retry has been made on its own.
            StandInScreens.waitFor(() -> failed.get() == 1 && page.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
            // The handler is restored before the tap, so the request the tap triggers succeeds.
            server.register("getNewsList", newsList);
            // The tap lands on the empty view's CLICK_OVERLAY, which is the touch target of the
            // error page.
            StandInScreens.tap(controller.get(), refresh.getEmptyView().findViewById(R.id.CLICK_OVERLAY));
            // A single row is the notice of the one watchlist stock.
            StandInScreens.waitFor(() -> refresh.getRefreshableView().getAdapter().getItemCount() == 1);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /** Signed in with a watchlist, the notice page's list shows its kind tabs (all, good, bad news) as the server names them and its notices; a tapped tab is the selected one. */
    @Test
    public void aSignedInUserWithAWatchlistPicksAKindTab() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MarketOptionalNewsActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            UserManager.login(app, "13800005555", "secret", null);
            GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
            // A second stock gives the list two notices, which the kind tabs then split between
            // them.
            GroupManager.addOptional(app, 1, "600000", "浦发银行", null);
            shadowOf(Looper.getMainLooper()).idle();
            AppRouter.openMarketNews(app, "notice");
            controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ViewPager pager = controller.get().findViewById(R.id.market_optional_news_view_pager);
            shadowOf(Looper.getMainLooper()).idle();
            MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(0);
            LinearLayout tabs = page.getView().findViewById(R.id.tab_layout);
            // Polls for up to 1000 × 10 ms = 10 s until the server's kind names have produced at
            // least two tabs.
            for (int i = 0; i < 1000 && tabs.getChildCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
            assertEquals("利好", ((TextView) tabs.getChildAt(1)).getText().toString());
            // The first notice's stock tag: 贵州茅台's change as a percent and its price, both in the fall colour.
            RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
            // The row may be bound before its quote arrives, so the wait also requires the change
            // text "-1.49%" in stockValue.
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0 && "-1.49%".contentEquals(((TextView) StandInScreens.bind(list, 0).findViewById(R.id.stockValue)).getText()));
            View row = StandInScreens.bind(list, 0);
            // Name and price are joined into one string, so a failure shows both values at once.
            assertEquals("贵州茅台|1664.06", ((TextView) row.findViewById(R.id.stockName)).getText() + "|" + ((TextView) row.findViewById(R.id.stockChange)).getText());
            // Both the percent and the price must use QuoteStyles.getDownColor, because the change
            // is negative.
            assertEquals(QuoteStyles.getDownColor(app), ((TextView) row.findViewById(R.id.stockValue)).getCurrentTextColor());
            assertEquals(QuoteStyles.getDownColor(app), ((TextView) row.findViewById(R.id.stockChange)).getCurrentTextColor());
            // The notice page lists the notices of news.csv alone (list type 20): 贵州茅台's, then 浦发银行's.
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
            // Once two rows are present, the second row belongs to the stock 600000.
            assertEquals("浦发银行", ((TextView) StandInScreens.bind(list, 1).findViewById(R.id.stockName)).getText().toString());
            // A finger's tap on 利好 on the phone-sized screen leaves 贵州茅台's notice, on 利空 浦发银行's.
            String[] shown = {"", "贵州茅台", "浦发银行"};
            // Tab i is tapped and must leave exactly one row, whose name is shown[i]; shown[0] is
            // not read, so its entries line up with the tab positions 1 and 2.
            for (int i = 1; i <= 2; i++) {
                StandInScreens.tap(controller.get(), tabs.getChildAt(i));
                StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
                assertEquals(shown[i], ((TextView) StandInScreens.bind(list, 0).findViewById(R.id.stockName)).getText().toString());
            }
            // After the loop, the last tapped tab (index 2) is the selected one and the first tab
            // is no longer selected.
            assertEquals(true, tabs.getChildAt(2).isSelected());
            assertEquals(false, tabs.getChildAt(0).isSelected());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /**
     * Opened from the watchlist's notice badge on the other main screen, the notice page asks its columns once and keeps
     * its rows: the watchlist's quote answers, which change no stored stock, notify no reload.
     */
    @Test
    public void theWatchlistsNoticeBadgeOpensNoticesThatStay() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        // This counts getColumnInfo calls; a reload of the notice page would ask for the columns
        // again and raise the count.
        java.util.concurrent.atomic.AtomicInteger columns = new java.util.concurrent.atomic.AtomicInteger();
        TafStandInServer.Function columnInfo = server.function("getColumnInfo");
        // The wrapper counts each call and then passes it to the original handler, so the answers
        // stay unchanged.
        server.register("getColumnInfo", (request, response) -> {
            columns.incrementAndGet();
            columnInfo.call(request, response);
        });
        ActivityController<com.velrodor.MainActivity> main = null;
        ActivityController<MarketOptionalNewsActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            UserManager.login(app, "13800005555", "secret", null);
            GroupManager.addOptional(app, 1, "600519", "贵州茅台", null);
            GroupManager.addOptional(app, 1, "600036", "招商银行", null);
            // The main screen is opened through the scheme URL, and the started intent is then
            // built into an activity.
            SchemeUrlHandler.openUrl(app, "velrodor://main/page");
            main = Robolectric.buildActivity(com.velrodor.MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            com.velrodor.MainTabHost tabs = main.get().findViewById(R.id.main_tab);
            // Clicking the tab of MarketOptionalFragment switches the main screen to the
            // watchlist.
            tabs.getTabView(tabs.indexOfTab(MarketOptionalFragment.class)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Draining the main screen's started intents leaves the notice badge's intent as the
            // next one read.
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the screen started on its own is not this test's
            }
            main.get().findViewById(R.id.market_optional_func_notice).performClick();
            controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
            ViewPager pager = controller.get().findViewById(R.id.market_optional_news_view_pager);
            shadowOf(Looper.getMainLooper()).idle();
            MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(0);
            RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
            // Waits until the first row shows its quote (the change "-1.49%"), meaning the first
            // load has finished.
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0 && "-1.49%".contentEquals(((TextView) StandInScreens.bind(list, 0).findViewById(R.id.stockValue)).getText()));
            // The watchlist's quotes keep answering for a while: a reload would ask the columns again.
            for (int i = 0; i < 200 && columns.get() == 1; i++) {
                // Polls for up to 200 × 10 ms = 2 s while the count stays at 1, stopping at once
                // if a second column request comes in.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One column request means the quote answers that kept coming caused no reload.
            assertEquals(1, columns.get());
            assertEquals("贵州茅台", ((TextView) StandInScreens.bind(list, 0).findViewById(R.id.stockName)).getText().toString());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            if (main != null) {
                // The main screen is destroyed after the notice page that it started.
                main.pause().stop().destroy();
            }
            GroupManager.deleteStocks(app, GroupManager.getAccounts(app), null);
            UserManager.logout(app, null);
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }
}
