package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.market.StrategyListFragment;
import app.res.IdRes;
import res.R;

/** The dragon strategy lists, opened by the app's strategy link on the tab the link names, draw the rows of its pool. */
@RunWith(RobolectricTestRunner.class)
public class MarketDragonStrategyActivityTest {

    /** With the stand-in, a list's rows show each stock's price and change of the list's day (its last trade day, not today). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void listRowsShowEachStocksPriceAndChange() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openDragonStrategy(RuntimeEnvironment.getApplication(), "ltqd");
            MarketDragonStrategyActivity activity = screens.start(MarketDragonStrategyActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.market_strategy_content);
            RecyclerView rows = ((UPFixedColumnView<?>) list.getView().findViewById(IdRes.x8)).getListView();
            // 五粮液 (000858) at its last price and change of history.csv, in a row bound as the list binds it (the list holds each row it makes).
            standin.StockFile.Stock stock = screens.server().stocks.get(0, "000858");
            String expected = String.format(java.util.Locale.US, "%.2f|%+.2f%%", stock.price(), stock.chg());
            StandInScreens.waitFor(() -> rows.getAdapter().getItemCount() > 0);
            RecyclerView.Adapter adapter = rows.getAdapter();
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(0));
            StandInScreens.waitFor(() -> {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.onBindViewHolder(row, i);
                    if (expected.equals(cell(row.itemView, 2) + "|" + cell(row.itemView, 4))) return true;
                }
                return false;
            });
        }
    }

    private static String cell(View row, int column) {
        return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.W3)).getText();
    }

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
            StandInScreens.waitFor(() -> rows.isShown() && rows.getAdapter().getItemCount() > 0);
            assertEquals(rows.getAdapter().getItemCount(), StandInScreens.shownRows(activity, rows));
            assertTrue(tabHost.getHeight() > 0);

            activity.findViewById(R.id.market_strategy_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
