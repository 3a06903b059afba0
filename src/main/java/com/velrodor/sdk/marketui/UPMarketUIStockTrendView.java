/*
 * Stacks a main chart renderer and any number of indicator renderers vertically, lays out their
 * header, plot and footer rectangles, and turns touch input into cursor moves, panning, pinch zoom
 * and region clicks. The visible item range lives in a ScrollWindow: pans, zooms and the public
 * zoom and scroll methods change it, and its onRangeChanged callback pushes the new range to every
 * renderer and redraws. Data setters forward to every renderer and redraw unless in long-press
 * mode. Charts are drawn into an off-screen bitmap that is redrawn only when the view is not in
 * long-press mode and has no overscroll; otherwise the cached bitmap is reused and shifted. The
 * mode field (idle, long press, cross line) gates drawing, touch handling and long-click
 * registration, and long-press mode falls back to idle five seconds after the finger lifts.
 */
package com.velrodor.sdk.marketui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import app.chart4.ChartRenderer2;
import app.chart4.GestureListener;
import app.chart4.ResourceCache;
import com.velrodor.base.utils.ViewUtils;
import app.chart.ChartCursor;
import app.chart.ScrollWindow;
import chart6.KlineMainRender;
import filelog.FileLogger;
import model2.Curve;
import model2.GameState;
import model2.Group2;
import model2.MarketSnapshot;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;
import app.market.data.StockData;
import chart7.BaseChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The view is its own click and long-click listener, so onClick and onLongClick below receive the
 * gestures that View's base touch handling detects.
 */
public class UPMarketUIStockTrendView extends View implements View.OnClickListener, View.OnLongClickListener, ChartRenderer2.ChartCallback, ScrollWindow.RangeListener {

    /**
     * 空闲模式
     */
    public static final int MODE_IDLE = 1;
    /**
     * 长按模式
     */
    public static final int MODE_LONG_PRESS = 2;
    /**
     * 十字线模式
     */
    public static final int MODE_CROSS_LINE = 3;

    /**
     * Milliseconds between lifting the finger in long-press mode and restoreMode switching back to
     * idle.
     */
    private static final long RESTORE_MODE_DELAY = 5000L;

    /**
     * Renderers in top-to-bottom order; index 0 is the main chart and the rest are indicator
     * charts, which click and size callbacks report as index i - 1.
     */
    private final List<ChartRenderer2> renders = new ArrayList<>();
    /**
     * Used with drawPaint to wipe the cache bitmap to transparent between frames when it does not
     * need reallocating.
     */
    private final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Draws into cacheBitmap, which covers the content area (view size minus padding) and is
     * blitted at the padding offset in onDraw.
     */
    private final Canvas cacheCanvas = new Canvas();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap cacheBitmap;

    /**
     * Pixel heights read from ResourceCache in the constructor: the header above the main plot,
     * the gap strip above each sub chart, and the footer strip below the main plot.
     */
    private int headerHeight;
    private int gapHeight;
    private int footerHeight;

    private List<ModeListener> modeListeners = new ArrayList<>();
    private List<TouchHandler> touchHandlers = new ArrayList<>();
    private final List<SubElementListener> overlays = new ArrayList<>();

    private final ResourceCache resourceCache = new ResourceCache();
    /**
     * One of MODE_IDLE, MODE_LONG_PRESS or MODE_CROSS_LINE; change it only through setMode so
     * listeners, the cursor and long-click registration stay in step.
     */
    private int mode = MODE_IDLE;

    private boolean attached = false;

    /**
     * Precision taken from the last StockData passed to setData; returned by getPrecise.
     */
    private int precise;

    private ClickListener clickListener;
    private ScaleListener scaleListener;

    /**
     * Horizontal rubber-band offset in pixels while dragging past the data: negative past the end,
     * positive past the start, zero normally. While it is non-zero onDraw shifts the cached bitmap
     * instead of re-rendering, and startReturnAnimation brings it back to 0.
     */
    private float scrollOffset;
    /**
     * Down position kept for onClick, which receives no coordinates of its own.
     */
    private PointF downPoint = new PointF();
    /**
     * Posted when the finger lifts in long-press mode; the attached check keeps it from changing
     * mode once the view has left the window.
     */
    private final Runnable restoreMode = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                setMode(MODE_IDLE);
            }
        }
    };

    private CustomClickListener customClickListener;
    private LongPressListener longPressListener;
    /**
     * Set when the current gesture must not end in a click (a tap that only exits long-press mode,
     * a pinch or a pan); performClick reports false while it is set, and each ACTION_DOWN resets
     * it.
     */
    private boolean ignoreClick = false;
    /**
     * Id of the pointer whose movement drives panning and the cursor, or -1 between gestures.
     */
    private int pointerId = -1;
    /**
     * Touch coordinates carry a +0.5 offset everywhere they are stored, so down, last and current
     * positions are compared on the same basis.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    /**
     * True when the gesture may pan or pinch: for one finger the down must hit the main plot, for
     * two fingers either finger may be in any plot, and supportDragAndScale must be on.
     */
    private boolean dragging = false;
    /**
     * True when the down landed in any renderer's plot; only then can the cursor move or a long
     * press start.
     */
    private boolean touchingPlot = false;
    private boolean longPressed = false;
    private boolean zooming = false;
    private boolean scrolling = false;

    /**
     * Axis locked for the current cross-line drag once movement passes the touch slop; only a
     * horizontal lock moves the cursor.
     */
    private EternalDirection direction = EternalDirection.NONE;
    /**
     * Finger span when the pinch started; each zoom step divides the current span by it.
     */
    private float zoomStartDistance = 0f;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private boolean supportDragAndScale;

    /**
     * Runs the fling after a pan; computeScroll turns its position changes into scrollBy calls.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Scroller x already applied, so computeScroll can pass only the change since the last frame.
     */
    private int lastScrollX;

    /**
     * Touch handler that claimed the current gesture at ACTION_DOWN; while set it receives every
     * move and cursor, pan, zoom, click and long click are skipped.
     */
    private TouchHandler activeHandler;

    private int graphPaddingRight;
    /**
     * Set by setRects; once true, onMeasure stops recomputing the renderer rectangles, drawFrames
     * draws nothing and drawContents does not shift content by the plot's left edge.
     */
    private boolean fixedLayout;

    private SizeChangeListener sizeChangeListener;
    private ViewSizeListener viewSizeChangeListener;
    private TouchListener touchListener;
    private TouchEventListener longPressEndListener;
    private RefreshListener refreshListener;

    /**
     * Owns the visible item window (start, end, scale) and calls back onRangeChanged whenever it
     * changes.
     */
    private ScrollWindow displayHelper;
    private ChartCursor cursor;

    /**
     * Current return-to-zero animation of scrollOffset; cancelled by the next ACTION_DOWN.
     */
    private Animator animator;

    public UPMarketUIStockTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The long-click registration made here is removed by setMode when leaving idle and restored
     * when returning to idle.
     */
    public UPMarketUIStockTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setOnLongClickListener(this);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        displayHelper = new ScrollWindow();
        displayHelper.setListener(this);
        cursor = new ChartCursor(displayHelper);
        scroller = new Scroller(context);
        headerHeight = ResourceCache.getPixelSize11(context);
        gapHeight = ResourceCache.getPixelSize12(context);
        footerHeight = ResourceCache.getPixelSize13(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // attached is cleared first so a restoreMode already queued does nothing, then the pending
        // one is removed and the mode is reset so listeners see idle.
        attached = false;
        removeCallbacks(restoreMode);
        setMode(MODE_IDLE);
        super.onDetachedFromWindow();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 返回当前模式
     *
     * @return 模式 {@link #MODE_IDLE} {@link #MODE_LONG_PRESS} {@link #MODE_CROSS_LINE}
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置K线显示项数量
     *
     * @param num 显示项数量
     */
    public void setDisplayKLineNum(int num) {
        // Leaving long-press or cross-line mode first clears the cursor selection before the
        // window size changes under it.
        if (isReady()) {
            setMode(MODE_IDLE);
        }
        displayHelper.setItemCount(num);
    }

    /**
     * Steps the visible count down one level of the ladder 30, 60, 120, 240, 360, 500; for example
     * 100 visible items become 60, and 30 stays 30. Counts above 500 fall through every branch and
     * stay unchanged.
     */
    public void zoomIn() {
        if (isReady()) {
            setMode(MODE_IDLE);
        }
        int curr = displayHelper.getVisibleCount();
        int next = curr;
        if (curr <= 60) {
            next = 30;
        } else if (curr <= 120) {
            next = 60;
        } else if (curr <= 240) {
            next = 120;
        } else if (curr <= 360) {
            next = 240;
        } else if (curr <= 500) {
            next = 360;
        }
        displayHelper.setItemCount(next);
    }

    /**
     * Steps the visible count up one level; for example 45 becomes 60 and 360 becomes 500, while
     * 500 or more stays unchanged.
     */
    public void zoomOut() {
        if (isReady()) {
            setMode(MODE_IDLE);
        }
        int curr = displayHelper.getVisibleCount();
        int next = curr;
        if (curr < 60) {
            next = 60;
        } else if (curr < 120) {
            next = 120;
        } else if (curr < 240) {
            next = 240;
        } else if (curr < 360) {
            next = 360;
        } else if (curr < 500) {
            next = 500;
        }
        displayHelper.setItemCount(next);
    }

    /**
     * 还原缩放
     */
    public void resetScale() {
        if (isReady()) {
            setMode(MODE_IDLE);
        }
        displayHelper.reset();
    }

    /**
     * 滚动指定数量的K线数据项
     *
     * @param items 滚动的数据项数量
     */
    public void scrollItems(int items) {
        if (isReady()) {
            setMode(MODE_IDLE);
        }
        // Shifts the window by whole items rather than pixels; the window itself handles the range
        // limits.
        displayHelper.scrollByItems(items, false);
    }

    /**
     * 设置是否支持拖动和缩放
     */
    public void setSupportDragAndScale(boolean support) {
        supportDragAndScale = support;
    }

    /**
     * 获取精度
     */
    @Override
    public int getPrecise() {
        return precise;
    }

    /**
     * 获取当前触点X坐标
     */
    @Override
    public float getTouchX() {
        return cursor.getX();
    }

    /**
     * 获取当前触点Y坐标
     */
    @Override
    public float getTouchY() {
        return cursor.getY();
    }

    public void setKLineData(List<Metrics> data) {
        // The window's total count must be set before renderers get the list so the range it
        // reports matches the data; a null list counts as zero items.
        displayHelper.setTotalCount(data != null ? data.size() : 0);
        for (ChartRenderer2 r : renders) {
            r.setSegments(data);
        }
        // In long-press mode onDraw reuses the frozen cache bitmap, so the redraw is skipped; the
        // same rule applies to every data setter below.
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    public void setData(StockData data) {
        boolean show = false;
        for (ChartRenderer2 r : renders) {
            // The renderer call is placed before || so every renderer receives the data even after
            // one has already reported a change.
            show = r.setIndicator(data) || show;
        }
        // A changed precision forces a redraw even when no renderer reported a change.
        if (data != null && data.precision != precise) {
            precise = data.precision;
            show = true;
        }
        if (show && mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置渲染器
     *
     * @param main    主图渲染器
     * @param storage 指标渲染器
     */
    public void setRenders(ChartRenderer2 main, ChartRenderer2... storage) {
        // Swapping renderers clears the touch handlers, calls resumeRefresh on the old renderers
        // and collects their state into extras through fillExtras. The new list is then laid out,
        // bound to the display window, given the extras through fillParams and ended with
        // suspendRefresh, so settings carry across a renderer swap.
        touchHandlers.clear();
        if (!renders.isEmpty()) {
            for (ChartRenderer2 r : renders) {
                r.resumeRefresh();
            }
        }
        HashMap<String, Object> extras = new HashMap<>();
        if (!renders.isEmpty()) {
            for (ChartRenderer2 r : renders) {
                r.fillExtras(extras);
            }
        }
        renders.clear();
        // The cursor is bound to the main renderer, which decides the index under a touch.
        cursor.setChart(main);
        renders.add(main);
        if (storage != null) {
            renders.addAll(Arrays.asList(storage));
        }
        layoutRenders();
        for (ChartRenderer2 r : renders) {
            displayHelper.applyTo(r);
        }
        if (!renders.isEmpty()) {
            for (ChartRenderer2 r : renders) {
                r.fillParams(extras);
            }
        }
        if (!renders.isEmpty()) {
            for (ChartRenderer2 r : renders) {
                r.suspendRefresh();
            }
        }
    }

    public void setRects(int type, Rect plot, Rect header, Rect unused) {
        // Switches to caller-supplied layout even when type is out of range; the given rectangles
        // are copied into the renderer's own bounds, and a null rectangle leaves that bound as it
        // was.
        fixedLayout = true;
        if (type < 0 || type >= renders.size()) {
            return;
        }

        ChartRenderer2 r = renders.get(type);
        if (plot != null) {
            r.plotBounds.set(plot);
        }
        if (header != null) {
            r.headerBounds.set(header);
        }
        if (unused != null) {
            r.unusedBounds.set(unused);
        }
    }

    public void setDecorator(int styleId, Plate decorator) {
        for (ChartRenderer2 r : renders) {
            r.setDecorator(styleId, decorator);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    public void setStyles(int type, SparseArray<RawBlob> elements) {
        for (ChartRenderer2 r : renders) {
            r.setStyles(type, elements);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    public void setValueAt(int decoratorId, Object value) {
        for (ChartRenderer2 r : renders) {
            r.setValueAt(decoratorId, value);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    public void setDataAt(int decoratorId, Object data) {
        for (ChartRenderer2 r : renders) {
            r.setDataAt(decoratorId, data);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    public void setIndicatorItems(int title, List<GameState> items) {
        for (ChartRenderer2 r : renders) {
            r.hasSameCount(title, items);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置标记线
     *
     * @param index 标记线的类别值
     * @param list  标记线数据
     */
    public void setMarkerList(int index, List<Curve> list) {
        for (ChartRenderer2 r : renders) {
            r.setMarkerList(index, list);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置K线指标数据
     *
     * @param points 指标数据点
     */
    public void setKLineIndexData(List<GameState> points) {
        for (ChartRenderer2 r : renders) {
            r.setPoints(points);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置集合竞价数据
     *
     * @param data
     */
    public void setAuctionData(MarketSnapshot data) {
        for (ChartRenderer2 r : renders) {
            r.setConfig(data);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置大单动态数据
     *
     * @param series
     */
    public void setDDEData(List<Group2> series) {
        for (ChartRenderer2 r : renders) {
            r.setSeries(series);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 获取主图渲染器
     */
    public ChartRenderer2 getMainRender() {
        // Null until setRenders has run; callers such as drawCrosshair and notifyLongPress depend
        // on a non-empty list.
        return renders.isEmpty() ? null : renders.get(0);
    }

    /**
     * 设置叠加的K线走势图
     *
     * @param points 叠加的K线数据点
     */
    public void setMaskKLineData(List<Metrics> points) {
        for (ChartRenderer2 r : renders) {
            r.setLines(points);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 设置叠加的分时数据
     *
     * @param markers 叠加的分时数据
     */
    public void setMaskMinuteData(List<Curve> markers) {
        for (ChartRenderer2 r : renders) {
            r.setMarkers(markers);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 集合竞价区间分时数据
     */
    public void setBidMinuteData(List<Curve.Point> points) {
        for (ChartRenderer2 r : renders) {
            r.setLabels(points);
        }
        if (mode != MODE_LONG_PRESS) {
            invalidate();
        }
    }

    /**
     * 获取当前的触点
     *
     * @return 触点，没有选择返回-1
     */
    public int getTouchIndex() {
        return cursor.getIndex();
    }

    /**
     * 设置当前的触点
     *
     * @param index 触点
     */
    public void setTouchIndex(int index) {
        // Selecting the index already shown does nothing, so listeners are not notified twice for
        // the same point.
        if (cursor.getIndex() != index) {
            cursor.selectIndex(index);
            notifyLongPress();
            invalidate();
        }
    }

    /**
     * 添加触点变化监听
     */
    public void setIndexListener(ChartCursor.IndexListener listener) {
        cursor.addListener(listener);
    }

    /**
     * 切换扩展状态
     */
    public void toggleExpanded() {
        for (ChartRenderer2 r : renders) {
            // Only renderers that are BaseChart instances have an expanded state; others are
            // skipped.
            if (r instanceof BaseChart) {
                ((BaseChart) r).toggleExpanded();
            }
        }
        invalidate();
    }

    /**
     * 添加触摸处理器
     *
     * @param handler 处理器
     */
    public void addTouchHandler(TouchHandler handler) {
        touchHandlers.add(handler);
    }

    /**
     * Adds a chart overlay (a marker or signal layer) that sees the view's touches.
     */
    public void addOverlay(SubElementListener overlay) {
        overlays.add(overlay);
    }

    /**
     * 移动到下一个K线
     */
    public void moveCursorNext() {
        // snapToNext reports whether the cursor moved, so listeners and redraws are skipped at the
        // last item.
        if (cursor.snapToNext()) {
            notifyLongPress();
            invalidate();
        }
    }

    /**
     * 移动到前一个K线
     */
    public void moveCursorPrevious() {
        if (cursor.snapToPrevious()) {
            notifyLongPress();
            invalidate();
        }
    }

    /**
     * 回收绘图缓存
     */
    public void recycleCache() {
        // The canvas is detached as well so it never points at a recycled bitmap; ensureCache
        // allocates a new one on the next normal draw.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheCanvas.setBitmap(null);
    }

    /**
     * 添加模式监听
     *
     * @param listener 模式监听器
     */
    public void addModeListener(ModeListener listener) {
        modeListeners.add(listener);
    }

    /**
     * 获取K线View的显示参数，参数包括(1)X方向的起始项编号；(2)X方向的结束项编号；(3)缩放比例
     */
    public Bundle getDisplayArguments() {
        // Key names here must match those read by setDisplayArguments.
        Bundle bundle = new Bundle();
        bundle.putInt("display_start_index", displayHelper.getStart());
        bundle.putInt("display_end_index", displayHelper.getEnd());
        bundle.putFloat("display_scale", displayHelper.getScale());
        return bundle;
    }

    /**
     * 设置K线View的显示参数，包括X方向的起始项编号、X方向结束项编号和缩放比例
     *
     * @param bundle K线View的显示参数
     */
    public void setDisplayArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Missing keys fall back to start 0, end 0 and scale 1.0.
        displayHelper.setRange(bundle.getInt("display_start_index", 0), bundle.getInt("display_end_index", 0), bundle.getFloat("display_scale", 1.0f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Receives the raw view size, unlike sizeChangeListener, which receives plot rectangles
        // from layoutRenders.
        if (viewSizeChangeListener != null) {
            viewSizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Overlays see every down and up (cancel counts as up) before normal dispatch and whatever
        // the view later consumes; both the onDown/onTouchDown and onUp/onTouchUp pairs are
        // called.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            for (SubElementListener overlay : overlays) {
                overlay.onDown(ev.getX(), ev.getY());
                overlay.onTouchDown(ev.getX(), ev.getY());
            }
            if (touchListener != null) {
                touchListener.onDown();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (SubElementListener overlay : overlays) {
                overlay.onUp(ev.getX(), ev.getY());
                overlay.onTouchUp(ev.getX(), ev.getY());
            }
            if (touchListener != null) {
                touchListener.onUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker may have been dropped by clearVelocityTracker at the end of the previous
        // gesture or on a pointer-up, so it is obtained again here.
        ensureVelocityTracker();
        boolean flag = false;
        int actionIndex = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger becomes the tracked pointer for later moves.
                pointerId = event.getPointerId(actionIndex);
                lastX = event.getX(actionIndex) + 0.5f;
                lastY = event.getY(actionIndex) + 0.5f;
                // A pinch starts only with exactly two fingers and no touch handler in control.
                if (event.getPointerCount() == 2 && activeHandler == null) {
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    Rect gr = getMainGraphRect();
                    dragging = supportDragAndScale && (plotIndexAt(x1, y1) >= 0 || plotIndexAt(x2, y2) >= 0);
                    if (dragging) {
                        requestDisallowIntercept(true);
                        zooming = true;
                        ignoreClick = true;
                        zoomStartDistance = pointerSpan(event);
                        // The item under the midpoint of the two fingers, measured from the main
                        // plot's left edge, is saved so zooming can keep it in place.
                        int anchor = displayHelper.indexAt(gr.width(), (x1 + x2) / 2.0f - gr.left);
                        displayHelper.saveAnchor(anchor);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                flag = true;
                // If the tracked finger lifted, tracking moves to the other of indices 0 and 1.
                if (pointerId == event.getPointerId(actionIndex)) {
                    actionIndex = actionIndex == 0 ? 1 : 0;
                    pointerId = event.getPointerId(actionIndex);
                    lastX = event.getX(actionIndex) + 0.5f;
                    lastY = event.getY(actionIndex) + 0.5f;
                }
                zooming = false;
                // flag stops this event from being fed to the tracker below; the tracker is
                // dropped so a later pan measures velocity afresh.
                clearVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any return animation and fling so the content stays where the
                // finger lands.
                if (animator != null) {
                    if (animator.isRunning()) {
                        animator.cancel();
                    }
                    animator = null;
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                ignoreClick = false;
                // A tap while in long-press mode only exits to idle; ignoreClick stops that tap
                // from also acting as a click.
                if (mode == MODE_LONG_PRESS) {
                    setMode(MODE_IDLE);
                    ignoreClick = true;
                }
                pointerId = event.getPointerId(actionIndex);
                lastX = event.getX(actionIndex) + 0.5f;
                lastY = event.getY(actionIndex) + 0.5f;
                downX = lastX;
                downY = lastY;
                downPoint.set(lastX, lastY);
                int plotIndex = plotIndexAt(downX, downY);
                // One-finger panning needs the down inside the main plot (index 0); the parent is
                // then told not to intercept.
                dragging = supportDragAndScale && plotIndex == 0;
                if (dragging) {
                    requestDisallowIntercept(true);
                }
                touchingPlot = plotIndex >= 0;
                if (touchingPlot) {
                    cursor.moveTo(downX, downY);
                    // In cross-line mode a tap moves the cursor at once; in idle the cursor
                    // position is only recorded.
                    if (mode == MODE_CROSS_LINE) {
                        notifyLongPress();
                        invalidate();
                    }
                }
                zoomStartDistance = 0f;
                longPressed = false;
                zooming = false;
                scrolling = false;
                direction = EternalDirection.NONE;
                activeHandler = null;
                // Touch handlers are asked only when no renderer indicator or gesture target is
                // under the finger, and the first handler that accepts the point wins.
                if (findGestureAt(lastX, lastY) == null && !touchHandlers.isEmpty()) {
                    for (TouchHandler handler : touchHandlers) {
                        if (handler.accepts(downX, downY)) {
                            activeHandler = handler;
                            break;
                        }
                    }
                    if (activeHandler != null) {
                        activeHandler.onStart(downX, downY);
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer may not be in this event; the move is then logged and
                // ignored.
                int index = event.findPointerIndex(pointerId);
                if (index == -1) {
                    FileLogger.debug(getContext(), "UPMarketUITrendView", "Invalid pointer id : " + pointerId + " in onTouchEvent.");
                    break;
                }
                float x = event.getX(index) + 0.5f;
                float y = event.getY(index) + 0.5f;
                if (activeHandler != null) {
                    activeHandler.onMove(x, y);
                    invalidate();
                    break;
                }

                // Long-press mode: the cursor follows the finger inside the plots and nothing
                // pans.
                if (mode == MODE_LONG_PRESS) {
                    if (touchingPlot) {
                        cursor.moveTo(x, y);
                        notifyLongPress();
                        invalidate();
                    }
                    break;
                }

                if (mode == MODE_CROSS_LINE) {
                    // The axis is chosen once per gesture after movement passes the touch slop. A
                    // vertical lock hands the gesture back to the parent so it can scroll; a
                    // horizontal lock keeps it here and moves the cursor.
                    if (direction == EternalDirection.NONE) {
                        float dx = Math.abs(x - downX);
                        float dy = Math.abs(y - downY);
                        if (dy > touchSlop && dy > dx) {
                            requestDisallowIntercept(false);
                            direction = EternalDirection.VERTICAL;
                        } else if (dx > touchSlop && dy < dx) {
                            direction = EternalDirection.HORIZONTAL;
                        }
                    }
                    if (touchingPlot && direction == EternalDirection.HORIZONTAL) {
                        cursor.moveTo(x, y);
                        notifyLongPress();
                        invalidate();
                    }
                    break;
                }

                if (!dragging) {
                    break;
                }

                if (zooming) {
                    float dist = pointerSpan(event);
                    // Changes under 10 px of span are ignored. The ratio is taken against the
                    // starting span each time, for example start 200 px and now 260 px gives
                    // zoomBy(1.3).
                    if (dist > 0f && Math.abs(dist - zoomStartDistance) >= 10.0f) {
                        displayHelper.zoomBy(dist / zoomStartDistance, true);
                    }
                    break;
                }

                float dx = x - downX;
                float dy = y - downY;
                // Before panning starts, a mostly vertical move past the slop returns the gesture
                // to the parent, and a mostly horizontal one starts panning and suppresses the
                // click.
                if (!scrolling) {
                    float absX = Math.abs(dx);
                    float absY = Math.abs(dy);
                    if (absY > touchSlop && absY > absX) {
                        requestDisallowIntercept(false);
                    } else if (absX > touchSlop && absY < absX) {
                        scrolling = true;
                        ignoreClick = true;
                        displayHelper.resetAccumulated();
                    }
                } else {
                    // Once panning, each move scrolls by the change since the previous move event,
                    // which lastX holds.
                    scrollBy(x - lastX);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                flag = true;
                velocityTracker.addMovement(event);
                // Velocity is in pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (scrolling) {
                    if (refreshListener != null) {
                        // A negative offset means the content was dragged past the end, a positive
                        // one past the start.
                        if (scrollOffset < 0) {
                            refreshListener.onPullLeft();
                        } else if (scrollOffset > 0) {
                            refreshListener.onPullRight();
                        }
                    }
                    // The ACTION_UP case has no break, so it falls through into the cleanup below.
                    flingIfNeeded();
                }
                if (longPressed && longPressEndListener != null) {
                    longPressEndListener.onLongPressEnd(mode);
                }
            }
            case MotionEvent.ACTION_CANCEL: {
                requestDisallowIntercept(false);
                clearVelocityTracker();
                // The flags are cleared below, so this event still reaches super.onTouchEvent;
                // marking it as a cancel makes the base View drop the pending click and long press
                // for a pan or pinch.
                if (scrolling || zooming) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // The rubber band is released only when no fling is running; a running fling ends
                // the overscroll itself in scrollBy.
                if (scroller.isFinished() && scrollOffset != 0) {
                    startReturnAnimation();
                }
                if (activeHandler != null) {
                    activeHandler.onRelease();
                    invalidate();
                }
                pointerId = -1;
                dragging = false;
                touchingPlot = false;
                zoomStartDistance = 0f;
                longPressed = false;
                zooming = false;
                scrolling = false;
                direction = EternalDirection.NONE;
                activeHandler = null;
                // Mode 2 is MODE_LONG_PRESS: after the finger lifts the view returns to idle in
                // RESTORE_MODE_DELAY ms unless another mode change removes the callback.
                if (mode == 2) {
                    postDelayed(restoreMode, RESTORE_MODE_DELAY);
                }
                break;
            }
        }
        // Every event except pointer-up, up and cancel goes to the tracker; up was added before
        // computing velocity.
        if (!flag && velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        // While panning or pinching the base View is skipped so it cannot detect a click or long
        // press.
        if (scrolling || zooming) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Distance between pointers 0 and 1, or 0 with one pointer; a 0 span never triggers a zoom
     * step.
     */
    private float pointerSpan(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0.0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker = null;
        }
    }

    /**
     * A fling runs only without overscroll and above the minimum velocity; it starts at 0 with an
     * unbounded range because computeScroll applies only the changes.
     */
    private void flingIfNeeded() {
        if (velocityTracker != null) {
            int x = (int) velocityTracker.getXVelocity();
            if (scrollOffset == 0 && Math.abs(x) > minFlingVelocity) {
                lastScrollX = 0;
                scroller.fling(0, 0, x, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                ViewUtils.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a caller-supplied layout from setRects, automatic layout is skipped.
        if (this.fixedLayout) {
            return;
        }
        layoutRenders();
    }

    /**
     * Needs a positive measured size and at least one renderer, else the bounds keep their last
     * values.
     */
    private void layoutRenders() {
        if (renders.isEmpty()) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        boolean landscape = isLandscape();
        // 主图与副图的高度权重
        int mainWeight;
        int subWeight;
        // Weights depend on chart count and orientation; five or more charts share the last pair.
        if (renders.size() == 2) {
            mainWeight = landscape ? 176 : 318;
            subWeight = landscape ? 60 : 143;
        } else if (renders.size() == 3) {
            mainWeight = landscape ? 130 : 254;
            subWeight = landscape ? 45 : 105;
        } else if (renders.size() == 4) {
            mainWeight = landscape ? 99 : 191;
            subWeight = landscape ? 35 : 91;
        } else {
            mainWeight = landscape ? 72 : 160;
            subWeight = landscape ? 29 : 76;
        }

        ChartRenderer2 main = getMainRender();

        // Local header and footer heights shadow the fields and drop to 0 when the main chart is
        // hidden or not sticky.
        int headerHeight = headerHeightOf(main);
        int footerHeight = footerHeightOf(main);

        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int pr = getPaddingRight();
        int pb = getPaddingBottom();

        height -= (pt + pb + headerHeight); // 扣除内边距和头部

        int chartsHeight = height - (gapHeight * (renders.size() - 1)); // 扣除分隔条的高度
        int totalValue = mainWeight + subWeight * (renders.size() - 1);
        // Each sub chart gets the same truncated share. With 3 charts in landscape the total is
        // 130 + 2 * 45 = 220, so for chartsHeight 440 each sub plot is 440 * 45 / 220 = 90 px;
        // rounding leftovers stay at the bottom.
        int subHeight = (int) (chartsHeight * subWeight / (float) totalValue);

        // A copy of the old plot rectangle, so the size listener fires only on a real change.
        Rect rect = new Rect(main.plotBounds);
        int right = width - pr;
        int bottom = 0;
        // graphPaddingRight narrows plots and strips on the right; the main header still spans the
        // full width.
        int xOffset = graphPaddingRight;

        main.headerBounds.set(pl, pt, right, pt + headerHeight);
        // Plot heights split chartsHeight by weight. With 2 renders in portrait, mainWeight = 318 and subWeight = 143, so
        // the total is 461. If chartsHeight = 922, main gets 922*318/461 = 636 px less the footer, and the
        // sub chart gets 922*143/461 = 286 px.
        main.plotBounds.set(pl, main.headerBounds.bottom, right - xOffset, main.headerBounds.bottom + (int) (chartsHeight * mainWeight / (float) totalValue) - footerHeight);
        main.unusedBounds.set(pl, main.plotBounds.bottom, right - xOffset, main.plotBounds.bottom + footerHeight);
        bottom = main.unusedBounds.bottom;
        if (sizeChangeListener != null && !main.plotBounds.equals(rect)) {
            sizeChangeListener.onMainRectChanged(main.plotBounds);
        }
        for (int i = 1; i < renders.size(); i++) {
            ChartRenderer2 r = renders.get(i);
            rect.set(r.plotBounds);
            // A sub chart's header is the gap strip directly above its plot.
            r.headerBounds.set(pl, bottom, right - xOffset, bottom + gapHeight);
            r.plotBounds.set(pl, r.headerBounds.bottom, right - xOffset, r.headerBounds.bottom + subHeight);
            bottom = r.plotBounds.bottom;
            if (sizeChangeListener != null && !r.plotBounds.equals(rect)) {
                // Sub chart indices are reported from 0, one less than the list index.
                sizeChangeListener.onSubRectChanged(i - 1, r.plotBounds, r.isVolumeMode());
            }
        }

    }

    private int headerHeightOf(ChartRenderer2 main) {
        return main.isVisible() ? headerHeight : 0;
    }

    private int footerHeightOf(ChartRenderer2 render) {
        return render.isSticky() ? footerHeight : 0;
    }

    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void onClick(View v) {
        // Gestures that panned, zoomed or belonged to a touch handler produce no click.
        if (scrolling || zooming || activeHandler != null) {
            return;
        }
        final float x = downPoint.x;
        final float y = downPoint.y;
        // Hit tests run in a fixed priority: renderer gesture target, tag, title, top area, left
        // prompt, handler, right prompt and plot, and the first match wins. Main-chart hits pass
        // 0, sub charts pass their list index minus 1.
        GestureListener listener = findGestureAt(x, y);
        if (listener != null) {
            listener.onMove(x, y);
            return;
        }
        if (clickListener != null) {
            int headerIndex = tagIndexAt(x, y);
            if (headerIndex >= 0) {
                clickListener.onTagClick(renders.get(headerIndex), headerIndex == 0, headerIndex == 0 ? headerIndex : headerIndex - 1);
                return;
            }
            int titleIndex = titleIndexAt(x, y);
            if (titleIndex >= 0) {
                clickListener.onTitleClick(titleIndex == 0, titleIndex == 0 ? titleIndex : titleIndex - 1);
                return;
            }
            int topIndex = topItemAt(x, y);
            // topItemAt returns the renderer's item count, so 0 counts as no hit even on a hit
            // renderer with no items.
            if (topIndex != 0) {
                clickListener.onTopClick(topIndex);
                return;
            }
            int leftItem = leftPromptItemAt(x, y);
            if (leftItem != 0) {
                clickListener.onLeftPromptClick(leftItem);
                return;
            }
            int handlerIndex = handlerIndexAt(x, y);
            if (handlerIndex >= 0) {
                clickListener.onHandlerClick();
                return;
            }
            int rightItem = rightPromptItemAt(x, y);
            if (rightItem != 0) {
                clickListener.onRightPromptClick(rightItem);
                return;
            }
            int chartIndex = plotIndexAt(x, y);
            if (chartIndex >= 0) {
                if (chartIndex == 0) {
                    clickListener.onPlotFirstClick();
                } else {
                    clickListener.onPlotClick(chartIndex - 1);
                }
                return;
            }
        }
        // Reached only when no clickListener is set or no region matched.
        if (customClickListener != null) {
            customClickListener.onClick(this);
        }
    }

    @Override
    public boolean performClick() {
        return !ignoreClick && super.performClick();
    }

    @Override
    public boolean performHapticFeedback(int feedbackConstant, int flags) {
        // Long-press haptics are forced on even when the system setting disables haptic feedback.
        if (feedbackConstant == HapticFeedbackConstants.LONG_PRESS) {
            flags = flags | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING;
        }
        return super.performHapticFeedback(feedbackConstant, flags);
    }

    @Override
    public boolean onLongClick(View v) {
        if (scrolling || zooming || activeHandler != null) {
            return false;
        }
        // Long press works only inside a plot; setMode then removes the long-click listener so it
        // cannot fire again until idle.
        if (touchingPlot) {
            longPressed = true;
            requestDisallowIntercept(true);
            setMode(MODE_LONG_PRESS);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int sx = scroller.getCurrX();
            scrollBy(sx - lastScrollX);
            lastScrollX = sx;
            invalidate();
            // The fling ends once it slows below the minimum fling velocity rather than waiting
            // for the Scroller to stop.
            if (scroller.getCurrVelocity() < minFlingVelocity) {
                scroller.abortAnimation();
            }
        } else {
            lastScrollX = 0;
        }
    }

    private void scrollBy(float dx) {
        // At the end or start edge, movement further out goes into scrollOffset instead of the
        // window, and movement back in first clears the offset.
        float offset = scrollOffset;
        float moved = offset + dx;
        float delta = dx;
        if (displayHelper.isAtEnd()) {
            if (moved < 0) {
                scrollOffset = moved;
                delta = 0;
            } else if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
        if (displayHelper.isAtStart()) {
            if (moved > 0) {
                scrollOffset = moved;
                delta = 0;
            } else if (scrollOffset > 0) {
                scrollOffset = 0;
            }
        }
        if (delta == 0) {
            // 越界时阻尼拖动
            if (Math.abs(moved) > Math.abs(offset)) {
                if (scroller.isFinished()) {
                    scrollOffset = offset + dx / 3.0f;
                } else {
                    scrollOffset = 0;
                    scroller.abortAnimation();
                }
            }
            invalidate();
        } else {
            Rect r = getMainGraphRect();
            // The window moves opposite to the finger, measured against the main plot width.
            displayHelper.scrollByPixels(-delta, r.width(), true);
        }
    }

    private void startReturnAnimation() {
        if (scrollOffset == 0) {
            return;
        }
        // The property name must match setScrollX(float) below, which ObjectAnimator finds by
        // name; the value goes from the offset through 0.1 to 0 in 200 ms.
        animator = ObjectAnimator.ofFloat(this, "scrollX", scrollOffset, 0.1f, 0);
        animator.setDuration(200L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Float setter found by the return animation; changes only the overscroll offset, not the
     * View's own scroll position.
     */
    public void setScrollX(float t) {
        scrollOffset = t;
        postInvalidate();
    }

    private Rect getMainGraphRect() {
        ChartRenderer2 main = getMainRender();
        // An empty rectangle stands in before renderers are set, giving width 0.
        return main != null ? main.plotBounds : new Rect();
    }

    private GestureListener findGestureAt(float x, float y) {
        for (ChartRenderer2 r : renders) {
            // The main K-line renderer reports hit indicators itself; other renderers that are
            // GestureListeners take part only if onPress accepts the point.
            if (r instanceof KlineMainRender) {
                GestureListener listener = ((KlineMainRender) r).findHitIndicator(x, y);
                if (listener != null) {
                    return listener;
                }
            } else if (r instanceof GestureListener && ((GestureListener) r).onPress(x, y)) {
                return (GestureListener) r;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrames(canvas, paint);
        // During long press or overscroll the last cached frame is reused, shifted by
        // scrollOffset; otherwise the cache is cleared and every chart redrawn.
        if (mode == MODE_LONG_PRESS || scrollOffset != 0) {
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                canvas.save();
                canvas.translate(scrollOffset, 0f);
                canvas.drawBitmap(cacheBitmap, getPaddingLeft(), getPaddingTop(), paint);
                canvas.restore();
            }
        } else {
            ensureCache();
            drawCache(cacheCanvas);
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                canvas.drawBitmap(cacheBitmap, getPaddingLeft(), getPaddingTop(), paint);
            }
        }
        drawContents(canvas);
        // The cross-hair is drawn only in long-press or cross-line mode.
        if (isReady()) {
            drawCrosshair(canvas, paint);
        }
    }

    private void ensureCache() {
        int cw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ch = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bitmap is reallocated when missing, recycled or a different size, and only for a
        // positive content size.
        boolean recreate = cacheBitmap == null || cacheBitmap.isRecycled()
                || (cw != cacheBitmap.getWidth() || ch != cacheBitmap.getHeight());
        if (recreate && cw > 0 && ch > 0) {
            recycleCache();
            cacheBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_4444);
            cacheCanvas.setBitmap(cacheBitmap);
        } else {
            // 清除画布
            Xfermode mode = paint.getXfermode();
            paint.setXfermode(clearMode);
            cacheCanvas.drawPaint(paint);
            paint.setXfermode(mode);
        }
    }

    private void drawCache(Canvas canvas) {
        for (ChartRenderer2 r : renders) {
            canvas.save();
            // The cache origin sits at the padding, so padding is undone before moving to the
            // plot; the 1 px inset and the size reduced by 2 keep drawing inside the frame drawn
            // by drawFrames.
            canvas.translate(-getPaddingLeft(), -getPaddingTop());
            canvas.translate(r.plotBounds.left + 1, r.plotBounds.top + 1);
            paint.setAlpha(255);
            r.draw(canvas, paint, r.plotBounds.width() - 2, r.plotBounds.height() - 2);
            canvas.restore();
        }
    }

    private void drawContents(Canvas canvas) {
        for (ChartRenderer2 render : renders) {
            canvas.save();
            canvas.translate(fixedLayout ? 0 : render.plotBounds.left, render.plotBounds.top);
            render.drawContent(canvas, paint, render.plotBounds.width(), render.plotBounds.height());
            canvas.restore();
        }
    }

    /**
     * Uses the main chart plus its footer and half the gap as the boundary that decides whether
     * the touch belongs to the main chart or to the sub charts.
     */
    private void drawCrosshair(Canvas canvas, Paint paint) {
        if (renders.isEmpty()) {
            return;
        }
        paint.setColor(resourceCache.getAttrValue39(getContext()));
        paint.setStrokeWidth(2f);
        ChartRenderer2 main = getMainRender();
        int footerHeight = footerHeightOf(main);
        // 主图与副图分界处的Y坐标
        float guideLineY = main.plotBounds.bottom + footerHeight + gapHeight / 2f;
        float x = cursor.getX(), y = cursor.getY();
        ChartRenderer2 mark;

        // 查找当前触点所在的图表
        if (y < guideLineY) {
            mark = main;
        } else {
            mark = renders.get(renders.size() - 1);
            int bottom = mark.plotBounds.bottom;
            if (!(y > bottom)) {
                int idx = (int) Math.ceil((y - guideLineY) / (bottom - mark.headerBounds.top));
                mark = renders.get(idx);
            }
        }

        // The touch point is clamped to the chosen chart's plot so the cross-hair never leaves it.
        if (x < mark.plotBounds.left) {
            x = mark.plotBounds.left;
        } else if (x > mark.plotBounds.right) {
            x = mark.plotBounds.right;
        }
        if (y < mark.plotBounds.top) {
            y = mark.plotBounds.top;
        } else if (y > mark.plotBounds.bottom) {
            y = mark.plotBounds.bottom;
        }

        // When the main renderer reports a non-negative position the vertical line snaps to it; a
        // negative value keeps the clamped touch x.
        float x2 = main.getPositionAt(main.plotBounds.width());
        x = x2 < 0 ? x : main.plotBounds.left + x2;
        for (ChartRenderer2 r : renders) {
            canvas.save();
            canvas.translate(r.plotBounds.left, r.plotBounds.top);
            r.drawCrossLine(canvas, paint, x, y);
            r.drawYTooltip(canvas, paint, y);
            r.drawXTooltip(canvas, paint, x);
            canvas.restore();
        }
    }

    /**
     * Sends the main renderer's details for the selected point to longPressListener; does nothing
     * before renderers are set.
     */
    private void notifyLongPress() {
        ChartRenderer2 r = getMainRender();
        if (r == null) {
            return;
        }
        if (longPressListener != null) {
            longPressListener.onLongPressUpdate(r.getDetailForIndex(r.plotBounds.width()));
        }
    }

    private void drawFrames(Canvas canvas, Paint paint) {
        paint.setColor(resourceCache.getAttrValue11(getContext()));
        paint.setStrokeWidth(1f);
        // The colour and stroke are set even with a fixed layout, but frames and foregrounds are
        // drawn only for the automatic layout.
        if (this.fixedLayout) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (ChartRenderer2 render : renders) {
            canvas.drawRect(render.plotBounds, this.paint);
            canvas.save();
            canvas.translate(render.plotBounds.left, render.plotBounds.top);
            render.drawForeground(canvas, this.paint, render.plotBounds.width(), render.plotBounds.height());
            canvas.restore();
        }

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onRangeChanged(int start, int end, float scale, boolean changeScale) {
        // Every renderer learns the new window before the scale listener is told.
        for (ChartRenderer2 r : renders) {
            r.onLayoutChange(start, end, scale);
        }
        if (scaleListener != null) {
            scaleListener.onRangeChanged(start, end, scale, changeScale);
        }
        // At either edge the redraw is requested directly; otherwise it is posted.
        if (displayHelper.isAtStart() || displayHelper.isAtEnd()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void onRangeChanged(double min, double max) {

    }

    @Override
    public void refresh() {
        if (attached) {
            invalidate();
        }
    }

    @Override
    public boolean isReady() {
        // True while the cursor is shown; public actions use it to drop back to idle first.
        return mode == MODE_LONG_PRESS || mode == MODE_CROSS_LINE;
    }

    /**
     * Returns the first renderer whose plot contains the point, or -1; coordinates are truncated
     * to int.
     */
    private int plotIndexAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            if (renders.get(i).plotBounds.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    private int titleIndexAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            if (renders.get(i).isInTitleArea(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private int tagIndexAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            if (renders.get(i).isInTagArea(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private int topItemAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            ChartRenderer2 render = renders.get(i);
            if (render.topBounds.contains((int) x, (int) y)) {
                return render.getItemCount();
            }
        }
        return 0;
    }

    private int leftPromptItemAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            ChartRenderer2 render = renders.get(i);
            if (render.leftPromptBounds.contains((int) x, (int) y)) {
                return render.getItemCount();
            }
        }
        return 0;
    }

    /**
     * The first renderer whose handleTouch accepts the point gives its index, or -1.
     */
    private int handlerIndexAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            ChartRenderer2 render = renders.get(i);
            if (render.handleTouch(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private int rightPromptItemAt(float x, float y) {
        for (int i = 0; i < renders.size(); i++) {
            ChartRenderer2 render = renders.get(i);
            if (render.rightPromptBounds.contains((int) x, (int) y)) {
                return render.getItemCount();
            }
        }
        return 0;
    }

    public void setDisplayChangeListener(DisplayChangeListener listener) {
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setScaleAndDragListener(ScaleListener l) {
        scaleListener = l;
    }

    public void setEventListener(TouchEventListener l) {
        longPressEndListener = l;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setViewSizeChangeListener(ViewSizeListener viewSizeChangeListener) {
        this.viewSizeChangeListener = viewSizeChangeListener;
    }

    public void setPaintFont(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * Changes plot widths, so a new layout pass is requested.
     */
    public void setGraphPaddingRight(int padding) {
        graphPaddingRight = padding;
        requestLayout();
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setCustomClickListener(CustomClickListener listener) {
        customClickListener = listener;
    }

    public void setLongClickUpdateListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public ScrollWindow getDisplayHelper() {
        return displayHelper;
    }

    public ChartRenderer2 getLastRender() {
        return renders.isEmpty() ? null : renders.get(renders.size() - 1);
    }

    public void setMode(int m) {
        // Setting the current mode is a no-op, so listeners see only real changes.
        if (mode == m) {
            return;
        }
        // Any pending return to idle is dropped; the next long-press release posts a new one.
        removeCallbacks(restoreMode);
        mode = m;
        if (m == MODE_IDLE) {
            // Idle clears the selection (-1); the other modes re-sync the cursor at its current
            // point.
            cursor.selectIndex(-1);
        } else {
            cursor.refresh();
        }
        for (ModeListener l : modeListeners) {
            l.onModeChanged(m);
        }
        if (mode == MODE_IDLE) {
            setOnLongClickListener(this);
        } else {
            notifyLongPress();
            setOnLongClickListener(null);
        }
        invalidate();
    }

    /**
     * Axis lock states used during cross-line dragging.
     */
    private enum EternalDirection {
        NONE, HORIZONTAL, VERTICAL
    }

    public interface DisplayChangeListener {
    }

    /**
     * 模式变化监听器
     */
    public interface ModeListener {
        /**
         * 模式发生变化
         *
         * @param mode 模式
         */
        void onModeChanged(int mode);
    }

    public interface ViewSizeListener {
        void onSizeChanged(int w, float h);
    }

    public interface RefreshListener {
        void onPullLeft();

        void onPullRight();
    }

    public interface ScaleListener {
        void onRangeChanged(int min, int max, float scale, boolean changeScale);
    }

    public interface TouchListener {
        void onUp();

        void onDown();
    }

    public interface TouchEventListener {
        void onLongPressEnd(int mode);
    }

    /**
     * 大小变化监听器
     */
    public interface SizeChangeListener {

        /**
         * 当主图矩形改变时
         *
         * @param rect 新的矩形
         */
        void onMainRectChanged(Rect rect);

        /**
         * 指标区大小变化时
         *
         * @param index  指标区索引
         * @param rect   新的指标区
         * @param volume 是否是成交量
         */
        void onSubRectChanged(int index, Rect rect, boolean volume);
    }

    /**
     * 指标点击事件
     */
    public interface ClickListener {

        /**
         * Index of the sub chart, 0 for the first one below the main chart.
         */
        void onPlotClick(int index);

        void onHandlerClick();

        /**
         * Receives the hit renderer's item count, never 0 when called.
         */
        void onTopClick(int itemCount);

        void onRightPromptClick(int itemCount);

        void onTagClick(ChartRenderer2 r, boolean mainChart, int index);

        void onLeftPromptClick(int itemCount);

        /**
         * 点击了指标title
         *
         * @param index 序号
         */
        void onTitleClick(boolean mainChart, int index);

        void onPlotFirstClick();
    }

    /**
     * 指标长按事件
     */
    public interface LongPressListener {
        /**
         * 长按指标更新
         */
        void onLongPressUpdate(ChartRenderer2.QuoteItem detail);
    }

    /**
     * The touch hooks of a chart's sub-element (an overlay or a marker layer), under the names
     * its implementers use; each one overrides the hooks it handles and the rest do nothing.
     */
    public interface SubElementListener {
        default boolean onDown(float x, float y) {
            return false;
        }

        default boolean onTouchDown(float x, float y) {
            return false;
        }

        default void onUp(float x, float y) {
        }

        default void onTouchUp(float x, float y) {
        }

        default void onScroll(float dx, float dy) {
        }

        default void onScrollDrag(float x, float y) {
        }

        default void onClick() {
        }

        default void onLongPress(float x, float y) {
        }

        default void resetTouchMode() {
        }

        default void onDismiss() {
        }

        default boolean isMenuShown(float x, float y) {
            return false;
        }
    }

    public interface CustomClickListener {
        void onClick(View v);
    }

    /**
     * Contract used by onTouchEvent: accepts is asked at ACTION_DOWN, the first handler that
     * accepts gets onStart, then onMove for every move of the tracked pointer, and onRelease on up
     * or cancel.
     */
    public interface TouchHandler {
        boolean accepts(float x, float y);

        void onStart(float x, float y);

        void onMove(float x, float y);

        void onRelease();
    }
}
