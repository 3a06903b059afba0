/*
 * Turns the first curve's points into vertical volume bars and draws them in a fixed,
 * non-scrolling panel. setMarkerList rebuilds the bar list and the largest count; onDrawBase then
 * draws the grid, the bars and the border, and onDrawContent draws a count and total summary for
 * the bar found by findItemAt. Bar heights and axis labels both scale against that largest count.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer2;
import app.common.QuoteStyles;
import app.res.ResourceIds;
import app.res.StringRes;
import chart7.BaseChart;
import model2.Curve;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public class BarChart extends BaseChart<BarChart.Bar> {

    /**
     * One bar per curve point; first marks the opening point, whose colour is judged against
     * baseline instead of a previous bar.
     */
    static final class Bar {
        boolean first;
        double value;
        double baseline;
        long count;
        double total;
    }

    /**
     * Bar heights and axis labels are measured as a fraction of this value.
     */
    private long maxValue3; // Largest count among the bars

    public BarChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);
    }

    private Bar createBar(Curve.Point point, double baseValue, boolean first) {
        Bar bar = new Bar();
        bar.first = first;
        bar.value = point.price;
        bar.count = point.volume;
        bar.total = point.amount;
        bar.baseline = baseValue;
        return bar;
    }

    /**
     * Draws the four edges of the plot rectangle in the axes colour.
     */
    private void drawAxes(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        paint.setColor(ResourceUtils.getColor(context, ResourceIds.axes));
        paint.setStrokeWidth(1);
        float w2 = canvasHeight;
        canvas.drawLine(0, 0, 0, w2, paint);    // left
        canvas.drawLine(0, 0, canvasWidth, 0, paint);   // top
        canvas.drawLine(canvasWidth, 0, canvasWidth, w2, paint); // right
        canvas.drawLine(0, w2, canvasWidth, w2, paint); // bottom
    }

    private void drawSummaryLabels(Canvas canvas, Paint paint, int canvasWidth) {
        // With no bar found, both summary rows show "--".
        Bar bar = findItemAt(data, canvasWidth);
        final Context context = this.context;
        String[] rows = new String[]{
                context.getString(StringRes.countLabel, (bar == null? "--": NumberFormatter.formatNumber(bar.count))),
                context.getString(StringRes.totalLabel, (bar == null? "--": NumberFormatter.formatNumber(bar.total))),
        };
        super.drawTextRow(canvas, paint, rows, null);
    }

    /**
     * Bars advance by spacing from x = 0, so bar i sits at i * spacing.
     */
    private void drawBars(Canvas canvas, Paint paint, float spacing, int canvasHeight) {
        paint.setStrokeWidth(2);
        float x = 0;
        double prevValue = 0;
        for (Bar bar: data) {
            // On the first bar the change colour compares the price with the curve baseline; later
            // bars compare with the previous bar's price.
            if (bar.first) prevValue = bar.baseline;
            int color = QuoteStyles.getColorByChange(context, bar.value, prevValue);
            prevValue = bar.value;
            paint.setColor(color);
            // Height is the bar's share of the largest count, e.g. canvasHeight 200, count 50,
            // maxValue3 200 gives h = 50, a line from y 150 down to 200.
            float h = canvasHeight * bar.count / (float) (maxValue3);
            canvas.drawLine(x, canvasHeight - h, x, canvasHeight, paint);
            x += spacing;
        }
    }

    @Override
    public void setMarkerList(int baseOffset, List<Curve> curves) {
        super.setMarkerList(baseOffset, curves);
        // Both the maximum and the bar list are reset before rebuilding, so old data never
        // survives a new curve list.
        maxValue3 = 0;
        data.clear();
        if (curves != null && !curves.isEmpty()) {
            Curve curve = curves.get(0);
            if (curve.points != null) {
                // Only the first point gets first = true; every later point is false.
                boolean first = true;
                for (Curve.Point point: curve.points) {
                    Bar bar = createBar(point, curve.scale, first);
                    first = false;
                    data.add(bar);
                    maxValue3 = Math.max(maxValue3, point.volume);
                }
            }
        }
    }

    @Override
    public void drawGrid(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        if (segments2 == null) return;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        float spacing = getSpacing(canvasWidth);
        float x = 0;
        // segments2 has n - 1 entries, giving n boundaries; the outer two are skipped because
        // drawAxes draws those edges.
        for (int i = 0, n = 1 + segments2.length; i < n; i++) {
            if (i > 0 && i < n - 1) {
                canvas.drawLine(x, 0, x, canvasHeight, paint);
            }
            // x moves by each segment's length times spacing, e.g. segments {0,120} and {120,240}
            // with spacing 1.5 put the only inner line at x = 180.
            if (i < segments2.length) x += (segments2[i][1] - segments2[i][0]) * spacing;
        }
    }

    @Override
    public String formatAxisLabel(float y, int canvasHeight) {
        // Maps y = 0 to maxValue3 and y = canvasHeight to 0, e.g. a quarter of the way down shows
        // 0.75 * maxValue3.
        return NumberFormatter.formatNumber(maxValue3 * (1 - y / canvasHeight));
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        drawSummaryLabels(canvas, paint, canvasWidth);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        // The border is drawn last so it stays on top of the grid and bars.
        float spacing = getSpacing(canvasWidth);
        drawGrid(canvas, paint, canvasWidth, canvasHeight);
        drawBars(canvas, paint, spacing, canvasHeight);
        drawAxes(canvas, paint, canvasWidth, canvasHeight);
    }
}
