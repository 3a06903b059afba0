/*
 * Draws an intraday chart of high and low lines over a fixed window of 26 divisions, plus a header
 * legend, start and end time labels, and max and zero value labels. setMarkerList filters curve
 * points to those at minute 905 or later, turns them into DataPoints, and records max, min and the
 * latest minute. onDrawBase draws the frame and, only once latestTime is non-zero, the curves.
 * onDrawContent draws the header and labels. The crosshair and tooltip methods clamp touch
 * positions against plotBounds and the top and bottom margins.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.SessionUtils;
import chart7.BaseChart;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import model2.Curve;
import app.res.DimenRes;
import app.res.StringRes;

import java.util.List;

/**
 * Two fixed time labels and a division count of 81 - 55 = 26 set the horizontal scale. The four
 * pixel sizes are read once in the constructor from dimension resources.
 */
public class SessionChart extends BaseChart<SessionChart.DataPoint> {
    private Rect clipRect = new Rect();
    private final String startLabel;
    private final String endLabel;
    private final int divisionCount;
    private int topMargin;
    private int textSpacing;
    private int labelPadding;
    private int bottomMargin;
    private long latestTime;

    public SessionChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0);
        startLabel = "15:05";
        endLabel   = "15:30";
        divisionCount = 81 - 55;
        latestTime = 0;
        Resources res = context.getResources();
        topMargin   = res.getDimensionPixelSize(DimenRes.session_header_height);
        textSpacing = res.getDimensionPixelSize(DimenRes.session_legend_spacing);
        labelPadding = res.getDimensionPixelSize(DimenRes.session_label_padding);
        bottomMargin = res.getDimensionPixelSize(DimenRes.session_bottom_margin);
    }

    /**
     * Copies one curve point into a DataPoint. value1 fills both kind, which formatItem turns into
     * a minute label, and time, which the drawing code tests for zero. stamp2 becomes high and
     * stamp3 becomes low.
     */
    private DataPoint toDataPoint(Curve.Point rec) {
        DataPoint p = new DataPoint();
        p.kind = rec.value1;
        p.time = rec.value1;
        p.value = rec.value2;
        p.high = rec.stamp2;
        p.low = rec.stamp3;
        return p;
    }

    /**
     * The border covers the whole w by h area. The midline is dashed with 10 on, 5 off and a phase
     * of 5. The shared temp path is reset before use.
     */
    private void drawFrame(Canvas canvas, Paint paint, int w, int h) {
        clipRect.set(0, 0, w, h);
        paint.setColor(ChartColors.getFrameColor(context));
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(clipRect, paint);

        final Path path = DrawCache.tempPath;
        path.reset();
        final float y = h / 2.0f;
        path.moveTo(0.0F, y);
        path.lineTo(w, y);
        paint.setPathEffect(new DashPathEffect(new float[] {10.0f, 5.0f}, 5.0f));
        canvas.drawPath(path, paint);
        // The dash effect is cleared and the style set back to FILL so that later draws with the
        // same Paint are not dashed or stroked.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * maxValue is 0 when setMarkerList kept no points, so no labels are drawn then. The max label
     * is right-aligned at the top of the plot area. "0" is right-aligned at its bottom.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int w, int h) {
        if(maxValue == 0) {
            return;
        }
        canvas.save();
        // Shifts the origin below the header so both labels sit in the plot area. restore() undoes
        // this before other drawing.
        canvas.translate(0.0f, this.topMargin);
        paint.setColor(-8224126);
        paint.setTextSize(ResourceCache.getPixelSize21(context));
        paint.setStyle(Paint.Style.FILL);
        String max = String.valueOf(maxValue);
        int length = max.length();
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(max, 0, length, bounds);
        float y = (float) bounds.height() + labelPadding;
        canvas.drawText(max, w - bounds.width() - labelPadding, y, paint);

        String min = "0";
        int minLength = min.length();
        paint.getTextBounds(min, 0, minLength, bounds);
        // Baseline of the "0" label in translated coordinates: the plot height minus padding. For
        // example, h=400, top=60, bottom=40 and padding 8 give 292.
        float max_h = h - this.topMargin - this.bottomMargin - labelPadding;
        canvas.drawText(min, w - bounds.width() - labelPadding, max_h, paint);
        canvas.restore();
    }

    /**
     * Draws both labels vertically centred on unusedBounds: the baseline is centerY plus half the
     * text height. The start label sits at the left padding, the end label is right-aligned. The
     * length 5 matches both five-character labels.
     */
    private void drawTimeLabels(Canvas canvas, Paint paint) {
        paint.setColor(-8224126);
        paint.setTextSize(ResourceCache.getPixelSize21(context));
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(startLabel, 0, 5, bounds);
        canvas.drawText(startLabel, labelPadding, this.unusedBounds.centerY() + bounds.height() / 2, paint);
        paint.getTextBounds(endLabel, 0, 5, bounds);
        canvas.drawText(endLabel, this.unusedBounds.right - bounds.width() - labelPadding, this.unusedBounds.centerY() + bounds.height() / 2, paint);
    }

    /**
     * Plots high and low as two polylines in the band between topMargin and h - bottomMargin. A
     * value v is drawn at y = vh - v*scale, so larger values are higher. Slots start half a
     * spacing (plus 2px) from the left and step by w/26. For example, w=520 gives spacing 20 and x
     * at 12, 32, 52 and so on.
     */
    private void drawCurves(Canvas canvas, Paint paint, int w, int h) {
        canvas.save();
        canvas.translate(0.0f, topMargin);
        float high = 0.0F;
        float low = 0.0F;
        int vh = h - topMargin - bottomMargin;
        double scale = getScale(vh);
        float spacing = getSpacing(w);
        PointF last_high = new PointF();
        PointF last_low  = new PointF();
        positions.clear();

        float x = (spacing + 4.0f) / 2;
        boolean firstPoint = true;
        // Every slot, null or not, adds its x to positions and advances x. This keeps slot
        // positions aligned with indices in data.
        for(SessionChart.DataPoint item : data) {
            if(item != null) {
                if(firstPoint) {
                    // A point whose time is zero keeps the previous high and low, or 0 for the
                    // first point. The line then stays flat instead of dropping to the axis.
                    if(!AppUtils.isZero(item.time)) {
                        high = (float)(item.high * scale);
                        low = (float)(item.low * scale);
                    }
                    // The first non-null point only sets the starting ends of the two lines. Later
                    // points each draw one segment per line from the stored end.
                    last_high.set(x, vh - high);
                    last_low.set(x, vh - low);
                    firstPoint = false;
                } else {
                    if(!AppUtils.isZero(item.time)) {
                        high = (float)(item.high * scale);
                        low = (float)(item.low * scale);
                    }
                    float px;
                    float py;
                    paint.setColor(ChartColors.getHighLineColor(context));
                    px = last_high.x;
                    py = last_high.y;
                    final float x1 = x;
                    final float y1 = vh - high;
                    canvas.drawLine(px, py, x1, y1, paint);
                    last_high.set(x1, y1);

                    paint.setColor(ChartColors.getLowLineColor(context));
                    px = last_low.x;
                    py = last_low.y;
                    final float y2 = vh - low;
                    canvas.drawLine(px, py, x1, y2, paint);
                    last_low.set(x1, y2);
                }
            }
            positions.add(x);
            x += spacing;
        }
        canvas.restore();
    }

    @Override
    public void setMarkerList(int count, List<Curve> list) {
        super.setMarkerList(count, list);
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = Double.MAX_VALUE;
        data.clear();
        if(list != null) {
            for(Curve item : list) {
                if(item.points == null) {
                    continue;
                }
                for(int k = 0; k < item.points.length; ++k) {
                    Curve.Point tr = item.points[k];
                    // only points from 15:05 (905 minutes) on
                    if(tr.value1 >= 905) {
                        DataPoint rec = toDataPoint(tr);
                        // Each kept point is tagged with its curve's count field.
                        rec.code = item.count;
                        this.maxValue = Math.max(this.maxValue, Math.max(tr.stamp2, tr.stamp3));
                        this.minValue = Math.min(this.minValue, Math.min(tr.stamp2, tr.stamp3));
                        this.data.add(rec);
                        // latestTime becomes the largest kept minute. onDrawBase and drawHeader
                        // use a non-zero value to decide that there is data to show.
                        this.latestTime = Math.max(this.latestTime, tr.value1);
                    }
                }
            }
        }
        // No point was kept, so the sentinels are replaced with 0. This lets drawValueLabels
        // detect the empty case.
        if(this.maxValue == -Double.MAX_VALUE || this.minValue == Double.MAX_VALUE) {
            this.maxValue = 0;
            this.minValue = 0;
        }
    }

    /**
     * Maps a pixel offset from the top of the plot band linearly onto max..min and truncates to
     * int. For example, max 200, min 100, pos 25 and vh 100 give 200 - 100*25/100 = 175.
     */
    @Override
    public String formatAxisLabel(float pos, int vh) {
        return String.valueOf((int)(maxValue - (maxValue - minValue) * pos / vh));
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Divides the width into 26 equal slots, whatever the number of points. drawCurves lays its
     * points out on these slots.
     */
    @Override
    public float getSpacing(int w) {
        return (float) w / (divisionCount);
    }

    /**
     * Lays out three legend texts left to right in the header strip, each advanced by its width
     * plus textSpacing. The values come from the item that findItemAt returns for width w, or from
     * an empty DataPoint. They show "--" while latestTime is zero.
     */
    public void drawHeader(Canvas canvas, Paint paint, int w) {
        Rect rect = new Rect(0, 0, w, topMargin);
        DataPoint tr = findItemAt(data, w);
        if(tr == null) {
            tr = new DataPoint();
        }
        int[] colors = {-31488, ChartColors.getHighLineColor(context), ChartColors.getLowLineColor(context)};
        String[] texts = {
            context.getString(StringRes.session_legend_title),
            context.getString(StringRes.session_legend_high, AppUtils.isZero(latestTime) ? "--" : String.valueOf(tr.high)),
            context.getString(StringRes.session_legend_low, AppUtils.isZero(latestTime) ? "--" : String.valueOf(tr.low))
        };
        int x = labelPadding;
        paint.setTextSize(ResourceCache.getPixelSize20(context));
        paint.setStyle(Paint.Style.FILL);
        for(int i = 0; i < 3; i++) {
            String text = texts[i];
            int length = text.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(text, 0, length, bounds);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Offset from the strip's centre line to a baseline that centres the text's full
            // height. For example, top -20 and bottom 5 give 12.5 - 5 = 7.5 below centre.
            float baseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
            int y = (int)(rect.centerY() + baseline);
            paint.setColor(colors[i]);
            canvas.drawText(text, x, y, paint);
            x += bounds.width() + textSpacing;
        }
    }

    @Override
    public String formatItem(DataPoint item) {
        if(item != null) {
            return SessionUtils.formatMinutes(item.kind);
        }
        return null;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawHeader(canvas, paint, w);
        drawTimeLabels(canvas, paint);
        drawValueLabels(canvas, paint, w, h);
    }

    @Override
	public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        drawFrame(canvas, paint, w, h);
        if(!AppUtils.isZero(latestTime)) {
            drawCurves(canvas, paint, w, h);
        }
    }

    @Override
    public void drawCrossLine(Canvas canvas, Paint paint, float x, float y) {
        Rect rect = plotBounds;
        int bottom = rect.bottom;
        if(y <= bottom && y >= rect.top) {
            if(y < topMargin) {
                y = topMargin;
            }
            if(y > bottom - bottomMargin) {
                y = bottom - bottomMargin;
            }
            canvas.drawLine(0, y, rect.width(), y, paint);
        }
        rect = plotBounds;
        if(x >= rect.left && x <= rect.right) {
            canvas.drawLine(x - rect.left + 1, 0, x - rect.left + 1, rect.height(), paint);
        }
    }

    @Override
    public void drawXTooltip(Canvas canvas, Paint paint, float x) {
        final Rect rect = this.plotBounds;
        if(x < rect.left || x > rect.right) {
            return;
        }
        x = x - rect.left;
        final String text = formatItem(findItemAt(data, this.plotBounds.width()));
        if(text == null) {
            return;
        }
        paint.setTextSize(ResourceCache.getPixelSize21(context));
        float left_width = paint.measureText("15:05");
        float right_width = paint.measureText("15:30");
        paint.setColor(ChartColors.getTooltipBackground(context));
        Rect textBounds = DrawCache.tempRect;
        int textLength = text.length();
        paint.getTextBounds(text, 0, textLength, textBounds);
        float boxLeft = (x  - (textBounds.width() / 2f)) - 6;
        float boxRight = (x + textBounds.width() / 2f) + 6;
        // Near the left edge, the box starts just after the start label. For example, a start
        // label 40 wide and text 30 wide give 40..82. Near the right edge, the box is instead
        // right-aligned against the end label.
        if(boxLeft < left_width) {
            boxRight = textBounds.width() + left_width + 12f;
            boxLeft = left_width;
        } else if(boxRight > this.unusedBounds.width() - right_width) {
            boxRight = this.unusedBounds.width() - right_width;
            boxLeft = boxRight - textBounds.width() - 12f;
        }
        // The box fills the height of unusedBounds minus 6px at top and bottom. It is filled, then
        // stroked as a border, then the style goes back to FILL for the text.
        float boxTop = this.unusedBounds.top + 6;
        float boxBottom = this.unusedBounds.bottom - 6;
        canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, paint);
        paint.setColor(ChartColors.getTooltipBorderColor(context));
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ChartColors.getTooltipTextColor(context));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        x = boxLeft + 6;
        // Places the baseline half the font height above the box bottom, plus 6px.
        float y = boxBottom - ((metrics.bottom / 2f) - (metrics.top / 2f)) + 6;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawYTooltip(Canvas canvas, Paint paint, float y) {
        Rect rect = plotBounds;
        int bottom = rect.bottom;
        if(!(y > bottom)) {
            if(y < rect.top) {
                return;
            }
            if(y < topMargin) {
                y = topMargin;
            }
            if(y > bottom - bottomMargin) {
                y = bottom - bottomMargin;
            }
            // ph is the same band height drawCurves uses, so the label matches the drawn scale.
            int ph = rect.height() - bottomMargin - topMargin;
            float vh = y - topMargin;
            final String text = formatAxisLabel(vh, ph);
            if(text == null) {
                return;
            }
            paint.setTextSize(ResourceCache.getPixelSize29(context));
            int length = text.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(text, 0, length, bounds);
            paint.setColor(ChartColors.getTooltipBackground(context));
            float boxTop = y - (bounds.height() / 2f) - 6;
            float boxBottom = y + (bounds.height() / 2f) + 6;
            // A box that would pass the top is pinned to 0. One that would pass the plot height is
            // pinned to the bottom. Its height stays text height plus 12.
            if(boxTop < 0) {
                boxBottom = 0.0f + (bounds.height() + 12f);
                boxTop = 0.0f;
            } else if(boxBottom > plotBounds.height()) {
                boxBottom = plotBounds.height();
                boxTop = boxBottom - bounds.height() - 12f;
            }
            canvas.drawRect(0.0F, boxTop, bounds.width() + 12, boxBottom, paint);
            paint.setColor(ChartColors.getTextColor(context));
            canvas.drawText(text, 6, boxBottom - 6, paint);
        }
    }

    /**
     * Package-private fields filled by toDataPoint and setMarkerList. high and low are the plotted
     * values. kind and time both hold the minute of the point.
     */
    final static class DataPoint {
        int code;
        short kind;
        long time;
        double value;
        long high;
        long low;
    }
}
