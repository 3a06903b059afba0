/*
 * Draws a line chart of integer values with a grid, bottom labels and a long-press crosshair, in
 * one of two modes chosen by type: a minute mode with up to four series on 240 fixed slots, and a
 * history mode with two series over up to 30 dated points. start() marks the view active and
 * fetches data for the current mode. Responses are merged into a SparseArray of DataPoint keyed by
 * time code or date, the value range is recomputed, and invalidate() triggers onDraw. While
 * drawing lines, onDraw records each point's x in xPositions so the cursor pass that follows can
 * snap to it. A CrosshairTracker receives raw touch coordinates and reports selections back, and
 * these are forwarded to the Callback along with crosshair show and hide events.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.common.AppUtils;
import app.util.DateFormats;
import app.market.data.MarketApi;
import app.market.data.QueryParams;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import res.ColorRes;
import app.res.DimenRes;
import app.stock.model.StockDetail;
import app.stock.model.TickRecord;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketDRDMDataView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback,
        CrosshairTracker.OnSelectionChangeListener {
    private static final String LOG_TAG = "MarketDRDMDataView";
    /**
     * Delay in milliseconds before a lifted finger lets the crosshair hide; resetStateRunnable is
     * posted with it from ACTION_UP and ACTION_CANCEL.
     */
    private static final long AUTO_RESET = 5000;

    /**
     * STATE_TOUCH means the crosshair is shown and selection changes are forwarded; STATE_NONE
     * hides it.
     */
    private static final int STATE_TOUCH = 1;
    private static final int STATE_NONE = 2;

    /**
     * The only type value with its own branches; every other value of type, including the initial
     * -1, takes the history paths for loading, sizing and drawing.
     */
    static final int TYPE_MINUTE = 1;

    /**
     * Receives selected points and crosshair visibility changes; every use checks it for null, so
     * it may stay unset.
     */
    public Callback callback;

    private Paint paint;
    /**
     * Height in pixels of the label strip kept below the graph; onSizeChanged subtracts it from
     * the graph bottom and onDraw draws labels inside it.
     */
    private int labelHeight;
    private int labelTextSize;

    /**
     * A and B color the two primary series; C and D are the same colors with alpha 0x80 and color
     * the two secondary series in minute mode.
     */
    private int lineColorA;
    private int gridColor;
    private int labelColor;
    private int crosshairColor;
    private int lineColorB;
    private int lineColorC;
    private int lineColorD;

    private CrosshairTracker crosshair;
    private QuoteRequestManager dataRequester;
    /**
     * Minute labels are fixed in the constructor; history labels are rebuilt from the first and
     * last dates whenever history data arrives.
     */
    private List<String> minuteLabels = new ArrayList<>();
    private List<String> historyLabels = new ArrayList<>();

    /**
     * Previous point of each series during one drawing pass. NaN marks a series with no point yet,
     * so no segment is drawn to it. B and C serve primary A and B; D and E serve the secondary
     * series, which only minute mode uses.
     */
    private PointF lastPointB = new PointF();
    private PointF lastPointC = new PointF();
    private PointF lastPointD = new PointF();
    private PointF lastPointE = new PointF();

    private int state = STATE_NONE;
    public int type = -1;

    /**
     * Raw records from the two minute-mode requests. They are kept between responses so that
     * buildMinuteData can merge all four lists whichever request answers last.
     */
    private List<TickRecord> primarySeriesA = new ArrayList<>();
    private List<TickRecord> primarySeriesB = new ArrayList<>();
    private List<TickRecord> secondarySeriesA = new ArrayList<>();
    private List<TickRecord> secondarySeriesB = new ArrayList<>();

    /**
     * Points keyed by time code in minute mode or by date in history mode. SparseArray keeps keys
     * ascending, so valueAt walks them in time order, and the line drawing and labels rely on
     * that.
     */
    private SparseArray<DataPoint> minuteData = new SparseArray<>();
    private SparseArray<DataPoint> historyData = new SparseArray<>();
    /**
     * Value range of the current mode, set by updateMinuteRange or updateHistoryRange. The two are
     * never equal after an update, because equal bounds are widened by one each way.
     */
    private int maxValue;
    private int minValue;

    /**
     * True between start() and stop(). Response callbacks and the auto reset do nothing while it
     * is false, so answers arriving after stop() are dropped.
     */
    private boolean active = false;
    /**
     * Hides the crosshair. setState removes any pending copy before each state change, so only the
     * latest lift schedules a reset.
     */
    private final Runnable resetStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (active) {
                setState(STATE_NONE);
            }
        }
    };


    /**
     * Set by a long press so onTouchEvent keeps consuming the gesture; cleared on down, up and
     * cancel.
     */
    private boolean touching = false;
    /**
     * Pointer that drives the crosshair, or -1 between gestures; moves are read from this pointer
     * rather than from index 0.
     */
    private int activePointerId = -1;

    /**
     * Plot area in view coordinates: the padded area minus the label strip at the bottom. It is
     * also handed to the tracker through getGraphRect.
     */
    public final Rect graphRect = new Rect();
    /**
     * Absolute x of each drawn point, keyed by time code in minute mode and by position in history
     * mode. It is rebuilt on every line pass and read by the cursor pass right after it.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();

    public MarketDRDMDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDRDMDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // drawLabels places the first label at the left edge, the last at the right edge and the
        // middle one centered.
        minuteLabels.add("09:30");
        minuteLabels.add("11:30/13:00");
        minuteLabels.add("15:00");
        // A long click is what turns the crosshair on; plain taps and drags only move the tracker.
        setOnLongClickListener(this);

        Resources res = getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelHeight = res.getDimensionPixelSize(DimenRes.chartLabelHeight);
        labelTextSize = res.getDimensionPixelSize(DimenRes.chartLabelTextSize);

        lineColorA = ResourceUtils.getColor(context, ColorRes.chartLineColor);
        gridColor = -1579033;
        labelColor = ResourceUtils.getColor(context, ColorRes.chartLabelColor);
        crosshairColor = -10066330;
        lineColorB = -16733581;
        // Secondary series reuse the primary colors with alpha 0x80 from withAlpha, so they draw
        // fainter than the primaries.
        lineColorC = AppUtils.withAlpha(lineColorA, 0x80);
        lineColorD = AppUtils.withAlpha(lineColorB, 0x80);

        // 初始化跟踪器
        crosshair = new CrosshairTracker(this);
        // The view is both the tracker's geometry source and its selection listener, so selection
        // changes come back through onSelectionChanged.
        crosshair.setSelectionListener(this);

        // One manager serves both minute requests; they use slots 0 and 1, and cancelRequests
        // cancels those same numbers.
        dataRequester = new QuoteRequestManager(getContext(), 60000);
    }

    /**
     * Selections made while the crosshair is hidden are ignored; while it is shown, the new point
     * goes to the callback and the cursor is redrawn at it.
     */
    @Override
    public void onSelectionChanged(int selectedIndex, int units) {
        if (state == STATE_TOUCH) {
            notifySelection();
            invalidate();
        }
    }

    /**
     * Number of points present now, which can be fewer than getTotalNum.
     */
    @Override
    public int getDataSize() {
        return type == TYPE_MINUTE ? minuteData.size() : historyData.size();
    }

    /**
     * Width of one slot. In minute mode this is the plot width over 240, so 480 px gives 2 px per
     * slot. History uses 29 divisions, so with 30 points the first sits at x 0 and the last at the
     * right edge.
     */
    @Override
    public float getItemWidth(float width) {
        return width / (type == TYPE_MINUTE ? 240.0f : 29.0f);
    }

    @Override
    public Rect getGraphRect() {
        return graphRect;
    }

    @Override
    public int getTotalNum() {
        return type == TYPE_MINUTE ? 240 : 29;
    }

    public int getType() {
        return type;
    }

    /**
     * The parent is asked not to intercept, so a scrolling container does not steal the drag. The
     * point the tracker already selected from the down event is reported at once, and returning
     * true consumes the long click.
     */
    @Override
    public boolean onLongClick(View v) {
        touching = true;
        setParentIntercept(true);

        setState(STATE_TOUCH);
        notifySelection();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size would give an empty or inverted rect; returning here keeps the last valid
        // one.
        if (w <= 0 || h <= 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Example: a 400x300 view with 10 px padding all round and a 30 px label strip gives a
        // rect from (10,10) to (390,260).
        graphRect.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom - labelHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty until the first valid onSizeChanged, or when padding and the label strip leave no
        // room.
        if (graphRect.isEmpty()) {
            return;
        }

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        // Labels are drawn from the graph's bottom-left corner, so they fill the strip below the
        // plot. The width passed is the view width minus horizontal padding, the same as the plot
        // width.
        canvas.save();
        canvas.translate(graphRect.left, graphRect.bottom);
        if (type == TYPE_MINUTE) {
            drawLabels(canvas, viewWidth - paddingLeft - paddingRight, labelHeight, minuteLabels);
        } else {
            drawLabels(canvas, viewWidth - paddingLeft - paddingRight, labelHeight, historyLabels);
        }
        canvas.restore();
        // 绘制网格
        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        drawGrid(canvas, graphRect.width(), graphRect.height());
        canvas.restore();

        // 绘制K线
        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        // Lines must be drawn before the cursor, because this pass refills xPositions, which the
        // cursor reads to snap to a drawn point.
        if (type == TYPE_MINUTE) {
            drawMinuteLines(canvas, graphRect.width(), graphRect.height());
        } else {
            drawHistoryLines(canvas, graphRect.width(), graphRect.height());
        }
        canvas.restore();

        if (state == STATE_TOUCH) {
            // 绘制光标
            canvas.save();
            canvas.translate(graphRect.left, graphRect.top);
            if (type == TYPE_MINUTE) {
                drawMinuteCursor(canvas, graphRect.width(), graphRect.height());
            } else {
                drawHistoryCursor(canvas, graphRect.width(), graphRect.height());
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new finger hides a crosshair left from an earlier gesture, and setState also
                // drops any pending auto reset.
                if (state == STATE_TOUCH) {
                    setState(STATE_NONE);
                }
                activePointerId = event.getPointerId(pointerIndex);
                // Every touch position goes to the tracker even before a long press, so a
                // selection is already in place when onLongClick fires.
                crosshair.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
                touching = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                activePointerId = -1;
                if (state == STATE_TOUCH) {
                    // The crosshair stays visible after the finger lifts and is hidden AUTO_RESET
                    // ms later, unless a new gesture or stop() changes the state first.
                    postDelayed(resetStateRunnable, AUTO_RESET);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                // The active pointer may not be in this event, for example after a cancel reset it
                // to -1. Then the up is only logged and no reset is scheduled.
                if (activePointerIndex == -1) {
                    Log.d(LOG_TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                crosshair.onTouch(event.getX(activePointerIndex), event.getY(activePointerIndex));
                touching = false;
                activePointerId = -1;
                if (state == STATE_TOUCH) {
                    postDelayed(resetStateRunnable, AUTO_RESET);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    Log.d(LOG_TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                crosshair.onTouch(event.getX(activePointerIndex), event.getY(activePointerIndex));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerId == event.getPointerId(pointerIndex)) {
                    // Hands the crosshair to a finger still down: index 0, or index 1 when the
                    // lifting finger is itself at index 0.
                    final int newPointerIndex = pointerIndex != 0 ? 0 : 1;
                    activePointerId = event.getPointerId(newPointerIndex);
                    crosshair.onTouch(event.getX(newPointerIndex), event.getY(newPointerIndex));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger takes over the crosshair.
                activePointerId = event.getPointerId(pointerIndex);
                crosshair.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
                break;
            }
        }

        // After a long press the view keeps consuming the gesture. Before one, the default View
        // handling runs, and that handling is what detects the long click.
        return touching || super.onTouchEvent(event);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only a real change acts. It cancels a pending auto reset, tells the callback whether the
     * crosshair is now shown, and redraws.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        removeCallbacks(resetStateRunnable);

        this.state = state;
        if (state == STATE_NONE && callback != null) {
            callback.setCrosshairActive(false);
        } else if (state == STATE_TOUCH && callback != null) {
            callback.setCrosshairActive(true);
        }
        invalidate();
    }

    /**
     * Changing mode drops both maps so old points are never drawn in the new mode. maxValue and
     * minValue keep their old values until new data arrives. While active, the minute slots are
     * cancelled and the new mode is loaded.
     */
    public void setType(int type) {
        if (this.type == type) {
            return;
        }
        this.type = type;
        minuteData.clear();
        historyData.clear();
        invalidate();

        if (active) {
            cancelRequests();
            loadData();
        }
    }

    /**
     * Loads data for the current type. Without an earlier setType, type is -1 and the history path
     * is taken.
     */
    public void start() {
        active = true;
        loadData();
    }

    /**
     * Cancels both minute slots and hides the crosshair. A history answer arriving later is
     * dropped by its own active check.
     */
    public void stop() {
        active = false;
        cancelRequests();
        setState(STATE_NONE);
    }

    /**
     * Draws a vertical line at the selected slot. The slot index is turned into a time code to
     * find the drawn x, for example index 30 gives code 600. xPositions holds view x, so
     * graphRect.left is subtracted for the translated canvas. If no point exists at that code, the
     * raw touch x is used.
     */
    private void drawMinuteCursor(Canvas canvas, float width, int height) {
        int selectedIndex = crosshair.getSelectedIndex();
        if (selectedIndex < 0) {
            return;
        }
        Float xPosition = xPositions.get(toCode(selectedIndex));
        PointF touchPoint = crosshair.getTouchPoint();
        float x = xPosition == null ? touchPoint.x : (xPosition - graphRect.left);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(crosshairColor);
        canvas.drawLine(x, 0, x, height, paint);
    }

    /**
     * Same as the minute cursor, but xPositions is keyed directly by the selected position.
     */
    private void drawHistoryCursor(Canvas canvas, float width, int height) {
        int selectedIndex = crosshair.getSelectedIndex();
        if (selectedIndex < 0) {
            return;
        }
        Float xPosition = xPositions.get(selectedIndex);
        PointF touchPoint = crosshair.getTouchPoint();
        float x = xPosition == null ? touchPoint.x : (xPosition - graphRect.left);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(crosshairColor);
        canvas.drawLine(x, 0, x, height, paint);
    }

    /**
     * Each point's x comes from its time code turned into a slot index, so gaps in the codes leave
     * gaps on the axis while each line still joins its neighbouring points. y is measured down
     * from the top as (maxValue - value) * scale; with max 110, min 10 and height 200, scale is 2
     * and a value of 60 lands at y 100.
     */
    private void drawMinuteLines(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double scale = getScale(height);
        float itemWidth = getItemWidth(width);
        double x;
        double y;
        // Reset on every pass so no segment joins the previous frame's last point.
        lastPointB.set(Float.NaN, Float.NaN);
        lastPointC.set(Float.NaN, Float.NaN);
        lastPointD.set(Float.NaN, Float.NaN);
        lastPointE.set(Float.NaN, Float.NaN);
        for (int i = 0; i < minuteData.size(); i++) {
            DataPoint data = minuteData.valueAt(i);
            int code = data.key;
            // Keys ascend, so the first code above 900 ends the loop and every later key is
            // skipped as well.
            if (code > 900) {
                break;
            }
            int minute = toIndex(code);
            x = minute * itemWidth;
            // A negative value means this series has nothing at this code; it is skipped here, and
            // its line resumes from its last drawn point.
            if (data.primaryA >= 0) {
                y = (maxValue - data.primaryA) * scale;
                // The first point of a series only seeds the start point. Each later one draws a
                // segment from the previous point of the same series.
                if (!Float.isNaN(lastPointB.x)) {
                    paint.setColor(lineColorA);
                    canvas.drawLine(lastPointB.x, lastPointB.y, (float) x, (float) y, paint);
                }
                lastPointB.set((float) x, (float) y);
            }
            if (data.primaryB >= 0) {
                y = (maxValue - data.primaryB) * scale;
                if (!Float.isNaN(lastPointC.x)) {
                    paint.setColor(lineColorB);
                    canvas.drawLine(lastPointC.x, lastPointC.y, (float) x, (float) y, paint);
                }
                lastPointC.set((float) x, (float) y);
            }
            if (data.secondaryA >= 0) {
                y = (maxValue - data.secondaryA) * scale;
                if (!Float.isNaN(lastPointD.x)) {
                    paint.setColor(lineColorC);
                    canvas.drawLine(lastPointD.x, lastPointD.y, (float) x, (float) y, paint);
                }
                lastPointD.set((float) x, (float) y);
            }
            if (data.secondaryB >= 0) {
                y = (maxValue - data.secondaryB) * scale;
                if (!Float.isNaN(lastPointE.x)) {
                    paint.setColor(lineColorD);
                    canvas.drawLine(lastPointE.x, lastPointE.y, (float) x, (float) y, paint);
                }
                lastPointE.set((float) x, (float) y);
            }

            // Stored in view coordinates, keyed by the code, so the cursor can find it from toCode
            // of the selected index.
            xPositions.put(code, graphRect.left + (float) x);
        }
    }

    /**
     * x is the position in date order, not derived from the date, so missing dates close up.
     * Primary A is drawn at every point without a negative check, while primary B is drawn only
     * where present and is joined across gaps.
     */
    private void drawHistoryLines(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double scale = getScale(height);
        float itemWidth = getItemWidth(width);
        double x;
        double y;
        // Primary A draws only from i > 0, so its seed value is never used for a segment; primary
        // B uses the NaN marker as in minute mode.
        lastPointB.set(0, 0);
        lastPointC.set(Float.NaN, Float.NaN);
        for (int i = 0; i < historyData.size(); i++) {
            DataPoint data = historyData.valueAt(i);
            x = i * itemWidth;
            {
                y = (maxValue - data.primaryA) * scale;
                if (i > 0) {
                    paint.setColor(lineColorA);
                    canvas.drawLine(lastPointB.x, lastPointB.y, (float) x, (float) y, paint);
                }
                lastPointB.set((float) x, (float) y);
            }
            if (data.primaryB >= 0) {
                y = (maxValue - data.primaryB) * scale;
                if (!Float.isNaN(lastPointC.x)) {
                    paint.setColor(lineColorB);
                    canvas.drawLine(lastPointC.x, lastPointC.y, (float) x, (float) y, paint);
                }
                lastPointC.set((float) x, (float) y);
            }
            // Keyed by position, the same way notifySelection and the history cursor look up the
            // selected index.
            xPositions.put(i, graphRect.left + (float) x);
        }
    }

    /**
     * Draws all labels on one line inside the strip; horizontal placement depends only on each
     * label's rank.
     */
    private void drawLabels(Canvas canvas, int width, int height, List<String> labelArray) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);
        // Centers text vertically. Ascent is negative, so ascent -20 and descent 5 in a 30 px
        // strip give 15 + 7.5 = 22.5 as the baseline.
        final float baselineY = height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
        final int labelSize = labelArray.size();
        for (int i = 0; i < labelSize; i++) {
            String label = labelArray.get(i);
            float gap = paint.measureText(label);
            float gapX;
            // A single label goes to the left edge, because the first-label case is checked before
            // the last.
            if (i == 0) {
                // 左边
                gapX = 0;
            } else if (i == labelSize - 1) {
                // 右边
                gapX = width - gap;
            } else {
                // 中间
                gapX = width / 2.0f - gap / 2.f;
            }
            canvas.drawText(label, gapX, baselineY, paint);
        }
    }

    /**
     * Four horizontal lines split the plot into thirds; a height of 240 puts them at 0, 80, 160
     * and 240.
     */
    private void drawGrid(Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        canvas.drawLine(0, 0, width, 0, paint);
        canvas.drawLine(0, height / 3.0f, width, height / 3.0f, paint);
        canvas.drawLine(0, height * 2.0f / 3.0f, width, height * 2.0f / 3.0f, paint);
        canvas.drawLine(0, height, width, height, paint);
    }

    /**
     * Turns a time code into a slot index. Codes below 780 count from 570, and the rest continue
     * from slot 120: 600 gives 30 and 800 gives 140.
     */
    private int toIndex(int code) {
        if (code < 780) {
            // 早盘
            return code - 570;
        } else {
            // 下午盘
            return code - 780 + 120;
        }
    }

    /**
     * Turns the tracker's slot index back into a time code. Indexes up to 120 add 570, and larger
     * ones give 780 plus the excess: 30 gives 600 and 140 gives 800.
     */
    private static int toCode(int itemIndex) {
        if (itemIndex <= 120) {
            // 早盘
            return itemIndex + 570;
        } else {
            // 下午盘
            return (itemIndex - 120) + 780;
        }
    }


    /**
     * In minute mode the point is looked up by code and can be null when there is no data at that
     * code, since SparseArray.get returns null for a missing key. In history mode it is looked up
     * by position.
     */
    private void notifySelection() {
        int selectedIndex = crosshair.getSelectedIndex();
        if (selectedIndex < 0 || callback == null) {
            return;
        }
        if (type == TYPE_MINUTE) {
            DataPoint data = minuteData.get(toCode(selectedIndex));
            callback.onPointSelected(data);
        } else {
            DataPoint data = historyData.valueAt(selectedIndex);
            callback.onPointSelected(data);
        }
    }

    private void setParentIntercept(boolean doIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(doIntercept);
        }
    }

    private void loadData() {
        if (type == TYPE_MINUTE) {
            loadMinuteData();
        } else {
            loadHistoryData();
        }
    }

    /**
     * Issues two requests with id 17 on slots 0 and 1. The first is limited by a trade day derived
     * from today; the second is limited by the day count AppUtils derives from that date, and a
     * count of 0 skips it. Each answer refills its own pair of lists and then rebuilds the whole
     * minute map, so the order of the two answers does not matter.
     */
    private void loadMinuteData() {
        final int toDate = MarketApi.getTradeDayOrSelf((int) DateFormats.today(), 0);
        final QueryParams params = new QueryParams();
        params.setSingleId(17);
        params.setLimit(toDate);
        dataRequester.requestType5(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Answers after stop() are dropped, and pages after the first are ignored, so only
                // first-page content is kept.
                if (!active) {
                    return;
                }
                if (response.isFirstPage()) {
                    // Cleared before refilling, so a repeated answer replaces the lists instead of
                    // appending to them.
                    primarySeriesA.clear();
                    primarySeriesB.clear();
                    // 保存数据
                    StockDetail stock = response.getCategory();
                    if (stock != null) {
                        if (stock.daRouTimeSeries != null && !stock.daRouTimeSeries.isEmpty()) {
                            primarySeriesA.addAll(stock.daRouTimeSeries);
                        }
                        if (stock.daMianTimeSeries != null && !stock.daMianTimeSeries.isEmpty()) {
                            primarySeriesB.addAll(stock.daMianTimeSeries);
                        }
                    }
                    buildMinuteData();
                }
            }
        });

        int days = AppUtils.yyyyMMddToDayCount(toDate);
        if (days == 0) {
            return;
        }
        QueryParams secondaryParams = new QueryParams();
        secondaryParams.setSingleId(17);
        secondaryParams.setLimit(days);
        dataRequester.requestType5(1, secondaryParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!active) {
                    return;
                }
                if (response.isFirstPage()) {
                    secondarySeriesA.clear();
                    secondarySeriesB.clear();
                    // 保存数据
                    StockDetail stock = response.getCategory();
                    if (stock != null) {
                        if (stock.daRouTimeSeries != null && !stock.daRouTimeSeries.isEmpty()) {
                            secondarySeriesA.addAll(stock.daRouTimeSeries);
                        }
                        if (stock.daMianTimeSeries != null && !stock.daMianTimeSeries.isEmpty()) {
                            secondarySeriesB.addAll(stock.daMianTimeSeries);
                        }
                    }
                    buildMinuteData();
                }
            }
        });
    }

    /**
     * Goes through QuoteRequests rather than dataRequester, so cancelRequests does not reach it.
     * The callback's active and type checks drop answers that arrive after stop() or after a
     * switch to minute mode.
     */
    private void loadHistoryData() {
        QueryParams params = new QueryParams();
        params.setSingleId(16);
        params.setBatch(0);
        params.setRetry(30);
        QuoteRequests.requestType33(getContext(), params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!active || type == TYPE_MINUTE) {
                    return;
                }
                if (response.isFirstPage()) {
                    historyData.clear();
                    // 保存数据
                    StockDetail stock = response.getCategory();
                    if (stock != null) {
                        if (stock.daRouStkNums != null && !stock.daRouStkNums.isEmpty()) {
                            int size = stock.daRouStkNums.size();
                            List<StockDetail.Level> tempLevels;
                            // Only the last 30 entries are used; for example, 45 entries keep
                            // indexes 15 to 44.
                            if (size > 30) {
                                tempLevels = stock.daRouStkNums.subList(size - 30, size);
                            } else {
                                tempLevels = stock.daRouStkNums;
                            }
                            for (StockDetail.Level level: tempLevels) {
                                // Points are keyed by level.date, which updateHistoryRange later
                                // formats as a date label. A repeated key overwrites the earlier
                                // orders value.
                                DataPoint data = historyData.get(level.date);
                                if (data == null) {
                                    data = new DataPoint(level.date);
                                    historyData.put(level.date, data);
                                }
                                data.primaryA = level.stockNum;
                            }
                        }

                        // Second-list values are attached only to dates already created from the
                        // first list; other dates are dropped.
                        if (stock.daMianStkNums != null && !stock.daMianStkNums.isEmpty()) {
                            for (StockDetail.Level level: stock.daMianStkNums) {
                                DataPoint data = historyData.get(level.date);
                                if (data != null) {
                                    data.primaryB = level.stockNum;
                                }
                            }
                        }
                    }
                    updateHistoryRange();
                }
            }
        });
    }

    private void cancelRequests() {
        dataRequester.cancelRequest(0);
        dataRequester.cancelRequest(1);
    }

    /**
     * Pixels per unit of value. It is 0 when the range is empty, which puts every point on the top
     * edge.
     */
    private double getScale(int height) {
        double diff = maxValue - minValue;
        return diff == 0 ? 0 : ((height * 1.0f) / diff);
    }

    /**
     * Rebuilds the minute map from all four lists. Records in each pair are matched by position,
     * so a pair is used only when both lists have the same length; otherwise that pair is left out
     * entirely. Records whose A time is 780 are skipped, and a point created in the primary pass
     * also takes the secondary values for the same time.
     */
    private void buildMinuteData() {
        minuteData.clear();
        if (primarySeriesA.size() == primarySeriesB.size()) {
            for (int i = 0; i < primarySeriesA.size(); i++) {
                TickRecord tickRecordA = primarySeriesA.get(i);
                TickRecord tickRecordB = primarySeriesB.get(i);
                if (tickRecordA.time == 780) {
                    continue;
                }
                DataPoint data = minuteData.get(tickRecordA.time);
                if (data == null) {
                    data = new DataPoint(tickRecordA.time);
                    minuteData.put(tickRecordA.time, data);
                }
                data.primaryA = tickRecordA.stockNum;
                data.primaryB = tickRecordB.stockNum;
            }
        }

        if (secondarySeriesA.size() == secondarySeriesB.size()) {
            for (int i = 0; i < secondarySeriesA.size(); i++) {
                TickRecord tickRecordA = secondarySeriesA.get(i);
                TickRecord tickRecordB = secondarySeriesB.get(i);
                if (tickRecordA.time == 780) {
                    continue;
                }
                DataPoint data = minuteData.get(tickRecordA.time);
                if (data == null) {
                    data = new DataPoint(tickRecordA.time);
                    minuteData.put(tickRecordA.time, data);
                }
                data.secondaryA = tickRecordA.stockNum;
                data.secondaryB = tickRecordB.stockNum;
            }
        }

        updateMinuteRange();
    }

    /**
     * Takes the range over every non-negative value of all four series and then redraws. A single
     * value of 50 gives 49 to 51, and an empty map gives -1 to 1.
     */
    private void updateMinuteRange() {
        int max = -Integer.MAX_VALUE;
        int min = Integer.MAX_VALUE;
        boolean hasValue = false;
        for (int i = 0; i < minuteData.size(); i++) {
            DataPoint data = minuteData.valueAt(i);
            if (data.primaryA >= 0) {
                max = Math.max(max, data.primaryA);
                min = Math.min(min, data.primaryA);
            }
            if (data.primaryB >= 0) {
                max = Math.max(max, data.primaryB);
                min = Math.min(min, data.primaryB);
            }
            if (data.secondaryA >= 0) {
                max = Math.max(max, data.secondaryA);
                min = Math.min(min, data.secondaryA);
            }
            if (data.secondaryB >= 0) {
                max = Math.max(max, data.secondaryB);
                min = Math.min(min, data.secondaryB);
            }
            hasValue = true;
        }
        max = hasValue ? max : 0;
        min = hasValue ? min : 0;
        if (max == min) {
            max++;
            min--;
        }
        maxValue = max;
        minValue = min;
        invalidate();
    }

    /**
     * Works like the minute range, except primary A is counted without a negative check. It also
     * rebuilds the two labels from the smallest and largest date keys, or two dashes when there is
     * no data.
     */
    private void updateHistoryRange() {
        int max = -Integer.MAX_VALUE;
        int min = Integer.MAX_VALUE;
        boolean hasValue = false;
        for (int i = 0; i < historyData.size(); i++) {
            DataPoint data = historyData.valueAt(i);
            max = Math.max(max, data.primaryA);
            min = Math.min(min, data.primaryA);
            if (data.primaryB >= 0) {
                max = Math.max(max, data.primaryB);
                min = Math.min(min, data.primaryB);
            }
            hasValue = true;
        }
        max = hasValue ? max : 0;
        min = hasValue ? min : 0;
        if (max == min) {
            max++;
            min--;
        }
        maxValue = max;
        minValue = min;

        // 更新label
        historyLabels.clear();
        if (historyData.size() > 0) {
            historyLabels.add(AppUtils.formatDateSlash(historyData.valueAt(0).key));
            historyLabels.add(AppUtils.formatDateSlash(historyData.valueAt(historyData.size() - 1).key));
        } else {
            historyLabels.add("--");
            historyLabels.add("--");
        }
        invalidate();
    }

    /**
     * All series' values at one key. -1 marks a series with no value, and the minute drawing and
     * range code skip negative values of every series.
     */
    public static class DataPoint {
        public int key;
        public int primaryA = -1;
        public int primaryB = -1;
        public int secondaryA = -1;
        public int secondaryB = -1;

        public DataPoint(int key) {
            this.key = key;
        }
    }

    /**
     * onPointSelected receives the point under the crosshair, which can be null in minute mode;
     * setCrosshairActive follows every state change between shown and hidden.
     */
    public interface Callback {
        void onPointSelected(DataPoint dataPoint);

        void setCrosshairActive(boolean active);
    }

}
