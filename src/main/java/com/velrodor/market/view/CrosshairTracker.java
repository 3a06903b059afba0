/*
 * Maps a touch x-coordinate to a chart item index for the crosshair and tells a listener when that
 * index changes. onTouch stores the point, asks calcIndex for the index, and fires
 * onSelectionChanged only if the index differs from the last one. calcIndex reads the chart
 * rectangle, item width and counts from the GraphCallback on every call, so the result follows the
 * chart's current layout. An index of -1 means nothing is selected.
 */
package com.velrodor.market.view;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 十字光标(手指触点)控制类
 */
public final class CrosshairTracker {
    private int selectedIndex = -1;
    /**
     * Updated in place by onTouch and returned as the same object by getTouchPoint, so a caller's
     * reference sees later touches.
     */
    private PointF touchPoint = new PointF();
    private GraphCallback callback;
    private OnSelectionChangeListener selectionListener;

    public CrosshairTracker(GraphCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            throw new IllegalArgumentException("Callback can not be null.");
        }
    }

    /**
     * 当前选中下标
     *
     * @return 选中下标
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 触点坐标
     *
     * @return 触点坐标
     */
    public PointF getTouchPoint() {
        return touchPoint;
    }

    /**
     * 十字光标切换选中事件
     *
     * @param listener 监听
     */
    public void setSelectionListener(final OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 触摸事件, 计算触点坐标和选中下标
     *
     * @param x 触点x
     * @param y 触点y
     */
    public void onTouch(float x, float y) {
        touchPoint.set(x, y);

        int index = calcIndex(x);
        // Moving within the same item sends no event, so the listener hears only real changes; on
        // the first hit oldIndex is -1.
        if (selectedIndex != index) {
            int oldIndex = selectedIndex;
            selectedIndex = index;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedIndex, oldIndex);
            }
        }
    }

    /**
     * The index is the nearest item centre. For example, with rect.left 20, item width 10 and x
     * 57, 37/10 = 3.7 rounds to 4, and with 3 data items the result is clamped to 2.
     */
    private int calcIndex(float x) {
        Rect rect = callback.getGraphRect();
        float w = callback.getItemWidth(rect.width());
        int count = callback.getDataSize();
        // No data or a zero item width gives -1, which avoids dividing by zero.
        if (count == 0 || w == 0) {
            return -1;
        }
        x -= rect.left;
        // A touch left of the chart snaps to the first item, not to -1.
        if (x < 0) {
            return 0;
        } else {
            int i = Math.round(x / w);
            return Math.min(i, Math.min(count - 1, callback.getTotalNum()));
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int index, int oldIndex);
    }

    public interface GraphCallback {
        /**
         * 获取K线数据项个数
         *
         * @return 数据项个数
         */
        int getDataSize();

        /**
         * 获取K线图显示区域
         *
         * @return 区域
         */
        Rect getGraphRect();

        /**
         * 根据K线图的宽度获取每个图形的宽度
         *
         * @param width K线图宽度
         * @return 单个图形的宽度
         */
        float getItemWidth(float width);

        /**
         * 获取全部的点数目
         *
         * @return 全部的点数目
         */
        int getTotalNum();
    }
}
