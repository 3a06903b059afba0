/*
 * Draws three lines from TrendData.TripleChartPoint values, namely chgBoardProfit, oneBoardProfit
 * and shProfit, all mapped through one shared value range. setValueAt loads the ztProfit list,
 * finds the lowest and highest of all three fields across every point, and rebuilds the x labels.
 * onDrawBase draws four grid lines and then the series, recording each point's x in positions.
 * onDrawContent draws the colored legend for the selected point, the left value labels and the x
 * labels.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import chart7.BaseChart;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.base.utils.NumberFormatter;
import res.ColorRes;
import app.res.DimenRes;
import app.res.StringRes;
import app.chart.SessionUtils;
import app.stock.model.TrendData;
import app.compat.ResourceUtils;

public class TripleLineChartView extends BaseChart<TrendData.TripleChartPoint> {

    private int firstColor;
    private int secondColor;
    private int thirdColor;

    private int topPadding;

    public TripleLineChartView(Context context, ChartRenderer2.ChartCallback renderer) {
        super(context, renderer, 1, 0);

        firstColor = ResourceUtils.getColor(context, ColorRes.tripleFirstColor);
        secondColor = ResourceUtils.getColor(context, ColorRes.tripleSecondColor);
        thirdColor = ResourceUtils.getColor(context, ColorRes.tripleThirdColor);

        Resources r = context.getResources();
        topPadding = r.getDimensionPixelSize(DimenRes.tripleLegendTop);
    }

    @Override
    public String formatItem(TrendData.TripleChartPoint item) {
        return item != null ? SessionUtils.formatMinutes(item.timeAsShort) : null;
    }

    @Override
    public String formatAxisLabel(float value, int height) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawSeries(canvas, paint, spacing, height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height){
        drawLegend(canvas, paint, width);
        drawYLabels(canvas, paint, height);
        drawXLabels(canvas, paint, width, height);
    }

    /*
        Draw lines and draw positions
    */
    private void drawSeries(Canvas canvas, Paint paint, float itemSpacing, int height) {
        // Point i sits at x = i * itemSpacing, and each pass after the first draws three segments
        // back to the previous point. A single point draws nothing.
        float x = 0;
        float spacing = itemSpacing;

        float lastX = 0;
        float lastY = 0;

        float yFirst = 0;
        float lastFirstY = 0;
        float ySecond = 0;
        float lastSecondY = 0;
        float yThird = 0;

        int itemCount = data.size();

        double scale = getScale(height);

        paint.setStrokeWidth(3);

        positions.clear();

        TrendData.TripleChartPoint p;

        for (int i = 0; i < itemCount; i++) {
            p = data.get(i);

            // Each value maps to y = (maxValue - value) * scale, so all three lines share the
            // range set in setValueAt.
            yFirst = (float) ((maxValue - p.chgBoardProfit) * scale);
            ySecond = (float) ((maxValue - p.oneBoardProfit) * scale);
            yThird = (float) ((maxValue - p.shProfit) * scale);

            if (i > 0) {
                paint.setColor(firstColor);
                canvas.drawLine(lastX, lastY, x, yFirst, paint);
                paint.setColor(secondColor);
                canvas.drawLine(lastX, lastFirstY, x, ySecond, paint);
                paint.setColor(thirdColor);
                canvas.drawLine(lastX, lastSecondY, x, yThird, paint);
            }

            // The names are shifted: lastY keeps the first line's y, lastFirstY the second's and
            // lastSecondY the third's, matching the drawLine calls above.
            lastX = x;
            lastY = yFirst;
            lastFirstY = ySecond;
            lastSecondY = yThird;

            positions.add(x);

            x += spacing;
        }
    }

    /*
     Draws the color legend with the values of the selected item above the chart.
     */
    private void drawLegend(Canvas canvas, Paint paint, int targetIndex) {
        // onDrawContent passes width as targetIndex. When findItemAt finds nothing, an empty
        // TripleChartPoint supplies the values.
        TrendData.TripleChartPoint dataPoint = findItemAt(this.data, targetIndex);
        if (dataPoint == null) dataPoint = new TrendData.TripleChartPoint();

        int[] colors = new int[]{ firstColor, secondColor, thirdColor };
        String[] texts = new String[]{
                context.getString(StringRes.tripleFirstLabel),
                context.getString(StringRes.tripleSecondLabel),
                context.getString(StringRes.tripleThirdLabel)
        };
        String[] values = new String[] {
                NumberFormatter.formatValue(dataPoint.chgBoardProfit),
                NumberFormatter.formatValue(dataPoint.oneBoardProfit),
                NumberFormatter.formatValue(dataPoint.shProfit)
        };

        int diff = ResourceCache.getLegendItemGap(context);
        int offset = ResourceCache.getLegendTextGap(context);
        int radius = ResourceCache.getLegendDotRadius(context);
        int textSize = ResourceCache.getLegendTextSize(context);

        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // draw along negative y so text is upwards
        float ypos = -topPadding - (fm.ascent - fm.top);
        // The dot is centered half a text size (integer division) above -topPadding, alongside the
        // text baseline placed just above.
        float ycircle = -topPadding - textSize / 2;

        int x = 0;
        // The entries are laid out left to right: dot, label after radius + offset, value after
        // offset, then diff before the next entry. For example, radius 4 and offset 6 put the
        // first label at x = 14.
        for (int j = 0; j < 3; j++) {
            int xcircle = x + radius;

            paint.setColor(colors[j]);
            canvas.drawCircle(xcircle, ycircle, radius, paint);

            String s = texts[j];
            int len = s.length();
            // DrawCache.tempRect is shared and is overwritten for the label and again for the
            // value. Each width is read right after its own measurement.
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);

            x = xcircle + (radius + offset);
            paint.setColor(ChartColors.getLegendTextColor(context));
            canvas.drawText(s, x, ypos, paint);
            x += textRect.width() + offset;
            s = values[j];

            paint.setColor(colors[j]);
            paint.getTextBounds(s, 0, s.length(), textRect);
            canvas.drawText(s, x, ypos, paint);

            x += textRect.width() + diff;
        }
    }

    /**
     * Text size and color are set before the empty check, so the paint changes even when there are
     * no labels.
     */
    private void drawXLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getAxisTextSize(context));
        paint.setColor(ChartColors.getAxisTextColor(context));

        if (labels.isEmpty()) {
            return;
        }

        int diff = ResourceCache.getAxisLabelMargin(context);

        String s;
        Rect textRect;
        float y;

        for (int i = 0; i < labels.size(); i++) {
            s = labels.get(i);
            int len = s.length();
            textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);
            // The baseline sits below the plot by the text height plus the axis label margin.
            y = height + textRect.height() + diff;

            // The first label is left-aligned at plotBounds.left, the last is right-aligned at
            // plotBounds.right, and the rest are centered at even steps.
            if (i == 0) {
                canvas.drawText(s, plotBounds.left, y, paint);
            } else if (i == labels.size() - 1) {
                canvas.drawText(s, plotBounds.right - textRect.width(), y, paint);
            } else {
                // This runs only for three or more labels. The step uses integer division: width
                // 300 with 4 labels gives 100, so the middle labels center at plotBounds.left +
                // 100 and + 200.
                float spacing = width / (labels.size() - 1);
                canvas.drawText(s, plotBounds.left + (spacing * i) - textRect.width() / 2, y, paint);
            }
        }

    }

    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Four lines at 0, h/3, 2h/3 and h match the four y labels.
        float spacing = height / 3F;
        float y;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);

        for (int i = 0; i < 4; i++) {
            y = i * spacing;
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    /*
       Draws value labels at the y axis, from maxValue at the top to minValue at the bottom
    */
    private void drawYLabels(Canvas canvas, Paint paint, int height) {
        float spacing = height / 3F;
        float y;

        double range = maxValue - minValue;
        double interval = range / 3f;

        paint.setTextSize(ResourceCache.getAxisTextSize(context));

        int diff = ResourceCache.getAxisLabelMargin(context);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ChartColors.getAxisTextColor(context));
        paint.setStrokeWidth(1);

        // All four labels come from maxValue - i * interval, so the bottom label is computed
        // rather than read from minValue. For example, max 9 and min 0 give 9, 6, 3, 0.
        for (int i = 0; i < 4; i++) {
            String s = NumberFormatter.formatValue(maxValue - i * interval);

            y = i * spacing;
            int len = s.length();
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);

            canvas.drawText(s, plotBounds.left - diff, y + textRect.height() / 2, paint);
        }

        // Restores left alignment so that later text drawn with this paint is not right-aligned.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void setValueAt(int index, Object value) {
        // A null value, or one with no ztProfit points, leaves the current data, range and labels
        // unchanged.
        TrendData chartData = (TrendData) value;

        if (chartData != null && chartData.ztProfit != null && !chartData.ztProfit.isEmpty()) {
            // The segment layout is reset and the data replaced only when ztProfit has points.
            this.pointCount = 1;
            this.initSegments(0, "", 0, 1, 1);

            data.clear();
            data.addAll(chartData.ztProfit);

            // The bounds start at opposite extremes. The list is known to be non-empty, so the
            // first point always replaces both.
            maxValue = -Double.MAX_VALUE;
            minValue = Double.MAX_VALUE;
            TrendData.TripleChartPoint p;
            for (int i = 0; i < data.size(); i++) {
                p = data.get(i);
                // The range spans all three fields: points (3, -1, 2) and (5, 0, 1) give max 5 and
                // min -1.
                maxValue = Math.max(Math.max(Math.max(maxValue, p.chgBoardProfit), p.oneBoardProfit), p.shProfit);
                minValue = Math.min(Math.min(Math.min(minValue, p.chgBoardProfit), p.oneBoardProfit), p.shProfit);
            }

            // Labels are rebuilt after the new data is in place.
            buildLabels(null);
        }
    }

}
