/*
 * Draws a subject's minute price over its last days, each day in its own block of 241 slots, and
 * marks the subject's block changes with dots on the last day's block. setMinuteData builds and
 * keeps the price array. setSubjectChangeData keeps the change list. drawContent draws the line
 * through the base class, then places each dot using the kept prices, so the dots follow whichever
 * minute data was set last.
 */
package com.velrodor.market.view.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrodor.market.R;
import com.velrodor.sdk.market.data.MinuteData;

import market.blockchange.BlockChange;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's minute trend over its last days: the price line of each day side by side, and a dot
 * on the last day's line at each block change of the subject.
 */
public class SubjectTrendRender extends Render {

    /**
     * The constructor fixes this at 1 or more, and it decides both how many days of data are kept
     * and the width of the axis.
     */
    private final int days;
    /**
     * Kept apart from the drawn line so drawContent can read the price at a change's slot. It
     * starts empty, so no dots are drawn before minute data arrives.
     */
    private double[] prices = new double[0];
    /**
     * Holds its own copy of the list passed in, so later changes to the caller's list do not move
     * the dots.
     */
    private final List<BlockChange> changes = new ArrayList<>();

    public SubjectTrendRender(Context context, Host host, int days) {
        super(context, host);
        this.days = Math.max(1, days);
    }

    /** The slot of an HHmm time within one day: 9:30 is 0, 11:30 is 120, 13:01 is 121, 15:00 is 240. */
    static int slotOf(int hhmm) {
        // Converts HHmm to minutes since midnight. Example: 1301 becomes 13 × 60 + 1 = 781.
        int minutes = hhmm / 100 * 60 + hhmm % 100;
        // Times up to 11:30 count from 9:30, and later times count from 13:00 and add 120.
        // Example: 781 − 780 = 1, plus 120, gives slot 121.
        int slot = minutes <= 11 * 60 + 30 ? minutes - (9 * 60 + 30) : 120 + minutes - 13 * 60;
        // Times before 9:30 clamp to slot 0 and times after 15:00 clamp to slot 240, so a slot
        // never leaves its day's block.
        return Math.max(0, Math.min(FbqdTrendRender.DAY_SLOTS - 1, slot));
    }

    @Override
    public void setMinuteData(int day, List<MinuteData> minuteList) {
        // A null list is treated as empty. Otherwise only the last days entries are kept, in
        // order, one block each.
        List<MinuteData> shown = minuteList == null ? new ArrayList<MinuteData>()
                : minuteList.subList(Math.max(0, minuteList.size() - days), minuteList.size());
        List<Double> values = new ArrayList<>();
        for (int d = 0; d < shown.size(); d++) {
            MinuteData data = shown.get(d);
            if (data == null || data.points == null) {
                continue;
            }
            for (MinuteData.Point point : data.points) {
                int slot = d * FbqdTrendRender.DAY_SLOTS + slotOf(point.time);
                while (values.size() <= slot) {
                    // Gaps repeat the last price, or the current point's price when nothing has
                    // been added yet, so the line has no breaks.
                    values.add(values.isEmpty() ? point.price : values.get(values.size() - 1));
                }
                values.set(slot, point.price);
            }
        }
        prices = new double[values.size()];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = values.get(i);
        }
        // The axis is fixed at days × 241 slots, whatever amount of data came in.
        clearLines(days * FbqdTrendRender.DAY_SLOTS);
        addLine(context.getString(R.string.up_market_trend_price), TrendStyle.getLineColor(context), prices);
    }

    @Override
    public void setSubjectChangeData(List<BlockChange> subjects) {
        // Each call replaces the whole set of changes; null simply clears it.
        changes.clear();
        if (subjects != null) {
            changes.addAll(subjects);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, int width, int height) {
        // The base drawing goes first, so the dots sit on top of the line.
        super.drawContent(canvas, paint, width, height);
        if (prices.length == 0) {
            return;
        }
        // The index where the last day's block starts. Example: 300 prices give 299 / 241 = 1, so
        // the block starts at 241.
        int dayStart = (prices.length - 1) / FbqdTrendRender.DAY_SLOTS * FbqdTrendRender.DAY_SLOTS;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TrendStyle.getSecondLineColor(context));
        for (BlockChange change : changes) {
            // change.time / 100 is passed to slotOf as HHmm, so the time is read as HHmm with two
            // more trailing digits. A null change is given prices.length, which the check below
            // then rejects.
            int slot = change == null ? prices.length : dayStart + slotOf(change.time / 100);
            // A change later than the last price point has no price to sit on and is not drawn.
            if (slot < prices.length) {
                // Each dot is a filled circle of radius 4 pixels in the second line color, placed
                // at the slot's x and the price's y.
                canvas.drawCircle(xAt(slot, width), yAt(prices[slot], height), 4f, paint);
            }
        }
    }
}
