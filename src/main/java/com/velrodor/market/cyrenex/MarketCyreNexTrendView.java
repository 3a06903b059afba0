/*
 * Draws a two-series trend chart and lets the user long-press to pick a data point. The view keeps
 * its own copy of the points and computes left and right value ranges from them. It also serves as
 * the DataSource2 that TrendChartRenderer reads when it lays out areas and draws the grid, axis
 * labels, lines and endpoint labels. Touch handling drives the mode field: a long press enters
 * mode 1 (selection), moves update the selected index, and lifting the finger schedules a return
 * to mode 2 after five seconds. Selection changes go to a TouchEventListener and mode changes to a
 * ModeChangeListener.
 */
package com.velrodor.market.cyrenex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import app.chart4.DrawCache;
import app.chart4.ResourceCache;

import app.common.AppUtils;

import app.ui3.AppConfig2;

import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

import cyrenex.chart.TrendChartRenderer;

public class MarketCyreNexTrendView extends View implements View.OnLongClickListener,
        TrendChartRenderer.DataSource2 {
    /**
     * Called only when setMode really changes the mode, including the resets to 2 done by setData
     * and by a new touch.
     */
    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    /**
     * On a cleared selection, point and data are null and index is -1. The point object is the
     * single reused selectedPoint field, so a listener that keeps it must copy it.
     */
    public interface TouchEventListener {
        void onSelectionChanged(PointF point, TrendPoint data, int index);
    }

    /**
     * index is the value passed to the renderer's position lookups and to the date formatter, not
     * the list position. Only leftValue and rightMax feed updateValueRange.
     */
    public static class TrendPoint {
        public int index;
        public double leftValue;
        public double leftMin;
        public double leftMax;
        public double rightValue;
        public double rightMin;
        public double rightMax;
    }

    /**
     * Owned copy that setData clears and refills. getDataList exposes it directly, and edits made
     * through it do not recompute the value ranges.
     */
    private List<TrendPoint> dataList = new ArrayList<>();
    private TouchEventListener touchEventListener;
    private ModeChangeListener modeChangeListener;
    private TextPaint textPaint;
    private Paint paint;
    private TrendChartRenderer graphRenderer;
    /**
     * Read by the renderer through the getters; recomputed only inside setData.
     */
    private double leftMinValue, leftMaxValue, rightMinValue, rightMaxValue;
    private int mode = 2;    // 1: 长按选择模式，2: 普通模式
    private boolean attached = false;    // 当前是否已经依附到Window上
    /**
     * True from a long click until the next DOWN, UP or CANCEL. While it is true, moves update the
     * selection and onTouchEvent consumes every event.
     */
    private boolean longPressed = false;
    /**
     * Last known finger position. setMode(1) picks the first selection from it, and
     * setSelectedIndex falls back to it when the renderer has no position.
     */
    private final PointF touchPoint = new PointF();
    private final PointF downPoint = new PointF();
    /**
     * Pointer that gates ACTION_MOVE handling; it is -1 until the first DOWN.
     */
    private int pointerId = -1;
    /**
     * Posted 5000 ms after a finger lifts in selection mode. The attached check leaves the mode
     * alone if it runs after the view was detached.
     */
    private final Runnable modeResetRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                setMode(2);
            }
        }
    };
    /**
     * -1 means no selection. setSelectedIndex compares against it so repeated indexes fire no
     * callback.
     */
    private int selectedIndex = -1;
    private PointF selectedPoint = new PointF();

    public MarketCyreNexTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketCyreNexTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The long-click listener lets View's own long-press detection call onLongClick, which is
        // why onTouchEvent still passes events to super.
        setOnLongClickListener(this);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(ResourceCache.getPixelSize20(context));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.5f);

        // The renderer receives this view as its data source, so it reads the display indexes and
        // range getters from here.
        graphRenderer = new TrendChartRenderer(context, this);
    }

    public List<TrendPoint> getDataList() {
        return dataList;
    }

    @Override
    public int getDisplayStartIndex() {
        // The whole list is always displayed: start 0, with the end bound exclusive at the list
        // size.
        return 0;
    }

    @Override
    public int getDisplayEndIndex() {
        return dataList.size();
    }

    @Override
    public double getLeftMinValue() {
        return leftMinValue;
    }

    @Override
    public double getLeftMaxValue() {
        return leftMaxValue;
    }

    @Override
    public double getRightMinValue() {
        return rightMinValue;
    }

    @Override
    public double getRightMaxValue() {
        return rightMaxValue;
    }

    /**
     * Touch and draw code shift by this rect's left and top to turn view coordinates into
     * chart-local ones.
     */
    public Rect getMainGraphRect() {
        return graphRenderer.getMiddleRect();
    }

    public void clearData() {
        // Passing null resets the mode, empties the list and leaves both ranges at the -0.05..0.05
        // default.
        setData(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that a pending modeResetRunnable that still runs afterwards does nothing.
        attached = false;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Rect mainRenderRect = getMainGraphRect();
        // Nothing is drawn while the middle rect is empty.
        if (mainRenderRect.isEmpty()) {
            return;
        }
        final int renderWidth = mainRenderRect.width();
        final int renderHeight = mainRenderRect.height();

        // 绘制背景区域
        canvas.save();
        // Each area is drawn with the canvas moved to its own rect's corner, so the renderer works
        // in local coordinates; save/restore undoes each move before the next one.
        canvas.translate(mainRenderRect.left, mainRenderRect.top);
        graphRenderer.drawGrid(canvas, mainRenderRect);
        canvas.restore();

        // 左侧坐标轴
        final Rect leftRect = graphRenderer.getLeftRect();
        canvas.save();
        canvas.translate(leftRect.left, leftRect.top);
        graphRenderer.drawLeftAxisLabels(canvas, leftRect);
        canvas.restore();

        // 右侧坐标轴
        final Rect rightRect = graphRenderer.getRightRect();
        canvas.save();
        canvas.translate(rightRect.left, rightRect.top);
        graphRenderer.drawRightAxisLabels(canvas, rightRect);
        canvas.restore();

        // Lines and endpoint labels need at least one point; for an empty list getItemWidth would
        // give 0.
        if (!dataList.isEmpty()) {
            final float itemWidth = getItemWidth(renderWidth);

            // 绘制左侧走势曲线
            canvas.save();
            canvas.translate(mainRenderRect.left, mainRenderRect.top);
            graphRenderer.drawLeftTrendLine(canvas, itemWidth, renderWidth, renderHeight);
            canvas.restore();

            // 绘制右侧走势曲线
            canvas.save();
            canvas.translate(mainRenderRect.left, mainRenderRect.top);
            graphRenderer.drawRightTrendLine(canvas, itemWidth, renderWidth, renderHeight);
            canvas.restore();

            // 绘制底部区域
            final Rect bottomRect = graphRenderer.getBottomRect();
            canvas.save();
            canvas.translate(bottomRect.left, bottomRect.top);
            graphRenderer.drawEndpointLabels(canvas, bottomRect);
            canvas.restore();
        }

        // 绘制长按选择区域
        if (mode == 1) {
            // The selection overlay comes last so it lies above the trend lines.
            drawSelection(canvas, mainRenderRect, renderWidth, renderHeight);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Enters selection only once per gesture. It cancels any pending reset and stops the
        // parent from intercepting the moves that follow. setMode(1) then takes the first
        // selection from touchPoint, the position of the last DOWN or MOVE. Returning true
        // consumes the long click.
        if (!longPressed && mode != 1) {
            removeCallbacks(modeResetRunnable);
            setParentDisallowIntercept(true);
            longPressed = true;
            setMode(1);
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The renderer recomputes its areas from the new size, and both drawing and hit-testing
        // read them.
        graphRenderer.layoutAreas(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Rect mainRenderRect = getMainGraphRect();
        // Coordinates come from the pointer that caused the action; for MOVE that is index 0.
        final int index = event.getActionIndex();
        final float x = event.getX(index);
        final float y = event.getY(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the tracked pointer.
                pointerId = event.getPointerId(index);
                downPoint.set(x, y);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Treats the other of the first two pointer indexes as the finger still down and
                // moves touchPoint there.
                int another = index == 0 ? 1 : 0;
                touchPoint.set(event.getX(another), event.getY(another));
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A fresh touch dismisses a visible selection at once.
                if (mode == 1) {
                    setMode(2);
                }
                longPressed = false;
                downPoint.set(x, y);
                touchPoint.set(x, y);
                pointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored once the tracked pointer is no longer in the event.
                if (event.findPointerIndex(pointerId) == -1) {
                    break;
                }
                if (longPressed) {
                    // x is shifted into chart-local coordinates before it is mapped to an item.
                    final int selIndex = indexAtX(x - mainRenderRect.left);
                    setSelectedIndex(selIndex);
                    invalidate();
                }
                touchPoint.set(x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Interception goes back to the parent. A visible selection stays for 5000 ms
                // unless a new DOWN clears it sooner.
                setParentDisallowIntercept(false);
                longPressed = false;
                if (mode == 1) {
                    postDelayed(modeResetRunnable, 5000);
                }
                break;
            }
        }
        // While long-pressed, the view keeps the events for itself; otherwise View's handling
        // runs, so the long-click timer still starts on DOWN.
        return longPressed || super.onTouchEvent(event);
    }

    /**
     * 设置数据
     */
    public void setData(List<TrendPoint> dataList) {
        // Resetting to mode 2 first clears the old selection before the list changes, so no stale
        // index survives.
        setMode(2);
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        graphRenderer.setData(dataList);
        // Ranges are recomputed before invalidate so the next draw uses them.
        updateValueRange();
        invalidate();
    }

    public void setMode(int mode) {
        // Side effects run only on a real change: the listener is called first, then the selection
        // is cleared (mode 2) or taken from touchPoint (mode 1). Any other value just stores the
        // mode and redraws.
        if (this.mode != mode) {
            this.mode = mode;
            if (modeChangeListener != null) {
                modeChangeListener.onModeChanged(mode);
            }
            if (mode == 2) {
                setSelectedIndex(-1);
            } else if (mode == 1) {
                final int selIndex = indexAtX(touchPoint.x - getMainGraphRect().left);
                setSelectedIndex(selIndex);
            }
            invalidate();
        }
    }

    public void setModeChangeListener(ModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    private void setParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent vp = getParent();
        if (vp != null) {
            vp.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void drawSelection(Canvas canvas, Rect mainRenderRect, int w, int h) {
        // Draws a line across the full chart height at the selected item's x, then its date label
        // in the bottom area. It returns early when the index is out of range or the renderer has
        // no x for the item.
        if (selectedIndex < 0 || selectedIndex >= dataList.size()) {
            return;
        }

        final TrendPoint data = dataList.get(selectedIndex);
        final Float x = graphRenderer.getXPosition(data.index);
        if (x == null) {
            return;
        }

        final Context context = getContext();
        final Paint paint = this.paint;

        // 绘制长按竖线
        paint.setStrokeWidth(2.0f);
        paint.setColor(AppConfig2.isNightMode(context) ? -4473925 : 1711671048);
        canvas.save();
        canvas.translate(mainRenderRect.left, mainRenderRect.top);
        canvas.drawLine(x, 0, x, h, paint);
        canvas.restore();

        // 绘制底部日期
        final Rect bottomRect = graphRenderer.getBottomRect();
        // The label is skipped when the bottom area is empty.
        if (!bottomRect.isEmpty()) {
            canvas.save();
            canvas.translate(bottomRect.left, bottomRect.top);
            drawSelectionLabel(context, canvas, bottomRect, data.index, x, paint);
            canvas.restore();
        }
    }

    private void drawSelectionLabel(Context context, Canvas canvas, Rect rect, int dataIndex, Float x, Paint paint) {
        // Changes the text size and colour of the shared paint. It fills a box reaching 3 dp
        // beyond the text on each side over the bottom rect's full height, then draws the text
        // horizontally centred on x.
        final int offset = ScreenUtils.dpToPx(3.0F);
        // The point's index goes straight to the formatter; an empty result is shown as "--".
        String date = AppUtils.formatDateShortYear(dataIndex);
        if (TextUtils.isEmpty(date)) {
            date = "--";
        }
        paint.setTextSize(ResourceCache.getPixelSize20(context));
        final int stringLength = date.length();
        // Shared scratch rect, overwritten here with the text bounds.
        final Rect textRect = DrawCache.tempRect;
        paint.getTextBounds(date, 0, stringLength, textRect);
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half of ascent plus descent is negative, so subtracting it places the text's visual
        // middle on the rect's middle. For example, ascent -20 and descent 6 give -7, so the
        // baseline sits 7 px below the middle.
        final float textOffset = (fontMetrics.descent + fontMetrics.ascent) / 2;
        paint.setColor(AppConfig2.isNightMode(context) ? -13948117 : -1511692);
        canvas.drawRect(x - textRect.width() / 2.0F - offset, 0, x + textRect.width() / 2.0F + offset, rect.height(), paint);
        paint.setColor(-15658735);
        canvas.drawText(date, x - textRect.width() / 2.0F, rect.height() / 2.0F - textOffset, paint);
    }

    /**
     * 计算x轴坐对应的数据位置
     */
    private int indexAtX(float x) {
        // Maps a chart-local x to a list index using slots of getItemWidth, clamping x below 0 to
        // the first index and x past the width to the last. Example: a width of 500 with 5 points
        // gives 10 slots of 50; x = 120 gives round(2.4 - 0.5) = 2, and x = 400 gives 7, clamped
        // to 4. With an empty list the result is -1 (or 0 for negative x), and setSelectedIndex
        // treats both as no selection.
        final int startIndex = getDisplayStartIndex();
        final int endIndex = getDisplayEndIndex();
        final int renderWidth = getMainGraphRect().width();
        if (x < 0) {
            return startIndex;
        }
        if (x > renderWidth) {
            return endIndex - 1;
        }
        final int index = startIndex + Math.round(x / getItemWidth(renderWidth) - 0.5f);
        return Math.min(index, endIndex - 1);
    }


    private float getItemWidth(int width) {
        if (dataList.isEmpty()) {
            return 0;
        }
        // At least 10 slots are used, so fewer than 10 points fill only the left part of the
        // chart: 4 points on 500 px get 50 px each, covering 200 px.
        return width * 1.0f / Math.max(dataList.size(), 10);
    }

    /**
     * 更新最大最小值
     */
    private void updateValueRange() {
        // Starts from sentinel extremes and scans every point. The left range uses leftValue,
        // skipping values AppUtils.isZero accepts, and the right range uses rightMax for both
        // ends. A sentinel that survives means no usable value and gives -0.05..0.05; a flat range
        // is widened by 0.05 each way, so all values at 3.0 become 2.95..3.05.
        leftMinValue = Double.MAX_VALUE;
        leftMaxValue = -Double.MAX_VALUE;
        rightMinValue = Double.MAX_VALUE;
        rightMaxValue = -Double.MAX_VALUE;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        if (!dataList.isEmpty()) {
            for (int i = startIndex; i < endIndex; ++i) {
                TrendPoint point = dataList.get(i);
                if (!AppUtils.isZero(point.leftValue)) {
                    leftMaxValue = Math.max(leftMaxValue, point.leftValue);
                    leftMinValue = Math.min(leftMinValue, point.leftValue);
                }
                rightMaxValue = Math.max(rightMaxValue, point.rightMax);
                rightMinValue = Math.min(rightMinValue, point.rightMax);
            }
        }
        if (MathUtils.isEqual(leftMaxValue, -Double.MAX_VALUE) || MathUtils.isEqual(leftMinValue, Double.MAX_VALUE)) { // 最大值是非常小值，最小值是非常大值，表明没有数据（全是0的数据）
            leftMaxValue = 0.05f;
            leftMinValue = -0.05f;
        }
        if (MathUtils.isEqual(leftMaxValue, leftMinValue)) {
            leftMaxValue += 0.05f;
            leftMinValue -= 0.05f;
        }

        if (MathUtils.isEqual(rightMaxValue, -Double.MAX_VALUE) || MathUtils.isEqual(rightMinValue, Double.MAX_VALUE)) { // 最大值是非常小值，最小值是非常大值，表明没有数据
            rightMaxValue = 0.05f;
            rightMinValue = -0.05f;
        }
        if (MathUtils.isEqual(rightMaxValue, rightMinValue)) {
            rightMaxValue += 0.05f;
            rightMinValue -= 0.05f;
        }
    }

    private void setSelectedIndex(int index) {
        // A repeated index is a no-op. Indexes out of range, including -1, report null data and
        // point. The listener runs before selectedIndex changes, and renderer positions fall back
        // to the touch coordinates when missing.
        if (selectedIndex == index) {
            return;
        }
        TrendPoint data = null;
        PointF point = null;
        if (index >= 0 && index < dataList.size()) {
            data = dataList.get(index);
            final Float selX = graphRenderer.getXPosition(data.index);
            final Float selY = graphRenderer.getYPosition(data.index);
            selectedPoint.set(selX == null ? touchPoint.x : selX, selY == null ? touchPoint.y : selY);
            point = selectedPoint;
        }
        if (touchEventListener != null) {
            touchEventListener.onSelectionChanged(point, data, index);
        }
        selectedIndex = index;
        invalidate();
    }
}
