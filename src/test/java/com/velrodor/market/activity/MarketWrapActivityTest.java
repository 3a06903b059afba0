package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.FixedColumnListFragment;
import app.fields.MarketIntents;
import app.market.RankListFragment;
import app.res.R;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import app.res.IdRes;
import app.ui3.BaseFragment;

/** The wrapper page that hosts one market list, opened the way the market pages open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketWrapActivityTest {

    private static MarketWrapActivity open(int business) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startWrap(from, business);
        // getNextStartedActivity hands back the intent startWrap recorded on the throwaway
        // activity.
        return Robolectric.buildActivity(MarketWrapActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The tender offer list shows the stand-in's offers (getYYData), each with its target and offer price; a tap opens the target. */
    @Test
    public void hostsTheListUnderItsNameAndClosesForAnUnknownOne() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketIntents.startWrap(from, MarketWrapActivity.BUSINESS_ZXZS);
            MarketWrapActivity activity = screens.start(MarketWrapActivity.class, shadowOf(from).getNextStartedActivity());
            Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.wrap_content);
            assertTrue(page instanceof FixedColumnListFragment);
            assertTrue(page.getView().findViewById(IdRes.fixed_column_view) instanceof UPFixedColumnView);
            // The title shown is the hosted fragment's page name for this activity.
            assertEquals(((BaseFragment) page).getPageNameFor(activity), ((TextView) activity.findViewById(IdRes.wrap_title)).getText().toString());
            screens.assertShows(activity, "|706001|");
            // The first offer's name, then its price, target, status (running), window and volume, in its row's auto-size cells.
            String cells = autoSizeTexts(activity.getWindow().getDecorView());
            assertTrue(cells, cells.startsWith("|浦发要约|") && cells.contains("|7.500|600000|pages value other|copies shelf: 20261201 20261230|5.00亿|"));
            // A tapped offer opens its target's stock page: 600000 in the target's market (1), not the offers' (47).
            java.util.ArrayList<View> row = new java.util.ArrayList<>();
            // Collects the views whose text contains the offer code; the first one found is the
            // one tapped.
            activity.getWindow().getDecorView().findViewsWithText(row, "706001", View.FIND_VIEWS_WITH_TEXT);
            StandInScreens.tap(activity, row.get(0));
            // The started stock page gets a list of StockData under "data", and its first entry is
            // the opened stock.
            app.market.data.StockData target = shadowOf(activity).getNextStartedActivity().<app.market.data.StockData>getParcelableArrayListExtra("data").get(0);
            assertEquals("1 600000", target.market + " " + target.code);
        }

        assertTrue(open(-1).isFinishing());
    }

    /**
     * Gathers only UPAutoSizeTextView texts, depth first, each prefixed by "|"; unlike
     * StandInScreens' own text reader it skips plain TextViews and ignores visibility.
     */
    private static String autoSizeTexts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof UPAutoSizeTextView) sb.append('|').append(((UPAutoSizeTextView) v).getText());
        // The loop condition tests instanceof on each pass, so for a leaf view it runs no
        // iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(autoSizeTexts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * The market pager's other channel (velrodor://catch/main?tab=period&type=other) opens the issue
     * list from its board grid; the list shows the stand-in's bid issues (getFXData, type 2 only),
     * each with its price range and share limits.
     */
    @Test
    public void otherChannelOpensTheIssueListWithTheBidIssues() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.Intent route = app.ui3.SchemeUrlHandler.buildIntent(context, "velrodor://catch/main?tab=period&type=other");
            assertEquals(com.velrodor.MainActivity.class.getName(), context.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            // MainActivity is kept under its controller so it can be ended explicitly once the
            // grid has been tapped.
            org.robolectric.android.controller.ActivityController<com.velrodor.MainActivity> main = Robolectric.buildActivity(com.velrodor.MainActivity.class, route).setup();
            ViewGroup grid = main.get().findViewById(IdRes.market_menu_bz_grid);
            // The grid's third child (index 2) opens the issue list.
            grid.getChildAt(2).performClick();
            android.content.Intent next = shadowOf(main.get()).getNextStartedActivity();
            // StandInScreens ends only the screens started through it, so the main screen is ended
            // here before the wrapper starts.
            main.pause().stop().destroy();
            MarketWrapActivity activity = screens.start(MarketWrapActivity.class, next);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.wrap_content) instanceof RankListFragment);
            assertEquals(activity.getString(R.string.un_market_rank_page_f5_name), ((TextView) activity.findViewById(IdRes.wrap_title)).getText().toString());
            // Both bid issue codes appear, adjacent and in this order.
            screens.assertShows(activity, "|889002|889003|");
            String cells = autoSizeTexts(activity.getWindow().getDecorView());
            // The absence of "科远增发" confirms that the non-bid issue is left out.
            assertTrue(cells, cells.contains("|华信竞价|") && cells.contains("|8.80-10.20|") && cells.contains("|1000-30.00万|") && !cells.contains("科远增发"));
        }
    }
}
