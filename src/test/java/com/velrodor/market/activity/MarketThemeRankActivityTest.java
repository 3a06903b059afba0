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

import app.common.AppRouter;
import app.market.MarketRankFragment;
import app.res.Ids;

/** The theme ranking, opened by the app's theme-rank link; without a theme code it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeRankActivityTest {

    @Test
    public void linkOpensTheRankingOfItsTheme() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeRank(from, "BK0815", "Robots", 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketThemeRankActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketThemeRankActivity activity = Robolectric.buildActivity(MarketThemeRankActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.rank_fragment) instanceof MarketRankFragment);
        activity.findViewById(Ids.rank_back).performClick();
        assertTrue(activity.isFinishing());

        Intent noCode = new Intent(from, MarketThemeRankActivity.class);
        assertTrue(Robolectric.buildActivity(MarketThemeRankActivity.class, noCode).setup().get().isFinishing());
    }
}
