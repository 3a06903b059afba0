/*
 * Draws vertical bars on chart columns, each spanning from an open value to a close value. The
 * bars come from trends whose kind matches getFuncType. convertIndexDataToDrawData builds one list
 * of CandleData from a trend list, and getMaxMinValues and onDraw read such lists per column from
 * mDrawData, keyed by the entries of mKeyList. getMaxMinValues reports the value span of the
 * visible bars. onDraw maps values to y through drawContext.minValue and valueRange and paints
 * each bar as a plain, outlined or multi-band rectangle.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.CandleData;
import chart.draw.ChartDrawContext;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.MathUtils;
import util.color.ValueUtils;

public class UPIndexUIL2RStickLineDrawer extends UPIndexUIBaseDrawer<List<CandleData>> {
    /**
     * Reused for every bar; each iteration sets all four edges before drawing, so nothing carries
     * over from the previous bar.
     */
    private RectF mRectF = new RectF();
    /**
     * Scratch rectangle for the colour bands: it is copied from mRectF and then inset once per
     * colour.
     */
    private RectF mRectF2 = new RectF();

    public UPIndexUIL2RStickLineDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        // convertIndexDataToDrawData keeps only trends whose kind equals this value.
        return 11;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        // Starts inverted so that any real value replaces it; if no bar lies in [from, to) the
        // caller gets {-Double.MAX_VALUE, Double.MAX_VALUE}, with max below min.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[]{ maxValue, minValue };
        }
        for (int pos = from; pos < to; pos++) {
            Long key = mKeyList.get(pos);
            List<CandleData> list = key != null ? mDrawData.get(key) : null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CandleData candleData = list.get(i);
                    if (candleData != null) {
                        // Both open and close feed the extremes because a bar spans between them,
                        // whichever of the two is larger.
                        maxValue = MathUtils.max(maxValue, candleData.open, candleData.close);
                        minValue = MathUtils.min(minValue, candleData.open, candleData.close);
                    }
                }
            }
        }
        return new double[]{ maxValue, minValue };
    }

    @Override
    public void onDraw(ChartDrawContext drawContext, int from, int to) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }
        // Draws once per invalidation: the flag is cleared at the end, so later calls return here
        // until it is set again.
        if (!isNeedReDraw()) {
            return;
        }
        for (int pos = from; pos < to; ++pos) {
            Long key = mKeyList.get(pos);
            List<CandleData> list = key != null ? mDrawData.get(key) : null;
            if (list != null && !list.isEmpty()) {
                // drawContext.strokeWidth is reused to hold the left x of the current column; with
                // pixelScale 20, the fourth column (pos - from = 3) starts at 60.
                drawContext.strokeWidth = (pos - from) * drawContext.pixelScale;
                for (int i = 0; i < list.size(); i++) {
                    CandleData candleData = list.get(i);
                    if (candleData != null) {
                        Paint paint = drawContext.paint;
                        Canvas canvas = drawContext.canvas;
                        // Value-to-y mapping: with minValue 10, valueRange 5 and open 12, openY =
                        // (10 - 12) * 5 = -10.
                        float openY = (float) ((drawContext.minValue - candleData.open) * drawContext.valueRange);
                        float closeY = (float) ((drawContext.minValue - candleData.close) * drawContext.valueRange);
                        paint.setColor(candleData.index);
                        // volume 0 gives an outlined bar and any other value a filled one.
                        paint.setStyle(candleData.volume == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
                        // Clamps the width fraction into [0, 1] and writes it back into the stored
                        // CandleData; a NaN offset passes both checks, because comparisons with
                        // NaN are false, and is handled below.
                        if (candleData.offset < 0) {
                            candleData.offset = 0;
                        }
                        if (candleData.offset > 1) {
                            candleData.offset = 1;
                        }
                        // Orders the edges so that top is always the smaller y, whichever of open
                        // or close is higher.
                        if (openY < closeY) {
                            mRectF.top = openY;
                            mRectF.bottom = closeY;
                        } else {
                            mRectF.top = closeY;
                            mRectF.bottom = openY;
                        }
                        // Without an offset the bar fills the column, less half of textSize on
                        // each side. Otherwise it is centred with width pixelScale * offset:
                        // pixelScale 20 and offset 0.5 give centre x+10, half-width 5, and edges
                        // at x+5 and x+15.
                        if (MathUtils.isNaN(candleData.offset)) {
                            mRectF.left = drawContext.strokeWidth + drawContext.textSize / 2;
                            mRectF.right = drawContext.strokeWidth + drawContext.pixelScale - drawContext.textSize / 2;
                        } else {
                            float center = drawContext.strokeWidth + drawContext.pixelScale / 2;
                            float offsetHalf = (float) (drawContext.pixelScale * candleData.offset) / 2;
                            mRectF.left = center - offsetHalf;
                            mRectF.right = center + offsetHalf;
                        }

                        // Style 1 with colours draws concentric bands. With width 60 and three
                        // colours, gap is 10: colors[2] fills the full 60, colors[1] is inset 10
                        // per side to 40, and colors[0] is inset to 20 and drawn last, so it sits
                        // in the middle.
                        if (candleData.volume == 1 && candleData.colors != null && candleData.colors.length != 0) {
                            float gap = mRectF.width() / (candleData.colors.length * 2);
                            for (int j = candleData.colors.length - 1; j >= 0; j--) {
                                paint.setColor(candleData.colors[j]);
                                mRectF2.set(mRectF);
                                mRectF2.inset(gap * (candleData.colors.length - 1 - j), 0);
                                canvas.drawRect(mRectF2, paint);
                            }
                        } else {
                            canvas.drawRect(mRectF, paint);
                        }
                        // Leaves the shared paint in fill style for whatever draws next.
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
            }
        }
        setNeedReDraw(false);
    }

    @Override
    protected List<CandleData> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> valueMap, SparseArray<RawBlob> blobs, boolean calAll) {
        if (trendList == null || trendList.isEmpty()) {
            return null;
        }
        List<CandleData> list = null;
        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            // Skips other kinds, and below also skips trends whose condition is NaN, leaving no
            // placeholder; the result stays null if no trend qualifies.
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }
            double value = ValueUtils.parseValue(trend.condition, valueMap);
            if (!MathUtils.isNaN(value)) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                CandleData candleData = new CandleData();
                // The fields are reused: index holds the colour, open and close hold the start and
                // end values, volume the style and offset the width fraction, and onDraw reads
                // them back under these names.
                candleData.index = ValueUtils.ensureAlpha(trend.color);
                candleData.open = ValueUtils.parseValue(trend.start, valueMap);
                candleData.close = ValueUtils.parseValue(trend.end, valueMap);
                candleData.volume = trend.style;
                candleData.offset = trend.offset;
                if (trend.values != null && trend.values.length > 0) {
                    candleData.colors = new int[trend.values.length];
                    for (int j = 0; j < trend.values.length; j++) {
                        candleData.colors[j] = ValueUtils.ensureAlpha(trend.values[j]);
                    }
                }
                list.add(candleData);
            }
        }

        return list;
    }
}
