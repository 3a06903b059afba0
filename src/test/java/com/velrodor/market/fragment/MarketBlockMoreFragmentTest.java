/*
 * Hosts MarketBlockMoreFragment in a bare FragmentActivity while DeviceInfo points at a
 * TafStandInServer that setUp starts and tearDown stops. The list starts hidden.
 * setActiveState(true) begins the load, and the test idles the main looper until the loading view
 * leaves VISIBLE, then expects the list to be shown.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The full block list: once active it asks the quote server once, then the loading view gives way to the list. */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockMoreFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void activePageReplacesLoadingWithTheList() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketBlockMoreFragment page = new MarketBlockMoreFragment();
        // commitNow attaches the fragment synchronously, so getView() already returns its layout
        // on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        assertEquals(View.GONE, root.findViewById(R.id.up_market_block_list).getVisibility());

        page.setActiveState(true);
        View loading = root.findViewById(R.id.up_market_loading_view);
        // Polls for up to about ten seconds (1000 × 10 ms), idling the main looper so the server's
        // answer can swap the loading view for the list.
        for (int i = 0; i < 1000 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_block_list).getVisibility());
    }
}
