/*
 * Charts one signed net amount per Group2 entry, taken from its first Blank as gains minus losses.
 * setSeries also stores IndicatorMath.sum over the amounts so far with 3, and a count of
 * consecutive positive amounts. reset bounds the display range with 0 always included, and
 * drawBars draws outlined bars above the zero line, filled bars below it and a flat line for zero.
 * The title row shows amount, average and streak for the item that findItemAt picks.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Request;
import model2.Group2;
import model2.Blank;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 正负对比图表
 */
public final class SignedBarChart extends BaseChart<SignedBarChart.Value> {

    public SignedBarChart(Context context, ChartRenderer2.ChartCallback callback, int resId) {
        super(context, callback, resId, 0L);
    }

    @Override
    public int getItemCount() {
        return 4017;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Formats without a precision argument, and drawAxisLabels does the same for the bounds.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height);
    }

    @Override
    public void reset() {
        // With no items the previous bounds are kept.
        if (data.isEmpty()) return;

        // Seeding with 0 keeps the zero line inside the range.
        minValue = 0;
        maxValue = 0;
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        for (int i = start; i < stop; i++) {
            Value item = data.get(i);
            maxValue = Math.max(maxValue, item.amount);
            minValue = Math.min(minValue, item.amount);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLabels(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, scale);
    }

    @Override
    public void setSeries(List<Group2> list) {
        super.setSeries(list);
        // The base class still receives null, but data keeps its old values.
        if (list == null) return;
        data.clear();

        ArrayList<Double> values = new ArrayList<>();
        int days = 0;
        for (int i = 0; i < list.size(); i++) {
            Blank blank = list.get(i).first;
            // Entries without a Blank add no Value and leave the streak alone, so data indices can
            // fall behind list indices.
            if (blank == null) continue;
            // Gains 5 and 3 with losses 2 and 1 give an amount of 5.
            double n = blank.gainA + blank.gainB - blank.lossA - blank.lossB;
            values.add(n);

            // values holds every amount kept so far, in order, and is passed whole on each step.
            double average = IndicatorMath.sum(values, 3);
            // Counts consecutive positive amounts: 2, 4, 0, 1 give streaks 1, 2, 0, 1.
            days = n > 0 ? days + 1 : 0;

            data.add(new Value(n, average, days));
        }

        reset();
    }

    private void drawLabels(Canvas canvas, Paint paint, int width) {
        Value p = findItemAt(data, width);
        String[] texts = new String[]{
                context.getString(Request.signed_bar_amount_title, p == null ? "--" : NumberFormatter.format(p.amount)),
                context.getString(Request.signed_bar_average_title, p == null ? "--" : NumberFormatter.format(p.average)),
                context.getString(Request.signed_bar_streak_title, p == null ? "--" : String.valueOf(p.streak)),};
        int[] colors = new int[]{
                ChartColors.colorAmount(context),
                ChartColors.colorAverage(context),
                ChartColors.colorStreak(context),};
        super.drawTextRow(canvas, paint, texts, colors);
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();
        // Pixel of value 0, since reset keeps minValue at or below 0.
        float zeroY = (float) ((maxValue - Math.max(minValue, 0)) * scale);

        float barSpace = getZoom();
        paint.setStrokeWidth(2.0f);
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        float space = 0;
        for (int i = start; i < stop; i++) {
            Value p = data.get(i);
            float y = (float) (p.amount * scale);
            if (p.amount > 0) {
                paint.setColor(ChartColors.upColor(context));
                // Positive bars are outlined only, and the style goes back to FILL right after so
                // the later bars and lines are filled.
                paint.setStyle(Paint.Style.STROKE);
                rect.set(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY - y);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (p.amount < 0) {
                paint.setColor(ChartColors.downColor(context));
                rect.set(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY - y);
                canvas.drawRect(rect, paint);
            } else {
                paint.setColor(ChartColors.flatColor(context));
                // A zero amount gets a horizontal line on the zero line so its slot is still
                // marked.
                canvas.drawLine(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY, paint);
            }
            space += spacing;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float space = (float) width / 3;
        paint.setColor(ChartColors.gridColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * space;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.labelColor(context));
        Rect r = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, r);

        int space = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue), space, r.height() + space, paint);
        canvas.drawText(NumberFormatter.format(minValue), space, height - space, paint);
    }

    /**
     * One item: the net amount, the sum from IndicatorMath and the positive streak up to this
     * item.
     */
    final class Value {
        double amount;
        double average;
        int streak;

        Value(double amount, double average, int streak) {
            this.amount = amount;
            this.average = average;
            this.streak = streak;
        }
    }
}
