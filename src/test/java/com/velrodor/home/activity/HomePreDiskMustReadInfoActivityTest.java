/*
 * Each test starts a local TafStandInServer and points the device's manual address at it, so the
 * screen's brief requests go to it. The server is stopped after each test. The test reaches the
 * screen by the app's own route and polls the list adapter on the main looper until the newest
 * brief has its insight. It then checks the list contents and the progress bar, taps the first
 * stock chip, and reads the intent that tap started.
 */
package com.velrodor.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppRouter;
import app.market.data.StockData;
import app.taf.DeviceInfo;
import briefs.BriefResult;
import com.velrodor.market.activity.StandInScreens;
import home.feed.PreDiskListAdapter;
import standin.TafStandInServer;

/**
 * The pre-market must-read screen, opened as the home's brief card opens it: on opening it loads the
 * first page of briefs from the brief servant, newest first, and opens the newest one with its sections,
 * insight and stocks (贵州茅台 -1.49%).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePreDiskMustReadInfoActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the market clients' shared state before the address is set, so each test starts
        // from the same state.
        MarketClients.reset();
        server = TafStandInServer.start();
        // Must follow start(), since the server's URL exists only once it runs.
        DeviceInfo.setManualAddress(context, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheBriefsAndOpensTheNewest() throws Exception {
        AppRouter.openPreDiskMustRead(context);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving the routed intent through the package manager checks that the route targets
        // this activity, rather than building the activity directly.
        assertEquals(HomePreDiskMustReadInfoActivity.class.getName(), context.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        HomePreDiskMustReadInfoActivity activity = Robolectric.buildActivity(HomePreDiskMustReadInfoActivity.class, route).setup().get();
        RecyclerView list = ((UPPullToRefreshRecyclerView) activity.findViewById(R.id.home_pre_disk_must_read_info_refresh_view)).getRefreshableView();
        PreDiskListAdapter adapter = (PreDiskListAdapter) list.getAdapter();
        // Polls at most 200 times at 50 ms, about 10 seconds. Each round sleeps, then idles the
        // main looper so results delivered to it get processed. The loop ends only once the first
        // item exists and also has its insight.
        for (int i = 0; i < 200 && (adapter.getItemCount() == 0 || adapter.getItem(0).getInsight() == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Two briefs on the first page, with the newest at index 0 as its content id shows.
        assertEquals(2, adapter.getItemCount());
        BriefResult.BriefDetail newest = adapter.getItem(0);
        assertEquals("pmb-20261215", newest.getContentId());
        assertEquals("消费复苏延续", newest.getTitles().get(0));
        assertTrue(newest.getInsight().startsWith("消费数据回暖"));
        assertEquals("要闻", newest.getContent().get(0).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.home_pre_disk_must_read_info_progress_bar).getVisibility());
        // Idled again so the list can lay out its rows before its children are read.
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildCount() > 0);
        // Its stock's change, as a percent.
        StandInScreens.waitFor(() -> "贵州茅台".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_name)).getText())
                && "-1.49%".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_ratio)).getText()));
        // A finger on the stock's chip opens its page.
        StandInScreens.tap(activity, (View) list.getChildAt(0).findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_name).getParent());
        // The chip tap starts the stock screen. Its "data" extra holds a StockData list whose
        // first code is checked.
        Intent stock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<StockData> stocks = stock.getParcelableArrayListExtra("data");
        assertEquals("600519", stocks.get(0).code);
    }
}
