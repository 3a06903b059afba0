package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.res.ConfigCache;
import app.res.IdRes;

/**
 * The mood chart's landscape screen, opened as the mood view's land button opens it (that view has loaded the
 * shared tab index by then).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoodLandActivityTest {

    @Test
    public void opensAndItsBackButtonCloses() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        ConfigCache.tabIndexLive.getValue();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMoodLandActivity.class);
        MarketMoodLandActivity activity = Robolectric.buildActivity(MarketMoodLandActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(IdRes.moodSelectView).isShown());

        activity.findViewById(IdRes.moodLandBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
