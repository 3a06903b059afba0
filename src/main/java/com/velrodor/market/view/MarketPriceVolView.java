/*
 * Draws a vertical bar gauge that compares three amounts from a MarketVolume: highValue, lowValue
 * and the current volume, each scaled against their maximum. setData stores the values and
 * maxValue, and setTradeStatus picks one of two label layouts; both invalidate so that onDraw
 * redraws. drawContent always draws the background bar. Only when all three values are positive
 * does it compute the pixels-per-unit scale h, pass it to three helpers that draw tick marks and
 * text, and fill the volume column with a gradient. The helpers share one paint and two static
 * Rect buffers, so their order matters: later helpers read bounds measured by earlier ones.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.ResourceCache;

import compat.ContextResources;

import com.velrodor.base.utils.NumberFormatter;

import model2.MarketVolume;

import resources.ColorRes;
import app.res.DimenRes;
import resources.DrawableRes;
import app.res.StringRes;

public class MarketPriceVolView extends View {
    /**
     * Static scratch rectangles for text measurement, shared by all instances; a value left here
     * by one helper is read by the next.
     */
    private static final Rect sTextBoundsA = new Rect();
    private static final Rect sTextBoundsB = new Rect();

    private Context context;
    private Paint fillPaint;
    private TextPaint textPaint;
    private Drawable barDrawable;
    private Drawable upArrow;
    private Drawable downArrow;
    private int labelColor;
    private int neutralColor;
    private int bottomPadding;
    private int topPadding;
    private int horizontalOffset;
    private int textGap;
    private int tickLength;
    private float circleRadius;
    private float barWidth;
    private int innerGap;
    private int bottomGap;
    private double highValue;
    private double lowValue;
    private double volume;
    /**
     * Largest of the three values, which maps to the top of the drawable column, so any value
     * equal to it is drawn half a bar width higher.
     */
    private double maxValue;
    /**
     * True for trade status 6, 7, 8, 9 or 15. The left label then shows highValue and a second
     * label for lowValue is drawn on the right; otherwise the left label shows lowValue.
     */
    public boolean isActive;

    public MarketPriceVolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPriceVolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3f);
        textPaint.setTextSize(ResourceCache.getPixelSize20(this.context));
        barDrawable = ContextResources.getDrawable(context, DrawableRes.priceVolBar);
        upArrow = ContextResources.getDrawable(context, DrawableRes.priceVolUp);
        downArrow = ContextResources.getDrawable(context, DrawableRes.priceVolDown);
        labelColor = ContextResources.getColor(context, ColorRes.priceLabel);
        neutralColor = ContextResources.getColor(context, ColorRes.neutralText);

        bottomPadding = context.getResources().getDimensionPixelOffset(DimenRes.priceVolBottomPadding);
        topPadding = context.getResources().getDimensionPixelOffset(DimenRes.priceVolTopPadding);
        horizontalOffset = context.getResources().getDimensionPixelOffset(DimenRes.priceVolHorizontalOffset);
        textGap = context.getResources().getDimensionPixelOffset(DimenRes.priceVolTextGap);
        barWidth = context.getResources().getDimensionPixelOffset(DimenRes.priceVolBarWidth);
        circleRadius = context.getResources().getDimensionPixelOffset(DimenRes.priceVolCircleRadius);
        innerGap = context.getResources().getDimensionPixelOffset(DimenRes.priceVolInnerGap);
        bottomGap = context.getResources().getDimensionPixelOffset(DimenRes.priceVolBottomGap);
        tickLength = context.getResources().getDimensionPixelOffset(DimenRes.priceVolTickLength);
    }

    private void drawContent(Canvas canvas, int width, int height) {
        // Integer division halves the width difference before the offset is subtracted: with width
        // 300, a 40 px bar and offset 10, left is 120 and right is 160.
        float left = (width - barDrawable.getIntrinsicWidth()) / 2 - horizontalOffset;
        float right = (width + barDrawable.getIntrinsicWidth()) / 2 - horizontalOffset;
        barDrawable.setBounds((int) left, topPadding, (int) right, height - bottomPadding);
        barDrawable.draw(canvas);

        // Zero or negative values skip all data drawing, which also keeps maxValue above zero for
        // the division below.
        if (highValue <= 0 || lowValue <= 0 || volume <= 0) {
            return;
        }

        float circleX = (width - barWidth) / 2f - horizontalOffset;
        // Leaves room for the round base, of diameter 2 * circleRadius, under the column.
        float bottom = height - bottomPadding - bottomGap - circleRadius * 2f;
        // Pixels per unit: the height from topPadding to bottom, less half a bar width for the top
        // cap and innerGap, divided by maxValue. With bottom 400, topPadding 20, barWidth 20,
        // innerGap 10 and maxValue 1000, h is (400 - 10 - 10 - 20) / 1000 = 0.36, so a volume of
        // 500 is 180 px tall.
        float h = (float) ((bottom - barWidth / 2f - innerGap - topPadding) / maxValue);
        float volH = (float) (h * volume);
        float volTop = bottom - volH;

        // The order is required: drawRightLabel reads sTextBoundsA as drawLeftLabels left it, and
        // drawChangeRow reads it as drawRightLabel left it, or drawLeftLabels when drawRightLabel
        // returns early.
        drawLeftLabels(canvas, left, bottom, h);
        drawRightLabel(canvas, right, bottom, h);
        drawChangeRow(canvas, right, bottom, h);
        // The gradient spans the column from volTop to bottom and mirrors beyond that range.
        fillPaint.setShader(new LinearGradient(0, volTop, 0, bottom, 0xFFF54646, 0xffff7a58, Shader.TileMode.MIRROR));
        // The base circle is centred 3 px higher than a flush fit, so it overlaps the rectangle
        // slightly.
        canvas.drawCircle(circleX + barWidth / 2f, bottom + circleRadius - 3f, circleRadius, fillPaint);
        canvas.drawRect(circleX, volTop, circleX + barWidth, bottom, fillPaint);
        // Only the tallest column reaches the cap space reserved in h, so only then does a
        // half-bar circle round its top.
        if (volume == maxValue) {
            canvas.drawCircle(circleX + barWidth / 2f, volTop, barWidth / 2f, fillPaint);
        }
        fillPaint.setShader(null);
    }

    private void drawLeftLabels(Canvas canvas, float left, float bottom, float h) {
        textPaint.setColor(neutralColor);
        // The same value sets both the tick height and the text, highValue when active and
        // lowValue otherwise.
        double value = isActive ? highValue : lowValue;
        float y = (float) (bottom - h * value);
        if (value == maxValue) {
            // Lifts the tick to the rounded top that drawContent adds to a column equal to
            // maxValue.
            y -= barWidth / 2f;
        }
        canvas.drawLine(left, y, left + tickLength, y, textPaint);

        String label;
        String value1;
        if (isActive) {
            label = context.getString(StringRes.priceVolHighLabel);
            value1 = NumberFormatter.formatNumber(highValue, getPrecision(highValue));
        } else {
            label = context.getString(StringRes.priceVolLowLabel);
            value1 = NumberFormatter.formatNumber(lowValue, getPrecision(lowValue));
        }

        textPaint.getTextBounds(label, 0, label.length(), sTextBoundsA);
        textPaint.getTextBounds(value1, 0, value1.length(), sTextBoundsB);
        // Right-aligns both lines against the bar's left edge by shifting left by the wider of the
        // two texts.
        float x = left - Math.max(sTextBoundsA.width(), sTextBoundsB.width());
        // drawText positions by baseline, so adding the label height puts the label just below the
        // tick and the value one textGap under it.
        canvas.drawText(label, x, y + sTextBoundsA.height(), textPaint);
        canvas.drawText(value1, x, y + textGap + sTextBoundsA.height() + sTextBoundsB.height(), textPaint);
    }

    private void drawRightLabel(Canvas canvas, float right, float bottom, float h) {
        if (!isActive) {
            return;
        }

        textPaint.setColor(neutralColor);
        float y = (float) (bottom - h * lowValue);
        if (lowValue == maxValue) {
            y -= barWidth / 2f;
        }
        canvas.drawLine(right, y, right - tickLength, y, textPaint);
        if (isActive && lowValue < volume) {
            // sTextBoundsA here still holds the label measured by drawLeftLabels. Together with
            // the check in drawChangeRow, the text for whichever of lowValue and volume is smaller
            // is pinned near the bottom instead of next to its tick.
            y = bottom - sTextBoundsA.height();
        }

        String label = context.getString(StringRes.priceVolLowLabel);
        String value = NumberFormatter.formatNumber(lowValue, getPrecision(lowValue));
        textPaint.getTextBounds(label, 0, label.length(), sTextBoundsA);
        textPaint.getTextBounds(value, 0, value.length(), sTextBoundsB);
        canvas.drawText(label, right, y + sTextBoundsA.height(), textPaint);
        canvas.drawText(value, right, y + textGap + sTextBoundsA.height() + sTextBoundsB.height(), textPaint);
    }

    private void drawChangeRow(Canvas canvas, float right, float bottom, float h) {
        textPaint.setColor(0xFFF71828);
        float y = (float) (bottom - h * volume);
        if (volume == maxValue) {
            y -= barWidth / 2f;
        }
        canvas.drawLine(right, y, right - tickLength, y, textPaint);

        // Starts the row one label height below the tick, using the last label bounds measured by
        // an earlier helper.
        float labelY = y + sTextBoundsA.height();
        if (isActive && lowValue > volume) {
            labelY = bottom;
        }

        textPaint.setColor(labelColor);
        String label = context.getString(StringRes.priceVolCurrentLabel);
        textPaint.getTextBounds(label, 0, label.length(), sTextBoundsA);
        canvas.drawText(label, right, labelY, textPaint);
        // Relative change of volume against highValue: with volume 120 and highValue 100 it is
        // 0.2. highValue is positive here, because drawContent returns before calling this
        // otherwise.
        float change = (float) ((volume - highValue) / highValue);
        String rate = NumberFormatter.formatRatio(change, 2, true);
        // A rise is drawn in the same red as the tick, a fall in green, and no change in the
        // neutral color.
        if (change > 0f) {
            textPaint.setColor(0xFFF71828);
        } else if (change < 0f) {
            textPaint.setColor(0xFF00AA73);
        } else {
            textPaint.setColor(neutralColor);
        }
        String value2 = NumberFormatter.formatNumber(volume, getPrecision(volume));
        textPaint.getTextBounds(value2, 0, value2.length(), sTextBoundsB);
        // The amount follows the label, offset by the label width measured just above plus
        // textGap.
        canvas.drawText(value2, right + sTextBoundsA.width() + textGap, labelY, textPaint);
        textPaint.getTextBounds(rate, 0, rate.length(), sTextBoundsB);
        // The ratio goes on a second line, one label height plus textGap lower.
        canvas.drawText(rate, right, labelY + sTextBoundsA.height() + textGap, textPaint);

        if (change > 0f) {
            // sTextBoundsB now holds the rate text, so the arrow sits just after it, with its
            // bottom at labelY + 2 * textGap + label height.
            upArrow.setBounds((int) (right + textGap + sTextBoundsB.width()), (int) (labelY + textGap * 2 + sTextBoundsA.height() - upArrow.getIntrinsicHeight()),
                    (int) (right + textGap + sTextBoundsB.width() + upArrow.getIntrinsicWidth()), (int) (labelY + textGap * 2 + sTextBoundsA.height()));
            upArrow.draw(canvas);
        } else if (change < 0f) {
            downArrow.setBounds((int) (right + textGap + sTextBoundsB.width()), (int) (labelY + textGap * 2 + sTextBoundsA.height() - downArrow.getIntrinsicHeight()),
                    (int) (right + textGap + sTextBoundsB.width() + downArrow.getIntrinsicWidth()), (int) (labelY + textGap * 2 + sTextBoundsA.height()));
            downArrow.draw(canvas);
        }
    }

    // Two decimals only for values of magnitude 1e12 or more
    private int getPrecision(double value) {
        if (value >= 1e12 || value <= -1e12) {
            return 2;
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawContent(canvas, getWidth(), getHeight());
    }

    public void setData(MarketVolume vol) {
        // A null update keeps the previous values and does not redraw.
        if (vol == null) {
            return;
        }

        // highValue takes preVolumeNow and lowValue takes preVolume. maxValue is computed once
        // here, and every draw scales against it.
        highValue = vol.preVolumeNow;
        lowValue = vol.preVolume;
        volume = vol.volume;
        maxValue = Math.max(highValue, Math.max(lowValue, volume));
        invalidate();
    }

    public void setTradeStatus(int tradeStatus) {
        isActive = tradeStatus == 6 || tradeStatus == 7 || tradeStatus == 8 || tradeStatus == 9 || tradeStatus == 15;
        invalidate();
    }
}
