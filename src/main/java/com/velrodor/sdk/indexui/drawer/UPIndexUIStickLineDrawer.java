/*
 * Draws vertical bars on chart columns, each spanning between a high and a low value, from trends
 * whose kind matches getFuncType. convertIndexDataToDrawData turns each matching trend with a
 * non-NaN condition into a LineData2. getMaxMinValues reports the span of high and low over the
 * visible keys. onDraw maps both values to y and paints one rectangle per entry, sized by its
 * offset fraction.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.LineData2;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.MathUtils;
import util.color.ValueUtils;

public class UPIndexUIStickLineDrawer extends UPIndexUIBaseDrawer<List<LineData2>> {
    /**
     * Reused for every bar; all four edges are set before each draw.
     */
    private RectF mRectF = new RectF();

    public UPIndexUIStickLineDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        // convertIndexDataToDrawData keeps only trends whose kind equals this value.
        return 4;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        // Starts inverted, so an empty range yields {-Double.MAX_VALUE, Double.MAX_VALUE}.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[]{maxValue, minValue};
        }
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<LineData2> list = key != null ? mDrawData.get(key) : null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    LineData2 lineData = list.get(i);
                    if (lineData != null) {
                        // Both ends feed the extremes, since either one may be the larger.
                        maxValue = MathUtils.max(maxValue, lineData.high, lineData.low);
                        minValue = MathUtils.min(minValue, lineData.high, lineData.low);
                    }
                }
            }
        }
        return new double[]{maxValue, minValue};
    }

    @Override
    public void onDraw(ChartDrawContext drawContext, int from, int to) {
        if (mKeyList == null) {
            return;
        }
        if (mDrawData == null || mDrawData.isEmpty()) {
            return;
        }
        // Draws once per invalidation; the flag is cleared after the loop.
        if (!isNeedReDraw()) {
            return;
        }
        for (int pos = from; pos < to; ++pos) {
            Long key = mKeyList.get(pos);
            List<LineData2> list = key != null ? mDrawData.get(key) : null;
            if (list == null || list.isEmpty()) {
                continue;
            }
            // drawContext.strokeWidth holds the left x of the column: pixelScale 20 and pos - from
            // = 1 give 20.
            drawContext.strokeWidth = (pos - from) * drawContext.pixelScale;
            for (int i = 0; i < list.size(); i++) {
                LineData2 lineData = list.get(i);
                if (lineData == null) continue;
                Paint paint = drawContext.paint;
                Canvas canvas = drawContext.canvas;
                // With minValue 10, valueRange 5 and high 12, openY = -10; low goes through the
                // same mapping.
                float openY = (float) ((drawContext.minValue - lineData.high) * drawContext.valueRange);
                float closeY = (float) ((drawContext.minValue - lineData.low) * drawContext.valueRange);
                paint.setColor(lineData.index);
                // color 0 gives an outlined bar, any other value a filled one.
                paint.setStyle(lineData.color == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
                // Clamps the width fraction into [0, 1] and stores it back; NaN passes both
                // comparisons and takes the full-column branch below.
                if (lineData.offset < 0) {
                    lineData.offset = 0;
                }
                if (lineData.offset > 1) {
                    lineData.offset = 1;
                }
                // Orders the edges so that top holds the smaller y.
                if (openY < closeY) {
                    mRectF.top = openY;
                    mRectF.bottom = closeY;
                } else {
                    mRectF.top = closeY;
                    mRectF.bottom = openY;
                }
                // NaN fills the column less half of textSize per side; otherwise the bar is
                // centred with width pixelScale * offset, so 20 and 0.25 give edges at x+7.5 and
                // x+12.5.
                if (MathUtils.isNaN(lineData.offset)) {
                    mRectF.left = drawContext.strokeWidth + drawContext.textSize / 2;
                    mRectF.right = drawContext.strokeWidth + drawContext.pixelScale - drawContext.textSize / 2;
                } else {
                    float center = drawContext.strokeWidth + drawContext.pixelScale / 2;
                    float offsetHalf = (float) (drawContext.pixelScale * lineData.offset) / 2;
                    mRectF.left = center - offsetHalf;
                    mRectF.right = center + offsetHalf;
                }
                canvas.drawRect(mRectF, paint);
                // Restores fill style on the shared paint for later drawing.
                paint.setStyle(Paint.Style.FILL);
            }
        }
        setNeedReDraw(false);
    }

    @Override
    protected List<LineData2> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> valueMap, SparseArray<RawBlob> blobs, boolean calAll) {
        if (trendList == null || trendList.isEmpty()) {
            return null;
        }
        List<LineData2> list = null;
        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }
            double value = ValueUtils.parseValue(trend.condition, valueMap);
            // A NaN condition drops the trend, and the result stays null if none qualifies.
            if (MathUtils.isNaN(value)) {
                continue;
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            LineData2 LineData2 = new LineData2();
            // index holds the colour, high and low hold the start and end values, color holds the
            // style flag and offset the width fraction, and onDraw reads them back.
            LineData2.index = ValueUtils.ensureAlpha(trend.color);
            LineData2.high = ValueUtils.parseValue(trend.start, valueMap);
            LineData2.low = ValueUtils.parseValue(trend.end, valueMap);
            LineData2.color = trend.style;
            LineData2.offset = trend.offset;
            list.add(LineData2);
        }

        return list;
    }
}
