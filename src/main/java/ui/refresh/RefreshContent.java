/*
 * Contract for the scrollable content inside the refresh layout. It exposes the content view and
 * its scroll state, and lets the layout measure, lay out and scroll it, attach the kernel along
 * with the header and footer views, and pass touch events through.
 */
package ui.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface RefreshContent {
    View getView();

    boolean canScrollUp();

    boolean isScrollable();

    void resetContent();

    ValueAnimator.AnimatorUpdateListener createScrollAnimator(RefreshKernel kernel, int startHeight, int endHeight, int duration);

    void onScroll(int min, int max);

    void setTargetHeight(int target);

    ViewGroup.LayoutParams createLayoutParams();

    void layoutContent(int l, int t, int r, int b);

    int getMeasureHeight();

    void setScrollEnabled(boolean enable);

    void setOnScrollListener(OnScrollListener onScrollListener);

    void attachKernel(RefreshKernel refreshKernel, View refreshHeader, View refreshFooter);

    void measureContent(int widthSpec, int heightSpec);

    int getContentHeight();

    void dispatchTouchEvent(MotionEvent ev);
}
