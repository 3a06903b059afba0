/*
 * Draws one market series as an intraday minute chart or as a chart of up to 30 daily points, and
 * lets the user inspect single points with a crosshair. start() turns on attachment and, depending
 * on type, issues the minute or day requests. Each first-page response replaces the raw point
 * lists, rebuilds the StockSample map and price range, and invalidates. onDraw lays out labels,
 * grid, series and cursor inside graphRect. A long click switches to cursor state, where the
 * CrosshairTracker created in the constructor reports selections that are forwarded through
 * DataCallback.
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
import app.compat.ResourceUtils;
import app.util.DateFormats;
import app.stock.model.TrendData;
import app.market.data.QueryParams;
import app.market.data.MarketApi;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import app.res.DimenRes;
import app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘实时数据视图
 *
 */
public class MarketLBSDataView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback, CrosshairTracker.OnSelectionChangeListener {

    /**
     * Vertical range of the current chart; rebuilds keep max at least min + 2 so computeScale
     * never divides by zero.
     */
    private int minValue;
    private int maxValue;
    /**
     * Issues the two minute requests under the REQ_ALL_MINUTE and REQ_HGT ids so stopRequests can
     * cancel them by id.
     */
    private QuoteRequestManager refreshTimer;

    /**
     * Receiver of cursor state and of the sample under the crosshair; MarketLBSView implements it.
     */
    public interface DataCallback {

        void setLoading(boolean isLoading);

        void onSampleSelected(StockSample sample);
    }

    /**
     * May be null; every use is guarded.
     */
    public DataCallback callback;

    // x轴标签，分时图
    private List<String> minuteLabels = new ArrayList<>();
    // x轴标签，日线图
    private List<String> dayLabels = new ArrayList<>();

    /**
     * One Paint is reused by every draw helper, so each helper sets its style, width and color
     * before drawing.
     */
    private Paint paint;
    private int labelHeight;
    private int labelTextSize;
    private int priceLineColor;
    private int gridColor;
    private int labelColor;
    private int crossLineColor;
    private int auxLineColor;
    /**
     * Previous vertex of the price line; the aux line keeps its own in prevSecondPoint so the two
     * series join independently.
     */
    private PointF prevPoint = new PointF();
    private PointF prevSecondPoint = new PointF();

    /**
     * STATE_GRAPH shows only the chart; STATE_CURSOR also draws the crosshair and forwards
     * selections.
     */
    private int state = STATE_GRAPH;
    /**
     * Starts at -1 so the first setType call always differs and triggers a load.
     */
    public int type = -1;

    private List<TrendData.ConBoardPoint> minuteItems = new ArrayList<>();
    private List<TrendData.ConBoardPoint> auxItems = new ArrayList<>();
    /**
     * Keyed by minute of day (minute chart) or by the point's integer date (day chart);
     * SparseArray keeps keys sorted, so valueAt(i) walks them in time order.
     */
    private SparseArray<StockSample> minuteSamples = new SparseArray<>();
    private SparseArray<StockSample> daySamples = new SparseArray<>();

    /**
     * Set by start and cleared by stop; late responses and the delayed reset do nothing while
     * false.
     */
    private boolean attached = false;

    public MarketLBSDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLBSDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The three fixed minute labels are placed left, centre and right by drawTimeLabels.
        minuteLabels.add("09:30");
        minuteLabels.add("11:30/13:00");
        minuteLabels.add("15:00");
        setOnLongClickListener(this);

        Resources resources = getResources();

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelHeight = resources.getDimensionPixelSize(DimenRes.market_lbs_label_height);
        this.labelTextSize = resources.getDimensionPixelSize(DimenRes.market_lbs_label_text_size);
        this.priceLineColor = 0xFFFFAD00;
        this.gridColor = 0xFFE7E7E7;
        this.labelColor = ResourceUtils.getColor(context, ResourceIds.market_lbs_label_color);
        this.crossLineColor = 0xFF666666;
        this.auxLineColor = 0xFF3D7EFF;
        // The tracker receives this view both as GraphCallback, for geometry, and as selection
        // listener.
        this.cursor = new CrosshairTracker(this);
        this.cursor.setSelectionListener(this);
        this.refreshTimer = new QuoteRequestManager(getContext(), 60000);
    }

    /**
     * Only the minute requests are cancelled here; day responses are dropped by the attached and
     * type checks instead.
     */
    private void stopRequests() {
        this.refreshTimer.cancelRequest(REQ_ALL_MINUTE);
        this.refreshTimer.cancelRequest(REQ_HGT);
    }

    /**
     * The selected index is a chart slot: for minutes it is converted back to a minute of day
     * before lookup, for days it is used directly as the position in the sorted map. A slot with
     * no minute sample passes null, which the callback shows as "--".
     */
    private void notifyCursorChanged() {
        int index = this.cursor.getSelectedIndex();
        if (index >= 0 && this.callback != null) {
            if (this.type == TYPE.MINUTE) {
                this.callback.onSampleSelected(this.minuteSamples.get(indexToMinute(index)));
            } else {
                this.callback.onSampleSelected(this.daySamples.valueAt(index));
            }
        }
    }

    @Override
    public void onSelectionChanged(int start, int stop) {
        if (this.state == STATE_CURSOR) {
            notifyCursorChanged();
            invalidate();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        this.touching = true;
        requestDisallowIntercept(true);
        setState(STATE_CURSOR);
        notifyCursorChanged();
        return true;
    }

    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * 画水平网格线
     *
     * @param canvas 画布
     * @param graphWidth 数据图的宽
     * @param graphHeight 数据图的高
     */
    private void drawGrid(Canvas canvas, int graphWidth, int graphHeight) {
        Paint p = this.paint;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setColor(this.gridColor);
        canvas.drawLine(0, 0, graphWidth, 0, p);
        canvas.drawLine(0, graphHeight / 3f, graphWidth, graphHeight / 3f, p);
        canvas.drawLine(0, graphHeight * 2 / 3f, graphWidth, graphHeight * 2 / 3f, p);
        canvas.drawLine(0, graphHeight, graphWidth, graphHeight, p);
    }

    /**
     * The first label is left-aligned, the last right-aligned, and any others are centred. With
     * the two day labels only the ends are drawn; with the three minute labels the middle one sits
     * in the centre. The baseline centres the text vertically within height.
     */
    private void drawTimeLabels(Canvas canvas, int graphWidth, int height, List<String> labels) {
        Paint p = this.paint;
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(this.labelTextSize);
        p.setColor(this.labelColor);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs are centred in the strip.
        float baseline = height / 2f - (p.descent() + p.ascent()) / 2;
        for (int i = 0, n = labels.size(); i < n; i++) {
            String text = labels.get(i);
            float textWidth = p.measureText(text);
            float tx;
            if (i == 0) {
                tx = 0;
            } else if (i == n - 1) {
                tx = graphWidth - textWidth;
            } else {
                tx = (graphWidth - textWidth) / 2;
            }
            canvas.drawText(text, tx, baseline, p);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width > 0 && height > 0) {
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            int x0 = pl;
            int y0 = pt;
            int x1 = width - pr;
            int y1 = height - pb - this.labelHeight;
            this.graphRect.set(x0, y0, x1, y1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // graphRect stays empty until the first non-zero onSizeChanged, so nothing is drawn before
        // layout.
        if (this.graphRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        // 底部标签
        canvas.save();
        // Labels are drawn in the strip directly below graphRect.
        canvas.translate(this.graphRect.left, this.graphRect.bottom);
        if (this.type == TYPE.MINUTE) {
            drawTimeLabels(canvas, width - pl - pr, this.labelHeight, this.minuteLabels);
        } else {
            drawTimeLabels(canvas, width - pl - pr, this.labelHeight, this.dayLabels);
        }
        canvas.restore();

        // 网格
        canvas.save();
        canvas.translate(this.graphRect.left, this.graphRect.top);
        drawGrid(canvas, this.graphRect.width(), this.graphRect.height());
        canvas.restore();

        // 数据
        canvas.save();
        canvas.translate(this.graphRect.left, this.graphRect.top);
        if (this.type == TYPE.MINUTE) {
            drawMinuteLine(canvas, this.graphRect.width(), this.graphRect.height());
        } else {
            drawDayLine(canvas, this.graphRect.width(), this.graphRect.height());
        }
        canvas.restore();

        // The crosshair is drawn last, on top of the series.
        if (this.state == STATE_CURSOR) {
            canvas.save();
            canvas.translate(this.graphRect.left, this.graphRect.top);
            if (this.type == TYPE.MINUTE) {
                drawMinuteCursor(canvas, this.graphRect.width(), this.graphRect.height());
            } else {
                drawDayCursor(canvas, this.graphRect.width(), this.graphRect.height());
            }
            canvas.restore();
        }
    }

    /**
     * Day points are placed by their position i, so gaps between dates are not shown. They are
     * spread over 29 intervals, so 30 points reach from x = 0 to x = w. Each point's absolute x is
     * stored in xPositions under i for the cursor.
     */
    private void drawDayLine(Canvas canvas, float w, int h) {
        this.xPositions.clear();
        Paint p = this.paint;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        double scale = computeScale(h);
        float itemWidth = getItemWidth(w);
        this.prevPoint.set(0, 0);
        for (int i = 0, n = this.daySamples.size(); i < n; i++) {
            StockSample sample = this.daySamples.valueAt(i);
            float x = i * itemWidth;
            // y grows downward from maxValue; for example max 101, min 99, height 200 gives scale
            // 100, so price 100 lands at y = 100, the middle.
            float y1 = (float) (scale * (this.maxValue - sample.price));
            if (i > 0) {
                p.setColor(this.priceLineColor);
                canvas.drawLine(this.prevPoint.x, this.prevPoint.y, x, y1, p);
            }
            this.prevPoint.set(x, y1);
            this.xPositions.put(i, this.graphRect.left + x);
        }
    }

    /**
     * Minute points are placed by their minute slot, so missing minutes leave horizontal gaps. A
     * price or aux value below zero is skipped and the line joins the previous and next valid
     * points. NaN in prevPoint marks that no vertex has been drawn yet, so the first valid point
     * starts the line. xPositions is keyed by minute of day here, not by slot.
     */
    private void drawMinuteLine(Canvas canvas, float w, int h) {
        this.xPositions.clear();
        Paint p = this.paint;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        double scale = computeScale(h);
        float itemWidth = getItemWidth(w);
        this.prevPoint.set(Float.NaN, Float.NaN);
        this.prevSecondPoint.set(Float.NaN, Float.NaN);
        for (int i = 0, n = this.minuteSamples.size(); i < n; i++) {
            StockSample sample = this.minuteSamples.valueAt(i);
            int index = minuteToIndex(sample.time);
            float x = index * itemWidth;
            if (sample.price >= 0) {
                float y1 = (float) (scale * (this.maxValue - sample.price));
                if (!Float.isNaN(this.prevPoint.x)) {
                    p.setColor(this.priceLineColor);
                    canvas.drawLine(this.prevPoint.x, this.prevPoint.y, x, y1, p);
                }
                this.prevPoint.set(x, y1);
            }
            if (sample.auxValue >= 0) {
                float y1 = (float) (scale * (this.maxValue - sample.auxValue));
                if (!Float.isNaN(this.prevSecondPoint.x)) {
                    p.setColor(this.auxLineColor);
                    canvas.drawLine(this.prevSecondPoint.x, this.prevSecondPoint.y, x, y1, p);
                }
                this.prevSecondPoint.set(x, y1);
            }
            this.xPositions.put(sample.time, this.graphRect.left + x);
        }
    }

    /**
     * Uses the stored x of the selected point, converted back to graph-local coordinates; without
     * one, the raw touch x is used.
     */
    private void drawDayCursor(Canvas canvas, float w, int h) {
        int index = this.cursor.getSelectedIndex();
        if (index >= 0) {
            Float point = this.xPositions.get(index);

            PointF origin = this.cursor.getTouchPoint();
            float x = point == null ? origin.x : point - this.graphRect.left;
            Paint p = this.paint;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            p.setColor(this.crossLineColor);
            canvas.drawLine(x, 0, x, h, p);
        }
    }

    /**
     * Converts the slot to a minute of day because drawMinuteLine keys xPositions by sample time;
     * an empty minute falls back to the touch x.
     */
    private void drawMinuteCursor(Canvas canvas, float w, int h) {
        int index = this.cursor.getSelectedIndex();
        if (index >= 0) {
            Float point = this.xPositions.get(indexToMinute(index));

            PointF origin = this.cursor.getTouchPoint();
            float x = point == null ? origin.x : point - this.graphRect.left;
            Paint p = this.paint;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            p.setColor(this.crossLineColor);
            canvas.drawLine(x, 0, x, h, p);
        }
    }

    @Override
    public float getItemWidth(float w) {
        return w / (this.type == TYPE.MINUTE ? 240 : 29);
    }

    @Override
    public int getDataSize() {
        return this.type == TYPE.MINUTE ? this.minuteSamples.size() : this.daySamples.size();
    }

    @Override
    public Rect getGraphRect() {
        return this.graphRect;
    }

    @Override
    public int getTotalNum() {
        return this.type == TYPE.MINUTE ? 240 : 29;
    }

    /**
     * Maps a minute of day to a chart slot: 9:30 gives 0 and 11:30 gives 120. The afternoon
     * continues from 120, so 13:01 (781) gives 121 and 15:00 gives 240.
     */
    private int minuteToIndex(int minute) {
        if (minute < 13 * 60) {
            return minute - 9 * 60 - 30;
        }
        // 13:00 之后的点接在 11:30 (第 120 个点) 之后
        return minute - 13 * 60 + 120;
    }

    /**
     * Inverse of minuteToIndex: slots up to 120 are morning minutes, so 120 gives 690 (11:30) and
     * 121 gives 781 (13:01).
     */
    private static int indexToMinute(int index) {
        if (index <= 120) {
            return index + 9 * 60 + 30;
        }
        return index + 13 * 60 - 120;
    }

    /**
     * Returns pixels per price unit, or 0 before any range exists, which puts every point on the
     * top edge.
     */
    private double computeScale(int height) {
        double num = this.maxValue - this.minValue;
        if (num != 0) {
            return (1f * height) / num;
        }
        return 0;
    }

    /**
     * Merges the main and aux lists into one sample per minute, so a minute can hold a price, an
     * aux value or both. It runs after either response, so the two requests may complete in any
     * order. A repeated minute keeps the last value seen.
     */
    private void rebuildMinuteSamples() {
        this.minuteSamples.clear();
        for (TrendData.ConBoardPoint item : this.minuteItems) {
            // 13:00 与 11:30 在横轴上重合，跳过
            if (item.timeAsShort == 13 * 60) {
                continue;
            }
            StockSample sample = this.minuteSamples.get(item.timeAsShort);
            if (sample == null) {
                sample = new StockSample(item.timeAsShort);
                this.minuteSamples.put(item.timeAsShort, sample);
            }
            sample.price = item.continueNum;
        }
        for (TrendData.ConBoardPoint item : this.auxItems) {
            if (item.timeAsShort == 13 * 60) {
                continue;
            }
            StockSample sample = this.minuteSamples.get(item.timeAsShort);
            if (sample == null) {
                sample = new StockSample(item.timeAsShort);
                this.minuteSamples.put(item.timeAsShort, sample);
            }
            sample.auxValue = item.continueNum;
        }
        updateMinuteRange();
    }

    /**
     * The range covers both series, ignoring negative (absent) values, so the two lines share one
     * scale.
     */
    private void updateMinuteRange() {
        int maxPrice = Integer.MIN_VALUE + 1;
        int minPrice = Integer.MAX_VALUE;
        int count = 0;
        for (int i = 0, n = this.minuteSamples.size(); i < n; i++) {
            StockSample sample = this.minuteSamples.valueAt(i);
            if (sample.price >= 0) {
                maxPrice = Math.max(maxPrice, sample.price);
                minPrice = Math.min(minPrice, sample.price);
            }
            if (sample.auxValue >= 0) {
                maxPrice = Math.max(maxPrice, sample.auxValue);
                minPrice = Math.min(minPrice, sample.auxValue);
            }
            count++;
        }
        if (count == 0) {
            maxPrice = 0;
            minPrice = 0;
        }
        // A flat series is widened by one unit each way; for example all prices 500 give max 501
        // and min 499, centring the line.
        if (maxPrice == minPrice) {
            maxPrice++;
            minPrice--;
        }
        this.maxValue = maxPrice;
        this.minValue = minPrice;
        invalidate();
    }

    /**
     * Despite the name, daySamples is filled by the day response; this only computes the range and
     * the labels. The labels are the dates of the earliest and latest points, or "--" twice when
     * there are none.
     */
    private void rebuildDaySamples() {
        int maxPrice = Integer.MIN_VALUE + 1;
        int minPrice = Integer.MAX_VALUE;
        int priceCount = 0;
        for (int i = 0, n = this.daySamples.size(); i < n; i++) {
            StockSample item = this.daySamples.valueAt(i);
            maxPrice = Math.max(maxPrice, item.price);
            minPrice = Math.min(minPrice, item.price);
            priceCount++;
        }
        if (priceCount == 0) {
            maxPrice = 0;
            minPrice = 0;
        }
        if (maxPrice == minPrice) {
            maxPrice++;
            minPrice--;
        }
        this.maxValue = maxPrice;
        this.minValue = minPrice;
        // 底部标签
        this.dayLabels.clear();
        if (this.daySamples.size() > 0) {
            this.dayLabels.add(AppUtils.formatDateSlash(this.daySamples.valueAt(0).time));
            this.dayLabels.add(AppUtils.formatDateSlash(this.daySamples.valueAt(this.daySamples.size() - 1).time));
        } else {
            this.dayLabels.add("--");
            this.dayLabels.add("--");
        }
        invalidate();
    }

    /**
     * The trade-day value is used as the limit of the main request and converted to a day count
     * for the second request. A zero count skips the second request, leaving auxItems unchanged.
     * Only first-page responses change the data.
     */
    private void requestMinuteData() {
        int topSize = MarketApi.getTradeDayOrSelf((int) DateFormats.getCurrentDate(), 0);
        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(7);
        queryParams.setSortOrder(0);
        queryParams.setLimit(topSize);

        this.refreshTimer.requestType1(REQ_ALL_MINUTE, queryParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!attached) {
                    return;
                }
                if (response.isFirstPage()) {
                    minuteItems.clear();
                    TrendData mainBoarTrend = response.getHeader();
                    if (mainBoarTrend != null && mainBoarTrend.conBoard != null && !mainBoarTrend.conBoard.isEmpty()) {
                        minuteItems.addAll(mainBoarTrend.conBoard);
                    }
                    rebuildMinuteSamples();
                }
            }
        });

        // Converts the yyyyMMdd value to a day count for the second request's limit.
        int limitSize = AppUtils.yyyyMMddToDayCount(topSize);
        if (limitSize == 0) {
            return;
        }
        QueryParams queryParams2 = new QueryParams();
        queryParams2.setSingleId(7);
        queryParams2.setSortOrder(0);
        queryParams2.setLimit(limitSize);
        this.refreshTimer.requestType1(REQ_HGT, queryParams2, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!attached) {
                    return;
                }
                if (response.isFirstPage()) {
                    auxItems.clear();
                    TrendData northTrend = response.getHeader();
                    if (northTrend != null && northTrend.conBoard != null && !northTrend.conBoard.isEmpty()) {
                        auxItems.addAll(northTrend.conBoard);
                    }
                    rebuildMinuteSamples();
                }
            }
        });
    }

    /**
     * A single request through QuoteRequests, not refreshTimer, so it cannot be cancelled by id.
     */
    private void requestDayData() {
        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(7);
        queryParams.setSortOrder(1);
        queryParams.setLimit((int) DateFormats.getCurrentDate());

        QuoteRequests.requestType1(getContext(), queryParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Dropped if the view was stopped or switched to minutes after the request went
                // out.
                if (!attached || type == TYPE.MINUTE) {
                    return;
                }
                if (response.isFirstPage()) {
                    daySamples.clear();
                    TrendData mainBoarTrend = response.getHeader();
                    if (mainBoarTrend != null && mainBoarTrend.conBoard != null && !mainBoarTrend.conBoard.isEmpty()) {
                        List<TrendData.ConBoardPoint> list = mainBoarTrend.conBoard;
                        int count = list.size();
                        int start = 0;
                        // Only the last 30 points of the response are kept; for example 45 points
                        // give start = 15.
                        int pageLimit = 30;
                        if (count > pageLimit) {
                            start = count - pageLimit;
                        }
                        for (int i = start; i < count; i++) {
                            TrendData.ConBoardPoint item = list.get(i);
                            StockSample sample = daySamples.get(item.timeAsInt);
                            if (sample == null) {
                                sample = new StockSample(item.timeAsInt);
                                daySamples.put(item.timeAsInt, sample);
                            }
                            sample.price = item.continueNum;
                        }
                    }
                    rebuildDaySamples();
                }
            }
        });
    }

    /**
     * Clears both maps so old points are not drawn under the new type. If attached, minute
     * requests are cancelled and the new type is requested at once; otherwise loading waits for
     * start().
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            this.minuteSamples.clear();
            this.daySamples.clear();
            invalidate();
            if (this.attached) {
                stopRequests();
                requestData();
            }
        }
    }

    public interface TYPE {
        int MINUTE = 1;
        int DAY = 2;
    }

    public int getType() {
        return this.type;
    }

    private boolean touching = false;
    private int pointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch leaves cursor state, so each crosshair session starts with a long
                // click.
                if (this.state == STATE_CURSOR) {
                    setState(STATE_GRAPH);
                }
                this.pointerId = event.getPointerId(actionIndex);
                this.cursor.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                this.touching = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerId = event.getPointerId(actionIndex);
                this.cursor.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex == -1) {
                    Log.d("MarketLBSDataView", "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                    break;
                }
                this.cursor.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
                break;
            }
            case MotionEvent.ACTION_UP: {
                int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex == -1) {
                    Log.d("MarketLBSDataView", "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                    break;
                }
                this.cursor.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
            }
            // fall through
            case MotionEvent.ACTION_CANCEL: {
                this.touching = false;
                this.pointerId = -1;
                if (this.state == STATE_CURSOR) {
                    // Cursor state is reset to the chart 5 seconds after release unless a new
                    // state change removes the task first.
                    postDelayed(this.resetStateTask, 5000);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (pointerId == event.getPointerId(actionIndex)) {
                    // With the tracked pointer at index 0 the pointer at index 1 takes over,
                    // otherwise the one at index 0.
                    int newIndex = actionIndex == 0 ? 1 : 0;
                    pointerId = event.getPointerId(newIndex);
                    this.cursor.onTouch(event.getX(newIndex), event.getY(newIndex));
                }
                break;
            }
        }
        if (this.touching) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static final int STATE_GRAPH = 2;
    private static final int STATE_CURSOR = 1;

    /**
     * Posted after release; it skips the reset once stop() has cleared attached.
     */
    private final Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                setState(STATE_GRAPH);
            }
        }
    };
    /**
     * Set in onSizeChanged and handed to the tracker through getGraphRect.
     */
    public final Rect graphRect = new Rect();
    private CrosshairTracker cursor;
    /**
     * Absolute x of each drawn point, rebuilt on every draw and read by the cursor drawing.
     */
    private SparseArray<Float> xPositions = new SparseArray<>();

    final static int REQ_ALL_MINUTE = 0;
    final static int REQ_HGT = 1;

    /**
     * Any state change cancels a pending reset. Entering cursor state calls setLoading(true) and
     * returning to the chart calls setLoading(false); MarketLBSView shows its loading view while
     * true.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.removeCallbacks(this.resetStateTask);
            this.state = state;
            if (state == STATE_GRAPH) {
                if (this.callback != null) {
                    this.callback.setLoading(false);
                }
            } else if (state == STATE_CURSOR) {
                if (this.callback != null) {
                    this.callback.setLoading(true);
                }
            }
            invalidate();
        }
    }


    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    private void requestData() {
        if (this.type == TYPE.MINUTE) {
            requestMinuteData();
        } else {
            requestDayData();
        }
    }

    /**
     * Must be called for any data to load; setType before start only records the type.
     */
    public void start() {
        this.attached = true;
        requestData();
    }

    /**
     * Also leaves cursor state, so the callback is told false.
     */
    public void stop() {
        this.attached = false;
        stopRequests();
        setState(STATE_GRAPH);
    }

    /**
     * Holds one chart point; -1 in price or auxValue means no value, and time is a minute of day
     * or a date depending on type.
     */
    public static class StockSample {
        public int price = -1;
        public int auxValue = -1;
        public int time;

        public StockSample(int time) {
            this.time = time;
        }
    }
}
