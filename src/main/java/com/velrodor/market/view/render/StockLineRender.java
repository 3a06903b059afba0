/*
 * Draws one stock line either from minute data, where each day takes a block of 241 minute slots
 * and the blocks sit side by side, or from K-line bars, one slot per bar. The volume flag, fixed
 * at construction, picks the value read from each point or bar, the line's label and its color.
 * Both paths build a plain array and hand it to setLine, which replaces the single line and sets
 * the axis width.
 */
package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.market.R;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock's own line on the stock page's trend tabs: the minute price (or volume) of the days the
 * tab shows, one slot a minute, or the K-line close (or volume), one slot a bar.
 */
public class StockLineRender extends Render {

    /**
     * When true the line shows volume in the second line color; when false, price or close in the
     * main line color.
     */
    private final boolean volume;

    public StockLineRender(Context context, Host host, boolean volume) {
        super(context, host);
        this.volume = volume;
    }

    @Override
    public void setMinuteData(int day, List<MinuteData> minuteList) {
        // A day of 0 or less is treated as one day.
        int days = Math.max(1, day);
        List<Double> values = new ArrayList<>();
        if (minuteList != null) {
            // Only the last days entries are used. Example: five entries and day 3 give entries 2,
            // 3 and 4, placed in day blocks 0, 1 and 2.
            List<MinuteData> shown = minuteList.subList(Math.max(0, minuteList.size() - days), minuteList.size());
            for (int d = 0; d < shown.size(); d++) {
                MinuteData data = shown.get(d);
                if (data == null || data.points == null) {
                    continue;
                }
                for (MinuteData.Point point : data.points) {
                    int slot = d * FbqdTrendRender.DAY_SLOTS + SubjectTrendRender.slotOf(point.time);
                    while (values.size() <= slot) {
                        // Slots skipped before this point are filled in: volume gaps get 0, and
                        // price gaps repeat the last price. Before any price exists, this point's
                        // own price is used, so a first point at 9:33 also fills slots 0 to 2.
                        values.add(volume ? 0 : values.isEmpty() ? point.price : values.get(values.size() - 1));
                    }
                    // A later point with the same slot overwrites the earlier value.
                    values.set(slot, volume ? point.volume : point.price);
                }
            }
        }
        double[] line = new double[values.size()];
        for (int i = 0; i < line.length; i++) {
            line[i] = values.get(i);
        }
        // The axis is always days × 241 slots, even when fewer days have data, so a short history
        // stays left-aligned.
        setLine(days * FbqdTrendRender.DAY_SLOTS, line);
    }

    @Override
    public void setKLineData(int period, List<KLineData> kLineList) {
        // A null list gives an empty line on an axis of zero slots.
        double[] line = new double[kLineList == null ? 0 : kLineList.size()];
        for (int i = 0; i < line.length; i++) {
            KLineData bar = kLineList.get(i);
            line[i] = volume ? bar.volume : bar.close;
        }
        // One slot per bar, so the K-line always spans the full width.
        setLine(line.length, line);
    }

    private void setLine(int slots, double[] line) {
        // Clearing first drops the previous line, so each call leaves exactly one line.
        clearLines(slots);
        addLine(context.getString(volume ? R.string.up_market_trend_volume : R.string.up_market_trend_price),
                volume ? TrendStyle.getSecondLineColor(context) : TrendStyle.getLineColor(context), line);
    }
}
