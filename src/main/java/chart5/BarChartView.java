/*
 * Draws a rank chart onto a caller's canvas: a framed background with two guide lines, start and
 * end date labels, a polyline through each visible item's rank, rank dots when they fit, and
 * min/max labels. Items live in a list filled by addItems or replaceItems. DataWindow supplies the
 * visible index range and the value bounds that set the vertical scale. updateRects must run with
 * the view's size before drawing, and setValueProvider must be called before drawChart or nothing
 * is drawn. drawChart also records each drawn item's coordinates by date for getXPosition and
 * getYPosition.
 */
package chart5;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.res.DimenRes;
import app.res.ResourceIds;

import chart4.ChartView;

import com.velrodor.base.utils.ScreenUtils;

import model2.StockData;

import java.util.ArrayList;
import java.util.List;

public class BarChartView {
    public static interface DataWindow {
        /**
         * 当前最大值
         */
        int getMaxValue();

        /**
         * 当前最小值
         */
        int getMinValue();

        int getDisplayStartIndex();

        /**
         * Exclusive: loops run while the index is below it, and drawLabels reads the item at this
         * value minus one.
         */
        int getDisplayEndIndex();
    }

    private List<StockData> items = new ArrayList<StockData>();

    /**
     * Keyed by item date and rebuilt on every drawChart; two items with the same date keep the
     * later position.
     */
    private SparseArray<Float> xPositions = new SparseArray<Float>();
    private SparseArray<Float> yPositions = new SparseArray<Float>();

    public ResourceCache helper = new ResourceCache();

    private final Rect contentRect = new Rect();
    private final Rect labelRect = new Rect();

    private DataWindow range;
    /**
     * 标签高度
     */
    private int labelHeight;
    /**
     * 排名圆点半径
     */
    private int dotRadius;
    /**
     * 排名内容上方间距
     */
    private int topPadding;
    /**
     * 背景颜色
     */
    private int backgroundColor;
    /**
     * 边框颜色
     */
    private int borderColor;
    /**
     * 排名圆点填充颜色
     */
    private int barColor;
    /**
     * 排名圆点描边颜色
     */
    private int accentColor;
    /**
     * 坐标系文本颜色
     */
    private int textColor;
    /**
     * 文本尺寸
     */
    private int textSize;
    /**
     * 标签尺寸
     */
    private int labelTextSize;

    private Paint textPaint;
    private Paint linePaint;

    private ChartView.RankValueAcquirer valueProvider;

    /**
     * Reused across drawChart calls to carry the previous point of the polyline.
     */
    private PointF lastPoint = new PointF();

    /**
     * Reused by drawDot for every dot's bounds.
     */
    private RectF barRect = new RectF();

    /**
     * 创建排名图表视图
     *
     * @param context 上下文
     * @param range   最大值和最小值
     */
    public BarChartView(Context context, DataWindow range) {
        this.range = range;

        Resources resources = context.getResources();
        this.labelHeight = resources.getDimensionPixelSize(DimenRes.rankChartLabelHeight);
        this.dotRadius = resources.getDimensionPixelSize(DimenRes.rankChartDotRadius);
        this.topPadding = resources.getDimensionPixelSize(DimenRes.rankChartTopPadding);
        this.backgroundColor = resources.getColor(ResourceIds.rankChartBackground);
        this.borderColor = resources.getColor(ResourceIds.rankChartBorder);
        this.barColor = resources.getColor(ResourceIds.rankChartDotFill);
        // The same up color is used for lines, top-ten dots and dot strokes.
        this.accentColor =  QuoteStyles.getUpColor(context);
        this.textColor = resources.getColor(ResourceIds.rankChartText);
        this.textSize = resources.getDimensionPixelSize(DimenRes.rankChartTextSize);
        this.labelTextSize = resources.getDimensionPixelSize(DimenRes.rankChartLabelTextSize);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 添加数据
     *
     * @param items 数据列表
     * @param head  数据添加到列表头，或列表尾
     */
    public void addItems(List<StockData> items, boolean head) {
        if (items != null) {
            if (head) {
                this.items.addAll(0, items);
            } else {
                this.items.addAll(items);
            }
        }
    }

    /**
     * 获取内容图表绘制区域矩形
     *
     * @return 内容矩形
     */
    public Rect getContentRect() {
        return contentRect;
    }

    /**
     * 获取指定数据日期的图表X坐标位置
     *
     * @param date 数据日期
     * @return 图表X坐标，或者未绘制该日期则为null
     */
    public Float getXPosition(int date) {
        // Null for dates not drawn in the latest drawChart; the map is cleared at the start of
        // each call.
        return xPositions.get(date);
    }

    /**
     * 获取指定数据日期的图表Y坐标位置
     *
     * @param date 数据日期
     * @return 图表Y坐标，或者未绘制该日期则为null
     */
    public Float getYPosition(int date) {
        return yPositions.get(date);
    }

    /**
     * The two guide lines are placed from y 0 and x 0 rather than from rect.top and rect.left. For
     * example, a height of 300 puts them at 100 and 200.
     */
    public void drawBackground(Canvas canvas, Rect rect) {
        Paint paint = this.linePaint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);

        float lineY = rect.height() / 3f;
        canvas.drawLine(0, lineY, rect.width(), lineY, paint);
        lineY = rect.height() * 2 / 3f;
        canvas.drawLine(0, lineY, rect.width(), lineY, paint);
    }

    public void drawLabels(Canvas canvas) {
        Paint paint = this.textPaint;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);
        paint.setTextSize(this.labelTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half of ascent plus descent; subtracting it centers the text on a point half its bounds
        // height above the label bottom.
        float baseLine = (fontMetrics.ascent + fontMetrics.descent) / 2;

        int start = this.range.getDisplayStartIndex();
        String value = null;
        // An index outside the list, or an empty formatted date, shows "--".
        if (start >= 0 && start < items.size()) {
            value = AppUtils.formatDateSlash(items.get(start).date);
        }
        value = TextUtils.isEmpty(value) ? "--" : value;
        Rect bounds = DrawCache.tempRect;
        int length = value.length();
        paint.getTextBounds(value, 0, length, bounds);
        canvas.drawText(value, 0, this.labelRect.bottom - bounds.height() / 2f - baseLine, paint);

        int end = this.range.getDisplayEndIndex() - 1;
        value = null;
        if (end >= 0 && end < items.size()) {
            value = AppUtils.formatDateSlash(items.get(end).date);
        }
        value = TextUtils.isEmpty(value) ? "--" : value;
        paint.getTextBounds(value, 0, value.length(), bounds);
        // Right-aligned by subtracting the measured text width from the label width.
        canvas.drawText(value, this.labelRect.width() - bounds.width(), this.labelRect.bottom - bounds.height() / 2f - baseLine, paint);
    }

    /**
     * 绘制排名图表
     *
     * @param canvas      绘制对象
     * @param itemWidth   "柱状"数据的宽度
     * @param chartHeight 图表绘制高度
     */
    public void drawChart(Canvas canvas, float itemWidth, int outerWidth, int chartHeight) {
        if (this.valueProvider == null) {
            return;
        }

        this.xPositions.clear();
        this.yPositions.clear();

        // Reserves room for a full dot plus top and bottom padding so dots at the extremes are not
        // clipped. Example: 400 minus 2×10 minus 2×20 leaves 340.
        chartHeight -= (2 * this.dotRadius + 2 * this.topPadding);
        float valueScale = valueScale(chartHeight);

        Paint paint = this.linePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(accentColor);

        boolean hasPoint = false;
        int start = this.range.getDisplayStartIndex();
        int end = this.range.getDisplayEndIndex();
        int maxValue = this.range.getMaxValue();

        // Requires 0 ≤ start and end ≤ items.size(), since items.get is called for every index in
        // the window.
        for (int i = start; i < end; i++) {
            StockData item = this.items.get(i);
            if (item != null) {
                int rankValue = this.valueProvider.getRankValue(item);
                // The center of slot i - start. With itemWidth 30 and the third visible item, x is
                // left + 75.
                float x = this.contentRect.left + (i - start) * itemWidth + itemWidth / 2;
                // Rank maxValue sits at the bottom and minValue at the top. Example: min 1, max
                // 31, height 300 gives scale 10, so rank 11 sits 100 pixels below the top. Ranks
                // above maxValue are clamped to the bottom.
                float y = this.contentRect.top + this.topPadding + this.dotRadius + chartHeight - Math.max(maxValue - rankValue, 0) * valueScale;
                this.xPositions.put(item.date, x);
                this.yPositions.put(item.date, y);

                // The first drawn item has no predecessor. A null item is bridged, because the
                // segment runs from the last drawn point.
                if (hasPoint) {
                    float startX = this.lastPoint.x;
                    float startY = this.lastPoint.y;
                    canvas.drawLine(startX, startY, x, y, paint);
                }
                this.lastPoint.set(x, y);
                hasPoint = true;
            }
        }

        // Dots are drawn only when a slot is wider than a dot's diameter, and after the lines so
        // they cover the joints.
        if (itemWidth > 2 * this.dotRadius) {
            drawBars(canvas, itemWidth, valueScale, chartHeight);
        }
    }

    public void drawRangeLabels(Canvas canvas, Rect rect) {
        int padding = ScreenUtils.dp2px(2.0F);
        String min = String.valueOf(this.range.getMinValue()), max = String.valueOf(this.range.getMaxValue());

        Paint paint = this.textPaint;
        paint.setTextSize(this.textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);
        int length = min.length();
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(min, 0, length, bounds);
        // Min is drawn at the top and max at the bottom, matching drawChart, where smaller values
        // sit higher.
        canvas.drawText(min, rect.left + padding, rect.top + padding + bounds.height(), paint);
        canvas.drawText(max, rect.left + padding, rect.bottom - padding, paint);
    }

    public void replaceItems(List<StockData> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setValueProvider(ChartView.RankValueAcquirer valueProvider) {
        this.valueProvider = valueProvider;
    }

    public void updateRects(View view) {
        int width = view.getWidth(), height = view.getHeight();
        // A view not yet laid out (zero width or height) leaves both rects unchanged.
        if (width > 0 && height > 0) {
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = width - view.getPaddingRight();

            // Example: height 500, bottom padding 10, label height 40 gives content bottom 450 and
            // a label strip from 450 to 490.
            int chartHeight = height - view.getPaddingBottom() - this.labelHeight;
            this.contentRect.set(left, top, right, chartHeight);
            this.labelRect.set(left, chartHeight, right, chartHeight + this.labelHeight);
        }
    }

    private void drawBars(Canvas canvas, float itemSize, float valueScale, int chartHeight) {
        Paint paint = this.textPaint;
        paint.setTextSize(this.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offset from the dot's center to the text baseline, so the number is vertically centered
        // in the dot.
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        int start = this.range.getDisplayStartIndex();
        int end = this.range.getDisplayEndIndex();
        int maxValue = this.range.getMaxValue();

        for (int i = start; i < end; i++) {
            StockData item = this.items.get(i);
            if(item != null) {
                int rankValue = this.valueProvider.getRankValue(item);
                float x = this.contentRect.left + (i - start) * itemSize + itemSize / 2;
                // Same formula as drawChart, so each dot lands on its polyline vertex.
                float y = this.contentRect.top + this.topPadding + this.dotRadius + chartHeight - Math.max(maxValue - rankValue, 0) * valueScale;
                drawDot(canvas, x, y, this.dotRadius, rankValue, paint, baseLine);
            }
        }
    }

    private void drawDot(Canvas canvas, float x, float y, int dotRadius, int rankValue, Paint paint, float baseLine) {
        RectF rect = this.barRect;
        rect.set(x - dotRadius, y - dotRadius, x + dotRadius, y + dotRadius);
        // Ranks up to 10 get a solid accent dot with white text; others get a filled dot with an
        // accent ring and accent text, and anything above 30 shows ">30".
        if (rankValue <= 10) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(accentColor);
            canvas.drawOval(rect, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(String.valueOf(rankValue), x, y + baseLine, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(barColor);
            canvas.drawOval(rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(accentColor);
            canvas.drawOval(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(accentColor);
            canvas.drawText(rankValue > 30 ? ">30" : String.valueOf(rankValue), x, y + baseLine, paint);
        }
    }

    /**
     * 计算 "像素/单位数值" 的高度比例
     *
     * @param chartHeight 图表绘制高度
     * @return 高度比例
     */
    private float valueScale(int chartHeight) {
        // Pixels per unit of value. Example: height 340 with bounds 1 and 35 gives 10.
        return (float) chartHeight / (float) (this.range.getMaxValue() - this.range.getMinValue());
    }
}
