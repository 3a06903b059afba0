package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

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
            // the last Friday and the Monday after it: the service asks for the days around today
            Calendar day = Calendar.getInstance();
            while (day.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
                day.add(Calendar.DATE, -1);
            }
            int friday = date(day);
            day.add(Calendar.DATE, 3);
            int monday = date(day);
            for (int i = 0; i < 1000 && MarketService.getNextTradeDay(friday, 0) == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(monday, MarketService.getNextTradeDay(friday, 0));
            assertEquals(friday, MarketService.getPrevTradeDay(monday, 0));
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    private static int date(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }
}
