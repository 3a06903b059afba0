/*
 * Draws a horizontal bar split between two volumes, the left part in the buy color and the right
 * part in the sell color, with widths proportional to the values. setVolumes stores both numbers
 * and invalidates; onDraw then recomputes the split width, rebuilds two reused paths and fills
 * whichever of them is not empty.
 */
package com.velrodor.sdk.marketui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.sdk.marketui.theme.MarketColors;

/**
 * 买卖成交量对比条
 */
public class UPMarketUIBuySellVolView extends View {
    /**
     * Reused across draws and reset at the start of each onDraw.
     */
    private Path leftPath = new Path();
    private Path rightPath = new Path();

    private Paint paint;

    private long leftVol;
    private long rightVol;

    public UPMarketUIBuySellVolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketUIBuySellVolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置数据
     *
     * @param leftVol 左边成交量
     * @param rightVol 右边成交量
     */
    public void setVolumes(long leftVol, long rightVol) {
        this.leftVol = leftVol;
        this.rightVol = rightVol;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        long sumVol = this.leftVol + this.rightVol;
        int leftWidth;
        // A zero left volume gets no width and a zero right volume gives the left side the full
        // width; when both are nonzero the width is clamped to 1..w-1 so each side stays visible.
        // For example, w=100 with volumes 1 and 999 rounds 0.1 to 0, which is raised to 1.
        if (this.leftVol == 0) {
            leftWidth = 0;
        } else if (this.rightVol == 0){
            leftWidth = w;
        } else {
            // w * leftVol is multiplied as a long before the float division; for example, w=100
            // with volumes 30 and 70 gives 3000/100 = 30.
            leftWidth = Math.max(Math.round((float) (w * this.leftVol) / sumVol), 1);
            leftWidth = Math.min(leftWidth, w - 1);
        }

        leftPath.reset();
        rightPath.reset();
        // Both volumes being zero also lands here, so the whole bar is drawn as the right path.
        if (leftWidth == 0) {
            rightPath.moveTo(0, 0);
            rightPath.lineTo(0, h);
            rightPath.lineTo(w, h);
            rightPath.lineTo(w, 0);
            rightPath.close();
        } else if (leftWidth == w) {
            leftPath.moveTo(0, 0);
            leftPath.lineTo(0, h);
            leftPath.lineTo(w, h);
            leftPath.lineTo(w, 0);
            leftPath.close();
        } else {
            // 两段之间用斜边分隔，空间不足时退化为竖直分隔
            leftPath.moveTo(0, 0);
            leftPath.lineTo(0, h);
            // The split edge runs at 45 degrees from (leftWidth, 0) to (leftWidth + h, h); for
            // example, w=100, h=10 and leftWidth=30 give a diagonal from x=30 to x=40, while
            // leftWidth=95 falls back to a vertical edge at x=95.
            if (leftWidth + h <= w) {
                leftPath.lineTo(leftWidth + h, h);
            } else {
                leftPath.lineTo(leftWidth, h);
            }
            leftPath.lineTo(leftWidth, 0);
            leftPath.close();

            // The right path traces the same edge, so the two fills meet without a gap or an
            // overlap.
            rightPath.moveTo(leftWidth, 0);
            if (leftWidth + h <= w) {
                rightPath.lineTo(leftWidth + h, h);
            } else {
                rightPath.lineTo(leftWidth, h);
            }
            rightPath.lineTo(w, h);
            rightPath.lineTo(w, 0);
            rightPath.close();
        }

        // A path that was reset but not rebuilt in this draw is empty and is skipped.
        if (!leftPath.isEmpty()) {
            // With both volumes zero the bar is drawn in the neutral color instead of the buy or
            // sell color.
            paint.setColor(sumVol == 0 ? MarketColors.getNeutralColor(getContext())
                    : MarketColors.getBuyColor(getContext()));
            canvas.drawPath(leftPath, paint);
        }

        if (!rightPath.isEmpty()) {
            paint.setColor(sumVol == 0 ? MarketColors.getNeutralColor(getContext()) :
                    MarketColors.getSellColor(getContext()));
            canvas.drawPath(rightPath, paint);
        }
    }
}
