package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/**
 * The tick tab (no page of the program names it, so it is hosted on a stock page plainly) asks for
 * the stock's ticks; no server answers them, so the retry view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTickFragmentTest {

    @Test
    public void unansweredTicksShowRetry() {
        MarketStockTickFragment tick = new MarketStockTickFragment();
        tick.setData(new StockItem(1, "600000"));
        tick.setActiveState(true);
        View root = StockPageHost.show(tick).getView();
        ShadowLooper.idleMainLooper();

        View error = root.findViewById(R.id.up_market_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_loading_view).getVisibility());
    }
}
