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
import app.taf.DeviceInfo;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import org.robolectric.android.controller.ActivityController;
import standin.TafStandInServer;
import app.common.AppRouter;

/** The thunder lists open on the kind their link names; all kinds list the stocks with risk warnings. */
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

    /** Its first tab, all kinds, lists the stand-in's stocks with risk warnings (risks.csv). */
    @Test
    public void allKindsTabListsTheStocksWithWarnings() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MarketThunderExplosionActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            AppRouter.openRiskAlarm(RuntimeEnvironment.getApplication(), null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketThunderExplosionActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            controller = Robolectric.buildActivity(MarketThunderExplosionActivity.class, intent).setup();
            UPFixedColumnView<?> table = null;
            for (int i = 0; i < 1000 && (table == null || table.getItemCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                table = controller.get().findViewById(IdRes.listFixedColumn);
            }
            // 万科A and 恒瑞医药 carry warnings.
            assertEquals(2, table.getItemCount());
        } finally {
            if (controller != null) controller.pause().stop().destroy();
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
        }
    }
}
