/*
 * Draws ten lines per visible point from the TenStats of the GameState matched by rank: value1 to
 * value5 in the long color and value6 to value10 in the short color. setOverlays stores the
 * Metrics list itself in items. onReset, drawChart and getLabels each look up sparseItems by a
 * Metrics rank, skipping or blanking points without a state or stats. drawChart keeps the last
 * point of each line in ten PointF fields so each new point can be joined to the previous one.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 多空指标
 */
public class LongShortIndicator extends ChartRenderer<Metrics> {
    private int line1Color;
    private int line2Color;
    /**
     * Last drawn point of each line: fields 1 to 5 follow value1 to value5, fields 6 to 10 follow
     * value6 to value10. They persist between draws but are only read after drawChart has set them
     * in the same call.
     */
    private PointF prevPointLine1 = new PointF();
    private PointF prevPointLine2 = new PointF();
    private PointF prevPointLine3 = new PointF();
    private PointF prevPointLine4 = new PointF();
    private PointF prevPointLine5 = new PointF();
    private PointF prevPointLine6 = new PointF();
    private PointF prevPointLine7 = new PointF();
    private PointF prevPointLine8 = new PointF();
    private PointF prevPointLine9 = new PointF();
    private PointF prevPointLine10 = new PointF();

    /**
     * 构造函数
     *
     * @param context  Context
     * @param callback 回调接口
     * @param viewType 视图类型
     */
    public LongShortIndicator(Context context, Callback callback, int viewType) {
        super(context, callback, viewType);

        line1Color = ResourceUtils.getColor(context, MarketUiResourceIds.longLineColor);
        line2Color = ResourceUtils.getColor(context, MarketUiResourceIds.shortLineColor);
    }

    @Override
    public Bounds onReset(){
        // Starts inverted so the first point with stats sets both bounds; with none in range the
        // bounds stay -MAX and MAX.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        for(int i=startIndex;i<endIndex;i++){
            Metrics metrics = items.get(i);
            if(metrics == null){
                continue;
            }
            GameState state = this.sparseItems.get(metrics.rank);
            if(state == null){
                continue;
            }
            GameState.TenStats debuffs = state.debuffs;
            if(debuffs == null){
                continue;
            }
            // Bounds cover all ten values, so a point whose values span -1 to 8 widens the range
            // to at least -1..8.
            maxValue = MathUtils.max(maxValue,debuffs.value1,debuffs.value2,debuffs.value3,debuffs.value4,
                    debuffs.value5,debuffs.value6,debuffs.value7,debuffs.value8,debuffs.value9,debuffs.value10);
            minValue = MathUtils.min(minValue,debuffs.value1,debuffs.value2,debuffs.value3,debuffs.value4,
                    debuffs.value5,debuffs.value6,debuffs.value7,debuffs.value8,debuffs.value9,debuffs.value10);
        }
        return new Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float unit, double baseY, int padTop, int padBottom) {
        float offsetX = unit / 2F;
        double maxValue = callback.getMaxValue();

        // Stroke width is set once; only the color changes between the long and short groups.
        paint.setStrokeWidth(3F);

        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        // Stays true until the first point with stats is drawn, so points skipped at the start
        // never leave a missing previous point.
        boolean isStart = true;
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = items.get(i);
            if(metrics == null){
                continue;
            }
            GameState state = this.sparseItems.get(metrics.rank);
            if(state == null){
                continue;
            }
            // 多空信号
            GameState.TenStats debuffs = state.debuffs;
            if(debuffs == null){
                continue;
            }
            // x depends on the position in the visible range, not on how many points were skipped.
            float x = unit * (i - startIndex) + offsetX;

            // Each value maps to y = (maxValue - value) * baseY; maxValue 50, baseY 4 and value1
            // 45 give long2Y = 20.
            float long2Y = (float) ((maxValue - debuffs.value1) * baseY);
            float long3Y = (float) ((maxValue - debuffs.value2) * baseY);
            float long4Y = (float) ((maxValue - debuffs.value3) * baseY);
            float long5Y = (float) ((maxValue - debuffs.value4) * baseY);
            float long6Y = (float) ((maxValue - debuffs.value5) * baseY);

            float short2Y = (float) ((maxValue - debuffs.value6) * baseY);
            float short3Y = (float) ((maxValue - debuffs.value7) * baseY);
            float short4Y = (float) ((maxValue - debuffs.value8) * baseY);
            float short5Y = (float) ((maxValue - debuffs.value9) * baseY);
            float short6Y = (float) ((maxValue - debuffs.value10) * baseY);

            // Later points join the stored previous point of each line. A point skipped for
            // missing data does not reset isStart, so the line bridges the gap from the last drawn
            // point.
            if (!isStart) {
                paint.setColor(line1Color);
                canvas.drawLine(prevPointLine1.x, prevPointLine1.y, x, long2Y , paint);
                canvas.drawLine(prevPointLine2.x, prevPointLine2.y, x, long3Y , paint);
                canvas.drawLine(prevPointLine3.x, prevPointLine3.y, x, long4Y , paint);
                canvas.drawLine(prevPointLine4.x, prevPointLine4.y, x, long5Y , paint);
                canvas.drawLine(prevPointLine5.x, prevPointLine5.y, x, long6Y , paint);

                paint.setColor(line2Color);
                canvas.drawLine(prevPointLine6.x, prevPointLine6.y, x, short2Y , paint);
                canvas.drawLine(prevPointLine7.x, prevPointLine7.y, x, short3Y , paint);
                canvas.drawLine(prevPointLine8.x, prevPointLine8.y, x, short4Y , paint);
                canvas.drawLine(prevPointLine9.x, prevPointLine9.y, x, short5Y , paint);
                canvas.drawLine(prevPointLine10.x, prevPointLine10.y, x, short6Y , paint);
            } else {
                // The first drawn point has nothing to join to, so each line gets a dot of radius
                // 1.5 instead.
                isStart = false;
                paint.setColor(line1Color);
                canvas.drawCircle(x, long2Y , 1.5F, paint);
                canvas.drawCircle(x, long3Y , 1.5F, paint);
                canvas.drawCircle(x, long4Y , 1.5F, paint);
                canvas.drawCircle(x, long5Y , 1.5F, paint);
                canvas.drawCircle(x, long6Y , 1.5F, paint);

                paint.setColor(line2Color);
                canvas.drawCircle(x, short2Y , 1.5F, paint);
                canvas.drawCircle(x, short3Y , 1.5F, paint);
                canvas.drawCircle(x, short4Y , 1.5F, paint);
                canvas.drawCircle(x, short5Y , 1.5F, paint);
                canvas.drawCircle(x, short6Y , 1.5F, paint);
            }

            // Set after drawing so the next point joins to this one.
            prevPointLine1.set(x, long2Y);
            prevPointLine2.set(x, long3Y);
            prevPointLine3.set(x, long4Y);
            prevPointLine4.set(x, long5Y);
            prevPointLine5.set(x, long6Y);

            prevPointLine6.set(x, short2Y);
            prevPointLine7.set(x, short3Y);
            prevPointLine8.set(x, short4Y);
            prevPointLine9.set(x, short5Y);
            prevPointLine10.set(x, short6Y);
        }
    }

    @Override
    public LabelSet getLabels(int index, int precision) {
        // A negative index, a missing state or missing stats all show "--" for every label.
        Metrics metrics = index < 0 ? null : items.get(index);
        GameState point = metrics == null ? null : this.sparseItems.get(metrics.rank);
        GameState.TenStats ten = point == null ? null : point.debuffs;
        // Only four values are labeled: value1 and value2 in the long color, value6 and value7 in
        // the short color.
        String[] titles = new String[] {
                "多2:" + (point != null && ten != null ? NumberFormatter.format(ten.value1, precision) : "--"),
                "多3:" + (point != null && ten != null ? NumberFormatter.format(ten.value2, precision) : "--"),
                "空2:" + (point != null && ten != null ? NumberFormatter.format(ten.value6, precision) : "--"),
                "空3:" + (point != null && ten != null ? NumberFormatter.format(ten.value7, precision) : "--")};
        int[] colors = new int[] { line1Color, line1Color, line2Color, line2Color};
        return new LabelSet(titles, colors);
    }

    @Override
    public void setOverlays(List<Metrics> metricsList) {
        super.setOverlays(metricsList);
        // items holds the same Metrics objects as the input, in order; a null list leaves it
        // empty.
        items.clear();
        if(metricsList != null){
            items.addAll(metricsList);
        }
    }
}
