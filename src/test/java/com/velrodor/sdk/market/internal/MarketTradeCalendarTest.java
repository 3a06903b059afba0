package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/**
 * The market service starts its data services when first used: the trade calendar they load from
 * the stand-in server steps over the weekend.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTradeCalendarTest {

    @Test
    public void calendarLoadedAtStartStepsOverTheWeekend() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            DeviceInfo.setManualAddress(context, server.url());
            MarketClients.reset();
            MarketService.getCacheRemaining(context, 0);
            for (int i = 0; i < 500 && MarketService.getNextTradeDay(20261211, 0) == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(20261214, MarketService.getNextTradeDay(20261211, 0));
            assertEquals(20261211, MarketService.getPrevTradeDay(20261214, 0));
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }
}
