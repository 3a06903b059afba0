/*
 * Draws one or more polylines across chart columns from trends whose kind matches getFuncType.
 * convertIndexDataToDrawData produces, per key, a list in which slot i belongs to the i-th
 * matching trend, and a null marks a trend whose condition was NaN. onDraw takes the slot count
 * from the first non-empty list in range and calls drawLine once per slot. drawLine joins
 * consecutive present points, breaks the line at gaps and marks points with no neighbour as dots,
 * using LinePoint to remember the previous point.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import chart.draw.BarData;
import chart.draw.ChartDrawContext;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;
import util.color.ValueUtils;

/**
 * Line multiple paint happens here
 */
public class UPIndexUILineDrawer extends UPIndexUIBaseDrawer<List<BarData>> {
    /**
     * Previous point of the line being drawn; drawLine resets it at its start and at every gap.
     */
    private LinePoint mPoint = new LinePoint();

    public UPIndexUILineDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        return 1;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        // Starts inverted, so a range with no data returns max below min.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[]{maxValue, minValue};
        }
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<BarData> list = key != null ? mDrawData.get(key) : null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    BarData barData = list.get(i);
                    if (barData != null) {
                        maxValue = MathUtils.max(maxValue, barData.value);
                        minValue = MathUtils.min(minValue, barData.value);
                    }
                }
            }
        }
        return new double[]{maxValue, minValue};
    }

    @Override
    public void onDraw(ChartDrawContext drawContext, int from, int to) {
        if (mKeyList == null || mKeyList.isEmpty() || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }
        if (!isNeedReDraw()) {
            return;
        }

        int lineCount = 0;

        // number of lines, taken from the first non-empty entry in the range
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<BarData> list = key != null ? mDrawData.get(key) : null;
            if (list != null && list.size() > 0) {
                lineCount = list.size();
                break;
            }
        }

        // Each slot index becomes one line, drawn in turn; keys with fewer slots than lineCount
        // show up as gaps in the lines they lack.
        if (lineCount > 0) {
            for (int lineOrder = 0; lineOrder < lineCount; lineOrder++) {
                drawLine(drawContext, from, to, lineOrder);
            }
        }
        // Cleared so that later onDraw calls skip drawing until the flag is set again.
        setNeedReDraw(false);
    }

    private void drawLine(ChartDrawContext drawContext, int from, int to, int lineOrder) {
        mPoint.reset();

        Paint paint = drawContext.paint;
        Canvas canvas = drawContext.canvas;
        boolean validDrawContext = false;

        // The first present point of this slot sets the colour and stroke width for the whole
        // line; if the slot is absent at every key in range, nothing is drawn.
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<BarData> list = key != null ? mDrawData.get(key) : null;
            if (list != null && lineOrder < list.size()) {
                BarData data = list.get(lineOrder);
                if (data != null) {
                    validDrawContext = true;
                    paint.setColor(data.index);
                    paint.setStrokeWidth(data.direction);
                    break;
                }
            }
        }

        if (!validDrawContext) {
            return;
        }

        // dirty means there is no previous point to connect from, so the next present point starts
        // a new segment instead of drawing a line.
        boolean dirty = true;
        for (int pos = from; pos < to; ++pos) {
            Long key = mKeyList.get(pos);
            List<BarData> list = key != null ? mDrawData.get(key) : null;
            if (list != null && lineOrder < list.size()) {
                BarData data = list.get(lineOrder);
                if (data != null) {
                    // Column centre: with pixelScale 20 and pos - from = 3, centerX = 60 + 10 =
                    // 70; y uses the minValue/valueRange mapping.
                    float centerX = drawContext.pixelScale * (pos - from) + drawContext.pixelScale / 2;
                    float centerY = (float) ((drawContext.minValue - data.value) * drawContext.valueRange);
                    boolean connected = false;
                    if (!dirty) {
                        canvas.drawLine(mPoint.pointX, mPoint.pointY, centerX, centerY, paint);
                        connected = true;
                    }
                    dirty = false;
                    mPoint.setPoint(centerX, centerY);
                    // Records whether a line reached this point, so that a segment start followed
                    // by a gap can be recognised as a lone point.
                    mPoint.setConnected(connected);
                } else {
                    // A previous point that no line reached is a lone value; it is drawn as a dot
                    // whose radius equals the stroke width.
                    if (!mPoint.isOrigin() && !mPoint.isConnected()) {
                        canvas.drawCircle(mPoint.pointX, mPoint.pointY, paint.getStrokeWidth(), paint);
                    }
                    mPoint.reset();
                    dirty = true;
                }
            } else {
                // A missing list, or a key with too few slots, ends the segment in the same way as
                // a null entry.
                if (!mPoint.isOrigin() && !mPoint.isConnected()) {
                    canvas.drawCircle(mPoint.pointX, mPoint.pointY, paint.getStrokeWidth(), paint);
                }
                mPoint.reset();
                dirty = true;
            }

            // At the last column a lone final point gets its dot; after a gap the reset state has
            // connected true, so nothing is drawn.
            if (pos == to - 1 && !mPoint.isConnected()) {
                canvas.drawCircle(mPoint.pointX, mPoint.pointY, paint.getStrokeWidth(), paint);
            }
        }
    }

    @Override
    protected List<BarData> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> valueMap, SparseArray<RawBlob> blobs, boolean calAll) {
        if (trendList == null || trendList.isEmpty()) {
            return null;
        }
        List<BarData> list = null;
        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            // Here a NaN condition adds a null instead of skipping the trend, which keeps slot
            // positions in trend order across keys; the list exists whenever any trend matches,
            // even if every slot is null.
            if (trend != null && trend.kind == getFuncType()) {
                double value = ValueUtils.parseValue(trend.condition, valueMap);
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (MathUtils.isNaN(value)) {
                    list.add(null);
                } else {
                    BarData barData = new BarData();
                    // direction carries the stroke width in pixels and index carries the colour;
                    // drawLine reads both back.
                    barData.direction = ScreenUtils.dpToPx(trend.strokeWidth);
                    barData.index = ValueUtils.ensureAlpha(trend.color);
                    barData.value = ValueUtils.parseValue(trend.value, valueMap);
                    list.add(barData);
                }
            }
        }
        return list;
    }

    /**
     * The reset state is (0, 0) with connected true; isOrigin and the dot checks treat that state
     * as having no point.
     */
    private static class LinePoint {
        public float pointX;
        public float pointY;
        public boolean connected = true;

        public boolean isConnected() {
            return connected;
        }

        public boolean isOrigin() {
            return pointX == 0 && pointY == 0;
        }

        public void reset() {
            setPoint(0, 0);
            setConnected(true);
        }

        public void setPoint(float pointX, float pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }
}
