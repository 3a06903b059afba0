package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;
import app.res.StockColorDrawableCache;
import res.R;

/** The list row's tip: the up-days value and the up/down ranks of the stock's theme, and its summary tip. */
@RunWith(RobolectricTestRunner.class)
public class StockTipViewTest {

    @Test
    public void showsTheThemeDetailsAndTipAndHidesWithNothingToShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockTipView view = new StockTipView(activity);
        StockData stock = new StockData(1, "600000");
        StockData theme = new StockData(1, "600000");
        theme.upDays = 3;
        theme.upNum = 2;
        theme.downNum = 1;
        theme.extraText = "board rises";

        view.bind(activity, new StockColorDrawableCache(), stock, theme, false, true, 10, true, true, null);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("3", ((TextView) view.findViewById(R.id.upc_stock_details_value)).getText().toString());
        assertEquals("涨 2/10", ((TextView) view.findViewById(R.id.upc_stock_details_rank)).getText().toString());
        TextView tip = view.findViewById(R.id.upc_stock_tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getText().toString().endsWith("board rises"));

        view.bind(activity, new StockColorDrawableCache(), null, null, false, false, 10, false, false, null);
        assertEquals(View.GONE, view.getVisibility());
    }
}
