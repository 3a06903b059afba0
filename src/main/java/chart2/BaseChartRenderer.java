/*
 * Shared base for chart renderers. It holds the ChartEntry list built from StockDetail.ChartPoint
 * data, the chart bounds inside a View, colours and sizes read from resources, and each entry's
 * screen position for the current frame. A host calls updateBounds after layout and setData when
 * points arrive. It then calls drawChart and drawAxes, or drawEmptyView, while drawing. drawChart
 * moves the canvas to the bounds and passes subclasses a value scale derived from the data
 * source's range. ChartDataSource supplies the visible index range and the min and max values that
 * every drawing step reads.
 */
package chart2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

import app.chart4.ResourceCache;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.StockDetail;
import com.velrodor.base.utils.ScreenUtils;
import app.compat.ResourceUtils;

/**
 * 基础图表渲染器（抽象类）
 * 提供坐标轴绘制、工具方法等公共功能
 */
public abstract class BaseChartRenderer {

    /**
     * Entries in data order; the data source's display indices index into this list.
     */
    protected List<ChartEntry> items = new ArrayList<>();
    // Previous point when connecting the line
    protected PointF tempPoint = new PointF();
    // Screen positions recorded by item id
    protected SparseArray<Float> xPositions = new SparseArray<>();
    protected SparseArray<Float> yPositions = new SparseArray<>();
    protected Context context;
    protected ChartDataSource dataSource;
    protected int colorBottomFill;
    protected int colorThirdFill;
    protected int colorSecondFill;
    protected int colorFirstFill;
    protected int colorStroke;
    protected int axisTextSize;
    protected int axisTextColor;
    // Text bounds for measurement
    protected final Rect textBounds = new Rect();
    // Resource helper for attributes and bitmaps
    protected final ResourceCache resourceHelper = new ResourceCache();
    protected int mode = 0;
    /**
     * Used both as the band label text size and as the smallest band height that gets a label.
     */
    protected int minLabelHeight;
    /**
     * Chart area in view coordinates, set by updateBounds; insets for the axes lie outside it.
     */
    public final Rect bounds = new Rect();
    /**
     * Highlight state
     */
    private boolean highlighted = false;
    /**
     * Where the empty hint was last drawn; set by drawEmptyView, and getContentRect returns this
     * same instance.
     */
    private final Rect contentRect = new Rect();
    /**
     * updateBounds reserves bottomInset below bounds and sideInset to its right; drawAxes puts the
     * date labels and the value axis in those strips.
     */
    private int bottomInset;
    private int sideInset;
    /**
     * Recycles PointF objects between frames and keeps at most 50 released points; extra ones are
     * simply not kept.
     */
    protected Pools.SimplePool<PointF> pointPool = new Pools.SimplePool<>(50);
    /**
     * Decoded on the first drawMarkers call and reused afterwards.
     */
    private Bitmap markerBitmap;

    public BaseChartRenderer(Context context, ChartDataSource dataSource, int colorSet) {
        this.context = context;
        this.dataSource = dataSource;
        this.mode = colorSet;
        Resources res = context.getResources();
        colorBottomFill = res.getColor(ResourceIds.resId2131100216);
        colorThirdFill = res.getColor(ResourceIds.resId2131100218);
        colorSecondFill = res.getColor(ResourceIds.resId2131100211);
        colorFirstFill = res.getColor(ResourceIds.resId2131100215);
        colorStroke = res.getColor(ResourceIds.resId2131100217);
        axisTextSize = res.getDimensionPixelSize(DimenRes.chartAxisTextSize);
        axisTextColor = ResourceUtils.getColor(context, ResourceIds.resId2131100027);
        minLabelHeight = res.getDimensionPixelSize(DimenRes.chartMinLabelHeight);
        bottomInset = res.getDimensionPixelSize(DimenRes.chartBottomInset);
        sideInset = res.getDimensionPixelSize(DimenRes.chartSideInset);
    }

    /**
     * 将数据点转换为图表项
     */
    public ChartEntry toItem(StockDetail.ChartPoint point) {
        // The field mapping is fixed: kind becomes itemId, width valueHigh, y valueMid, x valueLow
        // and height valueNow; renderers only read the ChartEntry names.
        ChartEntry entry = new ChartEntry();
        entry.itemId = point.kind;
        entry.valueHigh = point.width;
        entry.valueMid = point.y;
        entry.valueLow = point.x;
        entry.valueNow = point.height;
        return entry;
    }

    /**
     * 绘制日期标签（横轴）
     */
    private void drawDateLabels(Canvas canvas, Paint paint, int left, int top,
                                int minX, int maxX) {
        // Only the first and last visible entries get a label. Each is formatted from itemId,
        // centred under its cell and then pushed inside the range minX to maxX.
        int start = dataSource.getDisplayStartIndex();
        int end = dataSource.getDisplayEndIndex();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisTextSize);
        paint.setColor(axisTextColor);
        // With left 300 and 10 visible entries, each cell is 30 wide and the first label centre is
        // at 15.
        float width = 1.0f * left / (end - start);
        for (int i = start; i < end; i++) {
            float x = (i - start) * width + width / 2;
            if (i == start) {
                // First label - kept inside the left edge
                String date = QuoteFormatter.formatDateSlash(items.get(i).itemId);
                float labelX = x - paint.measureText(date) / 2;
                // A first label 60 wide centred at 15 would start at -15, so it is moved to minX.
                if (labelX < minX) {
                    labelX = minX;
                }
                // The baseline is 10 px above `top`, which drawAxes passes as bottomInset below
                // bounds.bottom.
                canvas.drawText(date, labelX, top - 10f, paint);
            } else if (i == end - 1) {
                // Last label - kept inside the right edge
                String date = QuoteFormatter.formatDateSlash(items.get(i).itemId);
                float dateWidth = paint.measureText(date);
                // If the label would cross maxX, its right edge is aligned to maxX instead.
                float labelX = x + dateWidth / 2 > maxX ? maxX - dateWidth : x - dateWidth / 2;
                canvas.drawText(date, labelX, top - 10f, paint);
            }
        }
    }

    /**
     * 绘制empty占位提示
     */
    private void drawEmptyHint(Canvas canvas, Paint paint, int w, int h) {
        // Lays out a w by h box at the origin: the background stretched over it, the title at one
        // third of the height, the subtitle one and a half text heights lower and the icon centred
        // at two thirds.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ResourceCache.getHintTextSize(context));
        Bitmap background = resourceHelper.getEmptyBackground(context);
        Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect dest = new Rect(0, 0, w, h);
        canvas.drawBitmap(background, src, dest, null);
        String text1 = context.getString(StringRes.chartEmptyTitle);
        String text2 = context.getString(StringRes.chartEmptySubtitle);
        paint.getTextBounds(text1, 0, text1.length(), textBounds);
        int left = (w - textBounds.width()) / 2;
        int y = h / 3 + textBounds.height() / 2;
        paint.setColor(resourceHelper.getHintTextColor(context));
        canvas.drawText(text1, left, y, paint);

        paint.getTextBounds(text2, 0, text2.length(), textBounds);
        left = (w - textBounds.width()) / 2;
        y = y + textBounds.height() * 3 / 2;
        paint.setColor(resourceHelper.getHintTextColor(context));
        canvas.drawText(text2, left, y, paint);

        Bitmap bitmap = resourceHelper.getEmptyIcon(context);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dest = new Rect((w - bitmap.getWidth()) / 2, h * 2 / 3 - bitmap.getHeight() / 2,
                (w + bitmap.getWidth()) / 2, h * 2 / 3 + bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, src, dest, null);
    }

    /**
     * Get scale factor for value mapping
     */
    private float getValueScale(int h) {
        // With max 120, min 20 and h 200, the scale is 2 pixels per unit; a zero range returns 0
        // instead of dividing by zero, which collapses all plotted y values to 0.
        int range = dataSource.getMaxValue() - dataSource.getMinValue();
        if (range == 0) {
            return 0f;
        }
        return (float) h / range;
    }

    /**
     * Object pool operations for PointF
     */
    PointF obtainPoint(float x, float y) {
        // SimplePool.acquire returns null when nothing has been released yet, so a new point is
        // created.
        PointF point = pointPool.acquire();
        if (point == null) {
            point = new PointF();
        }

        point.set(x, y);
        return point;
    }

    void drawMarkers(Canvas canvas, Paint paint, List<MarkerPoint> list, float itemW) {
        if (list.isEmpty()) {
            return;
        }

        if (markerBitmap == null) {
            markerBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.chartMarker);
        }

        int bw = markerBitmap.getWidth();
        int bh = markerBitmap.getHeight();
        // Markers are only drawn when a cell is wide enough for the bitmap
        if (itemW >= bw) {
            for (MarkerPoint point : list) {
                canvas.drawBitmap(markerBitmap, point.pointX - bw / 2.0F, point.pointY - bh / 2.0F, paint);
            }
        }

    }

    void drawSegmentLabel(Canvas canvas, Paint paint, String label, float startY, float endY, float textOffsetY, int right) {
        // Only bands taller than minLabelHeight get a label; with minLabelHeight 30, a band from y
        // 40 to 60 is skipped. The text is right-aligned a small gap inside `right`.
        if (minLabelHeight < endY - startY) {
            float textWidth = paint.measureText(label);
            float x = right - textWidth - ScreenUtils.dpToPx(3.0F);
            float y = (startY + endY) / 2.0F - textOffsetY;
            canvas.drawText(label, x, y, paint);
        }
    }

    void releasePoint(PointF point) {
        // Callers must stop using a point after releasing it, because obtainPoint may hand it out
        // again.
        pointPool.release(point);
    }

    /**
     * Abstract method for subclasses to implement drawing logic
     */
    public abstract void drawAreas(Canvas canvas, Paint paint, float itemWidth, double valueScale, int chartWidth, int chartHeight);

    public abstract void drawLines(Canvas canvas, Paint paint, float itemWidth, double valueScale, int chartWidth, int chartHeight);

    /**
     * 绘制空数据提示
     */
    public void drawEmptyView(Canvas canvas, Paint paint) {
        // The hint area has the full height of bounds and a width from ResourceCache, aligned to
        // the right edge of bounds.
        contentRect.set(bounds.right - ResourceCache.getEmptyViewWidth(context), bounds.top, bounds.right, bounds.bottom);
        canvas.save();
        // The translation lets drawEmptyHint work from (0, 0); restore undoes it.
        canvas.translate(contentRect.left, contentRect.top);
        drawEmptyHint(canvas, paint, contentRect.width(), contentRect.height());
        canvas.restore();
    }

    /**
     * 绘制数值轴（纵轴）
     */
    public void drawValueAxis(Canvas canvas, Paint paint, int left, int h) {
        // Draws 11 labels from min at y = h up to max at y = 0, a tenth of the range apart, so min
        // 0 and max 50 give 0, 5, ..., 50; nothing is drawn when max equals min.
        int max = dataSource.getMaxValue();
        int min = dataSource.getMinValue();
        if (max == min) {
            return;
        }
        float y = h;
        double step = y * 1.0f / 10;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisTextSize);
        paint.setColor(axisTextColor);
        for (int i = 0; i <= 10; i++) {
            float value = (max - min) * i * 1.0f / 10 + min;
            // Fractional steps are rounded, so with min 0 and max 7 the first step above 0 shows 1
            // instead of 0.7.
            String text = String.valueOf(Math.round(value));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Each label is centred in the `left` width and vertically on its tick by adding half
            // its height to the baseline.
            float x = (left - textBounds.width()) / 2.0f;
            canvas.drawText(text, x, y + textBounds.height() / 2.0f, paint);
            y -= step;
        }
    }

    /**
     * Get the regular items list
     */
    public List<ChartEntry> getItems() {
        return items;
    }

    /**
     * Get the rect of the empty hint area
     */
    public Rect getContentRect() {
        return contentRect;
    }

    /**
     * Get X position recorded for an item
     */
    public Float getPositionX(int itemId) {
        return xPositions.get(itemId);
    }

    /**
     * Get Y position recorded for an item
     */
    public Float getPositionY(int itemId) {
        return yPositions.get(itemId);
    }

    /**
     * Check if highlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void drawAxes(Canvas canvas, Paint paint, int dateLabelY, int bottom) {
        Rect rect = this.bounds;
        canvas.save();
        // The value axis goes into the sideInset strip right of bounds, spanning `bottom` pixels
        // down from the top of bounds.
        canvas.translate(rect.right, rect.top);
        this.drawValueAxis(canvas, paint, this.sideInset, bottom);
        canvas.restore();
        // Date labels are skipped when there is no data; the right clamp of dateLabelY + sideInset
        // lets the last label extend into the value-axis strip.
        if (!this.items.isEmpty()) {
            canvas.save();
            canvas.translate(rect.left, rect.bottom);
            this.drawDateLabels(canvas, paint, dateLabelY, this.bottomInset, 0, dateLabelY + this.sideInset);
            canvas.restore();
        }

    }

    public void drawChart(Canvas canvas, Paint paint, float itemWidth, int axisStartX, int chartHeight) {
        // Cleared every frame so getPositionX and getPositionY return only entries drawn this
        // frame, and nothing when there are no items.
        this.xPositions.clear();
        this.yPositions.clear();
        if (!this.items.isEmpty()) {
            Rect rect = this.bounds;
            double valueScale = this.getValueScale(chartHeight);
            canvas.save();
            canvas.translate((float) rect.left, (float) rect.top);
            // Areas come first so the line and markers from drawLines end up on top.
            this.drawAreas(canvas, paint, itemWidth, valueScale, axisStartX, chartHeight);
            this.drawLines(canvas, paint, itemWidth, valueScale, axisStartX, chartHeight);
            canvas.restore();
        }

    }

    public void setData(List<StockDetail.ChartPoint> source, boolean prepend) {
        // With prepend, the new entries go before the existing ones in their own order, and a null
        // source changes nothing; otherwise the list is replaced, and a null source just empties
        // it.
        if (prepend) {
            if (source != null) {
                List<ChartEntry> data = new ArrayList<>();
                for (StockDetail.ChartPoint item : source) {
                    ChartEntry entry = toItem(item);
                    data.add(entry);
                }
                items.addAll(0, data);
            }
        } else {
            this.items.clear();
            if (source != null) {
                List<ChartEntry> data = new ArrayList<>();
                for (StockDetail.ChartPoint item : source) {
                    ChartEntry entry = toItem(item);
                    data.add(entry);
                }

                this.items.addAll(data);
            }
        }

    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void updateBounds(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Before layout the view reports zero size, and bounds then keep their previous value.
        if (w > 0 && h > 0) {
            int left = view.getPaddingLeft();
            // Lowering the top by two thirds of the axis text size leaves room for the top value
            // label, which is centred on the top edge of bounds.
            int top = view.getPaddingTop() + this.axisTextSize * 2 / 3;
            int right = w - view.getPaddingRight() - this.sideInset;
            int bottom = h - view.getPaddingBottom() - this.bottomInset;
            this.bounds.set(left, top, right, bottom);
        }

    }

    public static class MarkerPoint {
        public float pointX;
        public float pointY;

        public MarkerPoint(float x, float y) {
            this.pointX = x;
            this.pointY = y;
        }
    }

    /**
     * Plain mutable holder; itemId is also the key for recorded positions and the value formatted
     * as a date label.
     */
    public static class ChartEntry {
        public float valueHigh;
        public float valueMid;
        public float valueLow;
        public float valueNow;
        public int itemId = 0;
    }

    /**
     * 数据源接口，提供显示范围和数值范围
     */
    public interface ChartDataSource {

        /**
         * The start is inclusive and the end exclusive, as the drawing loops use them; both index
         * into the renderer's items list.
         */
        int getDisplayStartIndex();

        int getDisplayEndIndex();

        /**
         * Together with getMinValue, defines the value range mapped onto the chart height.
         */
        int getMaxValue();

        int getMinValue();
    }
}
