package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.CommonUtils;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.news.R;
import com.velrodor.teach.LaunchActivity;
import com.velrodor.teach.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import news.service.NewsService;
import standin.TafStandInServer;

/**
 * The news flash page: once active it loads the tabs and the first tab's items from the flash
 * servant; a tab click loads that tab's items; its items' stock chips show the stocks' prices.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // NewsService keeps the first test application's context; each test starts it anew.
        java.lang.reflect.Field instance = NewsService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTabsAndItemsAndSwitchesTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFlashFragment page = new NewsFlashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();

        // The header row of tabs and all six items of the "all" tab.
        waitFor(list, 7);
        LinearLayout tabs = page.getView().getRootView().findViewById(R.id.up_news_flash_header_content);
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(View.GONE, page.getView().findViewById(R.id.up_news_progress_bar).getVisibility());

        // The macro tab holds two items.
        tabs.getChildAt(4).performClick();
        waitFor(list, 3);
        assertTrue(tabs.getChildAt(4).isSelected());
    }

    /** A tab clicked while more of the previous tab is loading gets its own items once that answer is in. */
    @Test
    public void tabClickedDuringLoadMoreLoadsThatTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFlashFragment page = new NewsFlashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();
        waitFor(list, 7);

        page.onPullUpToRefresh(null);
        LinearLayout tabs = page.getView().getRootView().findViewById(R.id.up_news_flash_header_content);
        tabs.getChildAt(4).performClick();
        waitFor(list, 3);
    }

    @Test
    public void lastPageTurnsLoadMoreOff() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFlashFragment page = new NewsFlashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        UPPullToRefreshRecyclerView refreshView = page.getView().findViewById(R.id.up_news_pull_to_refresh_view);
        // Pull-down stays off by default; load more starts on.
        assertEquals(UPPullToRefreshBase.Mode.PULL_FROM_END, refreshView.getMode());
        page.setActiveState(true);

        // The six items of "all" fit one page of 20, so the answer is the last page.
        waitFor(refreshView.getRefreshableView(), 7);
        assertEquals(UPPullToRefreshBase.Mode.DISABLED, refreshView.getMode());
    }

    /** From the program's start, the home's 7x24 tab: a flash's stock chips show each stock's last price, unsigned. */
    @Test
    public void homeFlashTabShowsTheStocksPrices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            CommonUtils.setLaunchCount(app, 7);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            MainActivity main = screens.start(MainActivity.class, shadowOf(launch).getNextStartedActivity());
            ViewGroup tabs = main.findViewById(com.velrodor.teach.R.id.teach_home_tab);
            ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(4).performClick();
            // 中国平安's and 贵州茅台's last prices of history.csv.
            screens.assertShows(main, "|中国平安 38.65|");
            screens.assertShows(main, "|贵州茅台 1664.06|");
            main.finish();
        }
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
