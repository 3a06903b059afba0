/*
 * Builds and draws vertical blocks, one or more per time column, each spanning two values taken
 * from trend entries of kind 10. convertIndexDataToDrawData packs each trend into a PolylineData:
 * the colour goes in index, the two ends in start and end, hollow or filled in count, the width
 * ratio in offset, and optional coloured segments in points. getMaxMinValues reports the range of
 * both ends. onDraw maps those ends to pixels, builds the block rectangle in mRectF and, for
 * segmented filled blocks, each segment in mRectF2, painting only while the redraw flag is set.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.PolylineData;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;

/**
 * 矩形块指标Drawer
 */
public class UPIndexUIU2DStickLineDrawer extends UPIndexUIBaseDrawer<List<PolylineData>> {

    // 复用
    private RectF mRectF = new RectF();
    /**
     * Scratch rectangle for one segment, rebuilt from mRectF every time. Both rectangles are
     * overwritten for each item, so they hold no state between items.
     */
    private RectF mRectF2 = new RectF();

    public UPIndexUIU2DStickLineDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        return 10;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;

        if (mDrawData != null && mKeyList != null) {
            for (int i = from; i < to; i++) {
                List<PolylineData> stickPolylineList = null;

                Long key = mKeyList.get(i);
                if (key != null) {
                    stickPolylineList = mDrawData.get(key);
                }

                if (stickPolylineList != null) {
                    for (int index = 0; index < stickPolylineList.size(); index++) {
                        PolylineData item = stickPolylineList.get(index);
                        if (item != null) {
                            // Both ends count, so a block from 12 to 8 widens the range to at
                            // least 8..12.
                            maxValue = MathUtils.max(maxValue, item.start, item.end);
                            minValue = MathUtils.min(minValue, item.start, item.end);
                        }
                    }
                }
            }
        }

        return new double[] { maxValue, minValue };
    }

    @Override
    public void onDraw(ChartDrawContext context, int from, int to) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }

        if (isNeedReDraw()) {
            for (int i = from; i < to; i++) {
                List<PolylineData> stickPolylineList = null;

                Long key = mKeyList.get(i);
                if (key != null) {
                    stickPolylineList = mDrawData.get(key);
                }

                if (stickPolylineList == null || stickPolylineList.isEmpty()) {
                    continue;
                }

                // context.strokeWidth is reused as the current column's left x.
                context.strokeWidth = (i - from) * context.pixelScale;

                for (int index = 0; index < stickPolylineList.size(); index++) {
                    PolylineData item = stickPolylineList.get(index);
                    if (item != null) {
                        Paint paint = context.paint;
                        Canvas canvas = context.canvas;

                        // start and end map to pixels the same way. Which one ends up higher
                        // depends on their values, hence the swap below.
                        final float top = (float) ((context.minValue - item.start) * context.valueRange);
                        final float bottom = (float) ((context.minValue - item.end) * context.valueRange);

                        paint.setColor(item.index);
                        // count 0 strokes an outline, and any other value fills.
                        paint.setStyle(item.count == 0 ? Paint.Style.STROKE : Paint.Style.FILL);

                        // 宽度比例限制在[0, 1]
                        if (item.offset < 0) {
                            // The clamp writes back into the stored item, so later frames see the
                            // clamped ratio.
                            item.offset = 0.0;
                        }
                        if (item.offset > 1.0) {
                            item.offset = 1.0;
                        }

                        if (top < bottom) {
                            mRectF.top = top;
                            mRectF.bottom = bottom;
                        } else {
                            mRectF.top = bottom;
                            mRectF.bottom = top;
                        }

                        // A zero ratio fills the column less context.textSize / 2 on each side:
                        // left 60, pixelScale 20 and textSize 4 give 62 to 78.
                        if (MathUtils.isZero(item.offset)) {
                            mRectF.left = context.strokeWidth + context.textSize / 2.0f;
                            mRectF.right = context.strokeWidth + context.pixelScale - context.textSize / 2.0f;
                        } else {
                            // Otherwise the block is centred with width pixelScale * ratio: a
                            // ratio of 0.5 gives 10 px, so 65 to 75 around x = 70.
                            final float x = context.strokeWidth + context.pixelScale / 2.0F;
                            final float lineWidth = (float) (context.pixelScale * item.offset);
                            mRectF.left = x - lineWidth / 2.0f;
                            mRectF.right = x + lineWidth / 2.0f;
                        }

                        // Filled blocks with segments draw only the segments, each in its own
                        // colour; item.index is used only when there are none.
                        if (item.count == 1) {
                            if (item.points == null || item.points.isEmpty()) {
                                canvas.drawRect(mRectF, paint);
                            } else {
                                for (int j = 0; j < item.points.size(); j++) {
                                    PolylineData.PolylinePoint info = item.points.get(j);
                                    if (info != null) {
                                        paint.setColor(info.flag);

                                        mRectF2.left = mRectF.left;
                                        mRectF2.right = mRectF.right;
                                        // Point x and y are fractions of the block height measured
                                        // up from its bottom. With top 100 and bottom 200, x = 0
                                        // and y = 0.5 give a segment from 150 to 200.
                                        mRectF2.top = mRectF.bottom - (float) (mRectF.height() * info.y);
                                        mRectF2.bottom = mRectF.bottom - (float) (mRectF.height() * info.x);

                                        canvas.drawRect(mRectF2, paint);
                                    }
                                }
                            }
                        } else {
                            canvas.drawRect(mRectF, paint);
                        }

                        // Restores FILL on the shared paint after a STROKE block.
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
            }

            // Cleared once the range is painted; the early return above leaves it set.
            setNeedReDraw(false);
        }
    }

    @Override
    protected List<PolylineData> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> preDayPriceMap,
                                                            SparseArray<RawBlob> scaleDataArray, boolean needRestorePrice) {
        // Returns null when no trend of kind 10 has a non-zero condition.
        List<PolylineData> result = null;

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

                PolylineData item = new PolylineData();
                item.index = ValueUtils.ensureAlpha(trend.color);
                item.start = ValueUtils.parseValue(trend.value, preDayPriceMap);
                item.end = ValueUtils.parseValue(trend.end, preDayPriceMap);
                // 0.空心 1.实心
                item.count = trend.style;
                item.offset = trend.widthRatio;
                // Null points are skipped. points stays unset when the trend has none, and onDraw
                // then draws a plain block.
                if (trend.points != null && !trend.points.isEmpty()) {
                    item.points = new ArrayList<>();
                    for (Plate.Point point : trend.points) {
                        if (point != null) {
                            PolylineData.PolylinePoint info = new PolylineData.PolylinePoint();
                            info.x = point.x;
                            info.y = point.y;
                            info.flag = ValueUtils.ensureAlpha(point.index);
                            item.points.add(info);
                        }
                    }
                }
                result.add(item);
            }
        }

        return result;
    }
}
