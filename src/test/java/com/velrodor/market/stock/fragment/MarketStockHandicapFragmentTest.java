/*
 * Hosts a quote header on a StockPageHost page and checks it for two kinds of StockItem in turn on
 * the same fragment: first a category 1 share, then a category 5 index passed to setData
 * afterwards. For the share it checks the name, the code, the two-decimal price and the first
 * figure, opens and closes the more-figures popup by tapping the header, and sees the AI bar
 * shown. For the index it checks that the second figure's title and value come from riseCount,
 * that the AI bar is hidden and that the show-more view is visible.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/** The quote header shows the share's price and the six figures of its kind, opens its more figures on a tap; an index quote switches to the index figures. */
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

        // The A-share's more figures open under the header: twelve cells, three a row.
        root.findViewById(R.id.up_market_handicap_content).performClick();
        // The popup is not reached through the fragment; instead, Robolectric's application shadow
        // gives the latest PopupWindow shown.
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        ViewGroup rows = more.getContentView().findViewById(R.id.up_market_popup_content);
        // Twelve cells at three a row make 12 / 3 = 4 rows.
        assertEquals(4, rows.getChildCount());
        assertEquals("涨停", text(rows, R.id.up_market_title));
        // A second tap on the header closes the popup that the first tap opened.
        root.findViewById(R.id.up_market_handicap_content).performClick();
        assertFalse(more.isShowing());

        StockItem index = new StockItem(1, "000001");
        index.category = 5;
        index.riseCount = 1200;
        handicap.setData(index);
        // Idles the main looper so that any update setData posts has run before the figures are
        // read.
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
