/*
 * Draws one bar per index value for each visible item, growing up or down from a shared baseline
 * according to the value's sign. convertIndexDataToDrawData keeps the trends of kind 3 and turns
 * each into an IndexPoint with a style-derived index and an evaluated ratio. getMaxMinValues scans
 * the window for the signed range of those ratios. onDraw walks mKeyList from start to length,
 * looks each key up in mDrawData and paints the bars in the up or down color from context.drawer.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.IndexPoint;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import chart.draw.ChartDrawContext;

/**
 * 副图指标 色柱
 */
public class UPIndexUIColorStickDrawer extends UPIndexUIBaseDrawer<List<IndexPoint>> {

    /**
     * A single rectangle is reused for every bar and overwritten before each drawRect, so drawing
     * allocates nothing per bar.
     */
    private RectF mRectF = new RectF();

    public UPIndexUIColorStickDrawer(Context content) {
        super(content);
    }

    @Override
    public int getFuncType() {
        // convertIndexDataToDrawData converts only trends whose kind equals this value.
        return 3;
    }

    @Override
    public double[] getMaxMinValues(int start, int length) {
        // max starts at the lowest double and min at the highest, so the first ratio seen replaces
        // both. A window with no points returns the pair -MAX_VALUE, MAX_VALUE, which marks an
        // invalid range.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[] { max, min };
        }

        // length is an exclusive end index, not a count: start 10 and length 15 visit positions 10
        // to 14. Null keys and keys missing from mDrawData are skipped.
        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<IndexPoint> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }
            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {
                    IndexPoint item = itemList.get(j);
                    if (item != null) {
                        // The comparison uses signed ratios, so ratios 2.5 and -1.0 give max 2.5
                        // and min -1.0, leaving room for bars on both sides of the baseline.
                        max = MathUtils.max(max, item.ratio);
                        min = MathUtils.min(min, item.ratio);
                    }
                }
            }
        }
        return new double[] { max, min };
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

        // draw the sticks of each item in the window
        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<IndexPoint> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }

            if (itemList == null || itemList.isEmpty()) {
                continue;
            }

            // This is the x offset of the item's slot, its position in the window times
            // pixelScale. For example, position start + 3 with pixelScale 8 gives 24.
            context.strokeWidth = (i - start) * context.pixelScale;
            for (int index = 0; index < itemList.size(); index++) {
                IndexPoint item = itemList.get(index);
                if (item == null) {
                    continue;
                }

                Paint paint = context.paint;
                Canvas canvas = context.canvas;

                // strip width
                float stripWidth = (float)(Math.abs(item.ratio) * context.valueRange);
                // Every bar in the pass starts from this baseline y.
                float bottom = (float)(context.minValue * context.valueRange);

                // A positive ratio grows upward (toward smaller y) in the up color. Zero and
                // negative ratios grow downward in the down color, and a zero ratio gives a
                // zero-height rectangle. Both sides of the bar are inset by textSize / 2 inside
                // the slot.
                if (item.ratio > 0) {
                    paint.setColor(context.drawer.getUpColor(mContext));
                    mRectF.set(context.strokeWidth + context.textSize / 2, bottom - stripWidth,
                        context.strokeWidth + context.pixelScale - context.textSize / 2, bottom);
                } else {
                    paint.setColor(context.drawer.getDownColor(mContext));
                    mRectF.set(context.strokeWidth + context.textSize / 2, bottom,
                        context.strokeWidth + context.pixelScale - context.textSize / 2, bottom + stripWidth);
                }

                canvas.drawRect(mRectF, paint);
            }
        }
        // The flag is cleared after a full pass; setDrawData sets it back to true when new data is
        // loaded.
        setNeedReDraw(false);
    }

    @Override
    protected List<IndexPoint> convertIndexDataToDrawData(List<Plate.Trend> trendList,
        Map<String, Double> bondData,
        SparseArray<RawBlob> rawSparse,
        boolean cacheRawBlob) {
        List<IndexPoint> pointList = null;

        // Null is returned both when there are no trends and when no trend matches the kind.
        // mDrawData can therefore hold null values, and onDraw and getMaxMinValues skip them.
        if (trendList == null || trendList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }

            if (pointList == null) {
                pointList = new ArrayList<>();
            }
            IndexPoint item = new IndexPoint();
            item.index = ValueUtils.ensureAlpha(trend.style);
            // The ratio is computed by ValueUtils.parseValue from the trend's value against this
            // item's field values in bondData.
            item.ratio = ValueUtils.parseValue(trend.value, bondData);
            pointList.add(item);
        }
        return pointList;
    }
}
