/*
 * Horizontal tab strip bound to a ViewPager. It holds one TextView per adapter page in a
 * LinearLayout inside a horizontal scroll view, with optional edge masks layered above. The
 * pager's callbacks feed currentPosition and positionOffset, which the scroll view's onDraw uses
 * to slide a rounded indicator between tabs, while updateTabStyles recolors and rescales titles
 * and scrollToTab moves the strip. bindViewPager must run before populateTabs, because tab
 * creation, clicks and the deferred layout pass all read the stored pager. Every tab shares one
 * LayoutParams object, so a width change made in onSizeChanged reaches all tabs at once.
 */
package com.velrodor.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.io.Logger2;
import resource.AttrRes;
import resource.DimenRes;

public class UPTabLayout extends FrameLayout {
    /**
     * This is read in populateTabs. A value of 1 sizes tabs by maxVisibleTabs, or by their text
     * when that is 0, and any other value gives every tab an equal weighted share of the width.
     */
    private int tabMode;
    private int indicatorHeight;
    private int indicatorColor;
    private Paint indicatorPaint;
    private RectF indicatorRect;
    private int tabItemPadding;
    private int firstTabPadding;
    private int textSize;
    private int textColor;
    private int selectedTextSize;
    private int selectedTextColor;
    /**
     * The left-hand page of the pair being scrolled, as onPageScrolled reports it. The indicator
     * is drawn from this tab toward the next one.
     */
    private int currentPosition = 0;
    private int tabCount;
    /**
     * The tab that scrollToTab last moved to, compared with each new target to size the scroll.
     */
    private int selectedPosition;
    /**
     * The fraction of the way from currentPosition toward the next page. The next callback's value
     * is compared with it to tell the swipe direction.
     */
    private float positionOffset = 0.0f;
    /**
     * One instance is given to every tab in addTabView, so changing it resizes all of them.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private int indicatorRadius;
    /**
     * Zero makes the indicator span the tab between its paddings. A positive value is a fixed
     * indicator width in pixels, centered on the tab.
     */
    private int indicatorMode;
    private int minTabWidth;
    private int selectedTextStyle;
    private Typeface typeface = null;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private TabScrollView scrollView;
    private View leftMaskView;
    private View rightMaskView;
    /**
     * Holds textSize / selectedTextSize. Unselected tabs are drawn at selectedTextSize and scaled
     * by this value, so they look textSize tall.
     */
    private float selectedScale;
    /**
     * The number of tabs that fit across the width in tabMode 1, where 0 means no limit.
     */
    private int maxVisibleTabs;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener tabClickListener;

    public UPTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

        scrollView = new TabScrollView(context);
        // Filling the viewport stretches the tab row to at least the visible width, which the
        // weighted params need in order to divide it.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(tabContainer);

        final Resources res = getResources();

        // Each dimension attribute that is left unset falls back to a dimension resource rather
        // than to zero.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrRes.UPTabLayout);
        if (ta.hasValue(AttrRes.UPTabLayout_minTabWidth)) {
            minTabWidth = ta.getDimensionPixelSize(AttrRes.UPTabLayout_minTabWidth, 0);
        } else {
            minTabWidth = res.getDimensionPixelSize(DimenRes.minTabWidth);
        }
        if (ta.hasValue(AttrRes.UPTabLayout_textSize)) {
            textSize = ta.getDimensionPixelSize(AttrRes.UPTabLayout_textSize, 0);
        } else {
            textSize = res.getDimensionPixelSize(DimenRes.textSize);
        }
        if (ta.hasValue(AttrRes.UPTabLayout_indicatorHeight)) {
            indicatorHeight = ta.getDimensionPixelSize(AttrRes.UPTabLayout_indicatorHeight, 0);
        } else {
            indicatorHeight = res.getDimensionPixelSize(DimenRes.indicatorHeight);
        }
        indicatorMode = ta.getDimensionPixelSize(AttrRes.UPTabLayout_indicatorMode, 0);
        if (ta.hasValue(AttrRes.UPTabLayout_tabItemPadding)) {
            tabItemPadding = ta.getDimensionPixelSize(AttrRes.UPTabLayout_tabItemPadding, 0);
        } else {
            tabItemPadding = res.getDimensionPixelSize(DimenRes.tabItemPadding);
        }
        if (ta.hasValue(AttrRes.UPTabLayout_selectedTextSize)) {
            selectedTextSize = ta.getDimensionPixelSize(AttrRes.UPTabLayout_selectedTextSize, textSize);
            // For example, textSize 28 and selectedTextSize 35 give selectedScale 0.8.
            selectedScale = textSize / (float) selectedTextSize;
        } else {
            selectedTextSize = textSize;
            selectedScale = 1.0f;
        }
        firstTabPadding = ta.getDimensionPixelSize(AttrRes.UPTabLayout_firstTabPadding, tabItemPadding);
        textColor = ta.getColor(AttrRes.UPTabLayout_textColor, 0xFFFFFFFF);
        selectedTextColor = ta.getColor(AttrRes.UPTabLayout_selectedTextColor, 0xFFFFFFFF);
        indicatorColor = ta.getColor(AttrRes.UPTabLayout_indicatorColor, 0xFFFFFFFF);
        tabMode = ta.getInteger(AttrRes.UPTabLayout_tabMode, 0);
        selectedTextStyle = ta.getInteger(AttrRes.UPTabLayout_selectedTextStyle, 0);
        maxVisibleTabs = ta.getInt(AttrRes.UPTabLayout_maxVisibleTabs, 0);

        int leftMaskWidth;
        int rightMaskWidth;
        if (ta.hasValue(AttrRes.UPTabLayout_leftMaskWidth)) {
            leftMaskWidth = ta.getDimensionPixelSize(AttrRes.UPTabLayout_leftMaskWidth, 0);
        } else {
            leftMaskWidth = res.getDimensionPixelSize(DimenRes.maskWidth);
        }
        if (ta.hasValue(AttrRes.UPTabLayout_rightMaskWidth)) {
            rightMaskWidth = ta.getDimensionPixelSize(AttrRes.UPTabLayout_rightMaskWidth, 0);
        } else {
            rightMaskWidth = res.getDimensionPixelSize(DimenRes.maskWidth);
        }
        // The masks are added after the scroll view, so the FrameLayout draws them over the tab
        // edges. A mask exists only when its drawable attribute is set.
        if (ta.hasValue(AttrRes.UPTabLayout_leftMask)) {
            Drawable drawable = ta.getDrawable(AttrRes.UPTabLayout_leftMask);
            leftMaskView = new View(context);
            leftMaskView.setBackground(drawable);
            addView(leftMaskView, new FrameLayout.LayoutParams(leftMaskWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        }
        if (ta.hasValue(AttrRes.UPTabLayout_rightMask)) {
            Drawable drawable = ta.getDrawable(AttrRes.UPTabLayout_rightMask);
            rightMaskView = new View(context);
            rightMaskView.setBackground(drawable);
            addView(rightMaskView, new FrameLayout.LayoutParams(rightMaskWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }
        ta.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorRect = new RectF();
        // The corner radius comes only from resources, and no attribute sets it.
        indicatorRadius = res.getDimensionPixelSize(DimenRes.indicatorRadius);

        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * This scroll view also paints the indicator and saves the position, because the tab row is
     * its only child.
     */
    private class TabScrollView extends HorizontalScrollView {

        public TabScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The indicator is painted after the tab content, so it lies over the bottom of the
            // tabs. It is not drawn in the layout editor preview.
            super.onDraw(canvas);
            if (!isInEditMode()) {
                // With no tabs, getChildAt would return null.
                if (tabCount == 0) {
                    return;
                }
                final int height = getHeight();
                indicatorPaint.setColor(indicatorColor);
                View currentTab = tabContainer.getChildAt(currentPosition);
                float lineLeft;
                float lineRight;
                if (indicatorMode == 0) {
                    lineLeft = (currentTab.getLeft() + currentTab.getPaddingLeft());
                    lineRight = (currentTab.getRight() - currentTab.getPaddingRight());
                } else {
                    // For example, a 200px tab with indicatorMode 40 gives an offset of 80 and a
                    // centered 40px line. A tab narrower than that width clamps the offset to 0,
                    // so the line fills the tab.
                    int offset = (currentTab.getWidth() - indicatorMode) / 2;
                    if (offset < 0) {
                        offset = 0;
                    }
                    lineLeft = (currentTab.getLeft() + offset);
                    lineRight = (currentTab.getRight() - offset);
                }
                // During a swipe both ends move linearly toward the next tab, so an offset of 0.25
                // puts each end a quarter of the way there. The last tab has no next tab.
                if (positionOffset > 0 && currentPosition < tabCount - 1) {
                    View nextTab = tabContainer.getChildAt(currentPosition + 1);
                    final float nextTabLeft;
                    final float nextTabRight;
                    if (indicatorMode == 0) {
                        nextTabLeft = (nextTab.getLeft() + nextTab.getPaddingLeft());
                        nextTabRight = (nextTab.getRight() - nextTab.getPaddingLeft());
                    } else {
                        int offset = (nextTab.getWidth() - indicatorMode) / 2;
                        if (offset < 0) {
                            offset = 0;
                        }
                        nextTabLeft = (nextTab.getLeft() + offset);
                        nextTabRight = (nextTab.getRight() - offset);
                    }

                    lineLeft = (positionOffset * nextTabLeft + (1.0f - positionOffset) * lineLeft);
                    lineRight = (positionOffset * nextTabRight + (1.0f - positionOffset) * lineRight);
                }
                indicatorRect.set(lineLeft, height - indicatorHeight, lineRight, height);
                canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
            }
        }

        /**
         * @return v的id和自己相等，说明找到了冲突的View
         */
        private View findChildWithSameId(View v) {
            // The search follows only the first child of each group from v downward, so a same-id
            // view on any other branch is not found. It returns null when that chain ends.
            if (null != v) {
                if (v.getId() == getId()) {
                    return v;
                } else if (v instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) v;
                    if (vp.getChildCount() > 0) {
                        return findChildWithSameId(vp.getChildAt(0));
                    }
                }
            }
            return null;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            if (state instanceof SavedState) {
                SavedState ss = (SavedState) state;
                // Only currentPosition is restored; selectedPosition keeps its value.
                super.onRestoreInstanceState(ss.getSuperState());
                currentPosition = ss.position;
                requestLayout();
            } else {
                // A state of any other type is not passed to super. Instead, its class name and
                // any same-id view on the first-child chain go to the log.
                StringBuilder sb = new StringBuilder(128);
                sb.append("[UPTabLayout] onRestoreInstanceState error: ");
                sb.append("state=");
                sb.append(state.getClass().getName());

                View v;
                if (null != (v = findChildWithSameId(getRootView()))) {
                    sb.append(" ");
                    sb.append("conflict=");
                    sb.append("[").append(v.getId()).append("]").append(v.getClass().getSimpleName());
                }
                Logger2.log(sb.toString());
            }
        }

        @Override
        public Parcelable onSaveInstanceState() {
            Parcelable superState = super.onSaveInstanceState();
            SavedState ss = new SavedState(superState);
            // This value is written after super's state, and SavedState reads it back in that same
            // order.
            ss.position = currentPosition;
            return ss;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Every scroll rechecks whether the strip has reached an edge.
            setMaskViewVisible(l);
        }
    };

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        // The change applies to existing tabs at once and keeps the current selection.
        updateTabStyles(currentPosition);
    }

    public void setTabItemPadding(int tabItemPadding) {
        // The value is only stored, so existing tabs keep their padding until populateTabs
        // rebuilds them.
        if (this.tabItemPadding != tabItemPadding) {
            this.tabItemPadding = tabItemPadding;
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int newTextSize) {
        textSize = newTextSize;
        // selectedTextSize stays the same, so only the scale of unselected tabs changes. For
        // example, 24 against 32 gives 0.75.
        selectedScale = textSize / (float) selectedTextSize;
        updateTabStyles(currentPosition);
    }

    public void setTabMode(int tabMode) {
        // The value is only stored and takes effect at the next populateTabs.
        if (this.tabMode != tabMode) {
            this.tabMode = tabMode;
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles(currentPosition);
    }

    public void setupWithViewPager(ViewPager vp) {
        // Passing -1 for both background ids creates plain text tabs.
        bindViewPager(vp, -1, -1);
    }

    /** Shows the badge drawable at the end of the tab's title; null takes it away. */
    public void setTabBadge(int position, android.graphics.drawable.Drawable badge) {
        // An index outside the row makes getChildAt return null, so nothing happens. The badge
        // replaces all four compound drawables.
        View tab = tabContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
        }
    }

    private void createTextTab(final int position, final String pageTitle, final int backgroundResId, final int selectedBackgroundResId) {
        // Only the color is set here; size, style and scale come from the updateTabStyles call in
        // populateTabs.
        TextView tab = new TextView(getContext());
        tab.setText(pageTitle);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textColor);
        // Backgrounds are fixed when the tab is created. Tab 0 gets backgroundResId and every
        // other tab gets selectedBackgroundResId, whatever the selection becomes later.
        if (backgroundResId != -1) {
            if (position == 0) {
                tab.setBackgroundResource(backgroundResId);
            } else {
                tab.setBackgroundResource(selectedBackgroundResId);
            }
        }
        // Only the first tab's left padding differs from the rest.
        if (position == 0) {
            tab.setPadding(firstTabPadding, 0, tabItemPadding, 0);
        } else {
            tab.setPadding(tabItemPadding, 0, tabItemPadding, 0);
        }
        addTabView(position, tab);
    }

    private void addTextTab(final int position, final String title) {
        createTextTab(position, title, -1, -1);
    }

    private void addTabView(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A tap jumps to the page without animation, and then the listener, if one is set,
                // receives the position.
                viewPager.setCurrentItem(position, false);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        });

        tabContainer.addView(tabView, position, tabLayoutParams);
    }

    // Hides each edge mask once the tabs are scrolled to that edge.
    private void setMaskViewVisible(int scrollX) {
        // Both children are null when there are no tabs, and then the masks are left as they are.
        View leftView = tabContainer.getChildAt(0);
        View rightView = tabContainer.getChildAt(tabContainer.getChildCount() - 1);
        if (leftView != null && rightView != null) {
            // For example, if the last tab ends at 1000px in a 720px-wide layout, the right edge
            // counts as reached once scrollX is 280 or more.
            boolean reachRight = scrollX >= (rightView.getRight() - getWidth());
            if (rightMaskView != null) {
                rightMaskView.setVisibility(reachRight ? GONE : VISIBLE);
            }
            // This check reads the scroll view's current offset rather than the argument, and it
            // allows for the first tab's left padding.
            boolean reachLeft = (scrollView.getScrollX() <= leftView.getPaddingLeft());
            if (leftMaskView != null) {
                leftMaskView.setVisibility(reachLeft ? GONE : VISIBLE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fixed-width tabs (weight 0, width not WRAP_CONTENT) follow this layout's width. The
        // tabs were already measured in this pass, so their layout is requested after it.
        if (tabLayoutParams.weight == 0 && tabLayoutParams.width >= 0) {
            // Among the params built in this class, only the fixed-width branch of populateTabs
            // passes this test, and it is taken only when maxVisibleTabs is above 0. For example,
            // 1080 / 4 gives 270px.
            tabLayoutParams.width = w / maxVisibleTabs;
            post(() -> tabContainer.requestLayout());
        }
    }

    public void populateTabs(int backgroundResId, int selectedBackgroundResId) {
        // This needs a bound pager with an adapter. The row is rebuilt from scratch, and every
        // page title must be non-null because toString is called on it.
        tabContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        // With a limit, up to maxVisibleTabs tabs share the width equally, so 3 tabs with a limit
        // of 4 each get a third. More tabs get fixed widths and scroll, and without a limit the
        // tabs wrap their text.
        if (tabMode == 1) {
            if (maxVisibleTabs > 0) {
                if (tabCount <= maxVisibleTabs) {
                    tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                } else {
                    // Fixed width from the current width, e.g. 720 / 4 = 180px. Before the first
                    // layout getWidth() is 0, and onSizeChanged sets the width once it is known.
                    tabLayoutParams = new LinearLayout.LayoutParams(getWidth() / maxVisibleTabs, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else {
                tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            // Any other mode divides the width equally among all tabs.
            tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }
        for (int position = 0; position < tabCount; position++) {
            if (backgroundResId == -1) {
                addTextTab(position, viewPager.getAdapter().getPageTitle(position).toString());
            } else {
                createTextTab(position, viewPager.getAdapter().getPageTitle(position).toString(), backgroundResId, selectedBackgroundResId);
            }
        }
        updateTabStyles(currentPosition);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener fires once, after the new tabs are measured and placed, because
                // scrolling and the mask checks need their bounds.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This syncs with the pager's item, because styling above used the position kept
                // from before the rebuild.
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition);
                setMaskViewVisible(scrollView.getScrollX());
            }
        });
    }

    public void bindViewPager(ViewPager vp, int backgroundResId, int selectedBackgroundResId) {
        // The old pager's listener is removed so that only one pager drives the strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = vp;
        // The new pager is already stored when this throws, but it has no listener yet.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager.addOnPageChangeListener(pageChangeListener);

        populateTabs(backgroundResId, selectedBackgroundResId);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // These hold the tab being left and the tab being approached, chosen from the direction of
        // the offset.
        TextView currentTv;
        TextView nextTv;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe settles, the strip scrolls to the pager's final item.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem());
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            currentPosition = position;
            // A rising offset means a swipe toward position + 1. A falling but nonzero offset
            // means a swipe back toward position, so the pair is swapped. For example, 0.2
            // followed by 0.4 picks position and then position + 1.
            if (UPTabLayout.this.positionOffset < positionOffset) {
                currentTv = ((TextView) tabContainer.getChildAt(position));
                nextTv = ((TextView) tabContainer.getChildAt(position + 1));
            } else if (UPTabLayout.this.positionOffset > positionOffset && positionOffset > 0) {
                currentTv = ((TextView) tabContainer.getChildAt(position + 1));
                nextTv = ((TextView) tabContainer.getChildAt(position));
            } else {
                // An equal or zero offset means the pager rests on position, so the tabs are
                // restyled for it.
                updateTabStyles(position);
            }
            // This is kept for the next direction test and is read by onDraw.
            UPTabLayout.this.positionOffset = positionOffset;
            // The scroll view paints the indicator, so that view is the one redrawn.
            scrollView.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
            scrollToTab(position);
        }
    };

    private void scrollToTab(int tabPosition) {
        if (tabCount == 0) {
            return;
        }
        if (selectedPosition == tabPosition) {
            return;
        }
        View child = tabContainer.getChildAt(selectedPosition);
        // If there is no tab at the old index, for example after a rebuild with fewer pages, the
        // target is recorded without scrolling.
        if (child == null) {
            selectedPosition = tabPosition;
            return;
        }
        // The distance is counted in widths of the previously selected tab: two fewer than the
        // tabs crossed, but at least one. A move of 1 to 3 tabs scrolls one width, and a move from
        // 0 to 5 scrolls three.
        int count = Math.max(Math.abs(tabPosition - selectedPosition) - 2, 1);
        if (selectedPosition < tabPosition) {
            // Scrolling forward happens only for targets past index 1, and scrolling back only for
            // targets before the last two.
            if (tabPosition > 1) {
                scrollView.smoothScrollTo(scrollView.getScrollX() + count * child.getWidth(), 0);
            }
        } else {
            if (tabPosition < tabCount - 2) {
                scrollView.smoothScrollTo(scrollView.getScrollX() - count * child.getWidth(), 0);
            }
        }
        selectedPosition = tabPosition;
    }

    /**
     * This carries currentPosition in the saved instance state on top of the scroll view's own
     * state.
     */
    private static class SavedState extends BaseSavedState {
        int position;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The position is read after super(in), so the order matches writeToParcel.
            position = in.readInt();
        }
    }

    private void applyScale(final TextView targetView, final float scaleFactor) {
        if (targetView == null) {
            return;
        }
        // A factor of 1 gives full size and a factor of 0 gives selectedScale. With selectedScale
        // 0.8, a factor of 0.5 gives 0.9. A null view is ignored.
        final float scale = selectedScale + (1.0f - selectedScale) * scaleFactor;
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
    }

    private void updateTabStyles(int position) {
        boolean isSelected;
        for (int i = 0; i < tabCount; i++) {
            View tempView = tabContainer.getChildAt(i);
            if (tempView instanceof TextView) {
                isSelected = (i == position);
                TextView tempTextView = (TextView) tempView;
                // Every tab gets the same pixel size, selectedTextSize, and unselected tabs shrink
                // only through applyScale.
                tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                // A null typeface makes TextView use the default family in the requested style.
                tempTextView.setTypeface(typeface, isSelected ? selectedTextStyle : Typeface.NORMAL);
                tempTextView.setTextColor(isSelected ? selectedTextColor : textColor);
                // The selected state lets selector colors or backgrounds on the tab react.
                tempTextView.setSelected(isSelected);
                applyScale(tempTextView, isSelected ? 1.0f : 0.0f);
            }
        }
    }
}
