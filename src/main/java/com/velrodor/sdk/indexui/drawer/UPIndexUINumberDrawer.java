/*
 * Draws numeric labels on chart columns from trends whose kind matches getFuncType.
 * convertIndexDataToDrawData turns each matching trend with a non-NaN condition into a LabelData.
 * Its y value comes from trend.start and its text is trend.value formatted by NumberFormatter.
 * getMaxMinValues scans those y values, and onDraw writes each label at the left x of its column.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.LabelData;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import util.color.ValueUtils;

public class UPIndexUINumberDrawer extends UPIndexUIBaseDrawer<List<LabelData>> {
    public UPIndexUINumberDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        // convertIndexDataToDrawData keeps only trends of this kind.
        return 2;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        // Starts inverted, so max stays below min when no label is in range.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[]{maxValue, minValue};
        }
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<LabelData> list = key != null ? mDrawData.get(key) : null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    LabelData labelData = list.get(i);
                    if (labelData != null) {
                        maxValue = MathUtils.max(maxValue, labelData.value);
                        minValue = MathUtils.min(minValue, labelData.value);
                    }
                }
            }
        }
        return new double[]{maxValue, minValue};
    }

    @Override
    public void onDraw(ChartDrawContext drawContext, int from, int to) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }
        // Draws once per invalidation; the flag is cleared after the loop.
        if (!isNeedReDraw()) {
            return;
        }
        for (int pos = from; pos < to; ++pos) {
            Long key = mKeyList.get(pos);
            List<LabelData> list = key != null ? mDrawData.get(key) : null;
            if (list == null || list.isEmpty()) {
                continue;
            }
            // The left x of the column is kept in drawContext.strokeWidth: pixelScale 20 and pos -
            // from = 2 give 40.
            drawContext.strokeWidth = (pos - from) * drawContext.pixelScale;

            for (int i = 0; i < list.size(); i++) {
                LabelData labelData = list.get(i);
                if (labelData == null) continue;
                Paint paint = drawContext.paint;
                Canvas canvas = drawContext.canvas;
                // With minValue 10, valueRange 5 and value 12, textY = (10 - 12) * 5 = -10, the
                // baseline before any alignment shift.
                float textY = (float) ((drawContext.minValue - labelData.value) * drawContext.valueRange);
                paint.setColor(labelData.index);

                String label = labelData.label;
                // Measures into MEASURE_TEXT_BOUND; label must be non-null here, because length()
                // is called on it.
                paint.getTextBounds(label, 0, label.length(), MEASURE_TEXT_BOUND);
                // align 0 places the text below the anchor point
                if (labelData.align == 0) {
                    textY += MEASURE_TEXT_BOUND.height();
                }
                canvas.drawText(labelData.label, drawContext.strokeWidth, textY, paint);
            }
        }
        setNeedReDraw(false);
    }

    @Override
    protected List<LabelData> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> valueMap, SparseArray<RawBlob> blobs, boolean calAll) {
        if (trendList == null || trendList.isEmpty()) {
            return null;
        }
        List<LabelData> list = null;
        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }
            double value = ValueUtils.parseValue(trend.condition, valueMap);
            // A NaN condition drops the trend, and the result stays null if no trend qualifies.
            if (MathUtils.isNaN(value)) {
                continue;
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            LabelData labelData = new LabelData();
            labelData.index = ValueUtils.ensureAlpha(trend.color);
            labelData.value = ValueUtils.parseValue(trend.start, valueMap);
            // Position and text come from different fields: start places the label, and value is
            // the number it shows.
            labelData.label = NumberFormatter.format(ValueUtils.parseValue(trend.value, valueMap), 2);
            list.add(labelData);
        }

        return list;
    }
}
