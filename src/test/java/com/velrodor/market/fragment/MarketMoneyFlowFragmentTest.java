/*
 * Robolectric tests of the watchlist money-flow page. The first clears the watchlist through
 * GroupManager, adds the fragment to a bare activity and checks which view is visible right after
 * setActiveState(true). The second starts TafStandInServer, points DeviceInfo at it, adds two
 * stocks with addOptional and opens the market tab of MainActivity. It then polls until the first
 * row's name is filled; its finally block stops everything and deletes the watchlist stocks again.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import app.user.GroupManager;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.widget.TeachTabHost;
import standin.TafStandInServer;

/**
 * The watchlist money-flow page: with no stock in the watchlist it shows the add-stock empty view
 * instead of the list; with stocks, their main net inflows as the stand-in computes them, the
 * biggest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowFragmentTest {

    @Test
    public void emptyWatchlistShowsAddStockView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Deletes the stocks of every account GroupManager returns before the page exists, so the
        // page starts with none.
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
        MarketMoneyFlowFragment page = MarketMoneyFlowFragment.instance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // No looper idle follows, so the empty view must be shown synchronously within
        // setActiveState.
        page.setActiveState(true);

        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_empty_no_optional_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_list_view).getVisibility());
    }

    @Test
    public void watchlistMoneyTabListsTheStocksInflows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            GroupManager.addOptional(RuntimeEnvironment.getApplication(), 1, "600519", "贵州茅台", null);
            GroupManager.addOptional(RuntimeEnvironment.getApplication(), 0, "000858", "五粮液", null);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((TeachTabHost) controller.get().findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pages = controller.get().findViewById(R.id.up_market_view_pager);
            pages.setCurrentItem(2);
            // Reads the view of the fragment the adapter returns for position 2; this works only
            // when getItem hands back the instance already attached.
            View money = ((MarketMoneyFlowFragment) ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(2)).getView();
            TextView name = null;
            // findViewWithTag returns the first match in the tree, so the name and inflow checks
            // read the first row. The loop waits up to about 10 s for that row.
            for (int i = 0; i < 1000 && (name == null || name.getText().length() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                name = money.findViewWithTag("name");
            }
            assertEquals("五粮液", name.getText().toString());
            assertEquals("27.92亿", ((TextView) money.findViewWithTag("主力净流入")).getText().toString());
            assertEquals("63.10亿", ((TextView) money.findViewWithTag("3日主力净流入")).getText().toString());
        } finally {
            // controller stays null if setup threw, so only an activity that was built gets torn
            // down.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            // Undoes the two addOptional calls, so later tests do not see these stocks.
            GroupManager.deleteStocks(RuntimeEnvironment.getApplication(), GroupManager.getAccounts(RuntimeEnvironment.getApplication()), null);
            MarketClients.reset();
        }
    }
}
