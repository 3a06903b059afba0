/*
 * Draws one line chart in two modes. Type 1 is an intraday chart with two series on minute slots 0
 * to 240, covering 09:30 to 15:00 with the 13:00 minute dropped. Any other type is a daily chart
 * with one series of up to 30 dates. While active, responses from QuoteRequests and
 * QuoteRequestManager are merged into SparseArrays keyed by time and scaled by a shared max/min
 * range. onDraw paints them as labels, grid, lines and, while selecting, a vertical cursor. A long
 * press enters selection: touches go to CrosshairTracker, whose selected index is mapped back to a
 * DataPoint for Callback. Responses are used only between start and stop.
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
import app.market.data.MarketApi;
import app.market.data.QueryParams;
import app.stock.model.TrendData;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import res.DimenIds;
import app.res.ResourceIds;
import app.compat.ResourceUtils;
import app.ui3.AppConfig2;
import app.util.DateFormats;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides listening for its own long click, it supplies the geometry and counts declared by the
 * CrosshairTracker interfaces and receives the tracker's selection changes.
 */
public class MarketSZBLDataView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback,
        CrosshairTracker.OnSelectionChangeListener {
    private static final String TAG = "MarketSZBLDataView";

    /**
     * onInteractionChanged gets true when selection starts and false when it ends; onPointSelected
     * gets the sample under the cursor, which is null in minute mode when that minute has no data.
     */
    public interface Callback {
        void onInteractionChanged(boolean start);

        void onPointSelected(DataPoint point);
    }

    /**
     * One chart sample. time is a minute of day (hours * 60 + minutes) in minute mode and a date
     * value passed to AppUtils.formatDateSlash in daily mode; Double.MIN_VALUE in value or
     * secondValue marks a series with no sample at that time.
     */
    public static class DataPoint {
        public int time;
        public double value = Double.MIN_VALUE;
        public double secondValue = Double.MIN_VALUE;

        public DataPoint(int time) {
            this.time = time;
        }
    }

    /**
     * Carries the two minute-mode requests under ids 0 and 1, which cancelRequests uses to drop
     * them.
     */
    private QuoteRequestManager requestManager;

    /**
     * timeLabels holds the three fixed minute-axis labels; rangeLabels holds the first and last
     * dates of the daily series.
     */
    private List<String> timeLabels = new ArrayList<>();
    private List<String> rangeLabels = new ArrayList<>();
    /**
     * Reused on every draw to hold the last drawn point of each series, so onDraw allocates no
     * points.
     */
    private PointF prevPoint = new PointF();
    private PointF prevSecondPoint = new PointF();

    // 1: selecting, 2: idle
    private int state = 2;

    // 1: minute chart, otherwise daily chart
    public int type = -1;

    /**
     * Raw markers from the two minute responses; each response replaces one list, and
     * rebuildMinuteSeries merges both into minuteSeries.
     */
    private List<TrendData.EventMarker> primaryItems = new ArrayList<>();
    private List<TrendData.EventMarker> secondaryItems = new ArrayList<>();

    /**
     * Keyed by minute of day and by date; SparseArray keeps its keys sorted, so valueAt walks each
     * series in time order.
     */
    private SparseArray<DataPoint> minuteSeries = new SparseArray<>();
    private SparseArray<DataPoint> dailySeries = new SparseArray<>();

    /**
     * Vertical range shared by both modes and computeScale; the update methods turn an empty range
     * into -1..1 and widen an equal one by 1 on each side.
     */
    private double maxValue = 0.0;
    private double minValue = 0.0;

    /**
     * Set by start and cleared by stop; the response handlers and resetStateTask do nothing while
     * it is false.
     */
    private boolean active = false;

    public Callback callback;

    /**
     * Posted 5 s after the finger lifts while selecting, to return to idle; setState removes it on
     * every state change, so a new long press cancels a pending reset.
     */
    private final Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            if (active) {
                setState(2);
            }
        }
    };

    private CrosshairTracker cursor;

    /**
     * True from a long click until the gesture ends; while true, onTouchEvent reports events as
     * consumed instead of deferring to View.
     */
    private boolean pressed = false;

    private Paint paint;

    private int labelHeight;
    private int labelTextSize;
    private int priceColor;
    private int gridColor;
    private int labelColor;
    private int cursorColor;
    private int secondColor;

    /**
     * Id of the pointer that drives the cursor, or -1 when no gesture is in progress.
     */
    private int activePointerId = -1;

    /**
     * Plot area inside the padding, minus a label strip of labelHeight at the bottom; it is set in
     * onSizeChanged and stays empty until then, which makes onDraw skip.
     */
    public final Rect graphRect = new Rect();

    /**
     * View-space x of each drawn sample, including graphRect.left. Keys are series positions in
     * daily mode and minutes of day in minute mode. It is refilled on every draw and read by the
     * cursor painters.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();

    public MarketSZBLDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSZBLDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Start, midday break and close, placed left, centre and right by drawTimeLabels.
        timeLabels.add("09:30");
        timeLabels.add("11:30/13:00");
        timeLabels.add("15:00");

        setOnLongClickListener(this);

        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelHeight = res.getDimensionPixelSize(DimenIds.szbl_label_height);
        labelTextSize = res.getDimensionPixelSize(DimenIds.szbl_label_text_size);
        priceColor = 0xFFFFAD00;
        // The price line has a fixed colour; the grid colour follows night mode.
        gridColor = AppConfig2.isNightMode(context) ? 0xFF3F3B3B : 0xFFE7E7E7;
        labelColor = ResourceUtils.getColor(context, ResourceIds.szbl_label_color);
        cursorColor = 0xFF666666;

        // The second minute series uses the price colour at half alpha.
        secondColor = AppUtils.withAlpha(priceColor, 0x80);

        // The tracker takes this view as its graph source, and its selection changes come back
        // through onSelectionChanged.
        cursor = new CrosshairTracker(this);
        cursor.setSelectionListener(this);

        requestManager = new QuoteRequestManager(getContext(), 60000);
    }

    private void cancelRequests() {
        // Ids 0 and 1 are the two minute-mode requests; the daily request is not covered here.
        requestManager.cancelRequest(0);
        requestManager.cancelRequest(1);
    }

    private void notifyPointSelected() {
        // In minute mode the slot index is converted to a minute of day, so a minute without data
        // yields null; for example, index 121 looks up 781 (13:01). In daily mode the index is a
        // position in dailySeries.
        int selectedIndex = cursor.getSelectedIndex();
        if (selectedIndex >= 0) {
            if (callback != null) {
                if (type == 1) {
                    callback.onPointSelected(minuteSeries.get(indexToTime(selectedIndex)));
                } else {
                    callback.onPointSelected(dailySeries.valueAt(selectedIndex));
                }
            }
        }
    }

    /**
     * 设置是否允许父类拦截
     */
    private void setParentInterceptDisabled(boolean disabled) {
        // Called with true on a long press, so a scrolling parent does not take over the cursor
        // drag.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disabled);
        }
    }

    /**
     * Draws the cursor at the stored x of the selected position, or at the tracker's touch x when
     * that position was not drawn; the stored x is absolute, so graphRect.left is removed for the
     * translated canvas.
     */
    private void drawDailyCursor(Canvas canvas, float width, int height) {
        int selectedIndex = cursor.getSelectedIndex();
        if (selectedIndex >= 0) {
            Float xPos = xPositions.get(selectedIndex);
            PointF touchPoint = cursor.getTouchPoint();
            float x = xPos == null ? touchPoint.x : xPos - graphRect.left;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(cursorColor);

            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    /**
     * Spaces samples evenly by position, not by date, so gaps between dates take no space; with 30
     * samples and dx = width / 29, the last one lands on the right edge.
     */
    private void drawDailyLine(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        // Heights grow downward, so maxValue maps to y 0. Example: max 2, min -1 and height 300
        // give 100 px per unit, so value 0 is drawn at y 200.
        double yFactor = computeScale(height);
        float dx = getItemWidth(width);

        prevPoint.set(0, 0);
        for (int i = 0; i < dailySeries.size(); i++) {
            DataPoint point = dailySeries.valueAt(i);

            float x = i * dx;
            float y = (float) ((maxValue - point.value) * yFactor);

            // The first sample only seeds prevPoint; a segment is drawn from the second sample on.
            if (i > 0) {
                paint.setColor(priceColor);
                canvas.drawLine(prevPoint.x, prevPoint.y, x, y, paint);
            }
            prevPoint.set(x, y);
            xPositions.put(i, x + graphRect.left);
        }
    }

    /**
     * Same as the daily cursor, but xPositions is keyed by minute of day, so the selected slot is
     * converted back to a time first.
     */
    private void drawMinuteCursor(Canvas canvas, float width, int height) {
        int selectedIndex = cursor.getSelectedIndex();
        if (selectedIndex >= 0) {
            Float xPos = xPositions.get(indexToTime(selectedIndex));
            PointF touchPoint = cursor.getTouchPoint();
            float x = xPos == null ? touchPoint.x : xPos - graphRect.left;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(cursorColor);

            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    /**
     * Places each sample at its minute slot, so missing minutes leave horizontal space. NaN means
     * a series has not drawn a point yet. A sentinel value is skipped, and the next real value
     * joins the last drawn point, bridging the gap.
     */
    private void drawMinuteLines(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double yFactor = computeScale(height);
        float dx = getItemWidth(width);

        prevPoint.set(Float.NaN, Float.NaN);
        prevSecondPoint.set(Float.NaN, Float.NaN);
        for (int i = 0; i < minuteSeries.size(); i++) {
            DataPoint point = minuteSeries.valueAt(i);

            int time = point.time;
            // Example: 10:00 (600) is slot 30, and 14:00 (840) is slot 180.
            float x = timeToIndex(time) * dx;
            if (!MathUtils.isEqual(point.value, Double.MIN_VALUE)) {
                float y = (float) ((maxValue - point.value) * yFactor);

                if (!Float.isNaN(prevPoint.x)) {
                    paint.setColor(priceColor);
                    canvas.drawLine(prevPoint.x, prevPoint.y, x, y, paint);
                }
                prevPoint.set(x, y);
            }

            if (!MathUtils.isEqual(point.secondValue, Double.MIN_VALUE)) {
                float y = (float) ((maxValue - point.secondValue) * yFactor);

                if (!Float.isNaN(prevSecondPoint.x)) {
                    paint.setColor(secondColor);
                    canvas.drawLine(prevSecondPoint.x, prevSecondPoint.y, x, y, paint);
                }
                prevSecondPoint.set(x, y);
            }

            // Recorded for every stored minute, even when only one of the two series has a value
            // there.
            xPositions.put(time, x + graphRect.left);
        }
    }

    /**
     * The first label sits at the left edge, the last is flush right, and middle ones are centred;
     * the two daily labels use only the left and right spots.
     */
    private void drawTimeLabels(Canvas canvas, int width, int height, List<String> items) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);
        float tx = 0;
        // Centres the text vertically in the strip: ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline below the middle.
        float ty = height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;

        int count = items.size();
        for (int i = 0; i < count; i++) {
            String label = items.get(i);
            float tw = paint.measureText(label);
            if (i == 0) {
                tx = 0;
            } else if (i == count - 1) {
                tx = width - tw;
            } else {
                tx = width / 2.0f - tw / 2.0f;
            }

            canvas.drawText(label, tx, ty, paint);
        }
    }

    /**
     * Four horizontal lines, including the top and bottom borders, split the plot into thirds.
     */
    private void drawGrid(Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);

        canvas.drawLine(0, 0, width, 0, paint);
        canvas.drawLine(0, height / 3f, width, height / 3f, paint);
        canvas.drawLine(0, 2f * height / 3f, width, 2f * height / 3f, paint);
        canvas.drawLine(0, height, width, height, paint);
    }

    /**
     * Morning minutes 570 (09:30) to 690 (11:30) become slots 0 to 120. The afternoon continues
     * from 13:00 at 120, so 13:01 is 121 and 15:00 is 240.
     */
    private int timeToIndex(int time) {
        // 09:30
        if (time < 13 * 60) {
            return time - 9 * 60 - 30;
        } else {
            // 13:00
            return time - 13 * 60 + 120;
        }
    }

    /**
     * Inverse of timeToIndex for slots 0 to 240: slot 120 gives 690 (11:30), and slot 121 gives
     * 781 (13:01).
     */
    private static int indexToTime(int index) {
        // 09:30
        if (index <= 120) {
            return index + 9 * 60 + 30;
        } else {
            // 13:00
            return index - 120 + 13 * 60;
        }
    }

    /**
     * Returns pixels per value unit, or 0 for a zero range, which puts every point at y 0 instead
     * of dividing by zero.
     */
    private double computeScale(int height) {
        double factor = (maxValue - minValue);
        double y = 0;
        if (factor != 0) {
            y = height * 1f / (maxValue - minValue);
        }
        return y;
    }

    /**
     * Runs after each minute response, merging both raw lists. Whichever response comes first is
     * drawn alone, and the second fills in its own series. A marker's ratio goes into value or
     * secondValue of its minute's point, and a repeated minute overwrites the earlier ratio.
     */
    private void rebuildMinuteSeries() {
        minuteSeries.clear();

        DataPoint point;
        for (TrendData.EventMarker marker : primaryItems) {
            // 13:00 would share slot 120 with 11:30 in timeToIndex, so its markers are dropped.
            if (marker.time == 13 * 60) {
                continue;
            }

            point = minuteSeries.get(marker.time);
            if (point == null) {
                point = new DataPoint(marker.time);
                minuteSeries.put(marker.time, point);
            }

            point.value = marker.ratio;
        }

        for (TrendData.EventMarker marker : secondaryItems) {
            if (marker.time == 13 * 60) {
                continue;
            }

            point = minuteSeries.get(marker.time);
            if (point == null) {
                point = new DataPoint(marker.time);
                minuteSeries.put(marker.time, point);
            }

            point.secondValue = marker.ratio;
        }

        updateMinuteRange();
    }

    private void updateDailyRange() {
        // Scans every daily value: an empty series becomes -1 to 1, and a flat one is widened,
        // e.g. all 5 gives 4 to 6. The date labels are rebuilt afterwards.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        boolean hasData = false;
        for (int i = 0; i < dailySeries.size(); i++) {
            DataPoint point = dailySeries.valueAt(i);
            maxValue = Math.max(maxValue, point.value);
            minValue = Math.min(minValue, point.value);
            if (!hasData) {
                hasData = true;
            }
        }

        if (!hasData) {
            maxValue = minValue = 0;
        }
        if (MathUtils.isEqual(maxValue, minValue)) {
            maxValue += 1;
            minValue -= 1;
        }
        this.maxValue = maxValue;
        this.minValue = minValue;

        rangeLabels.clear();

        // 日期
        if (dailySeries.size() > 0) {
            rangeLabels.add(AppUtils.formatDateSlash(dailySeries.valueAt(0).time));
            rangeLabels.add(AppUtils.formatDateSlash(dailySeries.valueAt(dailySeries.size() - 1).time));
        } else {
            rangeLabels.add("--");
            rangeLabels.add("--");
        }

        invalidate();
    }

    private void updateMinuteRange() {
        // Like updateDailyRange, but over both series and skipping sentinel values, so the two
        // lines share one scale.
        double maxValue = -Double.MAX_VALUE, minValue = Double.MAX_VALUE;
        boolean hasData = false;
        for (int i = 0; i < minuteSeries.size(); i++) {
            DataPoint point = minuteSeries.valueAt(i);
            if (!MathUtils.isEqual(point.value, Double.MIN_VALUE)) {
                maxValue = Math.max(maxValue, point.value);
                minValue = Math.min(minValue, point.value);
            }
            if (!MathUtils.isEqual(point.secondValue, Double.MIN_VALUE)) {
                maxValue = Math.max(maxValue, point.secondValue);
                minValue = Math.min(minValue, point.secondValue);
            }
            if (!hasData) {
                hasData = true;
            }
        }

        if (!hasData) {
            maxValue = minValue = 0;
        }
        if (MathUtils.isEqual(maxValue, minValue)) {
            maxValue += 1;
            minValue -= 1;
        }
        this.maxValue = maxValue;
        this.minValue = minValue;

        invalidate();
    }

    private void requestDailyData() {
        // Asks for the daily series with the current date as the limit parameter; only the first
        // page is used, and it replaces dailySeries entirely.
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setSortOrder(1);
        params.setLimit((int) DateFormats.getCurrentDate());
        // This request bypasses requestManager, so cancelRequests does not cancel it. The active
        // and type checks below are what drop a late response.
        QuoteRequests.requestType1(getContext(), params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse res) {
                // A late response is dropped after stop or after a switch to minute mode.
                if (!active || type == 1) {
                    return;
                }
                if (res.isFirstPage()) {
                    dailySeries.clear();
                    TrendData data = res.getHeader();
                    if (data != null) {
                        List<TrendData.EventMarker> markers = data.zd;
                        if (markers != null && !markers.isEmpty()) {
                            int size = markers.size();
                            // keep only the latest 30 entries
                            if (size > 30) {
                                markers = markers.subList(size - 30,
                                        size);
                            }
                            DataPoint point;
                            for (TrendData.EventMarker marker : markers) {
                                // A repeated date overwrites the same point.
                                point = dailySeries.get(marker.time);
                                if (point == null) {
                                    point = new DataPoint(marker.time);
                                    dailySeries.put(marker.time, point);
                                }

                                point.value = marker.ratio;
                            }
                        }
                    }

                    updateDailyRange();
                }
            }
        });
    }

    private void requestData() {
        // Called from start and from setType while active.
        if (type == 1) {
            requestMinuteData();
        } else {
            requestDailyData();
        }
    }

    /**
     * Sends request 0 for the trade day resolved from the current date and request 1 limited by
     * that day's day count. Request 1 is skipped when the count is 0. Each handler replaces its
     * own list and rebuilds the merged series. They check only active, since setType calls
     * cancelRequests before requesting again.
     */
    private void requestMinuteData() {
        int yyyyMMdd = MarketApi.getTradeDayOrSelf((int) DateFormats.getCurrentDate(), 0);

        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setSortOrder(0);
        params.setLimit(yyyyMMdd);
        requestManager.requestType1(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse res) {
                if (!active) {
                    return;
                }
                if (res.isFirstPage()) {
                    primaryItems.clear();
                    TrendData data = res.getHeader();
                    if (data != null) {
                        List<TrendData.EventMarker> items = data.zd;
                        if (items != null && !items.isEmpty()) {
                            primaryItems.addAll(items);
                        }
                    }
                    rebuildMinuteSeries();
                }
            }
        });

        int days = AppUtils.yyyyMMddToDayCount(yyyyMMdd);
        if (days == 0) {
            return;
        }

        params = new QueryParams();
        params.setSingleId(1);
        params.setSortOrder(0);
        params.setLimit(days);
        requestManager.requestType1(1, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse res) {
                if (!active) {
                    return;
                }
                if (res.isFirstPage()) {
                    secondaryItems.clear();
                    TrendData data = res.getHeader();
                    if (data != null) {
                        List<TrendData.EventMarker> items = data.zd;
                        if (items != null && !items.isEmpty()) {
                            secondaryItems.addAll(items);
                        }
                    }
                    rebuildMinuteSeries();
                }
            }
        });
    }

    @Override
    public float getItemWidth(float width) {
        return width / (type == 1 ? 240.0f : 29.0f);
    }

    @Override
    public void onSelectionChanged(int action, int x) {
        // Acts only while selecting, so tracker updates during ordinary touches neither move a
        // cursor nor notify the callback.
        if (state == 1) {
            notifyPointSelected();
            invalidate();
        }
    }

    @Override
    public int getDataSize() {
        return type == 1 ? minuteSeries.size() : dailySeries.size();
    }

    @Override
    public Rect getGraphRect() {
        return graphRect;
    }

    @Override
    public int getTotalNum() {
        return type == 1 ? 240 : 29;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (graphRect.isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight();
        canvas.save();
        canvas.translate(graphRect.left, graphRect.bottom);
        if (type == 1) {
            drawTimeLabels(canvas, width - paddingLeft - paddingRight, labelHeight, timeLabels);
        } else {
            drawTimeLabels(canvas, width - paddingLeft - paddingRight, labelHeight, rangeLabels);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        drawGrid(canvas, graphRect.width(), graphRect.height());
        canvas.restore();

        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        if (type == 1) {
            drawMinuteLines(canvas, graphRect.width(), graphRect.height());
        } else {
            drawDailyLine(canvas, graphRect.width(), graphRect.height());
        }
        canvas.restore();

        if (state == 1) {
            canvas.save();
            canvas.translate(graphRect.left, graphRect.top);
            if (type == 1) {
                drawMinuteCursor(canvas, graphRect.width(), graphRect.height());
            } else {
                drawDailyCursor(canvas, graphRect.width(), graphRect.height());
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        pressed = true;
        setParentInterceptDisabled(true);
        setState(1);
        notifyPointSelected();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes leave graphRect unchanged; otherwise the labelHeight pixels above the bottom
        // padding are kept for labels.
        if (w <= 0 || h <= 0) {
            return;
        }

        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(), paddingRight = getPaddingRight(), paddingBottom = getPaddingBottom();
        graphRect.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom - labelHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (state == 1) {
                    setState(2);
                }
                final int index = event.getActionIndex();
                activePointerId = event.getPointerId(index);
                cursor.onTouch(event.getX(index), event.getY(index));
                pressed = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                // If the tracked pointer is not in this event, the move is ignored.
                if (pointerIndex == -1) {
                    Log.d(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }

                cursor.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                activePointerId = event.getPointerId(index);
                cursor.onTouch(event.getX(index), event.getY(index));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex);

                if (activePointerId == pointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    cursor.onTouch(event.getX(newPointerIndex), event.getY(newPointerIndex));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                cursor.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
            }
            // fall through
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                activePointerId = -1;
                if (state == 1) {
                    // The cursor stays visible for 5 s after release unless a new touch-down ends
                    // it sooner.
                    postDelayed(resetStateTask, 5000);
                }
                break;
            }
        }

        // Until a long press, View handles the event, which keeps long-click detection working.
        return pressed || super.onTouchEvent(event);
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    public void setState(int state) {
        // Only a real change removes the pending reset, notifies the callback (true for 1, false
        // for 2) and redraws.
        if (this.state != state) {
            removeCallbacks(resetStateTask);
            this.state = state;
            if (state == 2) {
                if (callback != null) {
                    callback.onInteractionChanged(false);
                }
            } else if (state == 1) {
                if (callback != null) {
                    callback.onInteractionChanged(true);
                }
            }
            invalidate();
        }
    }

    public void setType(int type) {
        // A new mode clears both series; when active, it cancels the managed requests and fetches
        // data for the new mode.
        if (this.type != type) {
            this.type = type;
            minuteSeries.clear();
            dailySeries.clear();
            invalidate();

            if (active) {
                cancelRequests();
                requestData();
            }
        }
    }

    public void start() {
        // active must be set before requesting, because the handlers drop responses while it is
        // false.
        active = true;
        requestData();
    }

    public void stop() {
        // Clearing active first makes any response still arriving be ignored; setState(2) ends a
        // selection and tells the callback.
        active = false;
        cancelRequests();
        setState(2);
    }
}
