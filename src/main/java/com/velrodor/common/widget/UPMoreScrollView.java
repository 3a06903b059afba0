/*
 * A horizontal scroll container for one child that, past the child's right end, shows a release
 * area with vertical hint text; pulling that area beyond its rest position and lifting the finger
 * calls the release listener. onLayout places the child and computes contentRect, whose width
 * scrollTo and getScrollRange add to the scrollable extent. Touch handling decides on a horizontal
 * drag, scrolls with scrollBy, and on ACTION_UP notifies the listener, then flings or springs back
 * through the OverScroller stepped by computeScroll. dispatchDraw recomputes overscrollRight each
 * frame, and ACTION_UP reads the value from the last frame.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.ui3.AppStyleables;
import app.ui3.ColorIds;
import app.ui3.DimenRes;
import res.StringIds;

public class UPMoreScrollView extends ViewGroup {
    /**
     * Receives this view when the finger lifts while the release area is pulled past its resting
     * right edge.
     */
    public interface ReleaseToRefreshListener {
        void onReleaseToRefresh(View overscrollView);
    }

    private ReleaseToRefreshListener releaseListener;

    /**
     * Set in onLayout and empty when there is no child; its width is part of the scroll range used
     * by scrollTo and getScrollRange.
     */
    private Rect contentRect = new Rect(); // 释放区域范围
    /**
     * Reset and recomputed by each dispatchDraw and read on ACTION_UP, so it reflects the last
     * drawn frame.
     */
    private boolean overscrollRight = false; // 滑动过度后是否松手刷新

    private OverScroller scroller;
    private int maxFlingVelocity; // 滚动时的最大速度
    private int minFlingVelocity; // 滚动时的最小速度
    private int dragSlop; // 判定开始拖动的最小距离
    private VelocityTracker velocityTracker;

    private float lastMotionX; // 滚动时作为参考的X坐标
    private float initialX; // 按下时的初始X坐标
    private float initialY; // 按下时的初始Y坐标
    private boolean disallowIntercept = false; // 是否不要拦截事件
    /**
     * -1 means no pointer is tracked; MOVE events then find no pointer index and are skipped.
     */
    private int activePointerId = -1; // 当前触摸事件的Pointer id
    private boolean beingDragged = false; // 是否满足了滚动的条件

    private Paint paint; // 画释放区域的画笔
    private VerticalTextDrawer textDrawer; // 竖排绘制提示文字
    private String pullText; // 未达到释放位置时的提示文字
    private String releaseText; // 达到释放位置时的提示文字
    private int releaseAreaWidth; // 释放区域宽度
    private int releaseAreaHeight; // 释放区域高度
    private int releaseGap; // 滚动内容与释放区域的间隔
    /**
     * Null when no corner radius is set; the resting area is then drawn as a plain rectangle.
     */
    private float[] cornerRadii;
    private Path path = new Path();
    private RectF rectF = new RectF();

    public UPMoreScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The truncated product means a system slop of 24 px gives 16 px, so drags start a little
        // sooner than the platform default.
        dragSlop = (int) (configuration.getScaledTouchSlop() * 0.7);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        Resources resources = getResources();
        releaseAreaWidth = resources.getDimensionPixelSize(DimenRes.RELEASE_AREA_WIDTH);
        releaseGap = resources.getDimensionPixelSize(DimenRes.RELEASE_GAP);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, ColorIds.RELEASE_AREA));
        textDrawer = new VerticalTextDrawer(context);
        pullText = context.getString(StringIds.MORE_SCROLL_PULL);
        releaseText = context.getString(StringIds.MORE_SCROLL_RELEASE);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.STYLE_MORE_SCROLL_VIEW, defStyleAttr, 0);
        // 0 makes the release area span the full view height, see onLayout.
        releaseAreaHeight = ta.getDimensionPixelSize(AppStyleables.STYLE_MORE_SCROLL_RELEASE_AREA_HEIGHT, 0);
        int cornerRadius = ta.getDimensionPixelSize(AppStyleables.STYLE_MORE_SCROLL_CORNER_RADIUS, 0);
        if (cornerRadius > 0) {
            // 只有左上角和左下角为圆角
            this.cornerRadii = new float[]{
                    cornerRadius, cornerRadius,
                    0.0f, 0.0f,
                    0.0f, 0.0f,
                    cornerRadius, cornerRadius
            };
        }
        ta.recycle();
    }

    public void setReleaseToRefreshListener(ReleaseToRefreshListener listener) {
        this.releaseListener = listener;
    }

    /**
     * scrollBy和computeScroll最终都会调用这个方法，在这里限制横向滚动位置
     */
    @Override
    public void scrollTo(int x, int y) {
        // With no child every scroll request is ignored. The allowed extent is child width plus
        // gap plus release area width, measured against the padded width; clampScroll picks the
        // final position and super.scrollTo runs only when it changes.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int scrollX = getScrollX();
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int right = child.getWidth() + releaseGap + contentRect.width();
            int cx = clampScroll(scrollX, x, width, right);
            if (cx != scrollX) {
                super.scrollTo(cx, y);
            }
        }
    }

    /**
     * Called on ACTION_UP after a drag. Inside 0..scrollRange it flings only when the speed
     * reaches minFlingVelocity, bounded to that range; beyond either end it springs back into the
     * range. Either way computeScroll then steps the animation.
     */
    private void settle() {
        int scrollX = getScrollX();
        int scrollRange = getScrollRange();
        if (scrollX >= 0 && scrollX <= scrollRange) {
            // Negated because a finger moving left has negative velocity but must increase
            // scrollX; the tracker was filled and computed in ACTION_UP just before this call.
            int initialVelocityX = (int) -velocityTracker.getXVelocity(activePointerId);
            if (Math.abs(initialVelocityX) >= minFlingVelocity) {
                scroller.fling(scrollX, 0, initialVelocityX, 0, 0, scrollRange, 0, 0, 0, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (scroller.springBack(scrollX, 0, 0, scrollRange, 0, 0)) {
            // overscroll后回弹操作
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 超出可滚动范围时只移动一半的距离，形成阻尼效果
    private static int clampScroll(int scrollX, int scrollValue, int width, int contentWidth) {
        // With width 300 and content 500 the limit is 200: from scrollX 200 a request for 240
        // yields 220, and a spring-back step from 260 to 250 yields 255, since every move beyond
        // the limit is halved. Negative requests and content that fits both yield 0, so the left
        // end never overscrolls.
        if (contentWidth <= width || scrollValue < 0) {
            return 0;
        } else if (scrollValue > contentWidth - width) {
            return (int) (scrollX + ((scrollValue - scrollX) / 2.0f));
        }
        return scrollValue;
    }

    public int getScrollRange() {
        // Same extent as scrollTo: child 800, gap 20, area 60 and padded width 360 give 520; 0
        // without a child or when everything fits.
        if (getChildCount() == 0) return 0;
        View child = getChildAt(0);
        int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        return Math.max(0, child.getWidth() + releaseGap + contentRect.width() - (width - paddingLeft - paddingRight));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Clears a child's disallow request left from an earlier gesture, so each gesture
            // starts with intercepting allowed.
            disallowIntercept = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag has started, moves are taken without checking again.
        if (action == MotionEvent.ACTION_MOVE && beingDragged) {
            return true;
        }
        if (super.onInterceptTouchEvent(ev)) return true;
        int index = ev.getActionIndex();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d("UPMoreScrollView", "Invalid pointerId=" + activePointerId
                            + " in onInterceptTouchEvent");
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float xDiff = x - initialX;
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - initialY;
                // Axis decision once movement passes dragSlop: with slop 16, dx 20 and dy 5 start
                // a drag, while dx 5 and dy 20 let the parent intercept again for vertical
                // scrolling. A child's disallow request blocks both outcomes.
                if (!beingDragged && !disallowIntercept) {
                    float absXDiff = Math.abs(xDiff);
                    float absYDiff = Math.abs(yDiff);
                    if (absYDiff > dragSlop && absYDiff > absXDiff) {
                        requestParentDisallowIntercept(false);
                    } else if (absXDiff > dragSlop && absXDiff > absYDiff) {
                        beingDragged = true;
                    }
                }
                // Kept current even before a drag starts, so the first scrollBy covers only
                // movement since the last event.
                lastMotionX = ev.getX(pointerIndex);
                break;

            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch.
                if (!scroller.isFinished()) {
                    // 已开始滚动
                    scroller.abortAnimation();
                    // Touching during a fling stops it and counts as a drag at once, so the finger
                    // catches the moving content.
                    beingDragged = true;
                } else {
                    beingDragged = false;
                }
                activePointerId = ev.getPointerId(index);
                initialX = lastMotionX = ev.getX(index);
                initialY = ev.getY(index);
                // Keeps the parent from intercepting until the axis is decided on a later move.
                requestParentDisallowIntercept(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The new finger takes over; resetting lastMotionX avoids a jump by the distance
                // between the fingers.
                activePointerId = ev.getPointerId(index);
                lastMotionX = ev.getX(index);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int currentActivePointerId = activePointerId;
                int pointerId = ev.getPointerId(index);
                if (currentActivePointerId == pointerId) {
                    // When the active finger lifts, the other of the first two pointers becomes
                    // active.
                    int newIndex = (index == 0) ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastMotionX = ev.getX(newIndex);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        int index = ev.getActionIndex();
        // Created before the switch because ACTION_UP reads the tracker.
        ensureVelocityTracker();
        // Repeats the intercept logic because, when no child consumes the down event, the gesture
        // arrives here without passing through onInterceptTouchEvent.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d("UPMoreScrollView", "Invalid pointerId=" + activePointerId
                            + " in onInterceptTouchEvent");
                    break;
                }
                final float x = ev.getX(pointerIndex);
                final float xDiff = x - initialX;
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - initialY;
                if (!beingDragged && !disallowIntercept) {
                    float absXDiff = Math.abs(xDiff);
                    float absYDiff = Math.abs(yDiff);
                    if (absYDiff > dragSlop && absYDiff > absXDiff) {
                        requestParentDisallowIntercept(false);
                    } else if (absXDiff > dragSlop && absXDiff > absYDiff) {
                        beingDragged = true;
                    }
                }
                if (beingDragged) {
                    // A finger moving left makes lastMotionX - x positive, so scrollX grows and
                    // the right side comes into view; scrollTo applies the limit and the damping.
                    scrollBy((int) (lastMotionX - x), 0);
                }
                lastMotionX = x;
                break;

            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    beingDragged = true;
                } else {
                    beingDragged = false;
                }
                activePointerId = ev.getPointerId(index);
                initialX = lastMotionX = ev.getX(index);
                initialY = ev.getY(index);
                requestParentDisallowIntercept(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(index);
                lastMotionX = ev.getX(index);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int currentActivePointerId = activePointerId;
                int pointerId = ev.getPointerId(index);
                if (currentActivePointerId == pointerId) {
                    int newIndex = (index == 0) ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastMotionX = ev.getX(newIndex);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                beingDragged = false;
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = this.velocityTracker;
                // The UP event is added before velocity is computed in pixels per second and
                // capped at maxFlingVelocity; result then keeps it from being added a second time
                // below.
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (beingDragged) {
                    // Fires before settle starts the spring-back, using overscrollRight from the
                    // last drawn frame.
                    if (overscrollRight && releaseListener != null) {
                        releaseListener.onReleaseToRefresh(this);
                    }
                    settle();
                }
                activePointerId = -1;
                beingDragged = false;
                recycleVelocityTracker();
                result = true;
                break;
        }
        if (!result) {
            velocityTracker.addMovement(ev);
        }
        // Every event is consumed so this view keeps receiving the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each animation frame passes the scroller position through scrollTo, so the damping past
        // the end also applies here; invalidate keeps frames coming while the scroller runs.
        if (scroller.computeScrollOffset()) {
            // 获取当前的滚动偏移值，用于View进行绘制
            scrollTo(scroller.getCurrX(), 0);
            // 刷新View视图，触发View的重新绘制
            invalidate();
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded so a child's request stops this view from starting a drag or handing the
        // gesture back to its parent, and still forwarded up the tree.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        VelocityTracker tracker = velocityTracker;
        if (tracker != null) {
            // Only clears the samples; the same tracker object is reused by the next gesture.
            tracker.clear();
        }
    }

    /**
     * 释放区域显示逻辑
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // drawReleaseArea sets it again only while the area is pulled past its rest position.
        overscrollRight = false;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int width = getWidth();
            int childWidth = child.getWidth();
            // The release area is drawn only when the child is wider than this view.
            if (width < childWidth) {
                drawReleaseArea(canvas, width, getHeight(), childWidth);
            }
        }
    }

    private void drawReleaseArea(Canvas canvas, int width, int height, int contentWidth) {
        String text = pullText;
        int scrollRange = getScrollRange();
        int scrollX = getScrollX();
        // Half a glyph width, subtracted so the text column's center rather than its left edge
        // sits on the chosen x.
        int gapH = (int) (textDrawer.getGlyphWidth() / 2.0f);
        // Pulled beyond the range: the area's right edge follows the visible right edge, scrollX +
        // width in content coordinates, and keeps the area's width, while the left side is a
        // quadratic curve bent toward x = child width + gap, so it bows back toward the content.
        if (scrollX > scrollRange) {
            final int rectRight = (int) ((scrollX + width));
            final int rectLeft = (int) (rectRight - contentRect.width());
            path.reset();
            path.moveTo(rectRight, contentRect.top);
            path.lineTo(rectRight, contentRect.bottom);
            path.lineTo(rectLeft, contentRect.bottom);
            path.quadTo(contentWidth + releaseGap, contentRect.centerY(), rectLeft, contentRect.top);
            path.close();
            canvas.drawPath(path, paint);

            // Release state starts once the moving left edge passes the area's resting right edge;
            // with no right padding that means more than one area width beyond scrollRange, for
            // example over 60 px for a 60 px wide area.
            if (rectLeft > contentRect.right) {
                overscrollRight = true;
                text = releaseText;
            }
            textDrawer.drawVerticalText(canvas, (int) ((rectLeft + rectRight) / 2.0f - gapH), height, text);
        } else {
            // Within range the area stays at its rest position with the pull text; only the left
            // corners are rounded when radii are set.
            if (cornerRadii == null) {
                canvas.drawRect(contentRect, paint);
            } else {
                rectF.set(contentRect);
                path.reset();
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }
            textDrawer.drawVerticalText(canvas, contentRect.centerX() - gapH, height, text);
        }
    }

    /**
     * 用于生成LayoutParams对象
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 用于生成默认LayoutParams对象
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 用于将其他LayoutParams转换为MarginLayoutParams
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    /**
     * 用于添加子View，这里只可以有一个子View
     */
    @Override
    public void addView(View child) {
        // Each addView overload rejects a second child, since measuring, layout and scrolling read
        // only child 0.
        if (getChildCount() > 0) {
            throw new IllegalStateException("HorizontalScrollView can host only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("HorizontalScrollView can host only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("HorizontalScrollView can host only one direct child");
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("HorizontalScrollView can host only one direct child");
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("HorizontalScrollView can host only one direct child");
        }
        super.addView(child, params);
    }

    /**
     * 测量宽度和高度，限制View自身的大小，不能超过最大值
     *
     * @param widthSpec  父容器传过来的宽的MeasureSpec
     * @param heightSpec 父容器传过来的高的MeasureSpec
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int maxWidth = 0;
        int maxHeight = 0;

        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(0);
            // An unspecified width lets the child take its full content width, which is what makes
            // horizontal scrolling possible; the height spec is passed through.
            measureChild(child, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED), heightSpec);
            maxWidth = child.getMeasuredWidth();
            maxHeight = child.getMeasuredHeight();
        }

        // Without an exact width this view wraps the child plus padding, capped by an AT_MOST
        // limit: a child of 800 under a limit of 360 gives 360.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + paddingLeft + paddingRight;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight + paddingTop + paddingBottom;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 按测量大小摆放唯一的子View，并计算其右侧释放区域的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            contentRect.setEmpty();
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        View child = getChildAt(0);
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // The child sits at the padding origin at its measured size; the release area starts
        // releaseGap to its right.
        child.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + childHeight);

        paddingLeft += childWidth;
        paddingLeft += releaseGap;
        if (releaseAreaHeight == 0) {
            contentRect.set(paddingLeft, 0, paddingLeft + releaseAreaWidth, getHeight());
        } else {
            // Centers the area vertically: height 200 and area height 120 give a gap of 40, so the
            // area spans 40 to 160.
            int gap = (getHeight() - releaseAreaHeight) / 2;
            contentRect.set(paddingLeft, gap, paddingLeft + releaseAreaWidth, releaseAreaHeight + gap);
        }
    }

    /**
     * Draws text one character per line from top to bottom, using the bounds of one sample glyph,
     * measured once, as the size of every character.
     */
    private static class VerticalTextDrawer {
        private TextPaint textPaint;
        private Rect glyphBounds = new Rect();

        VerticalTextDrawer(Context context) {
            Resources resources = context.getResources();
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(resources.getDimensionPixelSize(DimenRes.RELEASE_TEXT_SIZE));
            textPaint.setColor(ContextCompat.getColor(context, ColorIds.TEXT));
            textPaint.getTextBounds("国", 0, 1, glyphBounds);
        }

        void drawVerticalText(Canvas canvas, int x, int height, String text) {
            if (TextUtils.isEmpty(text)) return;
            int length = text.length();
            int gap = glyphBounds.height() / 3;
            int glyphHeight = glyphBounds.height();
            // Centers the column and adds one glyph height to reach the first baseline: glyph
            // height 30, gap 10 and 4 characters span 150, so in height 200 the baselines fall at
            // 55, 95, 135 and 175.
            int y = (height - (length * glyphHeight + gap * (length - 1))) / 2 + glyphBounds.height();
            for (int i = 0; i < length; i++) {
                canvas.drawText(text.substring(i, i + 1), x, y, textPaint);
                y += glyphHeight + gap;
            }
        }

        int getGlyphWidth() {
            // Used by drawReleaseArea to center the column horizontally.
            return glyphBounds.width();
        }
    }
}
