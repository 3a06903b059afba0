package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import app.common.AppRouter;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.taf.protocol.SpecialTheme.HXSDataReq;
import app.res.IdRes;
import app.res.StringRes;
import market.trend.ClueFragment;
import standin.TafStandInServer;
import user.UserManager;

/** The clue cards' "more" link (marketinfo/main) opens the full-screen clue page: the clue list fills the screen, a row a clue, and the close button leaves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTZXSActivityTest {

    /** The stand-in's clues, newest first. */
    @Test
    public void moreLinkShowsTheCluesAndClosesOnClose() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Context app = RuntimeEnvironment.getApplication();
            AppRouter.openMarketInfo(app);
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketTZXSActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, intent);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(IdRes.market_tz_xs_content);
            assertTrue(shown instanceof ClueFragment);
            assertNotNull(shown.getView());
            screens.assertShows(activity, "白酒龙头连续涨停");
            // A clue's related stocks are rows under it.
            RecyclerView list = activity.findViewById(IdRes.clue_list);
            StandInScreens.waitFor(() -> list.getChildCount() > 0);
            ViewGroup related = list.getChildAt(0).findViewById(IdRes.clue_stock_list);
            assertEquals(View.VISIBLE, related.getVisibility());
            assertEquals("贵州茅台", String.valueOf(((UPAutoSizeTextView) related.getChildAt(0).findViewById(IdRes.stock_name)).getText()));
            // Each of the stand-in's three clues is a row on the screen.
            assertEquals(3, StandInScreens.shownRows(activity, activity.findViewById(IdRes.clue_list)));
            activity.findViewById(IdRes.market_tz_xs_close).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * A clue row laid out after the first quotes is quoted too: the window first holds two clues; grown to a phone's
     * 1080x1920 it lays out the third (锂电池订单饱满, 宁德时代's -3.97%).
     */
    @Test
    public void aClueLaidOutLaterIsQuoted() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Context app = RuntimeEnvironment.getApplication();
            AppRouter.openMarketInfo(app);
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            RecyclerView list = activity.findViewById(IdRes.clue_list);
            StandInScreens.waitFor(() -> list.getChildCount() >= 2 && "+2.08%".equals(change(list, 1)));
            ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w1080dp-h1920dp");
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
            StandInScreens.waitFor(() -> list.getChildCount() == 3 && "-3.97%".equals(change(list, 2)));
        }
    }

    /** A clue's share hands the clue on with its cover picture; with no share client here, the toast says so. */
    @Test
    public void aClueIsShared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            UserManager.login(app, "13800005555", "secret", null);
            AppRouter.openMarketInfo(app);
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            RecyclerView list = activity.findViewById(IdRes.clue_list);
            StandInScreens.waitFor(() -> list.getChildCount() > 0);
            list.getChildAt(0).findViewById(IdRes.clue_share).performClick();
            assertEquals(app.getString(StringRes.share_app_not_installed), ShadowToast.getTextOfLatestToast());
        } finally {
            UserManager.logout(app, null);
        }
    }

    /** A pull down asks for the first page again, in place of the clues shown; a pull up asks for the page after the three shown and says there are no more. */
    @Test
    public void aPullDownReloadsTheFirstPageAndAPullUpAsksForTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            List<Long> starts = new CopyOnWriteArrayList<>();
            TafStandInServer.Function clues = screens.server().function("getXSData");
            screens.server().register("getXSData", (request, response) -> {
                starts.add(request.get("stReq", new HXSDataReq()).uiStart);
                clues.call(request, response);
            });
            AppRouter.openMarketInfo(app);
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ClueFragment page = (ClueFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.market_tz_xs_content);
            RecyclerView list = activity.findViewById(IdRes.clue_list);
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 3);
            page.onPullDownToRefresh(null);
            StandInScreens.waitFor(() -> starts.size() == 2);
            page.onPullUpToRefresh(null);
            StandInScreens.waitFor(() -> app.getString(StringRes.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(Arrays.asList(0L, 0L, 3L), starts);
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }

    private static String change(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(IdRes.clue_change)).getText().toString();
    }
}
