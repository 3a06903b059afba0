/*
 * Computes and draws MACD from the ratioW field of each Metrics row. setSegments runs two
 * smoothings of ratioW and a third of their difference, with periods from the config loaded in the
 * constructor, and stores one point per row. reset takes the range of all three values over the
 * visible window. The draw passes use that range to plot histogram bars from a zero or minimum
 * baseline, DIF and DEA lines, a legend and the top and bottom axis values.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.Metrics;

import java.util.List;

public class MacdIndicatorView extends BaseChart<MacdIndicatorView.MacdPoint> {
    private int mColor;
    private int difColor;
    private int deaColor;
    /**
     * Supplies the diff1, diff2 and dea periods; it is loaded once from isScrollable, the type
     * argument and id 4002.
     */
    private final IndicatorConfigs.MacdConfig params;

    public MacdIndicatorView(Context context, ChartRenderer2.ChartCallback callback, int startIndex, int type) {
        super(context, callback, startIndex, 0L);
        mColor = this.context.getResources().getColor(MarketUiResourceIds.macd_m_color);
        difColor = this.context.getResources().getColor(MarketUiResourceIds.macd_dif_color);
        deaColor = this.context.getResources().getColor(MarketUiResourceIds.macd_dea_color);
        params = IndicatorConfigs.loadMacdConfig(context, isScrollable(), type, getItemCount());
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        float spacing = getSpacing(w);
        double scale = getScale(h);
        drawGrid(canvas, paint, w, h);
        drawMacdBars(canvas, paint, spacing, scale);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawMacdLegend(canvas, paint, w);
        drawValueAxis(canvas, paint, h);
    }

    /**
     * A null list returns before data is cleared, so the previous points stay. The first row seeds
     * both averages with its ratioW, which gives a DIF of 0. Later rows smooth ratioW with the
     * diff1 and diff2 periods, and DEA smooths DIF starting from a prior of 0. M is 2 * (DIF -
     * DEA); for example, DIF 0.5 and DEA 0.3 give 0.4.
     */
    @Override
    public void setSegments(List<Metrics> metricses) {
        super.setSegments(metricses);
        if (metricses == null) {
            return;
        }
        data.clear();
        double prevDiff1 = 0;
        double prevDiff2 = 0;
        double prevDea = 0;
        for (int i = 0; i < metricses.size(); i++) {
            Metrics item = metricses.get(i);
            double currDiff1;
            double currDiff2;
            if (i == 0) {
                currDiff1 = currDiff2 = item.ratioW;
            } else {
                currDiff1 = IndicatorMath.smooth(item.ratioW, params.diff1, prevDiff1);
                currDiff2 = IndicatorMath.smooth(item.ratioW, params.diff2, prevDiff2);
            }
            prevDiff1 = currDiff1;
            prevDiff2 = currDiff2;
            double diff = prevDiff1 - prevDiff2;
            double dea = IndicatorMath.smooth(diff, params.dea, prevDea);
            prevDea = dea;
            data.add(new MacdPoint((diff - dea) * 2, diff, dea));
        }
        reset();
    }

    /**
     * Id passed to the config loader in the constructor.
     */
    @Override
    public int getItemCount() {
        return 4002;
    }

    /**
     * Unlike the candle view, no padding is added to the range. With data empty the old bounds
     * stay.
     */
    @Override
    public void reset() {
        if (!data.isEmpty()) {
            maxValue = -Double.MAX_VALUE;
            minValue = Double.MAX_VALUE;
            int start = getDisplayStartIndex();
            int end = getDisplayEndIndex();
            for (int i = start; i < end; i++) {
                MacdPoint item = data.get(i);
                maxValue = MathUtils.max(maxValue, item.macd, item.dif, item.dea);
                minValue = MathUtils.min(minValue, item.macd, item.dif, item.dea);
            }
        }
    }

    private void drawMacdLegend(Canvas canvas, Paint paint, int index) {
        MacdPoint item = findItemAt(data, index);
        super.drawTextRow(canvas, paint,
                new String[]{
                        "MACD(" + params.diff1 + "," + params.diff2 + "," + params.dea + ")",
                        "M:" + (item == null ? "--" : NumberFormatter.format(item.macd, callback.getPrecise())),
                        "DIF:" + (item == null ? "--" : NumberFormatter.format(item.dif, callback.getPrecise())),
                        "DEA:" + (item == null ? "--" : NumberFormatter.format(item.dea, callback.getPrecise()))
                },
                new int[]{
                        ChartColors.getTitleColor(context),
                        mColor,
                        difColor,
                        deaColor
                });
    }

    /**
     * The baseline sits at value 0 when minValue is negative, otherwise at minValue. Example: max
     * 2, min -1 and scale 10 put the axis at y 20; M 1.5 draws up to y 5, and M -1 draws down to y
     * 30.
     */
    private void drawMacdBars(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF preDif = new PointF();
        PointF preDea = new PointF();
        float axisY = (float) ((maxValue - Math.max(minValue, 0.0)) * scale);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        float centerX = spacing / 2;
        for (int i = start; i < end; i++) {
            MacdPoint item = data.get(i);
            // Heights are relative to the value at axisY, so higher values are drawn above it and
            // lower ones below.
            float desY = (float) ((item.macd - Math.max(minValue, 0.0)) * scale);
            float difY = (float) ((item.dif - Math.max(minValue, 0.0)) * scale);
            float deaY = (float) ((item.dea - Math.max(minValue, 0.0)) * scale);
            paint.setStrokeWidth(2);
            paint.setColor(QuoteFormatter.getValueColor(context, item.macd));
            canvas.drawLine(centerX, axisY, centerX, axisY - desY, paint);
            paint.setStrokeWidth(3);
            // Lines begin at the second visible point, joining it to the stored previous position.
            if (i > start) {
                paint.setColor(difColor);
                canvas.drawLine(preDif.x, preDif.y, centerX, axisY - difY, paint);
                paint.setColor(deaColor);
                canvas.drawLine(preDea.x, preDea.y, centerX, axisY - deaY, paint);
            }
            preDif.set(centerX, axisY - difY);
            preDea.set(centerX, axisY - deaY);
            centerX += spacing;
        }
    }

    /**
     * Draws only the two inner dividers, at a third and two thirds of the width.
     */
    private void drawGrid(Canvas canvas, Paint paint, int w, int h) {
        float columnSurface = w / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * columnSurface;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, h, paint);
            }
        }
    }

    /**
     * The top label's baseline is the height of a 0 glyph plus padding, so the text sits just
     * inside the top edge. The bottom label sits padding above the bottom edge.
     */
    private void drawValueAxis(Canvas canvas, Paint paint, int h) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, textBounds);
        int padding = ResourceCache.getPixelSize18(context);
        String label = NumberFormatter.format(maxValue, callback.getPrecise());
        canvas.drawText(label, padding, textBounds.height() + padding, paint);
        label = NumberFormatter.format(minValue, callback.getPrecise());
        canvas.drawText(label, padding, h - padding, paint);
    }

    /**
     * Same linear map as the candle view: y 0 gives maxValue and y equal to height gives minValue.
     */
    @Override
    public String formatAxisLabel(float axisY, int height) {
        double value = maxValue - (maxValue - minValue) * axisY / height;
        return NumberFormatter.format(value, callback.getPrecise());
    }

    /**
     * One computed point per input row: the histogram value and the two line values.
     */
    final class MacdPoint {
        double macd;
        double dif;
        double dea;

        MacdPoint(double mMacd, double mDif, double mDea) {
            macd = mMacd;
            dif = mDif;
            dea = mDea;
        }
    }
}
