package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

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
import app.res.IdRes;
import app.market.theme.SearchDialog;
import app.theme.ThemeTreeCache;

/**
 * The theme ranking, opened by the app's theme-rank link; without a theme code it closes at once. Its search finds
 * the themes of the theme tree, which the app asks for (getTSDataNewTheme) the first time the tree is read; a
 * keyword no theme holds shows the empty state, and clear resets it.
 */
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

    @Test
    public void searchFindsAThemeOfTheTreeByCode() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeRank(from, "9999920003", "白酒", 0);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRankActivity activity = screens.start(MarketThemeRankActivity.class, shadowOf(from).getNextStartedActivity());
            activity.findViewById(Ids.rank_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View search = ((SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("theme_rank_search")).getView();
            EditText input = search.findViewById(IdRes.theme_search_input);
            RecyclerView results = search.findViewById(IdRes.theme_search_result_list);

            // the first keyword reads the tree, which the app then asks for
            input.setText("9");
            StandInScreens.waitFor(() -> ThemeTreeCache.fetchNodeList(activity) != null);
            // 银行 of themes.csv, by its code
            input.setText("9999920001");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            StandInScreens.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);

            input.setText("zzz");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            StandInScreens.waitFor(() -> search.findViewById(IdRes.theme_search_empty_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, results.getVisibility());
            search.findViewById(IdRes.theme_search_clear).performClick();
            assertTrue(input.getText().toString().isEmpty());
            assertEquals(View.GONE, search.findViewById(IdRes.theme_search_clear).getVisibility());
        }
    }
}
