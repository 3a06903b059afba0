package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;

import static org.robolectric.Shadows.shadowOf;

/** The pool screen hands its tab and date to the history screen and closes on its close button. */
@RunWith(RobolectricTestRunner.class)
public class MarketTJUnitPoolActivityTest {

    @Test
    public void historyButtonOpensHistoryWithTabAndDate() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolActivity.class);
        MarketTJUnitPoolActivity activity = Robolectric.buildActivity(MarketTJUnitPoolActivity.class, intent).setup().get();
        activity.findViewById(IdRes.stock_pool_history_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketTJUnitPoolHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("index", -1));
        assertTrue(next.hasExtra("date"));
        activity.findViewById(IdRes.stock_pool_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
