/*
 * Draws a bordered line chart of the first curve's values against a reference price taken from the
 * indicator's preClose. It shows a dashed horizontal line at the reference, a value line colored
 * by the last value's change from that reference, and a gradient fill under the line. setIndicator
 * stores the reference and setMarkerList builds the data and a value range that includes it, so
 * the range reflects the reference only if setIndicator ran before the latest setMarkerList.
 * onDrawContent draws nothing; all drawing happens in onDrawBase.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Shader;

import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.util.MathUtils;
import chart7.BaseChart;
import model2.Curve;

import java.util.List;

public class ReferenceLineChart extends BaseChart<Curve.Point> {

    private double referenceValue;
    private int lineWidth;
    private Path dashPath = new Path();
    private PathEffect dashEffect;
    /**
     * Fixed color for the dashed reference line.
     */
    private int lineColor = 0xffcfcfcf;
    /**
     * Previous drawn point, kept across null entries so the line joins the next valid point.
     */
    private PointF lastPoint = new PointF();
    private Path linePath = new Path();

    public ReferenceLineChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0);

        Resources res = context.getResources();
        lineWidth = res.getDimensionPixelSize(DimenRes.referenceLineWidth);
        int dashLength = res.getDimensionPixelSize(DimenRes.referenceDashLength);
        int gapLength = res.getDimensionPixelSize(DimenRes.referenceDashGap);
        // Dash and gap lengths alternate along the path, starting with a dash.
        dashEffect = new DashPathEffect(new float[] {dashLength, gapLength}, 0);

    }



    @Override
    public String formatAxisLabel(float position, int height) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {

    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        drawBaseline(canvas, paint, width, height);
        drawLineArea(canvas, paint, width, height);
    }

    private void drawBaseline(Canvas canvas, Paint paint, int width, int height) {
        paint.setStrokeWidth(1);
        paint.setColor(ResourceUtils.getColor(context, ResourceIds.chartBorder));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setStyle(Paint.Style.FILL);

        // A reference of zero means none is set, so no dashed line is drawn.
        if (!MathUtils.isZero(referenceValue)) {
            double scale = getScale(height);
            float y = (float) ((maxValue - referenceValue) * scale);
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The dash effect is cleared right after this path so later strokes stay solid.
            paint.setPathEffect(dashEffect);
            dashPath.reset();
            dashPath.moveTo(0, y);
            dashPath.lineTo(width, y);
            canvas.drawPath(dashPath, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void drawLineArea(Canvas canvas, Paint paint, int width, int height) {
        if (data.isEmpty()) {
            return;
        }

        double scale = getScale(height);
        float spacing = getSpacing(width);
        linePath.reset();
        float x = 0;
        float minY = Float.MAX_VALUE;
        boolean first = true;

        // The color comes from the last non-null point compared with the reference, scanning
        // backwards. If every entry is null, the paint keeps its previous color.
        for (int i=data.size()-1; i >= 0; i--) {
            Curve.Point point = data.get(i);
            if (point != null) {
                paint.setColor(QuoteFormatter.getChangeColor(context, point.value2, referenceValue));
                break;
            }
        }

        paint.setStrokeWidth(2);
        // Null entries still advance x by one spacing step, so a gap keeps its time slot while the
        // line joins its neighbours across it.
        for (Curve.Point point : data) {
            if (point != null) {
                float y = (float) ((maxValue - point.value2) * scale);
                minY = Math.min(minY, y);
                if (first) {
                    // The fill path starts at the bottom edge under the first point, so closing it
                    // later encloses the area below the line.
                    linePath.moveTo(x, height);
                    first = false;
                } else {
                    canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                }
                lastPoint.set(x, y);
                linePath.lineTo(x, y);
            }
            x += spacing;
        }

        if (!linePath.isEmpty()) {
            // Drops to the bottom under the last point and closes along the bottom edge.
            linePath.lineTo(lastPoint.x, height);
            linePath.close();
            paint.setStyle(Paint.Style.FILL);
            int color = paint.getColor();
            // The fill fades from alpha 38 at the line's highest point to fully transparent at the
            // bottom, and CLAMP holds those end colors beyond that span.
            int startColor = AppUtils.withAlpha(color, 38);
            int endColor = AppUtils.withAlpha(color, 0);
            Shader shader = new LinearGradient(0.0f, minY, 0, height, startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawPath(linePath, paint);
            paint.setShader(null);
        }
    }



    @Override
    public void setMarkerList(int depth, List<Curve> items) {
        super.setMarkerList(depth, items);
        data.clear();
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        boolean found = false;
        // Only the first curve is used.
        if (items != null && !items.isEmpty()) {

            Curve curve = items.get(0);
            if (curve != null) {
                Curve.Point[] points = curve.points;
                if (points != null) {
                    int size = points.length;
                    for (int i=0; i < size; i++) {
                        Curve.Point point = points[i];
                        // Nulls are kept in data so later points keep their x positions; they are
                        // left out of the range only.
                        data.add(point);
                        if (point == null) {
                            continue;
                        }
                        maxValue = Math.max(maxValue, point.value2);
                        minValue = Math.min(minValue, point.value2);
                        if (!found) {
                            found = true;
                        }
                    }
                }
            }
        }

        // With no valid point, the range is a small fixed span around zero.
        if (!found) {
            maxValue = 0.05000000074505806;
            minValue = -0.05000000074505806;
        } else {
            // The reference is folded into the range so the dashed line stays inside the plot.
            maxValue = Math.max(maxValue, referenceValue);
            minValue = Math.min(minValue, referenceValue);
        }

        // A flat range is spread by the same margin around its top value.
        if (AppUtils.isEqualScaled(maxValue, minValue, 4)) {
            double max = maxValue;
            maxValue = max + 0.05000000074505806;
            minValue = max - 0.05000000074505806;
        }
    }

    @Override
    public boolean setIndicator(StockData event) {
        super.setIndicator(event);
        // A missing indicator sets the reference to 0, which turns off the dashed line.
        referenceValue = this.indicator == null ? 0 : this.indicator.preClose;
        return true;
    }
}
