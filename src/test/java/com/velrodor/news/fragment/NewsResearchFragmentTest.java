/*
 * Checks the research page. It loads a banner header and the three reports of its first tab, a tab
 * in the header loads that tab's reports, and a load-more reply that comes in after the page is
 * removed is dropped. The page is only added, never marked active, so adding it is enough to start
 * the load. Before each test the news clients are reset and the app's manual address is pointed at
 * a local server. waitFor polls the adapter's count while draining the main looper.
 */
package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import news.service.NewsClients;
import standin.TafStandInServer;

/**
 * The research page: it loads its first tab's banners and reports from the news servant, and a
 * tab in the header loads that tab's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsResearchFragmentTest {

    /**
     * Local server for the current test; started in setUp and stopped in tearDown.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Done before the address is changed, so the news clients start fresh for this test's
        // server.
        NewsClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsReportsAndSwitchesTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsResearchFragment page = new NewsResearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();

        // The banner header and the three reports of tab 31.
        waitFor(list, 4);
        // Measure and layout create the view holders that the lookups below need; 4000 pixels of
        // height leave room for the header and all reports.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Position 0 is the banner header, so the first report is at position 1.
        TextView first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.up_news_intro);
        assertEquals("宏观经济月报：内需修复延续", first.getText().toString());

        // The second tab of the header sits inside the row at position 0; after the click the list
        // is expected to hold three rows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.up_news_tab_layout2).performClick();
        waitFor(list, 3);
    }

    /** The user leaves while "more" of the last page is loading: the empty answer comes to a removed page. */
    @Test
    public void emptyLoadMoreAnsweredAfterLeavingIsDropped() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsResearchFragment page = new NewsResearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView(), 4);

        // Asks for the next page; the reply is expected to be empty.
        page.onPullUpToRefresh(null);
        // Removed at once, so the empty reply is delivered to a detached page.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Runs about a second of main-thread work so the reply is handled; the test has no
        // assertion and fails only if an exception escapes.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Polls for at most 1000 rounds of 10 ms, draining the main looper each round, then asserts
     * the count. Because the loop stops early, the assertion only fails on a timeout.
     */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
