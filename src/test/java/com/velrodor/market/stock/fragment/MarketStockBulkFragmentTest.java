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

/** The bulk-order tab asks for the stock's money flow; no server answers it, so the retry view shows in place of the content. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockBulkFragmentTest {

    @Test
    public void unansweredMoneyFlowShowsRetry() {
        MarketStockBulkFragment bulk = new MarketStockBulkFragment();
        bulk.setData(new StockItem(1, "600000"));
        bulk.setActiveState(true);
        View root = StockPageHost.show(bulk).getView();
        ShadowLooper.idleMainLooper();

        View error = root.findViewById(R.id.up_market_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_loading_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_content_view).getVisibility());
    }
}
