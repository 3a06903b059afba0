package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/**
 * The trade-detail tab (no page of the program names it, so it is hosted on a stock page plainly)
 * asks for the stock's trades; no server answers them, so the retry view shows. Its explain link
 * opens the explanation page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTransFragmentTest {

    @Test
    public void unansweredTradesShowRetryAndTheExplainLinkOpens() {
        MarketStockTransFragment trans = new MarketStockTransFragment();
        trans.setData(new StockItem(1, "600000"));
        trans.setActiveState(true);
        View root = StockPageHost.show(trans).getView();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_error_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.up_market_loading_view).getVisibility());

        root.findViewById(R.id.up_market_trans_explain).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page), page != null && String.valueOf(page.toUri(0)).contains("list_sd.html"));
    }
}
