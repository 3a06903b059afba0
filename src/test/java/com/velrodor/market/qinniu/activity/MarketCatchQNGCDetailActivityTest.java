package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.res.IdRes;
import app.res.StringRes;
import market.trend.CatchFragment;
import app.common.AppRouter;
import app.taf.DeviceInfo;
import app.ui3.UserRelationManager;
import com.velrodor.market.activity.StandInScreens;
import standin.TafStandInServer;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchQNGCDetailActivityTest {

    /** The pool route's type picks the title and hosts the catch list; back closes. */
    @Test
    public void poolRouteTypeTitlesTheCatchListAndBackCloses() {
        AppRouter.openPool(RuntimeEnvironment.getApplication(), "smcd");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketCatchQNGCDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketCatchQNGCDetailActivity activity = Robolectric.buildActivity(MarketCatchQNGCDetailActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(StringRes.qngc_title_smcd), ((TextView) activity.findViewById(IdRes.title_text)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.qngc_detail_content) instanceof CatchFragment);

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The pool page's member button shows how many users joined through the signed-in user's invitation. */
    @Test
    public void poolRouteShowsTheUsersInviteCount() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        // The relation client outlives a test's application (and the server address it holds); start from none.
        java.lang.reflect.Field relation = UserRelationManager.class.getDeclaredField("sInstance");
        relation.setAccessible(true);
        relation.set(null, null);
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        AppRouter.openPool(RuntimeEnvironment.getApplication(), "cdjj");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketCatchQNGCDetailActivity activity = Robolectric.buildActivity(MarketCatchQNGCDetailActivity.class, intent).setup().get();
        TextView member = activity.findViewById(IdRes.member_button);
        String expected = activity.getString(StringRes.member_count, "3");
        for (int i = 0; i < 1000 && !expected.contentEquals(member.getText()); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        assertEquals(expected, member.getText().toString());
    }

    /** The smcd pool's rows show each pick's day. */
    @Test
    public void smcdRouteRowsShowTheirPickDay() throws Exception {
        AppRouter.openPool(RuntimeEnvironment.getApplication(), "smcd");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (StandInScreens screens = new StandInScreens()) {
            screens.assertShows(screens.start(MarketCatchQNGCDetailActivity.class, intent), "|000858|2026/12/15|五粮液|");
        }
    }

    /**
     * The pool link's rows: each pick of the kind (index_picks.csv) with its day, days held and rise since its day's close;
     * the marquee the picks that rose, with their days held and rise.
     */
    @Test
    public void poolRouteRowsShowEachPick() throws Exception {
        AppRouter.openPool(RuntimeEnvironment.getApplication(), "cdjj");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (StandInScreens screens = new StandInScreens()) {
            MarketCatchQNGCDetailActivity activity = screens.start(MarketCatchQNGCDetailActivity.class, intent);
            // The newest, picked on the last day, comes first with its chart open; its arrow folds the chart.
            screens.assertShows(activity, "|五粮液|000858|2026/12/15|Count: 0|0.00%|");
            activity.findViewById(IdRes.toggle_icon).performClick();
            screens.assertShows(activity, "|万科A|000002|2026/12/14|Count: 1|-3.23%|");
            screens.assertShows(activity, "|" + activity.getString(StringRes.mg_capital_record_item_tip, "五粮液", "2", "21.00") + "|");
        }
    }
}
