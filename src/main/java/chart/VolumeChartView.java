/*
 * Draws a volume panel. setMarkerList turns incoming curve points into VolumeBar entries in the
 * inherited data list and records their largest and smallest volume. onDrawBase then paints a
 * frame with a midline and one vertical line per bar scaled against that maximum, and
 * onDrawContent writes three labels along the top. Bar x positions are stored in the inherited
 * positions list during each drawBars pass, and setMarkerList must run before drawing for maxValue
 * to match the bars.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.res.DimenRes;
import app.res.StringRes;
import chart7.BaseChart;
import model2.Curve;
import app.util.MathUtils;

import java.util.List;

/**
 * 成交量图
 */
public class VolumeChartView extends BaseChart<VolumeChartView.VolumeBar> {
    /**
     * Fixed number of horizontal slots: getSpacing divides the width by it, so a 520 px view gives
     * 20 px per bar whatever the data count.
     */
    private final int barSpacing = 26;
    /**
     * Last nonzero volume seen by setMarkerList, shown in the third label; a call that finds no
     * nonzero volume leaves it unchanged.
     */
    private long lastValidVolume = 0;

    private Rect bounds = new Rect();

    private int labelPadding; // 标签左 + 上 边距
    private int labelGap; // 标签间距

    static final class VolumeBar {
        int day;

        short flag;
        long volume;
        long price;
        long openInterest;
    }

    public VolumeChartView(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);

        Resources res = context.getResources();
        labelPadding = res.getDimensionPixelSize(DimenRes.g4);
        labelGap = res.getDimensionPixelSize(DimenRes.Z3);
    }

    private VolumeChartView.VolumeBar toBar(Curve.Point point) {
        VolumeChartView.VolumeBar bar = new VolumeChartView.VolumeBar();
        bar.flag = point.value1;
        bar.volume = point.stamp1;
        bar.price = (long) point.value2;
        bar.openInterest = point.stamp4;

        return bar;
    }

    private void drawBars(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        // The first bar sits half of (4 + spacing) from the left edge, for example 12 px for a 20
        // px spacing, and each later bar one spacing further right.
        float x = (4.0f + spacing) / 2.0f;
        positions.clear();
        paint.setColor(chartColors.getBarColor(context));
        for (VolumeBar bar : data) {
            // Null or zero-volume bars draw nothing but still take a slot, since their position is
            // recorded and x advances below.
            if (bar != null && !MathUtils.isZero(bar.volume)) {
                // Height is volume over maxValue times the view height, measured up from the
                // bottom edge: with height 100 and maxValue 200, a volume of 50 draws a 25 px
                // line.
                float barHeight = (float) (height * bar.volume) / (float) maxValue;
                canvas.drawLine(x, height, x, height - barHeight, paint);
            }

            // 记录每一条成交柱的 x 坐标
            positions.add(x);
            x += spacing;
        }
    }

    private void drawFrame(Canvas canvas, Paint paint, int width, int height) {
        bounds.set(0, 0, width, height);

        paint.setColor(chartColors.getFrameColor(context));
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bounds, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(0, height / 2, width, height / 2, paint);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public float getSpacing(int width) {
        return (float) width / barSpacing;
    }

    /**
     * 绘制顶部的三段标签
     */
    public void drawLabels(Canvas canvas, Paint paint, int width) {
        VolumeBar bar = findItemAt(data, width);
        if (bar == null) {
            bar = new VolumeBar();
        }

        // The first two labels use a fixed grey; the third takes the up, down or flat colour from
        // the sign of maxValue.
        int[] colors = new int[] { 
            0xff999999,
            0xff999999,
            getVolumeColor(context, maxValue) 
        };

        // The first label shows the found bar's volume, or "--" when maxValue is zero; the third
        // shows lastValidVolume after a space, or " --" when it is zero.
        String[] labels = new String[] {
                context.getString(StringRes.Qg,
                        AppUtils.isZero(maxValue) ? "--" : String.valueOf(bar.volume)),
                context.getString(StringRes.Tg),
                (AppUtils.isZero(lastValidVolume) ? " --" : " " + lastValidVolume)
        };

        int posX = labelPadding;
        int posY = -1;
        paint.setTextSize(ResourceCache.getPixelSize20(context));
        paint.setStyle(Paint.Style.FILL);
        for (int idx = 0; idx < 3; ++idx) {
            String text = labels[idx];
            // 第三段按第二段的尺寸排版
            if (idx == 2) {
                paint.getTextBounds(labels[1], 0, labels[1].length(), DrawCache.tempRect);
            } else {
                paint.getTextBounds(text, 0, text.length(), DrawCache.tempRect);
            }

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float verticalBaseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            // The third label is measured with the second's bounds, so both get the same posY and
            // sit on one baseline.
            posY = (int)(verticalBaseline + DrawCache.tempRect.height() / 2) + labelPadding;

            paint.setColor(colors[idx]);
            canvas.drawText(text, posX, posY, paint);

            // x advances by the measured width, with labelGap added only after the first label, so
            // the second and third labels run together.
            posX += DrawCache.tempRect.width();
            if (idx == 0) {
                posX += labelGap;
            }
        }
    }

    public int getVolumeColor(Context context, double volume) {
        if (context == null) {
            return 0;
        }

        int comparisonResult = AppUtils.compareWithEpsilon(volume, 0.0);
        if (comparisonResult > 0) {
                return QuoteStyles.getUpColor(this.context);
            } else if (comparisonResult < 0) {
                return QuoteStyles.getDownColor(this.context);
            } else {
                return QuoteStyles.getFlatColor(this.context);
            }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLabels(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        drawFrame(canvas, paint, width, height);
        drawBars(canvas, paint, width, height);
    }

    @Override
    public void setMarkerList(int markerIndex, List<Curve> list) {
        super.setMarkerList(markerIndex, list);

        // Extremes start at opposite sentinels so the first accepted point sets both, and data is
        // cleared so each call rebuilds the bars from scratch.
        maxValue= -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        data.clear();

        if (list != null) {

            for (Curve curve : list) {
                if (curve.points != null) {
                    for (int jdx = 0; jdx < curve.points.length; ++jdx) {
                        Curve.Point point = curve.points[jdx];
                        // Only points from minute 905 on become bars.
                        if (point.value1 >= 905) {
                            VolumeBar bar = toBar(point);
                            bar.day = curve.count;

                            maxValue = Math.max(maxValue, point.stamp1);
                            minValue = Math.min(minValue, point.stamp1);

                            data.add(bar);

                            if (!AppUtils.isZero(point.stamp1)) {
                                lastValidVolume = point.stamp1;
                            }
                        }
                    }
                }
            }

        }

        // When no point passes the filter, both extremes are reset to 0 so no sentinel survives.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = maxValue = 0;
        }
    }

    @Override
    public String formatAxisLabel(float position, int height) {
        // Maps a pixel offset from the top to a value linearly, giving maxValue at 0 and minValue
        // at height; with max 1000, min 200, height 100 and position 25 it gives 800.
        return String.valueOf((int) (maxValue - (maxValue - minValue) * position / height));
    }
}
