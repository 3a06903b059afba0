/*
 * Writes each visible bar's GameState.guild.value1 as a number beside the bar: below the ratioZ
 * point when flag1 is set, and above the ratioY point when only flag2 is set. A value1 of 9 is
 * drawn inside a filled circle with its own colours; any other count is drawn as plain text.
 * setOverlays supplies one Label per Metrics item, holding the rank for the lookup and the two
 * ratios for placement. drawChart maps those ratios to y with callback.getMaxValue() and the ratio
 * it receives.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;

import java.util.List;

public class ValueLabelRenderer extends ChartRenderer<ValueLabelRenderer.Label> {
    private int circleColor;
    private int circleTextColor;
    private int textColor;
    private int bearCircleColor;
    private int bearCircleTextColor;
    /**
     * Pixel radius; the circle is shifted by it so that its edge, not its centre, meets the anchor
     * point.
     */
    private int circleRadius;
    private int textOffset;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 数据位置等的回调接口
     * @param mode     渲染模式
     */
    public ValueLabelRenderer(Context context, Callback callback, int mode) {
        super(context, callback, mode);
        textColor = ResourceUtils.getColor(context, MarketUiResourceIds.value_label_text_color);
        circleColor = ResourceUtils.getColor(context, MarketUiResourceIds.value_label_circle_color);
        bearCircleColor = ResourceUtils.getColor(context, MarketUiResourceIds.value_label_bear_circle_color);
        circleTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.value_label_circle_text_color);
        bearCircleTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.value_label_bear_circle_text_color);
        textOffset = context.getResources().getDimensionPixelSize(Dimen.value_label_text_offset);
        circleRadius = context.getResources().getDimensionPixelSize(Dimen.value_label_circle_radius);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float barSize, double ratio, int width, int height) {
        if (sparseItems.size() == 0) {
            return;
        }

        float halfBarSize = barSize / 2;
        int indexStart = callback.getDisplayStartIndex();
        for (int i = indexStart, endIndex = callback.getDisplayEndIndex(); i < endIndex; i++) {
            Label item = items.get(i);
            // Labels are not null here since setOverlays adds one per metric.
            GameState gc = sparseItems.get(item.rank);
            if (gc != null && gc.guild != null) {
                float startX = (i - indexStart) * barSize;
                float posY1 = (float) ((callback.getMaxValue() - item.ratioY) * ratio);
                float posY2 = (float) ((callback.getMaxValue() - item.ratioZ) * ratio);

                String label = String.valueOf(gc.guild.value1);
                // The text size is set before measuring, so the bounds below match what is drawn.
                if (gc.guild.value1 == 9) {
                    paint.setTextSize(ResourceCache.getPixelSize9(context));
                } else {
                    paint.setTextSize(ResourceCache.getPixelSize21(context));
                }
                int len = label.length();
                // The bounds go into the shared DrawCache.tempRect and are used straight away to
                // centre the text horizontally: x = bar centre - width / 2.
                paint.getTextBounds(label, 0, len, DrawCache.tempRect);
                // flag1 is checked first, so a bar with both flags is drawn the flag1 way; a bar
                // with neither flag gets nothing.
                if (gc.guild.flag1) {
                    // 计数为9时画圆圈并在圈内写数字
                    if (gc.guild.value1 == 9) {
                        paint.setColor(circleColor);
                        // With posY2 200 and radius 12 the circle centre is at 212 and its top at
                        // 200; a text height of 10 then puts the baseline at 217, roughly centring
                        // the digit in the circle.
                        canvas.drawCircle(startX + halfBarSize, posY2 + circleRadius, circleRadius, paint);
                        paint.setColor(circleTextColor);
                        canvas.drawText(label, startX + halfBarSize - DrawCache.tempRect.width() / 2f, posY2 + circleRadius + DrawCache.tempRect.height() / 2f, paint);
                    } else {
                        paint.setColor(textColor);
                        // The baseline sits one text height plus textOffset below posY2, so the
                        // glyphs start below the point.
                        canvas.drawText(label, startX + halfBarSize - DrawCache.tempRect.width() / 2f, posY2 + DrawCache.tempRect.height() + textOffset, paint);
                    }
                } else if (gc.guild.flag2) {
                    if (gc.guild.value1 == 9) {
                        paint.setColor(bearCircleColor);
                        // Mirrors the flag1 case on the other side of the ratioY point: the centre
                        // at posY1 - radius puts the circle's bottom edge on that point.
                        canvas.drawCircle(startX + halfBarSize, posY1 - circleRadius, circleRadius, paint);
                        paint.setColor(bearCircleTextColor);
                        canvas.drawText(label, startX + halfBarSize - DrawCache.tempRect.width() / 2f, posY1 - circleRadius + DrawCache.tempRect.height() / 2f, paint);
                    } else {
                        paint.setColor(textColor);
                        // The baseline sits textOffset above posY1.
                        canvas.drawText(label, startX + halfBarSize - DrawCache.tempRect.width() / 2f, posY1 - textOffset, paint);
                    }
                }
            }
        }
    }

    @Override
    public void setOverlays(List<Metrics> metrics) {
        super.setOverlays(metrics);
        // A null list leaves the previous Labels in place.
        if (metrics == null) {
            return;
        }
        items.clear();
        for (int i = 0; i < metrics.size(); i++) {
            Metrics item = metrics.get(i);
            Label label = new Label();
            label.rank = item.rank;
            label.ratioY = item.ratioY;
            label.ratioZ = item.ratioZ;
            items.add(label);
        }
    }

    final class Label {
        int rank;
        double ratioY;
        double ratioZ;
    }
}
