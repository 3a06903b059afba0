package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velrodor.market.MarketResources;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/**
 * The summary tab (no page of the program names it, so it is hosted on a stock page plainly) titles
 * its fourteen rows; a code it has no facts for leaves the values empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockShjSummaryFragmentTest {

    @Test
    public void titlesItsRowsAndLeavesUnknownValuesEmpty() {
        MarketStockShjSummaryFragment summary = new MarketStockShjSummaryFragment();
        summary.setData(new StockItem(1, "600000"));
        View root = StockPageHost.show(summary).getView();

        String[] titles = root.getResources().getStringArray(MarketResources.array.up_market_stock_summary_shj_titles);
        assertEquals(titles[0], ((TextView) root.findViewById(MarketResources.id.up_market_title_1)).getText().toString());
        assertEquals(titles[13], ((TextView) root.findViewById(MarketResources.id.up_market_title_14)).getText().toString());
        assertEquals("", ((TextView) root.findViewById(MarketResources.id.up_market_value_1)).getText().toString());
    }
}
