/*
 * Draws trading volume in two layers: a background of auction ticks, and vertical sticks for
 * minute points. setMarkerList converts each curve's points into bars in data and tracks the
 * largest volume, which drawStickLines and the labels use for scaling. setConfig turns a
 * snapshot's ticks into bars in displayData and tracks the largest stacked tick volume, which
 * scaleHeight uses. drawBackground places those tick bars by time of day, and onDrawBase draws the
 * sticks, each coloured by how its price compares with the previous one. The legend shows volume
 * and amount for the point found by findItemAt, and the max label shows maxVolume.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketStrings;
import model2.Curve;
import model2.MarketSnapshot;

import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 成交量图
 */
public final class TradeVolumeChart extends BaseChart<TradeVolumeChart.TradeBar> {

    /**
     * The largest buyVolume + sellVolume among tick bars, or -Double.MAX_VALUE before any tick is
     * read. Only scaleHeight uses it.
     */
    private double maxValue5 = -Double.MAX_VALUE;
    /**
     * The largest point volume in data. It sets the stick heights, the axis labels and the max
     * label.
     */
    private long maxVolume;
    private ResourceCache rcache = new ResourceCache();

    public TradeVolumeChart(Context context, ChartRenderer2.ChartCallback callback, int mode) {
        super(context, callback, mode, 0L);
    }

    @Override
    public void setMarkerList(int index, List<Curve> markerList) {
        super.setMarkerList(index, markerList);

        // Unlike the clearing below, a null list returns early and keeps the previous bars and
        // maxVolume.
        if (markerList == null) {
            return;
        }

        maxVolume = 0;
        data.clear();
        for (Curve curve : markerList) {
            Curve.Point[] points = curve.points;
            if (points == null) {
                continue;
            }

            // Only each curve's first point is flagged, so drawStickLines restarts its price
            // comparison from that curve's baseline.
            boolean first = true;
            for (Curve.Point point : points) {
                data.add(toBar(point, curve.scale, first));
                maxVolume = Math.max(maxVolume, point.volume);
                first = false;
            }
        }
    }

    @Override
    public String formatAxisLabel(float pos, int height) {
        // Runs from maxVolume at the top to 0 at the bottom: with maxVolume 1000 and height 200,
        // pos 50 gives 750.
        return NumberFormatter.format(maxVolume * (1 - pos / height));
    }

    @Override
    public int getItemCount() {
        return 2001;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        // Passing null bars makes both legend entries show "--".
        drawValueLabels(canvas, paint, null, width);
        drawMaxLabel(canvas, paint);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int width, int height) {
        super.drawBackground(canvas, paint, width, height);

        // The tick bars use a width 5 smaller than the panel and a height factor from scaleHeight.
        drawBars(canvas, paint, barWidthFor(width - 5), scaleHeight(height), height);
    }

    public float barWidthFor(int width) {
        // There is one slot per second. spanLength() counts minutes: 10 gives 600 slots, and a
        // width of 600 gives 1 px each.
        return width * 1.0f / (SessionUtils.spanLength() * 60);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawValueLabels(canvas, paint, data, width);
        drawMaxLabel(canvas, paint);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawStickLines(canvas, paint, data, spacing, height);
    }

    @Override
    public void setConfig(MarketSnapshot mConfig) {
        // Both are reset before the null check, so a null snapshot or null tick list removes every
        // tick bar.
        displayData.clear();
        maxValue5 = -Double.MAX_VALUE;
        if (mConfig == null || mConfig.ticks == null) {
            return;
        }

        for (MarketSnapshot.Tick tick : mConfig.ticks) {
            if (tick == null) {
                continue;
            }

            TradeBar bar = new TradeBar();
            // An auction tick: its price, the matched volume rising from the bottom, the
            // unmatched volume hanging from the top in its direction's colour; drawBars places it
            // by its minute of the day (hour) and its second (minute).
            bar.value = tick.price;
            bar.buyVolume = tick.volume;
            bar.sellVolume = tick.unmatchedVolume;
            bar.hour = (short) tick.minute;
            bar.kind = tick.direction;
            bar.minute = tick.second;

            // The stacked sum is tracked because a tick draws both volumes in the same column.
            maxValue5 = Math.max(bar.buyVolume + bar.sellVolume, maxValue5);
            displayData.add(bar);
        }
    }

    private void drawValueLabels(Canvas canvas, Paint paint, List<TradeBar> bars, int width) {
        TradeBar bar = bars != null ? findItemAt(bars, width) : null;
        String[] labels = new String[]{
                context.getString(MarketStrings.volumeLabel, bar == null ? "--" : NumberFormatter.format(bar.volume)),
                context.getString(MarketStrings.amountLabel, bar == null ? "--" : NumberFormatter.format(bar.amount))};
        int[] colors = new int[]{chartColors.getLabelColor(context), chartColors.getLabelColor(context)};
        drawTextRow(canvas, paint, labels, colors);
    }

    private void drawStickLines(Canvas canvas, Paint paint, List<TradeBar> details, float spacing, int height) {
        paint.setStrokeWidth(2);

        float x = 0;
        double lastValue = 0;
        for (TradeBar bar : details) {
            // At a curve's first bar the comparison base becomes that curve's scale, passed in as
            // baseline. With baseline 10.0 and prices 10.2 then 10.1, the first is coloured
            // against 10.0 and the second against 10.2.
            if (bar.first) {
                lastValue = bar.baseline;
            }
            paint.setColor(QuoteFormatter.getChangeColor(context, bar.value, lastValue));
            lastValue = bar.value;

            // The height is proportional to maxVolume: height 200, volume 500 and maxVolume 1000
            // give a stick 100 tall.
            float len = (float) (height * bar.volume) / maxVolume;
            canvas.drawLine(x, height - len, x, height, paint);
            x += spacing;
        }
    }

    private void drawMaxLabel(Canvas canvas, Paint paint) {
        String text = NumberFormatter.format(maxVolume);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getTextColor(context));

        int len = text.length();
        Rect rect = DrawCache.tempRect;
        // The bounds of the label text itself give the height that drops its baseline below the
        // top margin.
        paint.getTextBounds(text, 0, len, rect);

        int margin = ResourceCache.getPixelSize18(context);
        canvas.drawText(text, margin, margin + rect.height(), paint);
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale, int height) {
        // Both the matched volume, rising from the bottom, and the unmatched volume, hanging from
        // the top, use the same factor from scaleHeight.
        paint.setStyle(Paint.Style.FILL);

        int hour = SessionUtils.startTime();
        for (int i = 0; i < displayData.size(); i++) {
            TradeBar bar = displayData.get(i);
            // x counts seconds since the session start (a minute of the day). With a start of
            // 555 (09:15), a tick at 09:16:30 lands in slot 90.
            float x = ((bar.hour - hour) * 60 + bar.minute) * spacing;
            float len1 = (float) (bar.buyVolume * scale);
            float len2 = (float) (bar.sellVolume * scale);
            paint.setColor(colorFor(bar.kind));
            canvas.drawLine(x, height, x, height - len1, paint);
            canvas.drawLine(x, 0, x, len2, paint);
        }
    }

    private TradeBar toBar(Curve.Point point, double baseline, boolean first) {
        TradeBar bar = new TradeBar();
        bar.first = first;
        // A minute point as the quote converter fills it: price, volume and amount.
        bar.value = point.price;
        bar.volume = point.volume;
        bar.amount = point.amount;
        // The baseline is the curve's scale. drawStickLines reads it only when first is set.
        bar.baseline = baseline;
        return bar;
    }

    private double scaleHeight(int height) {
        // Maps 110% of maxValue5 to the full height to leave headroom: maxValue5 1000 and height
        // 220 give 0.2, so the tallest stack reaches 200. A zero maximum gives 0, which flattens
        // every bar.
        return maxValue5 != 0 ? height / (maxValue5 * 1.1) : 0.0;
    }

    private int colorFor(short kind) {
        // Kinds other than 1 and 2 fall back to the flat colour.
        if (kind == 1) {
            return rcache.getAttrValue32(context);
        } else if (kind == 2) {
            return rcache.getAttrValue34(context);
        } else {
            return QuoteFormatter.getFlatColor(context);
        }
    }

    /**
     * One bar serves both layers. Minute points use first, value, volume, amount and baseline,
     * while auction ticks use value, hour, minute, buyVolume, sellVolume and kind.
     */
    static final class TradeBar {
        boolean first;
        double value;
        long volume;
        double amount;
        double baseline;
        short hour;
        int minute;
        long buyVolume;
        long sellVolume;
        short kind;
    }
}
