/*
 * Draws one of two count charts and lets the user inspect single points with a long-press
 * crosshair. When type is 1 it shows a minute chart of up to four series; any other type shows a
 * day chart of up to 30 days with two series. start() sends the quote requests, and each reply
 * first fills the minuteData or fiveDayData map. It then recomputes minValue/maxValue and
 * invalidates, so onDraw scales every point against that shared range. CrosshairTracker turns
 * touches into a selected index. onSelectionChanged and onLongClick pass the matching ZdtEntry to
 * the Callback, and stop() drops late replies by clearing running.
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
import app.res.DimenRes;
import app.res.ResourceIds;
import app.stock.model.TrendData;
import app.stock.model.TrendData.DualChartPoint;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌停数据视图
 */
public class MarketZDTDataView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback,
        CrosshairTracker.OnSelectionChangeListener {

    private Paint paint;

    private int labelHeight;
    private int labelTextSize;
    /**
     * timeLabels are the fixed axis labels for the minute chart. dateLabels are rebuilt by
     * updateFiveDayRange with the first and last dates of the day chart.
     */
    private List<String> timeLabels = new ArrayList<>();
    private List<String> dateLabels = new ArrayList<>();

    private int lineColor1;
    private int lineColor2;
    private int lineColor3;
    private int lineColor4;
    private int gridColor;
    private int labelColor;
    private int cursorColor;
    /**
     * These hold the last drawn point of each series while a line pass runs, so each new point is
     * joined to the previous one.
     */
    private PointF prevPoint1 = new PointF();
    private PointF prevPoint2 = new PointF();
    private PointF prevPoint3 = new PointF();
    private PointF prevPoint4 = new PointF();

    // 1 = crosshair shown, 2 = normal
    private int state = 2;
    // 1 = minute chart, otherwise day chart
    public int type = -1;
    /**
     * These hold the raw points from the two minute requests. They are kept apart so that
     * whichever reply arrives second can be merged with the first in rebuildMinuteData.
     */
    private List<DualChartPoint> minuteEntries = new ArrayList<>();
    private List<DualChartPoint> minuteEntries2 = new ArrayList<>();
    /**
     * The minute map is keyed by minute of day and the day map by timeAsInt. Both are
     * SparseArrays, so valueAt walks them in ascending key order, which is the drawing order.
     */
    private SparseArray<ZdtEntry> minuteData = new SparseArray<>();
    private SparseArray<ZdtEntry> fiveDayData = new SparseArray<>();
    /**
     * Set by start() and cleared by stop(). Every reply callback checks it, so replies that arrive
     * after stop() are ignored.
     */
    private boolean running = false;
    /**
     * Posted 5 s after a finger leaves while the crosshair is shown, to go back to the normal
     * state. setState removes it on any state change, so a new long press cancels a pending reset.
     */
    private final Runnable autoResumeTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                setState(2);
            }
        }
    };

    /**
     * When true, each request adds setExtraFields(new int[]{1}). It only takes effect on the next
     * requestData call.
     */
    public boolean filterSt;

    private CrosshairTracker cursorHelper;

    private QuoteRequestManager dataLoader;

    /**
     * Set by onLongClick so that onTouchEvent keeps consuming the gesture. It is cleared on down,
     * up and cancel.
     */
    private boolean touching = false;
    /**
     * The pointer whose coordinates drive the crosshair. ACTION_POINTER_DOWN switches to the new
     * pointer and ACTION_POINTER_UP hands over to the remaining one.
     */
    private int pointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * The plot area in view coordinates: the padding inset, minus labelHeight at the bottom for
     * the label strip. It stays empty until onSizeChanged sees a nonzero size, and onDraw draws
     * nothing until then.
     */
    public final Rect graphRect = new Rect();

    /**
     * The value range shared by both charts. y is measured down from maxValue, so a value equal to
     * maxValue sits at the top edge.
     */
    private int minValue;
    private int maxValue;

    public Callback callback;

    /**
     * Filled by the line pass of each draw with the absolute x of each plotted point. The minute
     * chart keys it by minute of day and the day chart by position, which is how the cursor draw
     * looks it up.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();

    public MarketZDTDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZDTDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The three labels are drawn left, centre and right by drawLabels, so the middle one sits
        // where both sessions meet at index 120.
        timeLabels.add("09:30");
        timeLabels.add("11:30/13:00");
        timeLabels.add("15:00");
        setOnLongClickListener(this);

        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelHeight = res.getDimensionPixelSize(DimenRes.labelHeight);
        labelTextSize = res.getDimensionPixelSize(DimenRes.labelTextSize);
        lineColor1 = ResourceUtils.getColor(context, ResourceIds.lineColor);
        gridColor = 0xFFE7E7E7;
        labelColor = ResourceUtils.getColor(context, ResourceIds.labelTextColor);
        cursorColor = 0xFF666666;
        lineColor2 = 0xFF00AA73;
        // The third and fourth minute series reuse the first two colours at half alpha.
        lineColor3 = AppUtils.withAlpha(lineColor1, 128);
        lineColor4 = AppUtils.withAlpha(lineColor2, 128);

        cursorHelper = new CrosshairTracker(this);
        cursorHelper.setSelectionListener(this);

        dataLoader = new QuoteRequestManager(getContext(), 60000);
    }

    /**
     * Only the two dataLoader request ids 0 and 1 are cancelled. The day request goes through
     * QuoteRequests instead, so its callback relies on the running and type checks.
     */
    private void cancelRequests() {
        dataLoader.cancelRequest(0);
        dataLoader.cancelRequest(1);
    }

    /**
     * In minute mode the selected index is a chart position and is mapped back to a minute key, so
     * it can be null when that minute has no entry. In day mode it is used directly as a position
     * in fiveDayData.
     */
    private void notifySelected() {
        int selectedIndex = cursorHelper.getSelectedIndex();
        if (selectedIndex >= 0) {
            if (callback != null) {
                if (type == 1) {
                    callback.onEntrySelected(minuteData.get(indexToMinute(selectedIndex)));
                } else {
                    callback.onEntrySelected(fiveDayData.valueAt(selectedIndex));
                }
            }
        }
    }

    private void requestParentNoIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void drawFiveDayCursor(Canvas canvas, float contentWidth, int contentHeight) {
        int selectedIndex = cursorHelper.getSelectedIndex();
        if (selectedIndex >= 0) {
            Float x = xPositions.get(selectedIndex);
            PointF touchPoint = cursorHelper.getTouchPoint();
            // Uses the plotted x of the selected day when there is one, otherwise the raw touch x.
            // Subtracting graphRect.left undoes the absolute x stored in xPositions, because the
            // canvas is already translated.
            float cx = x == null ? touchPoint.x : x - graphRect.left;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(cursorColor);
            canvas.drawLine(cx, 0, cx, contentHeight, paint);
        }
    }

    /**
     * Days are spaced evenly by position, not by date. With up to 30 days and a width divided by
     * 29, day 0 lands at x 0 and day 29 at the right edge.
     */
    private void drawFiveDayLines(Canvas canvas, float contentWidth, int contentHeight) {
        xPositions.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double scale = computeScale(contentHeight);
        float itemWidth = getItemWidth(contentWidth);

        // The seed values are never drawn, because segments start only at i > 0.
        prevPoint1.set(0, 0);
        prevPoint2.set(0, 0);
        for (int i = 0; i < fiveDayData.size(); i++) {
            ZdtEntry entry = fiveDayData.valueAt(i);

            float px = i * itemWidth;

            // Example with maxValue 50, minValue 10 and height 200: scale is 5, so a value of 30
            // gives y = (50 - 30) * 5 = 100, the middle of the plot.
            float py = (float) ((maxValue - entry.value1) * scale);
            if (i > 0) {
                paint.setColor(lineColor1);
                canvas.drawLine(prevPoint1.x, prevPoint1.y, px, py, paint);
            }
            prevPoint1.set(px, py);

            py = (float) ((maxValue - entry.value2) * scale);
            if (i > 0) {
                paint.setColor(lineColor2);
                canvas.drawLine(prevPoint2.x, prevPoint2.y, px, py, paint);
            }
            prevPoint2.set(px, py);

            // Stored by position i, the same key that drawFiveDayCursor uses.
            xPositions.put(i, graphRect.left + px);
        }
    }

    private void drawMinuteCursor(Canvas canvas, float contentWidth, int contentHeight) {
        int selectedIndex = cursorHelper.getSelectedIndex();
        if (selectedIndex >= 0) {
            // The selected index is converted to a minute code because drawMinuteLines keys
            // xPositions by entry.code.
            Float x = xPositions.get(indexToMinute(selectedIndex));
            PointF touchPoint = cursorHelper.getTouchPoint();
            float cx = x == null ? touchPoint.x : x - graphRect.left;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(cursorColor);
            canvas.drawLine(cx, 0, cx, contentHeight, paint);
        }
    }

    /**
     * x follows the time of day rather than the entry count, so gaps in the data keep their true
     * width.
     */
    private void drawMinuteLines(Canvas canvas, float contentWidth, int contentHeight) {
        xPositions.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        double scale = computeScale(contentHeight);
        float itemWidth = getItemWidth(contentWidth);

        // NaN marks that a series has no previous point, so its first valid value starts a line
        // without drawing a segment.
        prevPoint1.set(Float.NaN, Float.NaN);
        prevPoint2.set(Float.NaN, Float.NaN);
        prevPoint3.set(Float.NaN, Float.NaN);
        prevPoint4.set(Float.NaN, Float.NaN);
        for (int i = 0; i < minuteData.size(); i++) {
            ZdtEntry entry = minuteData.valueAt(i);

            // Example: code 600 (10:00) gives index 30, and 900 (15:00) gives 240, which is the
            // right edge because the width is divided by 240.
            float px = minuteToIndex(entry.code) * itemWidth;

            // A negative value, such as the -1 default of a field no reply filled, is skipped. The
            // previous point is kept, so the line bridges the gap to the next valid value.
            if (entry.value1 >= 0) {
                float py = (float) ((maxValue - entry.value1) * scale);
                if (!Float.isNaN(prevPoint1.x)) {
                    paint.setColor(lineColor1);
                    canvas.drawLine(prevPoint1.x, prevPoint1.y, px, py, paint);
                }
                prevPoint1.set(px, py);
            }

            if (entry.value2 >= 0) {
                float py = (float) ((maxValue - entry.value2) * scale);
                if (!Float.isNaN(prevPoint2.x)) {
                    paint.setColor(lineColor2);
                    canvas.drawLine(prevPoint2.x, prevPoint2.y, px, py, paint);
                }
                prevPoint2.set(px, py);
            }

            if (entry.value3 >= 0) {
                float py = (float) ((maxValue - entry.value3) * scale);
                if (!Float.isNaN(prevPoint3.x)) {
                    paint.setColor(lineColor3);
                    canvas.drawLine(prevPoint3.x, prevPoint3.y, px, py, paint);
                }
                prevPoint3.set(px, py);
            }

            if (entry.value4 >= 0) {
                float py = (float) ((maxValue - entry.value4) * scale);
                if (!Float.isNaN(prevPoint4.x)) {
                    paint.setColor(lineColor4);
                    canvas.drawLine(prevPoint4.x, prevPoint4.y, px, py, paint);
                }
                prevPoint4.set(px, py);
            }

            // Every entry gets an x here, even if all four of its values are missing.
            xPositions.put(entry.code, graphRect.left + px);
        }
    }

    /**
     * The first label is left-aligned at 0 and the last right-aligned at contentWidth. Any label
     * in between is centred on the midpoint, so three labels give left, centre and right.
     */
    private void drawLabels(Canvas canvas, int contentWidth, int contentHeight, List<String> labels) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);
        // Centres the text vertically within the label strip of the given height.
        float baseline = contentHeight / 2.0f - ((paint.descent() + paint.ascent()) / 2);
        int len = labels.size();
        float px;
        for (int i = 0; i < len; i++) {
            String label = labels.get(i);
            float lw = paint.measureText(label);
            if (i == 0) {
                px = 0;
            } else {
                float right;
                float divider;
                if (i == len - 1) {
                    right = contentWidth;
                    divider = 1;
                } else {
                    right = contentWidth / 2.0f;
                    divider = 2;
                }
                px = right - lw / divider;
            }
            canvas.drawText(label, px, baseline, paint);
        }
    }

    /**
     * Draws four horizontal lines that split the plot into thirds: the top edge, one third, two
     * thirds and the bottom edge.
     */
    private void drawGrid(Canvas canvas, int contentWidth, int contentHeight) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);

        canvas.drawLine(0, 0, contentWidth, 0, paint);
        canvas.drawLine(0, contentHeight / 3.0f, contentWidth, contentHeight / 3.0f, paint);
        canvas.drawLine(0, contentHeight * 2.0f / 3, contentWidth, contentHeight * 2.0f / 3, paint);
        canvas.drawLine(0, contentHeight, contentWidth, contentHeight, paint);
    }

    // Minutes of the day (570 = 09:30, 780 = 13:00) to chart index, skipping the lunch break
    private int minuteToIndex(int minute) {
        // Minutes before 13:00 count from 09:30, and later ones continue from index 120. Example:
        // 690 (11:30) and 780 (13:00) both map to 120, and 840 maps to 180.
        return minute < 780 ? minute - 570 : minute - 780 + 120;
    }

    /**
     * This is the inverse of minuteToIndex. Index 120 goes back to 690, and 121 goes to 781.
     */
    private static int indexToMinute(int index) {
        return index <= 120 ? index + 570 : index - 120 + 780;
    }

    /**
     * Gives pixels per unit of value. It returns 0 when the range is empty, but the range updates
     * always widen equal bounds, so diff is at least 2 once data has been processed.
     */
    private double computeScale(int contentHeight) {
        double diff = maxValue - minValue;
        return diff != 0 ? contentHeight * 1.0f / diff : 0;
    }

    @Override
    public float getItemWidth(float contentWidth) {
        // The width of one step: 240 minute steps or 29 day gaps.
        return contentWidth / (type == 1 ? 240.0f : 29.0f);
    }

    @Override
    public void onSelectionChanged(int index, int visibility) {
        if (state == 1) {
            notifySelected();
            invalidate();
        }
    }

    /**
     * Merges both minute lists into minuteData, keyed by timeAsShort. The first list fills
     * value1/value2 and the second fills value3/value4, and fields with no matching point stay at
     * -1.
     */
    private void rebuildMinuteData() {
        minuteData.clear();
        for (int i = 0; i < minuteEntries.size(); i++) {
            DualChartPoint point = minuteEntries.get(i);
            // Points with this timeAsShort value are left out of the chart.
            if (point.timeAsShort == 0x030C) {
                continue;
            }
            ZdtEntry entry = minuteData.get(point.timeAsShort);
            if (entry == null) {
                entry = new ZdtEntry(point.timeAsShort);
                minuteData.put(point.timeAsShort, entry);
            }
            entry.value1 = point.ztNum;
            entry.value2 = point.dtNum;
        }
        for (int i = 0; i < minuteEntries2.size(); i++) {
            DualChartPoint point = minuteEntries2.get(i);
            if (point.timeAsShort == 0x030C) {
                continue;
            }
            ZdtEntry entry = minuteData.get(point.timeAsShort);
            if (entry == null) {
                entry = new ZdtEntry(point.timeAsShort);
                minuteData.put(point.timeAsShort, entry);
            }
            entry.value3 = point.ztNum;
            entry.value4 = point.dtNum;
        }
        // The range is recomputed after every merge, so it covers both lists even when they arrive
        // in either order.
        updateMinuteRange();
    }

    @Override
    public int getDataSize() {
        return type == 1 ? minuteData.size() : fiveDayData.size();
    }

    @Override
    public Rect getGraphRect() {
        return graphRect;
    }

    @Override
    public int getTotalNum() {
        // The full slot count of the axis. This is independent of getDataSize, which counts only
        // the entries present.
        return type == 1 ? 240 : 29;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes the overall high and low of value1 and value2 across all days. Unlike the minute
     * version it does not skip negative values.
     */
    private void updateFiveDayRange() {
        int valid = 0;
        int high = Integer.MIN_VALUE + 1;
        int low = Integer.MAX_VALUE;
        for (int i = 0; i < fiveDayData.size(); i++) {
            ZdtEntry entry = fiveDayData.valueAt(i);
            high = Math.max(high, Math.max(entry.value1, entry.value2));
            low = Math.min(low, Math.min(entry.value1, entry.value2));
            if (valid == 0) { valid = 1; }
        }
        // With no data the range is set to 0..0, and the next line widens it to -1..1.
        if (valid == 0) { high = low = 0; }
        // Equal bounds are pushed apart by one on each side, so computeScale never divides by
        // zero. Example: all values 5 give the range 4..6.
        if (high == low) { high++; low--; }
        maxValue = high;
        minValue = low;
        dateLabels.clear();
        // The date labels come from the codes of the first and last entries in key order. Without
        // data both show "--".
        if (fiveDayData.size() > 0) {
            dateLabels.add(AppUtils.formatDateSlash(fiveDayData.valueAt(0).code));
            dateLabels.add(AppUtils.formatDateSlash(fiveDayData.valueAt(fiveDayData.size() - 1).code));
        } else {
            dateLabels.add("--");
            dateLabels.add("--");
        }
        invalidate();
    }

    private void updateMinuteRange() {
        int valid = 0;
        int high = Integer.MIN_VALUE + 1;
        int low = Integer.MAX_VALUE;
        for (int i = 0; i < minuteData.size(); i++) {
            ZdtEntry entry = minuteData.valueAt(i);

            if (entry.value1 >= 0) {
                high = Math.max(high, entry.value1);
                low = Math.min(low, entry.value1);
            }

            if (entry.value2 >= 0) {
                high = Math.max(high, entry.value2);
                low = Math.min(low, entry.value2);
            }

            if (entry.value3 >= 0) {
                high = Math.max(high, entry.value3);
                low = Math.min(low, entry.value3);
            }

            if (entry.value4 >= 0) {
                high = Math.max(high, entry.value4);
                low = Math.min(low, entry.value4);
            }

            if (valid == 0) { valid = 1; }
        }
        if (valid == 0) { high = low = 0; }
        if (high == low) { high++; low--; }
        maxValue = high;
        minValue = low;
        invalidate();
    }

    /**
     * Only the first page of the reply is applied. It replaces fiveDayData completely and then
     * updates the range and labels.
     */
    private void requestFiveDayData() {
        QueryParams params = new QueryParams();
        params.setSingleId(3);
        params.setSortOrder(1);
        params.setLimit((int) DateFormats.getCurrentDate());
        if (filterSt) {
            params.setExtraFields(new int[]{1});
        }
        QuoteRequests.requestType1(getContext(), params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Responses that arrive after stop() or after switching to the minute chart are
                // dropped. Only the first page is applied.
                if (!running || type == 1) {
                    return;
                }
                if (response.isFirstPage()) {
                    fiveDayData.clear();
                    TrendData trendData = response.getHeader();
                    if (trendData != null) {
                        List<DualChartPoint> list = trendData.ztDt;
                        if (list != null && !list.isEmpty()) {
                            int size = list.size();
                            // Keeps at most the last 30 points, which matches the 29 gaps used by
                            // getItemWidth.
                            List<DualChartPoint> source = size > 30 ? list.subList(size - 30, size) : list;
                            for (DualChartPoint point : source) {
                                ZdtEntry entry = fiveDayData.get(point.timeAsInt);
                                if (entry == null) {
                                    entry = new ZdtEntry(point.timeAsInt);
                                    fiveDayData.put(point.timeAsInt, entry);
                                }
                                entry.value1 = point.ztNum;
                                entry.value2 = point.dtNum;
                            }
                        }
                    }
                    updateFiveDayRange();
                }
            }
        });
    }

    /**
     * Picks the request for the current type. Both callers, start() and setType(), rely on running
     * being true for the replies to be applied.
     */
    private void requestData() {
        if (type == 1) {
            requestMinuteData();
        } else {
            requestFiveDayData();
        }
    }

    /**
     * Sends two requests with ids 0 and 1 on dataLoader. Id 0 uses the trade date from
     * getTradeDayOrSelf, and id 1 uses that date converted by yyyyMMddToDayCount; the two replies
     * fill minuteEntries and minuteEntries2.
     */
    private void requestMinuteData() {
        int currDate = (int) DateFormats.getCurrentDate();
        int lastTradeDate = MarketApi.getTradeDayOrSelf(currDate, 0);
        QueryParams params = new QueryParams();
        params.setSingleId(3);
        params.setSortOrder(0);
        params.setLimit(lastTradeDate);
        if (filterSt) {
            params.setExtraFields(new int[] {1});
        }
        dataLoader.requestType1(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!running) {
                    return;
                }
                if (response.isFirstPage()) {
                    minuteEntries.clear();
                    TrendData trendData = response.getHeader();
                    if (trendData != null) {
                        List<DualChartPoint> list = trendData.ztDt;
                        if (list != null && !list.isEmpty()) {
                            minuteEntries.addAll(list);
                        }
                    }
                    rebuildMinuteData();
                }
            }
        });

        // If the conversion gives 0, the second request is skipped and only value1/value2 are
        // drawn.
        int lastTradeDays = AppUtils.yyyyMMddToDayCount(lastTradeDate);
        if (lastTradeDays == 0) {
            return;
        }
        params = new QueryParams();
        params.setSingleId(3);
        params.setSortOrder(0);
        params.setLimit(lastTradeDays);
        if (filterSt) {
            params.setExtraFields(new int[] {1});
        }
        dataLoader.requestType1(1, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!running) {
                    return;
                }
                if (response.isFirstPage()) {
                    minuteEntries2.clear();
                    TrendData trendData = response.getHeader();
                    if (trendData != null) {
                        List<DualChartPoint> list = trendData.ztDt;
                        if (list != null && !list.isEmpty()) {
                            minuteEntries2.addAll(list);
                        }
                    }
                    rebuildMinuteData();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // graphRect is only set once onSizeChanged sees a positive size, so no drawing happens
        // before layout.
        if (graphRect.isEmpty()) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        if (viewWidth > 0 && viewHeight > 0) {
            canvas.save();
            // The label strip is drawn just below graphRect. It spans the view width minus the
            // horizontal padding, which equals graphRect.width().
            canvas.translate(graphRect.left, graphRect.bottom);
            if (type == 1) {
                drawLabels(canvas, viewWidth - paddingLeft - paddingRight, labelHeight, timeLabels);
            } else {
                drawLabels(canvas, viewWidth - paddingLeft - paddingRight, labelHeight, dateLabels);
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
                drawFiveDayLines(canvas, graphRect.width(), graphRect.height());
            }
            canvas.restore();

            // The cursor is drawn last, so it lies on top of the grid and the lines.
            if (state == 1) {
                canvas.save();
                canvas.translate(graphRect.left, graphRect.top);
                if (type == 1) {
                    drawMinuteCursor(canvas, graphRect.width(), graphRect.height());
                } else {
                    drawFiveDayCursor(canvas, graphRect.width(), graphRect.height());
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Marking the gesture as handled makes onTouchEvent return true for the rest of it.
        // Stopping the parent from intercepting keeps the drag from being taken over, for example
        // by a scrolling container.
        touching = true;
        requestParentNoIntercept(true);
        setState(1);
        notifySelected();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            // The bottom loses labelHeight beyond the padding, to leave room for the labels drawn
            // under the plot.
            graphRect.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom - labelHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            // A new touch closes an open crosshair, so the next long press must start it again.
            case MotionEvent.ACTION_DOWN: {
                if (state == 1) {
                    setState(2);
                }
                pointerId = event.getPointerId(index);
                cursorHelper.onTouch(event.getX(index), event.getY(index));
                touching = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerId = event.getPointerId(index);
                cursorHelper.onTouch(event.getX(index), event.getY(index));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer can be missing from a move event. That event is then logged
                // and ignored.
                int pi = event.findPointerIndex(pointerId);
                if (pi == -1) {
                    Log.d("MarketZDTDataView", "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                    break;
                }
                cursorHelper.onTouch(event.getX(pi), event.getY(pi));
                break;
            }
            case MotionEvent.ACTION_UP: {
                int pi = event.findPointerIndex(pointerId);
                if (pi == -1) {
                    Log.d("MarketZDTDataView", "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                    break;
                }
                cursorHelper.onTouch(event.getX(pi), event.getY(pi));
            }
            // falls through
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                pointerId = MotionEvent.INVALID_POINTER_ID;
                if (state == 1) {
                    // The crosshair stays visible for 5 s after release, then autoResumeTask
                    // returns to state 2 unless running was cleared.
                    postDelayed(autoResumeTask, 5000L);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Only the tracked pointer leaving matters. The index of the other pointer is
                // taken as 1 if the leaving one was 0, and 0 otherwise.
                if (pointerId != event.getPointerId(index)) {
                    break;
                }
                int newIndex = index == 0 ? 1 : 0;
                pointerId = event.getPointerId(newIndex);
                cursorHelper.onTouch(event.getX(newIndex), event.getY(newIndex));
                break;
            }
        }

        // While touching is true the event is consumed. Otherwise View's default handling runs,
        // which is what detects the long press.
        return touching || super.onTouchEvent(event);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFilterSt(boolean filterSt) {
        this.filterSt = filterSt;
    }

    /**
     * Each real change cancels the pending auto reset, reports the new state to the Callback (true
     * for 1, false for 2), and redraws. Setting the current state again does nothing.
     */
    public void setState(int state) {
        if (this.state != state) {
            removeCallbacks(autoResumeTask);
            this.state = state;
            if (state == 2) {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            } else if (state == 1) {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }
            invalidate();
        }
    }

    /**
     * Switching type clears both maps, so stale points are not drawn at the new scale. While
     * running it cancels the dataLoader requests and sends the request for the new type.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            minuteData.clear();
            fiveDayData.clear();
            invalidate();
            if (running) {
                cancelRequests();
                requestData();
            }
        }
    }

    /**
     * The requests are sent once per call. Calling start() again sends new requests.
     */
    public void start() {
        running = true;
        requestData();
    }

    /**
     * After this, replies are ignored and the crosshair is closed, which also cancels any pending
     * auto reset.
     */
    public void stop() {
        running = false;
        cancelRequests();
        setState(2);
    }

    public interface Callback {

        void onStateChanged(boolean crosshair);

        void onEntrySelected(ZdtEntry entry);
    }

    /**
     * One chart point: code is the minute of day or the day key, and up to four values. A value of
     * -1 means no point.
     */
    public static class ZdtEntry {

        public int value1 = -1;
        public int value2 = -1;
        public int value3 = -1;
        public int value4 = -1;
        public int code;

        public ZdtEntry(int code) {
            this.code = code;
        }
    }
}
