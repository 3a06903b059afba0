/*
 * A custom view that draws a horizontally scrollable and zoomable chart of StockData items, with a
 * detail mode that marks one selected item. The items live in dataList. A ScrollStateLegacy
 * viewport tracks the visible index window and calls onRangeChanged whenever that window changes;
 * that callback recomputes the value range and redraws. A BarChartView renderer does the drawing
 * and reads the window and the value range back through the DataWindow getters. Touch handling
 * turns one-finger drags into viewport scrolls, two-finger moves into scale changes, and released
 * drags into Scroller flings that computeScroll replays frame by frame.
 */
package chart4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import chart5.BarChartView;

import com.velrodor.base.utils.ViewUtils;

import model2.StockData;

import dalrelio.ScrollStateLegacy;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the DataWindow that the renderer queries and as the viewport's range listener, so both
 * collaborators are wired to this instance in the constructor.
 */
public class ChartView extends View
    implements View.OnLongClickListener,
        BarChartView.DataWindow, ScrollStateLegacy.OnRangeChangeListener {

  /**
   * Detail mode draws a vertical marker at selectedIndex, and drags move the selection instead of
   * scrolling.
   */
  private static final int MODE_DETAIL = 1;
  private static final int MODE_NORMAL = 2;
  private static final float LINE_WIDTH_NORMAL = 2.0F;
  private static final int COLOR_GRID = 0xFF666666;

  /**
   * Change the list only through setData or addData, because those calls also update the viewport
   * extent and the renderer's items.
   */
  private final List<StockData> dataList = new ArrayList<>();

  /**
   * Holds the position of the previous event; it gives per-move scroll deltas and the fallback
   * point when a selection has no renderer position.
   */
  private final PointF lastTouch = new PointF();
  /**
   * Holds the position where the gesture, or the remaining pointer, went down; the touch-slop test
   * is measured from here.
   */
  private final PointF anchorTouch = new PointF();

  /**
   * Switches back to normal mode only while the view is still attached to a window.
   */
  private final Runnable resetModeRunnable = new Runnable() {
    @Override
    public void run() {
      if (attached) {
        setMode(MODE_NORMAL);
      }
    }
  };

  private RankValueAcquirer rankValueAcquirer;
  private Paint paint;

  private Scroller scroller;
  private VelocityTracker velocityTracker;
  private int touchSlop;
  private int minFlingVelocity;
  private int maxFlingVelocity;

  private ScrollStateLegacy viewport;
  private BarChartView graphRenderer;

  /**
   * These defaults match the fallback range that updateValueRange applies.
   */
  private int minValue = 1, maxValue = 30;
  private float pinchDistance;
  private int mode = MODE_NORMAL;
  /**
   * A value of -1 means nothing is selected.
   */
  private int selectedIndex = -1;

  private boolean attached = false;
  private boolean moved = false;
  /**
   * Records whether ACTION_DOWN landed inside the graph rect; long press, scrolling and zooming
   * all require it.
   */
  private boolean startedInGraph = false;
  private boolean scrolling = false;
  private boolean zooming = false;
  /**
   * The scroller's x at the previous animation frame; because every fling starts at 0,
   * computeScroll can turn absolute positions into per-frame deltas.
   */
  private int lastFlingX;

  private TouchEventListener touchEventListener;
  private PointF selectedPoint = new PointF();
  private ModeChangeListener modeChangeListener;
  private ScrollStateLegacy.OnRangeChangeListener displayChangeListener;

  public ChartView(Context context) {
    this(context, null);
  }

  public ChartView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Long presses are routed to onLongClick, which may enter detail mode.
    setOnLongClickListener(this);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    scroller = new Scroller(context);
    ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
    touchSlop = viewConfiguration.getScaledTouchSlop();
    minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();

    viewport = new ScrollStateLegacy();
    viewport.setListener(this);
    graphRenderer = new BarChartView(context, this);
  }

  /**
   * The tracker is created lazily, because onDetachedFromWindow recycles it and sets it to null.
   */
  private void ensureVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
  }

  private void clearVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.clear();
    }
  }

  private void setParentInterceptDisabled(boolean disallowIntercept) {
    ViewParent parent = getParent();
    if (parent != null) {
      parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
  }

  /**
   * Requires computeCurrentVelocity to have run first, as ACTION_UP does. Only a horizontal
   * velocity above the system minimum starts a fling, which runs from 0 without bounds;
   * computeScroll then consumes it.
   */
  private void fling() {
    int velocityX = (int) velocityTracker.getXVelocity();
    if (Math.abs(velocityX) > minFlingVelocity) {
      lastFlingX = 0;
      scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
      ViewUtils.postInvalidateOnAnimation(this);
    }
  }

  /**
   * Finds the smallest and largest rank values in the visible window, with each value capped at
   * 30. For example, 5, 40 and 12 become 5, 30 and 12, which gives min 5 and max 30. With no data
   * or no acquirer, the previous range is kept.
   */
  private void updateValueRange() {
    if (dataList.isEmpty()) {
      return;
    }

    RankValueAcquirer acquirer = rankValueAcquirer;
    if (acquirer == null) {
      return;
    }

    // Sentinels are used so that any real value replaces them; an empty window leaves them in
    // place and triggers the fallback below.
    maxValue = Integer.MIN_VALUE + 1;
    minValue = Integer.MAX_VALUE;

    int importanceThreshold = 30;
    int start = getDisplayStartIndex();
    int end = getDisplayEndIndex();
    for (int i = start; i < end; i++) {
      StockData stock = dataList.get(i);
      int importance = acquirer.getRankValue(stock);
      importance = Math.min(importance, importanceThreshold);

      if (maxValue < importance) {
        maxValue = importance;
      }
      if (minValue > importance) {
        minValue = importance;
      }
    }

    // Fall back to the default range when nothing was found or all values are equal
    if (maxValue == Integer.MIN_VALUE + 1 || minValue == Integer.MAX_VALUE || maxValue == minValue) {
      maxValue = importanceThreshold;
      minValue = 1;
    }
  }

  /**
   * Does nothing if the index is unchanged. An out-of-range index such as -1 reports a null point
   * and a null stock. The same selectedPoint object is reused for every selection, using the
   * renderer's coordinates or the last touch when the renderer returns null.
   */
  private void selectIndex(int index) {
    if (selectedIndex == index) {
      return;
    }

    StockData stock = null;
    PointF point = null;

    if (index >= 0 && index < dataList.size()) {
      stock = dataList.get(index);
      Float xPos = graphRenderer.getXPosition(stock.date);
      Float yPos = graphRenderer.getYPosition(stock.date);
      selectedPoint.set(
          xPos == null ? lastTouch.x : xPos,
          yPos == null ? lastTouch.y : yPos
      );
      point = selectedPoint;
    }

    if (touchEventListener != null) {
      touchEventListener.onSelectionChanged(point, stock, index);
    }

    selectedIndex = index;
    invalidate();
  }

  /**
   * The delta is negated before it reaches the viewport, so a rightward finger move of 20 px
   * becomes onScroll(-20, width).
   */
  private void scrollByDistance(float dx) {
    Rect graphRect = getMainGraphRect();
    viewport.onScroll(-dx, graphRect.width());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Rect mainGraphRect = getMainGraphRect();
    // The rect is empty before layout, for example, so nothing is drawn until it has a size.
    if (mainGraphRect.isEmpty()) {
      return;
    }

    int graphWidth = mainGraphRect.width();
    int graphHeight = mainGraphRect.height();

    graphRenderer.drawBackground(canvas, mainGraphRect);
    graphRenderer.drawRangeLabels(canvas, mainGraphRect);

    if (!dataList.isEmpty()) {
      float itemWidth = itemWidth(graphWidth);
      graphRenderer.drawChart(canvas, itemWidth, graphWidth, graphHeight);
      graphRenderer.drawLabels(canvas);
    }

    if (mode == MODE_DETAIL) {
      drawSelection(canvas, mainGraphRect, graphWidth, graphHeight);
    }
  }

  private void drawSelection(Canvas canvas, Rect mainGraphRect, int graphWidth, int graphHeight) {
    // Copies the field into a local variable so the bounds check and the lookup use the same
    // value.
    int selectedIndex = this.selectedIndex;
    if (selectedIndex < 0 || selectedIndex >= dataList.size()) {
      return;
    }

    StockData item = dataList.get(selectedIndex);
    paint.setStrokeWidth(LINE_WIDTH_NORMAL);
    paint.setColor(COLOR_GRID);

    Float x = graphRenderer.getXPosition(item.date);
    if (x == null) {
      return;
    }

    // Translates into graph-rect coordinates, because the renderer's x position is measured from
    // the graph's left edge.
    canvas.save();
    canvas.translate(mainGraphRect.left, mainGraphRect.top);
    canvas.drawLine(x, 0, x, graphHeight, paint);
    canvas.restore();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Recycles the tracker; ensureVelocityTracker obtains a new one on the next touch.
    attached = false;
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The renderer recomputes its drawing rects from this view's new size.
    graphRenderer.updateRects(this);
  }

  @Override
  public boolean onLongClick(View view) {
    // Detail mode starts only for a press that began in the graph, has not passed touch slop, and
    // is not scrolling or zooming. The parent is then blocked from intercepting, so later drags
    // move the selection.
    if (!moved && !scrolling && !zooming && mode != MODE_DETAIL && startedInGraph) {
      setParentInterceptDisabled(true);
      setMode(MODE_DETAIL);
      return true;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int actionMask = event.getActionMasked();
    Rect mainGraphRect = getMainGraphRect();
    boolean addVelocityTracker = true;

    ensureVelocityTracker();
    // Reads the coordinates of the pointer this action refers to; for ACTION_MOVE the action index
    // is 0, the first pointer.
    int actionIndex = event.getActionIndex();
    float x = event.getX(actionIndex);
    float y = event.getY(actionIndex);

    switch (actionMask) {
      case MotionEvent.ACTION_DOWN: {
        // Any new gesture leaves detail mode and stops a running fling.
        if (mode == MODE_DETAIL) {
          setMode(MODE_NORMAL);
        }
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }

        startedInGraph = mainGraphRect.contains((int) x, (int) y);
        moved = false;
        scrolling = false;
        zooming = false;
        anchorTouch.set(x, y);
        lastTouch.set(x, y);
        break;
      }

      case MotionEvent.ACTION_POINTER_DOWN: {
        // A second finger starts a zoom only in normal mode, when both the first and second
        // fingers are inside the graph. The midpoint becomes the anchor: fingers at x=100 and
        // x=300 with the graph's left at 50 give a position of 150.
        if (mode == MODE_NORMAL && startedInGraph && mainGraphRect.contains((int) x, (int) y)) {
          zooming = true;
          setParentInterceptDisabled(true);

          if (event.getPointerCount() >= 2) {
            float x1 = event.getX(0), x2 = event.getX(1);
            float y1 = event.getY(0), y2 = event.getY(1);
            pinchDistance = (float) Math.sqrt(
                (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            int anchorIndex = indexAt((x1 + x2) / 2 - mainGraphRect.left);
            viewport.beginFling(anchorIndex);
          }
        } else {
          zooming = false;
        }
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        float dx = x - anchorTouch.x;
        float dy = y - anchorTouch.y;
        // Once either axis passes slop, moved stays true for the gesture, which blocks a later
        // long press.
        if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
          moved = true;
        }

        // Until scrolling starts, a drag that is mainly vertical hands the gesture back to the
        // parent. A rightward horizontal drag starts scrolling only when canScrollRight() is
        // false, and a leftward one only when canScrollLeft() is false.
        if (!zooming && startedInGraph && mode == MODE_NORMAL && !scrolling) {
          float absDx = Math.abs(dx);
          float absDy = Math.abs(dy);
          if (absDy > touchSlop && absDy > absDx) {
            setParentInterceptDisabled(false);
          } else if (absDx > touchSlop && absDx > absDy) {
            if (dx > 0 && !canScrollRight()) {
              scrolling = true;
              setParentInterceptDisabled(true);
              viewport.resetAccumulator();
            } else if (dx < 0 && !canScrollLeft()) {
              scrolling = true;
              setParentInterceptDisabled(true);
              viewport.resetAccumulator();
            }
          }
        }

        if (mode == MODE_DETAIL) {
          int selectedIndex = indexAt(x - mainGraphRect.left);
          selectIndex(selectedIndex);
        } else if (zooming) {
          if (event.getPointerCount() >= 2) {
            float x1 = event.getX(0), x2 = event.getX(1);
            float y1 = event.getY(0), y2 = event.getY(1);
            float distance = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            // Changes under 10 px are ignored. The ratio is taken against the distance at
            // pointer-down, not the previous move: 200 px growing to 250 px passes 1.25 to settle.
            if (distance > 0 && Math.abs(distance - pinchDistance) >= 10) {
              float scaleDeltaRate = distance / pinchDistance;
              viewport.settle(scaleDeltaRate);
            }
          }
        } else if (scrolling) {
          // Gives the delta since the previous move event, because lastTouch is updated at the end
          // of every move.
          float totalDx = x - lastTouch.x;
          scrollByDistance(totalDx);
        }
        lastTouch.set(x, y);
        break;
      }

      case MotionEvent.ACTION_UP: {
        // The up event is added before velocity is computed so the final point counts; clearing
        // the flag stops it being added twice. Units are pixels per second, capped at the maximum
        // fling velocity.
        velocityTracker.addMovement(event);
        addVelocityTracker = false;

        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        if (scrolling) {
          fling();
        }
      }
      // ACTION_UP has no break, so it also runs this cleanup.
      case MotionEvent.ACTION_CANCEL: {
        setParentInterceptDisabled(false);
        startedInGraph = false;
        scrolling = false;
        zooming = false;
        clearVelocityTracker();
        break;
      }

      case MotionEvent.ACTION_POINTER_UP: {
        zooming = false;
        // Switches tracking to a remaining pointer (index 1 if pointer 0 lifted, otherwise 0) and
        // re-anchors there, so the next move does not jump.
        int indexToTrack = actionIndex == 0 ? 1 : 0;
        anchorTouch.set(event.getX(indexToTrack), event.getY(indexToTrack));
        lastTouch.set(event.getX(indexToTrack), event.getY(indexToTrack));
        break;
      }
    }

    if (addVelocityTracker) {
      velocityTracker.addMovement(event);
    }
    // The event is consumed while zooming or scrolling; otherwise the default handling runs, which
    // is what detects long clicks.
    return zooming || scrolling || super.onTouchEvent(event);
  }

  @Override
  public void computeScroll() {
    // Feeds the change since the last frame into scrollByDistance and invalidates again, so the
    // animation continues until the scroller finishes.
    if (scroller.computeScrollOffset()) {
      int x = scroller.getCurrX();
      int dx = x - lastFlingX;
      scrollByDistance(dx);
      lastFlingX = x;
      invalidate();
    } else {
      lastFlingX = 0;
    }
  }

  @Override
  public void onRangeChanged(int start, int end, float indexOffset) {
    updateValueRange();

    if (displayChangeListener != null) {
      displayChangeListener.onRangeChanged(start, end, indexOffset);
    }
    invalidate();
  }

  /**
   * Positions left of the graph clamp to the first visible index, and positions right of it to the
   * last. With width 300 and range 10, each item is 30 px wide: 75 gives round(2.0)=2, 89.9 gives
   * round(2.497)=2, and 90 gives round(2.5)=3.
   */
  private int indexAt(float positionInMainGraph) {
    int startIndex = getDisplayStartIndex();
    int endIndex = getDisplayEndIndex();
    int graphWidth = getMainGraphRect().width();
    if (positionInMainGraph < 0) {
      return startIndex;
    }
    if (positionInMainGraph > graphWidth) {
      return endIndex - 1;
    }
    int indexInDisplay = Math.round(positionInMainGraph / itemWidth(graphWidth) - 0.5f);
    return Math.min(startIndex + indexInDisplay, endIndex - 1);
  }

  /**
   * Leaves detail mode first, then prepends the items when onStart is true and appends them
   * otherwise. The renderer receives the incoming list as passed, which may be null.
   */
  public void addData(List<StockData> dataList, boolean onStart) {
    setMode(MODE_NORMAL);
    if (dataList != null) {
      if (onStart) {
        this.dataList.addAll(0, dataList);
      } else {
        this.dataList.addAll(dataList);
      }
    }

    viewport.setMaxExtent(this.dataList.size(), onStart ? 2 : 3);
    graphRenderer.addItems(dataList, onStart);
    updateValueRange();
    invalidate();
  }

  public List<StockData> getDataList() {
    return dataList;
  }

  public boolean canScrollLeft() {
    return viewport.isAtEnd();
  }

  public boolean canScrollRight() {
    return viewport.isAtStart();
  }

  public void refresh() {
    updateValueRange();
    invalidate();
  }

  @Override
  public int getMinValue() {
    return minValue;
  }

  @Override
  public int getMaxValue() {
    return maxValue;
  }

  @Override
  public int getDisplayStartIndex() {
    return viewport.getStart();
  }

  @Override
  public int getDisplayEndIndex() {
    return viewport.getEnd();
  }

  public void setDisplayChangeListener(ScrollStateLegacy.OnRangeChangeListener displayChangeListener) {
    this.displayChangeListener = displayChangeListener;
  }

  /**
   * Replaces all items, then scrolls the viewport to the end of the list before the renderer and
   * the value range are updated.
   */
  public void setData(List<StockData> dataList) {
    setMode(MODE_NORMAL);
    this.dataList.clear();
    if (dataList != null) {
      this.dataList.addAll(dataList);
    }

    viewport.setMaxExtent(this.dataList.size(), 1);
    viewport.scrollToEnd();
    graphRenderer.replaceItems(dataList);
    updateValueRange();
    invalidate();
  }

  /**
   * Divides the graph width by the viewport range; for example, 300 px over 10 items gives 30 px
   * per item.
   */
  private float itemWidth(int graphWidth) {
    return ((float) graphWidth) / viewport.getRange();
  }

  /**
   * The renderer and updateValueRange both read values through this same acquirer.
   */
  public void setRankValueAcquirer(RankValueAcquirer acquirer) {
    graphRenderer.setValueProvider(acquirer);
    this.rankValueAcquirer = acquirer;
  }

  public Rect getMainGraphRect() {
    return graphRenderer.getContentRect();
  }

  /**
   * The listener hears of the change before the selection moves. Normal mode clears the selection,
   * while detail mode selects the item under the last touch.
   */
  public void setMode(int newMode) {
    if (mode != newMode) {
      mode = newMode;
      if (modeChangeListener != null) {
        modeChangeListener.onModeChanged(newMode);
      }

      if (newMode == MODE_NORMAL) {
        selectIndex(-1);
      } else if (newMode == MODE_DETAIL) {
        selectIndex(indexAt(lastTouch.x - getMainGraphRect().left));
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

  public interface RankValueAcquirer {
    int getRankValue(StockData data);
  }

  public interface TouchEventListener {
    void onSelectionChanged(PointF selectedPoint, StockData stockData, int index);
  }

  public interface ModeChangeListener {
    void onModeChanged(int mode);
  }
}
