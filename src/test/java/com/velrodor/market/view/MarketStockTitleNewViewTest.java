/*
 * Builds the title view in a Robolectric activity, gives it a quote with a set trade time, resumes
 * it and reads the text that the info block's time slot renders.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;
import app.res.IdRes;

/** The stock page's new title: the info block's time slot shows the quote's trade time. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockTitleNewViewTest {

    @Test
    public void timeSlotShowsTheTradeTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketStockTitleNewView view = new MarketStockTitleNewView(activity, null);
        activity.setContentView(view);
        StockData stock = new StockData(1, "600519");
        // The trade time is an hhmmss integer: 145958 is expected to render as "14:59:58", with
        // two digits each for hours, minutes and seconds and colons between them.
        stock.tradeTime = 145958;
        view.setData(stock);
        // onResume comes after setData and before the read, so the check covers the text the view
        // holds once it has resumed with data.
        view.onResume();

        assertEquals("14:59:58", ((TextView) view.findViewById(IdRes.market_title_time)).getText().toString());
    }
}
