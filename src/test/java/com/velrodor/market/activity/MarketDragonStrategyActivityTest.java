package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.market.StrategyListFragment;
import app.res.IdRes;
import res.R;

/** The dragon strategy lists, opened by the app's strategy link on the tab the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketDragonStrategyActivityTest {

    @Test
    public void linkOpensTheListsOnItsTab() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openDragonStrategy(from, "lteb");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketDragonStrategyActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketDragonStrategyActivity activity = Robolectric.buildActivity(MarketDragonStrategyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentTabHost tabHost = activity.findViewById(R.id.market_strategy_tabhost);
        assertEquals(2, tabHost.getSelectTabIndex());
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.market_strategy_content);
        assertTrue(list instanceof StrategyListFragment);
        // No quote server here: the page shows its loading view or, once the request fails, its retry view.
        assertTrue(list.getView().findViewById(IdRes.y8).isShown() || list.getView().findViewById(IdRes.w8).isShown());

        activity.findViewById(R.id.market_strategy_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
