/*
 * Draws a 60-day turnover chart onto a canvas supplied by a host view, with bars, a dashed average
 * line, left-axis labels, edge labels, a border and a touch crosshair with a tooltip.
 * `layoutRects` must run first so `contentRect` has a size, because the average line, marker and
 * axis labels are positioned from it. `drawBars` fills `xPositions` and `itemsByIndex`, which
 * `drawCrossHair` and `drawTip` read, so bars must be drawn before the crosshair in the same
 * frame. All drawing shares one `Paint`, so each method sets the style, colour and stroke it needs
 * and resets any path effect afterwards.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.common.AppUtils;
import app.chart4.DrawCache;
import com.velrodor.base.utils.NumberFormatter;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;

import com.velrodor.market.view.CrosshairTracker;
import com.velrodor.market.view.MarketCJESixtyDayView;

import java.util.List;

/**
 * 60日成交额图表工具类
 *
 */
public class CjeChartPainter {
    /**
     * Height in pixels kept below `contentRect` for the x-axis strip; see `layoutRects`.
     */
    private int bottomPadding;
    private int labelTextSize;
    private int axisTextSize;
    /**
     * Horizontal spacing: half of it insets each side of a bar, and multiples of it separate the
     * tooltip from the crosshair.
     */
    private int barGap;
    private int tipDotRadius;
    private int markerRadius;
    private int textPadding;

    private int dashLineColor;
    private int labelColor;
    private int borderColor;
    private int crossLineColor;
    private int tipTextColor;
    private int tipBgColor;
    private int tipDotColor;
    private int averageColor;

    /**
     * Shared by every draw method; fields such as text size carry over from whichever method set
     * them last.
     */
    private Paint paint;
    private Context context;

    private CrosshairTracker touchTracker;
    private DataSource dataSource;
    private final Rect contentRect = new Rect();
    private Rect xAxisRect = new Rect();
    private RectF tipRect = new RectF();
    private Path dashPath = new Path();
    /**
     * Bar centre x per item index, written by `drawBars` so the crosshair can snap to a bar.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();
    /**
     * Rebuilt on each `drawBars` call; an index missing here makes `drawTip` draw nothing.
     */
    private SparseArray<MarketCJESixtyDayView.SixtyDayPoint> itemsByIndex = new SparseArray<>();

    public CjeChartPainter(Context context, CrosshairTracker touchTracker, DataSource dataSource) {
        this.context = context;
        this.touchTracker = touchTracker;
        this.dataSource = dataSource;

        Resources res = context.getResources();
        bottomPadding = res.getDimensionPixelSize(DimenRes.bottomPaddingRes);
        labelTextSize = res.getDimensionPixelSize(DimenRes.labelTextSizeRes);
        axisTextSize = res.getDimensionPixelSize(DimenRes.axisTextSizeRes);
        barGap = res.getDimensionPixelSize(DimenRes.barGapRes);
        tipDotRadius = res.getDimensionPixelSize(DimenRes.tipDotRadiusRes);
        markerRadius = res.getDimensionPixelSize(DimenRes.markerRadiusRes);
        textPadding = res.getDimensionPixelSize(DimenRes.textPaddingRes);

        dashLineColor = res.getColor(ResourceIds.dashLineColorRes);
        labelColor = res.getColor(ResourceIds.labelColorRes);
        borderColor = res.getColor(ResourceIds.borderColorRes);
        crossLineColor = res.getColor(ResourceIds.crossLineColorRes);
        tipTextColor = res.getColor(ResourceIds.tipTextColorRes);
        tipBgColor = res.getColor(ResourceIds.tipBgColorRes);
        tipDotColor = res.getColor(ResourceIds.tipDotColorRes);
        averageColor = res.getColor(ResourceIds.averageColorRes);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Draws a white-filled circle with an average-coloured ring where the crosshair meets the
     * average line, using the same y formula as `drawAverageLine`.
     */
    private void drawMarker(Canvas canvas, float x) {
        // The average is scaled against `getMax()` and then subtracted from the content height, so
        // y grows downwards; e.g. average 50, max 200, height 400 gives y=100 and a drawn y of
        // 300. `getMax()` must be above zero for a finite result.
        float y = (float) (contentRect.height() * dataSource.getAverage() / (float) dataSource.getMax());

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, contentRect.height() - y, markerRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(averageColor);
        paint.setStrokeWidth(2);
        canvas.drawCircle(x, contentRect.height() - y, markerRadius, paint);
    }

    /**
     * Builds a three-row tooltip (date, turnover value, `ma20`) for the bar at `index` beside the
     * vertical line at `x`. It inherits the text size last set on the shared paint.
     */
    private void drawTip(Canvas canvas, Rect viewRect, double ma20, int index, float x) {
        // 计算tip框大小
        MarketCJESixtyDayView.SixtyDayPoint item = itemsByIndex.get(index);
        if (item == null) {
            return;
        }
        // The tooltip's top edge sits a quarter of the way down the view.
        float x1 = viewRect.height() / 4;
        paint.setStyle(Paint.Style.FILL);
        String date = AppUtils.formatDateMonthDay(item.date);
        if (TextUtils.isEmpty(date)) {
            date = "--";
        }
        paint.getTextBounds(date, 0, date.length(), DrawCache.tempRect);
        // Each baseline is the previous baseline plus `textPadding` plus half the row's text
        // height, with the font's ascent and descent centring the glyphs on that point.
        float dateY = x1 + textPadding + DrawCache.tempRect.height() / 2f - (paint.descent() + paint.ascent()) / 2;
        float height = textPadding + DrawCache.tempRect.height();
        // Width is the wider of the value and `ma20` rows only; the date row does not widen the
        // box.
        float width = 0f;

        String cje = context.getResources().getString(StringRes.valueLabelRes, NumberFormatter.formatNumber(item.value));
        paint.getTextBounds(cje, 0, cje.length(), DrawCache.tempRect);
        float cjeTextY = dateY + textPadding + DrawCache.tempRect.height() / 2f - (paint.descent() + paint.ascent()) / 2;
        width = Math.max(width, DrawCache.tempRect.width());
        height += textPadding + DrawCache.tempRect.height();

        String ma20Text = context.getResources().getString(StringRes.totalLabelRes, NumberFormatter.formatNumber(ma20));
        paint.getTextBounds(ma20Text, 0, ma20Text.length(), DrawCache.tempRect);
        float ma20TextY = cjeTextY + textPadding + DrawCache.tempRect.height() / 2f - (paint.descent() + paint.ascent()) / 2;
        width = Math.max(width, DrawCache.tempRect.width());
        height += textPadding + DrawCache.tempRect.height();

        // Room for left and right padding plus the coloured dot placed before the value rows.
        width += textPadding * 2 + tipDotRadius * 2;
        height += textPadding;

        // 计算框的位置
        float left = x + barGap * 2;
        // Past the view's midpoint the box flips to the left of the line. Example: x=400 in a
        // 600-wide view, width 120, `barGap` 4: left becomes 408-120-16=272, so the box ends 8 px
        // left of the line.
        if (x > viewRect.width() / 2) {
            left -= width + barGap * 4;
        }
        tipRect.set(left, x1, left + width, height + x1);
        paint.setColor(tipBgColor);
        canvas.drawRoundRect(tipRect, 5, 5, paint);

        // 圆点
        paint.setColor(tipDotColor);
        // The dots are raised by their radius from the baselines so they sit roughly level with
        // the text.
        canvas.drawCircle(tipRect.left + textPadding, cjeTextY - tipDotRadius, tipDotRadius, paint);
        paint.setColor(averageColor);
        canvas.drawCircle(tipRect.left + textPadding, ma20TextY - tipDotRadius, tipDotRadius, paint);
        paint.setColor(tipTextColor);

        // The date has no dot, so it starts at half padding, while the other rows start after the
        // dot's diameter.
        canvas.drawText(date, tipRect.left + textPadding / 2, dateY, paint);
        canvas.drawText(cje, tipRect.left + textPadding + tipDotRadius * 2, cjeTextY, paint);
        canvas.drawText(ma20Text, tipRect.left + textPadding + tipDotRadius * 2, ma20TextY, paint);
    }

    /**
     * 绘制均线
     *
     * @param canvas 画布
     */
    public void drawAverageLine(Canvas canvas) {
        // Same mapping as `drawMarker`, so the marker always lands on this line.
        float y = (float) (contentRect.height() * dataSource.getAverage() / (float) dataSource.getMax());
        dashPath.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(averageColor);
        paint.setStrokeWidth(3);
        dashPath.moveTo(0, contentRect.height() - y);
        dashPath.lineTo(contentRect.right, contentRect.height() - y);
        // Dash of 10 px with a gap of 5 px, at phase 5; the effect is cleared right after drawing
        // because later calls share the paint.
        paint.setPathEffect(new DashPathEffect(new float[]{
                10, 5
        }, 5));
        canvas.drawPath(dashPath, paint);
        paint.setPathEffect(null);
    }

    /**
     * 绘制图表边框
     *
     * @param canvas 画布
     * @param rect   边框区域
     */
    public void drawBorder(Canvas canvas, Rect rect) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);
    }

    /**
     * 绘制十字线
     *
     * @param canvas 画布
     * @param viewRect 画布区域
     * @param ma20 对比值
     */
    public void drawCrossHair(Canvas canvas, Rect viewRect, double ma20) {
        // A negative index means no touch selection, and nothing is drawn.
        int index = touchTracker.getSelectedIndex();
        int width = viewRect.width();
        int height = viewRect.height();

        if (index >= 0) {
            Float x = xPositions.get(index);
            PointF pointF = touchTracker.getTouchPoint();
            // Without a recorded bar centre, the raw touch x is converted into content coordinates
            // instead.
            if (x == null) {
                x = pointF.x - contentRect.left;
            }
            // Clamping keeps the line, marker and tooltip anchor inside the view; an overshoot is
            // pulled 2 px in from the right edge.
            if (x < 0) {
                x = 0f;
            }
            if (x > width) {
                x = width - 2f;
            }

            // 画竖线
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(crossLineColor);
            canvas.drawLine(x, 0, x, height, paint);

            drawMarker(canvas, x);
            drawTip(canvas, viewRect, ma20, index, x);
        }
    }

    /**
     * 绘制左侧坐标标签
     *
     * @param canvas 画布
     */
    public void drawAxisLabels(Canvas canvas) {
        // Draws four labels, for the max and for 3/4, 1/2 and 1/4 of it, down the left edge at the
        // quarter lines of the content height. For example, max 200 and height 400 give 200, 150,
        // 100 and 50 at y 0, 100, 200 and 300.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);
        String max = NumberFormatter.formatDecimal(dataSource.getMax(), 2);
        String amount3 = NumberFormatter.formatDecimal(dataSource.getMax() / 4.0 * 3.0, 2);
        String amount2 = NumberFormatter.formatDecimal(dataSource.getMax() / 4.0 * 2.0, 2);
        String amount1 = NumberFormatter.formatDecimal(dataSource.getMax() / 4.0, 2);

        // Spacing between label rows: a quarter of the content height.
        double delta = contentRect.height() / 4.0f;

        float x = textPadding / 2;
        paint.getTextBounds(max, 0, max.length(), DrawCache.tempRect);
        // The top label is pushed down by half its text height so it is not clipped at y=0; the
        // others are centred on their quarter lines.
        canvas.drawText(max, x, DrawCache.tempRect.height() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        paint.getTextBounds(amount3, 0, amount3.length(), DrawCache.tempRect);
        canvas.drawText(amount3, x, (float) (delta - (paint.descent() + paint.ascent()) / 2), paint);
        paint.getTextBounds(amount2, 0, amount2.length(), DrawCache.tempRect);
        canvas.drawText(amount2, x, (float) (delta * 2 - (paint.descent() + paint.ascent()) / 2), paint);
        paint.getTextBounds(amount1, 0, amount1.length(), DrawCache.tempRect);
        canvas.drawText(amount1, x, (float) (delta * 3 - (paint.descent() + paint.ascent()) / 2), paint);
    }

    /**
     * Writes `leftText` flush left and `rightText` flush right, vertically centred in `rect`,
     * measuring `rightText` to align its right end with the edge.
     */
    public void drawEdgeLabels(Canvas canvas, Rect rect, String leftText, String rightText) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisTextSize);
        paint.setColor(labelColor);

        float y = rect.height() / 2f - (paint.descent() + paint.ascent()) / 2;
        float maxRight = paint.measureText(rightText);
        canvas.drawText(leftText, 0, y, paint);
        canvas.drawText(rightText, rect.width() - maxRight, y, paint);
    }

    /**
     * Draws one filled bar per item from x=0, each `getItemWidth` wide and inset by half of
     * `barGap` on each side, with height `value * height / max`. It records each bar's centre and
     * item for crosshair lookup. Example: item width 10 and `barGap` 2 put bar 3 at 31–39 with
     * centre 35.
     */
    public void drawBars(Canvas canvas, Rect viewRect, double ma20) {
        itemsByIndex.clear();
        List<MarketCJESixtyDayView.SixtyDayPoint> items = dataSource.getItems();
        // With no items, `itemsByIndex` stays empty after the clear, so no tooltip can appear.
        if (items == null || items.isEmpty()) {
            return;
        }

        RectF rect = new RectF();
        int height = viewRect.height();
        float itemWidth = dataSource.getItemWidth(viewRect.width());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        float left = 0;
        for (int i = 0; i < items.size(); i++) {
            MarketCJESixtyDayView.SixtyDayPoint item = items.get(i);
            float fillHeight = (float) (item.value * height / dataSource.getMax());
            paint.setColor(tipDotColor);
            rect.set(left + barGap / 2f, height - fillHeight, left + itemWidth - barGap / 2f, height);
            canvas.drawRect(rect, paint);

            // Only the last bar gets a dashed outline whose height is `ma20` on the same scale,
            // and only when `ma20` is non-zero.
            if (ma20 != 0 && i == items.size() - 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(dashLineColor);
                paint.setPathEffect(new DashPathEffect(new float[]{
                        10, 6
                }, 4));
                fillHeight = (float) (ma20 * height / dataSource.getMax());
                rect.set(left + barGap / 2f, height - fillHeight, left + itemWidth - barGap / 2f, height);
                canvas.drawRect(rect, paint);
                paint.setPathEffect(null);
            }

            // The outline rectangle shares the bar's left and right, so the centre is the same
            // whichever rectangle was set last.
            xPositions.put(i, rect.centerX());
            itemsByIndex.put(i, item);
            left += itemWidth;
        }
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public Rect getXAxisRect() {
        return xAxisRect;
    }

    /**
     * Splits the view's padded area into `contentRect` on top and an `xAxisRect` strip
     * `bottomPadding` tall below it. It does nothing until the view has a non-zero size, leaving
     * the previous rectangles unchanged.
     */
    public void layoutRects(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int viewLeftPadding = view.getPaddingLeft();
        int viewTopPadding = view.getPaddingTop();
        int viewBottomPadding = view.getPaddingBottom();
        int viewRightPadding = view.getPaddingRight();

        int viewLeft = viewLeftPadding;
        int viewRight = width - viewRightPadding;
        int viewTop = viewTopPadding;
        int viewBottom = height - viewBottomPadding;

        contentRect.set(viewLeft, viewTop, viewRight, viewBottom - bottomPadding);
        xAxisRect.set(viewLeft, contentRect.bottom, viewRight, viewBottom);
    }

    /**
     * Supplies the chart's data; `getMax()` is the divisor for every vertical position, and
     * `getItemWidth` receives the view width and returns the width of each bar slot.
     */
    public interface DataSource {
        List<MarketCJESixtyDayView.SixtyDayPoint> getItems();

        double getMax();

        float getItemWidth(float viewWidth);

        double getAverage();
    }
}
