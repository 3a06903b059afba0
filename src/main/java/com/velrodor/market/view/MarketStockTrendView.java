/*
 * Draws a stock chart made of one main render stacked above any number of vice renders, and turns
 * touches into taps, a long-press crosshair, horizontal drags with over-scroll, and pinch zoom.
 * Each data setter forwards its dataset to every TrendRender and redraws. DisplayController owns
 * the visible index window and the scale, and its onDisplayChanged callback pushes that window
 * back to every render. Drawing paints each render's cache into an off-screen bitmap, then the
 * live content, then the crosshair. While the crosshair is shown or the chart is over-scrolled,
 * the last cached bitmap is reused, shifted by the over-scroll offset.
 */
package com.velrodor.market.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import market.blockchange.BlockChange;
import com.velrodor.common.util.TypefaceUtils;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.MarketResources;
import com.velrodor.market.grail.RZRQData;
import com.velrodor.market.view.render.DisplayController;
import com.velrodor.market.view.render.TrendRender;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.StockListData;
import com.velrodor.sdk.market.data.TickData;
import com.velrodor.sdk.market.data.TrendData;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the renders' Host, so they read the crosshair state, the touch x and the price precision
 * from here. It is also the controller callback that receives display-window changes.
 */
public class MarketStockTrendView extends View implements View.OnClickListener, View.OnLongClickListener, TrendRender.Host, DisplayController.Callback {

    /**
     * Index 0 is always the main render and later entries are vice renders, stacked top to bottom
     * in this order.
     */
    private final List<TrendRender> renders = new ArrayList<>();
    private DisplayController displayController;
    private final int mainTitleHeight = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_stock_trend_main_title_height);
    private final int viceTitleHeight = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_stock_trend_vice_title_height);
    private final int timeRectHeight = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_stock_trend_time_rect_height);

    private TrendViewCallback callback;
    private int precision;
    private Paint paint;
    private int touchSlop;
    private boolean interactive;

    /**
     * Last touch position in view coordinates. drawCross clamps it into the graph the crosshair
     * sits in, so getTouchX may return the clamped value.
     */
    private final PointF touchPoint = new PointF();
    /**
     * Rounded pointer position; while dragging it is moved to each new position, so every move
     * scrolls only by the step since the last event.
     */
    private int downY;
    private int downX;

    private boolean touchInMainGraph;
    private boolean horizontalDragging;
    private boolean pinching;
    private float pinchDistance;
    private boolean longPressing;
    private boolean crossVisible;

    /**
     * Horizontal over-scroll in pixels; any non-zero value makes onDraw reuse the cached bitmap
     * shifted by this amount until the bounce animation returns it to 0.
     */
    private float scrollOffset;
    private Animator scrollAnimator;

    private final boolean compactLayout;
    /**
     * Set permanently by setRenderRect; once true, onMeasure stops laying out renders and borders
     * are no longer drawn.
     */
    private boolean customLayout;
    /**
     * Off-screen layer sized to the padded content area, holding what each render draws in
     * drawCache.
     */
    private Bitmap cacheBitmap;

    private final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Canvas cacheCanvas = new Canvas();

    /**
     * Posted 5 seconds after a finger lifts while the crosshair is shown; long presses, clicks and
     * the crosshair toggle remove it first.
     */
    private final Runnable clearCrossRunnable = new Runnable() {
        @Override
        public void run() {
            setCrossState(false);
        }
    };

    private OnMainGraphChangedListener sizeCallback;

    public MarketStockTrendView(Context context) {
        this(context, null);
    }

    public MarketStockTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click and long-click listener, so the platform's tap and long-press
        // detection in super.onTouchEvent ends in onClick and onLongClick below.
        setOnClickListener(this);
        setOnLongClickListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        compactLayout = ChangeColors.isCompactLayout(context);
        // The controller and paint are created here, so setRenders, touch handling and drawing
        // also work for a view built in code without inflation.
        displayController = new DisplayController();
        displayController.addCallback(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(TypefaceUtils.getTypeface(getContext()));
    }

    public void setPaddingRight(int paddingRight) {
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    public Bundle getDisplayArguments() {
        // The keys match setDisplayArguments, so the bundle can restore the same window and scale
        // later.
        Bundle bundle = new Bundle();
        bundle.putInt("start_index", displayController.getStartIndex());
        bundle.putInt("end_index", displayController.getEndIndex());
        bundle.putFloat("scale", displayController.getScale());
        return bundle;
    }

    public void setDisplayArguments(Bundle arguments) {
        if (arguments != null) {
            // Missing keys fall back to start and end index 0 and scale 1.0.
            displayController.setDisplayArguments(arguments.getInt("start_index", 0), arguments.getInt("end_index", 0), arguments.getFloat("scale", 1.0f));
        }
    }

    public void setRenderRect(int index, Rect rect) {
        // The flag is set even when index is out of range and nothing is changed.
        customLayout = true;
        if (index < renders.size()) {
            renders.get(index).graphRect.set(rect);
        }
    }

    public void setCallback(TrendViewCallback callback) {
        this.callback = callback;
    }

    public void setSizeCallback(OnMainGraphChangedListener sizeCallback) {
        this.sizeCallback = sizeCallback;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setRenders(TrendRender r, TrendRender... rs) {
        // The first argument becomes the main render, and the optional rest become vice renders in
        // order.
        renders.clear();
        renders.add(r);
        if (rs != null) {
            renders.addAll(Arrays.asList(rs));
        }
        // Lays out with the current measured size, which is zero before the first measure;
        // onMeasure lays out again afterwards.
        layoutRenders();

        for (TrendRender render : renders) {
            displayController.addCallback(render);
        }
    }

    public void setData(StockItem stock) {
        if (stock != null) {
            boolean modified = false;
            for (TrendRender render : renders) {
                // Every render is always given the stock, because the |= does not short-circuit;
                // any render reporting a change triggers a redraw.
                modified |= render.setData(stock);
            }
            if (stock.precise != precision) {
                precision = stock.precise;
                modified = true;
            }
            // While the crosshair is shown, data updates skip the redraw. The next invalidate from
            // touch moves, the crosshair toggle or a display change picks up the new data.
            if (modified && !crossVisible) {
                invalidate();
            }
        }
    }

    public void setMinuteData(int day, List<MinuteData> minuteList) {
        for (TrendRender render : renders) {
            render.setMinuteData(day, minuteList);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    public void setMaskMinuteData(List<MinuteData> maskMinuteList) {
        for (TrendRender render : renders) {
            render.setMaskMinuteData(maskMinuteList);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    public void setTrendData(TrendData dateArray) {
        for (TrendRender render : renders) {
            render.setTrendData(dateArray);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    /**
     * 设置融资融券数据
     */
    public void setRZRQData(List<RZRQData> data) {
        for (TrendRender render : renders) {
            render.setRZRQData(data);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    /**
     * 设置K线数据
     */
    public void setMaskKLineData(List<KLineData> data) {
        for (TrendRender render : renders) {
            render.setMaskKLineData(data);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    public void setKLineData(StockItem stock, int period, List<KLineData> kLineList) {
        if (stock != null) {
            // The bar count goes to the controller before the renders get the list, so the window
            // is sized to the new data first; a null list counts as 0 bars. Nothing happens at all
            // when stock is null.
            displayController.setDataCount(kLineList != null ? kLineList.size() : 0);

            for (TrendRender render : renders) {
                render.setKLineData(period, kLineList);
            }
            if (!crossVisible) {
                invalidate();
            }
        }
    }

    public void setStockListData(List<? extends StockListData> stockList, int count) {
        for (TrendRender render : renders) {
            render.setStockListData(stockList, count);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    public void setTickData(StockItem stock, int day, List<? extends TickData> tickList) {
        if (stock != null) {
            for (TrendRender render : renders) {
                render.setTickData(day, tickList);
            }
            if (!crossVisible) {
                invalidate();
            }
        }
    }

    public void setSubjectChangeData(List<BlockChange> subjects) {
        for (TrendRender render : renders) {
            render.setSubjectChangeData(subjects);
        }
        if (!crossVisible) {
            invalidate();
        }
    }

    public void releaseBitmap() {
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheCanvas.setBitmap(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!customLayout) {
            // A custom layout keeps the rects given through setRenderRect.
            layoutRenders();
        }
    }

    private void layoutRenders() {
        if (!renders.isEmpty()) {
            // relative heights of the main graph and of each vice graph
            int mainHeightValue;
            int viceHeightValue;
            if (renders.size() == 2) {
                mainHeightValue = compactLayout ? 176 : 231;
                viceHeightValue = compactLayout ? 60 : 84;
            } else if (renders.size() == 3) {
                mainHeightValue = compactLayout ? 130 : 171;
                viceHeightValue = compactLayout ? 45 : 65;
            } else if (renders.size() == 4) {
                mainHeightValue = compactLayout ? 99 : 135;
                viceHeightValue = compactLayout ? 35 : 50;
            } else {
                mainHeightValue = compactLayout ? 72 : 109;
                viceHeightValue = compactLayout ? 29 : 40;
            }
            // Pixels left for graphs after padding, the main title, and one vice title per vice
            // render.
            int graphHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mainTitleHeight - (renders.size() - 1) * viceTitleHeight;
            float totalHeightValue = mainHeightValue + (renders.size() - 1) * viceHeightValue;
            // Example: two renders, not compact, 630 px left: total weight 231 + 84 = 315, so the
            // main graph gets 630 * 231 / 315 = 462 px and the vice graph 630 * 84 / 315 = 168 px.
            // Truncation leaves any remainder unused at the bottom.
            int mainGraphHeight = (int) ((graphHeight * mainHeightValue) / totalHeightValue);
            int viceGraphHeight = (int) ((graphHeight * viceHeightValue) / totalHeightValue);
            TrendRender mainRender = getMainRender();
            int timeRectOffset = getTimeRectOffset(mainRender);
            // Copied before the rects change, so the listener is told only when the main graph
            // actually moves or resizes.
            Rect oldMainGraphRect = new Rect(mainRender.graphRect);
            mainRender.titleRect.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getPaddingTop() + mainTitleHeight);
            // When the main render has a time rect, the graph gives up that height to it. The time
            // rect fills the strip between the graph and the end of the main share.
            mainRender.graphRect.set(getPaddingLeft(), mainRender.titleRect.bottom, getMeasuredWidth() - getPaddingRight(), mainRender.titleRect.bottom + mainGraphHeight - timeRectOffset);
            mainRender.timeRect.set(getPaddingLeft(), mainRender.graphRect.bottom, getMeasuredWidth() - getPaddingRight(), mainRender.titleRect.bottom + mainGraphHeight);
            for (int i = 1; i < renders.size(); i++) {
                TrendRender render = renders.get(i);
                // Vice render i (counting from 1) starts below the main time rect, after i - 1
                // earlier vice title-plus-graph blocks.
                render.titleRect.set(getPaddingLeft(), mainRender.timeRect.bottom + (i - 1) * (viceTitleHeight + viceGraphHeight), getMeasuredWidth() - getPaddingRight(), mainRender.timeRect.bottom + i * viceTitleHeight + (i - 1) * viceGraphHeight);
                render.graphRect.set(getPaddingLeft(), render.titleRect.bottom, getMeasuredWidth() - getPaddingRight(), render.titleRect.bottom + viceGraphHeight);
            }

            if (sizeCallback != null && !mainRender.graphRect.equals(oldMainGraphRect)) {
                sizeCallback.onMainGraphChanged(mainRender.graphRect);
            }
        }
    }

    private int getTimeRectOffset(TrendRender render) {
        return render.hasTimeRect() ? timeRectHeight : 0;
    }

    public TrendRender getMainRender() {
        return renders.isEmpty() ? null : renders.get(0);
    }

    private Rect getMainGraphRect() {
        TrendRender render = getMainRender();
        // With no renders, an empty rect is returned, so containment tests on it fail.
        return render != null ? render.graphRect : new Rect();
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    @Override
    public boolean isCrossVisible() {
        return crossVisible;
    }

    @Override
    public float getTouchX() {
        return touchPoint.x;
    }

    @Override
    public int getPrecise() {
        return precision;
    }

    private int getTouchedRenderIndex() {
        for (int i = 0; i < renders.size(); i++) {
            if (renders.get(i).isRenderTouched(touchPoint.x, touchPoint.y)) {
                return i;
            }
        }
        return -1;
    }

    private int getTouchedTimeIndex() {
        for (int i = 0; i < renders.size(); i++) {
            if (renders.get(i).isTimeRectTouched(touchPoint.x, touchPoint.y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index id of the first render whose index rect holds the touch, or 0 when none
     * does. A render whose id is 0 therefore looks the same as a miss to onClick.
     */
    private int getTouchedDataIndex() {
        int index = 0;
        for (int i = 0; i < renders.size(); i++) {
            TrendRender render = renders.get(i);
            if (render.indexRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                index = render.getIndexId();
                break;
            }
        }
        return index;
    }

    private boolean isTouchInMainGraph() {
        return getMainGraphRect().contains((int) touchPoint.x, (int) touchPoint.y);
    }

    /**
     * Returns the render's list index (1 or more) or -1; callers subtract 1 to get the vice index.
     */
    private int getTouchedViceGraphIndex() {
        for (int i = 1; i < renders.size(); i++) {
            if (renders.get(i).graphRect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // While the crosshair is shown, a tap only hides it. Otherwise hit tests run in a fixed
        // order: render area, time rect, index rect, main graph, vice graph, and the first hit
        // decides the callback.
        if (!horizontalDragging) {
            if (crossVisible) {
                removeCallbacks(clearCrossRunnable);
                setCrossState(false);
            } else if (callback != null) {
                int renderIndex = getTouchedRenderIndex();
                if (renderIndex >= 0) {
                    boolean isMain = (renderIndex == 0);
                    // Main hits report index 0; vice hits report their position among vice
                    // renders. For example, renders[2] gives isMain false and index 1.
                    callback.onRenderTapped(isMain, isMain ? renderIndex : (renderIndex - 1));
                } else {
                    int timeIndex = getTouchedTimeIndex();
                    if (timeIndex >= 0) {
                        boolean isMain = (timeIndex == 0);
                        callback.onTimeRectTapped(isMain, isMain ? timeIndex : (timeIndex - 1));
                    } else {
                        int dataIndex = getTouchedDataIndex();
                        if (dataIndex != 0) {
                            callback.onIndexTapped(dataIndex);
                        } else if (isTouchInMainGraph()) {
                            callback.onMainGraphTapped();
                        } else {
                            int viceGraphIndex = getTouchedViceGraphIndex();
                            if (viceGraphIndex >= 0) {
                                callback.onViceRenderTapped(viceGraphIndex - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Refused during a drag or pinch. On success, longPressing makes later move events move
        // the crosshair, and returning true stops a click from following.
        if (!horizontalDragging && !pinching) {
            longPressing = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            removeCallbacks(clearCrossRunnable);
            setCrossState(true);
            notifyCrossPosition();
            return true;
        }
        return false;
    }

    public void setCrossState(boolean cross) {
        // Acts only on a real change, so repeated calls neither notify twice nor redraw.
        if (crossVisible != cross) {
            crossVisible = cross;
            if (callback != null) {
                callback.onCrossStateChanged(cross);
            }
            invalidate();
        }
    }

    private void notifyCrossPosition() {
        if (!renders.isEmpty() && callback != null) {
            // The main render builds the crosshair detail items from the main graph width; renders
            // expose no other item source here.
            callback.onExtraItemsChanged(getMainRender().getExtraItems(getMainGraphRect().width()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops a running bounce, leaving scrollOffset at the value the animation had
        // reached.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                downX = (int) (event.getX() + 0.5f);
                downY = (int) (event.getY() + 0.5f);

                pinchDistance = 0f;

                touchPoint.set(event.getX(), event.getY());

                touchInMainGraph = interactive && getMainGraphRect().contains(downX, downY);
                if (touchInMainGraph) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A touch on the main graph while the crosshair is shown only hides it.
                    // Returning true before super.onTouchEvent keeps this touch from also starting
                    // a click or long press.
                    if (crossVisible) {
                        setCrossState(false);
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The gesture counts as on the main graph if either of the first two pointers is
                // inside it.
                touchInMainGraph = interactive && (getMainGraphRect().contains((int) event.getX(0), (int) event.getY(0)) || getMainGraphRect().contains((int) event.getX(1), (int) event.getY(1)));
                if (touchInMainGraph) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                pinching = true;
                pinchDistance = getPinchDistance(event);

                float centerX = (event.getX(0) + event.getX(1)) / 2f;
                // The bar under the midpoint of the two fingers becomes the fixed point for pinch
                // scaling.
                int index = displayController.getIndexAt(getMainGraphRect().width(), centerX - getMainGraphRect().left);
                displayController.setScaleCenter(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchPoint.set(event.getX(), event.getY());
                if (longPressing) {
                    notifyCrossPosition();
                    invalidate();
                } else if (touchInMainGraph) {
                    if (pinching) {
                        float distance = getPinchDistance(event);
                        // scale relative to the distance at pointer down
                        if (distance > 0 && Math.abs(distance - pinchDistance) >= 10f) {
                            // The ratio is always taken against the distance at pointer-down,
                            // never the previous move, and changes under 10 px are ignored.
                            // Example: 200 px growing to 260 px passes 1.3.
                            displayController.scale(distance / pinchDistance);
                        }
                    } else {
                        int x = (int) (event.getX() + 0.5f);
                        int y = (int) (event.getY() + 0.5f);
                        int dx = x - downX;
                        int dy = y - downY;

                        if (!horizontalDragging) {
                            float offsetX = Math.abs(dx);
                            float offsetY = Math.abs(dy);
                            // A mostly vertical move beyond the touch slop hands the gesture back
                            // to the parent; a mostly horizontal one starts dragging. The first
                            // dragging step then scrolls by the full distance from the down
                            // position.
                            if (offsetY > touchSlop && offsetY > offsetX) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            } else if (offsetX > touchSlop && offsetY < offsetX) {
                                horizontalDragging = true;
                                displayController.startDrag();
                            }
                        } else {
                            scrollByDelta(dx);
                            downX = x;
                            downY = y;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Lifting either finger of a pinch ends the whole gesture, like a full lift or
                // cancel does.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (horizontalDragging || pinching) {
                    // Rewriting the event as CANCEL before super.onTouchEvent runs keeps the
                    // platform from reporting a click at the end of a drag or pinch. The flags
                    // below are already cleared by then.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                if (scrollOffset != 0) {
                    startScrollBounceAnimation();
                }

                touchInMainGraph = false;

                longPressing = false;
                horizontalDragging = false;
                pinching = false;

                if (crossVisible) {
                    postDelayed(clearCrossRunnable, 5 * 1000);
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the data window by the finger step unless the controller says the window sits at an
     * edge. In that case the step becomes over-scroll offset, which bounces back on lift.
     */
    private void scrollByDelta(float dx) {
        if (touchInMainGraph) {
            float moveX = 0;
            float newScrollX = scrollOffset + dx;
            float oldScrollX = scrollOffset;
            // at an edge the drag becomes an over-scroll offset instead of moving the data
            if (displayController.canOverScrollLeft()) {
                // Example with left over-scroll allowed: offset -30 and step -12 give -42, so
                // moveX stays 0 and the offset grows. The damping below then turns it into -30 -
                // 12 / 3 = -34.
                if (newScrollX < 0) {
                    moveX = 0;
                    scrollOffset = newScrollX;
                } else if (scrollOffset < 0) {
                    scrollOffset = 0;
                    moveX = scrollOffset + dx;
                } else {
                    moveX = dx;
                }
            } else {
                moveX = dx;
            }
            if (displayController.canOverScrollRight()) {
                if (newScrollX > 0) {
                    moveX = 0;
                    scrollOffset = newScrollX;
                } else if (scrollOffset > 0) {
                    scrollOffset = 0;
                    moveX = scrollOffset + dx;
                }
            }
            if (moveX == 0) {
                // damp the over-scroll while it grows
                if (Math.abs(newScrollX) > Math.abs(oldScrollX)) {
                    // Only growth is damped to a third; steps that shrink the offset keep the full
                    // value set above.
                    scrollOffset = oldScrollX + dx / 3f;
                }
                invalidate();
            }
            // The step is passed negated, together with the main graph width, for the controller
            // to turn pixels into bars.
            displayController.scrollBy(-moveX, getMainGraphRect().width());
        }
    }

    private float getPinchDistance(MotionEvent event) {
        // With fewer than two pointers the distance is 0, which the move handling treats as no
        // pinch update.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void prepareCache() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bitmap is rebuilt when it is missing, recycled or a different size from the content
        // area. Otherwise it is wiped to transparent with the CLEAR mode, and the paint's previous
        // mode is restored afterwards.
        boolean clearCache = cacheBitmap == null || cacheBitmap.isRecycled() || width != cacheBitmap.getWidth() || height != cacheBitmap.getHeight();
        if (clearCache && width > 0 && height > 0) {
            releaseBitmap();
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            cacheCanvas.setBitmap(cacheBitmap);
        } else {
            Xfermode oldXfermode = paint.getXfermode();
            paint.setXfermode(clearMode);
            cacheCanvas.drawPaint(paint);
            paint.setXfermode(oldXfermode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorders(canvas, paint);

        // The cache is redrawn only in the resting state. During the crosshair or over-scroll the
        // last cached frame is reused, so render caches are not rebuilt each frame.
        if (!crossVisible && scrollOffset == 0) {
            prepareCache();

            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                drawRenderCache(cacheCanvas);
                canvas.drawBitmap(cacheBitmap, getPaddingLeft(), getPaddingTop(), paint);
            }
        } else if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            canvas.save();
            // The over-scroll shifts only the cached layer; the content and crosshair drawn next
            // are not translated.
            canvas.translate(scrollOffset, 0);
            canvas.drawBitmap(cacheBitmap, getPaddingLeft(), getPaddingTop(), paint);
            canvas.restore();
        }

        drawContents(canvas);

        if (crossVisible) {
            drawCross(canvas, paint);
        }
    }

    private void drawBorders(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(MarketResources.color.up_market_stock_trend_border_color));
        paint.setStrokeWidth(1.0f);
        if (!customLayout) {
            paint.setStyle(Paint.Style.STROKE);
            for (TrendRender render : renders) {
                // The outline is drawn with the field paint, which is the same object onDraw
                // passes in.
                canvas.drawRect(render.graphRect, this.paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void drawRenderCache(Canvas canvas) {
        for (TrendRender render : renders) {
            canvas.save();
            // The cache canvas origin is the padded content corner, so padding is subtracted
            // before moving to the graph rect. The extra 1 px inset on each side keeps drawings
            // inside the border.
            canvas.translate(-getPaddingLeft(), -getPaddingTop());
            canvas.translate(render.graphRect.left + 1, render.graphRect.top + 1);
            render.drawCache(canvas, paint, render.graphRect.width() - 2, render.graphRect.height() - 2);
            canvas.restore();
        }
    }

    private void drawContents(Canvas canvas) {
        for (TrendRender render : renders) {
            canvas.save();
            // In a custom layout, only the vertical offset is applied.
            canvas.translate(customLayout ? 0 : render.graphRect.left, render.graphRect.top);
            render.drawContent(canvas, paint, render.graphRect.width(), render.graphRect.height());
            canvas.restore();
        }
    }

    private void drawCross(Canvas canvas, Paint paint) {
        if (!renders.isEmpty()) {
            paint.setColor(getResources().getColor(MarketResources.color.up_market_stock_trend_cross_color));
            paint.setStrokeWidth(1.0f);

            TrendRender mainRender = getMainRender();

            // Touches above the middle of the first vice title belong to the main render.
            float y = mainRender.graphRect.bottom + getTimeRectOffset(mainRender) + viceTitleHeight / 2;
            TrendRender targetRender;
            if (touchPoint.y < y) {
                targetRender = mainRender;
            } else {
                targetRender = renders.get(renders.size() - 1);
                if (!(touchPoint.y > targetRender.graphRect.bottom)) {
                    // Example: boundary 500, last vice block from title top 700 to graph bottom
                    // 900 (200 px), touch at 650: ceil(150 / 200) = 1 picks renders[1]. Touches
                    // below the last graph keep the last render.
                    int index = (int) Math.ceil((touchPoint.y - y) / (targetRender.graphRect.bottom - targetRender.titleRect.top));
                    targetRender = renders.get(index);
                }
            }

            if (touchPoint.x < targetRender.graphRect.left) {
                touchPoint.x = targetRender.graphRect.left;
            } else if (touchPoint.x > targetRender.graphRect.right) {
                touchPoint.x = targetRender.graphRect.right;
            }

            if (touchPoint.y < targetRender.graphRect.top) {
                touchPoint.y = targetRender.graphRect.top;
            } else if (touchPoint.y > targetRender.graphRect.bottom) {
                touchPoint.y = targetRender.graphRect.bottom;
            }

            float x;
            float dx = mainRender.getCrossOffset(mainRender.graphRect.width());
            // A negative crosshair offset from the main render means the vertical line follows the
            // finger. Otherwise it snaps to that offset from the main graph's left edge.
            if (dx < 0) {
                x = touchPoint.x;
            } else {
                x = mainRender.graphRect.left + dx;
            }

            for (TrendRender render : renders) {
                canvas.save();
                canvas.translate(render.graphRect.left, render.graphRect.top);
                render.drawCross(canvas, paint, x, touchPoint.y);
                render.drawCrossY(canvas, paint, touchPoint.y);
                render.drawCrossX(canvas, paint, x);
                canvas.restore();
            }
        }
    }

    private void startScrollBounceAnimation() {
        // ObjectAnimator drives the float setScrollX below through the "scrollX" name, easing from
        // the current offset through 0.1 to 0 over 200 ms.
        scrollAnimator = ObjectAnimator.ofFloat(this, "scrollX", scrollOffset, 0.1f, 0);
        scrollAnimator.setDuration(200);
        scrollAnimator.setInterpolator(new AccelerateInterpolator());
        scrollAnimator.start();
    }

    /**
     * Overload taking a float; it stores the over-scroll offset and leaves the view's own int
     * scroll position untouched.
     */
    public void setScrollX(float scrollOffset) {
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    public void zoomIn() {
        // Steps the visible bar count up to the next of 60, 120, 240, 360 or 500. Example: 90
        // becomes 120, anything under 60 becomes 60, and 500 or more is unchanged.
        int scale = displayController.getDisplayCount();
        int newScale = scale;
        if (scale >= 60) {
            if (scale < 120) {
                newScale = 120;
            } else if (scale < 240) {
                newScale = 240;
            } else if (scale < 360) {
                newScale = 360;
            } else if (scale < 500) {
                newScale = 500;
            }
        } else {
            newScale = 60;
        }
        displayController.setDisplayCount(newScale);
    }

    public void zoomOut() {
        // Steps the visible bar count down: 60 or less becomes 30, 61 to 120 becomes 60, 121 to
        // 240 becomes 120, 241 to 360 becomes 240, 361 to 500 becomes 360, and above 500 is
        // unchanged.
        int scale = displayController.getDisplayCount();
        int newScale = 60;
        if (scale <= 60) {
            newScale = 30;
        } else if (scale > 120) {
            if (scale <= 240) {
                newScale = 120;
            } else if (scale <= 360) {
                newScale = 240;
            } else if (scale <= 500) {
                newScale = 360;
            } else {
                newScale = scale;
            }
        }
        displayController.setDisplayCount(newScale);
    }

    public void setStartIndex(int start) {
        displayController.setStartIndex(start);
    }

    /** Moves the shown window by offset bars (negative to the left). */
    public void scrollToIndex(int offset) {
        displayController.setStartIndex(displayController.getStartIndex() + offset);
    }

    public boolean isLandscape() {
        return ChangeColors.isLandscape(getContext());
    }

    @Override
    public void onDisplayChanged(int startIndex, int endIndex, float scale) {
        for (TrendRender render : renders) {
            render.onDisplayChanged(startIndex, endIndex, scale);
        }
        invalidate();
    }

    public interface OnMainGraphChangedListener {
        void onMainGraphChanged(Rect rect);
    }

    /**
     * Receives taps, crosshair changes and crosshair detail items from this view; the other
     * methods are part of the contract the host implements.
     */
    public interface TrendViewCallback {
        void onExtraItemsChanged(List<MarketStockTrendExtraView.TrendItem> items);

        void onRenderTapped(boolean isMain, int index);

        void onDataChanged(StockItem stock);

        void onTimeRectTapped(boolean isMain, int index);

        void onIndexTapped(int index);

        void onCrossStateChanged(boolean visible);

        void onViceRenderTapped(int viceIndex);

        void onMainGraphTapped();

        void onLoadMore();

        StockItem getCurrentData();

        void onOrientationChange();

        /** The stock laid over the K-line charts, shared by the host's K-line tabs. */
        StockItem getMaskStock();

        void setMaskStock(StockItem stock);
    }
}
