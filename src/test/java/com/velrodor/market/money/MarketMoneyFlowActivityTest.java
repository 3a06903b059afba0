package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;

import app.market.StockRankFragment;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

import app.common.AppRouter;
import app.res.IdRes;

/**
 * The fund-flow route opens the money-flow screen on the asked tab; the plate tabs offer the
 * plate filter, which opens the plate picker; the industry tab lists the industry blocks' flows.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowActivityTest {

    @Test
    public void routeOpensAskedTabAndFilterOpensPlatePicker() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openFundFlow(app, "industry");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketMoneyFlowActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketMoneyFlowActivity activity = Robolectric.buildActivity(MarketMoneyFlowActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(IdRes.market_money_vp);
        assertEquals(2, pager.getCurrentItem());
        View filter = activity.findViewById(IdRes.title_right);
        assertEquals(View.VISIBLE, filter.getVisibility());

        filter.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketMoneyFlowBlockActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("industry", picker.getStringExtra("type"));

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void industryTabListsTheIndustryBlocks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            AppRouter.openFundFlow(app, "industry");
            MarketMoneyFlowActivity activity = Robolectric.buildActivity(MarketMoneyFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ViewPager pager = activity.findViewById(IdRes.market_money_vp);
            StockRankFragment industry = (StockRankFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
            UPFixedColumnView<?> rows = null;
            for (int i = 0; i < 1000 && (rows == null || rows.getItemCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows = industry.getView() != null ? industry.getView().findViewById(IdRes.Bn) : null;
            }
            assertEquals(2, rows.getItemCount());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }
}
