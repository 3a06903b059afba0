/*
 * Draws two smoothed lines over a price curve, plus marker icons with dashed lead lines and a
 * price label. setAnnotations turns each curve point into an entry holding the price and two
 * series built with IndicatorMath.smooth, using 60 and 30 as parameters. onReset reports a range
 * that covers both series. drawChart draws the lines first, then a marker for each entry whose
 * time maps to a GameState with crafting data. Entry i sits at x = i * textSize, and a value v
 * sits at y = (max - v) * mapScale, so the callback's max value lands on the top edge.
 */
package app.chart.index;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;

import app.chart.IndicatorMath;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.compat.ResourceUtils;
import indicator.Capability;
import model2.Curve;
import model2.GameState;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 双标记指标绘制器
 */
public class DualMarkerDrawer extends ChartRenderer<DualMarkerDrawer.DualMarkerEntry> {
    /**
     * Colour of the ma60 line. The ma30 line takes riseColor when it is above ma60 and fallColor
     * otherwise, both on the chart and in the labels.
     */
    private int lineColor;
    private int riseColor;
    private int fallColor;
    private int buyColor;
    private int sellColor;
    /**
     * Both icons are decoded the first time a marker needs them, then reused for every later draw.
     */
    private Bitmap buyBitmap;
    private Bitmap sellBitmap;

    public DualMarkerDrawer(Context context, Callback callback, int mode) {
        super(context, callback, mode);

        buyColor = ResourceUtils.getColor(context, MarketUiResourceIds.markerColorBelow);
        sellColor = ResourceUtils.getColor(context, MarketUiResourceIds.markerColorAbove);
        lineColor = ResourceUtils.getColor(context, MarketUiResourceIds.slowLineColor);
        riseColor = ResourceUtils.getColor(context, MarketUiResourceIds.riseColor);
        fallColor = ResourceUtils.getColor(context, MarketUiResourceIds.fallColor);
    }

    /**
     * Runs after drawPriceLines, so icons and prices sit on top of the lines. Each marker is
     * anchored on its entry's ma60 point, not on its raw price.
     */
    private void drawMarkers(Canvas canvas, Paint paint, float textSize, double mapScale, int width, int height) {
        // There is nothing to look up when neither state map holds any state.
        if (sparseItems.size() == 0 && timeItems.size() == 0) {
            return;
        }

        paint.setStrokeWidth(3.0f);
        for (int i = 0; i < items.size(); i++) {
            DualMarkerEntry item = items.get(i);
            GameState state = null;
            // Packed-key mode looks a state up by date and time together. Otherwise only the time
            // is used, so entries on different dates with the same time share one state.
            if (Capability.isPackedKeyMode(getMode())) {
                state = timeItems.get(SessionUtils.packKeyInt(item.date, item.time));
            } else {
                state = sparseItems.get(item.time);
            }
            if (state == null || state.crafting == null) {
                continue;
            }
            float y = (float) ((callback.getMaxValue() - item.ma60) * mapScale);
            // This is the x that drawPriceLines uses for entry i, shifted 1.5 px to the left.
            float x = i * textSize - 1.5f;

            // 绘制交易图标
            Bitmap bitmap = null;
            // flag1 wins when both flags are set. With neither flag set, no marker is drawn.
            if (state.crafting.flag1) {
                paint.setColor(buyColor);
                if (buyBitmap == null) {
                    buyBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dualMarkerBelow);
                }
                bitmap = buyBitmap;
            } else if (state.crafting.flag2) {
                paint.setColor(sellColor);
                if (sellBitmap == null) {
                    sellBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dualMarkerAbove);
                }
                bitmap = sellBitmap;
            }
            if (bitmap == null) {
                continue;
            }

            // 决定是绘制在标记点之上还是之下
            boolean below;
            // The icon needs its own height plus the 23 px lead. With a 40 px icon in a 500 px
            // view, y = 480 leaves only 20 px below, under 63, so the icon goes above. At y = 30
            // it goes below. Otherwise flag1 markers go below and flag2 markers go above.
            if (height - y < bitmap.getHeight() + 23) {
                below = false;
            } else if (y < bitmap.getHeight() + 23) {
                below = true;
            } else {
                below = state.crafting.flag1;
            }

            // 绘制图标
            float bx = x - (float) bitmap.getWidth() / 2;
            // Keeps the icon inside the view. A 40 px icon at x = 10 gives bx = -10, which is
            // clamped to 0, so the icon centre rightX becomes 20 and the lead line slants from x
            // to 20.
            if (bx < 0) {
                bx = 0;
            } else if (bx + bitmap.getWidth() > width) {
                bx = width - bitmap.getWidth();
            }
            float rightX = bx + (float) bitmap.getWidth() / 2;
            // by is the icon's vertical centre, 23 px plus half the icon height away from the
            // point. The bitmap is drawn with its top edge at by minus half its height.
            float by = below ? (y + 23 + (float) bitmap.getHeight() / 2) : (y - 23 - (float) bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, bx, by - (float) bitmap.getHeight() / 2, paint);

            // 绘制引线
            Path path = DrawCache.tempPath;
            path.reset();
            if (below) {
                path.moveTo(x, y);
                path.lineTo(rightX, y + 23);
            } else {
                path.moveTo(x, y);
                path.lineTo(rightX, y - 23);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(DrawCache.dashEffect);
            canvas.drawPath(path, paint);
            // Resets the dash effect and the fill style, so the price text and any later drawing
            // with this paint are neither dashed nor stroked.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);

            // 绘制交易价格
            String str = String.valueOf(state.crafting.value1);
            // The text size is changed on the shared paint and stays at this value after the loop
            // ends.
            paint.setTextSize(ResourceCache.getPixelSize25(context));
            int strs = str.length();
            Rect rect = DrawCache.tempRect;
            paint.getTextBounds(str, 0, strs, rect);
            paint.setColor(Color.WHITE);
            // Centres the price text on the icon centre (rightX, by) and draws it in white over
            // the icon.
            canvas.drawText(str, rightX - (float) rect.width() / 2, by + (float) rect.height() / 2 + 1, paint);
        }
    }

    /**
     * Joins each entry to the one before it, with end60 and end30 holding the previous points. An
     * entry flagged first starts a new curve, so no segment joins the end of one curve to the
     * start of the next. Each ma30 segment is coloured by whether the later entry's ma30 is above
     * its ma60.
     */
    private void drawPriceLines(Canvas canvas, Paint paint, float textSize, double mapScale) {
        PointF end60 = new PointF();
        PointF end30 = new PointF();
        paint.setStrokeWidth(3.0f);
        float x = 0;
        for (int i = 0; i < items.size(); i++) {
            DualMarkerEntry item = items.get(i);
            float y60 = (float) ((callback.getMaxValue() - item.ma60) * mapScale);
            float y30 = (float) ((callback.getMaxValue() - item.ma30) * mapScale);
            if (!item.first) {
                // 绘制MA30连线
                if (item.ma30 > item.ma60) {
                    paint.setColor(riseColor);
                } else {
                    paint.setColor(fallColor);
                }
                canvas.drawLine(end30.x, end30.y, x, y30, paint);

                // 绘制MA60连线
                paint.setColor(lineColor);
                canvas.drawLine(end60.x, end60.y, x, y60, paint);
            }
            end60.set(x, y60);
            end30.set(x, y30);
            x += textSize;
        }
    }

    @Override
    public Bounds onReset() {
        // With no items the loop never runs, and the bounds keep these start values, with max
        // below min.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (DualMarkerEntry item : items) {
            max = MathUtils.maxOf(max, item.ma60, item.ma30);
            min = MathUtils.minOf(min, item.ma60, item.ma30);
        }
        return new Bounds(max, min);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float textSize, double mapScale, int width, int height) {
        drawPriceLines(canvas, paint, textSize, mapScale);
        drawMarkers(canvas, paint, textSize, mapScale, width, height);
    }

    @Override
    public LabelSet getLabels(int index, int precision) {
        // A negative index means nothing is selected. Every value then shows as "--", and the fast
        // line takes the down label and fallColor.
        DualMarkerEntry item = index >= 0 ? items.get(index) : null;
        String[] titles = {
                context.getString(MarketUiStrings.valueLabel, item == null ? "--" : NumberFormatter.format(item.value, precision)),
                context.getString(MarketUiStrings.slowLineLabel, item == null ? "--" : NumberFormatter.format(item.ma60, precision)),
                context.getString(item != null && item.ma30 > item.ma60 ? MarketUiStrings.fastLineUpLabel : MarketUiStrings.fastLineDownLabel, item == null ? "--" : NumberFormatter.format(item.ma30, precision))
        };
        int[] colors = {
                ChartRenderer2.ChartColors.getFlatColor(context),
                lineColor,
                item != null && item.ma30 > item.ma60 ? riseColor : fallColor
        };
        return new LabelSet(titles, colors);
    }

    @Override
    public void setAnnotations(int id, List<Curve> curves) {
        if (curves == null) {
            return;
        }

        // Entries from all curves go into one list in curve order, and smoothing restarts at the
        // first point of each curve.
        items.clear();
        for (Curve line : curves) {
            if (line.points == null) {
                continue;
            }
            double ma60 = 0;
            double ma30 = 0;
            boolean first = true;
            for (int i = 0; i < line.points.length; i++) {
                Curve.Point point = line.points[i];
                DualMarkerEntry entry = new DualMarkerEntry();
                entry.first = first;
                entry.date = point.date;
                entry.time = point.minute;
                entry.value = point.price;
                // The first point seeds both series with its own price. For prices 10 then 12, the
                // first entry gets ma60 = ma30 = 10, and smoothing starts with the 12.
                if (i == 0) {
                    ma60 = point.price;
                    ma30 = ma60;
                } else {
                    ma60 = IndicatorMath.smooth(point.price, 60, ma60);
                    ma30 = IndicatorMath.smooth(point.price, 30, ma30);
                }
                entry.ma60 = ma60;
                entry.ma30 = ma30;
                items.add(entry);
                first = false;
            }
        }
    }

    static final class DualMarkerEntry {
        int date;
        short time;
        double value;
        double ma60;
        double ma30;
        /**
         * True only for the first point of each curve. drawPriceLines uses it to break the lines
         * between curves.
         */
        boolean first;
    }
}
