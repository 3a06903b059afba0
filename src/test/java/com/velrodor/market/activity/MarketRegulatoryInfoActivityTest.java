/*
 * Robolectric tests of the regulatory info screen, each run against a fresh TafStandInServer.
 * setUp starts the server and points the app at it, and the alarm, news and market clients are
 * reset both before and after each test. open goes through AppRouter.openRegulatoryInfo, checks
 * that the started intent resolves to MarketRegulatoryInfoActivity and builds it; openedTab reads
 * which tab the host selected. names polls a list until it holds the wanted number of rows, then
 * binds each row and collects its non-empty texts. pull dispatches a synthetic drag down the
 * middle of a list, and pullDownReloads checks that the drag starts a refresh and waits for the
 * refresh to end.
 */
package com.velrodor.market.activity;

import static com.velrodor.market.activity.StandInScreens.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/**
 * The regulatory info screen, opened by its route (AppRouter.openRegulatoryInfo): its
 * supervision feed, its inquiry letters tab and the watch history its feed opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRegulatoryInfoActivityTest {

    /**
     * Shared by setUp, tearDown and the feed test, which stops it partway through to produce a
     * network error.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        db.AlarmClients.reset();
        news.service.NewsClients.reset();
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        db.AlarmClients.reset();
        news.service.NewsClients.reset();
        MarketClients.reset();
    }

    private static MarketRegulatoryInfoActivity open(String type) {
        // The route is opened from the application context, so the started intent is read from the
        // application's shadow, not from an activity's.
        AppRouter.openRegulatoryInfo(RuntimeEnvironment.getApplication(), type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Proves that the intent the route builds resolves, through the manifest, to this
        // activity.
        assertEquals(MarketRegulatoryInfoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MarketRegulatoryInfoActivity.class, intent).setup().get();
    }

    private static int openedTab(String type) {
        return ((UPFragmentTabHost) open(type).findViewById(IdRes.regulatory_tab_host)).getSelectTabIndex();
    }

    @Test
    public void typeParameterPicksTheTabAndUnknownFallsBackToFirst() {
        // "wxh" selects the second tab, "zdjx" the first, and an unknown type such as "nope" also
        // gets the first.
        assertEquals(1, openedTab("wxh"));
        assertEquals(0, openedTab("zdjx"));
        assertEquals(0, openedTab("nope"));
    }

    @Test
    public void feedListsWatchesAnomaliesAndLettersAndOpensTheWatchHistory() throws Exception {
        // With no type, the screen opens on its first tab, the feed.
        MarketRegulatoryInfoActivity activity = open(null);
        RecyclerView feed = activity.findViewById(IdRes.marketFeedList);
        // the two watches now, the two stocks that may come under watch, the two anomaly banners
        // (五粮液's three days reached 20%), the days 五粮液, 中芯国际 and 东方财富 met an anomaly rule, the end of the feed
        List<String> names = names(feed, 10, IdRes.announcement_name, IdRes.alert_item_name);
        assertEquals("[五粮液, 宁德时代, 贵州茅台, 五粮液, 五粮液, 宁德时代, 中芯国际, 东方财富, 五粮液]", names.toString());

        // Clicking the first row's history view starts MarketSuperviseHistoryActivity; it is built
        // from the intent that click recorded.
        bind(feed, 0).findViewById(IdRes.supervise_history).performClick();
        MarketSuperviseHistoryActivity history = Robolectric.buildActivity(MarketSuperviseHistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Four rows yield two names: only two of them carry an announcement_name with text.
        assertEquals("[万科A, 浦发银行]", names(history.findViewById(IdRes.recycler_view), 4, IdRes.announcement_name).toString());
        pullDownReloads(history, ((UPFragmentTabHost) history.findViewById(IdRes.supervise_history_tab_host)).getSelectFragment().getView(), IdRes.recycler_view);

        ((UPFragmentTabHost) activity.findViewById(IdRes.regulatory_tab_host)).setSelectTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[中国平安, 万科A, 招商银行]", names(activity.findViewById(IdRes.info_list_recycler), 4, IdRes.info_item_source).toString());
        View letters = ((UPFragmentTabHost) activity.findViewById(IdRes.regulatory_tab_host)).getSelectFragment().getView();
        pullDownReloads(activity, letters, IdRes.info_list_recycler);
        // the server gone, a pull shows the network error view in sight
        server.stop();
        // A bare pull is used here, not pullDownReloads, because the check is for the error view
        // rather than for the refresh ending.
        pull(activity, letters.findViewById(IdRes.info_list_recycler));
        StandInScreens.waitFor(() -> letters.findViewById(IdRes.info_list_empty).getVisibility() == View.VISIBLE);
        assertTrue(StandInScreens.shownRows(activity, (ViewGroup) letters.findViewById(IdRes.info_list_empty)) > 0);
    }

    /** A finger pulling down on the page's list, laid out on a phone-sized screen, refreshes the page until its list has reloaded. */
    private static void pullDownReloads(Activity activity, View page, int list) {
        UPPullToRefreshBase<?> refresh = page.findViewById(IdRes.refresh_layout);
        pull(activity, page.findViewById(list));
        // Checked right after the touch events, so the refresh must have started while the drag
        // was being dispatched.
        assertTrue(refresh.isRefreshing());
        StandInScreens.waitFor(() -> !refresh.isRefreshing());
    }

    private static void pull(Activity activity, RecyclerView list) {
        // The list must show rows so that the touch events land on it and not on an empty area.
        assertTrue(StandInScreens.shownRows(activity, list) > 0);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Centre of the list in window coordinates: a list at (0, 200) sized 1080×1600 gives x =
        // 540, y = 1000.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 70 px lower and 10 ms later, give a steady drag that ends 700 px down at
        // 100 ms; the up event at 120 ms keeps that offset.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + 70 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 700, 0));
    }

    /** The names the rows show, once the list holds count rows. */
    private static List<String> names(RecyclerView list, int count, int... ids) throws InterruptedException {
        // Sleeps in real time and idles the looper on each of up to 1000 tries, about ten seconds,
        // so that replies handed back to the main thread get bound.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact match: a list that holds more rows than expected fails too.
        assertEquals(count, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = bind(list, i);
            for (int id : ids) {
                TextView name = row.findViewById(id);
                // A row lacking the id gives null and an empty text is skipped, so a row adds
                // zero, one or several names.
                if (name != null && name.getText().length() > 0) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}
