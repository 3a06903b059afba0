/*
 * Builds Bollinger-band points from each Metrics ratioW value and draws the middle and lower bands
 * for the visible range. setOverlays must run first: it fills items with one BollPoint per input,
 * in order, and leaves zero bands on points whose count is below the configured period. onReset
 * bounds only the points with a full window, drawChart maps values to y through
 * callback.getMaxValue() and baseY, and getLabels formats the same middle and lower values for one
 * index.
 */
package chart.indicator;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer;
import app.chart4.IndicatorConfigs;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class BollIndicator2 extends ChartRenderer<BollIndicator2.BollPoint> {
    private final IndicatorConfigs.BollConfig bollParams;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param callback 回调接口
     * @param viewType 视图类型
     */
    public BollIndicator2(Context context, Callback callback, int viewType, int index) {
        super(context, callback, viewType);

        bollParams = IndicatorConfigs.loadBollConfig(context, true, index,3014);
    }

    @Override
    public Bounds onReset() {
        // Bounds start inverted so the first full-window point sets both; if no visible point
        // qualifies they come back as -MAX and MAX.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            BollPoint boll = items.get(i);
            if (boll.count >= bollParams.boll) {
                maxValue = MathUtils.max(maxValue, boll.middle, boll.upper, boll.lower);
                minValue = MathUtils.min(minValue, boll.middle, boll.upper, boll.lower);
            }
        }
        return new Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float unit, double baseY, int padTop, int padBottom) {
        PointF point1 = new PointF();
        PointF point2 = new PointF();

        // Centers each point in its slot: with unit 12 the first visible point sits at x = 6 and
        // the next at 18.
        float offsetX = (float) unit / 2F;

        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        // 获取开始的x坐标
        float x = 0;
        // Each visible point maps to y = (getMaxValue() - value) * baseY; max 110, baseY 2 and
        // middle 100 give y = 20. Only the middle and lower bands are drawn.
        for (int i = startIndex; i < endIndex; i++) {
            BollPoint boll = items.get(i);
            // 中线的y坐标
            float y1 = (float) ((callback.getMaxValue() - boll.middle) * baseY);
            // 下线的y坐标
            float y2 = (float) ((callback.getMaxValue() - boll.lower) * baseY);

            paint.setStrokeWidth(3F);
            // No segment is drawn at startIndex because there is no stored previous point yet.
            // Count must exceed the period, so the first full-window point is only a start point
            // and no segment comes from its zero-valued predecessor.
            if (i > startIndex && boll.count > bollParams.boll) {
                // 绘制中线
                paint.setColor(ChartRenderer2.ChartColors.getLineColor1(context));
                canvas.drawLine(point1.x, point1.y, x + offsetX, y1, paint);
                // 绘制下线
                paint.setColor(ChartRenderer2.ChartColors.getLineColor2(context));
                canvas.drawLine(point2.x, point2.y, x + offsetX, y2, paint);
            }
            point1.set(x + offsetX, y1);
            point2.set(x + offsetX, y2);

            x += unit;
        }
    }

    @Override
    public LabelSet getLabels(int index, int precision) {
        // A negative index means no selection; points without a full window also show "--".
        BollPoint boll = index < 0 ? null : items.get(index);
        String[] titles = new String[] {
                "BOLL(" + bollParams.boll + ")",
                "BOLL:" + ((boll != null && boll.count >= bollParams.boll) ? NumberFormatter.format(boll.middle, precision) : "--"),
                "LB:" + ((boll != null && boll.count >= bollParams.boll) ? NumberFormatter.format(boll.lower, precision) : "--") };
        int[] colors = new int[] { 0, ChartRenderer2.ChartColors.getLineColor1(context), ChartRenderer2.ChartColors.getLineColor2(context) };
        return new LabelSet(titles, colors);
    }

    @Override
    public void setOverlays(List<Metrics> metricsList) {
        super.setOverlays(metricsList);
        // A null list returns before items is cleared, so the previous points stay.
        if(metricsList == null){
            return;
        }

        items.clear();

        // Grows by one value per input, so count equals the 1-based position; with a period of 20
        // the first band appears at the 20th point.
        ArrayList<Double> closeList = new ArrayList<>();
        for(int i=0;i<metricsList.size();i++){
            Metrics metrics = metricsList.get(i);
            closeList.add(metrics.ratioW);

            BollPoint boll = new BollPoint();
            boll.count = closeList.size();
            boll.rank = metrics.rank;

            // 中线
            if (boll.count >= bollParams.boll) {
                // Band width is twice the stdDev value: middle 100 with stdDev 1.5 gives upper 103
                // and lower 97.
                boll.middle = IndicatorMath.average(closeList, bollParams.boll);
                // 中线的标准差
                double stdDev = IndicatorMath.stdDev(closeList, boll.middle, bollParams.boll);
                // 上线
                boll.upper = boll.middle + stdDev * 2;
                // 下线
                boll.lower = boll.middle - stdDev * 2;
            }
            items.add(boll);
        }
    }

    static final class BollPoint {
        int count;
        int rank;
        double middle;
        double upper;
        double lower;
    }
}
