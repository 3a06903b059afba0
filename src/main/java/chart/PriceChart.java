/*
 * Draws an intraday price line chart with event markers on an Android canvas. setMarkerList
 * flattens the curves into data and sets a price range centred on the base value. setValueAt
 * indexes events by minute of day. onDrawBase shifts the canvas below the top summary strip and
 * draws the filled curve, then the event labels, then the grid over the whole view. onDrawContent
 * adds the start and end times and the summary row. Each label box drawn is recorded in
 * markerBounds, so findTouchedEvent only reflects the latest draw.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.StringRes;
import chart7.BaseChart;
import market.blockchange.LeadBlock;
import model2.Curve;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited data list, maxValue/minValue, pointCount, settings and context; the drawing
 * helpers all read the range set by setMarkerList.
 */
public class PriceChart extends BaseChart<PriceChart.PlotPoint>
{
    /**
     * Keys are minutes of day from setValueAt; SparseArray keeps keys sorted, so the last entry is
     * the event with the latest minute.
     */
    private SparseArray<LeadBlock> eventsByTime = new SparseArray<>();
    /**
     * Parallel to markerEvents by index; rectangles are stored in untranslated view coordinates
     * for touch tests.
     */
    private List<RectF> markerBounds = new ArrayList<>();
    private List<LeadBlock> markerEvents = new ArrayList<>();
    private Path linePath = new Path(); //画布填充折线路径，包括基准线
    private PointF lastPoint = new PointF(); //最后的上一个数据点
    /**
     * Bounds of the most recently drawn label, in translated chart coordinates; only this one box
     * is checked when avoiding overlap.
     */
    private RectF markerRect = new RectF();
    /**
     * Ten pixels drawn, ten skipped, used for the middle horizontal grid line.
     */
    private PathEffect dashEffect;
    private int markerRadius;//事件圆点半径
    private int labelPadding;
    private int dotSpacing;
    private int labelSpacing;
    private int labelGap;
    private int axisHeight; //图形下方轴线高度
    /**
     * Height of the top strip holding the summary text; the curve and markers are drawn below it.
     */
    private int xAxisHeight;

    public PriceChart(Context context, ChartRenderer2.ChartCallback callback)
    {
        super(context, callback, 1, 0L);

        Resources resources = context.getResources();
        labelPadding = resources.getDimensionPixelOffset(DimenRes.chart_label_padding);
        dotSpacing = resources.getDimensionPixelSize(DimenRes.chart_dot_spacing);
        markerRadius = resources.getDimensionPixelSize(DimenRes.chart_marker_radius);
        labelGap = resources.getDimensionPixelSize(DimenRes.chart_label_gap);
        labelSpacing = resources.getDimensionPixelSize(DimenRes.chart_label_spacing);
        axisHeight = resources.getDimensionPixelSize(DimenRes.chart_axis_height);
        xAxisHeight = resources.getDimensionPixelSize(DimenRes.chart_x_axis_height);
        dashEffect = new DashPathEffect(new float[]{10f, 10f}, 0f);
    }

    private PriceChart.PlotPoint toPlotPoint(Curve.Point point, double baseValue)
    {
        PriceChart.PlotPoint plotPoint = new PlotPoint();
        plotPoint.code = point.minute;
        plotPoint.timestamp = point.stamp1;
        plotPoint.value = point.price;
        plotPoint.extra = point.value3;
        plotPoint.baseValue = baseValue;
        return plotPoint;
    }

    /**
     * Works in untranslated coordinates: outer border, a line under the summary strip, then grid
     * lines inside the chart body.
     */
    private void drawGrid6(Canvas canvas, Paint paint, int width, int height)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(ChartColors.getGridColor(context));

        Rect rect = new Rect();
        rect.set(0, 0, width, height);
        canvas.drawRect(rect, paint);
        canvas.drawLine(0, xAxisHeight, width, xAxisHeight, paint);

        int bottom = height - xAxisHeight;
        canvas.save();
        canvas.translate(0, xAxisHeight);
        // Quarter marks only: with width 400 the vertical lines land at x 100, 200 and 300; the
        // border supplies the edges.
        for (int i = 1; i < 4; ++i) {
            float x1 = (float) (width * (i * 0.25));
            canvas.drawLine(x1, 0, x1, bottom, paint);
        }
        // Integer division, so a body height of 301 puts the dashed line at 150.
        float y = bottom / 2;
        paint.setPathEffect(dashEffect);
        paint.setColor(ChartColors.getAxisColor(context));
        canvas.drawLine(0f, y, width, y, paint);
        // The paint is shared with later drawing, so the dash effect must be cleared here.
        paint.setPathEffect(null);
        canvas.restore();
    }

    //折线填充一块封闭区域，这样就容易处理渐变了。
    private void drawCurve(Canvas canvas, Paint paint, float spacing, int height)
    {
        // A value's y is (maxValue - value) * factor, so maxValue maps to y 0 and lower prices sit
        // further down.
        double factor = getScale(height);
        linePath.reset();
        lastPoint.set(0, 0);
        paint.setColor(ChartColors.getLineColor(context));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);

        float x = 0;
        float minY = Float.MAX_VALUE;
        for (int i = 0, count = data.size(); i < count; i++) {
            PlotPoint plotPoint = data.get(i);
            float y = (float) ((maxValue - plotPoint.value) * factor);
            minY = Math.min(minY, y);
            if (i > 0) {
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            }
            // Only true for the first point, so the fill outline starts on the bottom edge below x
            // 0.
            if (linePath.isEmpty()) {
                linePath.moveTo(x, height);
            }
            linePath.lineTo(x, y);
            lastPoint.set(x, y);
            x += spacing;
        }
        // Closes the outline down to the bottom edge under the last point and back to the start,
        // giving an area under the line.
        if (!linePath.isEmpty()) {
            linePath.lineTo(lastPoint.x, height);
            linePath.lineTo(0, height);
            linePath.close();
            paint.setStyle(Paint.Style.FILL);
            // The gradient runs from the background colour at the bottom to the fill colour at the
            // highest point, minY.
            paint.setShader(new LinearGradient(0, height, 0, minY, ChartColors.getBackgroundColor(context), ChartColors.getFillColor(context), Shader.TileMode.CLAMP));
            canvas.drawPath(linePath, paint);
            paint.setShader(null);
        }
    }

    //画事件标签和气泡
    private void drawEventMarkers(Canvas canvas, Paint paint, float spacing, int width, int height)
    {
        // x advances by the same spacing as drawCurve, so each marker sits on its curve point.
        float x = 0;
        float y;
        // Flipped after each drawn label so consecutive labels alternate between the above and
        // below placement.
        int gap = 1;
        double factor = getScale(height);
        // Integer halving: a labelGap of 9 gives 4.
        float field = labelGap / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        paint.setStrokeWidth(1);
        markerRect.setEmpty();
        markerBounds.clear();
        markerEvents.clear();
        //最新事件的标签用实心样式
        int eventCount = eventsByTime.size();
        // The event with the latest minute key; its label is drawn solid with white text, all
        // others hollow.
        LeadBlock latestEvent = eventCount > 0 ? eventsByTime.valueAt(eventCount - 1) : null;
        for (int i = 0, count = data.size(); i < count; i++, x += spacing) {
            PlotPoint plotPoint = data.get(i);
            LeadBlock event = eventsByTime.get(plotPoint.code);
            if (event != null && !TextUtils.isEmpty(event.name)) {
                // The first named event whose date differs from the point's series date ends the
                // whole loop, so no later markers are drawn.
                if (event.date != plotPoint.seriesId) {
                    break;
                }
                //事件价格Y位置
                y = (float) ((maxValue - plotPoint.value) * factor);
                // Keeps the dot at least 3 pixels below the top edge when the price equals
                // maxValue.
                y = Math.max(3, y);
                boolean latest = latestEvent == event;
                int color = eventColor(event.type);
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, markerRadius, paint);
                float labelWidth = paint.measureText(event.name);
                float left = x;
                float top = y - markerRadius - labelGap;
                float right = x + labelWidth + labelSpacing;
                float bottom = y + markerRadius + labelGap + field;
                // Labels extend right of the dot unless that reaches the edge. Example: x 380,
                // text 40, spacing 10, width 400 gives right 430, so the box becomes 330 to 380.
                if (right >= width) {
                    left = x - labelWidth - labelSpacing;
                    right = x;
                }
                float boxTop;
                float boxBottom;
                //标签放在圆点上方或下方，并避开上一个标签
                if (gap != 0 && top > labelGap + field || bottom > height) {
                    boxTop = Math.max(top - labelGap, labelGap);
                    boxBottom = boxTop + labelGap;
                    // On collision with the previous label, the box is stacked above that label's
                    // top, separated by field.
                    if (overlaps(left, boxTop, right, boxBottom, markerRect)) {
                        boxTop = markerRect.top - labelGap - field;
                        boxBottom = boxTop + labelGap;
                    }
                    canvas.drawLine(x, y, x, boxBottom, paint);
                } else {
                    // Below the dot, clamped so the box ends no lower than height.
                    boxTop = Math.min(y + markerRadius + labelGap, height - labelGap);
                    boxBottom = boxTop + labelGap;
                    if (overlaps(left, boxTop, right, boxBottom, markerRect)) {
                        boxTop = markerRect.bottom + field;
                        boxBottom = labelGap + boxTop;
                    }
                    canvas.drawLine(x, y, x, boxTop, paint);
                }
                // Hollow style: outline in the event colour, then shrink by one pixel per side and
                // fill with the background colour.
                if (!latest) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, boxTop, right, boxBottom, paint);
                    left += 1.0F;
                    boxTop += 1.0F;
                    right -= 1.0F;
                    boxBottom -= 1.0F;
                    paint.setColor(ChartColors.getBackgroundColor(context));
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, boxTop, right, boxBottom, paint);
                // Records the inner box, which the next label's overlap check uses.
                markerRect.set(left, boxTop, right, boxBottom);
                // Shifted by xAxisHeight to undo the canvas translation applied in onDrawBase.
                markerBounds.add(new RectF(left, boxTop + xAxisHeight, right, boxBottom + xAxisHeight));
                markerEvents.add(event);
                if (latest) {
                    color = Color.WHITE;
                }
                paint.setColor(color);
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                // Centres text vertically. Example: box 100 to 130, metrics top -20, bottom 5
                // gives baseline (230 - 5 + 20) / 2 = 122.5.
                y = (markerRect.bottom + markerRect.top - metrics.bottom - metrics.top) / 2.0F;
                canvas.drawText(event.name, markerRect.centerX(), y, paint);
                gap = (gap == 0) ? 1 : 0;
            }
        }
        // Restores left alignment, which the axis and summary text rely on.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Needs non-empty data; onDrawContent returns early otherwise.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height)
    {
        int len;
        int y;
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ChartColors.getAxisColor(context));
        String start = QuoteFormatter.formatTime(data.get(0).code);
        String end = QuoteFormatter.formatTime(data.get(data.size() - 1).code);
        Rect rect = DrawCache.tempRect;
        len = start.length();
        paint.getTextBounds(start, 0, len, rect);
        // Centres the text bounds in the axis strip below height. Example: axisHeight 30, text
        // height 12 gives a baseline 21 below height.
        y = (axisHeight - rect.height()) / 2 + rect.height() + height;
        canvas.drawText(start, 0, y, paint);
        len = end.length();
        paint.getTextBounds(end, 0, len, rect);
        y = height + (axisHeight - rect.height()) / 2 + rect.height();
        // The end time is right-aligned, inset by labelPadding from the right edge.
        canvas.drawText(end, width - rect.width() - labelPadding, y, paint);
    }

    //在顶部绘制当前位置的时间、价格和涨跌幅
    private void drawSummary(Canvas canvas, Paint paint, int width, int top)
    {
        String timeText;
        String openText;
        String closeText;
        int color0 = ChartColors.getTextColor(context);
        PlotPoint atPos = findItemAt(data, width);
        // With no point found, a zeroed point is used, so baseValue 0 keeps changeRate at 0 and
        // avoids dividing by zero.
        if (atPos == null) {
            atPos = new PlotPoint();
        }
        double changeRate = 0;
        double baseValue = atPos.baseValue;
        if (baseValue != 0) {
            // Relative change from the curve's base: base 10 and value 10.5 give 0.05.
            changeRate = (atPos.value - baseValue) / baseValue;
        }
        timeText = QuoteFormatter.formatTime(atPos.code);
        openText = context.getString(StringRes.chart_price_format, NumberFormatter.formatPrice(atPos.value, settings.getPrecise()));
        closeText = NumberFormatter.formatPercent(changeRate, true);
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        int roleHeight = 0;
        String[] labels = new String[]{timeText, openText, closeText};
        int[] colors = new int[]{color0, color0, trendColor(context, changeRate)};

        int itemSpacing = ResourceCache.getPixelSize28(context);
        int x = labelPadding;
        int optionGap = ResourceCache.getPixelSize27(context);
        for (int i = 0; i < 3; ++i) {
            String label = labels[i];
            int labelSize = label.length();
            Rect rect = DrawCache.tempRect;
            paint.getTextBounds(label, 0, labelSize, rect);
            // The baseline is computed once from the first label and shared by all three, centred
            // in the summary strip.
            if (roleHeight == 0) {
                roleHeight = (xAxisHeight - rect.height()) / 2 + rect.height();
            }
            // Each label is preceded by optionGap and followed by its own width plus itemSpacing.
            x += optionGap;
            paint.setColor(colors[i]);
            canvas.drawText(label, x, roleHeight, paint);
            x += rect.width() + itemSpacing;
        }
    }

    private int eventColor(int type)
    {
        // Type 5 gets the down colour; every other type gets the up colour.
        if (type == 5) {
            return QuoteStyles.getDownColor(context);
        }
        return QuoteStyles.getUpColor(context);
    }

    /**
     * Arguments are left, top, right, bottom; the tests are inclusive, so boxes sharing an edge
     * count as overlapping.
     */
    private boolean overlaps(float a, float b, float c, float d, RectF rectF)
    {
        boolean x = false;
        boolean y = false;
        if (c >= rectF.left && a <= rectF.right) {
            x = true;
        }
        if (d >= rectF.top && b <= rectF.bottom) {
            y = true;
        }
        return x && y;
    }

    /**
     * Flattens all curves into data in order. Each point takes its curve's scale as baseValue and
     * its count as seriesId.
     */
    @Override
    public void setMarkerList(int seriesId, List<Curve> list)
    {
        super.setMarkerList(seriesId, list);
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        data.clear();
        double baseValue = 0;
        if (list != null) {
            for (Curve curve : list) {
                baseValue = curve.scale;
                if (curve.points != null) {
                    for (int i = 0; i < curve.points.length; ++i) {
                        Curve.Point point = curve.points[i];
                        PriceChart.PlotPoint plotPoint = toPlotPoint(point, baseValue);
                        plotPoint.seriesId = curve.count;
                        maxValue = Math.max(maxValue, point.price);
                        minValue = Math.min(minValue, point.price);
                        data.add(plotPoint);
                    }
                }
            }
        }
        // With no points, the range collapses onto the last curve's scale, or 0 when there are no
        // curves.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = baseValue;
            maxValue = baseValue;
        }
        // Makes the range symmetric around the last base value: base 10, max 10.4, min 9.9 gives
        // delta 0.4 and a range of 9.6 to 10.4.
        double delta = Math.max(Math.abs(maxValue - baseValue), Math.abs(baseValue - minValue));
        maxValue = baseValue + delta;
        minValue = baseValue - delta;
        int precise = settings.getPrecise();
        // A range too narrow to show at the display precision is widened to base ± 0.05.
        if (AppUtils.isEqualScaled(maxValue, minValue, precise)) {
            maxValue = baseValue + 0.05f;
            minValue = baseValue - 0.05f;
        }
    }

    @Override
    public String formatAxisLabel(float y, int bottom)
    {
        // Linear between the bounds: max 10.4, min 9.6, y 25 of 100 gives 10.4 - 0.8 * 0.25 =
        // 10.2.
        double value = maxValue - (maxValue - minValue) * y / bottom;
        return NumberFormatter.formatPrice(value, settings.getPrecise());
    }

    @Override
    public int getItemCount()
    {
        return 0;
    }

    @Override
    public float getSpacing(int count)
    {
        // Spreads points so the last one lands at x = count; with pointCount 1, five points and
        // width 400, the spacing is 100.
        return (float) count / (pointCount * data.size() - 1);
    }

    /**
     * Returns the first recorded label containing the touch, in drawing order, or null when none
     * does.
     */
    public LeadBlock findTouchedEvent()
    {
        for (int i = 0; i < markerBounds.size(); ++i) {
            RectF rectF = markerBounds.get(i);
            if (isTouched(rectF)) {
                return markerEvents.get(i);
            }
        }
        return null;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height)
    {
        // Also protects drawAxisLabels, which reads the first and last points directly.
        if (data.size() == 0) {
            return;
        }
        drawAxisLabels(canvas, paint, width, height);
        drawSummary(canvas, paint, width, xAxisHeight);
    }

    public int trendColor(Context context, double changeRate)
    {
        if (context == null) {
            return 0;
        }
        // The argument is only null-checked; colours come from the inherited context field. The
        // sign of the epsilon comparison picks up, down or flat.
        int flag = AppUtils.compareWithEpsilon(changeRate, 0.0);
        if (flag > 0) {
            return QuoteStyles.getUpColor(this.context);
        }
        if (flag < 0) {
            return QuoteStyles.getDownColor(this.context);
        }
        return QuoteStyles.getFlatColor(this.context);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height)
    {
        canvas.save();
        float pointSpacing = getSpacing(width);
        // The curve and markers are drawn below the summary strip and within markerHeight, which
        // also leaves labelPadding at the bottom.
        canvas.translate(0, xAxisHeight);
        int markerHeight = height - xAxisHeight - labelPadding;
        drawCurve(canvas, paint, pointSpacing, markerHeight);
        drawEventMarkers(canvas, paint, pointSpacing, width, markerHeight);
        canvas.restore();
        // Drawn after restore, in full-view coordinates, and last, so the grid lies over the fill.
        drawGrid6(canvas, paint, width, height);
    }

    /**
     * Inclusive bounds; the touch position is read from settings.
     */
    public boolean isTouched(RectF rectF)
    {
        return settings.getTouchX() >= rectF.left &&
                settings.getTouchX() <= rectF.right &&
                settings.getTouchY() >= rectF.top &&
                settings.getTouchY() <= rectF.bottom;
    }

    @Override
    public void setValueAt(int seriesId, Object values)
    {
        List<LeadBlock> events = (List<LeadBlock>) values;
        eventsByTime.clear();
        if (events != null) {
            //按当日分钟数索引事件
            for (LeadBlock event : events) {
                // Drops the last two digits of time, then converts hours and minutes to minutes of
                // day: 93015 gives 930, hence 9 * 60 + 30 = 570, matching PlotPoint.code.
                int hour = event.time / 100;
                int minute = hour % 100;
                int seconds = hour / 100 * 60 + minute;
                // Two events in the same minute share a key, so the later one replaces the
                // earlier.
                eventsByTime.put(seconds, event);
            }
        }
    }

    static final class PlotPoint //封装点位数据
    {
        /**
         * Minute of day; used as the key into eventsByTime and formatted as the displayed time.
         */
        short code; //当日分钟数
        int seriesId; //数据日期
        long timestamp;
        double value;
        double extra;
        /**
         * The owning curve's scale, used as the reference for the change rate in drawSummary.
         */
        double baseValue;
    }
}
