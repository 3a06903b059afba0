/*
 * An Android view that draws a scrollable, zoomable chart of StockDetail.ChartPoint items through
 * a BaseChartRenderer picked by an integer type. Items are kept in a local list and also handed to
 * the renderer, while a WindowScroller tracks the visible index window and calls back
 * onRangeChanged, which recomputes the value range and redraws. Touch handling separates
 * horizontal drags (scroll, then fling through Scroller and computeScroll), two-finger pinches
 * (zoom anchored at the midpoint index) and long presses (a selection mode that follows the
 * finger). The view is also the renderer's data source, supplying window indices and padded min
 * and max values.
 */
package app.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import app.stock.model.StockDetail;

import chart2.AreaChartRenderer;
import chart2.BaseChartRenderer;
import chart2.InvertedAreaChart;
import chart2.InvertedTrendChart;
import chart2.SentimentChart;
import chart2.TrendAreaChart;

import com.velrodor.base.utils.ScreenUtils;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.util.MathUtils;

public class TimelineView extends View
	implements View.OnClickListener, View.OnLongClickListener, BaseChartRenderer.ChartDataSource, WindowScroller.ScrollListener
{
	public TimelineView(Context context)
	{
		this(context, null);
	}
	
	public TimelineView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * Registers itself for click and long click so that super.onTouchEvent routes taps and long
	 * presses to onClick and onLongClick. Because type starts at 0, the setType(4) call always
	 * builds a renderer, so chart is non-null for every later method.
	 */
	public TimelineView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scroller = new Scroller(context);
		
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		
		scaleHelper = new WindowScroller();
		scaleHelper.setListener(this);
		
		this.setType(4);
	}
	
	public int getType()
	{
		return type;
	}
	
	public void updateItems(List<StockDetail.ChartPoint> items, boolean prepend)
	{
		// Selection is cleared first, since a selected index would otherwise point at shifted or
		// replaced items. With prepend the new items go at the head, otherwise they replace the
		// list and the window jumps to the end.
		this.setState(STATE_NORMAL);
		
		if (prepend) {
			if (items != null) this.items.addAll(0, items);
		} else {
			this.items.clear();
			if (items != null) this.items.addAll(items);
		}
		
		// The range is recomputed only after the window total is set, because updateValueRange
		// scans the window indices.
		chart.setData(items, prepend);
		scaleHelper.setTotal(this.items.size(), prepend);
		
		if (!prepend)
			scaleHelper.scrollToEnd();
		
		updateValueRange();
		invalidate();
	}
	
	public void setType(int type)
	{
		// Setting the same type does nothing. The highlighted flag is carried over from the old
		// renderer to the new one, and a type outside 1 to 5 is stored but keeps the previous
		// renderer.
		if (this.type != type) {
			this.type = type;
			
			Context context = getContext();
			boolean locked = chart != null ? chart.isHighlighted() : false;
			
			if (type == 1) {
				chart = new TrendAreaChart(context, this, type);
				chart.setHighlighted(locked);
			}
			else if (type == 2) {
				chart = new InvertedTrendChart(context, this, type);
				chart.setHighlighted(locked);
			}
			else if (type == 3) {
				chart = new AreaChartRenderer(context, this, type);
				chart.setHighlighted(locked);
			}
			else if (type == 4) {
				chart = new SentimentChart(context, this, type);
				chart.setHighlighted(locked);
			}
			else if (type == 5) {
				chart = new InvertedAreaChart(context, this, type);
				chart.setHighlighted(locked);
			}
			
			// Before attachment, bounds are left to onSizeChanged.
			if (attached && chart != null)
				chart.updateBounds(this);
			
			invalidate();
		}
	}
	
	public void setDrawLockView(boolean show)
	{
		chart.setHighlighted(show);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		attached = true;
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		attached = false;
		// The tracker is released here and obtained again by ensureVelocityTracker on the next
		// touch.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		super.onDetachedFromWindow();
	}
	
	public interface TouchListener
	{
		void onItemClicked(Context context);
		void onSelectionChanged(int sentimentType, PointF downPoint, StockDetail.ChartPoint selectedItem);
	}
	
	public void setTouchEventListener(TouchListener listener)
	{
		touchListener = listener;
	}
	
	public void setDisplayChangeListener(WindowScroller.ScrollListener listener)
	{
		displayChangeListener = listener;
	}
	
	public static final int STATE_NORMAL = 2;
	public static final int STATE_SELECTABLE = 1;
	
	/**
	 * Set interaction state of the view.
	 */
	public void setState(int state)
	{
		// Entering selectable mode selects the item under the last recorded touch; downPoint is in
		// view coordinates, so bounds.left is subtracted to get the chart-relative x that indexAt
		// expects. Normal mode passes -1, which reports a null item to the listener.
		if (this.state != state) {
			this.state = state;
			
			if (state == STATE_NORMAL)
				selectIndex(-1);
			else if (state == STATE_SELECTABLE)
				selectIndex(this.indexAt(downPoint.x - chart.bounds.left));
			
			invalidate();
		}
	}
	
	private int type = 0;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private Paint paint;
	private Scroller scroller;
	private BaseChartRenderer chart;
	private List<StockDetail.ChartPoint> items = new ArrayList<>();
	private int state = STATE_NORMAL;
	private WindowScroller scaleHelper;
	private Path clipPath = new Path();
	
	private WindowScroller.ScrollListener displayChangeListener;
	private TouchListener touchListener;
	private boolean attached = false;
	private boolean moved = false;
	private boolean dragging = false;
	private boolean longPressArmed = false;
	private boolean zooming = false;
	private final PointF downPoint = new PointF();
	private final PointF lastPoint = new PointF();
	private float pinchStartDistance;
	private int selectedIndex = -1;
	private PointF selectedPoint = new PointF();
	private final Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (attached) setState(STATE_NORMAL);
		}
	};
	
	private void startFling()
	{
		// Requires computeCurrentVelocity to have run, which ACTION_UP does first. The fling
		// starts at 0 with an unbounded x range and lastScrollX is reset, so computeScroll can
		// feed per-frame deltas from that origin.
		int velocityX = (int) velocityTracker.getXVelocity();
		
		if (Math.abs(velocityX) > minFlingVelocity) {
			lastScrollX = 0;
			scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	@Override
	public void onRangeChanged(int displayStart, int displayEnd, float displayScale)
	{
		// Called by the WindowScroller when the window moves or zooms; the vertical range is
		// refreshed before the listener and the redraw so both see the new min and max.
		updateValueRange();
		if (displayChangeListener != null)
			displayChangeListener.onRangeChanged(displayStart, displayEnd, displayScale);
		invalidate();
	}
	
	private void requestParentDisallowIntercept(boolean disallow)
	{
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallow);
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// The clip path reads chart.bounds, so it has to be built after updateBounds; it is a 10dp
		// rounded rectangle used by onDraw to clip the chart.
		chart.updateBounds(this);
		
		clipPath.reset();
		float radius = ScreenUtils.dpToPx(10.0f);
		clipPath.addRoundRect(new RectF(chart.bounds), radius, radius, Path.Direction.CW);
	}
	
	@Override
	public void onClick(View v)
	{
		// A tap counts only when the gesture never passed the slop, dragged or pinched, and its
		// down point lies in the renderer's content rect.
		if (!moved && !dragging && !zooming && touchListener != null) {
			if (containsPoint(downPoint.x, downPoint.y))
				touchListener.onItemClicked(v.getContext());
		}
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		if (chart != null && chart.isHighlighted()) {
			// do not select when blocked
			return false;
		}
		
		// longPressArmed is set only when the gesture started inside the chart bounds. Disallowing
		// parent interception keeps scrolling containers from taking the finger while it moves the
		// selection, and returning true consumes the long press so no click follows.
		if (!moved && !dragging && !zooming && state != STATE_SELECTABLE && longPressArmed) {
			requestParentDisallowIntercept(true);
			setState(STATE_SELECTABLE);
			return true;
		}
		
		return false;
	}
	
	private void selectIndex(int newIndex)
	{
		// An index outside the list, such as -1, reports a null point and item. Positions are
		// looked up by the item's kind, falling back to the touch point when the renderer has
		// none; the listener gets the shared selectedPoint field, which the next selection
		// overwrites.
		if (selectedIndex != newIndex) {
			StockDetail.ChartPoint selectedItem = null;
			PointF selectedPoint = null;
			
			if (newIndex >= 0 && newIndex < items.size()) {
				selectedItem = items.get(newIndex);
				
				Float xObj = chart.getPositionX(selectedItem.kind);
				Float yObj = chart.getPositionY(selectedItem.kind);
				
				this.selectedPoint.set(
					xObj != null ? xObj : downPoint.x,
					yObj != null ? yObj : downPoint.y);
				
				selectedPoint = this.selectedPoint;
			}
			
			if (touchListener != null)
				touchListener.onSelectionChanged(type, selectedPoint, selectedItem);
			
			selectedIndex = newIndex;
			
			invalidate();
		}
	}
	
	private void drawSelection(Canvas canvas, Rect bounds, int chartWidth, int chartHeight)
	{
		// The renderer x is treated as chart-local, so the canvas is shifted to the chart's
		// top-left before the full-height line is drawn.
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			StockDetail.ChartPoint selectedItem = items.get(selectedIndex);
			paint.setStrokeWidth(2.0f);
			paint.setColor(-10066330);
			Float xObj = chart.getPositionX(selectedItem.kind);
			
			if (xObj != null) {
				canvas.save();
				canvas.translate(bounds.left, bounds.top);
				canvas.drawLine(xObj, 0, xObj, chartHeight, paint);
				canvas.restore();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		boolean skipSuperTouchEvent = false;
		Rect bounds = chart.bounds;
		
		// The tracker must exist before the switch, because the UP branch uses it directly.
		ensureVelocityTracker();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			int i = event.getActionIndex();
			float x = event.getX(i);
			float y = event.getY(i);
			
			if (state == STATE_SELECTABLE)
				setState(STATE_NORMAL);
			
			if (!scroller.isFinished())
				scroller.abortAnimation();
			
			// A gesture that starts outside the chart can neither long-press nor start a drag.
			longPressArmed = bounds.contains((int) x, (int) y);
			moved = false;
			dragging = false;
			zooming = false;
			lastPoint.set(x, y);
			downPoint.set(x, y);
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			int i = event.getActionIndex();
			float x = event.getX(i);
			float y = event.getY(i);
			// lastPoint is set only on down and pointer up, so these deltas measure total movement
			// since the gesture began; three moves of 3px each give dx 9, which passes a slop of
			// 8.
			float dx = x - lastPoint.x, dy = y - lastPoint.y;
			
			if (!moved) {
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)
					moved = true;
			}
			
			// The direction is decided once per gesture: mostly vertical motion is released to the
			// parent, and horizontal motion starts a drag only when the edge check for that
			// direction allows it, so at an edge the parent keeps the gesture.
			if (!zooming && longPressArmed && state == STATE_NORMAL && !dragging) {
				float absDeltaX = Math.abs(dx);
				float absDeltaY = Math.abs(dy);
				
				if (absDeltaY > touchSlop && absDeltaY > absDeltaX) {
					// vertical motion that is most likely a scrolling event, do not block it.
					requestParentDisallowIntercept(false);
				}
				else if (absDeltaX > touchSlop && absDeltaX > absDeltaY) {
					// horizontal motion, only block when action is valid.
					if (dx > 0 && !isAtEnd()) {
						dragging = true;
						scaleHelper.resetPending();
					} else if (dx < 0 && !isAtStart()) {
						dragging = true;
						scaleHelper.resetPending();
					}
					if (dragging)
						requestParentDisallowIntercept(true);
				}
			}
			// Selection tracking takes priority over zooming, and zooming over dragging.
			if (state == STATE_SELECTABLE) {
				selectIndex(indexAt(x - bounds.left));
			}
			else if (zooming) {
				if (event.getPointerCount() >= 2) {
					float x0 = event.getX(0);
					float x1 = event.getX(1);
					float y0 = event.getY(0);
					float y1 = event.getY(1);
					float dx1 = x1 - x0;
					float dy1 = y1 - y0;
					float distance = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
					
					// The zoom factor is relative to the distance when the pinch started, not the
					// previous event; 200px growing to 300px gives 1.5. Changes under 10px are
					// ignored.
					if (distance > 0.0f && Math.abs(distance - pinchStartDistance) >= 10.f) {
						scaleHelper.zoom(distance / pinchStartDistance);
					}
				}
			}
			else if (dragging) {
				// During moves downPoint holds the previous event's position, so this is a
				// per-event delta; scrollBy negates it, so a 12px move right passes -12 to
				// scrollByPixels.
				scrollBy(x - downPoint.x);
			}
			
			// After a move, onClick and setState see the last move position rather than the
			// original down point.
			downPoint.set(x, y);
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			// The final event is added before computing velocity so it counts; 1000 gives pixels
			// per second, capped at the maximum fling velocity. The flag stops it being added a
			// second time below.
			velocityTracker.addMovement(event);
			skipSuperTouchEvent = true;
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			
			if (dragging) {
				startFling();
			}
		}
		// fall through
		case MotionEvent.ACTION_CANCEL:
		{
			// end of the gesture
			requestParentDisallowIntercept(false);
			
			// ACTION_UP falls through to here. moved is not reset, so a click dispatched after
			// this event still sees that the finger travelled.
			longPressArmed = false;
			dragging = false;
			zooming = false;
			clearVelocityTracker();
		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			zooming = false;
			int index = event.getActionIndex();
			// The coordinates of the other pointer in a two-pointer gesture become the new
			// reference for the slop deltas.
			int remaining = index == 0 ? 1 : 0;
			lastPoint.set(event.getX(remaining), event.getY(remaining));
		}
		break;
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			int i = event.getActionIndex();
			float x = event.getX(i);
			float y = event.getY(i);
			
			// A pinch starts only in normal mode when the second finger lands inside the chart;
			// the window is anchored at the index under the midpoint of the first two pointers.
			if (state == STATE_NORMAL && bounds.contains((int) x, (int) y)) {
				zooming = true;
				
				if (event.getPointerCount() >= 2) {
					float x0 = event.getX(0);
					float x1 = event.getX(1);
					float y0 = event.getY(0);
					float y1 = event.getY(1);
					float dx = x1 - x0;
					float dy = y1 - y0;
					pinchStartDistance = (float) Math.sqrt(dx * dx + dy * dy);
					x = (x0 + x1) / 2.0f;
					scaleHelper.beginDrag(indexAt(x - bounds.left));
				}
			}
			else {
				zooming = false;
			}
		}
		break;
		}
		
		if (!skipSuperTouchEvent)
			velocityTracker.addMovement(event);
		
		// While zooming or dragging the event is consumed without super, so View's own click and
		// long-press handling only sees other gestures.
		return zooming || dragging || super.onTouchEvent(event);
	}
	
	private void clearVelocityTracker()
	{
		if (velocityTracker != null)
			velocityTracker.clear();
	}
	
	private void ensureVelocityTracker()
	{
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
	}
	
	private int minFlingVelocity;
	private int maxFlingVelocity;
	
	private int lastScrollX;
	
	@Override
	public void computeScroll()
	{
		// Scroller reports an absolute x since the fling origin; subtracting lastScrollX turns it
		// into the per-frame pixel delta that scrollBy expects.
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			scrollBy(currX - lastScrollX);
			lastScrollX = currX;
			invalidate();
		} else
			lastScrollX = 0;
	}
	
	/**
	 * Check if position is located in chart area.
	 */
	private boolean containsPoint(float x, float y)
	{
		// Taps are reported only while the renderer is highlighted and has a non-empty content
		// rect containing the point.
		if (!this.chart.isHighlighted() || this.chart.getContentRect().isEmpty()) return false;
		
		return this.chart.getContentRect().contains((int) x, (int) y);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int viewWidth = getWidth(), viewHeight = getHeight();
		
		if (viewWidth <= 0 || viewHeight <= 0)
			return;
		
		Rect bounds = chart.bounds;
		int chartWidth = bounds.width();
		int chartHeight = bounds.height();
		float chartItemWidth = pixelsPerItem(chartWidth);
		
		// Axes are drawn before the clip, so they can extend past the rounded chart area, while
		// the chart, empty view and selection line are clipped; restoreToCount removes the clip.
		chart.drawAxes(canvas, paint, chartWidth, chartHeight);
		
		int saved = canvas.save();
		canvas.clipPath(clipPath);
		chart.drawChart(canvas, paint, chartItemWidth, chartWidth, chartHeight);
		
		if (chart.isHighlighted()) {
			chart.drawEmptyView(canvas, paint);
		}
		
		if (state == STATE_SELECTABLE) {
			drawSelection(canvas, bounds, chartWidth, chartHeight);
		}
		
		canvas.restoreToCount(saved);
	}
	
	private float pixelsPerItem(int width)
	{
		// Width divided by the window's page size; 300px over 60 items gives 5px per item.
		return (float) width / (float) scaleHelper.getPageSize();
	}
	
	/**
	 * Determine index of item displayed at the given position relative the left bound.
	 */
	private int indexAt(float x)
	{
		int start = getDisplayStartIndex();
		int end = getDisplayEndIndex();
		
		int width = this.chart.bounds.width();
		
		if (x < 0f)
			return start;
		
		if (x > width)
			return end - 1;
		
		// Subtracting 0.5 before rounding floors non-negative values; with start 100, 5px per item
		// and x 12, 2.4 minus 0.5 rounds to 2, giving index 102. At x equal to width the result
		// can reach start plus page size, so it is clamped to end minus 1.
		int index = start + Math.round((x / pixelsPerItem(width)) - 0.5f);
		return Math.min(index, end - 1);
	}
	
	/**
	 * Shift items by x pixels.
	 */
	private void scrollBy(float x)
	{
		float numItems = -x;
		scaleHelper.scrollByPixels(numItems, this.chart.bounds.width());
	}
	
	@Override
	public int getMinValue()
	{
		return minValue;
	}
	
	@Override
	public int getMaxValue()
	{
		return maxValue;
	}
	
	@Override
	public int getDisplayStartIndex()
	{
		return scaleHelper.getWindowStart();
	}
	
	@Override
	public int getDisplayEndIndex()
	{
		return scaleHelper.getWindowEnd();
	}
	
	private int maxValue, minValue;
	
	private void updateValueRange()
	{
		// Uses the renderer's entries, not the local list; when they are empty the previous min
		// and max stay unchanged.
		List<BaseChartRenderer.ChartEntry> items = chart.getItems();
		
		if (items.isEmpty()) return;
		
		maxValue = Integer.MIN_VALUE + 1;
		minValue = Integer.MAX_VALUE;
		
		int start = getDisplayStartIndex();
		int end = getDisplayEndIndex();
		
		// Only the visible window [start, end) is scanned, so the vertical scale follows what is
		// on screen.
		for (int i = start; i < end; i++) {
			BaseChartRenderer.ChartEntry item = items.get(i);
			maxValue = (int) MathUtils.maxOf(maxValue, item.valueNow, item.valueHigh, item.valueMid, item.valueLow);
			minValue = (int) MathUtils.minOf(minValue, item.valueNow, item.valueHigh, item.valueMid, item.valueLow);
		}
		
		// An empty window falls back to a 0 to 10 range.
		if (maxValue == Integer.MIN_VALUE + 1) maxValue = 10;
		if (minValue == Integer.MAX_VALUE) minValue = 0;
		
		// Both ends are padded by 10 percent of the span, rounded up; min 20 and max 70 give a pad
		// of 5 and a range of 15 to 75, while a flat span gets no padding.
		float paddingTop = (maxValue - minValue) * 0.1f;
		maxValue = (int) (maxValue + Math.ceil(paddingTop));
		minValue = (int) (minValue - Math.ceil(paddingTop));
	}
	
	public void stopScrolling()
	{
		// Cancels any fling and jumps the window back to the end.
		scroller.abortAnimation();
		scaleHelper.scrollToEnd();
	}
	
	public boolean isAtStart()
	{
		return scaleHelper.isAtEnd();
	}
	
	public boolean isAtEnd()
	{
		return scaleHelper.isAtStart();
	}
	
	public int getStartDate()
	{
		// Returns the kind of the first item, or 0 when there are no items.
		return items.isEmpty() ? 0 : items.get(0).kind;
	}
}
