/*
 * Adds a five-level page straight to a plain activity and gives it a stock whose order book has
 * five sell levels but only four buy levels. It then reads the rows back from the sell and buy
 * containers. The page is made active before setData, and the asserts run right after setData with
 * no looper idling.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The five-level page: sell levels from the fifth down to the first, then buy levels; an empty level shows "--". */
@RunWith(RobolectricTestRunner.class)
public class MarketStockFiveFragmentTest {

    /**
     * Reads the text of the view with the given id inside the row at index row of one side's
     * container.
     */
    private static String text(ViewGroup side, int row, int id) {
        return ((TextView) side.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderBookLevels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketStockFiveFragment page = new MarketStockFiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);

        StockItem stock = new StockItem(1, "600000");
        stock.preClosePrice = 10;
        stock.orderBook = new StockItem.OrderBook();
        stock.orderBook.sellPrices = new double[]{10.01, 10.02, 10.03, 10.04, 10.05};
        stock.orderBook.sellVolumes = new long[]{100, 200, 300, 400, 500};
        stock.orderBook.buyPrices = new double[]{10.00, 9.99, 9.98, 9.97};
        stock.orderBook.buyVolumes = new long[]{150, 250, 350, 450};
        page.setData(stock);

        View root = page.getView();
        ViewGroup sell = root.findViewById(R.id.up_market_stock_trade_sell);
        ViewGroup buy = root.findViewById(R.id.up_market_stock_trade_buy);
        // Sell rows run from the fifth level down: row 0 holds sellPrices[4], 10.05, and row 4
        // holds sellPrices[0], 10.01, each printed with two decimals.
        assertEquals(5, sell.getChildCount());
        assertEquals("卖五", text(sell, 0, R.id.up_market_stock_trade_title));
        assertEquals("10.05", text(sell, 0, R.id.up_market_stock_trade_price));
        assertEquals("10.01", text(sell, 4, R.id.up_market_stock_trade_price));
        assertEquals("10.00", text(buy, 0, R.id.up_market_stock_trade_price));
        // buyPrices has only four entries, so the fifth buy row (index 4) has no level and shows
        // "--" for both its price and its volume.
        assertEquals("--", text(buy, 4, R.id.up_market_stock_trade_price));
        assertEquals("--", text(buy, 4, R.id.up_market_stock_trade_vol));
    }
}
