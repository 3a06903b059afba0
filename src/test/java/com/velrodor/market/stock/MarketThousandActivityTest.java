/*
 * Checks the path from MarketStockTenFragment to MarketThousandActivity. The ten-level fragment
 * gets a stock and is shown through StockPageHost. Its thousand entry must be visible and must
 * start an intent that carries the stock as StockData under "data". The same intent then builds
 * the thousand activity, and a click on its back view must finish it.
 */
package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;
import app.res.IdRes;
import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockTenFragment;
import com.velrodor.sdk.market.StockItem;

/** The ten-level page's thousand entry opens the thousand-level screen for its stock; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThousandActivityTest {

    @Test
    public void tenLevelEntryOpensThousandScreenForTheStock() {
        MarketStockTenFragment ten = new MarketStockTenFragment();
        StockItem stock = new StockItem(0, "000001");
        stock.name = "平安银行";
        stock.precision = 2;
        // The stock is set before the fragment is shown; code 000001 is what the started intent
        // must carry as StockData.
        ten.setData(stock);
        StockPageHost.show(ten);

        View entry = ten.getView().findViewById(R.id.up_market_view_thousand);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // Robolectric records a started intent instead of launching it, so the test reads the
        // intent and builds the activity from it by hand.
        Intent intent = shadowOf(ten.getActivity()).getNextStartedActivity();
        assertEquals(MarketThousandActivity.class.getName(), intent.getComponent().getClassName());
        StockData share = intent.getParcelableExtra("data");
        assertEquals("000001", share.code);

        MarketThousandActivity activity = Robolectric.buildActivity(MarketThousandActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(IdRes.thousand_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
