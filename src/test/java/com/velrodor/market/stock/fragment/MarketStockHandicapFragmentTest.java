package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/** The quote header shows the share's price and the six figures of its kind; an index quote switches them to the index figures. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockHandicapFragmentTest {

    @Test
    public void showsTheQuoteAndSwitchesFiguresWithTheCategory() {
        StockItem share = new StockItem(1, "600000");
        share.name = "浦发银行";
        share.category = 1;
        share.nowPrice = 10.5;
        share.preClosePrice = 10;
        share.changeValue = 0.5;
        share.changeRatio = 5;
        share.highPrice = 10.8;
        MarketStockHandicapFragment handicap = new MarketStockHandicapFragment();
        handicap.setData(share);
        View root = StockPageHost.show(handicap).getView();

        assertEquals("浦发银行", text(root, R.id.up_market_stock_name));
        assertEquals("600000", text(root, R.id.up_market_stock_code));
        assertEquals("10.50", text(root, R.id.up_market_now_price));
        assertEquals("最高", text(root, R.id.up_market_title_1));
        assertEquals("10.80", text(root, R.id.up_market_value_1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.up_market_ai_bar_iv).getVisibility());

        StockItem index = new StockItem(1, "000001");
        index.category = 5;
        index.riseCount = 1200;
        handicap.setData(index);
        ShadowLooper.idleMainLooper();
        assertEquals("上涨", text(root, R.id.up_market_title_2));
        assertEquals("1200", text(root, R.id.up_market_value_2));
        assertEquals(View.GONE, root.findViewById(R.id.up_market_ai_bar_iv).getVisibility());
        assertTrue(root.findViewById(R.id.up_market_show_more).getVisibility() == View.VISIBLE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
