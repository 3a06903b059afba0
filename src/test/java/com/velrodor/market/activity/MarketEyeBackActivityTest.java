package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.res.IdRes;

/** The eye screen, opened by the debug screen's link, draws the five rows of its rise-speed card and of its pool card's first tab, one under another in its scroll; it closes from its title bar. */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackActivityTest {

    @Test
    public void linkShowsEachCardsRows() throws Exception {
        AppRouter.openEyeback(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketEyeBackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        try (StandInScreens screens = new StandInScreens()) {
            MarketEyeBackActivity activity = screens.start(MarketEyeBackActivity.class, intent);
            UPFixedColumnView2<?> speed = activity.findViewById(IdRes.speed_table);
            UPFixedColumnView2<?> pool = activity.findViewById(R.id.infoflow).findViewById(IdRes.column_view);
            StandInScreens.waitFor(() -> speed.getItemCount() == 5 && pool.getItemCount() == 5);
            assertEquals(5, StandInScreens.shownRows(activity, speed.getListView()));
            assertEquals(5, StandInScreens.shownRows(activity, pool.getListView()));

            activity.findViewById(R.id.title_bar_right).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** Its first card, the short elf, shows the stand-in's last two large orders (ticks.csv), each with its time, stock, kind and lots. */
    @Test
    public void shortElfCardShowsLastOrders() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketEyeBackActivity activity = screens.start(MarketEyeBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketEyeBackActivity.class));
            screens.assertShows(activity, "09:31:01|平安银行|category name 1|380手|09:31:02|贵州茅台|category name 0|85手|");
        }
    }
}
