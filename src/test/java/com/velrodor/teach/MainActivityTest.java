package com.velrodor.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.velrodor.market.MarketMainFragment;
import com.velrodor.teach.widget.TeachTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui3.SchemeUrlHandler;

/** The watchlist link (openurl ZXG, the market tab route) opens the main screen on its market tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void marketRouteOpensTheMarketTab() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = SchemeUrlHandler.buildIntent(app, "openurl://?fun=ZXG");
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TeachTabHost tabs = controller.get().findViewById(R.id.main_tab);
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(tabs.getCurrentFragment() instanceof MarketMainFragment);
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
