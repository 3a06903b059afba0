package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchXSZJActivityTest {

    /** The first page is asked for on first show; with no rank answered, the empty view replaces the spinner. */
    @Test
    public void firstShowLoadsAndEndsTheSpinner() {
        Context context = RuntimeEnvironment.getApplication();
        MarketCatchXSZJActivity activity = Robolectric.buildActivity(MarketCatchXSZJActivity.class,
                new Intent(context, MarketCatchXSZJActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(IdRes.catchXszjLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.catchXszjEmpty).getVisibility());

        // Sharing with an empty list does nothing; back closes the screen.
        activity.findViewById(IdRes.catchXszjShare).performClick();
        activity.findViewById(IdRes.catchXszjBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
