/*
 * Checks paging on MarketCatchTrendAdjustActivity's list. The first test points at no server, so
 * no batch arrives and the adapter stays empty. The second registers a getStockAdjustment handler
 * that records each request's uiStartPos and fails every request with an IOException. It then
 * drives pull-ups to show a failed page does not move the start forward.
 */
package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.taf.protocol.HQSys.StockAdjustmentReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchTrendAdjustActivityTest {

    /** With no batches answered the list stays empty; back closes the screen. */
    @Test
    public void unansweredPageLeavesTheListEmptyAndBackCloses() {
        Context context = RuntimeEnvironment.getApplication();
        // The adjust type is given, but nothing answers the request.
        Intent intent = new Intent(context, MarketCatchTrendAdjustActivity.class).putExtra("adjust_type", 58);
        MarketCatchTrendAdjustActivity activity = Robolectric.buildActivity(MarketCatchTrendAdjustActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        UPPullToRefreshRecyclerView list = activity.findViewById(IdRes.catchTrendAdjustList);
        // The adapter count is read from the pull-to-refresh wrapper's inner view; zero means no
        // row was ever added.
        assertEquals(0, list.getRefreshableView().getAdapter().getItemCount());

        activity.findViewById(IdRes.catchTrendAdjustBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A pull-up whose page fails is asked again from the same start by the next pull-up. */
    @Test
    public void failedPullUpIsAskedAgainByTheNextPullUp() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            // The list is shared between the server handler and the polling test code, hence the
            // copy-on-write list.
            List<Long> starts = new CopyOnWriteArrayList<>();
            server.register("getStockAdjustment", (request, response) -> {
                starts.add(request.get("stReq", new StockAdjustmentReq()).uiStartPos);
                throw new java.io.IOException("no network");
            });
            // Built without an intent; the first request comes from setup itself.
            MarketCatchTrendAdjustActivity activity = Robolectric.buildActivity(MarketCatchTrendAdjustActivity.class).setup().get();
            UPPullToRefreshRecyclerView list = activity.findViewById(IdRes.catchTrendAdjustList);
            // Round 1 is setup's own load, and rounds 2 and 3 are explicit pull-ups.
            for (int n = 1; n <= 3; n++) {
                if (n > 1) {
                    activity.onPullUpToRefresh(list);
                }
                final int asked = n;
                // Waits until the n-th request has reached the handler.
                StandInScreens.waitFor(() -> starts.size() >= asked);
                // About half a second of looper idling lets the failure reach the activity before
                // the next pull-up.
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(10);
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // The first load asks from 0 and the first pull-up from 20. After that pull-up fails,
            // the next one asks from 20 again instead of moving on to 40.
            assertEquals(Arrays.asList(0L, 20L, 20L), starts);
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }
}
