package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velrodor.MainActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import standin.TafStandInServer;

/**
 * The mood chart's landscape screen, opened as the program opens it: the home icon's market link shows the market
 * tab's A-share page, whose market-status card's XXT page holds the land button.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoodLandActivityTest {

    @Test
    public void opensFromTheMarketStatusCardAndItsBackButtonCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            MarketClients.reset();
            DeviceInfo.setManualAddress(app, server.url());
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View card = main.get().findViewById(IdRes.ipo_layout);
            card.findViewById(IdRes.market_sczqt_tab_xxt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the screen started on its own (the upgrade offer) is not this test's
            }
            card.findViewById(IdRes.landButton).performClick();
            Intent land = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(MarketMoodLandActivity.class.getName(), land.getComponent().getClassName());

            MarketMoodLandActivity activity = Robolectric.buildActivity(MarketMoodLandActivity.class, land).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(IdRes.moodSelectView).isShown());
            activity.findViewById(IdRes.moodLandBack).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            if (main != null) {
                main.get().finish();
                main.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
