package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.common.AppRouter;

/** The thunder lists open on the kind their link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketThunderExplosionActivityTest {

    @Test
    public void linkOpensTheNamedKind() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        AppRouter.openRiskAlarm(RuntimeEnvironment.getApplication(), "sjbl");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketThunderExplosionActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketThunderExplosionActivity activity = Robolectric.buildActivity(MarketThunderExplosionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentTabHost tabHost = activity.findViewById(IdRes.thunder_explosion_tab_host);
        assertEquals(3, tabHost.getSelectTabIndex());

        activity.findViewById(IdRes.thunder_explosion_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
