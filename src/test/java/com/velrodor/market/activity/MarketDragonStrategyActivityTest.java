package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.market.StrategyListFragment;
import app.res.IdRes;
import res.R;

/** The dragon strategy lists, opened by the app's strategy link on the tab the link names, draw the rows of its pool. */
@RunWith(RobolectricTestRunner.class)
public class MarketDragonStrategyActivityTest {

    @Test
    public void linkOpensTheListsOnItsTab() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openDragonStrategy(from, "lteb");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketDragonStrategyActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketDragonStrategyActivity activity = screens.start(MarketDragonStrategyActivity.class, intent);
            UPFragmentTabHost tabHost = activity.findViewById(R.id.market_strategy_tabhost);
            assertEquals(2, tabHost.getSelectTabIndex());
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.market_strategy_content);
            assertTrue(list instanceof StrategyListFragment);
            // On a phone-sized screen the tabs and every row of the tab's pool are drawn under the date.
            RecyclerView rows = ((UPFixedColumnView<?>) list.getView().findViewById(IdRes.x8)).getListView();
            StandInScreens.waitFor(() -> rows.getAdapter().getItemCount() > 0);
            assertEquals(rows.getAdapter().getItemCount(), StandInScreens.shownRows(activity, rows));
            assertTrue(tabHost.getHeight() > 0);

            activity.findViewById(R.id.market_strategy_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
