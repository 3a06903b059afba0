package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/**
 * The coin summary tab (no page of the program names it, so it is hosted on a stock page plainly):
 * a BTC pair lists its titles and facts, with its paper and sites as links.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockSzbSummaryFragmentTest {

    @Test
    public void bitcoinShowsItsFactsWithLinks() {
        MarketStockSzbSummaryFragment summary = new MarketStockSzbSummaryFragment();
        summary.setData(new StockItem(1, "BTCUSD"));
        View root = StockPageHost.show(summary).getView();

        String[] titles = root.getResources().getStringArray(R.array.up_market_stock_summary_szb_titles);
        assertEquals(titles[0], ((TextView) root.findViewById(R.id.up_market_title_1)).getText().toString());
        CharSequence sites = ((TextView) root.findViewById(R.id.up_market_value_5)).getText();
        assertEquals("https://bitcoin.org/en\nhttps://www.bitcoin.com", sites.toString());
        assertTrue(sites instanceof Spanned);
        assertEquals(root.getResources().getString(R.string.up_market_stock_summary_bps),
                ((TextView) root.findViewById(R.id.up_market_value_4)).getText().toString());
    }
}
