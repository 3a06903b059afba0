/*
 * Turns each TrendData item into a point on two lines, the rise count and the fall count, both
 * drawn on an axis of at least one trading day of minute slots. Item i of the list lands in slot
 * i, so the lines grow from the left as the day goes on.
 */
package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.R;
import com.velrodor.sdk.market.data.TrendData;

/** The grail's 封板强度 trend: the day's rising and falling stock counts, one slot a minute. */
public class FbqdTrendRender extends BaseRender {

    /** 9:30 to 11:30 and 13:00 to 15:00, both ends included. */
    static final int DAY_SLOTS = 241;

    public FbqdTrendRender(Context context, Host host) {
        super(context, host);
    }

    @Override
    public void setTrendData(TrendData data) {
        // A null data or a null item list gives two empty lines, but the axis still keeps a full
        // day of slots.
        int size = data == null || data.items == null ? 0 : data.items.size();
        double[] rise = new double[size];
        double[] fall = new double[size];
        for (int i = 0; i < size; i++) {
            TrendData.Item item = data.items.get(i);
            // A null item counts as 0 rather than being skipped, so every later item keeps its own
            // slot index.
            rise[i] = item == null ? 0 : item.riseCount;
            fall[i] = item == null ? 0 : item.fallCount;
        }
        // Example: 100 items give an axis of 241 slots with the lines over the first 100; 300
        // items widen the axis to 300 rather than being cut.
        clearLines(Math.max(DAY_SLOTS, size));
        addLine(context.getString(R.string.up_market_trend_rise_count), ColorUtils.getRiseColor(context), rise);
        addLine(context.getString(R.string.up_market_trend_fall_count), ColorUtils.getFallColor(context), fall);
    }

    @Override
    protected String formatValue(double value) {
        // The cast drops any fraction toward zero, so a count always shows as a whole number.
        return String.valueOf((long) value);
    }
}
