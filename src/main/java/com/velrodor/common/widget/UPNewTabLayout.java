/*
 * Builds a horizontally scrollable strip of text tabs, one per ViewPager page, and keeps their
 * styling in step with the pager. setupWithViewPager registers this layout as the page-change
 * listener and calls populateTabs, which creates the TextViews inside tabContainer and, after the
 * next layout, syncs selectedPosition and calls updateTabs. updateTabs restyles every tab, moves
 * the indicator drawable under the selected one and scrolls it into view. ScrollContainer draws
 * that indicator and saves and restores selectedPosition. Tab clicks move the pager and notify
 * tabClickListener, and the restyling comes back through onPageSelected.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import app.io.Logger2;
import app.ui3.AppStyleables;
import app.ui3.DimenRes;

/**
 * Tab布局
 */
public class UPNewTabLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    //字体
    private int tabTextSize;
    /**
     * The fallbacks in readStyleAttrs replace a zero size with the default dimension and a zero
     * colour with white, so a colour value of 0 cannot be kept.
     */
    private int selectedTextSize;
    private int textColor;
    private int selectedTextColor;
    /**
     * Style passed to setTypeface for the selected tab; 0 equals Typeface.NORMAL, so selected and
     * unselected tabs look alike unless the attribute is set.
     */
    private int selectedTypeface = 0;
    //边距
    private int tabPadding;
    //模式
    private int tabMode = 0;
    /**
     * In tabMode 1, fixedWidth n shows n tabs per layout width when there are more than n tabs and
     * spreads them evenly otherwise; 0 leaves mode-1 tabs at their content width.
     */
    private int fixedWidth = 0;
    //指示器
    private Drawable indicator = null;

    /**
     * ScrollContainer is this layout's only child, tabContainer is its only child, and the tabs
     * are tabContainer's children in page order.
     */
    private ScrollContainer scrollView;
    private LinearLayout tabContainer;

    //点击事件
    public OnTabClickListener tabClickListener;
    public OnTabViewChangeListener tabViewChangeListener;

    /**
     * Index of the highlighted tab, set from the pager, from onPageSelected and from restored
     * state. If it points past the last tab, nothing is highlighted.
     */
    private int selectedPosition = 0;
    private boolean smoothScroll = false;

    private ViewPager viewPager;
    private int tabCount;

    /**
     * Each tab carries its page index as an Integer tag; the restyling comes from the pager's
     * onPageSelected callback, not from this handler.
     */
    private View.OnClickListener tabClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if (position != null) {
                viewPager.setCurrentItem(position, smoothScroll);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        }
    };

    public UPNewTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView createTabView(Context context, int position, CharSequence title) {
        final TextView tabView = new TextView(context);
        tabView.setId(View.generateViewId());
        tabView.setText(TextUtils.isEmpty(title) ? "--" : title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setMaxLines(1);
        tabView.setEllipsize(TextUtils.TruncateAt.END);
        tabView.setTextColor(textColor);
        //设置边距
        if (tabMode == 1 && fixedWidth == 0) {
            tabView.setPadding(tabPadding, 0, tabPadding, 0);
        }
        tabView.setFocusable(true);
        tabView.setTag(Integer.valueOf(position));
        tabView.setOnClickListener(tabClickHandler);
        return tabView;
    }

    /**
     * 读取主题配置属性
     *
     * @param res 资源
     * @param a   主题配置属性
     */
    private void readStyleAttrs(Resources res, TypedArray a) {
        // A missing attribute, a non-positive size or a negative integer leaves the field at its
        // initial value; the colours are read with -1 as the fallback.
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            final int attr = a.getIndex(i);
            if (attr == AppStyleables.tabTextSizeAttr) {//普通字号
                final int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    this.tabTextSize = textSize;
                }
            } else if (attr == AppStyleables.selectedTabTextSizeAttr) {//选中后字号
                final int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    this.selectedTextSize = textSize;
                }
            } else if (attr == AppStyleables.tabTextColorAttr) {//字体颜色
                this.textColor = a.getColor(attr, -1);
            } else if (attr == AppStyleables.selectedTabTextColorAttr) {//选中后颜色
                this.selectedTextColor = a.getColor(attr, -1);
            } else if (attr == AppStyleables.tabTypefaceAttr) {
                int tf = a.getInteger(attr, -1);
                if (tf >= 0) {
                    this.selectedTypeface = tf;
                }
            } else if (attr == AppStyleables.tabModeAttr) {
                int tabMode = a.getInteger(attr, -1);
                if (tabMode >= 0) {
                    this.tabMode = tabMode;
                }
            } else if (attr == AppStyleables.tabPaddingAttr) {
                int padding = a.getDimensionPixelSize(attr, -1);
                if (padding > 0) {
                    this.tabPadding = padding;
                }
            } else if (attr == AppStyleables.fixedWidthAttr) {
                int width = a.getInteger(attr, -1);
                if (width > 0) {
                    this.fixedWidth = width;
                }
            } else if (attr == AppStyleables.indicatorAttr) {
                final Drawable indicator = a.getDrawable(attr);
                if (indicator != null) {
                    this.indicator = indicator;
                }
            }
        }
        // Zero here means unset. Both sizes default to the same dimension, so selected tabs are
        // not larger unless configured.
        if (tabTextSize == 0) tabTextSize = res.getDimensionPixelSize(DimenRes.tabDefaultTextSize);
        if (selectedTextSize == 0)
            selectedTextSize = res.getDimensionPixelSize(DimenRes.tabDefaultTextSize);

        if (textColor == 0) textColor = Color.WHITE;
        if (selectedTextColor == 0) selectedTextColor = Color.WHITE;

        if (tabPadding == 0)
            tabPadding = res.getDimensionPixelSize(DimenRes.tabDefaultPadding);
    }

    /**
     * 刷新
     */
    private void updateTabs() {
        // Children that are not TextViews are skipped. Each tab gets its size, colour and typeface
        // by whether its index equals selectedPosition, and the listener can then adjust it
        // further.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final View child = tabContainer.getChildAt(i);
            if (child instanceof TextView) {
                final boolean isSelectedTab = (i == selectedPosition);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelectedTab ? selectedTextSize : tabTextSize);
                ((TextView) child).setTextColor(isSelectedTab ? selectedTextColor : textColor);
                ((TextView) child).setTypeface(null, isSelectedTab ? selectedTypeface : Typeface.NORMAL);
                if (tabViewChangeListener != null) {
                    tabViewChangeListener.onTabViewChanged(i, isSelectedTab, (TextView) child);
                }
            }
        }

        // getChildAt returns null for an out-of-range index, which hides the indicator and skips
        // the scroll.
        final View selectedChild = tabContainer.getChildAt(selectedPosition);
        if (indicator != null) {
            if (selectedChild != null) {
                final int indicatorWidth = indicator.getIntrinsicWidth();
                final int indicatorHeight = indicator.getIntrinsicHeight();
                // Example: a selected tab spanning x 100 to 300, with a 40×6 indicator in a 48 px
                // tall layout, gets bounds 180, 42, 220, 48, centred under the tab at the bottom
                // edge.
                final int indicatorCenterX = (selectedChild.getLeft() + selectedChild.getRight()) / 2;
                final int bottom = getHeight();
                indicator.setBounds(indicatorCenterX - indicatorWidth / 2, bottom - indicatorHeight,
                        indicatorCenterX + indicatorWidth / 2, bottom);
            }
            indicator.setVisible(selectedChild != null, false);
            // The indicator is drawn in ScrollContainer.onDraw, so that view is invalidated rather
            // than this one.
            scrollView.invalidate();
        }

        if (selectedChild != null) {
            scrollView.scrollToChild(selectedChild, true);
        }
    }

    /**
     * Rebuilds every tab from the pager adapter's count and titles. With no pager or no adapter it
     * leaves an empty strip and tabCount 0, which also stops the indicator from being drawn.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        tabCount = 0;

        if (viewPager != null) {
            final PagerAdapter a = viewPager.getAdapter();
            if (a != null) {
                tabCount = a.getCount();

                LinearLayout.LayoutParams lp = null;
                // In mode 1 with fixedWidth n, up to n tabs share the width by weight, and more
                // than n get getWidth() / n each, e.g. 1080 / 4 = 270 px; without fixedWidth they
                // wrap their content. Any other mode weights all tabs equally. The same
                // LayoutParams instance is passed for every tab.
                if (tabMode == 1) {
                    if (fixedWidth > 0)
                        lp = tabCount <= fixedWidth ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LinearLayout.LayoutParams(getWidth() / fixedWidth, LayoutParams.MATCH_PARENT);
                    else
                        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                } else {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                }

                final Context context = getContext();
                for (int i = 0; i < tabCount; i++) {
                    tabContainer.addView(createTabView(context, i, a.getPageTitle(i)), i, lp);
                }

                // A new listener is added on every call, and each one removes itself only once the
                // width check below passes.
                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // This is a one-shot listener: it removes itself so later layouts
                                // don't reset the selection.
                                // Fixed tab widths depend on this layout's width, which is only
                                // known once it has been laid out.
                                if (tabMode == 1 && fixedWidth > 0 && tabCount > fixedWidth && tabContainer.getChildCount() > 0
                                        && tabContainer.getChildAt(0).getLayoutParams().width != getWidth() / fixedWidth) {
                                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                                        tabContainer.getChildAt(i).getLayoutParams().width = getWidth() / fixedWidth;
                                    }
                                    tabContainer.requestLayout();
                                    // Returning without removing the listener makes it run again
                                    // after the requested layout, when the widths match and the
                                    // selection is applied.
                                    return;
                                }
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // The selection is read from the pager here, so a rebuilt strip
                                // starts on the pager's current page.
                                selectedPosition = viewPager.getCurrentItem();
                                updateTabs();
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // The pager calls this for both tab clicks and swipes; it restyles the tabs, moves the
        // indicator and scrolls the new tab into view.
        selectedPosition = i;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    //设置回调
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnTabViewChangeClickListener(OnTabViewChangeListener listener) {
        this.tabViewChangeListener = listener;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * 设置ViewPager
     */
    public void setupWithViewPager(ViewPager pager) {
        // The listener moves from any previous pager to the new one; passing null detaches it and
        // clears the tabs. The new pager must already have its adapter, or an
        // IllegalStateException is thrown.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);

            final PagerAdapter a = pager.getAdapter();
            if (a == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
        }

        populateTabs();
    }

    public UPNewTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

        scrollView = new ScrollContainer(context);
        // Fill-viewport makes the tab row at least as wide as the strip, which the weighted tabs
        // need in order to share the full width.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(tabContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The attributes only fill fields that populateTabs and updateTabs read later, so they can
        // be read after the children are created.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.tabStyleable);
        readStyleAttrs(getResources(), a);
        a.recycle();
    }

    private class ScrollContainer extends UPHScrollView {

        public ScrollContainer(Context context) {
            super(context);
        }

        /**
         * Depth-first search from the given view for the first view whose id equals this
         * container's id; used only to add detail to the restore log.
         */
        private View findConflictingView(View root) {
            if (root != null) {
                if (root.getId() == getId()) {
                    return root;
                }
                if (root instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                        View view = findConflictingView(((ViewGroup) root).getChildAt(i));
                        if (view != null) {
                            return view;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Nothing is drawn in the layout editor or when there are no tabs; the indicator's
            // visibility flag was set by updateTabs.
            if (isInEditMode() || tabCount == 0) return;

            if (indicator != null && indicator.isVisible()) {
                indicator.draw(canvas);
            }
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
            // Only selectedPosition is taken from the saved state; the superclass gets its own
            // wrapped state back.
            if (state instanceof SavedState) {
                final SavedState selectedChild = (SavedState) state;
                super.onRestoreInstanceState(((SavedState) state).getSuperState());

                selectedPosition = selectedChild.selectedPosition;

                requestLayout();

            } else if (state != null) {
                StringBuilder sb = new StringBuilder(128);
                sb.append("[UPNewTabLayout]").append(" ").append("onRestoreInstanceState error: ");
                sb.append("state=").append(state.getClass().getName());

                View conflict = findConflictingView(getRootView());
                if (conflict != null) {
                    sb.append(" ").append("conflict=");
                    sb.append("[").append(conflict.getId()).append("]").append(conflict.getClass().getSimpleName());
                }
                Logger2.log(sb.toString());
            }
        }

        @Override
        protected Parcelable onSaveInstanceState() {
            // The superclass state is wrapped so that selectedPosition travels with it;
            // onRestoreInstanceState unwraps it the same way.
            final Parcelable superState = super.onSaveInstanceState();
            final SavedState ss = new SavedState(superState);
            ss.selectedPosition = selectedPosition;

            return ss;
        }

    }

    /**
     * 点击事件监听
     */
    public interface OnTabClickListener {

        /**
         * Receives the clicked tab's page index after the pager has been asked to switch to it.
         */
        void onTabClick(int tabIndex);
    }

    /**
     * tab改变事件
     */
    public interface OnTabViewChangeListener {

        /**
         * Called for every tab on each updateTabs pass, after the default styling, so it can
         * override size, colour or typeface.
         */
        void onTabViewChanged(int index, boolean isSelected, TextView tab);
    }

    /**
     * The parcel holds the superclass state followed by one int; the Parcel constructor must read
     * in the same order that writeToParcel writes.
     */
    private static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int selectedPosition;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPosition);
        }
    }
}
