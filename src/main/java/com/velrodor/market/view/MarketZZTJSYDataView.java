/*
 * Draws a line chart in two modes and lets the user inspect single points with a long-press
 * cursor. Minute mode plots two lines, from DataPoint.price and DataPoint.avgPrice, over a
 * 240-slot trading day. Day mode plots up to 30 daily prices. start requests data for the current
 * type. Each response rebuilds minuteData or dayData, recomputes maxPrice and minPrice, and
 * invalidates the view. onDraw then draws the labels, the grid, the lines and, in cursor state,
 * the cursor. Touches go to CrosshairTracker, and selection changes reach DataViewCallback only
 * while the cursor is shown.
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
import app.res.DimenRes;
import app.res.ResourceIds;
import app.stock.model.TrendData;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import app.compat.ResourceUtils;
import app.util.DateFormats;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时/日线走势的数据界面
 */
public class MarketZZTJSYDataView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback, CrosshairTracker.OnSelectionChangeListener {
    /** 当前跟踪的触点ID **/
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /** 状态：正常显示 **/
    private static final int STATE_NORMAL = 2;
    /** 状态：显示游标数据 **/
    private static final int STATE_CURSOR = 1;

    /**
     * TYPE_MINUTE selects the intraday chart keyed by minute of day. TYPE_DAY selects the chart
     * keyed by date.
     */
    public static final int TYPE_MINUTE = 1;
    public static final int TYPE_DAY = 2;

    /**
     * timeLabels are fixed in the constructor. dateLabels are rebuilt by updateDayRange from the
     * first and last dates.
     */
    private List<String> timeLabels = new ArrayList<>();
    private List<String> dateLabels = new ArrayList<>();

    private Paint paint;

    /**
     * Set in onSizeChanged to the padded area minus the bottom label strip. It stays empty until
     * the view has a non-zero size, and onDraw draws nothing while it is empty.
     */
    public final Rect graphRect = new Rect();

    /**
     * End of the previous segment while a line is drawn. Each draw pass resets these before its
     * loop.
     */
    private PointF lastPricePoint = new PointF();
    private PointF lastAvgPoint = new PointF();

    /**
     * Absolute x (graphRect.left plus offset) of each drawn point. The line pass of onDraw fills
     * it and the cursor pass that follows reads it. Keys are time codes in minute mode and list
     * positions in day mode.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();

    /**
     * Vertical range of the current mode. updateMinuteRange and updateDayRange widen an equal max
     * and min by 1.0 each way, so after either runs the range is not zero.
     */
    private double maxPrice;
    private double minPrice;

    /**
     * Carries the two minute-mode requests under ids 0 and 1, the same ids cancelRequests cancels.
     */
    private QuoteRequestManager refreshTimer;

    private int priceLineColor;
    private int avgLineColor;
    private int gridColor;
    private int labelColor;
    private int crosshairColor;

    private int bottomHeight;
    private int textSize;

    /**
     * Starts at -1 so the first setType call always differs from it and clears and loads.
     */
    private int state = STATE_NORMAL;
    public int type = -1;

    /**
     * Raw minute items. primaryItems feed DataPoint.price and secondaryItems feed
     * DataPoint.avgPrice.
     */
    private List<TrendData.TripleChartPoint> primaryItems = new ArrayList<>();
    private List<TrendData.TripleChartPoint> secondaryItems = new ArrayList<>();

    private CrosshairTracker crosshair;

    /**
     * SparseArray keeps keys in ascending order, so valueAt walks minuteData by time of day and
     * dayData by date.
     */
    private SparseArray<DataPoint> minuteData = new SparseArray<>();
    private SparseArray<DataPoint> dayData = new SparseArray<>();

    /**
     * True between start and stop. Response callbacks and resetStateTask check it so nothing
     * changes after stop.
     */
    private boolean attached = false;
    private final Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                setState(STATE_NORMAL);
            }
        }
    };

    /**
     * Set by onLongClick and cleared on down, up and cancel. While it is true, onTouchEvent
     * consumes the gesture.
     */
    private boolean longPressed = false;

    public MarketZZTJSYDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZZTJSYDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The middle label marks the midday break, where 11:30 and 13:00 share x slot 120.
        timeLabels.add("09:30");
        timeLabels.add("11:30/13:00");
        timeLabels.add("15:00");

        setOnLongClickListener(this);

        Resources res = getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bottomHeight = res.getDimensionPixelSize(DimenRes.labelAreaHeight);
        textSize = res.getDimensionPixelSize(DimenRes.labelTextSize);

        // ARGB colour constants: alpha ff followed by red, green and blue.
        priceLineColor = 0xffffad00;
        gridColor = 0xffe7e7e7;
        labelColor = ResourceUtils.getColor(context, ResourceIds.labelTextColor);
        crosshairColor = 0xff666666;

        avgLineColor = 0xff3d7eff;

        crosshair = new CrosshairTracker(this);
        crosshair.setSelectionListener(this);

        refreshTimer = new QuoteRequestManager(getContext(), 60000);
    }

    private void cancelRequests() {
        refreshTimer.cancelRequest(0);
        refreshTimer.cancelRequest(1);
    }

    /**
     * Minute mode turns the cursor index into a time code. get returns null when that minute has
     * no data, and the callback then shows "--". Day mode reads by position, so the cursor index
     * serves as the position in dayData.
     */
    private void notifyCursorData() {
        int cursorIndex = crosshair.getSelectedIndex();
        if (cursorIndex >= 0 && callback != null) {
            if (type == TYPE_MINUTE) {
                callback.showCursorData(minuteData.get(toTimeCode(cursorIndex)));
            } else {
                DataPoint point = dayData.valueAt(cursorIndex);
                callback.showCursorData(point);
            }
        }
    }

    /**
     * Keeps a scrolling parent from taking over move events while the cursor is being dragged.
     */
    private void requestParentDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Uses the stored x of the selected day, or the touch x when no point was stored at that
     * index. xPositions holds absolute x, and the canvas is already translated to graphRect, so
     * graphRect.left is subtracted.
     */
    private void drawDayCursor(Canvas canvas, float width, int height) {
        int cursorIndex = crosshair.getSelectedIndex();
        if (cursorIndex >= 0) {
            Float xValue = xPositions.get(cursorIndex);
            PointF touchPoint = crosshair.getTouchPoint();
            float x = xValue == null ? touchPoint.x : xValue - graphRect.left;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(crosshairColor);
            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    /**
     * Points are spaced by list position, not by calendar gap. y = (maxPrice - price) *
     * pixelPerUnit puts the maximum at the top. For example, with height 300, max 12 and min 10
     * the scale is 150 px per unit, so price 11 lands at y 150.
     */
    private void drawDayLine(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double pixelPerUnit = getPixelsPerUnit(height);
        float xUnit = getItemWidth(width);

        // Only seeds the start point. The i > 0 check keeps the first point from drawing a
        // segment.
        lastPricePoint.set(0, 0);
        for (int i = 0; i < dayData.size(); i++) {
            DataPoint point = dayData.valueAt(i);
            float x = xUnit * i;
            float y = (float)((maxPrice - point.price) * pixelPerUnit);
            if (i > 0) {
                paint.setColor(priceLineColor);
                canvas.drawLine(lastPricePoint.x, lastPricePoint.y, x, y, paint);
            }

            lastPricePoint.set(x, y);
            xPositions.put(i, graphRect.left + x);
        }
    }

    /**
     * Same as drawDayCursor, except the stored x is looked up by the time code of the selected
     * index.
     */
    private void drawMinuteCursor(Canvas canvas, float width, int height) {
        int cursorIndex = crosshair.getSelectedIndex();
        if (cursorIndex >= 0) {
            Float xValue = xPositions.get(toTimeCode(cursorIndex));
            PointF touchPoint = crosshair.getTouchPoint();
            float x = xValue == null ? touchPoint.x : xValue - graphRect.left;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(crosshairColor);
            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    /**
     * x comes from the time code through toIndex, so minutes with no data leave horizontal space
     * instead of closing up.
     */
    private void drawMinuteLines(Canvas canvas, float width, int height) {
        xPositions.clear();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double pixelPerUnit = getPixelsPerUnit(height);
        float xUnit = getItemWidth(width);

        // NaN means no previous point, so the first defined value starts each line without drawing
        // a segment.
        lastPricePoint.set(Float.NaN, Float.NaN);
        lastAvgPoint.set(Float.NaN, Float.NaN);
        for (int i = 0; i < minuteData.size(); i++) {
            DataPoint point = minuteData.valueAt(i);
            int timeCode = point.timeCode;
            float x = xUnit * toIndex(timeCode);
            // An UNDEFINED price leaves lastPricePoint as it was, so the next defined price joins
            // the last defined one across the gap. The avgPrice branch below works the same way.
            if (!MathUtils.isEqual(point.price, DataPoint.UNDEFINED)) {
                float y = (float) ((maxPrice - point.price) * pixelPerUnit);
                if (!Float.isNaN(lastPricePoint.x)) {
                    paint.setColor(priceLineColor);
                    canvas.drawLine(lastPricePoint.x, lastPricePoint.y, x, y, paint);
                }
                lastPricePoint.set(x, y);
            }

            if (!MathUtils.isEqual(point.avgPrice, DataPoint.UNDEFINED)) {
                float y = (float) ((maxPrice - point.avgPrice) * pixelPerUnit);
                if (!Float.isNaN(lastAvgPoint.x)) {
                    paint.setColor(avgLineColor);
                    canvas.drawLine(lastAvgPoint.x, lastAvgPoint.y, x, y, paint);
                }
                lastAvgPoint.set(x, y);
            }


            // Stored for every point in minuteData, even when both of its values are UNDEFINED, so
            // the cursor can still snap to it.
            xPositions.put(timeCode, graphRect.left + x);
        }
    }

    /**
     * The first label is left-aligned, the last right-aligned and any others centred. With the two
     * dateLabels only the ends are used.
     */
    private void drawXLabels(Canvas canvas, int width, int height, List<String> labels) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(labelColor);

        // Baseline that centres the text vertically within a strip of the given height.
        float top = height / 2.f - (paint.descent() + paint.ascent()) / 2;

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            String label = labels.get(i);
            float x;
            float texWidth = paint.measureText(label);
            if (i == 0) {
                x = 0;
            } else {
                if (i == size - 1) {
                    x = width - texWidth;
                } else {
                    x = width / 2.f - texWidth / 2;
                }
            }
            canvas.drawText(label, x, top, paint);
        }
    }

    private void drawGrid(Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);

        // 1/3, 2/3位置各一个横向的网格线
        canvas.drawLine(0, 0, width, 0, paint);
        canvas.drawLine(0, height / 3.f, width, height / 3.f, paint);
        canvas.drawLine(0, height * 2 / 3.f, width, height * 2 / 3.f, paint);
        canvas.drawLine(0, height, width, height, paint);
    }

    /**
     * Maps minutes since midnight to a slot from 0 to 240. For example, 09:45 (585) gives 15,
     * 13:01 (781) gives 121 and 15:00 (900) gives 240. Both 11:30 (690) and 13:00 (780) give 120.
     */
    private int toIndex(int timeCode) {
        // 240分钟区间
        if (timeCode < 13 * 60) {
            return timeCode - (9 * 60 + 30);
        }
        return timeCode - (13 * 60) + 120;
    }

    /**
     * Inverse of toIndex. Index 120 returns 11:30, so 13:00 has no index of its own, and 121
     * returns 781, which is 13:01.
     */
    private static int toTimeCode(int index) {
        if (index <= 120) {
            return index + (9 * 60 + 30);
        }
        return index - 120 + (13 * 60);
    }

    /**
     * Returns 0 for a zero range instead of dividing by it, which flattens every line onto y 0.
     */
    private double getPixelsPerUnit(int height) {
        double priceRange = maxPrice - minPrice;
        return priceRange == 0 ? 0 : 1.f * height / priceRange;
    }

    /**
     * Merges both item lists by timeAsShort into one DataPoint per minute. Either response
     * triggers a full rebuild, so the chart shows whatever lists have arrived so far.
     */
    private void rebuildMinuteData() {
        minuteData.clear();

        for (int i = 0; i < primaryItems.size(); i++) {
            TrendData.TripleChartPoint item = primaryItems.get(i);
            // 13:00 is dropped because toIndex puts it in slot 120 with 11:30, which would plot
            // two points at one x.
            if (item.timeAsShort == 13 * 60) {
                continue;
            }

            // A repeated time reuses its DataPoint, so the later item's value wins.
            DataPoint point = minuteData.get(item.timeAsShort);
            if (point == null) {
                point = new DataPoint(item.timeAsShort);
                minuteData.put(item.timeAsShort, point);
            }
            point.price = item.ztProfit;
        }

        for (int i = 0; i < secondaryItems.size(); i++) {
            TrendData.TripleChartPoint item = secondaryItems.get(i);
            if (item.timeAsShort == 13 * 60) {
                continue;
            }

            DataPoint point = minuteData.get(item.timeAsShort);
            if (point == null) {
                point = new DataPoint(item.timeAsShort);
                minuteData.put(item.timeAsShort, point);
            }
            point.avgPrice = item.ztProfit;
        }

        updateMinuteRange();
    }

    /**
     * With no data the range becomes -1..1 and both date labels show "--". A flat series is
     * widened, for example constant 5 becomes 4..6, which draws the line across the middle.
     */
    private void updateDayRange() {
        double maxPrice = -Double.MAX_VALUE;
        double minPrice = Double.MAX_VALUE;

        boolean found = false;
        for (int i = 0; i < dayData.size(); i++) {
            DataPoint point = dayData.valueAt(i);

            maxPrice = Math.max(maxPrice, point.price);
            minPrice = Math.min(minPrice, point.price);

            if (!found) {
                found = true;
            }
        }

        if (!found) {
            maxPrice = minPrice = 0;
        }

        if (MathUtils.isEqual(maxPrice, minPrice)) {
            maxPrice += 1.0;
            minPrice -= 1.0;
        }

        this.maxPrice = maxPrice;
        this.minPrice = minPrice;

        dateLabels.clear();
        if (dayData.size() > 0) {
            dateLabels.add(AppUtils.formatDateSlash(dayData.valueAt(0).timeCode));
            dateLabels.add(AppUtils.formatDateSlash(dayData.valueAt(dayData.size() - 1).timeCode));
        } else {
            dateLabels.add("--");
            dateLabels.add("--");
        }

        invalidate();
    }

    /**
     * Takes both price and avgPrice into the range so both lines fit in the graph height.
     */
    private void updateMinuteRange() {
        double maxPrice = -Double.MAX_VALUE;
        double minPrice = Double.MAX_VALUE;

        boolean found = false;
        for (int i = 0; i < minuteData.size(); i++) {
            DataPoint point = minuteData.valueAt(i);

            if (!MathUtils.isEqual(point.price, DataPoint.UNDEFINED)) {
                maxPrice = Math.max(maxPrice, point.price);
                minPrice = Math.min(minPrice, point.price);
            }

            if (!MathUtils.isEqual(point.avgPrice, DataPoint.UNDEFINED)) {
                maxPrice = Math.max(maxPrice, point.avgPrice);
                minPrice = Math.min(minPrice, point.avgPrice);
            }

            if (!found) {
                found = true;
            }
        }

        if (!found) {
            maxPrice = minPrice = 0;
        }

        if (MathUtils.isEqual(maxPrice, minPrice)) {
            maxPrice += 1.0;
            minPrice -= 1.0;
        }

        this.maxPrice = maxPrice;
        this.minPrice = minPrice;

        invalidate();
    }

    /**
     * Only the first page of the response is used. Each such page replaces dayData completely
     * before the range is recomputed.
     */
    private void requestDayData() {
        QueryParams params = new QueryParams();
        params.setSingleId(4);
        params.setSortOrder(1);
        params.setLimit((int) DateFormats.currentDate());
        // Not sent through refreshTimer, so cancelRequests does not reach it. The attached and
        // type checks drop late responses.
        QuoteRequests.requestType1(getContext(), params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!attached || type == TYPE_MINUTE) {
                    return;
                }

                if (response.isFirstPage()) {
                    dayData.clear();

                    TrendData data = response.getHeader();
                    if (data != null) {
                        List<TrendData.TripleChartPoint> points = data.ztProfit;
                        if (points != null && !points.isEmpty()) {
                            int size = points.size();
                            // 只取最后30条
                            if (size > 30) {
                                points = points.subList(size - 30, size);
                            }
                            // Items are keyed by timeAsInt, so a repeated date overwrites the
                            // earlier value.
                            for (TrendData.TripleChartPoint point : points) {
                                DataPoint dataPoint = dayData.get(point.timeAsInt);
                                if (dataPoint == null) {
                                    dataPoint = new DataPoint(point.timeAsInt);
                                    dayData.put(point.timeAsInt, dataPoint);
                                }
                                dataPoint.price = point.ztProfit;
                            }
                        }
                    }

                    updateDayRange();
                }
            }
        });
    }

    private void requestData() {
        if (type == TYPE_MINUTE) {
            requestMinuteData();
        } else {
            requestDayData();
        }
    }

    /**
     * The first request fills primaryItems with the trade day from getTradeDayOrSelf. The second,
     * limited by the count derived from that date, fills secondaryItems.
     */
    private void requestMinuteData() {
        int yyyyMMdd = MarketApi.getTradeDayOrSelf((int) DateFormats.currentDate(), 0);
        QueryParams params = new QueryParams();
        params.setSingleId(4);
        params.setSortOrder(0);
        params.setLimit(yyyyMMdd);
        refreshTimer.requestType1(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!attached) {
                    return;
                }

                if (response.isFirstPage()) {
                    primaryItems.clear();

                    TrendData data = response.getHeader();
                    if (data != null) {
                        List<TrendData.TripleChartPoint> items = data.ztProfit;
                        if (items != null && !items.isEmpty()) {
                            primaryItems.addAll(items);
                        }
                    }

                    rebuildMinuteData();
                }
            }
        });

        int previousDays = AppUtils.yyyyMMddToDayCount(yyyyMMdd);
        // When the count is 0 the second request is skipped, so avgPrice stays UNDEFINED and only
        // the price line is drawn.
        if (previousDays == 0) {
            return;
        }

        params = new QueryParams();
        params.setSingleId(4);
        params.setSortOrder(0);
        params.setLimit(previousDays);
        refreshTimer.requestType1(1, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!attached) {
                    return;
                }

                if (response.isFirstPage()) {
                    secondaryItems.clear();

                    TrendData data = response.getHeader();
                    if (data != null) {
                        List<TrendData.TripleChartPoint> items = data.ztProfit;
                        if (items != null && !items.isEmpty()) {
                            secondaryItems.addAll(items);
                        }
                    }

                    rebuildMinuteData();
                }
            }
        });
    }

    /**
     * Minute slots run from 0 to 240, so 15:00 lands exactly at the right edge. Day mode divides
     * by 29, the gaps between 30 points. For example, a width of 290 gives 10 px per day, and the
     * 30th point sits at 290.
     */
    @Override
    public float getItemWidth(float width) {
        return width / (type == TYPE_MINUTE ? 240 : 29);
    }

    /**
     * Uses the same divisor as getItemWidth, so slot count and spacing agree.
     */
    @Override
    public int getTotalNum() {
        return type == TYPE_MINUTE ? 240 : 29;
    }

    @Override
    public int getDataSize() {
        return type == TYPE_MINUTE ? minuteData.size() : dayData.size();
    }

    @Override
    public void onSelectionChanged(int cursorIndex, int pointerIndex) {
        // Selection moves are ignored unless the cursor is showing.
        if (state == STATE_CURSOR) {
            notifyCursorData();
            invalidate();
        }
    }

    @Override
    public Rect getGraphRect() {
        return graphRect;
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

        // Left plus right padding is subtracted, so the label width equals graphRect.width().
        int horPadding = getPaddingLeft();
        int vertPadding = getPaddingRight();

        canvas.save();
        // The labels go in the bottomHeight strip just below graphRect.
        canvas.translate(graphRect.left, graphRect.bottom);
        if (type == TYPE_MINUTE) {
            drawXLabels(canvas, width - horPadding - vertPadding, bottomHeight, timeLabels);
        } else {
            drawXLabels(canvas, width - horPadding - vertPadding, bottomHeight, dateLabels);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        drawGrid(canvas, graphRect.width(), graphRect.height());
        canvas.restore();

        // 走势图、均价线
        canvas.save();
        canvas.translate(graphRect.left, graphRect.top);
        // The lines must be drawn before the cursor because this pass refills xPositions, which
        // the cursor pass reads.
        if (type == TYPE_MINUTE) {
            drawMinuteLines(canvas, graphRect.width(), graphRect.height());
        } else {
            drawDayLine(canvas, graphRect.width(), graphRect.height());
        }
        canvas.restore();

        if (state == STATE_CURSOR) {
            // 游标线
            canvas.save();
            canvas.translate(graphRect.left, graphRect.top);
            if (type == TYPE_MINUTE) {
                drawMinuteCursor(canvas, graphRect.width(), graphRect.height());
            } else {
                drawDayCursor(canvas, graphRect.width(), graphRect.height());
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Reached through the default long-click detection in super.onTouchEvent. Enters cursor
        // state and pushes the current selection at once.
        longPressed = true;
        requestParentDisallow(true);
        setState(STATE_CURSOR);
        notifyCursorData();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            int horPadding = getPaddingLeft();
            int topPadding = getPaddingTop();
            int vertPadding = getPaddingRight();
            int bottomPadding = getPaddingBottom();

            // The bottom edge sits bottomHeight above the padding, leaving room for the x labels.
            graphRect.set(horPadding, topPadding, w - vertPadding, h - bottomPadding - bottomHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch hides a cursor that is showing, so only a fresh long-press shows it
                // again.
                if (state == STATE_CURSOR) {
                    setState(STATE_NORMAL);
                }
                // Every tracked position is passed to crosshair. Selection changes come back
                // through onSelectionChanged.
                activePointerId = event.getPointerId(actionIndex);
                crosshair.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int i = event.findPointerIndex(activePointerId);
                // findPointerIndex returns -1 when the tracked pointer is missing from this event.
                if (i == -1) {
                    Log.d("MarketZZTJSYDataView", "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                crosshair.onTouch(event.getX(i), event.getY(i));
                break;
            case MotionEvent.ACTION_UP:
                i = event.findPointerIndex(activePointerId);
                if (i == -1) {
                    Log.d("MarketZZTJSYDataView", "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }

                crosshair.onTouch(event.getX(i), event.getY(i));
                // 继续执行与取消相同的复位
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // After release the cursor stays for 5000 ms, then resetStateTask returns to
                // normal state unless the view was stopped.
                if (state == STATE_CURSOR) {
                    postDelayed(resetStateTask, 5000);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger becomes the one that drives the cursor.
                activePointerId = event.getPointerId(actionIndex);
                crosshair.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (activePointerId == event.getPointerId(actionIndex)) {
                    // this was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    crosshair.onTouch(event.getX(newPointerIndex), event.getY(newPointerIndex));
                }
                break;
        }

        // Once long-pressed, the view keeps consuming the gesture. Before that the default
        // handling runs, which is what detects the long click.
        return longPressed || super.onTouchEvent(event);
    }

    public DataViewCallback callback;

    public void setCallback(DataViewCallback callback) {
        this.callback = callback;
    }

    public void setState(int state) {
        if (this.state != state) {
            // Removes any pending reset so that a delayed task cannot override the state just set.
            removeCallbacks(resetStateTask);

            this.state = state;

            // 根据当前状态显示不同的页面
            if (state == STATE_NORMAL) {
                if (callback != null) {
                    callback.setLoadingVisible(false);
                }
            } else if (state == STATE_CURSOR) {
                if (callback != null) {
                    // Cursor state makes the callback show its panel through
                    // setLoadingVisible(true). Normal state hides it.
                    callback.setLoadingVisible(true);
                }
            }

            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Both caches are cleared so data from the old mode is never drawn. When not attached,
            // loading waits for start.
            minuteData.clear();
            dayData.clear();

            invalidate();

            if (attached) {
                cancelRequests();
                requestData();
            }
        }
    }

    public void start() {
        // Must run for any data to load. setType alone does not request while detached.
        attached = true;
        requestData();
    }

    public void stop() {
        // Clearing attached makes any later response a no-op. Returning to normal state hides the
        // cursor panel.
        attached = false;
        cancelRequests();
        setState(STATE_NORMAL);
    }

    /**
     * timeCode is minutes since midnight in minute mode and a date int for formatDateSlash in day
     * mode.
     */
    public static class DataPoint {
        /**
         * Sentinel for "no value", compared through MathUtils.isEqual. Fields keep it until an
         * item list supplies a value.
         */
        public static final double UNDEFINED = Double.MIN_VALUE;

        public int timeCode;
        public double price = UNDEFINED; // 价格
        public double avgPrice = UNDEFINED; // 均价

        public DataPoint(int timeCode) {
            this.timeCode = timeCode;
        }
    }

    public interface DataViewCallback {
        /**
         * point may be null when the selected minute has no data.
         */
        void showCursorData(DataPoint point);

        void setLoadingVisible(boolean visible);
    }
}
