/*
 * Contract shared by the header and footer parts of the refresh layout, which RefreshHeader and
 * RefreshFooter extend. It adds view, spinner style, move, initialize, finish, color and
 * kernel-attach callbacks to the refresh state listener.
 */
package ui.refresh;

import android.view.View;

import com.velrodor.base.ui.pulltorefresh.constant.SpinnerStyle;

import listener.RefreshStateListener;

public interface RefreshComponent extends RefreshStateListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void onMoving(float percent, int offset, int height);

    void onRefreshInitialized(RefreshLayout refreshLayout, int height, int extendHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    void setPrimaryColors(int... colors);

    boolean isSupportHorizontalDrag();

    void onKernelAttached(RefreshKernel kernel, int height, int extendHeight);
}
