/*
 * Checks that TickAdapter, given a stock and one tick, builds a row whose time, price and volume
 * views show the tick formatted and coloured. The stock's precision and previous close go in first
 * through setData because the price text and its colour are derived from them. At precision 2,
 * 10.5 prints as 10.50, and since it is above the close of 10.0 it takes the rise colour.
 */
package com.velrodor.market.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.TickItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TickAdapterTest {

    @Test
    public void rowShowsTimePriceAgainstCloseAndVolumeByDirection() {
        Context context = RuntimeEnvironment.getApplication();
        StockItem stock = new StockItem();
        stock.precision = 2;
        stock.preClosePrice = 10.0;
        TickItem up = new TickItem();
        // The time is an int in hhmmss form, so 93005 is expected to print as 09:30:05.
        up.time = 93005;
        up.price = 10.5;
        up.volume = 1200;
        // With direction 2 the volume is expected in the fall colour, whatever colour the price
        // takes.
        up.direction = 2;
        TickAdapter adapter = new TickAdapter(context);
        adapter.setData(stock, Arrays.asList(up));

        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, new FrameLayout(context));
        TextView time = row.findViewById(R.id.up_market_tick_time);
        TextView price = row.findViewById(R.id.up_market_tick_price);
        TextView volume = row.findViewById(R.id.up_market_tick_volume);
        assertEquals(1, adapter.getCount());
        assertEquals("09:30:05", time.getText().toString());
        assertEquals("10.50", price.getText().toString());
        assertEquals(ColorUtils.getRiseColor(context), price.getCurrentTextColor());
        assertEquals(ColorUtils.getFallColor(context), volume.getCurrentTextColor());
    }
}
