/*
 * Builds a stroke from touch events. moveTo starts a fresh path and records its start point,
 * lineTo extends it and decides once whether the gesture moved, and snapshot copies the result
 * into a separate GraffitiElement. moveTo leaves moved and maxDistance as they were, so reset must
 * run between gestures to clear them.
 */
package graffiti.stroke;

import android.graphics.Path;

/**
 * 用于处理触摸事件中的 path 构建
 */
public class StrokeBuilder extends GraffitiElement {

    // 用于判断手势是否移动
    private float startX;
    private float startY;
    private float maxDistance; // 最大移动距离，用坐标分别减
    private boolean moved; // 是否确认移动，moved = true，then maxDistance > 2

    // 当前路径所属的 Pointer id
    private int pointerId = Integer.MIN_VALUE;

    public boolean isEmpty() {
        return path.isEmpty();
    }

    public boolean isPointer(int pointerId) {
        return this.pointerId == pointerId;
    }

    public boolean hasMoved() {
        return moved;
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);

        if (!moved) {
            // Distance is the larger of the x and y offsets from the start: from (10, 10),
            // lineTo(11, 13) gives 3, which exceeds 2 and sets moved, after which this check is
            // skipped.
            maxDistance = Math.max(maxDistance, Math.max(Math.abs(x-startX), Math.abs(y-startY)));
            if (maxDistance > 2) {
                moved = true;
            }
        }
    }

    public void reset() {
        path.reset();

        this.pointerId = Integer.MIN_VALUE;
        this.moved = false;
        maxDistance = 0;
    }

    public void moveTo(float x, float y) {
        path.reset();
        path.moveTo(x, y);

        startX = x;
        startY = y;

        pointerId = Integer.MIN_VALUE;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    /**
     * The copy gets its own Path, and its stroke width comes from PaintConfig through the
     * three-argument constructor.
     */
    public GraffitiElement snapshot() {
        return new GraffitiElement(new Path(path), getMode(), getColor());
    }
}
