/*
 * Checks that a news list page with list type 32 loads two reports once it is active, and that
 * tapping the error view after a failed load loads the list again. A local server answers the
 * requests; setUp resets the news clients and points the app's manual address at it. Both tests
 * open the page through openActivePage and wait through awaitTwoReports. That helper keeps
 * sleeping and draining the main looper until the reply has reached the adapter.
 */
package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import app.ui3.ResourceIds;
import news.service.NewsClients;
import standin.TafStandInServer;

/**
 * A news list page: once active it refreshes its list type from the news servant and shows the
 * banners and the news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommonListFragmentTest {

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

    /**
     * Attaches the page to a bare activity with its list type in the "news_type" argument, then
     * marks it active. Going by the class comment, being active is what starts the refresh, so the
     * argument has to be set before the page is added.
     */
    private NewsCommonListFragment openActivePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsCommonListFragment page = new NewsCommonListFragment();
        Bundle args = new Bundle();
        // List type 32 is the one the local server answers with no banners and two reports.
        args.putInt("news_type", 32);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        return page;
    }

    /** List type 32 has no banners and two reports. */
    private RecyclerView awaitTwoReports(NewsCommonListFragment page) throws Exception {
        UPPullToRefreshRecyclerView refreshView = page.getView().findViewById(R.id.up_news_pull_to_refresh_view);
        RecyclerView list = refreshView.getRefreshableView();
        // Polls for at most 1000 rounds of 10 ms (about ten seconds). The reply comes in while the
        // test thread sleeps, and idle() runs the main-thread work that puts it into the adapter.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // The refresh view must be showing once the data is in, not just holding the items.
        assertEquals(View.VISIBLE, refreshView.getVisibility());
        return list;
    }

    @Test
    public void activePageLoadsItsList() throws Exception {
        NewsCommonListFragment page = openActivePage();
        awaitTwoReports(page);
        // After a successful load the progress bar is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.up_news_progress_bar).getVisibility());
    }

    @Test
    public void aTapOnTheErrorViewLoadsTheListAgain() throws Exception {
        // The first load finds no server, so the error view shows.
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        NewsCommonListFragment page = openActivePage();
        // The click overlay sits directly inside the error view, so its parent is the view whose
        // visibility is watched.
        View overlay = page.getView().findViewById(ResourceIds.CLICK_OVERLAY);
        View errorView = (View) overlay.getParent();
        // Waits up to about ten seconds for the failed connection to be reported and the error
        // view to be shown.
        for (int i = 0; i < 1000 && errorView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, errorView.getVisibility());

        // The address goes back to the working server before the tap, so the retry can reach it.
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        overlay.performClick();
        awaitTwoReports(page);
    }
}
