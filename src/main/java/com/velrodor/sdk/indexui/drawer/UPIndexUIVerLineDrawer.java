/*
 * Draws a full-height vertical line through the centre of each time column that has trend entries
 * of kind 6. convertIndexDataToDrawData stores each entry's colour, dash choice and dp-converted
 * width in a ChartStyle. onDraw reads them back for each visible key, paints while the redraw flag
 * is set and clears the flag afterwards. getMaxMinValues always gives the inverted pair, because
 * the lines span the whole height and carry no value.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.ChartStyle;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

/**
 * Vertical line Drawer
 */
public class UPIndexUIVerLineDrawer extends UPIndexUIBaseDrawer<List<ChartStyle>> {

    public UPIndexUIVerLineDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        return 6;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        return new double[] { -Double.MAX_VALUE, Double.MAX_VALUE };
    }

    @Override
    public void onDraw(ChartDrawContext context, int from, int to) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }

        if (isNeedReDraw()) {
            for (int i = from; i < to; i++) {
                List<ChartStyle> styleList = null;

                Long key = mKeyList.get(i);
                if (key != null) {
                    styleList = mDrawData.get(key);
                }

                if (styleList == null || styleList.isEmpty()) {
                    continue;
                }

                // context.strokeWidth is reused as the column's left x, and the line goes at its
                // centre: left 60 with pixelScale 20 gives x = 70.
                context.strokeWidth = (i - from) * context.pixelScale;
                for (int index = 0; index < styleList.size(); index++) {
                    ChartStyle item = styleList.get(index);
                    if (item != null) {
                        Paint paint = context.paint;
                        Canvas canvas = context.canvas;

                        final float x = context.strokeWidth + context.pixelScale / 2.0f;

                        paint.setColor(item.lineColor);
                        // The paint's stroke width is set for each line and is not restored
                        // afterwards.
                        paint.setStrokeWidth(item.lineWidth);
                        // fillColor holds the dash choice: 1 to 4 pick ChartStyle.dashShort,
                        // dashMedium, dashLong and dashLongest, and any other value draws a solid
                        // line.
                        if (item.fillColor == 1) {
                            paint.setPathEffect(ChartStyle.dashShort);
                        } else if (item.fillColor == 2) {
                            paint.setPathEffect(ChartStyle.dashMedium);
                        } else if (item.fillColor == 3) {
                            paint.setPathEffect(ChartStyle.dashLong);
                        } else if (item.fillColor == 4) {
                            paint.setPathEffect(ChartStyle.dashLongest);
                        }
                        canvas.drawLine(x, 0, x, context.height, paint);
                        // Clearing the effect after each line keeps one item's dash from carrying
                        // over into the next solid line.
                        paint.setPathEffect(null);
                    }
                }
            }

            setNeedReDraw(false);
        }
    }

    @Override
    protected List<ChartStyle> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> preDayPriceMap,
                                                          SparseArray<RawBlob> scaleDataArray, boolean needRestorePrice) {
        List<ChartStyle> result = null;

        if (trendList != null && !trendList.isEmpty()) {
            for (int i = 0; i < trendList.size(); i++) {
                Plate.Trend trend = trendList.get(i);
                if (trend == null || trend.kind != getFuncType()) {
                    continue;
                }

                double value = ValueUtils.parseValue(trend.condition, preDayPriceMap);
                if (MathUtils.isZero(value)) {
                    continue;
                }

                if (result == null) {
                    result = new ArrayList<>();
                }

                ChartStyle style = new ChartStyle();
                style.lineColor = ValueUtils.ensureAlpha(trend.color);
                // The trend style is stored in fillColor, and onDraw reads it as the dash choice
                // rather than as a colour.
                style.fillColor = trend.style;
                // Width is converted from dp to px here, so onDraw can pass it straight to
                // Paint.setStrokeWidth.
                style.lineWidth = ScreenUtils.dpToPx(trend.size);

                result.add(style);
            }
        }

        return result;
    }
}
