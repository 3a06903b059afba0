/*
 * Checks that the notice page shows the notices of list type 16 in place of the loading view, and
 * that a pull-up whose reply comes in after the page was removed does not crash. The page is only
 * added, never marked active, so adding it is enough to start the load. The second test wraps the
 * server's handler for "getNewsIdListWithBegin" to count requests. It then removes the page at
 * once, so the reply is delivered to a page that is no longer attached.
 */
package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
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

import java.util.concurrent.atomic.AtomicInteger;

import app.taf.DeviceInfo;
import news.service.NewsClients;
import standin.TafStandInServer;

/**
 * The notice page: it shows its list type's notices from the news servant in place of the loading
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNoticeFragmentTest {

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
    public void showsTheNotices() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsNoticeFragment page = new NewsNoticeFragment();
        Bundle args = new Bundle();
        // List type 16 is the one for which the local server returns two notices.
        args.putInt("news_type", 16);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        UPPullToRefreshRecyclerView refreshView = page.getView().findViewById(R.id.up_news_pull_to_refresh_view);
        RecyclerView list = refreshView.getRefreshableView();
        // Polls for at most about ten seconds, draining the main looper each round, until both
        // notices are in the adapter.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, refreshView.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.up_news_progress_bar).getVisibility());
        // A RecyclerView only creates view holders during layout, so without measure and layout
        // the lookup below would find no holder at position 0; measure(0, 0) passes unspecified
        // size specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.up_news_notice_title_tv);
        assertEquals("贵州茅台：关于召开临时股东大会的通知", title.getText().toString());
    }

    /** A pull-up whose empty page arrives after the page has been removed is dropped without a crash. */
    @Test
    public void emptyLoadMoreAfterLeavingDoesNotCrash() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsNoticeFragment page = new NewsNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("news_type", 16);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        UPPullToRefreshRecyclerView refreshView = page.getView().findViewById(R.id.up_news_pull_to_refresh_view);
        RecyclerView list = refreshView.getRefreshableView();
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keeps the current handler so the wrapper below can still answer with the normal page.
        final TafStandInServer.Function pages = server.function("getNewsIdListWithBegin");
        final AtomicInteger served = new AtomicInteger();
        // Re-registers the function so each request is served as before and then counted.
        server.register("getNewsIdListWithBegin", (request, response) -> {
            pages.call(request, response);
            served.incrementAndGet();
        });
        page.onPullUpToRefresh(refreshView);
        // The page is removed right after the pull-up, so the reply has to arrive at a detached
        // page.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Waits without draining the looper until the server has served the request, so the reply
        // is known to be on its way.
        for (int i = 0; i < 1000 && served.get() == 0; i++) {
            Thread.sleep(10);
        }
        // Then runs fifty rounds of main-thread work so the reply's handling takes place; a crash
        // there would fail the test.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one page request was made: the pull-up, and no retry.
        assertEquals(1, served.get());
    }
}
