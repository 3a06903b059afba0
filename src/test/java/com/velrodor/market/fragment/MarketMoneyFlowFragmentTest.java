package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.GroupManager;

/** The watchlist money-flow page: with no stock in the watchlist it shows the add-stock empty view instead of the list. */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowFragmentTest {

    @Test
    public void emptyWatchlistShowsAddStockView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
        MarketMoneyFlowFragment page = MarketMoneyFlowFragment.instance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.setActiveState(true);

        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_empty_no_optional_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_list_view).getVisibility());
    }
}
