/*
 * Computes K, D and J values for each Metrics item and draws them as three lines over a vertical
 * grid, with a legend and labels for the top and bottom values. setSegments builds the series from
 * ratioY as the high, ratioZ as the low and ratioW as the close over a trailing window of kPeriod
 * items, carrying the previous K and D forward from one item to the next. It then calls reset,
 * which scans only the visible index range to set maxValue and minValue. Drawing maps values to y
 * through those bounds, so reset has to run after the data changes and before the next draw.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.IndicatorConfigs.KdjConfig;
import app.chart4.ResourceCache;
import app.chart.IndicatorMath;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * KDJ 指标:
 *   rsv    = ((close - lowN) / (highN - lowN)) * 100
 *   kValue = blend(rsv, dPeriod, 1, 前一个 kValue)
 *   dValue = blend(kValue, jPeriod, 1, 前一个 dValue)
 *   jValue = 3 * kValue - 2 * dValue
 *
 * Canvas 坐标原点 (0, 0) 位于左上角，x 向右、y 向下:
 *
 * ┌──────────►
 * │
 * │
 * │
 * ▼
 */
public class KdjChart extends BaseChart<KdjChart.KdjPoint> {

    /**
     * KDJ 指标参数
     */
    private final KdjConfig kdjParams;

    public KdjChart(Context context, ChartRenderer2.ChartCallback externalData, int multiChartMode, int indicatorIndex) {
        super(context, externalData, multiChartMode, 0L);
        // This runs inside the constructor, so getItemCount is this class's override and always
        // supplies its constant.
        this.kdjParams = IndicatorConfigs.loadKdjConfig(context, isScrollable(), indicatorIndex, getItemCount());
    }

    private void drawLegend(Canvas canvas, Paint paint, int x) {
        // The legend looks up the item at the x passed in (onDrawContent passes the full width);
        // when no item is found, all three values show as "--".
        KdjPoint point = findItemAt(data, x);
        super.drawTextRow(
                canvas,
                paint,
                new String[]{
                        "KDJ(" + kdjParams.kPeriod + "," + kdjParams.dPeriod + "," + kdjParams.jPeriod + ")",
                        "K:" + (point == null ? "--" : NumberFormatter.format(point.kValue, Settings.getPrecise())),
                        "D:" + (point == null ? "--" : NumberFormatter.format(point.dValue, Settings.getPrecise())),
                        "J:" + (point == null ? "--" : NumberFormatter.format(point.jValue, Settings.getPrecise()))
                },
                new int[]{
                        ChartColors.getIndicatorTitleColor(context),
                        ChartColors.getFirstLineColor(context),
                        ChartColors.getSecondLineColor(context),
                        ChartColors.getThirdLineColor(context)
                }
        );
    }

    // ****************************** Base Interface ******************************

    @Override
    public int getItemCount() {
        return 4003;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        // A null list returns before the clear, so the previous points and bounds stay in place.
        if (segments == null) return;
        // The series is rebuilt from scratch, and the smoothing state starts at 0 for both K and D
        // on every call.
        data.clear();
        double previousK = 0.0;
        double previousD = 0.0;
        Metrics item, highThisDay;
        double highestHigh, lowestLow;
        int windowStart, index;
        int i = 0, size = segments.size();
        while (i < size) {
            item = segments.get(i);
            if (i == 0) {
                // The first item gets an all-zero point with no calculation, but it still takes
                // part in the later windows, because windowStart can be 0.
                data.add(new KdjPoint(0, 0, 0));
                i++;
            } else {
                // windowStart 必须大于=0
                windowStart = i + 1 - kdjParams.kPeriod;
                // Early items use a shorter window: with kPeriod 9 and i = 3, 3 + 1 - 9 = -5 is
                // clamped to 0, so items 0..3 are scanned; at i = 10 the start is 2 and the window
                // holds nine items.
                windowStart = Math.max(windowStart, 0);
                // These extreme starting values mean the first item in the window always replaces
                // them.
                highestHigh = -Double.MAX_VALUE;
                lowestLow = Double.MAX_VALUE;
                index = windowStart;
                while (index <= i) {
                    highThisDay = segments.get(index);
                    highestHigh = Math.max(highestHigh, highThisDay.ratioY);
                    lowestLow = Math.min(lowestLow, highThisDay.ratioZ);
                    index++;
                }
                double rsv, kValue, dValue, jValue;
                // A flat window (highest equals lowest) gives an rsv of 0 rather than a division
                // by zero; otherwise, with low 10, high 20 and close 15, rsv is 50.
                rsv = (highestHigh == lowestLow)
                        ? 0d
                        : ((item.ratioW - lowestLow) / (highestHigh - lowestLow)) * 100.0;
                // As in the class comment, K is smoothed with dPeriod and D with jPeriod, while
                // kPeriod only sets the window length.
                kValue = IndicatorMath.blend(rsv, kdjParams.dPeriod, 1, previousK);
                dValue = IndicatorMath.blend(kValue, kdjParams.jPeriod, 1, previousD);
                // J can leave the 0..100 range: K 80 and D 70 give 240 - 140 = 100, and K 90 with
                // D 60 gives 150, which is why reset takes its bounds from all three values.
                jValue = 3.0 * kValue - 2.0 * dValue;
                data.add(new KdjPoint(kValue, dValue, jValue));
                previousK = kValue;
                previousD = dValue;
                i++;
            }
        }
        reset();
    }

    // ****************************** BaseChart Interface ******************************

    @Override
    public void reset() {
        // With no points, the bounds from the last computation are kept.
        if (data.isEmpty()) return;
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        KdjPoint kdjPoint;
        // Only the visible slice sets the vertical scale, so the lines fill the height for
        // whatever is scrolled into view.
        int i = getDisplayStartIndex();
        int size = getDisplayEndIndex();
        while (i < size) {
            kdjPoint = data.get(i);
            maxValue = MathUtils.max(maxValue, kdjPoint.kValue, kdjPoint.dValue, kdjPoint.jValue);
            minValue = MathUtils.min(minValue, kdjPoint.kValue, kdjPoint.dValue, kdjPoint.jValue);
            i++;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);
        int leftPadding = ResourceCache.getPixelSize18(context);
        // The top label's baseline sits one text height below the padding, which puts its top edge
        // about one padding from the top; the bottom label's baseline sits one padding above the
        // bottom.
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), leftPadding, leftPadding + bounds.height(), paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), leftPadding, height - leftPadding, paint);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        // The grid is drawn first so that the indicator lines paint over it.
        drawKdjGrid(canvas, paint, width, height);
        drawLines(canvas, paint, spacing, scale);
    }

    @Override
    public String formatAxisLabel(float axisCoordinate, int axisCoordinateBeyond) {
        // The coordinate is taken linearly from maxValue at 0 down to minValue at
        // axisCoordinateBeyond: with max 100, min 0, coordinate 25 and beyond 100, the label is
        // 75.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * axisCoordinate / axisCoordinateBeyond, Settings.getPrecise());
    }

    /**
     * 绘制竖向网格线
     */
    private void drawKdjGrid(Canvas canvas, Paint paint, int width, int height) {
        float stepSize = width / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        float x;
        // The four positions are 0, w/3, 2w/3 and w, but only the two inner ones are drawn; width
        // 300 gives lines at 100 and 200.
        int i = 0, size = 4;
        while (i < size) {
            x = i * stepSize;
            if (i > 0 && i < size - 1) {
                canvas.drawLine(x, 0, x, height, paint);
            }
            i++;
        }
    }

    /**
     * 绘制 K、D、J 三条线
     */
    private void drawLines(Canvas canvas, Paint paint, float spacing, double scale) {
        // These hold the previous item's screen point, so each segment runs from the last item to
        // the current one.
        PointF lastK = new PointF();
        PointF lastD = new PointF();
        PointF lastJ = new PointF();
        paint.setStrokeWidth(3.0f);
        KdjPoint kdj;
        float kEnd, dEnd, jEnd;
        float kStart, dStart, jStart;
        int startIndex = getDisplayStartIndex();
        int size = getDisplayEndIndex();
        int i = startIndex;
        // Points sit at the centre of each slot: spacing 10 puts them at 5, 15, 25 and so on.
        float x = spacing / 2.0f;   // 第一个元素的中心位置
        while (i < size) {
            kdj = data.get(i);
            // A value equal to maxValue maps to y 0 (top), and larger gaps below the maximum move
            // the point down by scale pixels per unit.
            kEnd = (float) ((maxValue - kdj.kValue) * scale);
            dEnd = (float) ((maxValue - kdj.dValue) * scale);
            jEnd = (float) ((maxValue - kdj.jValue) * scale);
            // The first visible item only records its point; lines start from the second one.
            if (i > startIndex) {
                kStart = lastK.y;
                dStart = lastD.y;
                jStart = lastJ.y;
                paint.setColor(ChartColors.getFirstLineColor(context));
                canvas.drawLine(lastK.x, kStart, x, kEnd, paint);
                paint.setColor(ChartColors.getSecondLineColor(context));
                canvas.drawLine(lastD.x, dStart, x, dEnd, paint);
                paint.setColor(ChartColors.getThirdLineColor(context));
                canvas.drawLine(lastJ.x, jStart, x, jEnd, paint);
            }
            lastK.set(x, kEnd);
            lastD.set(x, dEnd);
            lastJ.set(x, jEnd);
            i++;
            x += spacing;
        }
    }

    /**
     * KDJ 指标数据点：K、D、J 三个值
     */
    final class KdjPoint {
        /**
         * K, D and J for one item, in the same order as data and the Metrics list it came from.
         */
        double kValue;
        double dValue;
        double jValue;

        KdjPoint(double kValue, double dValue, double jValue) {
            this.kValue = kValue;
            this.dValue = dValue;
            this.jValue = jValue;
        }
    }
}
