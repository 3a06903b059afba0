/*
 * Draws an intraday minute chart onto a Canvas from the values a DataSource2 supplies. It draws
 * amount and reference-amount lines scaled against the volume maximum, and a ratio line scaled
 * against the price range, with a gradient fill under the amount line. It also draws axis, limit
 * and zero lines, value and time labels, and a crosshair with a tooltip for the index a
 * CrosshairTracker reports. updateBounds must run first so that chartRect and bottomRect hold the
 * layout. drawPriceLines stores each item's x in xPositions, which drawCrossLine reads, so within
 * a frame the lines should be drawn before the crosshair. A single Paint is shared by every draw
 * method, and each method sets the style, color and width it needs.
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
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.chart4.DrawCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.view.CrosshairTracker;
import com.velrodor.market.view.MarketCJEMinuteView;

import java.util.ArrayList;
import java.util.List;

public class MinuteChartRenderer {
    private Context context;
    private int smallTextSize;
    private int labelTextSize;
    private int dotRadius;
    private int tipDotRadius;
    private int edgeMargin;
    private int tipPadding;
    private int zeroLineColor;
    private int textColor;
    private int axisColor;
    private int highColor;
    private int averageColor;
    private int crossLineColor;
    private int upperLimitColor;
    private int tipTextColor;
    private int tipBackgroundColor;
    private int baseLineColor;
    private int fillStartColor;
    private int fillEndColor;
    private int fillAltColor;
    private int secondaryColor;
    private int auxColor;
    private int auxColor2;

    /**
     * Padded plotting area above the time-label strip, filled by updateBounds; several methods
     * take their left and right line ends from it regardless of the rect passed in.
     */
    private final Rect chartRect = new Rect();
    /**
     * Strip of height bottomInset directly under chartRect, holding the time labels.
     */
    private Rect bottomRect = new Rect();

    private DataSource2 dataSource;
    /**
     * Closed area outlines that are rebuilt on every drawPriceLines call and reused between frames
     * to avoid allocating new paths.
     */
    private Path pricePath;
    private Path averagePath;
    private Path closePath;

    /**
     * One anti-aliased paint shared by all drawing, so each method must set its own style, color
     * and stroke before drawing.
     */
    private Paint paint;
    private RectF tipRect;
    /**
     * End points of the previous segment of each line, used to draw the next segment and to close
     * the fill path.
     */
    private PointF lastPricePoint;
    private PointF lastAveragePoint;
    private PointF lastClosePoint;
    private CrosshairTracker touchTracker;
    /**
     * Pixel height taken off the bottom of the padded view in updateBounds to make room for the
     * time labels.
     */
    private int bottomInset;
    private List<String> timeLabels;
    /**
     * Maps an item index to the x at which drawPriceLines last placed it, letting the crosshair
     * snap to a data point instead of the raw touch x.
     */
    private SparseArray<Float> xPositions;
    private RectF iconRect;

    /**
     * Data the renderer reads on every draw; the maxima and minima set the vertical scales, so
     * they should cover every item's values.
     */
    public static  interface  DataSource2
    {
        /**
         * Returns the horizontal step between consecutive items for the given chart width.
         */
        float getItemWidth(float width);

        List<MarketCJEMinuteView.MinuteItem> getMinuteItems();

        /**
         * Divisor for amount and reference-amount heights; a value of zero makes getScale return 0
         * and flattens those lines at the top.
         */
        double getMaxVolume();

        /**
         * Upper and lower bounds of the ratio axis; the zero line and the ratio line are placed
         * between them.
         */
        double getMaxPrice();

        double getMinPrice();
    }

    /**
     * Resolves every dimension and color once, so later resource changes are not picked up by an
     * existing renderer.
     */
    public MinuteChartRenderer(Context context, CrosshairTracker tracker, DataSource2 dataSource) {
        this.pricePath = new Path();
        this.averagePath = new Path();
        this.closePath = new Path();
        this.tipRect = new RectF();
        this.iconRect = new RectF();
        this.lastPricePoint = new PointF();
        this.lastAveragePoint = new PointF();
        this.lastClosePoint = new PointF();
        this.timeLabels = new ArrayList();
        this.xPositions = new SparseArray();

        this.context = context;
        this.touchTracker = tracker;
        this.dataSource = dataSource;
        Resources resources = this.context.getResources();
        this.bottomInset = resources.getDimensionPixelSize(DimenRes.minute_bottom_height);
        this.smallTextSize = resources.getDimensionPixelSize(DimenRes.minute_small_text_size);
        this.labelTextSize = resources.getDimensionPixelSize(DimenRes.minute_label_text_size);
        this.dotRadius = resources.getDimensionPixelSize(DimenRes.minute_dot_radius);
        this.tipDotRadius = resources.getDimensionPixelSize(DimenRes.minute_tip_dot_radius);
        this.edgeMargin = resources.getDimensionPixelSize(DimenRes.minute_edge_margin);
        this.tipPadding = resources.getDimensionPixelSize(DimenRes.minute_tip_padding);
        this.zeroLineColor = resources.getColor(ResourceIds.minute_zero_line);
        this.textColor = resources.getColor(ResourceIds.minute_text);
        this.axisColor = resources.getColor(ResourceIds.minute_axis);
        this.highColor = resources.getColor(ResourceIds.minute_high);
        this.averageColor = resources.getColor(ResourceIds.minute_average);
        this.crossLineColor = resources.getColor(ResourceIds.minute_cross_line);
        this.upperLimitColor = resources.getColor(ResourceIds.minute_upper_limit);
        this.tipTextColor = resources.getColor(ResourceIds.minute_tip_text);
        this.tipBackgroundColor = resources.getColor(ResourceIds.minute_tip_background);
        this.baseLineColor = resources.getColor(ResourceIds.minute_base_line);
        this.fillStartColor = resources.getColor(ResourceIds.minute_fill_start);
        this.fillEndColor = resources.getColor(ResourceIds.minute_fill_end);
        this.fillAltColor = resources.getColor(ResourceIds.minute_fill_alt);
        this.secondaryColor = resources.getColor(ResourceIds.minute_secondary);
        this.auxColor = resources.getColor(ResourceIds.minute_aux);
        this.auxColor2 = resources.getColor(ResourceIds.minute_aux2);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Five fixed labels; drawTimeLabels pins the first and last to the edges and puts the
        // three middle ones at the quarter marks.
        this.timeLabels.add("09:30");
        this.timeLabels.add("10:30");
        this.timeLabels.add("11:30");
        this.timeLabels.add("14:00");
        this.timeLabels.add("15:00");
    }

    /**
     * Draws a white filled disc and then a colored 2 px ring at the same center, so the marker
     * stays visible over the lines; it leaves the paint in STROKE style.
     */
    private void  drawDot(Canvas canvas, float offsetFromBottom, float x, int color) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        canvas.drawCircle(x, this.chartRect.height() - offsetFromBottom, this.dotRadius, this.paint);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(2.0F);
        canvas.drawCircle(x, this.chartRect.height() - offsetFromBottom, this.dotRadius, this.paint);
    }

    /**
     * Offsets are measured up from the bottom and match the y that drawPriceLines uses: with
     * height 400, amount 250 and volume maximum 1000 the dot sits 100 px above the bottom; with
     * ratio 0.5 between -2 and 3 it sits 400 × 2.5 / 5 = 200 px up.
     */
    private void  drawPriceDots(Canvas canvas, Rect rect, MarketCJEMinuteView.MinuteItem item, float x) {
        if (item.hasAmount) {
            drawDot(canvas, (float) (rect.height() * item.amount / (float) this.dataSource.getMaxVolume()), x, this.highColor);

            drawDot(canvas, Math.abs((float) (rect.height() * (item.ratio - this.dataSource.getMinPrice()) / (float) (this.dataSource.getMaxPrice() - this.dataSource.getMinPrice()))), x, QuoteStyles.getColorByValue(context, item.ratio));
        }

        // The reference-amount dot is drawn even when the item has no amount.
        drawDot(canvas, (float) (rect.height() * item.refAmount / (float) this.dataSource.getMaxVolume()), x, this.averageColor);
    }

    /**
     * Builds a four-row tooltip for the time, amount, reference amount and ratio. Each baseline is
     * the previous one plus tipPadding plus half the row's text height, minus the mean of descent
     * and ascent, which centers the text on that step. The text size is not set here, so the rows
     * use whatever size the last draw method left on the paint.
     */
    private void  drawTipBox(Canvas canvas, Rect rect, MarketCJEMinuteView.MinuteItem item, float lineX) {
        // The box top is fixed at a quarter of the rect height, whatever the selected point's y
        // is.
        float top = rect.height() / 4.0F;
        this.paint.setStyle(Paint.Style.FILL);
        String timeText = AppUtils.formatMinutesAsClock(item.time);
        if (TextUtils.isEmpty(timeText)) {
            timeText = "--";
        }
        this.paint.getTextBounds(timeText, 0, timeText.length(), DrawCache.tempRect);
        float timeBaseline = this.tipPadding + top + DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        float textHeight = this.tipPadding + DrawCache.tempRect.height();
        // Shows "--" in place of the amount when the item carries none; the ratio row below
        // follows the same rule.
        String amountText = this.context.getResources().getString(StringRes.minute_tip_amount, new Object[]{item.hasAmount ? NumberFormatter.formatAmount(item.amount) : "--"});
        this.paint.getTextBounds(amountText, 0, amountText.length(), DrawCache.tempRect);
        float amountBaseline = timeBaseline + this.tipPadding + DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        float textWidth = Math.max(0.0F, DrawCache.tempRect.width());
        textHeight += this.tipPadding + DrawCache.tempRect.height();
        String averageText = this.context.getResources().getString(StringRes.minute_tip_average, NumberFormatter.formatAmount(item.refAmount));
        this.paint.getTextBounds(averageText, 0, averageText.length(), DrawCache.tempRect);
        float averageBaseline = this.tipPadding + amountBaseline + DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        textWidth = Math.max(textWidth, DrawCache.tempRect.width());
        textHeight += this.tipPadding + DrawCache.tempRect.height();
        Resources resources = this.context.getResources();
        int changeFormat = StringRes.minute_tip_change;
        String changeValue;
        if (item.hasAmount) {
            changeValue = NumberFormatter.formatPercent(item.ratio);
        } else {
            changeValue = "--";
        }

        String changeText = resources.getString(changeFormat, changeValue);
        paint.getTextBounds(changeText, 0, changeText.length(), DrawCache.tempRect);
        float changeBaseline = this.tipPadding + averageBaseline + DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        textWidth = Math.max(textWidth, DrawCache.tempRect.width());
        textHeight += this.tipPadding + DrawCache.tempRect.height();
        // Width is the widest of the amount, reference and ratio rows plus padding on both sides
        // and room for a marker dot: with text 120, padding 8 and dot radius 4, this gives 120 +
        // 16 + 8 = 144.
        float boxWidth = textWidth + (this.tipPadding * 2 + this.tipDotRadius * 2);
        float boxHeight = textHeight + this.tipPadding;
        // Place the box on the side away from the cross line
        float boxLeft = rect.left;
        // For a rect 900 wide: at lineX 500 the box ends one padding left of the line; at lineX
        // 200 it starts at 208; at lineX 350, between a third and half, it stays at rect.left.
        if (lineX > rect.width() / 2) {
            boxLeft = lineX - boxWidth - this.tipPadding;
        } else if (lineX < rect.width() / 3) {
            boxLeft = lineX + this.tipPadding;
        }
        // Keeps a box flipped to the left of a line near the left edge from starting off the
        // chart.
        if (boxLeft < rect.left) {
            boxLeft = rect.left;
        }


        tipRect.set(boxLeft, top, boxWidth + boxLeft, boxHeight + top);
        this.paint.setColor(this.tipBackgroundColor);
        canvas.drawRoundRect(this.tipRect, 5.0F, 5.0F, this.paint);

        // Each marker dot sits one radius above its row's baseline, in the color of the line it
        // refers to.
        this.paint.setColor(this.highColor);
        canvas.drawCircle(this.tipRect.left + this.tipPadding, amountBaseline - this.tipDotRadius, this.tipDotRadius, this.paint);
        this.paint.setColor(this.averageColor);
        canvas.drawCircle(this.tipRect.left + this.tipPadding, averageBaseline - this.tipDotRadius, this.tipDotRadius, this.paint);
        // Square of side 2 × tipDotRadius centered one radius above the ratio baseline, at the
        // same x as the other markers.
        iconRect.set(this.tipPadding + this.tipRect.left - this.tipDotRadius, changeBaseline - this.tipDotRadius - this.tipDotRadius, this.tipRect.left + this.tipPadding + this.tipDotRadius, changeBaseline - this.tipDotRadius + this.tipDotRadius);
        this.paint.setColor(QuoteStyles.getUpColor(this.context));
        // The first arc sweeps clockwise from six o'clock through nine and twelve to three
        // o'clock; the second repaints the right half from twelve to six. The result is a disc
        // with the up color on the left and the down color on the right.
        canvas.drawArc(this.iconRect, 90.0F, 270.0F, true, this.paint);
        this.paint.setColor(QuoteStyles.getDownColor(this.context));
        canvas.drawArc(this.iconRect, -90.0F, 180.0F, true, this.paint);

        this.paint.setColor(this.tipTextColor);
        // The time row sits half a padding in from the box edge, while the other rows start past
        // the marker dot column.
        canvas.drawText(timeText, this.tipRect.left + this.tipPadding / 2, timeBaseline, this.paint);
        canvas.drawText(amountText, this.tipRect.left + this.tipPadding + this.tipDotRadius * 2, amountBaseline, this.paint);
        canvas.drawText(averageText, this.tipRect.left + this.tipPadding + this.tipDotRadius * 2, averageBaseline, this.paint);
        canvas.drawText(changeText, this.tipRect.left + this.tipPadding + this.tipDotRadius * 2, changeBaseline, this.paint);
    }

    /**
     * Closes the line path straight down to the bottom at the last x. Because the path began at
     * the bottom of the first x, the result is a closed area under the line. The fill is a
     * vertical gradient from startColor at the bottom to endColor at gradientEnd. The path is
     * modified in place, and an empty path draws nothing.
     */
    private void  fillArea(Canvas canvas, Path path, PointF lastPoint, int bottom, int startColor, int endColor, float gradientEnd) {
        if (!path.isEmpty()) {
            path.lineTo(lastPoint.x, bottom);
            path.close();
            this.paint.setStyle(Paint.Style.FILL);

            this.paint.setShader(new LinearGradient(0.0F, bottom, 0.0F, gradientEnd, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawPath(path, this.paint);
            // Removes the shader so that later fills and strokes are not tinted by the gradient.
            this.paint.setShader(null);
        }
    }

    public void drawLimitLines(Canvas canvas, Rect rect, double total, double baseValue) {
        // Reference line at one trillion
        float y = (float) (rect.height() * 1.0E12D / this.dataSource.getMaxVolume());
        Path path = new Path();

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.upperLimitColor);
        this.paint.setStrokeWidth(1.0F);


        path.moveTo(this.chartRect.left, rect.height() - y);
        path.lineTo(this.chartRect.right, rect.height() - y);
        // Both lines use the same 10-on, 5-off dash, with different phases.
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 10.0F));
        canvas.drawPath(path, this.paint);

        // Places the base line baseValue/total of the way up: with height 400, baseValue 300 and
        // total 1200, it lands 100 px above the bottom, at y 300.
        y = (float) (rect.height() * baseValue / total);
        path.reset();

        this.paint.setStrokeWidth(3.0F);
        this.paint.setColor(this.baseLineColor);
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 5.0F));
        path.moveTo(this.chartRect.left, rect.height() - y);
        path.lineTo(this.chartRect.right, rect.height() - y);
        canvas.drawPath(path, this.paint);

        this.paint.setPathEffect(null);
    }

    /**
     * Writes the volume maximum with two digits at the top left, with its glyph box starting at y
     * 0.
     */
    public void drawUnitLabel(Canvas canvas, Rect rect)
    {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.smallTextSize);
        this.paint.setColor(this.textColor);
        String str = NumberFormatter.formatAmountDigits(this.dataSource.getMaxVolume(), 2);
        this.paint.getTextBounds(str, 0, str.length(), DrawCache.tempRect);
        float baseline = DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        canvas.drawText(str, this.edgeMargin, baseline, this.paint);
        // With a one-trillion maximum, label the middle of the axis
        if (MathUtils.isEqual(this.dataSource.getMaxVolume(), 1.0E12D))
        {
            str = "0.5万亿";
            this.paint.getTextBounds(str, 0, str.length(), DrawCache.tempRect);
            // Centers the text on the vertical middle of the rect.
            baseline = rect.height() / 2.0F + DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
            canvas.drawText(str, this.edgeMargin, baseline, this.paint);
        }
    }

    /**
     * Draws nothing while the tracker reports a negative index. Otherwise the index must be a
     * valid position in getMinuteItems, because it is used there directly.
     */
    public void drawCrossLine(Canvas canvas, Rect rect) {
        int index = this.touchTracker.getSelectedIndex();
        int width = rect.width();
        int height = rect.height();
        if (index < 0) {
            return;
        }

        Float savedX = this.xPositions.get(index);
        PointF touchPoint = this.touchTracker.getTouchPoint();
        float lineX;
        // Falls back to the raw touch x, shifted into chart coordinates, when drawPriceLines has
        // not recorded this index.
        if (savedX == null) {
            lineX = touchPoint.x - this.chartRect.left;
        } else {
            lineX = savedX.floatValue();
        }
        if (lineX < 0.0F) {
            lineX = rect.left;
        }
        // Pulling back to width − 2 keeps the whole 2 px stroke inside the chart.
        if (lineX > width) {
            lineX = width - 2;
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0F);
        this.paint.setColor(this.crossLineColor);
        canvas.drawLine(lineX, 0.0F, lineX, height, this.paint);

        MarketCJEMinuteView.MinuteItem item = this.dataSource.getMinuteItems().get(index);
        // A null item still leaves the vertical line drawn, just without dots or tooltip.
        if (item == null) {
            return;
        }
        drawPriceDots(canvas, rect, item, lineX);
        drawTipBox(canvas, rect, item, lineX);
    }

    /**
     * Writes the price maximum at the top right and the minimum at the bottom right, each colored
     * by its sign, with "0" shown for zero. It then draws a dashed zero line.
     */
    public void drawYAxisLabels(Canvas canvas, Rect rect)
    {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.smallTextSize);
        String str;
        if (AppUtils.isZero(this.dataSource.getMaxPrice())) {
            str = "0";
        } else {
                str = NumberFormatter.formatSignedPercent(this.dataSource.getMaxPrice(), true);
        }
        this.paint.setColor(QuoteStyles.getColorByValue(this.context, this.dataSource.getMaxPrice()));
        this.paint.getTextBounds(str, 0, str.length(), DrawCache.tempRect);
        float baseline = DrawCache.tempRect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        canvas.drawText(str, rect.right - DrawCache.tempRect.width() - this.edgeMargin, baseline, this.paint);
        if (AppUtils.isZero(this.dataSource.getMinPrice())) {
            str = "0";
        } else {
            str = NumberFormatter.formatSignedPercent(this.dataSource.getMinPrice(), true);
        }
        this.paint.setColor(QuoteStyles.getColorByValue(this.context, this.dataSource.getMinPrice()));
        this.paint.getTextBounds(str, 0, str.length(), DrawCache.tempRect);
        canvas.drawText(str, rect.right - DrawCache.tempRect.width() - this.edgeMargin, rect.height() - DrawCache.tempRect.height() / 2, this.paint);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.zeroLineColor);
        this.paint.setStrokeWidth(3.0F);
        Path path = new Path();
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 10.0F));
        // A zero maximum puts the zero line at the top, and a zero minimum puts it at the bottom;
        // in those cases no separate "0" label is drawn, because the corner label already reads
        // "0".
        if (AppUtils.isZero(this.dataSource.getMaxPrice())) {
            path.moveTo(this.chartRect.left, rect.top);
            path.lineTo(this.chartRect.right, rect.top);
            canvas.drawPath(path, this.paint);
        } else if (AppUtils.isZero(this.dataSource.getMinPrice())) {
            path.moveTo(this.chartRect.left, rect.height());
            path.lineTo(this.chartRect.right, rect.height());
            canvas.drawPath(path, this.paint);
        } else {
            double range = Math.abs(this.dataSource.getMaxPrice() - this.dataSource.getMinPrice());
            float zeroY;
            if (range == 0.0D) {
                zeroY = rect.height() / 2.0F;
            } else {
                // Same scale as the ratio line: with a maximum of 3, a minimum of -2 and height
                // 400, the line is at 3 / 5 × 400 = 240. When the range is zero, the line is
                // centered instead.
                zeroY = (float)(this.dataSource.getMaxPrice() / range * rect.height());
            }
            path.moveTo(this.chartRect.left, zeroY);
            path.lineTo(this.chartRect.right, zeroY);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.zeroLineColor);
            this.paint.getTextBounds("0", 0, 1, DrawCache.tempRect);
            // The label goes one text height below the line, unless that would pass the bottom
            // edge, in which case it goes above.
            if (DrawCache.tempRect.height() + zeroY > rect.height()) {
                zeroY -= DrawCache.tempRect.height();
            } else {
                zeroY += DrawCache.tempRect.height();
            }
            canvas.drawText("0", rect.right - DrawCache.tempRect.width() - this.edgeMargin, zeroY, this.paint);
        }
        this.paint.setPathEffect(null);
    }

    public void drawTimeLabels(Canvas canvas, Rect rect) {
        this.paint.setStyle(Paint.Style.FILL);

        this.paint.setTextSize(this.labelTextSize);
        this.paint.setColor(this.textColor);
        // The baseline centers the text vertically in the rect; y and x are measured from 0, not
        // from rect.top or rect.left.
        float baseline = rect.height() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        int count = this.timeLabels.size();
        int i = 0;
        while (i < count) {
            String label = this.timeLabels.get(i);
            float textWidth = this.paint.measureText(label);
            float labelX;
            if (i == 0) {
                labelX = 0.0F;
            } else if (i == count - 1) {
                labelX = rect.width() - textWidth;
            } else {
                // Middle labels are centered on the quarter marks: with width 800, i = 1 and text
                // width 40, x = 200 − 20 = 180.
                labelX = rect.width() * i / 4.0F - textWidth / 2.0F;
            }
            canvas.drawText(label, labelX, baseline, this.paint);
            i += 1;
        }
    }

    /**
     * Draws the amount, ratio and reference-amount lines segment by segment while building closed
     * paths for the fills. y is (maximum − value) × scale; for example, volume maximum 1000,
     * amount 250 and height 400 give y 300. An empty or null list draws nothing and leaves
     * xPositions as it was.
     */
    public void drawPriceLines(Canvas canvas, Rect rect) {
        List<MarketCJEMinuteView.MinuteItem> items = this.dataSource.getMinuteItems();
        if ((items != null) && (!items.isEmpty()))
        {
            int height = rect.height();
            // A zero range gives a scale of 0, which collapses that line to y 0 instead of
            // dividing by zero.
            double amountScale = getScale(height, 1);
            double changeScale = getScale(height, 0);
            // Resets the previous end points and paths so that nothing from the last frame carries
            // over.
            this.lastPricePoint.set(0.0F, 0.0F);
            this.pricePath.reset();
            this.lastAveragePoint.set(0.0F, 0.0F);
            this.averagePath.reset();
            this.lastClosePoint.set(0.0F, 0.0F);
            this.closePath.reset();
            this.paint.setStyle(Paint.Style.STROKE);
            float itemWidth = this.dataSource.getItemWidth(rect.width());
            float x = this.chartRect.left;
            // Smallest y, meaning the highest point on screen; the amount value is later used as
            // the gradient end, so the fill fades across exactly the line's span.
            float minPriceY = Float.MAX_VALUE;
            float minAverageY = Float.MAX_VALUE;
            float minChangeY = Float.MAX_VALUE;

            for (int index = 0; index < items.size(); index++) {
                MarketCJEMinuteView.MinuteItem item = items.get(index);
                float priceY = (float) ((this.dataSource.getMaxVolume() - item.amount) * amountScale);
                minPriceY = Math.min(minPriceY, priceY);

                float averageY = (float) ((this.dataSource.getMaxVolume() - item.refAmount) * amountScale);
                minAverageY = Math.min(minAverageY, averageY);

                float changeY = (float) ((this.dataSource.getMaxPrice() - item.ratio) * changeScale);
                minChangeY = Math.min(minChangeY, changeY);
                // Items without an amount skip the amount and ratio lines but still advance x and
                // extend the reference line.
                if (item.hasAmount) {
                    if (index > 0) {
                        this.paint.setColor(this.highColor);
                        this.paint.setStrokeWidth(5.0F);
                        PointF lastPoint = this.lastPricePoint;
                        canvas.drawLine(lastPoint.x, lastPoint.y, x, priceY, this.paint);
                    }
                    // The first point on each path starts at the bottom edge, so fillArea can
                    // close the path into an area under the line.
                    if (this.pricePath.isEmpty()) {
                        this.pricePath.moveTo(x, height);
                    }
                    this.pricePath.lineTo(x, priceY);
                    this.lastPricePoint.set(x, priceY);
                    if (index > 0) {
                        this.paint.setStrokeWidth(3.0F);
                        this.paint.setColor(QuoteStyles.getColorByValue(this.context, item.ratio));
                        PointF lastPoint = this.lastClosePoint;
                        canvas.drawLine(lastPoint.x, lastPoint.y, x, changeY, this.paint);
                    }
                    if (this.closePath.isEmpty()) {
                        this.closePath.moveTo(x, height);
                    }
                    this.closePath.lineTo(x, changeY);
                    this.lastClosePoint.set(x, changeY);
                }
                this.paint.setColor(this.averageColor);
                this.paint.setStrokeWidth(3.0F);
                PointF lastAverage = this.lastAveragePoint;
                if (index > 0) {
                    canvas.drawLine(lastAverage.x, lastAverage.y, x, averageY, this.paint);
                }
                if (this.averagePath.isEmpty()) {
                    this.averagePath.moveTo(x, height);
                }
                this.averagePath.lineTo(x, averageY);
                this.lastAveragePoint.set(x, averageY);
                // Recorded so that drawCrossLine can place the crosshair on this item's exact x.
                this.xPositions.put(index, x);
                x += itemWidth;
            }
            // Fills under the amount line, with the gradient running from the bottom up to its
            // highest point.
            fillArea(canvas, this.pricePath, this.lastPricePoint, height, this.fillStartColor, this.fillEndColor, minPriceY);

        }
    }

    /**
     * Draws the left, bottom and right edges of the rect; no top edge is drawn.
     */
    public void drawAxisLines(Canvas canvas, Rect rect) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2.0F);
        this.paint.setColor(this.axisColor);

        canvas.drawLine(rect.left, rect.top, rect.left, rect.height(), this.paint);
        canvas.drawLine(rect.left, rect.bottom, rect.width(), rect.bottom, this.paint);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.height(), this.paint);
    }

    /**
     * Returns the live instance, so any change a caller makes moves where this renderer draws.
     */
    public Rect getChartRect() {
        return this.chartRect;
    }

    public Rect getBottomRect() {
        return this.bottomRect;
    }

    /** Pixels per unit: type 1 scales by the volume maximum, otherwise by the price range. */
    public double getScale(int height, int type) {
        // Zero is both the fallback result and the value each range is compared against, so a zero
        // range returns 0. With height 400, a maximum of 3 and a minimum of -2, the scale is 80 px
        // per unit.
        double scale = 0.0D;
        if (type == 1) {
            double range = this.dataSource.getMaxVolume();
            if (range != scale) {
                scale = height / range;
            }
        } else {
            double range = this.dataSource.getMaxPrice() - this.dataSource.getMinPrice();
            if (range != scale) {
                scale = height / range;
            }
        }
        return scale;
    }

    public void updateBounds(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Returns early for a view with no size yet, so the previous bounds stay in place.
        if ((width <= 0) || (height <= 0)) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = width - view.getPaddingRight();
        // For a view 600 tall with padding 10 and bottomInset 40, chartRect spans 10 to 550 and
        // bottomRect spans 550 to 590.
        int bottom = height - view.getPaddingBottom() - this.bottomInset;

        this.chartRect.set(left, top, right, bottom);
        this.bottomRect.set(left, this.chartRect.bottom, right, height - view.getPaddingBottom());
    }
}
