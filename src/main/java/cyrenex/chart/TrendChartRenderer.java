/*
 * Draws a dual-axis trend chart of TrendPoint items onto a Canvas. The points come through
 * setData, and the visible index window and the left and right value ranges come from DataSource2.
 * The chart has two polylines, each scaled to its own range, a grid at quarter heights, five
 * labels per side and start and end date labels below. layoutAreas divides the view into four
 * rects, which callers read through the getters and pass back to the draw methods; it has an
 * effect only once the view has a non-zero size. textPaint and linePaint are shared, and each draw
 * method sets the style, color and size it needs before drawing. tmpPointF holds the previous
 * point for whichever trend line is being drawn.
 */
package cyrenex.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.ui3.AppConfig2;

import com.velrodor.market.cyrenex.MarketCyreNexTrendView;

import java.util.ArrayList;
import java.util.List;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class TrendChartRenderer {
    /**
     * Queried on every draw call, so a change in range or window shows up on the next draw without
     * calling a setter.
     */
    private DataSource2 dataSource;
    /**
     * setData copies the entries into this list, so later changes to the caller's list do not
     * affect drawing.
     */
    private List<MarketCyreNexTrendView.TrendPoint> items = new ArrayList<>();
    private int leftWidth;
    private int rightWidth;
    private int bottomMargin;
    private int leftTextColor;
    private int rightTextColor;
    private int axisTextSize;
    private int leftLineColor;
    private int rightLineColor;
    private int gridColor;
    private int valueTextSize;
    /**
     * Keyed by TrendPoint.index, not by list position. Only drawRightTrendLine fills these maps,
     * so they hold just the points plotted in its last call.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();
    private SparseArray<Float> yPositions = new SparseArray<>();
    private Paint textPaint;
    private Paint linePaint;
    /**
     * These rects are mutated in place by layoutAreas, and the getters return these same
     * instances, so any change a caller makes to them alters the layout.
     */
    private final Rect leftRect = new Rect();
    private final Rect rightRect = new Rect();
    private final Rect middleRect = new Rect();
    private final Rect bottomRect = new Rect();
    private PointF tmpPointF = new PointF();
    public ResourceCache helper = new ResourceCache();

    public TrendChartRenderer(Context context, DataSource2 dataSource) {
        this.dataSource = dataSource;

        Resources res = context.getResources();

        leftWidth = ScreenUtils.dp(30.0f);
        rightWidth = ScreenUtils.dp(30.0f);
        bottomMargin = ScreenUtils.dp(20.0f);
        // The night-mode color is chosen once at construction, so a theme change only takes effect
        // with a new renderer.
        gridColor = AppConfig2.isNightMode(context) ? -12633285 : -1710619;

        rightLineColor = -13529864;
        leftLineColor = -175412;
        leftTextColor = res.getColor(app.res.R.color.chart_axis_text_color);
        rightTextColor = res.getColor(app.res.R.color.chart_axis_text_color);
        axisTextSize = res.getDimensionPixelSize(DimenRes.chart_axis_text_size);
        valueTextSize = ResourceCache.getPixelSize20(context);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Pixels per value unit. A height of 200 over a range of 50 to 150 gives 2 px per unit, while
     * an equal max and min divides by zero.
     */
    private float leftScaleFactor(int height) {
        return height / (float) (dataSource.getLeftMaxValue() - dataSource.getLeftMinValue());
    }

    private float rightScaleFactor(int height) {
        return height / (float) (dataSource.getRightMaxValue() - dataSource.getRightMinValue());
    }

    public Rect getBottomRect() {
        return bottomRect;
    }

    public Rect getLeftRect() {
        return leftRect;
    }

    public Rect getMiddleRect() {
        return middleRect;
    }

    public Rect getRightRect() {
        return rightRect;
    }

    public Float getXPosition(int position) {
        return xPositions.get(position);
    }

    public Float getYPosition(int position) {
        return yPositions.get(position);
    }

    public void drawGrid(Canvas canvas, Rect rect) {
        Paint paint = linePaint;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.0f);
        paint.setColor(gridColor);
        // Draws five lines at 0, 1/4, 1/2, 3/4 and the full height, which line up with the five
        // labels per axis. A height of 200 gives y = 0, 50, 100, 150 and 200.
        canvas.drawLine(0, 0, rect.width(), 0, paint);
        canvas.drawLine(0, rect.height() / 4f, rect.width(), rect.height() / 4f, paint);
        canvas.drawLine(0, rect.height() * 2 / 4f, rect.width(), rect.height() * 2 / 4f, paint);
        canvas.drawLine(0, rect.height() * 3 / 4f, rect.width(), rect.height() * 3 / 4f, paint);
        canvas.drawLine(0, rect.height(), rect.width(), rect.height(), paint);
    }

    public void drawEndpointLabels(Canvas canvas, Rect rect) {
        Paint paint = textPaint;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(rightTextColor);
        paint.setTextSize(valueTextSize);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so half of ascent plus descent is the offset from the baseline to
        // the text's vertical center; subtracting it from the rect's mid-height centers the label.
        float baseline = (fm.ascent + fm.descent) / 2;
        int startIndex = dataSource.getDisplayStartIndex();
        String startLabel = null;
        // An index outside items, for example before any setData call, leaves the label null, and
        // it then becomes "--".
        if (startIndex >= 0 && startIndex < items.size()) {
            startLabel = AppUtils.formatDateShortYear(items.get(startIndex).index);
        }
        if (TextUtils.isEmpty(startLabel)) {
            startLabel = "--";
        }
        canvas.drawText(startLabel, 0, rect.height() / 2f - baseline, paint);
        // The display end index is exclusive, so the last visible point sits at end - 1.
        int endIndex = dataSource.getDisplayEndIndex() - 1;
        String endLabel = null;
        if (endIndex >= 0 && endIndex < items.size()) {
            endLabel = AppUtils.formatDateShortYear(items.get(endIndex).index);
        }
        if (TextUtils.isEmpty(endLabel)) {
            endLabel = "--";
        }
        int length = endLabel.length();
        Rect r = DrawCache.tempRect;
        paint.getTextBounds(endLabel, 0, length, r);
        // The paint stays left-aligned, so the end label is right-aligned by subtracting its
        // measured width from the rect width.
        canvas.drawText(endLabel, rect.width() - r.width(), rect.height() / 2f - baseline, paint);
    }

    public void drawRightTrendLine(Canvas canvas, float width, int height, int offsetY) {
        // Clearing the maps first keeps only points from the current visible window.
        xPositions.clear();
        yPositions.clear();
        // The scale maps the right value range onto offsetY pixels.
        float scaleFactor = rightScaleFactor(offsetY);
        Paint paint = linePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(rightLineColor);

        int startIndex = dataSource.getDisplayStartIndex();
        int endIndex = dataSource.getDisplayEndIndex();
        double maxValue = dataSource.getRightMaxValue();

        float x;
        float y;
        MarketCyreNexTrendView.TrendPoint item;
        boolean start = true;
        // items.get is not range-checked here, so the data source's window has to lie within
        // items.
        for (int i = startIndex; i < endIndex; i++) {
            item = items.get(i);
            if (item != null) {
                // Places each point at the center of its slot; with a width of 10 and startIndex
                // 5, index 7 gives 2 * 10 + 5 = 25.
                x = (i - startIndex) * width + width / 2f;
                // y grows downward from the range maximum; with a max of 100, a value of 80 and a
                // factor of 2, y = 40.
                y = (float) ((maxValue - item.rightValue) * scaleFactor);
                xPositions.put(item.index, x);
                yPositions.put(item.index, y);
                // The first non-null point only seeds tmpPointF, and each later point is joined to
                // the previous one, so null entries are bridged over.
                if (!start) {
                    canvas.drawLine(tmpPointF.x, tmpPointF.y, x, y, paint);
                }
                start = false;
                tmpPointF.set(x, y);
            }
        }
    }

    public void drawLeftAxisLabels(Canvas canvas, Rect rect) {
        int paddingX = ScreenUtils.dp(1.0f);

        Paint paint = textPaint;
        paint.setTextSize(axisTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(leftTextColor);

        double minValue = dataSource.getLeftMinValue();
        double maxValue = dataSource.getLeftMaxValue();
        double distance = maxValue - minValue;

        // left axis values are shown in units of 1e8
        String label1 = NumberFormatter.formatNumber(maxValue / 1E08, 0);
        // The five labels step down by quarters of the range. A min of 0 and a max of 4e9 print
        // 40, 30, 20, 10 and 0.
        String label2 = NumberFormatter.formatNumber((maxValue - distance / 4.0) / 1E08, 0);
        String label3 = NumberFormatter.formatNumber((maxValue - distance * 2.0 / 4.0) / 1E08, 0);
        String label4 = NumberFormatter.formatNumber((maxValue - distance * 3.0 / 4.0) / 1E08, 0);
        String label5 = NumberFormatter.formatNumber(minValue / 1E08, 0);

        Rect r = DrawCache.tempRect;
        paint.getTextBounds(label1, 0, label1.length(), r);
        // The top label's baseline sits one text height below the top, the middle labels sit half
        // a text height below their grid lines, and the bottom label sits just above the bottom.
        // Each label is right-aligned to the rect's right edge by its measured width.
        canvas.drawText(label1, rect.right - paddingX - r.width(), rect.top + paddingX + r.height(), paint);
        paint.getTextBounds(label2, 0, label2.length(), r);
        canvas.drawText(label2, rect.right - paddingX - r.width(), rect.height() / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label3, 0, label3.length(), r);
        canvas.drawText(label3, rect.right - paddingX - r.width(), rect.height() * 2f / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label4, 0, label4.length(), r);
        canvas.drawText(label4, rect.right - paddingX - r.width(), rect.height() * 3f / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label5, 0, label5.length(), r);
        canvas.drawText(label5, rect.right - paddingX - r.width(), rect.bottom - paddingX, paint);
    }

    /**
     * Uses the same five vertical positions as the left axis, but with raw values rather than 1e8
     * units, and left-aligned at paddingX.
     */
    public void drawRightAxisLabels(Canvas canvas, Rect rect) {
        int paddingX = ScreenUtils.dp(1.0f);

        Paint paint = textPaint;
        paint.setTextSize(axisTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(rightTextColor);

        double minValue = dataSource.getRightMinValue();
        double maxValue = dataSource.getRightMaxValue();
        double quarter = (maxValue - minValue) / 4.0;

        String label1 = NumberFormatter.formatNumber(maxValue, 0);
        String label2 = NumberFormatter.formatNumber(maxValue - quarter, 0);
        String label3 = NumberFormatter.formatNumber(maxValue - 2.0 * quarter, 0);
        String label4 = NumberFormatter.formatNumber(maxValue - quarter * 3.0, 0);
        String label5 = NumberFormatter.formatNumber(minValue, 0);

        Rect r = DrawCache.tempRect;
        paint.getTextBounds(label1, 0, label1.length(), r);
        canvas.drawText(label1, paddingX, rect.top + paddingX + r.height(), paint);
        paint.getTextBounds(label2, 0, label2.length(), r);
        canvas.drawText(label2, paddingX, rect.height() / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label3, 0, label3.length(), r);
        canvas.drawText(label3, paddingX, rect.height() * 2f / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label4, 0, label4.length(), r);
        canvas.drawText(label4, paddingX, rect.height() * 3f / 4f + r.height() / 2f, paint);
        paint.getTextBounds(label5, 0, label5.length(), r);
        canvas.drawText(label5, paddingX, rect.bottom - paddingX, paint);
    }

    public void drawLeftTrendLine(Canvas canvas, float width, int height, int offsetY) {
        float scaleFactor = leftScaleFactor(offsetY);
        Paint paint = linePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(leftLineColor);

        tmpPointF.set(0, 0);

        int startIndex = dataSource.getDisplayStartIndex();
        int endIndex = dataSource.getDisplayEndIndex();
        double maxValue = dataSource.getLeftMaxValue();

        boolean start = true;
        float x;
        float y;
        MarketCyreNexTrendView.TrendPoint item;
        for (int i = startIndex; i < endIndex; i++) {
            item = items.get(i);
            // points without a left value are skipped and bridged by the line
            if (item == null || AppUtils.isZero(item.leftValue)) {
                continue;
            }

            x = (i - startIndex) * width + width / 2f;
            y = (float) ((maxValue - item.leftValue) * scaleFactor);
            if (start) {
                start = false;
            } else {
                canvas.drawLine(tmpPointF.x, tmpPointF.y, x, y, paint);
            }
            tmpPointF.set(x, y);
        }
    }

    public void setData(List<MarketCyreNexTrendView.TrendPoint> data) {
        // A null list leaves the renderer empty, so the date labels fall back to "--".
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void layoutAreas(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // An unmeasured view is ignored, and the rects keep their previous bounds, which are all
        // zero before the first layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = width - view.getPaddingRight();
        int b = height - view.getPaddingBottom();

        // At a density where dp(30) is 60 px and dp(20) is 40 px, a 400 by 300 view with no
        // padding gives left (0,0,60,260), right (340,0,400,260), middle (60,0,340,260) and bottom
        // (60,260,340,300).
        leftRect.set(l, t, l + leftWidth, b - bottomMargin);
        rightRect.set(r - rightWidth, t, r, b - bottomMargin);
        middleRect.set(leftRect.right, t, rightRect.left, b - bottomMargin);
        bottomRect.set(leftRect.right, b - bottomMargin, rightRect.left, b);
    }

    /**
     * Both trend lines draw indices from the start index up to, but not including, the end index,
     * and scale each series by its own min and max.
     */
    public interface DataSource2 {
        int getDisplayStartIndex();

        int getDisplayEndIndex();

        double getLeftMinValue();

        double getLeftMaxValue();

        double getRightMinValue();

        double getRightMaxValue();
    }
}
