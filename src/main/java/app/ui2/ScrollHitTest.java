package app.ui2;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollHitTest {

    /**
     * 查找可以向上滚动的控件。
     *
     * @param root  待查的根控件对象。
     * @param event 触摸事件。
     * @return 返回是否可以向上滚动。
     */
    public static boolean findScrollUpTarget(View root, MotionEvent event) {
        if (!canScrollDown(root) && canScrollUp(root) && root.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (root instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            PointF transform = new PointF();
            for (int i = 0; i < count; ++i) {
                View child = group.getChildAt(i);
                if (isPointInChild(group, child, event.getX(), event.getY(), transform)) {
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(transform.x, transform.y);
                    return findScrollUpTarget(child, ev);
                }
            }
        }
        return false;
    }

    /**
     * 查找非向上滚动控件。
     *
     * @param root  待查的根控件对象。
     * @param event 触摸事件。
     * @return 返回是否找到非向上滚动控件。
     */
    public static boolean findNonScrollUpTarget(View root, MotionEvent event) {
        if (canScrollUp(root) && root.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (root instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            PointF transform = new PointF();
            for (int i = count; i > 0; i--) {
                View child = group.getChildAt(i - 1);
                if (isPointInChild(group, child, event.getX(), event.getY(), transform)) {
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(transform.x, transform.y);
                    return findNonScrollUpTarget(child, ev);
                }
            }
        }
        return true;
    }

    /**
     * 检查控件是否可以向下滚动。
     *
     * @param child 待检查的控件对象。
     * @return 返回是否可以向下滚动。
     */
    public static boolean canScrollDown(View child) {
        return child.canScrollVertically(1);
    }

    /**
     * 查找可以向下滚动的控件。
     *
     * @param root  待查的根控件对象。
     * @param event 触摸事件。
     * @return 返回是否可以向下滚动。
     */
    public static boolean findScrollDownTarget(View root, MotionEvent event) {
        if (canScrollDown(root) && root.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (root instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            PointF transform = new PointF();
            for (int i = 0; i < count; ++i) {
                View child = group.getChildAt(i);
                if (isPointInChild(group, child, event.getX(), event.getY(), transform)) {
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(transform.x, transform.y);
                    return findScrollDownTarget(child, ev);
                }
            }
        }
        return false;
    }

    /**
     * 检查控件是否可以向上滚动。
     *
     * @param child 待检查的控件对象。
     * @return 返回是否可以向上滚动。
     */
    public static boolean canScrollUp(View child) {
        return child.canScrollVertically(-1);
    }

    /**
     * 检查指定点是否在某个子控件里面。
     *
     * @param root  根控件对象。
     * @param child 待检查的子控件对象。
     * @param x     待检查的横坐标。
     * @param y     待检查的纵坐标。
     * @param out   返回转译后的坐标。
     * @return 返回是否在子控件的范围内。
     */
    public static boolean isPointInChild(ViewGroup root, View child, float x, float y, PointF out) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] points = new float[] {x, y};
        offsetPointToChild(root, child, points);
        boolean inBounds = isPointInBounds(child, points[0], points[1], 0);
        if (inBounds && out != null) {
            out.set(points[0] - x, points[1] - y);
        }
        return inBounds;
    }

    /**
     * 检查指定点是否在指定的控件范围内。
     *
     * @param view 待检查的控件对象。
     * @param x    待检查的横坐标。
     * @param y    待检查的纵坐标。
     * @param slop 边缘延伸值。
     * @return 返回是否在指定控件范围内。
     */
    public static boolean isPointInBounds(View view, float x, float y, float slop) {
        float left = -slop;
        float top = -slop;
        float right = view.getWidth() + slop;
        float bottom = view.getHeight() + slop;
        return (x >= left && y >= top && x < right && y < bottom);
    }

    /**
     * 将指定点从本地坐标to子控件坐标。
     *
     * @param group 当前控件对象。
     * @param child 子控件对象。
     * @param point 点坐标。
     */
    public static void offsetPointToChild(ViewGroup group, View child, float[] point) {
        point[0] += group.getScrollX() - child.getLeft();
        point[1] += group.getScrollY() - child.getTop();
    }

}
