package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.news.R;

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
 * servant; a tab click loads that tab's items.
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

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
