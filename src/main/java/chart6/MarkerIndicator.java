/*
 * Draws up to three bitmap markers for each visible item of a chart pane, plus the max and min
 * values as labels on the left edge. setSegments stores the Metrics list, and hasSameCount builds
 * a map from GameState level to three flags taken from its weather field. drawMarkers joins the
 * two by matching each item's rank against that level. setSegments and a successful hasSameCount
 * both end with reset, which sets maxValue and minValue from the visible items. Drawing then maps
 * a value to y as (maxValue - value) * scale.
 */
package chart6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 标志指标图表
 */
public class MarkerIndicator extends BaseChart<Metrics> {

    /**
     * 标志数据
     */
    private final SparseArray<MarkerFlags> markerFlags = new SparseArray<>();
    /**
     * 符号一
     */
    private Bitmap bitmapOne;
    /**
     * 符号二
     */
    private Bitmap bitmapTwo;
    /**
     * 符号三
     */
    private Bitmap bitmapThree;

    /**
     * 构造方法
     *
     * @param context  上下文对象
     * @param callback 回调接口
     * @param viewId   视图的ID
     */
    public MarkerIndicator(Context context, ChartRenderer2.ChartCallback callback, int viewId) {
        // The three marker images are decoded once here and reused on every draw.
        super(context, callback, viewId, 0);
        Resources resources = context.getResources();
        this.bitmapOne = BitmapFactory.decodeResource(resources, Color2.markerFirst);
        this.bitmapTwo = BitmapFactory.decodeResource(resources, Color2.markerSecond);
        this.bitmapThree = BitmapFactory.decodeResource(resources, Color2.markerThird);
    }

    /**
     * Centers the bitmap horizontally on x and vertically on centerY, then clamps it into
     * 0..height. With height 100 and a 20-pixel-tall bitmap, centerY 5 becomes 10, so the top sits
     * at 0. If the bitmap is taller than height, the lower clamp runs last and wins, so its bottom
     * aligns with height.
     */
    private static void drawMarker(Canvas canvas, Paint paint, int height, float x, float centerY, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float halfWidth = width / 2.0f;
        float halfHeight = bitmapHeight / 2.0f;
        float drawCenterY = centerY;
        if (centerY - halfHeight < 0) {
            drawCenterY = halfHeight;
        }
        if (drawCenterY + halfHeight > height) {
            drawCenterY = height - halfHeight;
        }
        canvas.drawBitmap(bitmap, x - halfWidth, drawCenterY - halfHeight, paint);
    }

    /**
     * 绘制符号
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  宽度
     * @param height 高度
     */
    private void drawMarkers(Canvas canvas, Paint paint, float width, int height) {
        // scale comes from the pane height and turns a value's distance below maxValue into
        // pixels.
        final double scale = getScale(height);
        final float halfWidth = width / 2;
        final int displayStartIndex = getDisplayStartIndex();
        final int displayEndIndex = getDisplayEndIndex();

        for (int i = displayStartIndex; i < displayEndIndex; i++) {
            Metrics data = this.data.get(i);
            if (data == null) {
                continue;
            }
            // Flags are found by the item's rank, which must equal a GameState level used as a key
            // in hasSameCount; items with no entry draw nothing.
            MarkerFlags markerFlags = this.markerFlags.get(data.rank);
            if (markerFlags != null) {
                // width is the per-item spacing here, so each marker sits in the middle of its
                // slot: spacing 20 puts the third visible item at 2 * 20 + 10 = 50.
                float x = (i - displayStartIndex) * width + halfWidth;
                // maxValue maps to y = 0; if ratioW falls outside the range reset computed,
                // drawMarker still clamps the bitmap into the pane.
                float y = (float) ((maxValue - data.ratioW) * scale);
                // Every set flag draws at the same point, so a later bitmap is painted over an
                // earlier one.
                if (markerFlags.hasFirst) {
                    drawMarker(canvas, paint, height, x, y, this.bitmapOne);
                }
                if (markerFlags.hasSecond) {
                    drawMarker(canvas, paint, height, x, y, this.bitmapTwo);
                }
                if (markerFlags.hasThird) {
                    drawMarker(canvas, paint, height, x, y, this.bitmapThree);
                }
            }
        }
    }

    /**
     * 绘制价格标签
     *
     * @param canvas 画板
     * @param paint  画笔对象
     * @param height 视图高度
     */
    private void drawPriceLabels(Canvas canvas, Paint paint, int height) {
        // The text size and color set here stay on the shared paint after the call.
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        // The shared DrawCache.tempRect receives the bounds of one digit; its height puts the max
        // label's baseline one text height below the top padding, keeping the text inside the
        // pane, while the min label's baseline sits padding above the bottom.
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);

        int padding = ResourceCache.getPixelSize18(context);

        String maxText = NumberFormatter.format(this.maxValue, Settings.getPrecise());
        canvas.drawText(maxText, padding, padding + bounds.height(), paint);

        String minText = NumberFormatter.format(this.minValue, Settings.getPrecise());
        canvas.drawText(minText, padding, height - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int contentHeight) {
        // Linear map from a y offset to a value: y = 0 gives maxValue and y = contentHeight gives
        // minValue. With max 80, min 20 and height 300, y = 150 gives 50.
        double value = maxValue - (maxValue - minValue) * y / contentHeight;
        return NumberFormatter.format(value, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4024;
    }

    @Override
    public void reset() {
        // With no data the previous range is kept.
        if (this.data.isEmpty()) {
            return;
        }

        // 找出指标的最大最小值
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = Double.MAX_VALUE;
        // hasData records whether any visible item was non-null, so the sentinel extremes do not
        // survive as the range.
        boolean hasData = false;
        final int startIndex = getDisplayStartIndex();
        final int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Metrics data = this.data.get(i);
            if (data == null) {
                continue;
            }
            if (!hasData) {
                hasData = true;
            }

            // The top of the range comes from ratioY and the bottom from ratioZ of each visible
            // item.
            this.maxValue = Math.max(this.maxValue, data.ratioY);
            this.minValue = Math.min(this.minValue, data.ratioZ);
        }

        // No non-null visible item: both ends collapse to 0, which the check below widens to
        // -0.5..0.5.
        if (!hasData) {
            this.minValue = 0;
            this.maxValue = 0;
        }

        // A zero-width range is widened by 0.5 each way, e.g. 3..3 becomes 2.5..3.5, so the two
        // labels and formatAxisLabel show distinct bounds.
        if (MathUtils.isEqual(this.maxValue, this.minValue)) {
            this.maxValue += 0.5;
            this.minValue -= 0.5;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // The text row gets no labels, only the title color, before the range labels are drawn.
        super.drawTextRow(canvas, paint, new String[]{}, new int[]{ChartColors.getTitleColor(context)});
        // 绘制价格标签
        drawPriceLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // getSpacing converts the pane width into the per-item spacing that drawMarkers expects.
        drawMarkers(canvas, paint, getSpacing(width), height);
    }

    @Override
    public boolean hasSameCount(int priceBase, List<GameState> weatherData) {
        // When the base check fails, the existing flags and range are left unchanged.
        if (!super.hasSameCount(priceBase, weatherData)) {
            return false;
        }

        // The map is rebuilt from scratch. Null entries and entries without weather flags are
        // skipped, and a later entry with the same level replaces an earlier one.
        markerFlags.clear();
        if (weatherData != null) {
            for (GameState weather : weatherData) {
                if (weather == null) {
                    continue;
                }
                GameState.TripleFlags itemData = weather.weather;
                if (itemData == null) {
                    continue;
                }
                markerFlags.put(weather.level, new MarkerFlags(itemData.flag1, itemData.flag2, itemData.flag3));
            }
        }

        // The range is recomputed once the flags have changed.
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        // data is replaced with the new items, trimRecords runs on them, and reset then fits the
        // range to the result.
        super.setSegments(segments);
        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }
        trimRecords(5);
        reset();
    }

    /**
     * 标志位
     */
    private static final class MarkerFlags {
        /**
         * One flag per marker bitmap, read in drawMarkers to decide which of the three images to
         * draw.
         */
        boolean hasFirst;
        boolean hasSecond;
        boolean hasThird;

        MarkerFlags(boolean hasFirst, boolean hasSecond, boolean hasThird) {
            this.hasFirst = hasFirst;
            this.hasSecond = hasSecond;
            this.hasThird = hasThird;
        }
    }
}
