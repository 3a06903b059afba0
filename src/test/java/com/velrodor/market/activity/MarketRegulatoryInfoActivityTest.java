package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

/** The regulatory info screen, opened by its route (AppRouter.openRegulatoryInfo). */
@RunWith(RobolectricTestRunner.class)
public class MarketRegulatoryInfoActivityTest {

    private static MarketRegulatoryInfoActivity activity;

    private static int openedTab(String type) throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        AppRouter.openRegulatoryInfo(RuntimeEnvironment.getApplication(), type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketRegulatoryInfoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        activity = Robolectric.buildActivity(MarketRegulatoryInfoActivity.class, intent).setup().get();
        return ((UPFragmentTabHost) activity.findViewById(IdRes.regulatory_tab_host)).getSelectTabIndex();
    }

    @Test
    public void typeParameterPicksTheTabAndUnknownFallsBackToFirst() throws Exception {
        assertEquals(1, openedTab("wxh"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.regulatory_tab_content) instanceof app.market.InfoListFragment);
        android.view.View empty = activity.getSupportFragmentManager().findFragmentById(IdRes.regulatory_tab_content).getView().findViewById(IdRes.info_list_empty);
        for (int i = 0; i < 500 && !empty.isShown(); i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(empty.isShown());
        assertEquals(0, openedTab("zdjx"));
        assertEquals(0, openedTab("nope"));
    }
}
