/*
 * Draws each index value as a column of ellipse outlines: stacked lower half-arcs capped by a full
 * oval, with two side lines joining them. The column rises from the baseline for positive values
 * and descends for negative ones. convertIndexDataToDrawData keeps the trends of kind 8 whose
 * condition evaluates to a valid number, storing a style-derived color and the evaluated value.
 * getMaxMinValues reports the largest magnitude with 0 as the lower bound. onDraw walks mKeyList
 * from start to length and paints each column in its point's own color on the shared paint.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.SeriesPoint;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import chart.draw.ChartDrawContext;

/**
 * 副图指标 椭圆柱
 */
public class UPIndexUIEllipticCylinderDrawer extends UPIndexUIBaseDrawer<List<SeriesPoint>> {

    /**
     * A single rectangle is reused for every ellipse layer and overwritten before each arc or
     * oval.
     */
    private RectF mRectF = new RectF();

    public UPIndexUIEllipticCylinderDrawer(Context content) {
        super(content);
    }

    @Override
    public int getFuncType() {
        // convertIndexDataToDrawData converts only trends whose kind equals this value.
        return 8;
    }

    @Override
    public double[] getMaxMinValues(int start, int length) {
        // Only a maximum is tracked; the lower bound is fixed later.
        double max = -Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[] { max, Double.MAX_VALUE };
        }

        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<SeriesPoint> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }
            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {
                    SeriesPoint item = itemList.get(j);
                    if (item != null) {
                        // Absolute values are used because negative columns are drawn downward
                        // with the same scale; ratios 3 and -5 give max 5.
                        max = MathUtils.max(max, Math.abs(item.ratio));
                    }
                }
            }
        }
        // If no point was seen, this returns the same invalid-range pair as the early return
        // instead of pairing -MAX_VALUE with 0.
        if (MathUtils.isEqual(max, -Double.MAX_VALUE)) {
            return new double[] { max, Double.MAX_VALUE };
        }
        // Otherwise the range always reaches down to 0, where every column starts.
        return new double[] { max, 0 };
    }

    @Override
    public void onDraw(ChartDrawContext context, int start, int length) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }

        // skip when no redraw is needed
        if (!isNeedReDraw()) {
            return;
        }

        // draw the cylinders of each item in the window
        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<SeriesPoint> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }

            if (itemList == null || itemList.isEmpty()) {
                continue;
            }

            context.strokeWidth = (i - start) * context.pixelScale;
            for (int index = 0; index < itemList.size(); index++) {
                SeriesPoint item = itemList.get(index);
                if (item == null) {
                    continue;
                }

                Paint paint = context.paint;
                Canvas canvas = context.canvas;
                // The color comes from the point itself. The shared context.paint is switched to
                // STROKE for the outlines and set back to FILL after each point, so later users of
                // the paint get fill mode again.
                paint.setColor(item.index);
                paint.setStyle(Paint.Style.STROKE);

                // indicator value
                double stripWidth = item.ratio;
                // space is the inset on each side of the slot, half of pixelScale minus textSize,
                // and it also serves as the height of each ellipse layer. For example, pixelScale
                // 20 and textSize 8 give 6.
                float space = (context.pixelScale - context.textSize) / 2;
                float radius = (float)(Math.abs(stripWidth) * context.valueRange);
                float startY = (float)(context.minValue * context.valueRange);

                // The layer count rounds up. A radius of 20 with space 6 gives ceil(3.33) = 4
                // layers reaching 24 px, a little past the value's length. A zero ratio gives 0
                // layers, so nothing is drawn for that point.
                int count = (int)Math.ceil(radius / space);
                if (stripWidth > 0) {
                    // Layer k spans from startY - k*space up to startY - (k+1)*space. Every layer
                    // except the last draws only the arc from 0 to 180 degrees, which is the lower
                    // half of the oval. The farthest layer draws a full oval as the cap.
                    for (int k = 0; k < count; k++) {
                        mRectF.set(context.strokeWidth + context.textSize / 2, startY - (k + 1) * space,
                            context.strokeWidth + context.pixelScale - context.textSize / 2, startY - k * space);
                        if (k == count - 1) {
                            canvas.drawOval(mRectF, paint);
                        } else {
                            canvas.drawArc(mRectF, 0, 180, false, paint);
                        }
                    }
                    // With two or more layers, two vertical lines at the slot's inset edges join
                    // the middle of the first layer to the middle of the last. They run from
                    // startY - space/2 to startY - radius + space/2.
                    if (count > 1) {
                        float[] lines = new float[8];
                        lines[0] = context.strokeWidth + context.textSize / 2;
                        lines[1] = startY - space / 2;
                        lines[2] = context.strokeWidth + context.textSize / 2;
                        lines[3] = startY - radius + space / 2;
                        lines[4] = context.strokeWidth + context.pixelScale - context.textSize / 2;
                        lines[5] = startY - space / 2;
                        lines[6] = context.strokeWidth + context.pixelScale - context.textSize / 2;
                        lines[7] = startY - radius + space / 2;
                        canvas.drawLines(lines, paint);
                    }
                } else {
                    // This mirrors the positive branch for zero and negative values: layers stack
                    // downward from startY, and the farthest layer is again drawn as the full
                    // oval.
                    for (int k = 0; k < count; k++) {
                        mRectF.set(context.strokeWidth + context.textSize / 2, startY + (k + 1) * space,
                            context.strokeWidth + context.pixelScale - context.textSize / 2, startY + k * space);
                        if (k == count - 1) {
                            canvas.drawOval(mRectF, paint);
                        } else {
                            canvas.drawArc(mRectF, 0, 180, false, paint);
                        }
                    }
                    // The side lines mirror the positive branch, running from startY + space/2
                    // down to startY + radius - space/2.
                    if (count > 1) {
                        float[] lines = new float[8];
                        lines[0] = context.strokeWidth + context.textSize / 2;
                        lines[1] = startY + space / 2;
                        lines[2] = context.strokeWidth + context.textSize / 2;
                        lines[3] = startY + radius - space / 2;
                        lines[4] = context.strokeWidth + context.pixelScale - context.textSize / 2;
                        lines[5] = startY + space / 2;
                        lines[6] = context.strokeWidth + context.pixelScale - context.textSize / 2;
                        lines[7] = startY + radius - space / 2;
                        canvas.drawLines(lines, paint);
                    }
                }
                paint.setStyle(Paint.Style.FILL);
            }
        }
        // The flag is cleared after a full pass; setDrawData sets it back to true when new data is
        // loaded.
        setNeedReDraw(false);
    }

    @Override
    protected List<SeriesPoint> convertIndexDataToDrawData(List<Plate.Trend> trendList,
        Map<String, Double> bondData,
        SparseArray<RawBlob> rawSparse,
        boolean cacheRawBlob) {
        List<SeriesPoint> pointList = null;

        if (trendList == null || trendList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }
            // A trend whose condition evaluates to an invalid number, as judged by
            // MathUtils.isInvalid, produces no column for this item. The condition value is used
            // only for this filter and is not stored.
            double low = ValueUtils.parseValue(trend.condition, bondData);
            if (MathUtils.isInvalid(low)) {
                continue;
            }

            if (pointList == null) {
                pointList = new ArrayList<>();
            }
            SeriesPoint item = new SeriesPoint();
            item.index = ValueUtils.ensureAlpha(trend.style);
            // The ratio is computed from the trend's value against this item's fields. Its sign
            // picks the column direction, and its magnitude times valueRange gives the column
            // length.
            item.ratio = ValueUtils.parseValue(trend.value, bondData);
            pointList.add(item);
        }
        return pointList;
    }
}
