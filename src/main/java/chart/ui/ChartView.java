/*
 * Android view that draws a scrollable, pinch-zoomable chart of segment entries with selectable
 * area series layered over an overlay renderer. Data comes in through setEntries, setSeriesData,
 * setEvents and setFlags, which each reset selection, forward to every registered renderer and
 * recompute bounds. addSeries and removeSeries choose which renderers draw and feed the right-axis
 * bounds. A ScrollState holds the visible index range and calls back onRangeChanged, which
 * recomputes bounds and notifies the display listener. onTouchEvent tracks drag, fling and pinch
 * gestures; a long press enters SELECT mode, where moving picks the entry under the finger and
 * reports it to the TouchListener.
 */
package chart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import app.common.AppUtils;

import app.chart3.GraphRenderer;

import app.stock.model.StockDetail;
import app.stock.model.StockDetail.Tick;
import app.stock.model.StockDetail.Level;
import app.stock.model.StockDetail.Segment;
import app.stock.model.TrendData.EventMarker;

import chart3.BandAreaRenderer;
import chart3.BlueAreaRenderer;
import chart3.ChartRenderer;
import chart3.ChartRenderer.DataPoint;
import chart3.GreyAreaRenderer;
import chart3.RedAreaRenderer;
import chart3.YellowAreaRenderer;

import androidx.core.view.ViewCompat;

import lanvevia.ScrollState;
import lanvevia.ScrollState.OnRangeChangeListener;

import java.util.ArrayList;
import java.util.List;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;
import static java.lang.Math.sqrt;

public class ChartView extends View implements View.OnClickListener, View.OnLongClickListener, ChartState, OnRangeChangeListener {

    /**
     * Callback for a tap on the overlay legend and for selection changes; onPointSelected receives
     * null point and entry when the selection is cleared.
     */
    public interface TouchListener {

        void onChartClick(Context c);

        void onPointSelected(PointF point, StockDetail.Segment pointEntry, SparseArray<DataPoint> index);
    }

    /**
     * Entries in display order; merged data is prepended, so index 0 is always the oldest segment
     * held.
     */
    private final List<Segment> entries = new ArrayList<>();
    /**
     * Registry of every renderer keyed by the type value that addSeries and removeSeries take; all
     * of them receive data, only the active ones draw.
     */
    private SparseArray<ChartRenderer> renderers = new SparseArray<>();
    /**
     * Renderers currently drawn, in the order they were added; they also drive the right-axis
     * bounds and the values reported on selection.
     */
    private List<ChartRenderer> activeRenderers = new ArrayList<>();
    private GraphRenderer overlay;

    /**
     * Left-axis bounds; these defaults stand until updateBounds runs with at least one entry.
     */
    private int leftMinValue = 0;
    private int leftMaxValue = 10;

    private int rightMinValue = 0;
    private int rightMaxValue = 10;

    private static final int INDEX_NONE = -1;

    /**
     * Owns the visible start and end indexes and calls back onRangeChanged when they move.
     */
    private ScrollState viewport;
    private Paint paint;
    /**
     * Index into entries of the highlighted segment, or INDEX_NONE when nothing is selected.
     */
    private int selectedIndex = INDEX_NONE;
    private PointF selectedPoint = new PointF();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Scroller x from the previous computeScroll frame, so each frame scrolls only by the delta.
     */
    private int lastScrollX;

    private TouchListener touchListener;
    private OnRangeChangeListener displayChangeListener;

    /**
     * Interaction modes held in mode; NONE allows drag and pinch, SELECT tracks the finger to pick
     * entries.
     */
    private static final int NONE = 2;
    private static final int SELECT = 1;

    private int mode = NONE;

    private boolean attached = false;
    /**
     * Gesture flags, all reset on ACTION_DOWN; moved means the finger passed touch slop, and
     * onClick and onLongClick ignore gestures that moved, scrolled or pinched.
     */
    private boolean moved = false;

    private boolean scrolling = false;

    private boolean touchInGraph = false;
    private boolean pinching = false;
    /**
     * Distance between the first two pointers when the pinch began; the pinch ratio is measured
     * against it.
     */
    private float pinchSpan;

    /**
     * lastTouch is the previous pointer position used for scroll deltas and selection, downTouch
     * the gesture origin used for slop checks.
     */
    private final PointF lastTouch = new PointF();
    private final PointF downTouch = new PointF();

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registering itself lets the gesture detection in super.onTouchEvent deliver onClick and
        // onLongClick to this view.
        setOnClickListener(this);
        setOnLongClickListener(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        viewport = new ScrollState();
        viewport.setListener(this);

        overlay = new GraphRenderer(context, this);

        // Every renderer is created up front against this view as its ChartState; none draws until
        // addSeries activates it.
        renderers.put(1, new BlueAreaRenderer(this));
        renderers.put(2, new RedAreaRenderer(this));
        renderers.put(4, new GreyAreaRenderer(this));
        renderers.put(8, new YellowAreaRenderer(this));
        renderers.put(16, new BandAreaRenderer(this));
    }

    /**
     * Returns to NONE mode only while the view is attached, so a late run after detach changes
     * nothing.
     */
    private final Runnable resetStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached)
                setState(NONE);
        }
    };

    /**
     * Uses the velocity computed at ACTION_UP; below the platform minimum nothing happens. The
     * scroller starts at 0 with unbounded x, and computeScroll turns its positions into scrollBy
     * deltas.
     */
    private void fling() {
        final int initialVelocity = (int) velocityTracker.getXVelocity();
        if (abs(initialVelocity) > minFlingVelocity) {
            lastScrollX = 0;
            scroller.fling(0, 0, initialVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            ViewCompat.postInvalidateOnAnimation(ChartView.this);
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Draws a vertical line through the selected entry, in coordinates shifted to the main graph
     * origin; nothing is drawn when the overlay has no x for that entry.
     */
    private void drawSelectedLine(Canvas canvas, Rect mainRect, int width, int height) {
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            final Segment e = entries.get(selectedIndex);

            paint.setStrokeWidth(2);
            paint.setColor(0xFF666666);

            Float x = overlay.getPointX(e.startIndex);
            if (x != null) {
                canvas.save();
                canvas.translate(mainRect.left, mainRect.top);

                canvas.drawLine(x, 0, x, height, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Maps an x offset inside the main graph to an entry index. Left of the graph gives the
     * display start, right of it gives end - 1. Inside, with width 300 and a range of 30 (10 px
     * per entry), x = 58 gives round(5.8 - 0.5) = 5, so start + 5, capped at end - 1.
     */
    private int pointToIndex(float x) {
        int startIndex = getDisplayStartIndex();
        final int end = getDisplayEndIndex();
        final int width = getMainGraphRect().width();

        // Negative x keeps startIndex at the display start.
        if (x < 0) {
        } else if (x > width) {
            startIndex = end - 1;
        } else {
            final float spaceCount = getPixelsPerEntry(width);
            startIndex += round(x / spaceCount - 0.5f);
            startIndex = min(startIndex, end - 1);
        }
        if (!entries.isEmpty() && startIndex == entries.size() - 1) {
            // skip the last entry when it holds no valid data
            if (!isValidEntry(entries.get(startIndex))) {
                startIndex--;
            }
        }
        return startIndex;
    }

    /**
     * Pixel width of one entry slot, the graph width divided by the number of indexes in the
     * visible range.
     */
    private float getPixelsPerEntry(int width) {
        return width / (float) viewport.getRange();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * True only while the overlay is visible and its legend rectangle is non-empty and holds the
     * point.
     */
    private boolean isInsideOverlayRect(float x, float y) {
        if (overlay.isVisible() && !overlay.legendRect.isEmpty()) {
            return overlay.legendRect.contains((int) x, (int) y);
        }
        return false;
    }

    /**
     * Recomputes axis bounds over the visible range only; with no entries the previous bounds are
     * kept.
     */
    private void updateBounds() {
        if (entries.isEmpty())
            return;

        // sentinel values, replaced by the scan below
        leftMaxValue = -Integer.MAX_VALUE;
        leftMinValue = 0;

        rightMaxValue = -Integer.MAX_VALUE;
        rightMinValue = Integer.MAX_VALUE;

        final int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        // Left max folds in each entry's endIndex and segmentKind through AppUtils.maxOf; right
        // bounds take each active renderer's value at the entry's startIndex.
        for (int i = start; i < end; i++) {
            final Segment entry = entries.get(i);

            leftMaxValue = (int) AppUtils.maxOf(leftMaxValue, entry.endIndex, entry.segmentKind);

            for (final ChartRenderer renderer : activeRenderers) {
                final int value = renderer.getValueAt(entry.startIndex);
                rightMaxValue = max(rightMaxValue, value);
                rightMinValue = min(rightMinValue, value);
            }
        }

        // No update means the visible range was empty, so the left max falls back to 0.
        if (leftMaxValue == -Integer.MAX_VALUE) {
            leftMaxValue = 0;
        }
        // One unit of headroom with a floor of 10: a scanned max of 42 becomes 43, while 7 becomes
        // 10.
        leftMaxValue = max(leftMaxValue + 1, 10);

        // Either sentinel left in place means no active renderer contributed a value, so the right
        // axis collapses to 0.
        if (rightMaxValue == -Integer.MAX_VALUE || rightMinValue == Integer.MAX_VALUE) {
            rightMaxValue = 0;
            rightMinValue = 0;
        }

        // Makes the right max symmetric around the larger magnitude, then pads both ends by 5: max
        // 12 and min -20 give max 25 and min -25.
        rightMaxValue = max(abs(rightMaxValue), abs(rightMinValue)) + 5;
        rightMinValue -= 5;
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * Finger motion right gives a positive offset, which the viewport receives negated along with
     * the graph width.
     */
    private void scrollBy(float offset) {
        viewport.onScroll(-offset, getMainGraphRect().width());
    }

    /**
     * Notifies the listener only when the index changes. Out-of-range indexes clear the selection
     * with null point and entry; otherwise the point comes from the overlay, falling back per axis
     * to the last touch, and values hold each active renderer's point keyed by its kind.
     */
    private void selectIndex(int index) {
        if (selectedIndex == index) {
            return;
        }
        final PointF p;
        final SparseArray<DataPoint> values = new SparseArray<>();
        final Segment selectedEntry;
        if (index < 0 || index >= entries.size()) {
            selectedEntry = null;
            p = null;
        } else {
            selectedEntry = entries.get(index);

            Float x = overlay.getPointX(selectedEntry.startIndex);
            Float y = overlay.getPointY(selectedEntry.startIndex);
            selectedPoint.set(x == null ? lastTouch.x : x, y == null ? lastTouch.y : y);
            // The same PointF instance is handed out on every selection, so a listener that keeps
            // it sees it change on the next one.
            p = selectedPoint;

            for (final ChartRenderer renderer : activeRenderers) {
                values.put(renderer.getKind(), renderer.getPoint(selectedEntry.startIndex));
            }

        }
        if (touchListener != null) {
            touchListener.onPointSelected(p, selectedEntry, values);
        }
        selectedIndex = index;
        invalidate();
    }

    /**
     * Viewport callback: bounds must be recomputed before the forwarded listener and the redraw
     * see the new range.
     */
    @Override
    public void onRangeChanged(int start, int end, float scroll) {
        updateBounds();
        if (displayChangeListener != null) {
            displayChangeListener.onRangeChanged(start, end, scroll);
        }
        invalidate();
    }

    /**
     * An entry counts only when present and both segmentKind and endIndex are non-negative;
     * pointToIndex uses this to step back from an invalid last entry.
     */
    @Override
    public boolean isValidEntry(Segment entry) {
        return entry != null && entry.segmentKind >= 0 && entry.endIndex >= 0;
    }

    @Override
    public boolean hasSeries() {
        return !activeRenderers.isEmpty();
    }

    /**
     * Called each frame while a fling runs; each step scrolls by the change in scroller x since
     * the previous frame, and lastScrollX returns to 0 once the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int currX = scroller.getCurrX();
            final int diff = currX - lastScrollX;
            scrollBy(diff);
            lastScrollX = currX;
            invalidate();
        } else {
            lastScrollX = 0;
        }
    }

    /**
     * Unknown types only refresh bounds; adding an already active renderer keeps a single copy.
     */
    public void addSeries(int type) {
        final ChartRenderer newRenderer = renderers.get(type);
        if (newRenderer != null) {
            if (!activeRenderers.contains(newRenderer))
                activeRenderers.add(newRenderer);
        }
        overlay.updateBounds(this);
        updateBounds();
        invalidate();
    }

    @Override
    public int getDisplayEndIndex() {
        return viewport.getEnd();
    }

    @Override
    public int getDisplayStartIndex() {
        return viewport.getStart();
    }

    @Override
    public int getLeftMaxValue() {
        return leftMaxValue;
    }

    @Override
    public int getLeftMinValue() {
        return leftMinValue;
    }

    /**
     * startIndex of the oldest entry, or 0 when there are none.
     */
    public int getStartDate() {
        return entries.isEmpty() ? 0 : entries.get(0).startIndex;
    }

    /**
     * The main graph area is whatever the overlay last computed in updateBounds.
     */
    @Override
    public Rect getMainGraphRect() {
        return overlay.getBounds();
    }

    @Override
    public int getRightMaxValue() {
        return rightMaxValue;
    }

    @Override
    public int getRightMinValue() {
        return rightMinValue;
    }

    /**
     * These return the viewport's end and start flags as they stand; the horizontal scroll start
     * check in onTouchEvent is built on them.
     */
    public boolean canScrollLeft() {
        return viewport.isAtEnd();
    }

    public boolean canScrollRight() {
        return viewport.isAtStart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View view) {
        if (!moved && !scrolling && !pinching && touchListener != null) {
            if (isInsideOverlayRect(lastTouch.x, lastTouch.y)) {
                touchListener.onChartClick(view.getContext());
            }
        }
    }

    /**
     * The tracker is recycled here and obtained again by ensureVelocityTracker on the next touch.
     */
    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Layers are drawn in order, so later ones paint over earlier ones: axes, active area series,
     * overlay series, legend, then the selection line in SELECT mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            final Rect viewRect = getMainGraphRect();
            final int width = viewRect.width(), height = viewRect.height();

            float valuesPerPixel = getPixelsPerEntry(width);

            overlay.drawAxes(canvas, paint, width, height);

            for (final ChartRenderer renderer : activeRenderers) {
                renderer.draw(canvas, paint, valuesPerPixel, width, height);
            }

            overlay.drawSeries(canvas, paint, valuesPerPixel, width, height);

            if (overlay.isVisible()) {
                overlay.drawLegendBox(canvas, paint);
            }

            if (mode == SELECT) {
                drawSelectedLine(canvas, viewRect, width, height);
            }
        }
    }

    /**
     * A long press enters SELECT only when the overlay is hidden and the press began inside the
     * graph without moving, scrolling or pinching; disallowing parent intercept keeps later moves
     * in this view.
     */
    @Override
    public boolean onLongClick(View view) {
        if (overlay != null && overlay.isVisible()) {
            return false;
        }
        if (!moved && !scrolling && !pinching && mode != SELECT && touchInGraph) {
            requestParentDisallowIntercept(true);
            setState(SELECT);
            return true;
        }
        return false;
    }

    /**
     * Graph bounds depend on the view size, so the overlay recomputes them before the next draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        overlay.updateBounds(this);
    }

    /**
     * Coordinates come from the action's pointer, which is pointer 0 for ACTION_DOWN and
     * ACTION_MOVE.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Rect mainRect = getMainGraphRect();

        ensureVelocityTracker();

        int pointerIndex = event.getActionIndex();

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        boolean eventHandled = false;
        switch (action) {
            case ACTION_DOWN:
                // A new touch ends any selection and stops a running fling before recording the
                // gesture origin.
                if (mode == SELECT) {
                    setState(NONE);
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchInGraph = mainRect.contains((int) x, (int) y);
                moved = false;
                scrolling = false;
                pinching = false;
                downTouch.set(x, y);
                lastTouch.set(x, y);
                break;
            case ACTION_POINTER_DOWN:
                // A second finger inside the graph in NONE mode starts a pinch and anchors the
                // viewport at the entry under the midpoint of the first two pointers.
                if (mode == NONE && mainRect.contains((int) x, (int) y)) {
                    pinching = true;

                    if (event.getPointerCount() >= 2) {
                        final float x0 = event.getX(0);
                        final float x1 = event.getX(1);
                        final float y0 = event.getY(0);
                        final float y1 = event.getY(1);
                        final float dx = x1 - x0;
                        final float dy = y1 - y0;
                        pinchSpan = (float) sqrt(dx * dx + dy * dy);
                        viewport.beginFling(pointToIndex((x0 + x1) / 2f - mainRect.left));
                    }
                    break;
                } else {
                    pinching = false;
                }
                break;
            case ACTION_POINTER_UP:
                pinching = false;
                // The remaining pointer becomes the new origin: index 1 when pointer 0 lifts,
                // otherwise 0, so the next move does not jump.
                final boolean firstPointer = pointerIndex == 0;
                final int sec = firstPointer ? 1 : 0;
                downTouch.set(event.getX(sec), event.getY(sec));
                lastTouch.set(event.getX(sec), event.getY(sec));
                break;

            case ACTION_MOVE:
                final float dx = x - downTouch.x;
                final float dy = y - downTouch.y;

                if (!moved && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    moved = true;
                }

                // Before scrolling starts, a mostly vertical drag lets the parent intercept; a
                // mostly horizontal one starts scrolling only when the matching canScrollRight or
                // canScrollLeft check returns false.
                if (!pinching && touchInGraph && mode == NONE) {
                    if (!scrolling) {
                        final float ddx = abs(dx), ddy = abs(dy);
                        if (ddy > touchSlop && ddy > ddx) {
                            requestParentDisallowIntercept(false);
                        } else if (ddx > touchSlop && ddx > ddy) {
                            if (dx > 0 && !canScrollRight()) {
                                scrolling = true;
                                viewport.resetAccumulator();
                            } else if (dx < 0 && !canScrollLeft()) {
                                scrolling = true;
                                viewport.resetAccumulator();
                            }
                            if (scrolling) {
                                requestParentDisallowIntercept(true);
                            }
                        }
                    }
                }
                // In SELECT the finger picks entries, during a pinch the span ratio is sent to the
                // viewport once it has changed by at least 10 px, otherwise an active scroll
                // follows the finger.
                if (mode == SELECT) {
                    selectIndex(pointToIndex(x - mainRect.left));
                } else if (pinching) {
                    if (event.getPointerCount() >= 2) {
                        final float x0 = event.getX(0);
                        final float x1 = event.getX(1);
                        final float y0 = event.getY(0);
                        final float y1 = event.getY(1);
                        final float dx2 = x1 - x0;
                        final float dy2 = y1 - y0;
                        final float span = (float) sqrt(dx2 * dx2 + dy2 * dy2);
                        if (span > 0 && abs(span - pinchSpan) >= 10) {
                            viewport.settle(span / pinchSpan);
                        }
                    }
                } else if (scrolling) {
                    scrollBy(x - lastTouch.x);
                }
                lastTouch.set(x, y);
                break;

            // The final movement is added before computing velocity in pixels per second, capped
            // at the platform maximum; eventHandled stops it from being added twice below.
            case ACTION_UP:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                eventHandled = true;

                if (scrolling) {
                    fling();
                }
                // fall through: both end the gesture
            case ACTION_CANCEL:
                // Both gesture ends restore parent interception and clear the drag flags; moved
                // stays set so onClick and onLongClick can still read it.
                requestParentDisallowIntercept(false);
                touchInGraph = false;
                scrolling = false;
                pinching = false;
                resetVelocityTracker();
                break;
        }
        if (!eventHandled) {
            velocityTracker.addMovement(event);
        }
        // While pinching or scrolling the event is consumed here, so the base View never turns the
        // gesture into a click or long click.
        return !pinching && !scrolling ? super.onTouchEvent(event) : true;
    }

    public void removeSeries(int type) {
        final ChartRenderer renderer = renderers.get(type);
        if (renderer != null) {
            activeRenderers.remove(renderer);
        }
        overlay.updateBounds(this);

        updateBounds();
        invalidate();
    }

    /**
     * Stops any fling and moves the viewport to its end.
     */
    public void stopScrolling() {
        scroller.abortAnimation();
        viewport.scrollToEnd();
    }

    public void setDisplayChangeListener(OnRangeChangeListener displayChangeListener) {
        this.displayChangeListener = displayChangeListener;
    }

    /**
     * Overlay visibility also blocks long-press selection and is required for legend clicks.
     */
    public void setDrawLockView(boolean clear) {
        overlay.setVisible(clear);
    }

    /**
     * Entering NONE clears the selection; entering SELECT selects the entry under the last touch.
     * Setting the current mode again does nothing.
     */
    public void setState(int newState) {
        if (mode != newState) {
            mode = newState;
            if (mode == NONE) {
                selectIndex(INDEX_NONE);
            } else if (mode == SELECT) {
                selectIndex(pointToIndex(lastTouch.x - getMainGraphRect().left));
            }
            invalidate();
        }
    }

    public void setTouchEventListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Merge prepends the new entries; otherwise they replace the list and the view jumps to the
     * end. The overlay and renderers receive the incoming list, not the combined one, with the
     * same merge flag.
     */
    public void setEntries(List<Segment> entries, boolean merge) {
        setState(NONE);
        if (merge) {
            if (entries != null)
                this.entries.addAll(0, entries);
        } else {
            this.entries.clear();
            if (entries != null)
                this.entries.addAll(entries);
        }

        viewport.setMaxExtent(this.entries.size(), merge);
        if (!merge) viewport.scrollToEnd();

        overlay.setData(entries, merge);

        for (int i = 0; i < renderers.size(); i++)
            renderers.valueAt(i).setData(entries, merge);

        updateBounds();
        invalidate();
    }

    /**
     * Secondary series levels go to every renderer, active or not; bounds are then rebuilt from
     * the active ones.
     */
    public void setSeriesData(List<Level> levels, List<Level> secondaryLevels, boolean merge) {
        setState(NONE);

        for (int i = 0; i < renderers.size(); i++)
            renderers.valueAt(i).setValues(levels, secondaryLevels, merge);

        updateBounds();
        invalidate();
    }

    /**
     * Event markers are forwarded to every renderer with the merge flag, and selection is cleared
     * first.
     */
    public void setEvents(List<EventMarker> xOrders, boolean merge) {
        setState(NONE);

        for (int i = 0; i < renderers.size(); i++)
            renderers.valueAt(i).setPoints(xOrders, merge);

        updateBounds();
        invalidate();
    }

    /**
     * Tick flags go to every renderer as bands; selection is cleared first so no stale index
     * survives the data change.
     */
    public void setFlags(List<Tick> flags, boolean merge) {
        setState(NONE);

        for (int i = 0; i < renderers.size(); i++)
            renderers.valueAt(i).setBands(flags, merge);

        updateBounds();
        invalidate();
    }

}
