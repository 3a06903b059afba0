/*
 * Decides per touch gesture whether the web view may keep the touch: gestures that start near
 * either side edge are refused, and so are gestures that turn mostly vertical after moving more
 * than 30 pixels up or down.
 */
package app.ui;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.velrodor.base.utils.ScreenUtils;
import ui.web.BaseWebView;

public class HorizontalSwipeGuard implements BaseWebView.TouchInterceptor {
    private PointF downPoint = new PointF();
    private boolean allowTouch = true;

    private int screenWidth;
    private double edgeWidth;

    public HorizontalSwipeGuard(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        edgeWidth = screenWidth * 0.1; // 左右边缘区域宽度
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(ev.getX(), ev.getY());
                // With a 1080-pixel screen edgeWidth is 108, so a press at x=50, or at x=1000 (80
                // from the right edge), is refused.
                allowTouch = !(downPoint.x < edgeWidth || screenWidth - downPoint.x < edgeWidth); // 在左右边缘按下时不允许
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float y = Math.abs(ev.getY() - downPoint.y);
                if (y <= 30) { //30:横纵差
                    break;
                }
                if (y > Math.abs(ev.getX() - downPoint.x)) { // 纵向滑动时不允许
                    // The flag is reset only on the next ACTION_DOWN, so once refused a gesture
                    // stays refused until it ends.
                    allowTouch = false;
                }
                break;
        }
        return allowTouch;
    }
}
