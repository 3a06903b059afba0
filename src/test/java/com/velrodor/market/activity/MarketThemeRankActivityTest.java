package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.AppRouter;
import app.market.MarketRankFragment;
import app.res.Ids;
import app.res.R;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

/** The theme ranking, opened by the app's theme-rank link; without a theme code it closes at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketThemeRankActivityTest {

    /** The last day of the stand-in's 白酒 theme: its members' mean change, first of its level; the days' ranks a row each. */
    @Test
    public void linkOpensTheRankingOfItsTheme() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeRank(from, "9999920003", "白酒", 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketThemeRankActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRankActivity activity = screens.start(MarketThemeRankActivity.class, intent);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.rank_fragment) instanceof MarketRankFragment);
            screens.assertShows(activity, "|+4.25%|rank title change|2026-12-15|1|驱动事件:白酒龙头放量 提价预期升温|");
            // A row a day of the theme's ranks.
            assertEquals(6, StandInScreens.shownRows(activity, ((UPFixedColumnView<?>) activity.findViewById(R.id.list)).getListView()));
            activity.findViewById(Ids.rank_back).performClick();
            assertTrue(activity.isFinishing());
        }

        // Opened on the rise ratio column (79, as the theme rank dialog opens it): half of 白酒's members rose.
        AppRouter.openThemeRankColumn(from, "9999920003", "白酒", 0, 79);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRankActivity activity = screens.start(MarketThemeRankActivity.class, shadowOf(from).getNextStartedActivity());
            screens.assertShows(activity, "|50.00%|column amount|2026-12-15|");
        }

        Intent noCode = new Intent(from, MarketThemeRankActivity.class);
        assertTrue(Robolectric.buildActivity(MarketThemeRankActivity.class, noCode).setup().get().isFinishing());
    }
}
