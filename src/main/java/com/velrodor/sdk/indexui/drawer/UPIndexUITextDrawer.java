/*
 * Turns trend entries of kind 9 into text labels keyed by time and draws each label at its value's
 * height in its column. convertIndexDataToDrawData builds the ChartState items, putting the colour
 * in startIndex, the text size in endIndex, the value in scale and the placement flag in mode.
 * getMaxMinValues reports the range of scale over from..to. onDraw reads the same keys through
 * mKeyList and mDrawData, paints only while the redraw flag is set, and clears the flag
 * afterwards.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.ChartState;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 补充绘制文本信息的Drawer
 */
public class UPIndexUITextDrawer extends UPIndexUIBaseDrawer<List<ChartState>> {

    public UPIndexUITextDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        return 9;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        // The starting pair is inverted, so a range with no items returns {-MAX_VALUE, MAX_VALUE}.
        // Only item.scale counts toward the range; the text's own height is not included.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;

        if (mDrawData != null && mKeyList != null) {
            // The range is from inclusive to to exclusive over mKeyList; a key with no list in
            // mDrawData adds nothing.
            for (int i = from; i < to; i++) {
                List<ChartState> itemList = null;

                Long key = mKeyList.get(i);
                if (key != null) {
                    itemList = mDrawData.get(key);
                }

                if (itemList != null) {
                    for (int index = 0; index < itemList.size(); index++) {
                        ChartState item = itemList.get(index);
                        if (item != null) {
                            maxValue = MathUtils.max(maxValue, item.scale);
                            minValue = MathUtils.min(minValue, item.scale);
                        }
                    }
                }
            }
        }

        // Max comes first and min second, both in data units rather than pixels.
        return new double[] { maxValue, minValue };
    }

    @Override
    public void onDraw(ChartDrawContext context, int from, int to) {
        // Returning here leaves the redraw flag set, so a later call that has data still draws.
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }

        if (isNeedReDraw()) {
            for (int i = from; i < to; i++) {
                List<ChartState> itemList = null;

                Long key = mKeyList.get(i);
                if (key != null) {
                    itemList = mDrawData.get(key);
                }

                if (itemList == null || itemList.isEmpty()) {
                    continue;
                }

                // context.strokeWidth is reused as the left x of the current column: with
                // pixelScale 20 and i - from = 3 it is 60.
                context.strokeWidth = (i - from) * context.pixelScale;

                for (int index = 0; index < itemList.size(); index++) {
                    ChartState item = itemList.get(index);
                    if (item != null) {
                        Canvas canvas = context.canvas;
                        Paint paint = context.paint;

                        paint.setColor(item.startIndex);
                        // Text size has a floor of 10 px: an endIndex of 6 gives 10, and 14 gives
                        // 14.
                        paint.setTextSize(Math.max(item.endIndex, 10.0F));
                        // The bounds are measured first so the label can be centred and clamped by
                        // its real width and height.
                        paint.getTextBounds(item.title, 0, item.title.length(), MEASURE_TEXT_BOUND);

                        // Centres the text on the column: left 60, pixelScale 20 and a 30-wide
                        // label give x = 60 + 10 - 15 = 55.
                        float x = context.strokeWidth + context.pixelScale / 2.0f - MEASURE_TEXT_BOUND.width() / 2.0F;
                        // Maps the value to a y through context.minValue and context.valueRange,
                        // and that y is the text baseline.
                        float y = (float) ((context.minValue - item.scale) * context.valueRange);
                        // Mode 0 moves the baseline down by the text height, so the label hangs
                        // below the value. Other modes leave the text sitting above it.
                        if (item.mode == 0) {
                            y += MEASURE_TEXT_BOUND.height();
                        }

                        // 文本不超出绘制区域
                        if (x < 0) {
                            x = 0.0F;
                        }
                        if (x + MEASURE_TEXT_BOUND.width() > context.width) {
                            x = context.width - MEASURE_TEXT_BOUND.width();
                        }
                        // The label's top edge is y minus its height, so this keeps the whole
                        // label below the top of the area.
                        if (y - MEASURE_TEXT_BOUND.height() < 0) {
                            y = MEASURE_TEXT_BOUND.height();
                        }
                        // This check runs after the top check, so in an area shorter than the
                        // label the bottom edge wins.
                        if (y > context.height) {
                            y = context.height;
                        }

                        canvas.drawText(item.title, x, y, paint);
                    }
                }
            }

            // The flag is cleared only after every column in the range is painted, so another pass
            // needs it set again.
            setNeedReDraw(false);
        }
    }

    /**
     * Keeps only trends of this drawer's kind whose condition evaluates to non-zero, and returns
     * null rather than an empty list when none qualify.
     */
    @Override
    protected List<ChartState> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> preDayPriceMap,
                                                          SparseArray<RawBlob> scaleDataArray, boolean needRestorePrice) {
        List<ChartState> result = null;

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

                ChartState item = new ChartState();
                // Size is converted from dp to px here, so onDraw uses endIndex directly as a
                // pixel text size.
                item.endIndex = ScreenUtils.dpToPx(trend.size);
                // Alpha is ensured before the colour is stored, and onDraw passes startIndex
                // straight to Paint.setColor.
                item.startIndex = ValueUtils.ensureAlpha(trend.color);
                item.scale = ValueUtils.parseValue(trend.value, preDayPriceMap);

                // When label is present, a null or empty text becomes "". When label is null,
                // item.title is left unset.
                if (trend.label != null) {
                    String text = trend.label.name;
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    item.title = text;
                }
                item.mode = trend.style;

                result.add(item);
            }
        }

        return result;
    }
}
