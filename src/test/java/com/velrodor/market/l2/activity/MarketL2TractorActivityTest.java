/*
 * Checks that MarketL2TractorActivity, started with a bare intent after DeviceInfo gets a
 * TafStandInServer's url, places a MarketL2TractorFragment in up_market_content_main whose list
 * shows the server's first row. The finally block stops the server even when an assertion fails.
 */
package com.velrodor.market.l2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velrodor.market.R;
import com.velrodor.market.l2.fragment.MarketL2TractorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketL2TractorActivityTest {

    /** Opened as the main page opens it for a Level-2 user, the list shows the servant's stocks. */
    @Test
    public void tractorListShowsTheServantsRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            Context context = RuntimeEnvironment.getApplication();
            MarketL2TractorActivity activity = Robolectric.buildActivity(MarketL2TractorActivity.class,
                    new Intent(context, MarketL2TractorActivity.class)).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // The fragment is found through its container id, so it must have been added into
            // up_market_content_main.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.up_market_content_main) instanceof MarketL2TractorFragment);
            // firstCode waits up to about ten seconds for the first row's code inside the
            // container's up_market_list_view.
            assertEquals("000858", L2ListRows.firstCode(activity.findViewById(R.id.up_market_content_main)));
        } finally {
            server.stop();
        }
    }
}
