package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.res.IdRes;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import market.trend.StockListFragment2;
import market.trend.StockListFragment3;
import res.R;

/** The record list, opened by the app's record link: a zjb type shows the record board, a his type the history list. */
@RunWith(RobolectricTestRunner.class)
public class MarketRecordListActivityTest {

    private static Intent link(FragmentActivity from, String type) {
        AppRouter.openMarketRecord(from, type);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketRecordListActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /**
     * The stand-in's picks (ic_index getIndexByDateNew, index_picks.csv): the hhb record board's (kind 48) 五粮液, picked on
     * 20261211 at 149.27, held 2 days and up 21.00% to 180.62 (times picked: not in the reply); the hhb history's (kind 49)
     * 平安银行, picked on 20261209 at 10.97, up 7.47%.
     */
    @Test
    public void typeChoosesTheListAndItsTitle() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try (StandInScreens screens = new StandInScreens()) {
            MarketRecordListActivity board = screens.start(MarketRecordListActivity.class, link(from, "hhbzjb"));
            assertTrue(board.getSupportFragmentManager().findFragmentById(R.id.market_record_list_content) instanceof StockListFragment3);
            assertTrue(((TextView) board.findViewById(R.id.market_record_list_title)).getText().toString().endsWith("战绩榜"));
            RecyclerView boardRows = ((UPFixedColumnView<?>) board.findViewById(IdRes.rank_fixed_column_view)).getListView();
            StandInScreens.waitFor(() -> StandInScreens.row(boardRows, "000858").equals("|五粮液|000858|-|2|+21.00%|"));

            MarketRecordListActivity history = screens.start(MarketRecordListActivity.class, link(from, "hhbhis"));
            assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.market_record_list_content) instanceof StockListFragment2);
            RecyclerView historyRows = ((UPFixedColumnView<?>) history.findViewById(IdRes.columnView)).getListView();
            StandInScreens.waitFor(() -> StandInScreens.row(historyRows, "000001").endsWith("|+7.47%|"));
            history.findViewById(R.id.market_record_list_back).performClick();
            assertTrue(history.isFinishing());
        }
    }

    /**
     * The main operate board (the main operate page's flipper link; getPool's five picks of kind 87) draws each row's name cell at a
     * width, with its days held and change since the pick: 五粮液, picked on 20261208 at 146.13, held 5 days and up 23.60% to 180.62
     * (times picked: not in the reply).
     */
    @Test
    public void mainOperateBoardDrawsItsRows() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try (StandInScreens screens = new StandInScreens()) {
            MarketRecordListActivity board = screens.start(MarketRecordListActivity.class, link(from, "zlcpzjb"));
            screens.assertShows(board, "|300750|");
            RecyclerView rows = ((UPFixedColumnView<?>) board.findViewById(IdRes.rank_fixed_column_view)).getListView();
            StandInScreens.waitFor(() -> StandInScreens.row(rows, "000858").equals("|五粮液|000858|-|5|+23.60%|"));
            assertEquals(5, StandInScreens.shownRows(board, rows));
            for (int i = 0; i < 5; i++) {
                assertTrue(rows.getChildAt(i).findViewById(IdRes.nameText).getWidth() > 0);
            }
        }
    }
}
