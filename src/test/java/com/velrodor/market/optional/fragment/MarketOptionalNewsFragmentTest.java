/*
 * Tests the watchlist news fragment against the local server. Signed out, the page shows the login
 * layout; after login and four added stocks, a watchlist change loads five news rows, the bad tab
 * loads one, and a pull-down that finds no newer list sets the "none" float text. The second test
 * reaches the same page through MainActivity, opened by a scheme URL intent, and its 资讯 tab. setUp
 * clears NewsService's static instance, starts the server, points the clients at it, signs out and
 * empties the watchlist; tearDown empties the watchlist again, signs out and stops the server.
 */
package com.velrodor.market.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.R;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.teach.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import app.user.GroupManager;
import news.service.NewsService;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The watchlist news page: signed out it shows the sign-in view; signed in with a watchlist it
 * loads the news ids and their news from the news servant, and the "bad" tab loads its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalNewsFragmentTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // NewsService keeps the first test application's context; each test starts it anew.
        java.lang.reflect.Field instance = NewsService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(context, server.url());
        UserManager.logout(context, null);
        // Signed out with an empty watchlist, the first activation is expected to show the login
        // layout.
        GroupManager.deleteStocks(context, GroupManager.getAccounts(context), null);
    }

    @After
    public void tearDown() {
        GroupManager.deleteStocks(context, GroupManager.getAccounts(context), null);
        UserManager.logout(context, null);
        server.stop();
    }

    @Test
    public void signedOutShowsLoginAndSignedInLoadsNews() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketOptionalNewsFragment page = new MarketOptionalNewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first activation loads the page by itself.
        page.setActiveState(true);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.up_news_login_layout).getVisibility());

        UserManager.login(context, "13800000000", "secret", null);
        GroupManager.addOptional(context, 1, "600519", "贵州茅台", null);
        GroupManager.addOptional(context, 1, "600036", "招商银行", null);
        GroupManager.addOptional(context, 1, "601318", "中国平安", null);
        GroupManager.addOptional(context, 1, "600000", "浦发银行", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Notifies the page directly after the looper has run the adds; a null list is passed, and
        // the wait for five rows below is what shows that the news loaded.
        page.onOptionalDataChange(null);
        // The pull-to-refresh view wraps the RecyclerView whose adapter count the waits check.
        RecyclerView list = ((UPPullToRefreshRecyclerView) root.findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();
        waitFor(list, 5);
        assertEquals(View.GONE, root.findViewById(R.id.up_news_login_layout).getVisibility());

        root.findViewById(R.id.up_market_optional_news_type_bad).performClick();
        waitFor(list, 1);

        // A pull-down that finds the same list version only says that nothing is new.
        TextView floatText = root.findViewById(R.id.up_news_float_text_tv);
        // Clearing first lets the loop below treat any non-empty text as the refresh's answer; a
        // leftover text would end the wait at once.
        floatText.setText(null);
        page.onPullDownToRefresh(null);
        for (int i = 0; i < 1000 && floatText.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.up_market_news_float_text_none), floatText.getText().toString());
        // The bad tab's single row is still there after the pull-down.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Signed in with the four stocks news.csv names, the watchlist link's market tab with 资讯 tapped shows all five news of news.csv, one under another. */
    @Test
    public void theWatchlistsNewsTabShowsEveryNews() throws Exception {
        UserManager.login(context, "13800000000", "secret", null);
        GroupManager.addOptional(context, 1, "600519", "贵州茅台", null);
        GroupManager.addOptional(context, 1, "600036", "招商银行", null);
        GroupManager.addOptional(context, 1, "601318", "中国平安", null);
        GroupManager.addOptional(context, 1, "600000", "浦发银行", null);
        // The scheme URL intent starts MainActivity on the watchlist link, and setup runs it
        // through its start lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, SchemeUrlHandler.buildIntent(context, "openurl://?fun=ZXG")).setup();
        try {
            tab(main.get().findViewById(R.id.up_market_tab_layout), "资讯").performClick();
            RecyclerView list = ((UPPullToRefreshRecyclerView) main.get().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();
            waitFor(list, 5);
            // Beyond the adapter count, StandInScreens.shownRows is expected to count all five
            // rows.
            assertEquals(5, StandInScreens.shownRows(main.get(), list));
        } finally {
            // Ends the activity's lifecycle before tearDown signs out and stops the server.
            main.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals title; it returns null when none
     * matches, and the click at the call site would then throw a NullPointerException.
     */
    private static View tab(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tab(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls for about 10 s at most until the adapter holds count items, then asserts, so a timeout
     * fails with the count actually reached.
     */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
