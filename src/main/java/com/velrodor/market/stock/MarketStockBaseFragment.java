/*
 * Base for the stock detail fragments. It supplies empty defaults for the layout, view and refresh
 * hooks, and holds the StockCallback through which a subclass reports to its host. A static helper
 * lets a scrolling child view stop the pull-to-refresh container from taking over its touch
 * gestures.
 */
package com.velrodor.market.stock;

import androidx.fragment.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.sdk.market.StockItem;

public class MarketStockBaseFragment extends MarketBaseFragment {
    /**
     * Null until setCallback is called; callers check for null before every use.
     */
    protected StockCallback mCallback;

    @Override
    public int getFragmentLayoutId() {
        // Zero means no layout; subclasses return a real layout id.
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void startRefreshData(int type) {

    }

    @Override
    public void stopRefreshData() {

    }

    public void setCallback(StockCallback callback) {
        this.mCallback = callback;
    }
    /**
     * The given fragment or one of its ancestors must be a MarketStockBaseFragment, since the loop
     * only stops at one. No listener is installed when that ancestor has no pull-to-refresh view
     * yet.
     */
    public static void disallowPullToRefreshView(Fragment fragment, View view) {
        // 让fragment一直找父fragment，知道找到MarketStockBaseFragment为止。只有MarketStockBaseFragment才持有UPPullToRefreshBase
        while (!(fragment instanceof MarketStockBaseFragment)) {
            fragment = fragment.getParentFragment();
        }
        MarketStockBaseFragment mBaseFragment = (MarketStockBaseFragment)fragment;
        final UPPullToRefreshBase pullToRefreshView = mBaseFragment.mPullToRefreshView;
        if (pullToRefreshView != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewGroup) pullToRefreshView.getRefreshableView()).requestDisallowInterceptTouchEvent(true);
                    // Returning false leaves the touch to the view's own handling.
                    return false;
                }
            });
        }
    }

    /**
     * Implemented by the host of a stock page to receive ad requests, paging, orientation
     * switches, data updates and scroll position.
     */
    public interface StockCallback {
        void requestAd();

        void onSwitchLandPort();

        void goPrePage();

        void goNextPage();

        void notifyCategoryChanged(StockItem item);

        void updateCurrentData(StockItem item);

        void setTitleBottomViewVisibility(int scrollY);
    }
}
