/*
 * Covers two views. MarketLbMakeMoneyPlotView is given board sections directly, and its children's
 * names are read in order before and after an expand tap. MarketLbMakeMoneyView is pointed at a
 * server that is stopped straight away, so its first load fails and it must show the load-error
 * empty state. tearDown resets MarketClients, because the second test leaves them tied to that
 * dead address.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import model2.StockData;
import res.ViewIds;
import standin.TafStandInServer;

/** The LB make-money card: board groups highest first, collapsed to their first stock; a failed first load shows the error. */
@RunWith(RobolectricTestRunner.class)
public class MarketLbMakeMoneyViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    /**
     * Every stock shares the same market and code, so only the name tells the rows apart.
     */
    private static StockData.Shape stock(String name) {
        StockData.Shape s = new StockData.Shape();
        s.market = 1;
        s.code = "600000";
        s.name = name;
        return s;
    }

    /**
     * Reads the tv_name text of each direct child of the plot, in child order.
     */
    private static List<String> names(MarketLbMakeMoneyPlotView plot) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < plot.getChildCount(); i++) {
            names.add(((TextView) plot.getChildAt(i).findViewById(ViewIds.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void groupsShowHighestBoardFirstAndExpandOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketLbMakeMoneyPlotView plot = new MarketLbMakeMoneyPlotView(activity, null);
        activity.setContentView(plot);

        SparseArray<List<StockData.Shape>> sections = new SparseArray<>();
        sections.put(1, Arrays.asList(stock("A"), stock("B")));
        sections.put(3, Arrays.asList(stock("C")));
        plot.setData(sections);
        // Key 3 comes before key 1, so C leads; the section under key 1 is collapsed to its first
        // stock, A.
        assertEquals(Arrays.asList("C", "A"), names(plot));
        // The group under key 3 holds a single stock, so it has no expand icon to show.
        assertEquals(View.GONE, plot.getChildAt(0).findViewById(ViewIds.iv_expand).getVisibility());

        // Expanding A's group, which holds two stocks, inserts B right after A.
        plot.getChildAt(1).findViewById(ViewIds.iv_expand).performClick();
        assertEquals(Arrays.asList("C", "A", "B"), names(plot));
    }

    @Test
    public void failedFirstLoadShowsTheError() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The address is set and the clients are reset before the server stops, so the view's
            // request goes to an address that no longer answers.
            DeviceInfo.setManualAddress(activity, server.url());
            MarketClients.reset();
            server.stop();
            MarketLbMakeMoneyView view = new MarketLbMakeMoneyView(activity, null);
            activity.setContentView(view);
            view.setLifeCycle(() -> true);
            view.onAttach();

            View empty = view.findViewById(ViewIds.ll_empty);
            // Polls for about ten seconds, running main-looper work after each sleep, until the
            // empty view becomes visible.
            for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(activity.getString(res.StringIds.hb_ui_text_load_error),
                    ((TextView) view.findViewById(ViewIds.hb_ui_text_empty_msg)).getText().toString());
            // When the error shows, the content area stays hidden.
            assertEquals(View.GONE, view.findViewById(ViewIds.ll_content).getVisibility());
        } finally {
            // This stops the server if the test failed before the earlier stop.
            server.stop();
        }
    }
}
