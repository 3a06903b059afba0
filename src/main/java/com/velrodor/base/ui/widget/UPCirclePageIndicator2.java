/*
 * Draws page markers for a bound ViewPager2: a circle for each page and a rounded bar for the
 * current one, counted from the adapter's item count. One callback object is registered with the
 * bound pager, and it carries page selections into currentPage. setCurrentItem only moves the
 * pager and leaves the update to that callback. Measuring and drawing cope with a pager whose
 * adapter is gone, and onDraw lowers a stale index without moving the pager. Restoring accepts
 * only this class's own state type and logs any other, naming a view in the tree that shares this
 * view's id.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.io.Logger2;

import resources.AttrRes;
import resources.ColorRes;
import resources.DimenRes;

/**
 * 页面指示器
 *
 */
public class UPCirclePageIndicator2 extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This same instance is registered with the new pager and unregistered from the previous one, so it
     * must not be replaced.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Besides state restore and the clamp in onDraw, this is the only place that changes currentPage.
            currentPage = position;
            invalidate();
        }
    };

    /**
     * Bound pager; null until setViewPager, which requires the pager to have an adapter at that
     * moment.
     */
    private ViewPager2 viewPager;

    /**
     * Circle radius in pixels; it is also the bar's corner radius and half the row height.
     */
    private float radius;
    private int selectedWidth;
    /**
     * Gap in pixels between the edge of one marker and the next.
     */
    private int spacing;
    private boolean centered;
    /**
     * Reused on every draw to hold the bounds of the selected bar.
     */
    private RectF selectedRect;

    /**
     * Index of the highlighted marker; onDraw lowers it when it is past the page count.
     */
    private int currentPage;

    public UPCirclePageIndicator2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPCirclePageIndicator2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the constructor stops here, leaving radius, widths and colors at
        // their zero defaults.
        if (isInEditMode())
            return;

        final Resources res = getResources();
        // These resource values are the defaults for any attribute the layout or style leaves
        // unset.
        int defaultPageColor = res.getColor(ColorRes.indicatorPageColor);
        int defaultFillColor = res.getColor(ColorRes.indicatorFillColor);
        int defaultStrokeColor = res.getColor(ColorRes.indicatorStrokeColor);
        float defaultStrokeWidth = res.getDimension(DimenRes.indicatorStrokeWidth);
        float defaultRadius = res.getDimension(DimenRes.indicatorRadius);
        int defaultSelectedWidth = res.getDimensionPixelSize(DimenRes.indicatorSelectedWidth);
        int defaultSpacing = res.getDimensionPixelSize(DimenRes.indicatorSpacing);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.circlePageIndicator, defStyle, 0);

        selectedRect = new RectF();
        selectedWidth = a.getDimensionPixelSize(AttrRes.circlePageIndicatorSelectedWidth, defaultSelectedWidth);
        spacing = a.getDimensionPixelSize(AttrRes.circlePageIndicatorSpacing, defaultSpacing);
        // Centering is on unless the layout turns it off.
        centered = a.getBoolean(AttrRes.circlePageIndicatorCentered, true);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(AttrRes.circlePageIndicatorPageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(AttrRes.circlePageIndicatorStrokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(AttrRes.circlePageIndicatorStrokeWidth, defaultStrokeWidth));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(AttrRes.circlePageIndicatorFillColor, defaultFillColor));

        radius = a.getDimension(AttrRes.circlePageIndicatorRadius, defaultRadius);

        // The TypedArray must be recycled once read, so no attribute may be read after this.
        a.recycle();
    }

    // 在视图树中查找与本视图ID相同的视图
    private View findConflictingView(View view) {
        // Searches depth-first, parent before children, and returns the first view whose id equals
        // this view's id. Since this view is inside the searched tree, the result can be this view
        // itself. If this view has no id (View.NO_ID), the first view without an id matches.
        if (view != null) {
            if (view.getId() == getId()) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View conflictingView = findConflictingView(viewGroup.getChildAt(i));
                    if (conflictingView != null) {
                        return conflictingView;
                    }
                }
            }
        }
        return null;
    }

    private int measureWidth(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (viewPager == null || viewPager.getAdapter() == null) {
            result = specSize;
        } else {
            final int count = viewPager.getAdapter().getItemCount();
            // Example: 1 page, bar 20 and no padding give 0 + 20 + 0 + 1 = 21. Each added page
            // adds one diameter and one gap.
            result = (int) (getPaddingLeft() + getPaddingRight() + (count - 1) * 2 * radius + selectedWidth + (count - 1) * spacing + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Height is one diameter plus vertical padding and one extra pixel; radius 4 with no
            // padding gives 8 + 0 + 1 = 9.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * <p>Set whether or not the selected indicator should be centered.</p>
     *
     * @param centered <code>true</code> if it should be centered.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
        // Centering only moves the drawing origin, so a redraw is enough without a new layout.
        this.invalidate();
    }

    /**
     * <p>Set the current page of the ViewPager.</p>
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager has no adapter.");
        }
        // currentPage is not set here. ViewPager2 reports a change of item through
        // pageChangeCallback, which stores it and redraws, so asking for the item already shown
        // changes nothing.
        viewPager.setCurrentItem(item);
    }

    /**
     * <p>Set the fill color.</p>
     * <p>
     * <p>This is the selected indicator.</p>
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * <p>Set the page color.</p>
     * <p>
     * <p>These are all the unselected indicators.</p>
     */
    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    /**
     * <p>Set the radius of the circles.</p>
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // Radius feeds both the measured width and height, so a layout pass is requested as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * <p>Set the stroke color.</p>
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * <p>Set the stroke width.</p>
     */
    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * <p>Bind this view to a new ViewPager.</p>
     */
    public void setViewPager(ViewPager2 viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // The old pager stops calling back before the new one is checked. Because the same
            // callback object was registered there, this removes exactly that registration.
            this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        // A null argument returns early when no pager is bound (null equals null), and otherwise
        // throws NullPointerException here.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // The callback is registered only after the checks pass, so a rejected pager is never
        // listened to.
        this.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        invalidate();
    }

    /**
     * <p>Get the fill color.</p>
     * <p>
     * <p>This is the selected indicator.</p>
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * <p>Get the page color.</p>
     * <p>
     * <p>These are all the unselected indicators.</p>
     */
    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * <p>Get the radius of the circles.</p>
     */
    public float getRadius() {
        return radius;
    }

    /**
     * <p>Get the stroke color.</p>
     */
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * <p>Get the stroke width.</p>
     */
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A pager whose adapter was removed after binding draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        final int count = viewPager.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }

        // The index can be stale after the adapter shrank. It is taken from the pager and kept
        // within the page count.
        if (currentPage >= count) {
            // Example: 5 pages cut to 3 with currentPage 4 while the pager shows item 1 gives 1.
            // If the pager still reports 4, the result is 2. The pager itself is not moved, and
            // this same frame is drawn.
            currentPage = Math.min(viewPager.getCurrentItem(), count - 1);
        }

        // circCenterX holds the left edge of the next marker, and is moved to a circle's center
        // only while that circle is drawn.
        float circCenterX = getPaddingLeft();
        if (centered) {
            // The row starts at half the free width minus half the content width. Content wider
            // than the view gives a negative shift, so the row spills past both edges evenly.
            float pageIndicatorSize = getWidth() - getPaddingLeft() - getPaddingRight();
            circCenterX += (pageIndicatorSize / 2.0f)
                    - ((2.0f * (count - 1) * radius + selectedWidth + (count - 1) * spacing)
                    / 2.0f);
        }
        // Every marker shares this vertical center, one radius below the top padding.
        float circCenterY = getPaddingTop() + radius;
        // Trace with radius 4, spacing 6, bar 16, current page 0 and start 10. Page 0 is a bar
        // from 10 to 26, with the next edge at 32. Page 1 is a circle centered at 36, with the
        // next edge at 46. Page 2 is a circle centered at 50.
        for (int i = 0; i < count; i++) {
            float selectedFlag = 0;

            float nextCircCenterX;
            if (i == currentPage) {
                selectedFlag = 1.0f;
                nextCircCenterX = circCenterX + selectedWidth + spacing;
                selectedRect.set(circCenterX, getPaddingTop(), circCenterX + selectedWidth, getPaddingTop() + radius * 2);
            } else {
                circCenterX += radius;
                nextCircCenterX = circCenterX + radius + spacing;
            }

            if (selectedFlag > 0.0f) {
                // A corner radius equal to the circle radius rounds the bar's ends into half
                // circles that match the dots.
                canvas.drawRoundRect(selectedRect, radius, radius, fillPaint);
            } else {
                canvas.drawCircle(circCenterX, circCenterY, radius, pagePaint);
            }

            circCenterX = nextCircCenterX;
        }
    }

    @Override
    protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        setMeasuredDimension(measureWidth(measureSpecWidth), measureHeight(measureSpecHeight));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Saved state is matched by view id, so another view with the same id can hand over its
        // own state type. Such a state is not applied; the parent restores an empty state instead.
        // A null state is ignored silently.
        if (state instanceof CirclePageIndicator2State) {
            CirclePageIndicator2State savedState = (CirclePageIndicator2State) state;
            // The wrapped superclass state is restored before the page index is applied.
            super.onRestoreInstanceState(savedState.getSuperState());
            currentPage = savedState.currentPage;
            requestLayout();
        } else if (state != null) {
            // View's own restore throws IllegalArgumentException for a non-null state that is not
            // an AbsSavedState. Passing EMPTY_STATE meets that rule without applying foreign data,
            // and currentPage keeps its value.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            StringBuilder sb = new StringBuilder(128);
            sb.append("[UPCirclePageIndicator2] onRestoreInstanceState error: ");
            sb.append("state=").append(state.getClass().getName());
            // The search starts at the root so the report can name a view anywhere in the window
            // that shares this id. The log then reads like "[UPCirclePageIndicator2]
            // onRestoreInstanceState error: state=<class name> conflict=[<id>]<simple class
            // name>".
            View conflictView = findConflictingView(getRootView());
            if (conflictView != null) {
                // The conflict part is added only when a matching view was found.
                sb.append(" ").append("conflict=").append("[").append(conflictView.getId()).append("]")
                    .append(conflictView.getClass().getSimpleName());
            }
            // One log line is written for each mismatched restore.
            Logger2.log(sb.toString());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so that View's own saved fields are restored too.
        Parcelable superState = super.onSaveInstanceState();
        CirclePageIndicator2State savedState = new CirclePageIndicator2State(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class CirclePageIndicator2State extends BaseSavedState {
        /**
         * The page index carried across save and restore.
         */
        int currentPage;

        public CirclePageIndicator2State(Parcelable superState) {
            super(superState);
        }

        private CirclePageIndicator2State(Parcel in) {
            // Reads in the same order writeToParcel writes: superclass fields first, then the page
            // index.
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Must stay after the superclass write to match the reading constructor.
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable requires this public static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<CirclePageIndicator2State> CREATOR = new Parcelable.Creator<CirclePageIndicator2State>() {
            @Override
            public CirclePageIndicator2State createFromParcel(Parcel in) {
                return new CirclePageIndicator2State(in);
            }

            @Override
            public CirclePageIndicator2State[] newArray(int size) {
                return new CirclePageIndicator2State[size];
            }
        };
    }
}
