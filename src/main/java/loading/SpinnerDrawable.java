/*
 * Draws a twelve-spoke loading spinner whose spokes fade toward opaque, and turns it in 30-degree
 * steps. An infinitely repeating ValueAnimator writes the shared angle field and calls
 * invalidateSelf, and draw reads that angle to rotate the ring. Nothing moves until start is
 * called.
 */
package loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class SpinnerDrawable extends Drawable implements Animatable {
    private ValueAnimator animator;
    private Paint paint;
    private Path path;
    private int angle = 0;

    public SpinnerDrawable() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);

        setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofInt(30, 3600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Integer division snaps the value to multiples of 30, so the ring jumps one spoke
                // at a time: 47 gives 30 and 89 gives 60, and 119 such steps span the 10-second
                // cycle.
                angle = (value / 30) * 30;

                invalidateSelf();
            }
        });
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        canvas.save();
        canvas.rotate((float)angle, width/2, height/2);

        // 圆点的半径
        int circleRadius = Math.max(1, width / 20);

        for (int i = 0; i < 12; i++) {
            // The one Path is reused, so without this reset every earlier spoke's shape would be
            // drawn again.
            path.reset();

            // With width 100 the radius is 5, the end circles sit at x 95 and 75, and the capsule
            // spans x 70 to 100 at mid-height.
            path.addCircle((float)(width - circleRadius), (float)(height / 2), (float)circleRadius, Path.Direction.CW);
            path.addRect((float)(width - circleRadius * 5), (float)(height / 2 - circleRadius), (float)(width - circleRadius), (float)(height / 2 + circleRadius), Path.Direction.CW);
            path.addCircle((float)(width - circleRadius * 5), (float)(height / 2), (float)circleRadius, Path.Direction.CW);

            // Alpha rises from 85 by 17 per spoke and is capped at 255, which the last two spokes
            // reach.
            paint.setAlpha(Math.min(255, 17 * (5 + i)));
            // Rotating before each draw places the first spoke 30 degrees past angle; the twelve
            // turns cover the full circle and are undone by restore.
            canvas.rotate(30, width/2, height/2);
            canvas.drawPath(path, paint);
        }

        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
