/*
 * Draws a row of page markers for a bound ViewPager. Each unselected page is a circle in the page
 * color, and the current page is a rounded bar of selectedWidth in the fill color. setViewPager
 * registers this view as the pager's page-change listener. onPageSelected stores the new page and
 * redraws, and all three callbacks are passed on to an optional extra listener. Width is measured
 * from the adapter's page count, setCurrentItem throws until a pager is bound, and the current
 * page survives save and restore through CirclePageIndicatorState.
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

import androidx.viewpager.widget.ViewPager;

import resources.AttrRes;
import resources.ColorRes;
import resources.DimenRes;

/**
 * 页面指示器
 *
 */
public class UPCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Single extra listener that receives each page-change callback after this view handles it;
     * setting another one replaces it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Bound pager whose adapter count drives measuring and drawing; null until setViewPager
     * succeeds.
     */
    private ViewPager viewPager;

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
     * Index of the highlighted marker, written by onPageSelected, setCurrentItem and state
     * restore, and lowered by onDraw when it is past the page count.
     */
    private int currentPage;

    public UPCirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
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

    private int measureWidth(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // An exact spec is used as given. Without a pager, the spec size is used. Otherwise the
        // content width is used, capped by an AT_MOST spec.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (viewPager == null) {
            result = specSize;
        } else {
            final int count = viewPager.getAdapter().getCount();
            // Content width is (count - 1) circle diameters, one bar, (count - 1) gaps, padding
            // and one extra pixel. With 4 pages, radius 5, bar 20, spacing 8 and no padding, that
            // is 30 + 20 + 24 + 1 = 75. getAdapter() is called without a null check here;
            // setViewPager only accepts a pager that has an adapter at bind time.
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
            // Height is one diameter plus vertical padding and one extra pixel; radius 5 with 2 px
            // padding top and bottom gives 10 + 4 + 1 = 15.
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
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Setting currentPage here as well updates the markers when the pager reports no selection
        // change, as when the item is already current. An item past the end is clamped by the
        // pager but stored here as given, and onDraw later lowers it.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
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
     * <p>Set listener for when pages are changed.</p>
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; passing null stops forwarding.
        this.pageChangeListener = listener;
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
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // The previous pager stops notifying this view before the new one is checked.
            this.viewPager.removeOnPageChangeListener(this);
        }
        // A null argument returns early when no pager is bound, and otherwise throws
        // NullPointerException here. A pager without an adapter is rejected because measuring and
        // drawing read its page count.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // currentPage is not read from the new pager here; it changes on the next page selection
        // or setCurrentItem call.
        this.viewPager.addOnPageChangeListener(this);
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

        if (viewPager == null) {
            return;
        }
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // A stale index left after the adapter shrank is corrected through setCurrentItem, which
        // also moves the pager and invalidates. This frame is skipped and the next draw uses the
        // lowered value. Example: with 5 pages cut to 3 and currentPage 4, item 2 is selected.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        // circCenterX holds the left edge of the next marker, and is moved to a circle's center
        // only while that circle is drawn.
        float circCenterX = getPaddingLeft();
        if (centered) {
            // The row starts at half the free width minus half the content width. A 100 px view
            // with 74 px of content and no padding starts at 13. Content wider than the view gives
            // a negative shift, so the row spills past both edges evenly.
            float pageIndicatorSize = getWidth() - getPaddingLeft() - getPaddingRight();
            circCenterX += (pageIndicatorSize / 2.0f)
                - ((2.0f * (count - 1) * radius + selectedWidth + (count - 1) * spacing)
                / 2.0f);
        }
        // Every marker shares this vertical center, one radius below the top padding.
        float circCenterY = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float selectedFlag = 0;

            float nextCircCenterX;
            // Trace with radius 5, spacing 8, bar 20, current page 1 and start 0. Page 0 is a
            // circle centered at 5, with the next edge at 18. Page 1 is a bar from 18 to 38, with
            // the next edge at 46. Page 2 is a circle centered at 51.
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
        // Width and height are measured independently by the helpers above.
        setMeasuredDimension(measureWidth(measureSpecWidth), measureHeight(measureSpecHeight));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Scroll-state and scroll-offset callbacks are only forwarded; they do not change what is
        // drawn.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int pos) {
        // The pager reports each newly selected page here, which keeps currentPage in step with
        // swipes.
        currentPage = pos;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(pos);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state of any other type fails this cast with ClassCastException, and a null state
        // throws NullPointerException at getSuperState.
        CirclePageIndicatorState savedState = (CirclePageIndicatorState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The superclass state is wrapped so that View's own saved fields are restored too.
        CirclePageIndicatorState savedState = new CirclePageIndicatorState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class CirclePageIndicatorState extends BaseSavedState {
        /**
         * The page index carried across save and restore.
         */
        int currentPage;

        public CirclePageIndicatorState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: superclass fields first, then the page
         * index.
         */
        private CirclePageIndicatorState(Parcel in) {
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
        public static final Parcelable.Creator<CirclePageIndicatorState> CREATOR = new Parcelable.Creator<CirclePageIndicatorState>() {
            @Override
            public CirclePageIndicatorState createFromParcel(Parcel in) {
                return new CirclePageIndicatorState(in);
            }

            @Override
            public CirclePageIndicatorState[] newArray(int size) {
                return new CirclePageIndicatorState[size];
            }
        };
    }
}
